/*
 * Shows a web page passed in through Intent extras, lets the user share it through ShareSDK, and
 * turns links tapped inside the page into native actions. initview reads the url, title, desc and
 * imgurl extras. initdata configures and loads the WebView, which stays hidden until a page
 * finishes. The WebViewClient handles every link itself: http links load in place, while links
 * containing keywords such as gologin, mapnavigation, collection or prompt open login, show the
 * map-app chooser dialog, call the collect API or show a toast. The chooser dialog is rebuilt on
 * each onResume from the currently installed apps, and its rows go through onClick, which launches
 * or installs a map app using the addr, lat and lng saved by the mapnavigation branch.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity2;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.KeyBoardListener;
import com.teltenor.you.uchengdu.utils.ToolsUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so that the chooser dialog's three rows and three download
 * buttons, wired in initDialog, all dispatch to the single onClick switch.
 */
public class BannerDetailActivity extends BaseActivity2 implements View.OnClickListener {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;//加载动画
    /**
     * Page address from the "url" extra, used both to load the WebView and as the shared link; the
     * WebViewClient callbacks shadow it with their own url parameter.
     */
    private String url;
    private String title;
    private String desc;
    private String imgurl;
    private static final String TAG = "BannerDetailActivity";
    /**
     * Map chooser dialog; null until the first onResume calls initDialog, then replaced by a
     * freshly built dialog on every resume.
     */
    private AlertDialog todialog = null;
    ImageView mapIcon1;
    ImageView mapIcon0;
    ImageView mapIcon2;
    TextView download0;
    TextView download1;
    TextView download2;
    RelativeLayout tengxunitem;
    RelativeLayout baiduitem;
    RelativeLayout gaodeitem;
    /**
     * Destination taken from the last mapnavigation link; lat and lng stay 0.0 until such a link
     * parses.
     */
    private String addr;
    private double lat;
    private double lng;

    @Override
    public boolean setactionbar() {
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_banner_detail;
    }

