/*
 * Shows a paged list of footprint entries, either for another member or for the current user,
 * depending on which intent extra is present. initview reads the extras, fills the header, and
 * sets up both the adapter over the shared datas list and the load-more listener. initdata fetches
 * page 1 through getdata (another member, also sends member_id) or getmydata (own list). Both
 * fetch methods append each returned page to datas, and load-more raises page before the next
 * request. An empty page disables further pulls, and a failed request rolls page back.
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

import com.bumptech.glide.Glide;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.MmberBean;
import com.teltenor.you.uchengdu.bean.MxPhBean;
import com.teltenor.you.uchengdu.bean.TrMxzujiBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.request.PostRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MxzujiListAcitvity extends BaseActivity {
    private static final String TAG = "MxzujiListAcitvity";
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.img_back)
    ImageView imgBack;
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
    @BindView(R.id.img_icon)
    CircleImageView imgIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springview)
    SpringView springview;
    CommonAdapter adapter;
    /**
     * All entries fetched so far, in arrival order. The adapter renders this list directly, and
     * nothing here clears it, so each page is appended after the previous ones.
     */
    List<TrMxzujiBean> datas = new ArrayList<>();
    /**
     * Number of the page last requested, starting at 1. An empty data list shows the no-data view
     * only when this is still 1.
     */
    int page = 1;
    /**
     * Set only when opened for another member. Whether it is null decides each branch between the
     * two modes below: header, status label, click target and which fetch method runs.
     */
    private MxPhBean mxPhBean;
    private MmberBean memberData;

    @Override
    public boolean setactionbar() {
        return true;
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_mxzuji_list_acitvity;
    }

    @Override
    public void initview() throws Exception {
        // "data" carries the member whose list is shown. "mydata" carries the current user and is
        // read only when "data" is absent, so the else branch needs it to fill the header.
        mxPhBean = (MxPhBean) getIntent().getSerializableExtra("data");
        memberData = (MmberBean) getIntent().getSerializableExtra("mydata");
        right.setVisibility(View.GONE);

        if (mxPhBean != null) {
            glideimg(mxPhBean.getHead_img(), imgIcon);
            tvName.setText(mxPhBean.getNick_name());
            // For another member the title is their nickname plus a fixed suffix; the own list
            // uses a fixed title instead.
            preTvTitle.setText(mxPhBean.getNick_name() + "的美学足迹");

        } else {
            glideimg(memberData.getHead_img(), imgIcon);
            tvName.setText(memberData.getNick_name());
            preTvTitle.setText("我的美学足迹");
        }
        listview.setAdapter(adapter = new CommonAdapter<TrMxzujiBean>(this, R.layout.item_grzuji_layout, datas) {


            @Override
            protected void convert(ViewHolder viewHolder, final TrMxzujiBean item, int position) {
                ImageView imageView = viewHolder.getView(R.id.imgview);
                // Loads through the application context, first showing a thumbnail at 10% of full
                // size, cropped to fill the view, with no animation.
                Glide.with(App.getInstance().getApplicationContext()).load(item.getMap_url()).thumbnail(0.1f).centerCrop().dontAnimate().into(imageView);
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_time, item.getDates());
                viewHolder.setVisible(R.id.tv_status, true);
                final String status = item.getStatus();
                final TextView tvStatus = viewHolder.getView(R.id.tv_status);
                // On the own list the status label is shown and the target screen depends on
                // status. On another member's list the label is hidden and every row opens the
                // same screen.
                if (mxPhBean == null) {
                    tvStatus.setVisibility(View.VISIBLE);
                    // Status "0" gives a red label and "1" a label on nomal_color. Any other value
                    // sets neither text nor background, so a recycled row keeps what it showed
                    // before.
                    if ("0".equals(status)) {
                        tvStatus.setText("未发布");
                        tvStatus.setBackgroundResource(R.color.red);
                    } else if ("1".equals(status)) {
                        tvStatus.setText("已发布");
                        tvStatus.setBackgroundResource(R.color.nomal_color);
                    }

                    viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "onClick: " + item.getStatus());

                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());

                            bundle.putString("type", "3");
                            bundle.putString("title", item.getTitle());
                            // Only status "1" opens XyqingdanAcitivity2. A null, empty, "0" or any
                            // other status opens MapActivity. Both get the same id, type "3" and
                            // title extras.
                            if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("1")) {
                                startActivity(XyqingdanAcitivity2.class, bundle);
                            } else {
                                startActivity(MapActivity.class, bundle);
                            }
                        }
                    });
                } else {
                    tvStatus.setVisibility(View.GONE);
                    viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "onClick: " + item.getStatus());

                            Bundle bundle = new Bundle();
                            bundle.putString("id", item.getId());

                            bundle.putString("type", "3");
                            bundle.putString("title", item.getTitle());

                            // Status is not checked here: every row on another member's list opens
                            // this screen.
                            startActivity(XyqingdanAcitivity2.class, bundle);
                        }
                    });

                }

            }
        });

        // The refresh callback is empty, so pulling down re-fetches nothing; only pulling up loads
        // more pages.
        springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // The page is raised before the request and rolled back if it fails, so a
                // failed page is asked for again on the next pull.
                page++;
                try {
                    // The same null check as in initdata picks the endpoint, so every page on one
                    // screen comes from the same source.
                    if (mxPhBean != null) {
                        getdata();
                    } else {
                        getmydata();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initdata() throws Exception {
        if (mxPhBean != null) {
            getdata();
        } else {
            getmydata();
        }
    }

    /**
     * Posts only the page number to the own-list endpoint; no member id is sent, unlike getdata.
     */
    private void getmydata() {
        ((PostRequest) Donet.getInstance().donet(Api.MYMXZUJI, this)
                .params("page", page + "")
        )
                .execute(new JsonCallBack<BaseBean<TrMxzujiBean>>() {

                    @Override
                    public void onSuccess(BaseBean<TrMxzujiBean> trMxzujiBeanBaseBean, Call call, Response response) {
                        super.onSuccess(trMxzujiBeanBaseBean, call, response);
                        // A null body or a status other than 1 shows the no-data view on any page,
                        // even when earlier pages are already listed.
                        if (trMxzujiBeanBaseBean != null && trMxzujiBeanBaseBean.getStatus() == 1) {
                            Log.i(TAG, "onSuccess: 美学足迹：" + trMxzujiBeanBaseBean.toString());
                            List<TrMxzujiBean> data = trMxzujiBeanBaseBean.getData();
                            // A non-empty page is appended and the list redrawn. An empty page
                            // disables the SpringView, which ends paging: if page 3 comes back
                            // empty, pages 1 and 2 stay listed and further pulls stop.
                            if (data != null && data.size() > 0) {
                                datas.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else {

                                springview.setEnable(false);
                                if (page == 1) {
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                        springview.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // For example, if page 3 fails, page returns to 2, and the next pull
                        // raises it to 3 again.
                        page--;
                        springview.onFinishFreshAndLoad();
                    }
                });

    }

    /**
     * Same flow as getmydata, but it also sends member_id from mxPhBean, so it runs only in the
     * other-member mode where that extra was supplied.
     */
    private void getdata() {
        ((PostRequest) Donet.getInstance().donet(Api.TARENMXZUJI, this)
                .params("page", page + "")
                .params("member_id", mxPhBean.getId())
        )
                .execute(new JsonCallBack<BaseBean<TrMxzujiBean>>() {

                    @Override
                    public void onSuccess(BaseBean<TrMxzujiBean> trMxzujiBeanBaseBean, Call call, Response response) {
                        super.onSuccess(trMxzujiBeanBaseBean, call, response);
                        if (trMxzujiBeanBaseBean != null && trMxzujiBeanBaseBean.getStatus() == 1) {
                            Log.i(TAG, "onSuccess: 美学足迹：" + trMxzujiBeanBaseBean.toString());
                            List<TrMxzujiBean> data = trMxzujiBeanBaseBean.getData();
                            if (data != null && data.size() > 0) {
                                datas.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Shows the no-data view before disabling paging, the reverse of
                                // getmydata's order; the resulting state is the same.
                                if (page == 1) {
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                                springview.setEnable(false);

                            }
                        }else{
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                        // As in getmydata, the loading state is closed on every success path
                        // and on errors.
                        springview.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Same rollback as in getmydata, so the page that failed is the next one
                        // requested.
                        page--;
                        springview.onFinishFreshAndLoad();
                    }
                });

    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // The header back arrow closes the screen.
        finish();
    }
}
