/*
 * Shows a paged list of calendar entries fetched from Api.NEWLISTS, where each row opens a detail
 * page. initview sets up the title bar, the load-more listener, the adapter over the shared datas
 * list, and a scroll listener that toggles the back-to-today label. initdata requests the first
 * page. Each load-more raises page and calls getdatas, whose reply appends rows to datas and
 * notifies the adapter, or turns off loading once a page comes back empty. The page counter and
 * datas are shared by the listener, the request callback and the adapter.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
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
import com.teltenor.you.uchengdu.bean.MxriliBean;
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

//美学日历
public class MeixueRiliActivity extends BaseActivity {

    /**
     * Log tag, used by the scroll listener.
     */
    private static final String TAG = "MeixueRiliActivity";
    /**
     * ButterKnife assigns these views from the activity layout; clicks on tv_backto and img_back
     * reach onViewClicked.
     */
    @BindView(R.id.tv_backto)
    TextView tvBackto;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.pringview)
    SpringView pringview;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    /**
     * The 1-based page number sent as the page form parameter. getdatas reads it, load-more raises
     * it and a failed request lowers it again.
     */
    int page=1;
    /**
     * datas backs this adapter, so any change to datas has to be followed by notifyDataSetChanged,
     * as getdatas does.
     */
    CommonAdapter<MxriliBean> adapter;
    List<MxriliBean> datas=new ArrayList<>();
    @Override
    public int getContentViewId() {
        return R.layout.activity_meixue_rili;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() {
        tvBackto.setText("回到\n今天");
        preTvTitle.setText("成都美学日历");
        // The right-hand title icon is hidden on this screen.
        right.setVisibility(View.GONE);

        // Pull-down refresh has no action here, so the list only grows through load-more.
        pringview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // The page is advanced before the request and rolled back if the request fails.
                page++;
                getdatas();
            }
        });

        // Fills each row with the image from img_url, the title, the description and the two
        // push-time strings in tv_day and tv_yue.
        adapter= new CommonAdapter<MxriliBean>(this,R.layout.item_meixuerili_layout,datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final MxriliBean item, int position) {

                ImageView imageView=viewHolder.getView(R.id.imgview);
                glideimg(item.getImg_url(),imageView);
                viewHolder.setText(R.id.tv_title,item.getTitle());
                viewHolder.setText(R.id.tv_content,item.getDesc());
                viewHolder.setText(R.id.tv_day,item.getPush_time_str1());
                viewHolder.setText(R.id.tv_yue,item.getPush_time_str2());
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle bundle=new Bundle();
                        bundle.putString("title",item.getTitle());
                        // The token parameter is added only when a non-empty token is held.
                        // Without one, the URL carries just id, lat and lng after Api.XIANGQING.
                        if (TextUtils.isEmpty(App.getInstance().token)){
                            bundle.putString("url",Api.XIANGQING+"&id="+item.getId()+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                        }else {
                            bundle.putString("url",Api.XIANGQING+"&id="+item.getId()+"&token="+App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                        }

                        bundle.putString("desc",item.getDesc());
                        bundle.putString("imgurl",item.getImg_url());
                        // BannerDetailActivity receives the title, url, desc and imgurl keys built
                        // above.
                        startActivity(BannerDetailActivity.class,bundle);
                    }
                });
            }
        };
        listview.setAdapter(adapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "onScroll: "+firstVisibleItem);
                // The label appears once row 2 is the first visible row and hides only at row 0.
                // At row 1 it keeps its last state, so scrolling from 2 back to 1 leaves it
                // visible and reaching 0 hides it.
                if (firstVisibleItem>=2){
                    tvBackto.setVisibility(View.VISIBLE);
                }else if (firstVisibleItem==0){
                    tvBackto.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initdata() {
        // The first load uses page 1, since load-more has not raised it yet.
        getdatas();
    }

    /**
     * Fetches the current page and appends it. An empty or null data list disables the spring
     * view, so load-more stops for good; a non-1 status leaves the list unchanged. The loading
     * state is closed on every reply and on errors.
     */
    private void getdatas() {
        // Posts page as a string form parameter to Api.NEWLISTS.
        PostRequest<BaseBean<MxriliBean>>postRequest= (PostRequest<BaseBean<MxriliBean>>) Donet.getInstance().donet(Api.NEWLISTS,this).params("page",""+page);
        postRequest.execute(new JsonCallBack<BaseBean<MxriliBean>>() {
            @Override
            public void onSuccess(BaseBean<MxriliBean> mxriliBeanBaseBean, Call call, Response response) {
                super.onSuccess(mxriliBeanBaseBean, call, response);
                // When status is not 1, page keeps the value load-more gave it, so the next
                // load-more asks for the page after that one.
                if (mxriliBeanBaseBean!=null&&mxriliBeanBaseBean.getStatus()==1){

                    List<MxriliBean> data=mxriliBeanBaseBean.getData();
                    if (data!=null&&data.size()>0){
                        datas.addAll(data);
                        adapter.notifyDataSetChanged();
                    }else {
                        pringview.setEnable(false);
                    }

                }
                // Closing the loading state here lets the spring view be pulled again whether or
                // not rows were added.
                pringview.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // If the first request fails, page drops to 0. The next load-more raises it back
                // to 1 and so retries the first page.
                page--;
                pringview.onFinishFreshAndLoad();
            }
        });
    }

    @OnClick({R.id.tv_backto, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_backto:
                // Jumps to the first row; onScroll then sees row 0 and hides the label.
                listview.setSelection(0);
                break;
            case R.id.img_back:
                this.finish();
                break;
        }
    }
}
