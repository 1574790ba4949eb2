/*
 * Shows a paged list of place entries fetched from a configurable endpoint, with pull-to-refresh
 * and load-more driven by SpringView. setType supplies the endpoint, list type and id and starts
 * the first request. getdata sends the current page, and its success handler clears the list (page
 * 1) or appends to it before advancing page. The row binder reads type to pick what the third text
 * line shows. Tapping a row opens BannerDetailActivity with a detail URL built from the entry id,
 * the user's location and, when logged in, the token.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseFragment;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.ShuXiangBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.act.BannerDetailActivity;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FxshuyuanFragment extends BaseFragment {
    private static final String TAG = "FxshuyuanFragment";
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.tv_nodata)
    TextView tvNodata;
    @BindView(R.id.springview)
    SpringView springview;
    Unbinder unbinder;
    /**
     * Sent as the "type" request parameter and read by every row bind, so it must be non-null
     * before the list draws any row.
     */
    private String type;
    /**
     * Endpoint handed to Donet; setType must run before any request.
     */
    private String api;
    /**
     * Sent as "id"; while it is empty, onResume skips the reload, so nothing loads before setType
     * is called.
     */
    private String id;
    /**
     * Next page to request: refresh and onResume reset it to 1, and every successful response
     * advances it by one.
     */
    private int page=1;
    CommonAdapter<ShuXiangBean> adapter;
    /**
     * Backing list shared with the adapter: a page-1 response replaces its contents and later
     * pages append to it.
     */
    List<ShuXiangBean> datas=new ArrayList<>();

    /**
     * Stores the request settings and fetches immediately with whatever page currently holds.
     */
    public void setType(String type,String api,String id){
        this.type=type;
        this.api=api;
        this.id=id;
        getdata();
    }
    @Override
    public int getContentViewId() {
        return R.layout.item_layout_fx;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Each row binds one ShuXiangBean from datas into item_fujin_layout2.
        listview.setAdapter(adapter=new CommonAdapter<ShuXiangBean>(getContext(), R.layout.item_fujin_layout2,datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final ShuXiangBean item, int position) {
                ImageView imageView=viewHolder.getView(R.id.imgview);
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_content, item.getDesc());
                // For example, type "news" shows the push time, "hot" shows "浏览量:" plus the visit
                // count, and any other value shows "距离:" plus the distance.
                if(type.equals("news")){
                    viewHolder.setText(R.id.tv_juli, item.getPush_time());
                }else if(type.equals("hot")){
                    viewHolder.setText(R.id.tv_juli, "浏览量:"+item.getVisit());
                }else {
                    viewHolder.setText(R.id.tv_juli, "距离:"+item.getDistance());
                }

                viewHolder.setText(R.id.tv_addr, item.getScenic());
                glideimg2(item.getImg_url(),imageView);
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("title",item.getTitle());
                        // The detail URL always carries id, lat and lng; the token parameter is
                        // appended only when App holds a non-empty token.
                        if(TextUtils.isEmpty(App.getInstance().token)){
                            bundle.putString("url",Api.XIANGQING+"&id="+item.getId()+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                        }else {
                            bundle.putString("url",Api.XIANGQING+"&id="+item.getId()+"&token="+App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                        }

                        bundle.putString("desc",item.getDesc());
                        bundle.putString("imgurl",item.getImg_url());
                        startActivity(BannerDetailActivity.class,bundle);
                    }
                });
            }
        });
        springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear datas before adding, so refresh
                // replaces the list.
                page=1;
                getdata();
            }

            @Override
            public void onLoadmore() {
                // Uses the page the previous success already advanced, so this requests the next
                // page.
                getdata();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen reloads from page 1, but only once id has been set.
        page=1;
        if(!TextUtils.isEmpty(id)){
            getdata();
        }
    }

    private void getdata() {
        // page is sent as a string; lat and lng come from App's stored location.
        Donet.getInstance().donet(api).params("id",id).params("type",type).params("page",""+page).params("lat", App.getInstance().lat).params("lng",App.getInstance().lnt)
                .execute(new JsonCallBack<BaseBean<ShuXiangBean>>() {
            @Override
            public void onSuccess(BaseBean<ShuXiangBean> shuXiangBeanBaseBean, Call call, Response response) {
                super.onSuccess(shuXiangBeanBaseBean, call, response);
                Log.i(TAG, "onSuccess: "+shuXiangBeanBaseBean.toString());
                if(shuXiangBeanBaseBean!=null){
                    if(shuXiangBeanBaseBean.getStatus()==1){
                        List<ShuXiangBean> data=shuXiangBeanBaseBean.getData();
                        if(data!=null&&data.size()>0){
                            // Page 1 starts a fresh list and re-enables SpringView in case an
                            // earlier empty response disabled it.
                            if(page==1){
                                datas.clear();
                                if(springview!=null){
                                    springview.setEnable(true);
                                }
                            }
                            datas.addAll(data);
                            if(tvNodata!=null){
                                tvNodata.setVisibility(View.GONE);
                            }
                        }else {
                            // An empty first page shows the no-data label, while an empty later
                            // page only shows the toast that everything is loaded.
                            if(page==1){
                                if(tvNodata!=null){
                                    tvNodata.setVisibility(View.VISIBLE);
                                }
                            }else {
                                showToast("已加载完所有数据",2000);
                            }

                            if(springview!=null){
                                // SpringView is disabled here and turned back on when page 1
                                // returns data again, for example on the reload in onResume.
                                springview.setEnable(false);
                            }

                        }
                    }else {
                        // A status other than 1 keeps the current list and only shows a failure
                        // toast.
                        showToast("数据请求失败",2000);
                    }
                }
                // The page advances after every success, including failed status and empty data;
                // e.g. a page-1 load leaves page at 2, so the next load-more asks for 2.
                page++;
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
               if(page==1&&listview!=null){
                   listview.setSelection(0);
               }

                if(springview!=null){
                    // Stops both the refresh and the load-more indicators, whichever started this
                    // request.
                    springview.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On error, page and datas stay unchanged, so pulling again retries the same page.
                super.onError(call, response, e);
                if(springview!=null){
                    springview.onFinishFreshAndLoad();
                }

            }
        });
    }



}
