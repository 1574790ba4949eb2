/*
 * Abstract base for the app's activities. onCreate sets the layout from getContentViewId, adjusts
 * the status bar and navigation-bar layout, binds views with ButterKnife, forces scaledDensity to
 * density, then calls initview and initdata in that order. Subclasses supply those hooks plus
 * setactionbar. The other members are helpers for gated navigation, a single reused progress
 * dialog, toasts, JSON conversion, network type and Glide image loading. The isFilish flag is set
 * in onDestroy and stops showProgress from showing the dialog after that.
 */
package com.teltenor.you.uchengdu.baseui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.ui.act.BannerDetailActivity;
import com.teltenor.you.uchengdu.utils.AndroidWorkaround;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseActivity<T> extends AppCompatActivity {

    private static final String TAG = "baseactivty";

    /**
     * These are public, static and not final, so any assignment changes the value for every class
     * that reads them.
     */
    public static int LONG_TIME = 4000;
    public static int SHORT_TIME = 2000;
    /**
     * One dialog per activity, created lazily by showProgress and reused afterwards. Its
     * cancelable setting is fixed by whichever showProgress call created it.
     */
    public ProgressDialog progressDialog;
    /**
     * False from onCreate until onDestroy sets it. While it is true, showProgress still builds or
     * updates the dialog but skips show().
     */
    private boolean isFilish;
    public List<String> strings = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFilish = false;
        // This must come first, because the navigation-bar workaround looks up
        // android.R.id.content and ButterKnife.bind needs the inflated views.
        setContentView(getContentViewId());
        if (AndroidWorkaround.checkDeviceHasNavigationBar(this)) {
            AndroidWorkaround.assistActivity(findViewById(android.R.id.content));
        }
        // The light status bar (dark icons) needs API 23, and subclasses opt in through
        // setactionbar. setSystemUiVisibility replaces all of the decor view's visibility flags
        // rather than adding this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (setactionbar()) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Each vendor dark-icon call uses reflection and reports failure on other devices.
        // Separate try blocks let the MIUI call run even if the Meizu one throws.
        try {
            setMeizuStatusBarDarkIcon(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setMiuiStatusBarDarkMode(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this);


        // Making scaledDensity equal density converts sp sizes like dp, so text ignores the user's
        // font-size setting.
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        dm.scaledDensity = dm.density;


        // initview and initdata are caught separately, so initdata still runs after initview
        // throws. Failures are only printed and never rethrown.
        try {
            initview();//view初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {


            initdata();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Return true to request the light status bar in onCreate on API 23 and above.
     */
    public abstract boolean setactionbar();

    public abstract void initview() throws Exception;

    public abstract void initdata() throws Exception;

    public abstract int getContentViewId();


    /**
     * Starts act only when ToolsUtils.isFastClick() returns true. Otherwise the call is silently
     * dropped. The Bundle overload below behaves the same way.
     */
    public void startActivity(Class act) {
        if (ToolsUtils.isFastClick()) {
            Intent intent = new Intent(this, act);
            startActivity(intent);
        }

    }

    public void startActivity(Class act, Bundle bundle) {
        if (ToolsUtils.isFastClick()) {
            Intent intent = new Intent(this, act);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Unlike the startActivity helpers, the two result variants are not gated by
     * ToolsUtils.isFastClick.
     */
    public void startActivityforresult(Class act, Bundle bundle, int requstcode) {
        Intent intent = new Intent(this, act);
        intent.putExtras(bundle);
        startActivityForResult(intent, requstcode);
    }

    public void startActivityforresult(Class act, int requstcode) {
        Intent intent = new Intent(this, act);
        startActivityForResult(intent, requstcode);
    }

    /**
     * A null message becomes "loading...". If the dialog already exists and is showing, its
     * message is left unchanged. A reused dialog keeps its cancelable flag, which is true when
     * this method creates it.
     */
    public void showProgress(String message) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                //如果dialog没有显示，则重新设置dialog的消息，重新显示
                progressDialog.setMessage(message == null ? "loading..." : message);
                if (!isFilish) {
                    progressDialog.show();
                }
            }
        } else {
            //如果不存在这个dialog,则重新创建
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(message == null ? "loading..." : message);
            //显示dialog
            if (!isFilish && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }


    }

    /**
     * Cancelable applies only when this call creates the dialog. Like the one-argument variant,
     * it shows nothing after onDestroy.
     */
    public void showProgress(String message, boolean cancle) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                //如果dialog没有显示，则重新设置dialog的消息，重新显示
                progressDialog.setMessage(message == null ? "loading..." : message);
                if (!isFilish) {
                    progressDialog.show();
                }
            }
        } else {
            //如果不存在这个dialog,则重新创建
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(cancle);
            progressDialog.setMessage(message == null ? "loading..." : message);
            //显示dialog
            if (!isFilish && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }


    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so onDestroy can call it
     * unconditionally.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before hideProgress so that any later showProgress call skips show().
        isFilish = true;
        hideProgress();

        MobclickAgent.onPause(this);

    }


    /**
     * Returns a new, empty, mutable HashMap on every call.
     */
    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<>();
        return map;
    }

    public String tojsonstring(Object object) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(object);
        return jsonString;
    }

    public JSONObject toJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject;
    }

    public String getTextstring(TextView editText) {
        return editText.getText().toString();
    }

    public String getEditstring(EditText et) {
        return et.getText().toString();
    }

    /**
     * True for null and for exactly zero. -0.0 also counts, since -0.0 == 0.0, while 0.0000001
     * does not.
     */
    public boolean isEmpty(Double money) {
        if (null == money || money == 0.0) {
            return true;
        }
        return false;
    }

    public void showToast(final String txt, int tiem) {
        ToolsUtils.showToast(getApplicationContext(),txt,tiem);
    }

    public void showToast(final String txt) {
        ToolsUtils.showToast(getApplicationContext(),txt,2000);
    }

    public boolean listisempty(List<Object> list) {

        if (list == null || list.size() == 0) {
            return false;
        } else return true;
    }


    /**
     * Compares within a tolerance. For example, a = 0.1 + 0.2 and b = 0.3 differ by about 5.5e-17,
     * which is inside ±0.000001, so the result is true. a = 1.0 and b = 1.000002 differ by -2e-6,
     * so the result is false.
     */
    public boolean equal(double a, double b) {
        return a - b > -0.000001 && a - b < 0.000001;
    }

    //检测网络是wifi还是4g
    public int GetNetype(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            }
        }
        return netType;
    }


    /**
     * Loads through the application context, so the request follows the application's lifecycle
     * rather than this activity's. thumbnail(0.1f) shows a tenth-size version first, and
     * centerCrop fills the view and crops the overflow.
     */
    public void glideimg(String url, ImageView view) {
        Glide.with(App.getInstance().getApplicationContext())
                .load(url)
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .into(view);
    }

    /**
     * Same as glideimg, but without centerCrop.
     */
    public void glideimg2(String url, ImageView view) {
        Glide.with(App.getInstance().getApplicationContext())
                .load(url)
                .thumbnail(0.1f)
                .dontAnimate()
                .into(view);
    }

    /**
     * Reads the static bit from MEIZU_FLAG_DARK_STATUS_BAR_ICON and sets or clears it in the
     * window's meizuFlags. For example, flags 0b0100 with bit 0b0001 become 0b0101 for dark and
     * stay 0b0100 for light. A null activity, or any reflection failure such as absent fields,
     * gives false.
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) throws Exception {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing lp back through setAttributes is what applies the changed flags to the
                // window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * Unlike the Meizu variant, a null activity throws here, because getWindow is called before
     * the try. setExtraFlags takes a value and a mask. The mask is always the dark flag, and the
     * value is that flag for dark mode or 0 to clear it. Any reflection failure returns false.
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) throws Exception {
        boolean result = true;

        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    /**
     * Builds the URL from Api.XIANGQING plus id, lat and lng, and inserts the token only when it
     * is non-empty. For example, id "7", an empty token, lat 30.6 and lnt 104.1 give XIANGQING +
     * "&id=7&lat=30.6&lng=104.1". Values are concatenated without URL encoding. The launch goes
     * through the gated startActivity, so isFastClick can drop it.
     */
    public void startDetailAct(String id,String title,String desc,String imgurl){
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        if(TextUtils.isEmpty(App.getInstance().token)){
            bundle.putString("url", Api.XIANGQING+"&id="+id+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
        }else {
            bundle.putString("url", Api.XIANGQING+"&id="+id+"&token="+App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
        }
        bundle.putString("desc",desc);
        bundle.putString("imgurl",imgurl);
        startActivity(BannerDetailActivity.class, bundle);
    }
}
