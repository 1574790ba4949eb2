/*
 * Shows the logged-in user's footprint entries, fetched page by page from Api.MYMXZUJI and
 * appended to datas, which backs the list adapter. initview builds the adapter and the SpringView
 * listener only when a token is present. getdata relies on the adapter, springview and nodata that
 * initview prepares. Each load-more raises page and calls getdata. The success callback appends
 * the items, or treats an empty or failed page as the end and disables the SpringView; onError
 * rolls page back. Tapping a row opens one of two screens depending on the entry's status.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.TrMxzujiBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GrZujiActivity extends BaseActivity {
    private static final String TAG = "GrZujiActivity";
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.tv_nodata)
    TextView nodata;
    @BindView(R.id.springview)
    SpringView springview;
    @BindView(R.id.listview)
    ListView listview;

    /**
     * Backing list shared with the adapter; getdata only ever appends to it, and only onDestroy
     * empties it.
     */
    List<TrMxzujiBean> datas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_gr_zuji;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datas.clear();
    }

    @Override
    public void initview() throws Exception {

        // Without a token the login screen opens, this activity closes and initdata requests no
        // data.
        if (TextUtils.isEmpty(App.getInstance().token)){
            showToast("请先登录");
            startActivity(LoginActivity.class);
            finish();
        }else {
            preTvTitle.setText("我的生活美学足迹");

            right.setVisibility(View.GONE);

            // Each row shows the title, the date, the image from map_url and a status label.
            adapter = new CommonAdapter<TrMxzujiBean>(GrZujiActivity.this, R.layout.item_grzuji_layout, datas) {
                @Override
                protected void convert(ViewHolder viewHolder, TrMxzujiBean item, int position) {
                    ImageView img = viewHolder.getView(R.id.imgview);
                    viewHolder.setText(R.id.tv_title, item.getTitle());
                    viewHolder.setText(R.id.tv_time, item.getDates());
                    glideimg2(item.getMap_url(), img);

                    String status = item.getStatus();
                    TextView tvStatus = viewHolder.getView(R.id.tv_status);

                    // Status "0" shows a red label and "1" shows a normal-coloured one. Any other
                    // non-empty value makes the label visible without setting its text or
                    // background here. An empty or null status hides it.
                    if (!TextUtils.isEmpty(status)) {
                        tvStatus.setVisibility(View.VISIBLE);
                        if (status.equals("0")) {
                            tvStatus.setText("未发布");
                            tvStatus.setBackgroundResource(R.color.red);
                        } else if (status.equals("1")) {
                            tvStatus.setText("已发布");
                            tvStatus.setBackgroundResource(R.color.nomal_color);
                        }
                    } else {
                        tvStatus.setVisibility(View.GONE);
                    }


                    // The bundle carries id, title and a fixed type of "3". Only status "1" opens
                    // XyqingdanAcitivity2; empty, null or any other status opens MapActivity.
                    viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.i(TAG, "onClick: " + item.getStatus());

                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());
                            bundle.putString("type", "3");
                            bundle.putString("title", item.getTitle());


                            if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("1")) {
                                startActivity(XyqingdanAcitivity2.class, bundle);
                            } else {
                                startActivity(MapActivity.class, bundle);
                            }
                        }
                    });
                }
            };

            listview.setAdapter(adapter);

            // Pull-to-refresh is left empty, so only load-more triggers a request.
            springview.setListener(new SpringView.OnFreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadmore() {
                    // Pages start at 1 and nothing resets page, so each load-more
                    // fetches the next page and appends its items to datas.
                    page++;
                    getdata();
                }
            });
        }

    }

    /**
     * Page number sent with each request; it starts at 1, so the first getdata asks for page 1.
     */
    int page = 1;

    @Override
    public void initdata() throws Exception {
        if (!TextUtils.isEmpty(App.getInstance().token)) {
            getdata();
        }
    }

    CommonAdapter<TrMxzujiBean> adapter;

    /**
     * Sends the current page as a string parameter; the response wraps a list of TrMxzujiBean in
     * data along with a status code.
     */
    private void getdata() {
        Donet.getInstance().donet(Api.MYMXZUJI, GrZujiActivity.this)
                .params("page", page + "")
                .execute(new JsonCallBack<BaseBean<TrMxzujiBean>>() {
                    @Override
                    public void onSuccess(BaseBean<TrMxzujiBean> trMxzujiBeanBaseBean, Call call, Response response) {
                        super.onSuccess(trMxzujiBeanBaseBean, call, response);

                        if (trMxzujiBeanBaseBean != null) {
                            Log.i(TAG, "onSuccess: 美学足迹：" + trMxzujiBeanBaseBean.toString());

                            // A non-empty list with status 1 is appended and shown. An empty list
                            // ends paging on any page and makes nodata visible even if earlier
                            // pages filled the list. A status other than 1 shows nodata only on
                            // page 1. For example, an empty page 3 shows the toast, disables the
                            // SpringView and reveals nodata.
                            if (trMxzujiBeanBaseBean.getStatus() == 1) {
                                List<TrMxzujiBean> list = trMxzujiBeanBaseBean.getData();
                                if (list != null && list.size() > 0) {
                                    datas.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    springview.onFinishFreshAndLoad();
                                } else {
                                    if (page != 1) {
                                        showToast("已获取所有足迹");
                                    }
                                    springview.setEnable(false);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (page != 1) {
                                    showToast("已获取所有足迹");
                                } else {
                                    nodata.setVisibility(View.VISIBLE);
                                }

                                springview.setEnable(false);
                            }
                        }
                        // Runs even when the response body is null, so the loading indicator
                        // always stops after a successful call.
                        springview.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // page was raised before the request and is rolled back here, so the
                        // next load-more asks for the failed page again.
                        page--;
                        springview.onFinishFreshAndLoad();
                    }
                });

    }

    @Override
    public boolean setactionbar() {
        return true;
    }


    /*
    点击事件的回调
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