    @Override
    public void initview() throws Exception {
        right.setImageResource(R.mipmap.share_dticon);
        //获取传过来的url
        url = getIntent().getStringExtra("url");
        Log.i(TAG, "initview: " + url);
        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        imgurl = getIntent().getStringExtra("imgurl");
        // Without a title extra the bar keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            preTvTitle.setText(title);
        }
        KeyBoardListener.getInstance(this).init();
        // ADJUST_RESIZE shrinks the window when the keyboard opens so that focused page inputs
        // stay visible, and STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }

        });
    }

    // 分享相关代码
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // With no url there is nothing to link to, so a toast is shown instead of the share panel.
        if (TextUtils.isEmpty(url)) {
            showToast("该相册暂无分享连接");
        } else {
// 设置分享内容的回调
            OnekeyShare oks2 = new OnekeyShare();
            oks2.disableSSOWhenAuthorize();
            // Only the Wechat and WechatMoments platforms get their parameters overridden here, as
            // a web-page card built from title, url, desc and imgurl; other platforms keep
            // whatever OnekeyShare fills in.
            oks2.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform, final Platform.ShareParams paramsToShare) {
                    if ("Wechat".equals(platform.getName())) {
                        paramsToShare.setTitle(title);
                        paramsToShare.setUrl(url);
                        paramsToShare.setText(desc);
                        paramsToShare.setImageUrl(imgurl);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        Log.d("ShareSDK", paramsToShare.toMap().toString());
                    }
                    if ("WechatMoments".equals(platform.getName())) {
                        paramsToShare.setTitle(title);
                        paramsToShare.setUrl(url);
                        paramsToShare.setText(desc);
                        paramsToShare.setImageUrl(imgurl);
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    }
                }
            });
            oks2.show(this);
        }
    }

    /**
     * setOnScrollChangeListener below is an API 23 View method, which is why the method is marked
     * RequiresApi M.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initdata() throws Exception {
        //简单的WebView settings设置
        WebSettings webSettings = webview.getSettings();
//1，启用javascript
        webSettings.setJavaScriptEnabled(true);

//h5网页
//setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
//缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
//缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
//不加载缓存内容
        webSettings.setAppCacheEnabled(false);//不使用缓存：
        webSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

//3，允许javascript打开窗口
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Log.i(TAG, "initdata: " + url);
        webview.loadUrl(url);
        // The WebView is hidden right after loading starts and shown again in onPageFinished, so
        // the progress bar is seen instead of a blank page.
        webview.setVisibility(View.GONE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including later navigations, so hiding the bar
                // and showing the WebView simply repeat with no further effect.
                super.onPageFinished(view, url);
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                if (webview != null) {
                    webview.setVisibility(View.VISIBLE);
                }
                Log.i(TAG, "onPageFinished: ");
            }
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // map holds the link's query parameters as read by ToolsUtils.URLRequest, and
                    // the branches below look values up in it by name.
                    Map<String, String> map = ToolsUtils.URLRequest(url);
                    Log.i(TAG, "shouldOverrideUrlLoading: " + url + "\n" + map.toString());
                    if (url.contains("http")) {
                        view.loadUrl(url);
                    } else if (url.contains("gologin")) {//跳转登陆
                        // finish runs before startActivity, so going back from login does not
                        // return to this page.
                        finish();
                        startActivity(LoginActivity.class);
                    } else if (url.contains("skipsmallroutine")) {//跳转小程序
                    } else if (url.contains("mapnavigation")) {//导航
                        addr = map.get("address");
                        // A missing or non-numeric lat or lng throws here and lands in the empty
                        // catch, so the dialog is not shown, although addr has already been
                        // overwritten.
                        lat = Double.parseDouble(map.get("lat"));
                        lng = Double.parseDouble(map.get("lng"));
                        // The saved coordinates are used later by onClick when the user taps a map
                        // app row.
                        todialog.show();
                    } else if (url.contains("collection")) {//收藏
                        docollect(map.get("id"));
                    } else if (url.contains("prompt")) {
                        String msg = map.get("msg");
                        // Any % not followed by two hex digits is rewritten to %25 so URLDecoder
                        // does not throw on it. For example, msg "50%off%21" becomes "50%25off%21"
                        // and decodes to "50%off!".
                        String encode = msg.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                        String urlStr = URLDecoder.decode(encode, "UTF-8");
                        showToast(urlStr);
                    }
                } catch (Exception e) {
                }

                return true;
            }
        });

        webview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.i(TAG, "onScrollChange: "+scrollX+"--"+scrollY+"\n"+oldScrollX+"--"+oldScrollY);
            }
        });

    }

    //收藏接口
    private void docollect(final String id) {
        // Posts the id to Api.SHOUCANG. On status 1 it calls the page's JavaScript function
        // successcollection so the page can update itself; on any other status it shows the
        // server's message, and a null bean does nothing.
        Donet.getInstance().donet(Api.SHOUCANG, this)
                .params("id", id)
                .execute(new JsonCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                        super.onSuccess(baseBean, call, response);
                        Log.i(TAG, "onSuccess: " + baseBean);
                        if (baseBean != null) {
                            if (baseBean.getStatus() == 1) {
                                // The id is inserted without quotes, so the script receives it as
                                // a JavaScript literal: an id of 42 runs successcollection(42).
                                webview.loadUrl("javascript:successcollection(" + id + ")");
                            } else {
                                showToast(baseBean.getMsg());
                            }
                        }
                    }
                });
    }

    private class JSInterface {
        /**
         * 跳转登陆
         * @param ptth
         */
        @JavascriptInterface
        public void goLogin(String ptth) {
            Log.i(TAG, "goLogin: " + ptth);
        }

        @JavascriptInterface
        public void skipSmallroutine(String ptth) {
            Log.i(TAG, "goLogin: " + ptth);
        }

        @JavascriptInterface
        public void mapNavigation(double lat, double lng, String address) {
            Log.i(TAG, "mapNavigation: " + lat + "_" + lng + "-" + address);

        }

        /**
         * 收藏
         * @param id
         */
        @JavascriptInterface
        public void collection(String id) {
            Log.i(TAG, "collection: " + id);

        }

    }

    /*
    * 改变标题栏背景色透明度动画效果
    */
    public void titleAnima(int y) {
        // Maps the scroll offset to title-bar opacity over the first 300 pixels. A y of 150 gives
        // v = 0.5 and alpha 127, and any y at or past 300 is clamped to full alpha 255.
        float v = y / 300f;
        if (v > 1)
            v = 1;
        float scrollPercent = v;
        // Setting alpha on the background drawable fades the bar's background only, not the title
        // text drawn over it.
        titleRoot.getBackground().setAlpha((int) (255 * scrollPercent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume and onPause lets the WebView resume and pause its work along with
        // the activity.
        webview.onResume();
        // The dialog is rebuilt on each resume so that the install checks reflect apps added or
        // removed while the user was away, for example after returning from a download button's
        // store page.
        initDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    protected void onDestroy() {
        // CookieManager is shared by every WebView in the app, so this clears cookies for all of
        // them, not just this page.
        CookieSyncManager.createInstance(App.getInstance().getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        if (webview != null) {

            // The WebView is removed from its parent, stopped and cleared before destroy is called
            // last, because a WebView must not be attached to the view tree when destroyed.
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }
            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Rows launch the chosen map app with addr, lat and lng from the last mapnavigation link,
        // and download buttons close the dialog and open the store page for the missing app.
        // initDialog disables a row when its app is absent, and a disabled view receives no
        // clicks, so only installed apps are launched.
        switch (v.getId()) {
            case R.id.tenxunitem:
                Intent txintent = new Intent();
                // Doubles print in Java's default form, so with lat 30.66 and lng 104.06 this part
                // reads tocoord=30.66,104.06.
                txintent.setData(Uri.parse("qqmap://map/routeplan?type=walk&to=" + addr + "&tocoord="
                        + lat + "," + lng + "&policy=1&referer=myapp"));
                startActivity(txintent);

                break;
            case R.id.download0://下载腾讯地图
                // Dismissing first means the dialog is gone when the user returns, and onResume
                // then rebuilds it to reflect the install.
                todialog.dismiss();
                Uri txuri = Uri.parse("market://details?id=com.tencent.map");
                Intent dowIntenttx = new Intent(Intent.ACTION_VIEW, txuri);
                startActivity(dowIntenttx);
                break;
            case R.id.baiduitem:
                try {
                    // Intent.getIntent parses the intent: URI form and takes the target package
                    // and the bdapp scheme from the #Intent;...;end suffix. A malformed string
                    // throws URISyntaxException, which is only logged.
                    Intent baidulocatintent = Intent.getIntent("intent://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + addr + "&mode=driving&region=成都&src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(baidulocatintent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download1://下载百度地图
                todialog.dismiss();
                Uri baiduuri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent dowIntentbaidu = new Intent(Intent.ACTION_VIEW, baiduuri);
                startActivity(dowIntentbaidu);
                break;
            case R.id.gaodeitem:
                try {
                    // This app takes latitude and longitude as separate lat and lon parameters
                    // rather than one coordinate pair, and it has the same URISyntaxException
                    // handling.
                    Intent gaointent = Intent.getIntent("androidamap://navi?sourceApplication=EazyIm&poiname=" + addr + "&lat=" + lat + "&lon=" + lng + "&dev=0&style=0");
                    startActivity(gaointent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download2://下载高德地图
                todialog.dismiss();
                Uri gaodeuri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent gaodeintent = new Intent(Intent.ACTION_VIEW, gaodeuri);
                startActivity(gaodeintent);

                break;
            default:
                break;
        }
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
         finish();
    }

    private void initDialog() {
        // Builds a new dialog view each time and replaces todialog with it; the earlier dialog
        // object is not reused.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
// 获取布局
        View tonView = LayoutInflater.from(this).inflate(R.layout.dialog_daohang, null);
        mapIcon1 = (ImageView) tonView.findViewById(R.id.map_icon1);
        mapIcon0 = (ImageView) tonView.findViewById(R.id.map_icon0);
        mapIcon2 = (ImageView) tonView.findViewById(R.id.map_icon2);

        download0 = (TextView) tonView.findViewById(R.id.download0);
        download1 = (TextView) tonView.findViewById(R.id.download1);
        download2 = (TextView) tonView.findViewById(R.id.download2);

        tengxunitem = (RelativeLayout) tonView.findViewById(R.id.tenxunitem);
        baiduitem = (RelativeLayout) tonView.findViewById(R.id.baiduitem);
        gaodeitem = (RelativeLayout) tonView.findViewById(R.id.gaodeitem);

        // All six views share this activity's onClick, which tells them apart by view id.
        download1.setOnClickListener(this);
        download0.setOnClickListener(this);
        download2.setOnClickListener(this);

        baiduitem.setOnClickListener(this);
        gaodeitem.setOnClickListener(this);
        tengxunitem.setOnClickListener(this);
        // For each of the three apps exactly one control is active. If the app is missing, its
        // download button shows and its row is disabled; if it is installed, the button is hidden
        // and the row is enabled.
        if (!isAvilible(this, "com.tencent.map")) {
            download0.setVisibility(View.VISIBLE);
            download0.setEnabled(true);
            tengxunitem.setEnabled(false);
        } else {
            download0.setVisibility(View.GONE);
            download0.setEnabled(false);
            tengxunitem.setEnabled(true);
        }
        if (!isAvilible(this, "com.baidu.BaiduMap")) {
            download1.setVisibility(View.VISIBLE);//可见
            baiduitem.setEnabled(false);
            download1.setEnabled(true);

        } else {
            download1.setVisibility(View.GONE);//不可见
            download1.setEnabled(false);
            baiduitem.setEnabled(true);
        }
        if (!isAvilible(this, "com.autonavi.minimap")) {
            download2.setVisibility(View.VISIBLE);
            download2.setEnabled(true);
            gaodeitem.setEnabled(false);
        } else {
            download2.setVisibility(View.GONE);
            download2.setEnabled(false);
            gaodeitem.setEnabled(true);
        }
        builder.setView(tonView);
        todialog = builder.create();
    }

    /**
     * Returns true only when packageName exactly matches an installed package. It lists every
     * installed package and copies the names into a list, so each call is a full scan, and
     * initDialog makes three such scans per resume.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
//从packageInfos中将包名字逐一取出，压入packageNames中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }
}
