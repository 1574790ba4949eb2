/*
 * Lists the logged-in user's wish list page by page, with an edit mode for deleting entries.
 * initview redirects to login when there is no token. Otherwise it binds a CommonAdapter over the
 * datas list and a SpringView whose load-more raises page and calls getdata. getdata appends each
 * non-empty page to datas. An empty page or a status other than 1 ends paging by disabling the
 * SpringView, and shows the no-data view when this happens on page 1. The isbianji flag, toggled
 * by the right title text, shows or hides the delete icon on every row, and a confirmed delete
 * removes the entry locally.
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
import com.teltenor.you.uchengdu.bean.XyqdanBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.request.PostRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class GrXyqdActivity extends BaseActivity {


    private static final String TAG = "GrXyqdActivity";
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_nodata)
    TextView nodata;
    @BindView(R.id.springview)
    SpringView springView;
    /**
     * Backing list shared with the adapter: getdata appends to it, a successful delete removes
     * from it and onDestroy clears it.
     */
    List<XyqdanBean> datas = new ArrayList<>();
    CommonAdapter<XyqdanBean> adapter;
    /**
     * Number of the most recently requested page, starting at 1; load-more raises it before each
     * request.
     */
    int page = 1;
    /**
     * Read by convert each time a row is bound, so a change only shows on screen after
     * notifyDataSetChanged.
     */
    boolean isbianji = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_gr_xyqd;
    }

    @Override
    public void initview() throws Exception {
        // Without a token the login screen opens, this activity closes and initdata requests no
        // data.
        if (TextUtils.isEmpty(App.getInstance().token)) {
            showToast("请先登录");
            startActivity(LoginActivity.class);
            finish();
        } else {


            preTvTitle.setText("我的心愿清单");
            tvRight1.setText("编辑");
            right.setVisibility(View.GONE);
            // The adapter is assigned inline so that getdata and the edit toggle can notify it
            // later.
            listview.setAdapter(adapter = new CommonAdapter<XyqdanBean>(this, R.layout.item_grxinyuanlist_layout, datas) {
                @Override
                protected void convert(ViewHolder viewHolder, final XyqdanBean item, final int position) {
                    ImageView img = viewHolder.getView(R.id.img_bg);
                    glideimg2(item.getMap_url(), img);
                    viewHolder.setText(R.id.tv_title, item.getTitle());
                    viewHolder.setText(R.id.tv_time, item.getAdd_time());
                    viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row opens the detail screen with the entry id and a "type"
                            // of "1".
                            Bundle b = new Bundle();
                            b.putString("id", item.getId());
                            b.putString("type", "1");
                            startActivity(XyqingdanAcitivity2.class, b);
                        }
                    });
                    // The delete icon follows the edit flag at the moment the row is bound.
                    viewHolder.setVisible(R.id.img_del,isbianji);
                    viewHolder.setOnClickListener(R.id.img_del, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Each tap sends its own request for that entry's id; nothing blocks a
                            // second tap before the reply arrives.
                            Donet.getInstance().donet(Api.DELEXYQD).params("id",item.getId()).execute(new JsonCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean json, Call call, Response response) {
                                    super.onSuccess(json, call, response);
                                    if(null!=json){
                                        if(json.getStatus()==1){
                                            // The bound item itself is removed, so changes to the
                                            // list before the server reply do not matter.
                                            datas.remove(item);
                                            // Runs inside the anonymous adapter, so this notifies
                                            // the list's own adapter and redraws the remaining
                                            // rows.
                                            notifyDataSetChanged();
                                        }else{
                                            showToast(json.getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                }
                            })
                            ;

                        }
                    });
                }
            });
            springView.setListener(new SpringView.OnFreshListener() {
                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadmore() {
                    // page goes up before the request and is rolled back on failure, so a
                    // failed page is requested again on the next load-more.
                    page++;
                    getdata();
                }
            });
        }
    }


    @Override
    public void initdata() throws Exception {
        // Repeats the token check from initview so that no request is sent while the screen is
        // redirecting to login.
        if (!TextUtils.isEmpty(App.getInstance().token)) {
            getdata();
        }
    }

    private void getdata() {
        Donet.getInstance().donet(Api.XINYUANQINGDAN).params("page", page).execute(new JsonCallBack<BaseBean<XyqdanBean>>() {
            @Override
            public void onSuccess(BaseBean<XyqdanBean> json, Call call, Response response) {
                super.onSuccess(json, call, response);
                if (null != json) {
                    Log.i(TAG, "onSuccess: " + json.toString());
                    int status = json.getStatus();
                    if (status == 1) {
                        List<XyqdanBean> data = json.getData();
                        // For example, page 3 returning an empty list with status 1 shows
                        // "已获取所有心愿" and disables loading, while an empty page 1 shows the no-data
                        // view instead.
                        if (data != null && data.size() > 0) {
                            datas.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page != 1) {
                                showToast("已获取所有心愿");
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                            }
                            // Disabling the SpringView stops further load-more calls, so page is
                            // not raised past the last real page.
                            springView.setEnable(false);
                        }
                    } else {
                        if (page != 1) {
                            showToast("已获取所有心愿");
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        springView.setEnable(false);
                    }
                }
                // Runs even when the body is null, so the refresh or load-more indicator always
                // stops after a reply.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // For example, a failed first request moves page from 1 to 0, and the next
                // load-more asks for page 1 again.
                page--;
                springView.onFinishFreshAndLoad();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared list when the screen is destroyed.
        datas.clear();
    }

    @OnClick({R.id.img_back, R.id.tv_right1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right1:
                // Switches the label between "编辑" and "取消" and flips the edit flag that controls
                // the delete icons.
                if(isbianji){
                    tvRight1.setText("编辑");
                    isbianji=false;
                }else{
                    tvRight1.setText("取消");
                    isbianji=true;
                }
                // Rebinds the visible rows so their delete icons appear or disappear at once.
                adapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public boolean setactionbar() {
        return true;
    }
}
