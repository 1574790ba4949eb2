/*
 * Favourites screen: it loads the user's saved items into a grid, lets the user tick items and
 * post their scenic ids to build a custom route, and in edit mode turns each item's corner icon
 * into a delete button. The bianji flag, switched by the title's right-hand text, is read by the
 * adapter on every rebind, so flipping it and calling notifyDataSetChanged moves all rows between
 * modes. Selection is stored in each ShowcangBean's chose flag and gathered from datas when the
 * route button is pressed. A route reply with status 1 opens XyqingdanAcitivity2 with the returned
 * id and type "2".
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.ShowcangBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.lzy.okgo.request.PostRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 我的收藏
* */
public class ShoucangActivity extends BaseActivity {

    private static final String TAG = "ShoucangActivity";

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.tv_nodata)
    TextView nodata;
    @BindView(R.id.tv_shengcheng)
    TextView tvShengcheng;

    /**
     * Read inside the adapter's convert, so a change takes effect only after notifyDataSetChanged
     * rebinds the rows.
     */
    boolean bianji = false;//false不是编辑状态
    CommonAdapter<ShowcangBean> adapter;
    /**
     * Shared with the adapter; filled by initdata and shrunk by successful deletes.
     */
    List<ShowcangBean> datas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_shoucang;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() throws Exception {
        right.setVisibility(View.GONE);
        preTvTitle.setText("我的收藏");
        tvRight1.setText("编辑");
//        数据
        gridview.setAdapter(adapter = new CommonAdapter<ShowcangBean>(this, R.layout.item_shoucang_layout, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final ShowcangBean item, final int position) {
                RelativeLayout boot = (RelativeLayout) viewHolder.getView(R.id.boot);
                ImageView imgview = (ImageView) viewHolder.getView(R.id.imgview);

                ImageView imgchose=(ImageView)viewHolder.getView(R.id.img_chose);
                viewHolder.setText(R.id.tv_name, item.getTitle());

//                设置宽度 屏幕宽度减去两边40后三等分
                int w = (ScreenUtil.getScreenWidth(getApplicationContext()) -
                        ScreenUtil.dp2px(40)) / 3;
                AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) boot.getLayoutParams();
                // A recycled cell already has params, which are changed in place; new params are
                // created only when none exist yet.
                if (layoutParams == null) {
                    layoutParams = new AbsListView.LayoutParams(w, AbsListView.LayoutParams.WRAP_CONTENT);
                    boot.setLayoutParams(layoutParams);
                } else {
                    layoutParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = w;
                }

                glideimg2(item.getImg_url(),imgview);
                // The flag is captured at bind time; the tap handler below flips this captured
                // value, and the rebind that follows captures the new one.
                final boolean chose = item.isChose();
                if (bianji) {//编辑状态
                    imgchose.setImageResource(R.mipmap.scsc);
                    imgchose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the favourite's rid as "id"; the row stays in the grid unless
                            // the reply has status 1.
                            PostRequest donet = Donet.getInstance().donet(Api.DELETESHOUCANG);
                            // The bound item itself is used, so each reply removes its own row
                            // whatever order the replies arrive in.
                            donet.params("id",item.getRid());
                            donet.execute(new JsonCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean bean, Call call, Response response) {
                                    super.onSuccess(bean, call, response);
                                    Log.i(TAG, "onSuccess: "+bean.toString());
                                    if(bean!=null&&bean.getStatus()==1){
                                        // Removes the first element of datas equal to this item
                                        // and refreshes the grid.
                                        datas.remove(item);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }else {//正常状态
                    // 复用的条目可能还带着编辑状态的删除监听
                    imgchose.setOnClickListener(null);
                    // Android's setOnClickListener marks a view clickable even when given null, so
                    // clickability is switched off afterwards.
                    imgchose.setClickable(false);
                    // In normal mode the icon only reflects whether the item is ticked for the
                    // route.
                    if(chose){
                        imgchose.setImageResource(R.mipmap.scxz);
                    }else {
                        imgchose.setImageResource(R.mipmap.scxz_n);
                    }
                }
                // The whole cell toggles selection in both modes; in edit mode the icon keeps the
                // delete image, so the change shows only after leaving edit mode.
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setChose(!chose);
                        notifyDataSetChanged();
                    }
                });
            }
        });

    }

    @Override
    public void initdata() throws Exception {
        // Replaces datas only when the reply has status 1 and a non-empty list; the no-data text
        // is shown only when the status is not 1.
        Donet.getInstance().donet(Api.SHOWCANGLIST).execute(new JsonCallBack<BaseBean<ShowcangBean>>() {
            @Override
            public void onSuccess(BaseBean<ShowcangBean> bean, Call call, Response response) {
                super.onSuccess(bean, call, response);
                Log.i(TAG, "onSuccess: 收藏"+bean.toString());
                if(bean!=null&&bean.getStatus()==1){
                    List<ShowcangBean> data=bean.getData();
                    if(data!=null&&data.size()>0){
                        datas.clear();
                        datas.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick({R.id.tv_shengcheng, R.id.img_back, R.id.tv_right1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_shengcheng://生成路线
                // Collects the scenic ids of the ticked items; pressing with none ticked shows a
                // toast instead of sending a request.
                if(datas.size()>0){
                    List<String> ids=new ArrayList<>();
                    for (int i=0;i<datas.size();i++){
                        if(datas.get(i).isChose()){
                            ids.add(datas.get(i).getScenic_id());
                        }
                    }
                    if(ids.size()==0){
                        showToast("请至少选择一条收藏信息");
                    }else {
//                        生成路线网络请求
                        showProgress("正在生成自定义路线");
                        PostRequest donet = Donet.getInstance().donet(Api.SHOUCANGSHEGNCHENG);
                        for (int i=0;i<ids.size();i++){
                            // Passing false adds each id under the same "ids[]" key instead of
                            // replacing the previous one, so three ticked items send three values.
                            donet.params("ids[]",ids.get(i),false);
                        }
                        donet.execute(new JsonCallBack<BaseBean2>() {

                            @Override
                            public void onSuccess(BaseBean2 bean, Call call, Response response) {
                                super.onSuccess(bean, call, response);
                                hideProgress();
                                if(bean!=null){
                                    Log.i(TAG, "onSuccess: "+bean.toString());
                                    if(bean.getStatus()==1){
                                        // The returned route id and type "2" are handed to the
                                        // next screen; a non-1 status shows the server's message.
                                        String id = bean.getId();
                                        Bundle bundle=new Bundle();
                                        bundle.putString("id",id);
                                        bundle.putString("type","2");
                                        startActivity(XyqingdanAcitivity2.class,bundle);
                                    }else {
                                        showToast(bean.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                hideProgress();
                            }
                        });
                    }

                }else {
                    showToast("没有可选的条目");
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right1:
                // Switches between edit and normal mode, swapping the label text, then rebinds
                // every row so each icon and its click behaviour follow the new mode.
                if(!bianji){
                    tvRight1.setText("取消");
                    bianji=true;
                }else {
                    tvRight1.setText("编辑");
                    bianji=false;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
