/*
 * Hosts the app's four main screens in a paging container with a bottom tab bar, and feeds device
 * location to the home screen and to the server. initview registers for EventBus events, builds
 * the four fragments in page order, asks for fine location permission and wires the pager. Swipes
 * and tab taps both go through the tab* methods, which move the page and restyle the bar. Location
 * updates start from either the permission callback or initdata and land in onLocationChanged.
 * There the position is stored on the App singleton and, when a token exists, uploaded by
 * updianwei. onDestroy undoes the location and EventBus registrations made here.
 */
package com.teltenor.you.uchengdu;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.fragment.DituFragment;
import com.teltenor.you.uchengdu.ui.fragment.FindFragment;
import com.teltenor.you.uchengdu.ui.fragment.GerenFragment;
import com.teltenor.you.uchengdu.ui.fragment.HomeFragment;
import com.teltenor.you.uchengdu.view.MylimitViewPager;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the location listener so the activity itself can be passed to requestLocationUpdates
 * in dingwei and to removeUpdates in onDestroy.
 */
public class MainActivity extends BaseActivity implements TencentLocationListener {

    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.home_layout)
    RelativeLayout homeLayout;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.find_layout)
    RelativeLayout findLayout;
    @BindView(R.id.tv_ditu)
    TextView tvDitu;
    @BindView(R.id.ditu_layout)
    RelativeLayout dituLayout;
    @BindView(R.id.tv_geren)
    TextView tvGeren;
    @BindView(R.id.geren_layout)
    RelativeLayout gerenLayout;
    @BindView(R.id.bottomview)
    LinearLayout bottomview;
    @BindView(R.id.viewpager)
    MylimitViewPager viewpager;
    /**
     * The four fragments are created once in initview and reused by the adapter. homeFragment is
     * also called directly from onLocationChanged, so it must exist before location updates begin.
     */
    HomeFragment homeFragment;
    DituFragment dituFragment;
    GerenFragment gerenFragment;
    FindFragment findFragment;
    private static final String TAG = "MainActivity";
    private double longitude;
    private double latitude;
    /**
     * Time in ms of the last back press that showed the exit prompt; it starts at 0, so the first
     * press prompts.
     */
    long exitTime;

    @Override
    public boolean setactionbar() {
        return true;
    }

    /**
     * Page order is index 0 homeFragment, 1 findFragment, 2 dituFragment, 3 gerenFragment. This
     * order must match the adapter count, the onPageSelected switch and the index each tab* method
     * passes to setCurrentItem.
     */
    List<Fragment> fragments = new ArrayList<>();


    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initview() {
        // Registered here and unregistered in onDestroy; getEventBean receives only events posted
        // while registered.
        EventBus.getDefault().register(MainActivity.this);
        homeFragment = new HomeFragment();
        dituFragment = new DituFragment();
        gerenFragment = new GerenFragment();
        findFragment = new FindFragment();
        fragments.add(homeFragment);
        fragments.add(findFragment);
        fragments.add(dituFragment);
        fragments.add(gerenFragment);
        // On a grant, the onFinish callback starts location updates, which call into homeFragment;
        // that fragment is already created above.
        getpermiss();

        TabviewpagerAdapter tabviewpagerAdapter = new TabviewpagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(tabviewpagerAdapter);
        // Keeps the tab bar in step with swipes: the selected page index picks the matching tab*
        // method, whose setCurrentItem call targets the page already shown.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Indexes outside 0 to 3 change nothing; getCount is 4, so none arrive.
                switch (position) {
                    case 0:
                        tabhome();
                        break;
                    case 1:
                        tabfind();
                        break;
                    case 2:
                        tabdity();
                        break;
                    case 3:
                        tabgeren();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Shows the HiPermission dialog for fine location only. onClose and onDeny each show a refusal
     * toast, and onGuarantee only logs.
     */
    private void getpermiss() {


        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        // Location 权限申请
        permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "Location", R.drawable.permission_ic_location));


        HiPermission.create(this)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {

                        showToast("您拒绝了权限申请", 2000);
                    }

                    @Override
                    public void onFinish() {
                        // Rechecks the grant for this package. A result of 0 is
                        // PackageManager.PERMISSION_GRANTED, so updates start only if fine
                        // location is actually held.
                        if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.teltenor.you.uchengdu") == 0) {
                            dingwei();
                        }
                    }

                    @Override
                    public void onDeny(String permission, int position) {

                        showToast("您拒绝了权限申请", 2000);
                        Log.i(TAG, "onDeny" + permission);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {

                        Log.i(TAG, "onGuarantee" + permission);
                    }
                });


    }

    @Override
    public void initdata() {
        // Checks the grant directly rather than waiting for the HiPermission callbacks. On a first
        // launch the dialog is still open, so this is usually false and location updates are
        // started from the permission onFinish callback instead.
        boolean haspermiss = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.teltenor.you.uchengdu") == 0;
        if (haspermiss){
            dingwei();
        }

    }

    /**
     * Starts periodic location updates with this activity as listener; fixes arrive in
     * onLocationChanged and status changes in onStatusUpdate. The returned code is only logged.
     */
    private void dingwei() {

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setRequestLevel(1);
        request.setInterval(3600000);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        int error = locationManager.requestLocationUpdates(request, this);
        Log.i(TAG, "initdata: "+error);
    }

    /**
     * Bound by the view binding to all four tab layouts. Find, ditu and geren taps clear the
     * no-scroll lock before switching, while a home tap leaves the lock as it is.
     */
    @OnClick({R.id.home_layout, R.id.find_layout, R.id.ditu_layout, R.id.geren_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_layout:
                tabhome();

                break;
            case R.id.find_layout:
                viewpager.setNoScroll(false);
                tabfind();

                break;
            case R.id.ditu_layout:
                viewpager.setNoScroll(false);
                tabdity();

                break;
            case R.id.geren_layout:
                viewpager.setNoScroll(false);
                tabgeren();
                break;
        }
    }

    /**
     * Each tab* method selects one page and gives its own tab the "_1" icon and the tabtxt color,
     * while the other three get the plain icon and tabtxt_n. This one selects page 3.
     */
    private void tabgeren() {
        viewpager.setCurrentItem(3);
        tvHome.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.sy), null, null);
        tvFind.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.fx), null, null);
        tvDitu.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.dt), null, null);
        tvGeren.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.gr_1), null, null);
        tvHome.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvFind.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvDitu.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvGeren.setTextColor(getResources().getColor(R.color.tabtxt));
    }

    /**
     * Same pattern, selecting page 2 with the ditu tab highlighted.
     */
    private void tabdity() {
        viewpager.setCurrentItem(2);
        tvHome.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.sy), null, null);
        tvFind.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.fx), null, null);
        tvDitu.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.dt_1), null, null);
        tvGeren.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.gr), null, null);
        tvHome.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvFind.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvDitu.setTextColor(getResources().getColor(R.color.tabtxt));
        tvGeren.setTextColor(getResources().getColor(R.color.tabtxt_n));
    }

    /**
     * Same pattern, selecting page 1 with the find tab highlighted.
     */
    private void tabfind() {
        viewpager.setCurrentItem(1);
        tvHome.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.sy), null, null);
        tvFind.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.fx_1), null, null);
        tvDitu.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.dt), null, null);
        tvGeren.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.gr), null, null);
        tvHome.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvFind.setTextColor(getResources().getColor(R.color.tabtxt));
        tvDitu.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvGeren.setTextColor(getResources().getColor(R.color.tabtxt_n));

    }

    /**
     * Same pattern, selecting page 0 with the home tab highlighted.
     */
    private void tabhome() {
        viewpager.setCurrentItem(0);
        tvHome.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.sy_1), null, null);
        tvFind.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.fx), null, null);
        tvDitu.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.dt), null, null);
        tvGeren.setCompoundDrawables(null, getSwitchDrawable(R.mipmap.gr), null, null);
        tvHome.setTextColor(getResources().getColor(R.color.tabtxt));
        tvFind.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvDitu.setTextColor(getResources().getColor(R.color.tabtxt_n));
        tvGeren.setTextColor(getResources().getColor(R.color.tabtxt_n));
    }

    /**
     * Serves the prebuilt fragments by index; getItem returns the same instance every time a
     * position is requested.
     */
    class TabviewpagerAdapter extends FragmentStatePagerAdapter {

        public TabviewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 4 to match the four entries in fragments; a larger count would make getItem
            // throw IndexOutOfBoundsException.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Delivered on the main thread, so the pager and the network call can be used directly. Codes
     * other than 4 and 5 are ignored, and so are code-5 events whose text is neither "0" nor "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBean(EventBean eventBean) {
        if (eventBean.getCode() == 4) {
            // upload the current location again
            updianwei();
        } else if (eventBean.getCode() == 5) {
            // "1" locks paging of the view pager, "0" unlocks it
            if (eventBean.getEvent().equals("0")){
                viewpager.setNoScroll(false);
            }else if (eventBean.getEvent().equals("1")){
                viewpager.setNoScroll(true);
            }


        }
    }

    /**
     * Stores the fix on the App singleton, where updianwei reads it, then enables and triggers
     * homeFragment's nearby loading. A null location is skipped entirely. The upload happens only
     * with a non-empty token, so without one the position is kept in App but not sent.
     */
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        if (tencentLocation != null) {
            App.getInstance().lat = tencentLocation.getLatitude();
            App.getInstance().lnt = tencentLocation.getLongitude();

            homeFragment.setCanloadfujin(true);
            homeFragment.getFujin();
            if (!TextUtils.isEmpty(App.getInstance().token)) {
                updianwei();
            }

            Log.i(TAG, "onLocationChanged: "+tencentLocation.toString());
        }

    }

    /**
     * Posts the latitude and longitude last stored on App to Api.POSTLOCATION, turned into strings
     * by concatenation. The success callback only logs the response.
     */
    private void updianwei() {

        Log.i(TAG, "updianwei: "+App.getInstance().lat+"\n"+App.getInstance().lnt);

        Donet.getInstance().donet(Api.POSTLOCATION, this)
                .params("lat", ""+App.getInstance().lat)
                .params("lng", ""+App.getInstance().lnt)
                .execute(new JsonCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                        super.onSuccess(baseBean, call, response);
                        Log.i(TAG, "onSuccess: 上传点位:"+baseBean.toString());

                    }
                });
    }

    /**
     * Mirrors the setup by removing this listener from the updates started in dingwei and
     * unregistering from the EventBus registration made in initview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.removeUpdates(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        Log.i(TAG, "onStatusUpdate: "+s);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
     * minimum size. Without them the icon would have empty bounds and would not show.
     */
    private Drawable getSwitchDrawable(int id) {
        Drawable img_off = getResources().getDrawable(id);
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        return img_off;
    }

    /**
     * Back needs two presses within 2000 ms to finish. For example, a first press at time t shows
     * the prompt and stores t. A second press at t+1500 ms differs by 1500, which is not over
     * 2000, so finish() runs; a second press at t+2500 would prompt again. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再次点击退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

}
