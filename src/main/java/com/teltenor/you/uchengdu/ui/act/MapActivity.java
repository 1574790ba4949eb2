/*
 * Shows a set of points on a Tencent map loaded from the server. From there the user can open a
 * detail card for any point, hand navigation off to an external map app, or go on to writing once
 * there are enough points. initview reads the intent extras and wires the map listeners. initdata
 * picks one of two list requests by whether a "type" extra is present, and every response passes
 * through setdatas, which clears the map and draws a marker per item. Each marker carries its
 * whole MapBean as JSON in its snippet. The detail card stores the point's coordinates and address
 * in fields that the navigation chooser's click handler reads later, so a card must have been
 * shown before the chooser is used.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.MapBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.google.gson.Gson;
import com.liaoinstan.springview.utils.DensityUtil;
import com.lzy.okgo.request.PostRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own camera, marker and view click listener. The view click role serves only the
 * views inside the navigation chooser built by initDialog.
 */
public class MapActivity extends BaseActivity implements TencentMap.OnCameraChangeListener, TencentMap.OnMarkerClickListener, View.OnClickListener {
    private static final String TAG = "MapActivity";
    @BindView(R.id.mapview)
    MapView mapview;
    private TencentMap tencentMap;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.boot_layout)
    RelativeLayout bootLayout;
    /**
     * Holds the items of the last response that had status 1 and at least one item. A failed or
     * empty response clears the markers but leaves this list as it was. Its size decides whether
     * the create button proceeds.
     */
    List<MapBean> allmaps = new ArrayList<>();
    private String id;
    private String title;
    /**
     * Turns true only inside the success callback of the all-points request, so later camera moves
     * stop sending that request once one response has arrived.
     */
    private boolean ismore = false;
    private String tagtype;
    /**
     * Counts finished camera moves. The all-points request may be sent only from the third one on:
     * calls see 0, 1 and 2, and only 2 passes firsttag > 1.
     */
    private int firsttag=0;
    /**
     * Navigation-app chooser, built by initDialog in initview and rebuilt on every onResume, so
     * its installed-app checks reflect the current state.
     */
    private AlertDialog todialog = null;


    @Override
    public int getContentViewId() {
        return R.layout.activity_map;

    }


    @Override
    public void initview() throws Exception {
        right.setVisibility(View.GONE);
        // The map must be fetched before the listeners below are attached to it.
        tencentMap = mapview.getMap();
        // initdata sends this id only when no type extra is given; createId uses its own local id
        // instead.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            preTvTitle.setText(title + "地图");
        } else {
            preTvTitle.setText("地图");

        }
        // A non-empty type extra both shows the bottom layout and switches initdata to the second
        // request, which is sent without parameters.
        tagtype = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(tagtype)) {
            //如果是地图进来的
            bootLayout.setVisibility(View.VISIBLE);
        }
        tencentMap.setOnCameraChangeListener(this);
        tencentMap.setOnMarkerClickListener(this);
        initDialog();

    }

    @Override
    public void initdata() throws Exception {
        // An empty type chooses the list request that carries id; otherwise the
        // unpublished-footprint request is used. Both hand their response to setdatas.
        if (TextUtils.isEmpty(tagtype)) {
            //地图接口
            PostRequest<BaseBean<MapBean>> donet = Donet.getInstance().<MapBean>donet(Api.MAPLISTS);
            donet.params("id", id);
            donet.execute(new JsonCallBack<BaseBean<MapBean>>() {
                @Override
                public void onSuccess(BaseBean<MapBean> mapBeanBaseBean, Call call, Response response) {
                    super.onSuccess(mapBeanBaseBean, call, response);
                    setdatas(mapBeanBaseBean);

                }
            });
        } else {
            //未发布足迹的地图
            Donet.getInstance().<MapBean>donet(Api.MYZJXQWEIFABU).execute(new JsonCallBack<BaseBean<MapBean>>() {
                @Override
                public void onSuccess(BaseBean<MapBean> mapBeanBaseBean, Call call, Response response) {
                    super.onSuccess(mapBeanBaseBean, call, response);
                    setdatas(mapBeanBaseBean);
                }
            });
        }
    }

    /**
     * Clears all markers before the status check, so a null body or a status other than 1 still
     * leaves the map empty. Only status 1 with a non-empty list replaces allmaps and redraws.
     */
    private void setdatas(BaseBean<MapBean> mapBeanBaseBean) {
        if (tencentMap != null) {
            tencentMap.clear();
        }
        if (mapBeanBaseBean != null && mapBeanBaseBean.getStatus() == 1) {
            Log.i(TAG, "onSuccess: 地图坐标" + mapBeanBaseBean.toString());
            List<MapBean> data = mapBeanBaseBean.getData();
            if (data != null && data.size() > 0) {
                Log.i(TAG, "setdatas: " + data.size());
                // Clear then addAll keeps allmaps equal to the latest list. showmark receives the
                // response's own list, so a later clear of allmaps cannot affect items whose icons
                // are still loading.
                allmaps.clear();
                allmaps.addAll(data);
                for (int i = 0; i < data.size(); i++) {
                    showmark(data, i);

                }
            }


        }
    }

    /**
     * A marker is added for every item; items with an icon_url get the loaded image as their icon,
     * and items without one are added in the else branch with the default icon.
     */
    private void showmark(final List<MapBean> data, final int i) {
        // Captured as final so the Glide callback, which runs after this method has returned, can
        // still build the marker from this item.
        final MapBean mapBean = data.get(i);
        final String icon_url = mapBean.getIcon_url();
        // For items with an icon, the marker is added only inside onResourceReady, with the bitmap
        // scaled to 25dp square. If the image never loads, that item gets no marker.
        if (!TextUtils.isEmpty(icon_url)) {
            //地图加自定义图标
            Glide.with(getApplicationContext())
                    .load(icon_url)
                    .asBitmap()
                    .override(ScreenUtil.dp2px(25), ScreenUtil.dp2px(25))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            //创建Maker
                            try {
                                // wd is passed as latitude and jd as longitude, following the
                                // LatLng(latitude, longitude) order. A missing or unparsable value
                                // throws here, and the catch below drops just this item.
                                double wd = Double.parseDouble(data.get(i).getWd());
                                double jd = Double.parseDouble(data.get(i).getJd());
                                LatLng latLng = new LatLng(wd, jd);
                                // The full bean goes into the snippet so onMarkerClick can rebuild
                                // it with Gson without searching allmaps.
                                String json = new Gson().toJson(mapBean);
                                MarkerOptions title = new MarkerOptions()
                                        .position(latLng)
                                        .title(mapBean.getTitle())
                                        .snippet(json);
                                Marker marker = tencentMap.addMarker(title);
                                // The marker already exists at this point, so a null bitmap just
                                // leaves it with the default icon.
                                if (resource != null) {
                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
                                }
                            } catch (Exception e) {

                            }
                        }
                    });


        } else {
            // Here a parse failure is not caught. It leaves showmark and stops the loop in
            // setdatas, so items after it get no marker.
            double wd = Double.parseDouble(data.get(i).getWd());
            double jd = Double.parseDouble(data.get(i).getJd());
            LatLng latLng = new LatLng(wd, jd);
            String json = new Gson().toJson(mapBean);
            MarkerOptions title = new MarkerOptions().position(latLng).title(mapBean.getTitle()).snippet(json);
            tencentMap.addMarker(title);
        }
    }


    @OnClick({R.id.tv_create, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create:
                //判断数量是否够
                if (allmaps.size() < 5) {
                    showTips();
                } else {
                    //生成id
                    createId();
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Asks the server for a new id. On status 1 it opens WriteDecActivity with that id and this
     * screen's title. Any other status shows the server's message, and a null body does nothing.
     */
    private void createId() {
        Donet.getInstance().donet(Api.SHENGCHEGNZUJIID).execute(new JsonCallBack<BaseBean2>() {
            @Override
            public void onSuccess(BaseBean2 baseBean2, Call call, Response response) {
                super.onSuccess(baseBean2, call, response);
                if (baseBean2 != null) {
                    Log.i(TAG, "onSuccess: " + baseBean2.toString());
                    if (baseBean2.getStatus() == 1) {
                        //发布足迹
                        String id = baseBean2.getId();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("title", title);
                        startActivity(WriteDecActivity.class, bundle);
                    } else {
                        showToast(baseBean2.getMsg());
                    }
                }
            }
        });
    }

    /**
     * A one-button notice whose button only dismisses it; nothing else changes.
     */
    private void showTips() {
        AlertDialog dialog = new AlertDialog.Builder(MapActivity.this)
                .setTitle("温馨提示")
                .setMessage("您的足迹点少于五个")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is recentred on the app-wide lat/lnt at zoom 10, with tilt and bearing 0, on
        // every resume, including a return from another screen.
        mapview.onResume();
        //设置一个地址进来
        CameraUpdate cameraSigma =
                CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(App.getInstance().lat,App.getInstance().lnt)
                        , 10, 0, 0));
        tencentMap.moveCamera(cameraSigma);

        // Rebuilding the chooser re-runs the installed-app checks, so after the user installs an
        // app from the market and comes back, its download button is hidden.
        initDialog();

        mapview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps scrolling parents from taking the gesture, so dragging pans the map.
                // Returning false still lets the map handle the event itself.
                mapview.requestDisallowInterceptTouchEvent(true); // 请求所有父控件及祖宗控件不要拦截
                return false;

            }
        });
    }

    /**
     * Each lifecycle step of the activity is passed on to the MapView.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapview.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mapview.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();

        // Drops the stored points along with the map.
        allmaps.clear();

    }


    /**
     * Left empty; only finished camera moves trigger loading.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


    }


    @Override
    public void onCameraChangeFinished(CameraPosition cameraPosition) {
        //全部地图
        if (firsttag > 1 && TextUtils.isEmpty(tagtype) && !ismore) {
            // Sent only for the plain map screen, with no type extra, and only until ismore is
            // set. Its result replaces the markers and allmaps through setdatas.
            PostRequest<BaseBean<MapBean>> donet = Donet.getInstance().<MapBean>donet(Api.ALLMAPLISTS);
            donet.params("id", id);
            donet.execute(new JsonCallBack<BaseBean<MapBean>>() {
                @Override
                public void onSuccess(BaseBean<MapBean> mapBeanBaseBean, Call call, Response response) {
                    super.onSuccess(mapBeanBaseBean, call, response);
                    setdatas(mapBeanBaseBean);
                    // Set after setdatas, and only on success, so a failed request lets the next
                    // finished move try again.
                    ismore = true;
                }
            });

        }

        // Counted on every call, including those that send no request.
        firsttag++;
        Log.i(TAG, "onCameraChangeFinished: " + cameraPosition.toString());
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        final String title = marker.getTitle();
        final String snippet = marker.getSnippet();
        //解析json
        final MapBean mapBean = new Gson().fromJson(snippet, MapBean.class);
        showdialog(mapBean);
        // Returning true marks the click as handled by this listener.
        return true;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    /**
     * Point of the most recent detail card. onClick builds the navigation intents from these, so
     * they stay set after the card closes.
     */
    double lat;
    double lng;
    String addr;

    private void showdialog(final MapBean mapBean) {
        // Parsed before any view is built, so bad coordinates throw before a card appears.
        lat = Double.parseDouble(mapBean.getWd());
        lng = Double.parseDouble(mapBean.getJd());
        addr = mapBean.getAddress();
        final AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this, R.style.UIAlertViewStyle);
        View view = LayoutInflater.from(MapActivity.this).inflate(R.layout.map_show_dialog, null);
        builder.setView(view);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvAddr = (TextView) view.findViewById(R.id.tv_addr);
        final ImageView imgXiala = (ImageView) view.findViewById(R.id.img_xiala);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        final TextView tvXiala = (TextView) view.findViewById(R.id.tv_xiala);
        final TextView tvTo = (TextView) view.findViewById(R.id.tv_to);
        final TextView tvJinru = (TextView) view.findViewById(R.id.tv_jinru);
        // Each new card starts collapsed in this shared flag, whatever the previous card's state
        // was.
        isshow = false;
        tvName.setText(mapBean.getTitle());
        final String desc = mapBean.getDesc();
        tvContent.setText(desc);
        // With no description the expand control is hidden, so the empty text can't be toggled
        // open.
        if (TextUtils.isEmpty(desc)) {
            imgXiala.setVisibility(View.GONE);
            tvXiala.setVisibility(View.GONE);
        } else {
            imgXiala.setVisibility(View.VISIBLE);
            tvXiala.setVisibility(View.VISIBLE);

        }
        tvAddr.setText(mapBean.getAddress());
        //详情折叠
        tvXiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between collapsed and expanded, swapping the label, the content visibility
                // and the arrow drawable together so they stay in step.
                if (isshow) {
                    //隐藏
                    isshow = false;
                    tvXiala.setText("简介");
                    tvContent.setVisibility(View.GONE);
                    tvXiala.setCompoundDrawables(null, null, getSwitchDrawable(R.mipmap.zk), null);

                } else {
                    //展示
                    tvContent.setVisibility(View.VISIBLE);
                    tvXiala.setText("收起");
                    tvXiala.setCompoundDrawables(null, null, getSwitchDrawable(R.mipmap.zk_f), null);
                    isshow = true;
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        //导航
        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is closed before the chooser opens. todialog was built by initDialog,
                // and lat, lng and addr already hold this card's point.
                dialog.dismiss();
                todialog.show();

            }
        });
        //是否进入详情
        final Object news_id = mapBean.getNews_id();
        // A null news_id hides the entry link, so its click handler below can only fire when an id
        // exists.
        if (news_id != null) {
            //进入详情
            tvJinru.setVisibility(View.VISIBLE);
        } else {
            tvJinru.setVisibility(View.GONE);

        }
        tvJinru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("title",mapBean.getTitle());
                // The token is added to the detail URL only when one is set; the user's app-wide
                // position is appended in both cases.
                if (TextUtils.isEmpty(App.getInstance().token)) {
                    bundle.putString("url", Api.XIANGQING + "&id=" + news_id+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                } else {
                    bundle.putString("url", Api.XIANGQING + "&id=" + news_id + "&token=" + App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);

                }
                bundle.putString("desc",mapBean.getDesc());
                bundle.putString("imgurl",mapBean.getIcon_url());
                startActivity(BannerDetailActivity.class, bundle);


            }
        });

        // Width is forced to 300dp after show(), with the height following the content.
        dialog.getWindow().setLayout(DensityUtil.dip2px(this, 300), WindowManager.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Shared expand state of the open detail card, reset by showdialog.
     */
    boolean isshow;

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so these are set to its minimum
     * size here; without them the arrow would have zero size.
     */
    private Drawable getSwitchDrawable(int mipmapId) {
        Drawable img_off = getResources().getDrawable(mipmapId);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        return img_off;
    }

    /**
     * Reassigned on every initDialog call, so they always refer to the newest chooser's views.
     */
    ImageView mapIcon0, mapIcon1, mapIcon2;
    TextView download0, download1, download2;
    RelativeLayout tengxunitem, baiduitem, gaodeitem;
    /**
     * Builds a fresh chooser without showing it. Each of the three entries is paired with a
     * download button, and this activity handles every click.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_daohang, null);
        mapIcon1 = (ImageView) view.findViewById(R.id.map_icon1);
        mapIcon0 = (ImageView) view.findViewById(R.id.map_icon0);
        mapIcon2 = (ImageView) view.findViewById(R.id.map_icon2);
        download0 = (TextView) view.findViewById(R.id.download0);
        download1 = (TextView) view.findViewById(R.id.download1);
        download2 = (TextView) view.findViewById(R.id.download2);
        tengxunitem =  (RelativeLayout) view.findViewById(R.id.tenxunitem);
        baiduitem =  (RelativeLayout) view.findViewById(R.id.baiduitem);
        gaodeitem =  (RelativeLayout) view.findViewById(R.id.gaodeitem);

        download1.setOnClickListener(this);
        download0.setOnClickListener(this);
        download2.setOnClickListener(this);
        baiduitem.setOnClickListener(this);
        gaodeitem.setOnClickListener(this);
        tengxunitem.setOnClickListener(this);
        // Missing app: the download button is shown and enabled and the entry disabled. Installed
        // app: the opposite. The same pattern repeats for the other two packages.
        if(!isAvilible(this,"com.tencent.map")){
            download0.setVisibility(View.VISIBLE);
            download0.setEnabled(true);
            tengxunitem.setEnabled(false);
        }else {
            download0.setVisibility(View.GONE);
            download0.setEnabled(false);
            tengxunitem.setEnabled(true);
        }
        if(!isAvilible(this,"com.baidu.BaiduMap")){
            download1.setVisibility(View.VISIBLE);
            baiduitem.setEnabled(false);
            download1.setEnabled(true);
        }else {
            download1.setVisibility(View.GONE);
            download1.setEnabled(false);
            baiduitem.setEnabled(true);
        }
        if(!isAvilible(this,"com.autonavi.minimap")){
            download2.setVisibility(View.VISIBLE);
            download2.setEnabled(true);
            gaodeitem.setEnabled(false);
        }else {
            download2.setVisibility(View.GONE);
            download2.setEnabled(false);
            gaodeitem.setEnabled(true);
        }

        builder.setView(view);
        // Replaces any earlier chooser instance; only this newest one is shown from the detail
        // card.
        todialog = builder.create();

    }

    /**
     * Copies every installed package name into a list and checks whether the given one is among
     * them. A null package list gives an empty list, so the result is false.
     */
    public static boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名字逐一取出，压入packageNames中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tenxunitem:
                Intent txintent = new Intent();
                // Route request built from the last card's addr and its lat,lng pair. Entries are
                // disabled when their app is missing, and a disabled view does not fire its click
                // listener, so these cases run only when the app was found.
                txintent.setData(Uri.parse("qqmap://map/routeplan?type=walk&to=" + addr + "&tocoord=" + lat + "," + lng + "&policy=1&referer=myapp"));
                startActivity(txintent);
                break;
            case R.id.download0:
                // Download cases close the chooser before opening the market page; entry cases
                // leave it open.
                todialog.dismiss();
                //跳转到应用市场
                Uri txuri = Uri.parse("market://details?id=com.tencent.map");
                Intent dowIntenttx = new Intent("android.intent.action.VIEW", txuri);
                startActivity(dowIntenttx);
                break;
            case R.id.baiduitem:
                //调用百度地图
                try {
                    // Intent.getIntent parses the intent: URI form, with scheme and target package
                    // given in the fragment. A malformed string throws URISyntaxException, which
                    // is only logged, so nothing opens.
                    Intent baidulocatintent =  Intent.getIntent("intent://map/direction?destination=latlng:"+lat+","+lng+"|name:"+addr+        //终点
                            "&mode=driving&" +          //导航路线方式 此处使用driving（驾车）
                            "region=成都&" +           //所在城市
                            "src=慧医#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"); //启动百度地图对应的包
                    startActivity(baidulocatintent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.download1:
                todialog.dismiss();
                Uri baiduuri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                Intent dowIntentbaidu = new Intent("android.intent.action.VIEW", baiduuri);
                startActivity(dowIntentbaidu);
                break;
            case R.id.gaodeitem:
                try {
                    // Same parsing as above, with the destination given as poiname plus lat and
                    // lon.
                    Intent gaointent =  Intent.getIntent("androidamap://navi?sourceApplication=EazyIm&poiname="+addr+"&lat="+lat+"&lon="+lng+"&dev=0&style=0");
                    startActivity(gaointent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.download2:
                todialog.dismiss();
                Uri gaodeuri = Uri.parse("market://details?id=com.autonavi.minimap");
                Intent gaodeintent = new Intent("android.intent.action.VIEW", gaodeuri);
                startActivity(gaodeintent);
                break;
        }
    }
}
