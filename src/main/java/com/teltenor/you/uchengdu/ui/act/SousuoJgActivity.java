/*
 * Shows search results for the keyword in the "key" intent extra, starting from a SousuoJgBean
 * passed as the "data" extra. initdata fills a ListView header with lifeway, scenic category and
 * map banner sections and seeds the news list. Each section is shown only when its count string is
 * non-empty and not "0". Pulling up on the SpringView calls getnews, which posts the keyword and
 * the shared page counter to Api.SSJIEGOU and appends any news it gets back. initdata uses the
 * header views and the adapter created in initview, so initview must run first.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.SousuoJgBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.adapter.JieguoLxAdapter;
import com.teltenor.you.uchengdu.ui.adapter.JieguoshAdapter;
import com.teltenor.you.uchengdu.utils.GlideRound;
import com.teltenor.you.uchengdu.view.PartColorTextView;
import com.liaoinstan.springview.widget.SpringView;
import com.lzy.okgo.request.PostRequest;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SousuoJgActivity extends BaseActivity {
    private static final String TAG = "SousuoJgActivity";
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
    @BindView(R.id.jiegoulistview)
    ListView jiegoulistview;
    @BindView(R.id.springview)
    SpringView springView;
    /**
     * Search keyword from the intent, or null if the extra is missing; it is shown in the header,
     * used to highlight matches in each news row and sent with every load-more request.
     */
    private String key;
    /**
     * The header views from here down are looked up by hand from layout_jg_header in initview,
     * because they live in the list header rather than in the content view ButterKnife binds.
     */
    TextView tvKey;
    LinearLayout dituLayout;
    LinearLayout leixinLayout;
    LinearLayout leixin;
    private RecyclerView shenghuolist;
    private LinearLayout shenghuoLaout;
    private SousuoJgBean sousuoJgBean;
    MZBannerView ditubanner;
    CommonAdapter<SousuoJgBean.NewsBean> adapter;
    /**
     * Backing list shared with the adapter; initdata and getnews only append to it and then notify
     * the adapter.
     */
    List<SousuoJgBean.NewsBean> newsdatas = new ArrayList<>();
    TextView tvNojg;
    View leixingView;
    View jieguoview;
    RecyclerView leixinlist;

    @Override
    public int getContentViewId() {
        return R.layout.activity_sousuo_jg;
    }

    @Override
    public void initview() {
        preTvTitle.setText("搜索结果");
        right.setVisibility(View.GONE);
        key = getIntent().getStringExtra("key");
        // The header is inflated without a parent and added before setAdapter near the end of this
        // method; older Android ListView versions reject headers added after an adapter is set.
        View headerview = LayoutInflater.from(this).inflate(R.layout.layout_jg_header, null);
        jiegoulistview.addHeaderView(headerview);
        tvKey = (TextView) headerview.findViewById(R.id.tv_key);
        dituLayout = (LinearLayout) headerview.findViewById(R.id.ditu_layout);
        leixinLayout = (LinearLayout) headerview.findViewById(R.id.leixin_layout);
        leixinlist = (RecyclerView) headerview.findViewById(R.id.leixinlist);
        leixin = (LinearLayout) headerview.findViewById(R.id.leixin);
        jieguoview = headerview.findViewById(R.id.jiegouview);
        shenghuolist = (RecyclerView)
                headerview.findViewById(R.id.shenghuolist);
        shenghuoLaout = (LinearLayout) headerview.findViewById(R.id.shenghuofangshi);
        ditubanner = (MZBannerView) headerview.findViewById(R.id.ditubanner);
        tvNojg = (TextView) headerview.findViewById(R.id.tv_nojg);
        leixingView = headerview.findViewById(R.id.leixingview);
        if (key != null) {
            tvKey.setText(key);
        }

        // Pull-to-refresh does nothing here; only load-more is wired, and it fetches the next page
        // through getnews.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                getnews();

            }
        });
        // Each row shows title, desc and scenic text highlighted against the keyword, and the push
        // time; a field that is empty is cleared to blank text. Binding runs inside a try whose
        // catch does nothing, so an exception stops binding that row without reaching the
        // ListView.
        adapter = new CommonAdapter<SousuoJgBean.NewsBean>(SousuoJgActivity.this, R.layout.item_news_layout, newsdatas) {
            @Override
            protected void convert(ViewHolder holder, final SousuoJgBean.NewsBean item, int position) {
                try {
                    PartColorTextView tvtitle = holder.getView(R.id.tv_title);
                    String title = item.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // The keyword and two colours go to PartColorTextView.setPartText; title,
                        // desc and scenic use title_color, gray08 and gray10 respectively as the
                        // first colour, each with nomal_color as the second.
                        tvtitle.setPartText(title, key, getResources().getColor(R.color.title_color), getResources().getColor(R.color.nomal_color));
                    } else {
                        tvtitle.setText("");
                    }

                    PartColorTextView tvcontent = holder.getView(R.id.tv_content);
                    String desc = item.getDesc();
                    if (!TextUtils.isEmpty(desc)) {
                        tvcontent.setPartText(desc, key, getResources().getColor(R.color.gray08), getResources().getColor(R.color.nomal_color));
                    } else {
                        tvcontent.setText("");
                    }

                    PartColorTextView tvaddr = holder.getView(R.id.tv_addr);
                    // tv_addr is filled from the item's scenic value.
                    String web_url = item.getScenic() ;
                    if (!TextUtils.isEmpty(web_url)) {
                        tvaddr.setPartText(web_url,key, getResources().getColor(R.color.gray10), getResources().getColor(R.color.nomal_color));
                    } else {
                        tvaddr.setText("");
                    }

                    holder.setText(R.id.tv_time, item.getPush_time());
                    holder.setOnClickListener(R.id.root, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", item.getTitle());
                            // The detail URL appends id, then token only when the app holds one,
                            // then lat and lng, with lng taken from App's lnt field; for example
                            // id 7 with token "abc" gives XIANGQING +
                            // "&id=7&token=abc&lat=…&lng=…".
                            if (TextUtils.isEmpty(App.getInstance().token)) {
                                bundle.putString("url", Api.XIANGQING+"&id="+item.getId()+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                            } else {
                                bundle.putString("url", Api.XIANGQING+"&id="+item.getId()+"&token="+App.getInstance().token+"&lat="+App.getInstance().lat+"&lng="+App.getInstance().lnt);
                            }
                            bundle.putString("desc", item.getDesc());
                            bundle.putString("imgurl", "");
                            startActivity(BannerDetailActivity.class,bundle);
                        }
                    });
                } catch (Exception e) {

                }

            }
        };
        jiegoulistview.setAdapter(adapter);

    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    // The first page of results arrives with the intent data
    int page = 2;

    private void getnews() {
        // donet is given this activity and returns a request that is cast to PostRequest; keyword
        // is sent as given, even when key is null.
        PostRequest postRequest = (PostRequest) Donet.getInstance()
                .donet(Api.SSJIEGOU, this)
                .params("keyword", key)
                .params("page", "" + page);
        postRequest.execute(new JsonCallBack<BaseBean2<SousuoJgBean>>() {
            @Override
            public void onSuccess(BaseBean2<SousuoJgBean> baseBean, Call call, Response response) {
                super.onSuccess(baseBean, call, response);
                Log.i(TAG, "onSuccess: " + baseBean);
                hideProgress();
                // Only status 1 with non-null data is used; any other reply leaves the list and
                // page as they were, but still reaches onFinishFreshAndLoad below.
                if (baseBean != null && baseBean.getStatus() == 1) {
                    SousuoJgBean data = baseBean.getData();
                    if (data != null) {
                        List<SousuoJgBean.NewsBean> news1 = data.getNews();
                        if (news1 != null && news1.size() > 0) {
                            newsdatas.addAll(news1);
                            adapter.notifyDataSetChanged();
                            page++;
                        } else {
                            // An empty page means no more results, so the SpringView is disabled
                            // to stop further load-more requests and a toast is shown.
                            springView.setEnable(false);
                            showToast("已加载所有结果");
                        }
                    }

                }
                // Called on every success path, and in onError below, so the SpringView's loading
                // state always ends.
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                springView.onFinishFreshAndLoad();
            }
        });

    }

    @Override
    public void initdata() {
        // A missing "data" extra falls through to notips, the same as a total count of 0.
        sousuoJgBean = (SousuoJgBean) getIntent().getSerializableExtra("data");
        Log.i(TAG, "initdata: " + sousuoJgBean);
        if (sousuoJgBean != null) {
            int count = sousuoJgBean.getCount();
            String news_count = sousuoJgBean.getNews_count();
            String scenic_cates_count = sousuoJgBean.getScenic_cates_count();
            String map_count = sousuoJgBean.getMap_count();
            String lifeway_count = sousuoJgBean.getLifeway_count();
            if (count == 0) {
                notips();
            } else {
                tvNojg.setVisibility(View.GONE);
                // The per-section counts are strings; a section is shown only when its count is
                // non-null, non-empty and not exactly "0", so "3" shows it and "" hides it.
                if (!TextUtils.isEmpty(news_count)&&!news_count.equals("0")){
                    jiegoulistview.setVisibility(View.VISIBLE);
                    List<SousuoJgBean.NewsBean> news = sousuoJgBean.getNews();
                    if (news != null && news.size() > 0) {
                        newsdatas.addAll(news);
                        adapter.notifyDataSetChanged();
                    }
                }

                // The lifeway row is a horizontal RecyclerView; a tap opens FxShudianActivity with
                // the item's title, id and type "2".
                if (!TextUtils.isEmpty(lifeway_count)&&!lifeway_count.equals("0")) {
                    shenghuoLaout.setVisibility(View.VISIBLE);
                    final List<SousuoJgBean.LifeawayBean> lifeway = sousuoJgBean.getLifeway();
                    JieguoshAdapter jieguoLxAdapter = new JieguoshAdapter(this, lifeway);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    lm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    jieguoLxAdapter.setOnitemClicklisenler(new JieguoshAdapter.OnitemClicklisenler() {
                        @Override
                        public void onlclick(int position) {
                            // The handler indexes the same lifeway list the adapter was built
                            // from, so position maps straight to the tapped item.
                            SousuoJgBean.LifeawayBean scenicCatesBean = lifeway.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("name",scenicCatesBean.getTitle());
                            bundle.putString("id",scenicCatesBean.getId());
                            bundle.putString("type","2");
                            startActivity(FxShudianActivity.class,bundle);
                        }
                    });

                    shenghuolist.setLayoutManager(lm);
                    shenghuolist.setAdapter(jieguoLxAdapter);
                } else {
                    shenghuoLaout.setVisibility(View.GONE);
                }

                // The scenic category row works the same way as the lifeway row, but sends the
                // category's name, term_id and type "1" so FxShudianActivity can tell the two
                // sources apart.
                if (!TextUtils.isEmpty(scenic_cates_count)&&!scenic_cates_count.equals("0")) {
                    leixin.setVisibility(View.VISIBLE);
                   final List<SousuoJgBean.ScenicCatesBean> scenic_cates = sousuoJgBean.getScenic_cates();
                    JieguoLxAdapter jieguoLxAdapter = new JieguoLxAdapter(this, scenic_cates);
                    LinearLayoutManager lm = new LinearLayoutManager(this);
                    lm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    jieguoLxAdapter.setOnitemClicklisenler(new JieguoLxAdapter.OnitemClicklisenler() {
                        @Override
                        public void onlclick(int position) {
                            SousuoJgBean.ScenicCatesBean scenicCatesBean = scenic_cates.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("name",scenicCatesBean.getName());
                            bundle.putString("id",scenicCatesBean.getTerm_id());
                            bundle.putString("type","1");
                            startActivity(FxShudianActivity.class,bundle);
                        }
                    });

                    leixinlist.setLayoutManager(lm);
                    leixinlist.setAdapter(jieguoLxAdapter);
                } else {
                    leixin.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(map_count)&&!map_count.equals("0")) {
                    dituLayout.setVisibility(View.VISIBLE);
                    ditubanner.setVisibility(View.VISIBLE);
                    List<SousuoJgBean.MapBean> map = sousuoJgBean.getMap();
                    // With exactly one map page, looping is turned off; the page indicator is
                    // hidden in every case.
                    if (map.size() == 1) {
                        ditubanner.setCanLoop(false);
                    }
                    ditubanner.setIndicatorVisible(false);
                    // The banner asks the creator for a new DituHolder for each page it builds.
                    ditubanner.setPages(map, new MZHolderCreator() {
                        @Override
                        public MZViewHolder createViewHolder() {
                            return new DituHolder();
                        }
                    });
                } else {
                    dituLayout.setVisibility(View.GONE);
                    ditubanner.setVisibility(View.GONE);
                }
                // The divider below the header is decided only when the news list is visible: it
                // shows if either the type section or the map section is visible. For example,
                // list visible, type hidden and map visible shows it. When the list is not
                // visible, the divider keeps whatever visibility it already had.
                if (jiegoulistview.getVisibility()==View.VISIBLE){
                    if ((leixin.getVisibility()==View.VISIBLE)|(dituLayout.getVisibility()==View.VISIBLE)){
                        jieguoview.setVisibility(View.VISIBLE);
                    }else {
                        jieguoview.setVisibility(View.GONE);
                    }
                }

                // The divider between the type section and the map section is needed only when
                // both are visible.
                if (leixin.getVisibility() == View.VISIBLE && dituLayout.getVisibility() == View.VISIBLE) {
                    leixingView.setVisibility(View.VISIBLE);
                } else {
                    leixingView.setVisibility(View.GONE);
                }

            }
        } else {
            notips();
        }


    }

    /**
     * Shows the no-result text and hides the map banner, the type sections and the divider below
     * the header.
     */
    private void notips() {
        tvNojg.setVisibility(View.VISIBLE);
        ditubanner.setVisibility(View.GONE);
        dituLayout.setVisibility(View.GONE);
        leixinLayout.setVisibility(View.GONE);
        leixin.setVisibility(View.GONE);
        jieguoview.setVisibility(View.GONE);
    }

    /**
     * Banner page holder: createView inflates one map item and keeps its image and count views,
     * and onBind fills them for the given MapBean. A tap on the image opens MapActivity with the
     * map's term_id and name.
     */
    static class DituHolder implements MZViewHolder<SousuoJgBean.MapBean> {
        ImageView imageView;
        View view = null;
        TextView tvnums;

        @Override
        public View createView(Context context) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sousuojg_map_layout, null);
            imageView = (ImageView) view.findViewById(R.id.imgview);
            tvnums = (TextView) view.findViewById(R.id.tv_nums);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final SousuoJgBean.MapBean mapBean) {
            // Glide is given the application context, so the load is tied to the app rather than
            // this activity. A 10% thumbnail loads first. The image is centre-cropped and then
            // passed through GlideRound with 5, and the transformed result is what is cached on
            // disk.
            Glide.with(App.getInstance().getApplicationContext())
                    .load(mapBean.getImg_url())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CenterCrop(context),
                            new GlideRound(context.getApplicationContext(), 5)})
                    .dontAnimate()
                    .into(imageView);
            // The count label wraps the map's scenic count, e.g. 12 gives "热点12个".
            tvnums.setText("热点" + mapBean.getScenic_count() + "个");
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MapActivity.class);
                    intent.putExtra("id",mapBean.getTerm_id());
                    intent.putExtra("title",mapBean.getName());
                    context.startActivity(intent);
                }
            });
        }
    }

    @OnClick({R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:

                finish();
                break;
        }
    }
}
