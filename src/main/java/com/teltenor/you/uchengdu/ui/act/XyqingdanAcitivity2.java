/*
 * Shows a numbered list of places next to a Tencent map with one marker per place, in one of three
 * modes chosen by the "type" intent extra. Modes "1" and "3" fill datas through adapter, and mode
 * "2" fills datas2 through adapter2. initview sets the title, visible panels and adapter for the
 * mode and gets the map; initdata then posts the "id" extra to the endpoint for that mode. Each
 * success callback fills the list, redraws the markers and centers the camera on the middle of
 * their bounding box. Mode "1" can be re-fetched with a sort key from three tab texts, mode "3"
 * also loads member data that the poster button needs, and the map view's lifecycle is driven from
 * the activity callbacks.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.GrxyyFbBeab;
import com.teltenor.you.uchengdu.bean.MmberBean;
import com.teltenor.you.uchengdu.bean.ScZdyBean;
import com.teltenor.you.uchengdu.bean.XyqingdanBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.teltenor.you.uchengdu.view.MymapView;
import com.lzy.okgo.request.PostRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements the marker click listener so it can register itself on the map in onResume.
 */
public class XyqingdanAcitivity2 extends BaseActivity implements TencentMap.OnMarkerClickListener {

    private static final String TAG = "XyqingdanAcitivity2";
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.img_icon)
    CircleImageView imgIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_dec)
    TextView tvDec;
    @BindView(R.id.tv_juli)
    TextView tvJuli;
    @BindView(R.id.tv_renqi)
    TextView tvRenqi;
    @BindView(R.id.tv_xingjiabi)
    TextView tvXingjiabi;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.mymapview)
    MymapView mymapview;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.mmber_layout)
    LinearLayout mmberLayout;
    @BindView(R.id.mmber_layout1)
    RelativeLayout mmberLayout1;
    @BindView(R.id.layout1)
    LinearLayout layout1;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.tv_chakan)
    TextView tvChakan;
    @BindView(R.id.img_xiala)
    ImageView imgXiala;
    /**
     * Record id taken from the intent; every request in this class sends it as the "id" parameter.
     */
    private String id;
    private TencentMap tencentMap;
    private UiSettings uiSettings;
    /**
     * Sort key for the mode "1" request; empty until one of the three tabs sets "distance", "hot"
     * or "news".
     */
    private String type = "";
    /**
     * Adapter for modes "1" and "3"; it is only created in setlist, and setmapdatas calls
     * notifyDataSetChanged on it, so setmapdatas must not run before setlist.
     */
    CommonAdapter<XyqingdanBean> adapter;
    List<XyqingdanBean> datas = new ArrayList<>();
    List<ScZdyBean> datas2 = new ArrayList<>();
    /**
     * Adapter for mode "2", created only in setlist2, which getdatas2 depends on in the same way.
     */
    CommonAdapter<ScZdyBean> adapter2;
    boolean canScroller = true;
    /**
     * Mode from the intent extra "type"; when it is null or empty, initview skips all setup, and
     * initdata sends no request.
     */
    private String tagtype;
    /**
     * Filled only by the mode "3" request; the poster button does nothing while it is null.
     */
    private MmberBean memberData;
    /**
     * True while the map is shown at its enlarged height; toggled by the img_xiala button.
     */
    boolean isxiala = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_fxshudian;
    }

    @Override
    public void initview() throws Exception {
        id = getIntent().getStringExtra("id");
        right.setVisibility(View.GONE);

        tagtype = getIntent().getStringExtra("type");
        // Modes: "1" shows own wish list with the sort tabs, "2" shows saved custom routes, "3"
        // shows another member's list with the member panel and the poster button. Any other
        // non-empty value sets no adapter and no title.
        if (!TextUtils.isEmpty(tagtype)) {//1 心愿清单我的心愿清单 2自定义路线我的收藏 3其他人的心意单二级页面
            switch (tagtype) {
                case "1":
                    preTvTitle.setText("心愿清单");
                    setlist();
                    break;
                case "2":
                    layout1.setVisibility(View.GONE);
                    preTvTitle.setText("自定义路线");
                    setlist2();
                    break;
                case "3":
                    layout1.setVisibility(View.GONE);
                    String title = getIntent().getStringExtra("title");
                    if (!TextUtils.isEmpty(title)) {
                        preTvTitle.setText(title);
                    }
                    mmberLayout1.setVisibility(View.VISIBLE);
                    tvChakan.setVisibility(View.VISIBLE);
                    setlist();
                    break;
            }
            mymapview.setScrollView(scrollView);
            // The map is taken here and used later by the fetch callbacks and by onResume.
            tencentMap = mapview.getMap();
            uiSettings = tencentMap.getUiSettings();
        }
    }


    /**
     * Both list modes use the same row layout; only the bean type differs.
     */
    private void setlist2() {
        listview.setAdapter(adapter2 = new CommonAdapter<ScZdyBean>(this, R.layout.item_xinyuanqingdan_layout, datas2) {
            @Override
            protected void convert(ViewHolder viewHolder, final ScZdyBean item, int position) {

                // Row numbers are 1-based, so position 0 shows "1", which lines up with the first
                // marker icon in the map loop.
                viewHolder.setText(R.id.tv_num, "" + (position + 1));
                ImageView img = viewHolder.getView(R.id.imgview);
                glideimg2(item.getImg_url(), img);
                viewHolder.setText(R.id.tv_title, item.getTitle());

                viewHolder.setText(R.id.tv_addr, item.getScenic());
                // Tapping anywhere in the row opens the detail screen for that item, passing an
                // empty string as the third argument.
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDetailAct(item.getId(), item.getTitle(), "", item.getImg_url());
                    }
                });
            }
        });
    }

    /**
     * Adapter over datas, shared by modes "1" and "3"; datas is replaced in place by setmapdatas,
     * so the adapter keeps the same list instance.
     */
    private void setlist() {
        listview.setAdapter(adapter = new CommonAdapter<XyqingdanBean>(this, R.layout.item_xinyuanqingdan_layout, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final XyqingdanBean item, int position) {

                viewHolder.setText(R.id.tv_num, "" + (position + 1));
                ImageView img = viewHolder.getView(R.id.imgview);
                glideimg2(item.getImg_url(), img);
                viewHolder.setText(R.id.tv_title, item.getTitle());

                viewHolder.setText(R.id.tv_addr, item.getScenic());
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Items that have an empty id are opened by their bid instead, so rows
                        // from either source can open details.
                        String id = item.getId();
                        if (TextUtils.isEmpty(id)) {
                            startDetailAct(item.getBid(), item.getTitle(), "", item.getImg_url());
                        } else {
                            startDetailAct(id, item.getTitle(), "", item.getImg_url());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initdata() throws Exception {
        // Chooses the request to match the adapter chosen in initview; an empty mode sends
        // nothing.
        if (!TextUtils.isEmpty(tagtype)) {
            if (tagtype.equals("2")){//自定义路线我的收藏
                getdatas2();
            }else if (tagtype.equals("3")){//其他人的心意单二级页面
                getdatas3();
            }else if (tagtype.equals("1")){//我的心愿清单 1
                getdatas();
            }
        }
    }

    private void getdatas3() {
        // Mode "3" request: returns the member who owns the list, a description and the place list
        // in one response.
        PostRequest donet = Donet.getInstance().donet(Api.MYZJXQYIFABU);
        donet.params("id", id).execute(new JsonCallBack<BaseBean2<GrxyyFbBeab>>() {
            @Override
            public void onSuccess(BaseBean2<GrxyyFbBeab> result, Call call, Response response) {
                super.onSuccess(result, call, response);
                if (result != null) {
                    Log.i(TAG, "onSuccess: " + result.toString());
                    // Status 1 means success; any other status shows the server's message, while a
                    // null result is ignored without feedback.
                    if (result.getStatus() == 1) {
                        //会员信息
                         memberData = result.getMemberData();
                        if (memberData!=null){
                            glideimg(memberData.getHead_img(), imgIcon);
                            tvName.setText(memberData.getNick_name());
                        }

                        GrxyyFbBeab data = result.getData();
                        if (data != null) {
                            // An empty description is replaced by a placeholder text, so the text
                            // later copied into the poster bundle is never empty.
                            if (TextUtils.isEmpty(data.getDesc())) {
                                tvDec.setText("无");
                            } else {
                                tvDec.setText(data.getDesc());
                            }
                            List<XyqingdanBean> scenic = data.getScenic();
                            // With a null or empty place list, the previous list and markers stay
                            // as they were.
                            if (scenic != null && scenic.size() > 0) {
                                setmapdatas(scenic);
                            }
                        }
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        });
    }

    private void getdatas2() {
        // Mode "2" request for saved custom routes; it fills datas2 and draws the markers inline
        // with the same steps as setmapdatas.
        PostRequest donet = Donet.getInstance().donet(Api.SHOUCANGZDYLUXIAN);
        donet.params("id", id).execute(new JsonCallBack<BaseBean<ScZdyBean>>() {
            @Override
            public void onSuccess(BaseBean<ScZdyBean> result, Call call, Response response) {
                super.onSuccess(result, call, response);
                if (result != null) {
                    int status = result.getStatus();
                    if (status == 1) {
                        List<ScZdyBean> data = result.getData();
                        if (data != null && data.size() > 0) {
                            //设置列表
                            datas2.clear();
                            datas2.addAll(data);
                            adapter2.notifyDataSetChanged();
                            // Called after the adapter is notified so it works on the new item
                            // set.
                            ToolsUtils.setListViewHeightBasedOnChildren(listview);

                            // Removes the markers from any earlier load before the new ones are
                            // added.
                            tencentMap.clear();

                            // Bounding box of all points: maxima start at 0 and minima at 500,
                            // which is above any valid degree value, so the first point always
                            // replaces the minima.
                            double maxwd = 0;
                            double maxjd = 0;
                            double minwd = 500;
                            double minjd = 500;
                            for (int i = 0; i < data.size(); i++) {
                                BitmapDescriptor icon = null;
                                // wd is the latitude and jd the longitude, per the LatLng order
                                // below; Double.parseDouble throws on a null or non-numeric
                                // string, which would end this callback.
                                double wd = Double.parseDouble(data.get(i).getWd());
                                double jd = Double.parseDouble(data.get(i).getJd());
                                if (jd > maxjd) {
                                    maxjd = jd;
                                }
                                if (minjd > jd) {
                                    minjd = jd;
                                }

                                if (wd > maxwd) {
                                    maxwd = wd;
                                }
                                if (minwd > wd) {
                                    minwd = wd;
                                }

                                LatLng latLng = new LatLng(wd, jd);
                                Marker marker = tencentMap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .title("北京")
                                        .snippet("DefaultMarker"));

                                // The marker icon is picked by list index, mark01 for index 0 up
                                // to mark09 for index 8, matching the row numbers 1 to 9 in the
                                // list.
                                switch (i) {
                                    case 0:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark01);
                                        break;
                                    case 1:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark02);
                                        break;
                                    case 2:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark03);
                                        break;
                                    case 3:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark04);
                                        break;
                                    case 4:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark05);
                                        break;
                                    case 5:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark06);
                                        break;
                                    case 6:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark07);
                                        break;
                                    case 7:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark08);
                                        break;
                                    case 8:
                                        icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark09);
                                        break;
                                }
                                marker.setIcon(icon);
                            }
                            Log.i(TAG, "onSuccess: " + minjd + "-" + maxjd + "-" + minwd + "-" + maxwd);
                            // Centers on the middle of the bounding box at zoom 10 with no tilt or
                            // rotation. For example, latitudes 30.6 and 30.7 with longitudes 104.0
                            // and 104.1 give a center of (30.65, 104.05).
                            CameraUpdate cameraSigma = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng((minwd + maxwd) / 2, (minjd + maxjd) / 2), 10, 0, 0));
                            tencentMap.moveCamera(cameraSigma);
                        }
                    } else {
                        showToast(result.getMsg());
                    }
                }
            }
        });

    }

    private void getdatas() {
        PostRequest donet = Donet.getInstance().donet(Api.XINYUANQINGDANXQ);
        // Mode "1" request; "type" carries the current sort key, so the tab handlers only need to
        // change the field and call this method again.
        donet.params("id", id).params("type", type).execute(new JsonCallBack<BaseBean<XyqingdanBean>>() {
            @Override
            public void onSuccess(BaseBean<XyqingdanBean> result, Call call, Response response) {
                super.onSuccess(result, call, response);
                // Unlike the other two requests, a non-1 status here shows no message.
                if (result != null && result.getStatus() == 1) {
                    Log.i(TAG, "onSuccess:心愿清单详情 " + result.toString());

                    List<XyqingdanBean> data = result.getData();
                    if (data != null && data.size() > 0) {
                        setmapdatas(data);
                    }
                }
            }
        });
    }

    /**
     * Shared by modes "1" and "3": it replaces the list contents, redraws one marker per item and
     * moves the camera. The caller has to pass a non-empty list, because with no points the center
     * would be computed from the starting values 0 and 500.
     */
    private void setmapdatas(List<XyqingdanBean> data) {
        datas.clear();
        datas.addAll(data);
        adapter.notifyDataSetChanged();
        ToolsUtils.setListViewHeightBasedOnChildren(listview);

        // Clearing first keeps markers from earlier loads, such as a previous sort order, from
        // building up on the map.
        tencentMap.clear();
        double maxwd = 0;
        double maxjd = 0;
        double minwd = 500;
        double minjd = 500;
        for (int i = 0; i < data.size(); i++) {
            BitmapDescriptor icon = null;
            // Each item must carry wd and jd strings that parse as numbers; a bad value throws
            // NumberFormatException and stops the redraw partway through.
            double wd = Double.parseDouble(data.get(i).getWd());
            double jd = Double.parseDouble(data.get(i).getJd());
            if (jd > maxjd) {
                maxjd = jd;
            }
            if (minjd > jd) {
                minjd = jd;
            }

            if (wd > maxwd) {
                maxwd = wd;
            }
            if (minwd > wd) {
                minwd = wd;
            }

            // LatLng takes latitude first, so wd goes first here.
            LatLng latLng = new LatLng(wd, jd);
            Marker marker = tencentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title("北京")
                    .snippet("DefaultMarker"));

            // Same index-to-icon rule as in getdatas2: indices 0 to 8 get mark01 to mark09.
            switch (i) {
                case 0:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark01);
                    break;
                case 1:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark02);
                    break;
                case 2:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark03);
                    break;
                case 3:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark04);
                    break;
                case 4:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark05);
                    break;
                case 5:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark06);
                    break;
                case 6:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark07);
                    break;
                case 7:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark08);
                    break;
                case 8:
                    icon = BitmapDescriptorFactory.fromResource(R.mipmap.mark09);
                    break;
            }
            // Unlike getdatas2, this guards against addMarker returning null before the icon is
            // set.
            if (marker != null) {
                marker.setIcon(icon);
            }
        }
        Log.i(TAG, "onSuccess: " + minjd + "-" + maxjd + "-" + minwd + "-" + maxwd);
        // Camera goes to the bounding-box midpoint at zoom 10, as in getdatas2; zoom does not
        // change with how far apart the points are.
        CameraUpdate cameraSigma = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng((minwd + maxwd) / 2, (minjd + maxjd) / 2), 10, 0, 0));
        tencentMap.moveCamera(cameraSigma);
    }

    @Override
    public boolean setactionbar() {
        return true;
    }


    @OnClick({R.id.img_back, R.id.img_xiala})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_xiala:
                // Toggles the map height: when enlarged, it goes back to 200dp and shows the xyxl
                // icon; otherwise the height becomes the screen width, making the map roughly
                // square, and the icon switches to xyxl_f.
                if (isxiala) {
                    //显示小图
                    isxiala = false;
                    imgXiala.setImageResource(R.mipmap.xyxl);
                    // The cast assumes the map view's parent is a RelativeLayout; any other parent
                    // makes this throw ClassCastException.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapview.getLayoutParams();
                    layoutParams.height = ScreenUtil.dp2px(200);
                    mapview.setLayoutParams(layoutParams);

                } else {
                    //显示大图
                    isxiala = true;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapview.getLayoutParams();
                    layoutParams.height = ScreenUtil.getScreenWidth(this);
                    mapview.setLayoutParams(layoutParams);
                    imgXiala.setImageResource(R.mipmap.xyxl_f);
                }

                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Tencent MapView needs each activity lifecycle step forwarded to it; the same is done
        // in the other overrides below.
        mapview.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();

        // Registered on every resume, after mapview.onResume, using the map obtained in initview.
        tencentMap.setOnMarkerClickListener(this);

        // The location source never reports a position, because activate keeps no reference to the
        // listener it receives.
        tencentMap.setLocationSource(new LocationSource() {

            //激活定位
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
            }

            //停止定位
            @Override
            public void deactivate() {
            }

        });
    }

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
        // The lists are emptied after the map is destroyed; the adapters are not notified.
        super.onDestroy();
        mapview.onDestroy();
        datas2.clear();
        datas.clear();
    }

    /**
     * Only logs the marker. Returning true reports the click as handled, so the map's own reaction
     * to a marker click does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i(TAG, "onMarkerClick: " + marker.toString());
        return true;
    }


    /**
     * The three tab texts set the sort key, highlight the chosen tab with white and dim the other
     * two with white2, then reload through getdatas. They always call the mode "1" request,
     * whatever mode is active.
     */
    @OnClick({R.id.tv_juli, R.id.tv_renqi, R.id.tv_xingjiabi, R.id.tv_chakan})
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.tv_juli:
                type = "distance";
                tvJuli.setTextColor(getResources().getColor(R.color.white));
                tvRenqi.setTextColor(getResources().getColor(R.color.white2));
                tvXingjiabi.setTextColor(getResources().getColor(R.color.white2));
                getdatas();
                break;
            case R.id.tv_renqi:
                type = "hot";
                tvJuli.setTextColor(getResources().getColor(R.color.white2));
                tvRenqi.setTextColor(getResources().getColor(R.color.white));
                tvXingjiabi.setTextColor(getResources().getColor(R.color.white2));
                getdatas();
                break;
            case R.id.tv_xingjiabi:
                type = "news";
                tvJuli.setTextColor(getResources().getColor(R.color.white2));
                tvRenqi.setTextColor(getResources().getColor(R.color.white2));
                tvXingjiabi.setTextColor(getResources().getColor(R.color.white));
                getdatas();
                break;
            case R.id.tv_chakan://查看心愿单
                // The poster needs at least five places in datas; below that, a toast is shown and
                // nothing opens. In mode "2" datas is never filled, so the check always fails.
                if (datas.size()<5){
                    showToast("条数小于五无法生成海报");
                    return;
                }
                // memberData is set only by the mode "3" request, so outside that mode, or before
                // it answers, the button does nothing.
                if (memberData!=null){
                    Bundle bundle = new Bundle();
                    // datas is declared as an ArrayList, which is Serializable, so the cast works;
                    // the bundle also carries the current title, the member's avatar URL and
                    // nickname, and the shown description.
                    bundle.putSerializable("datas", (Serializable) datas);
                    bundle.putString("title", preTvTitle.getText().toString());
                    bundle.putString("url", memberData.getHead_img());
                    bundle.putString("name", memberData.getNick_name());
                    bundle.putString("desc", tvDec.getText().toString());
                    startActivity(HaibaoActivity.class,bundle);
                }
                break;
        }
    }
}
