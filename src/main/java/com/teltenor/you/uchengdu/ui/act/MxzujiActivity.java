/*
 * Shows a visit ranking from Api.MXZUJIPAIHANG. The first three entries fill a three-slot podium,
 * later ones fill a numbered list, and a list header shows the current member or a not-signed-in
 * notice. initview inflates the header and attaches the adapter over datas and the load-more
 * listener. initdata posts the current page, and its reply fills the header, the podium on page 1
 * and the list, then advances page. Tapping the header, a podium slot or a row opens
 * MxzujiListAcitvity with that entry, or the login screen when no token is held. The reply writes
 * into header views created in initview, so initview has to run before any reply arrives.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.teltenor.you.uchengdu.bean.MmberBean;
import com.teltenor.you.uchengdu.bean.MxPhBean;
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

public class MxzujiActivity extends BaseActivity {

    private static final String TAG = "MxzujiActivity";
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
    /**
     * Podium views: slot 2 shows the top entry, slot 1 the second and slot 3 the third, as
     * initdata assigns them.
     */
    @BindView(R.id.img01)
    CircleImageView img01;
    @BindView(R.id.tv_name1)
    TextView tvName1;
    @BindView(R.id.tv_nums1)
    TextView tvNums1;
    @BindView(R.id.layout01)
    RelativeLayout layout01;
    @BindView(R.id.img02)
    CircleImageView img02;
    @BindView(R.id.tv_name2)
    TextView tvName2;
    @BindView(R.id.tv_nums2)
    TextView tvNums2;
    @BindView(R.id.layout02)
    RelativeLayout layout02;
    @BindView(R.id.img03)
    CircleImageView img03;
    @BindView(R.id.tv_name3)
    TextView tvName3;
    @BindView(R.id.tv_nums3)
    TextView tvNums3;
    @BindView(R.id.layout03)
    RelativeLayout layout03;
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.springview)
    SpringView springview;
    /**
     * datas holds only ranks 4 and below, because the top three live in the podium fields instead.
     */
    CommonAdapter<MxPhBean> adapter;
    List<MxPhBean> datas=new ArrayList<>();
    /**
     * The 1-based page to request next. It rises only after a reply with rows, so a failed, empty
     * or non-1 reply leaves it unchanged and the next load-more asks for the same page.
     */
    int page=1;

    /**
     * These header views are found in the inflated header rather than bound by ButterKnife, so
     * they stay null until initview runs.
     */
    private CircleImageView myIcon;
    private TextView tvMyname;
    private MxPhBean mxPhBean1,mxPhBean2,mxPhBean3;
    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_mxzuji;
    }

    @Override
    public void initview() throws Exception {
        preTvTitle.setText("美学足迹");
        right.setVisibility(View.GONE);
        // The inflated view is added as a list header, so it scrolls with the rows and comes
        // before all adapter rows.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_mxph_header, null);
        myIcon = (CircleImageView) inflate.findViewById(R.id.img_icon);
        tvMyname = (TextView) inflate.findViewById(R.id.tv_myname);
        listview.addHeaderView(inflate);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的信息
                if (TextUtils.isEmpty(App.getInstance().token)){
                    //登陆
                    Bundle bundle=new Bundle();
                    // With no token, opens LoginActivity with type 12 and closes this screen. With
                    // a token, hands over memberData from the latest reply.
                    bundle.putInt("type",12);
                    startActivity(LoginActivity.class,bundle);
                    MxzujiActivity.this.finish();
                }else {
                    Bundle bundle=new Bundle();
                    // memberData stays null until a status-1 reply has arrived.
                    bundle.putSerializable("mydata",memberData);
                    startActivity(MxzujiListAcitvity.class,bundle);
                }
            }
        });
        listview.setAdapter(adapter=new CommonAdapter<MxPhBean>(this,R.layout.item_mxph_layout,datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final MxPhBean item, int position) {
               // An exception while binding a row is logged and swallowed, so the list keeps
               // drawing; that row may be left partly filled.
               try {
                   CircleImageView img=viewHolder.getView(R.id.img_icon);
                   glideimg(item.getHead_img(),img);
                   viewHolder.setText(R.id.tv_myname,item.getNick_name());
                   // The rank is position + 4 because the top three sit on the podium. A 10-row
                   // page 1 leaves ranks 4 to 10 at positions 0 to 6, and the first row of page 2
                   // lands at position 7, which shows rank 11.
                   viewHolder.setText(R.id.tv_number,""+(position+4));
                   viewHolder.setText(R.id.tv_nums,item.getVisit());
                   viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Bundle bundle=new Bundle();
                           bundle.putSerializable("data", item);
                           startActivity(MxzujiListAcitvity.class,bundle);
                       }
                   });
               }catch (Exception e){
                   Log.i(TAG, "convert: ",e);
               }
            }
        });

        springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down only closes the indicator; nothing is reloaded.
                springview.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadmore() {
                try {
                    // Load-more reuses initdata to fetch the current page. Its checked Exception
                    // is caught here because the listener method cannot throw it.
                    initdata();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        datas.clear();
    }

    @Override
    public void initdata() throws Exception {
        // Posts page as a string form parameter to Api.MXZUJIPAIHANG.
        PostRequest<BaseBean<MxPhBean>> postRequest= (PostRequest<BaseBean<MxPhBean>>) Donet.getInstance().donet(Api.MXZUJIPAIHANG,this).params("page",""+page);
        postRequest.execute(new JsonCallBack<BaseBean<MxPhBean>>() {
            @Override
            public void onSuccess(BaseBean<MxPhBean> mxPhBeanBaseBean, Call call, Response response) {
                super.onSuccess(mxPhBeanBaseBean, call, response);
                if (mxPhBeanBaseBean!=null&&mxPhBeanBaseBean.getStatus()==1){
                    Log.i(TAG, "onSuccess: 美学排行"+mxPhBeanBaseBean.toString());
                    List<MxPhBean> data=mxPhBeanBaseBean.getData();
                    // memberData is replaced on every status-1 reply, even with null, which puts
                    // the header in the not-signed-in state.
                    memberData=mxPhBeanBaseBean.getMemberData();
                    if (memberData!=null){
                        tvMyname.setText(memberData.getNick_name());
                        glideimg(memberData.getHead_img(),myIcon);

                    }else {
                        tvMyname.setText("您还未登录");
                        myIcon.setVisibility(View.GONE);
                        tvMyname.setTextColor(getResources().getColor(R.color.gray04));
                    }

                    try {
                        if (data!=null&&data.size()>0){
                            // Page 1 may hold fewer than three rows; podium slots without an
                            // entry are left unfilled.
                            if (page==1){
                                mxPhBean2=data.get(0);
                                mxPhBean1=data.size()>1?data.get(1):null;
                                mxPhBean3=data.size()>2?data.get(2):null;

                                glideimg(mxPhBean2.getHead_img(),img02);
                                if (mxPhBean1!=null) glideimg(mxPhBean1.getHead_img(),img01);
                                if (mxPhBean3!=null) glideimg(mxPhBean3.getHead_img(),img03);

                                if (mxPhBean1!=null) tvName1.setText(mxPhBean1.getNick_name());
                                tvName2.setText(mxPhBean2.getNick_name());
                                if (mxPhBean3!=null) tvName3.setText(mxPhBean3.getNick_name());

                                if (mxPhBean1!=null) tvNums1.setText(mxPhBean1.getVisit());
                                tvNums2.setText(mxPhBean2.getVisit());
                                if (mxPhBean3!=null) tvNums3.setText(mxPhBean3.getVisit());

                            }

                            // Page 1 skips its first three rows, which are already on the podium;
                            // later pages append every row. A 2-row page 1 adds nothing to the
                            // list, while a 5-row page 1 adds its rows at indexes 3 and 4.
                            for (int i=0;i<data.size();i++){
                                if (page>1){
                                    datas.add(data.get(i));
                                }else {
                                    if (i>=3){
                                        datas.add(data.get(i));
                                    }
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // page advances only here, after a reply that contained rows.
                            page++;
                        }else {
                            // An empty page shows an all-loaded toast and disables the spring
                            // view, which ends further load-more.
                            showToast("排行榜已全部加载");
                            springview.setEnable(false);
                        }
                    }catch (Exception e){
                        // If an exception is thrown before the increment, it is logged and page
                        // stays where it was.
                        Log.i(TAG, "onSuccess: ",e);
                    }

                }
                // Runs for every reply, including a non-1 status, so the loading state always
                // closes.
                springview.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // page was never advanced for this request, so the next load-more asks for the
                // same page again.
                springview.onFinishFreshAndLoad();
            }
        });
    }
    /**
     * The current member from the ranking reply. The header shows it and the header click hands it
     * to MxzujiListAcitvity.
     */
    private MmberBean memberData;
    /**
     * layout01 to layout03 carry mxPhBean1 to mxPhBean3, which stay null until page 1 fills their slot.
     */
    @OnClick({R.id.img_back,R.id.layout01, R.id.layout02, R.id.layout03})
    public void onViewClicked(View view) {



        // Each podium slot hands its bean over under the data key, the same key the list rows use.
        switch (view.getId()) {
            case R.id.layout01:
                Bundle bundle1=new Bundle();
                bundle1.putSerializable("data", mxPhBean1);
                startActivity(MxzujiListAcitvity.class,bundle1);
                break;
            case R.id.layout02:
                Bundle bundle2=new Bundle();
                bundle2.putSerializable("data", mxPhBean2);
                startActivity(MxzujiListAcitvity.class,bundle2);
                break;
            case R.id.layout03:
                Bundle bundle3=new Bundle();
                bundle3.putSerializable("data", mxPhBean3);
                startActivity(MxzujiListAcitvity.class,bundle3);
                break;

            case R.id.img_back:
                this.finish();
                break;
        }
    }
}
