/*
 * Runs the map tab: a banner carousel, a horizontal row of top-level categories and a grid of
 * sub-categories that loads page by page as the scroll view reaches its bottom. init wires the
 * adapters and listeners, then requests banners and top categories. The top-category response
 * selects its first entry as zijiid and triggers the first sub-category load. A category tap
 * resets page and isnull before reloading, and reaching the bottom increments page to append more.
 * A banner tap is sent through EventBus as code 2 with its position and handled on the main thread
 * to open MapActivity; a grid tap opens MapActivity directly.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseFragment;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.DituBannerBean;
import com.teltenor.you.uchengdu.bean.DituDingjiBean;
import com.teltenor.you.uchengdu.bean.DituzijiFenleiBean;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.act.MapActivity;
import com.teltenor.you.uchengdu.ui.act.SearchActivity;
import com.teltenor.you.uchengdu.ui.adapter.DituDjAdapter;
import com.teltenor.you.uchengdu.utils.GlideRound;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.view.MyGridView;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DituFragment extends BaseFragment {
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
    @BindView(R.id.viewpager)
    MZBannerView viewpager;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.gridview)
    MyGridView gridView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Replaced wholesale by getbanner; getEventBean indexes into it with the tapped banner
     * position.
     */
    List<DituBannerBean> banners = new ArrayList<>();
    List<DituDingjiBean> djdatas = new ArrayList<>();
    List<DituzijiFenleiBean> zjdatas = new ArrayList<>();
    DituDjAdapter dituDjAdapter;
    CommonAdapter<DituzijiFenleiBean> zjAdapter;
    /**
     * Top category id sent as "id" with each sub-category request; empty until getdingji picks the
     * first category or the user taps one.
     */
    String zijiid = "";
    /**
     * Page number sent with zijiid, starting at 1; page 1 replaces the grid and higher pages
     * append.
     */
    int page = 1;
    /**
     * Set once a page returns no items and blocks further scroll-triggered loads until a category
     * tap resets it.
     */
    boolean isnull;

    @Override
    public int getContentViewId() {
        return R.layout.frag_ditu;
    }

    /**
     * The API level requirement is for View.setOnScrollChangeListener, which exists only from
     * Android M.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void init(Bundle savedInstanceState) {
        // EventBus throws when an already registered subscriber registers again, so repeated init
        // calls are guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        imgBack.setVisibility(View.GONE);
        preTvTitle.setText("地图");

        dituDjAdapter = new DituDjAdapter(getContext(), djdatas);
        // Resetting page and isnull before getziji makes the response replace the grid instead of
        // appending to the previous category's items.
        dituDjAdapter.setOnitemClicklisenler(new DituDjAdapter.OnitemClicklisenler() {
            @Override
            public void onclick(String id) {
                page = 1;
                zijiid = id;
                isnull = false;
                getziji();
            }
        });

        // load the next page once the scroll view reaches its bottom
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A nonzero scrollY plus the visible height inside the padding must exactly equal
                // the content height. For content 2000 px tall in an 800 px view with no padding,
                // this fires only at scrollY 1200.
                if (scrollView.getScrollY() != 0 &&
                        scrollView.getScrollY() + scrollView.getHeight()
                                - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight()) {

                    // Each bottom hit advances page by one while isnull is false.
                    if (!isnull) {
                        page++;
                        getziji();
                    }
                }
            }
        });

        recyclerview.setAdapter(dituDjAdapter);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(lm);

        gridView.setAdapter(zjAdapter = new CommonAdapter<DituzijiFenleiBean>(getContext(), R.layout.item_dityziji_layout, zjdatas) {
            @Override
            protected void convert(ViewHolder viewHolder, final DituzijiFenleiBean item, int position) {
                LinearLayout boot = viewHolder.getView(R.id.boot);
                // Cell width is half of the screen width minus 36 dp, so a 1080 px screen at 3x
                // density gives (1080 - 108) / 2 = 486 px.
                int w = (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(36)) / 2;
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) boot.getLayoutParams();
                // Recycled rows already have params, which are edited in place; fresh rows get new
                // params set on them.
                if (params == null) {
                    params = new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
                    boot.setLayoutParams(params);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = w;
                }

                ImageView img = viewHolder.getView(R.id.imgview);
                // thumbnail(0.1f) first shows a copy at one tenth of the size while the full image
                // loads.
                Glide.with(getContext().getApplicationContext()).load(item.getImg_url()).thumbnail(0.1f).dontAnimate().into(img);

                viewHolder.setText(R.id.tv_name, item.getName());
                viewHolder.setText(R.id.tv_liulan, item.getVisit() + "浏览");
                viewHolder.setText(R.id.tv_nums, item.getScenic_num() + "热点");

                // The tapped sub-category's id and name go to MapActivity as "id" and "title".
                boot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        bundle.putString("title", item.getName());
                        startActivity(MapActivity.class, bundle);
                    }
                });
            }
        });

        // Both requests start together; the grid's first load waits on the getdingji response.
        getbanner();
        getdingji();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void getdingji() {
        Donet.getInstance().donet(Api.DITUDINGJIFENLEI).execute(new JsonCallBack<BaseBean<DituDingjiBean>>() {
            @Override
            public void onSuccess(BaseBean<DituDingjiBean> dituDingjiBeanBaseBean, Call call, Response response) {
                super.onSuccess(dituDingjiBeanBaseBean, call, response);
                // Only status 1 with a non-empty list replaces the categories and selects the
                // first; otherwise neither the row nor the grid changes.
                if (dituDingjiBeanBaseBean != null && dituDingjiBeanBaseBean.getStatus() == 1) {
                    List<DituDingjiBean> data = dituDingjiBeanBaseBean.getData();
                    if (data != null && data.size() > 0) {
                        djdatas.clear();
                        djdatas.addAll(data);
                        zijiid = djdatas.get(0).getId();
                        if (dituDjAdapter != null) {
                            dituDjAdapter.notifyDataSetChanged();
                        }

                        getziji();
                    }
                }
            }
        });
    }

    /**
     * page and zijiid are read when the request is built, and page is read again in the response
     * to choose between replacing and appending.
     */
    private void getziji() {
        ((PostRequest) Donet.getInstance().donet(Api.DITYZIJIFENLEI)
                .params("id", zijiid)
                .params("page", "" + page)).execute(new JsonCallBack<BaseBean<DituzijiFenleiBean>>() {
            @Override
            public void onSuccess(BaseBean<DituzijiFenleiBean> dituzijiFenleiBeanBaseBean, Call call, Response response) {
                super.onSuccess(dituzijiFenleiBeanBaseBean, call, response);
                // A null body or a status other than 1 changes nothing, and isnull is left
                // untouched.
                if (dituzijiFenleiBeanBaseBean != null && dituzijiFenleiBeanBaseBean.getStatus() == 1) {
                    List<DituzijiFenleiBean> data = dituzijiFenleiBeanBaseBean.getData();
                    if (data != null && data.size() > 0) {
                        // Page 1 replaces the grid and later pages append to it. An empty page
                        // sets isnull and on page 1 empties the grid; a later one leaves the
                        // current items in place.
                        if (page == 1) {
                            zjdatas.clear();
                        }
                        zjdatas.addAll(data);
                        if (zjAdapter != null) {
                            zjAdapter.notifyDataSetChanged();
                        }

                    } else {
                        isnull = true;
                        if (page == 1) {
                            zjdatas.clear();
                            if (zjAdapter != null) {
                                zjAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    private void getbanner() {
        Donet.getInstance().donet(Api.DITUBANNER).execute(new JsonCallBack<BaseBean<DituBannerBean>>() {
            @Override
            public void onSuccess(BaseBean<DituBannerBean> dituBannerBeanBaseBean, Call call, Response response) {
                super.onSuccess(dituBannerBeanBaseBean, call, response);
                if (dituBannerBeanBaseBean != null && dituBannerBeanBaseBean.getStatus() == 1) {
                    List<DituBannerBean> data = dituBannerBeanBaseBean.getData();
                    // The carousel is rebuilt only for a non-empty list and is skipped when the
                    // viewpager field is null.
                    if (data != null && data.size() > 0) {
                        banners.clear();
                        banners.addAll(data);
                        if (viewpager != null) {
                            viewpager.setPages(banners, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Static, so it has no reference to the fragment; taps reach the fragment through EventBus.
     */
    public static class BannerViewHolder implements MZViewHolder<DituBannerBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mzbanner_layout, null);
            mImageView = (ImageView) view.findViewById(R.id.imgview);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, DituBannerBean data) {
            // Rounded corners come from GlideRound, and DiskCacheStrategy.RESULT caches the
            // transformed result on disk.
            Glide.with(App.getInstance().getApplicationContext()).load(data.getImg_url())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new GlideRound(context.getApplicationContext(), 6)}).dontAnimate()
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position travels as a string and getEventBean parses it back into an
                    // index for banners.
                    EventBus.getDefault().post(new EventBean(2, "" + position));
                }
            });
        }
    }

    /**
     * The right title button opens the search screen.
     */
    @OnClick(R.id.right)
    public void onViewClicked() {
        startActivity(SearchActivity.class);
    }

    /**
     * Only code 2 is handled; its event string must parse as an int within the bounds of banners,
     * and that banner's id and name are passed to MapActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBean(EventBean event) {
        if (event.getCode() == 2) {
            int event1 = Integer.parseInt(event.getEvent());
            DituBannerBean data = banners.get(event1);
            Bundle bundle = new Bundle();
            bundle.putString("id", data.getId());
            bundle.putString("title", data.getName());
            startActivity(MapActivity.class, bundle);
        }

    }
}
