/*
 * Lists the signed-in user's comments page by page. Each entry shows an image and title above a
 * nested list of its discussion messages and their replies. initview either sends a user without a
 * token to login and closes, or sets up the outer adapter over datas and the load-more listener.
 * initdata loads page 1 through getdata when a token exists. getdata replaces datas on page 1,
 * appends later pages, and disables paging at the first empty or non-success page; errors roll
 * page back.
 */
package com.teltenor.you.uchengdu.ui.act;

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
import com.teltenor.you.uchengdu.bean.PinglunBean;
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

public class MyPingLunActivity extends BaseActivity {
    private static final String TAG = "MyPingLunActivity";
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
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springview)
    SpringView springview;
    @BindView(R.id.tv_nodata)
    TextView nodata;
    CommonAdapter<PinglunBean> adapter;
    /**
     * Outer list rendered by adapter. Cleared only when page 1 returns data, so repeated page-1
     * results do not pile up.
     */
    List<PinglunBean> datas = new ArrayList<>();
    /**
     * Page last requested: onLoadmore raises it and onError lowers it again.
     */
    int page = 1;


    @Override
    public int getContentViewId() {
        return R.layout.activity_my_ping_lun;
    }


    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() throws Exception {
        // With no token, the activity opens login and closes, and initdata requests no data.
        if (TextUtils.isEmpty(App.getInstance().token)) {
            showToast("请先登录");
            startActivity(LoginActivity.class);
            finish();
        } else {
            preTvTitle.setText("我的评论");
            right.setVisibility(View.GONE);
            listview.setAdapter(adapter = new CommonAdapter<PinglunBean>(this, R.layout.item_pinglun_layout, datas) {
                @Override
                protected void convert(ViewHolder viewHolder, PinglunBean item, int position) {
                    // Each outer row holds its own ListView. A new child adapter over that item's
                    // discussData is built every time the row is bound.
                    ListView listView = viewHolder.getView(R.id.chillist);
                    ImageView img = viewHolder.getView(R.id.imgview);
                    glideimg2(item.getImg_url(), img);
                    viewHolder.setText(R.id.tv_title, item.getTitle());
                    List<PinglunBean.DiscussDataBean> discussData = item.getDiscussData();
                    CommonAdapter<PinglunBean.DiscussDataBean> childadapter = new CommonAdapter<PinglunBean.DiscussDataBean>(MyPingLunActivity.this, R.layout.item_pinglun_child_layout, discussData) {


                        @Override
                        protected void convert(ViewHolder viewHolder, PinglunBean.DiscussDataBean item, int position) {
                            // A missing reply leaves the reply fields blank.
                            try {
                                // The time is wrapped in parentheses and followed by a colon, and
                                // the like count is followed by fixed text. An exception during
                                // binding is caught and ignored, so the row keeps whatever was set
                                // before it.
                                viewHolder.setText(R.id.tv_mytime, "(" + item.getAdd_time() + ")  :");
                                viewHolder.setText(R.id.tv_likes, item.getLikes() + "点赞");
                                viewHolder.setText(R.id.tv_myreplay, item.getMsg());
                                PinglunBean.DiscussDataBean.ReplyBean reply = item.getReply();
                                // An empty string is set rather than skipping the call, which
                                // clears any reply text a recycled row showed earlier.
                                viewHolder.setText(R.id.tv_zztime, reply == null ? "" : reply.getAdd_time());
                                viewHolder.setText(R.id.tv_zzreplay, reply == null ? "" : reply.getMsg());
                            } catch (Exception e) {

                            }

                        }
                    };
                    listView.setAdapter(childadapter);

                }
            });
            springview.setListener(new SpringView.OnFreshListener() {
                // Refresh is empty. The list is fetched only by initdata and by pulling up.
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadmore() {
                    // The page is raised before fetching; onError rolls it back.
                    page++;
                    getdata();

                }
            });

        }
    }

    @Override
    public void initdata() throws Exception {
        if (!TextUtils.isEmpty(App.getInstance().token)) {
            getdata();
        }
    }

    /**
     * Posts only the page number; donet is called here with the endpoint alone.
     */
    private void getdata() {

        ((PostRequest) Donet.getInstance().donet(Api.MYPINGLUN)
                .params("page", page + "")
        )
                .execute(new JsonCallBack<BaseBean<PinglunBean>>() {
                    @Override
                    public void onSuccess(BaseBean<PinglunBean> pinglunBeanBaseBean, Call call, Response response) {
                        super.onSuccess(pinglunBeanBaseBean, call, response);
                        if (pinglunBeanBaseBean != null) {
                            Log.i(TAG, "onSuccess: " + pinglunBeanBaseBean.toString());
                            int status = pinglunBeanBaseBean.getStatus();
                            if (status == 1) {
                                List<PinglunBean> data = pinglunBeanBaseBean.getData();
                                if (data != null && data.size() > 0) {
                                    // The first page replaces the list; later pages are appended
                                    // to it.
                                    if (page == 1) {
                                        datas.clear();
                                    }
                                    datas.addAll(data);
                                    adapter.notifyDataSetChanged();
                                    springview.onFinishFreshAndLoad();
                                } else {
                                    springview.onFinishFreshAndLoad();
                                    if (page != 1) {
                                        showToast("已加载完所有评论");
                                    }else{
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                    springview.setEnable(false);
                                }
                            } else {
                                // A status other than 1 is treated as the end of the list: it
                                // toasts only past page 1 and, unlike an empty page 1, does not
                                // show the no-data view.
                                springview.onFinishFreshAndLoad();
                                if (page != 1) {
                                    showToast("已加载完所有评论");
                                }
                                springview.setEnable(false);
                            }


                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Undoes onLoadmore's increment. For example, if page 2 fails, page
                        // returns to 1 and the next pull asks for 2 again.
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
