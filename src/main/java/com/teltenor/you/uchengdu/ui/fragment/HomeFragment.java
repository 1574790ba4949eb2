/*
 * Builds a home screen with two panels: a pull-to-load ListView whose header holds an image banner
 * and a horizontal recommended list, and a swipeable full-page panel inflated from a ViewStub that
 * can replace it. init inflates the header into the list and runs initxunmei to wire the panel,
 * adapters and listeners. It then calls getdata, which fires the BANNER, TUIJIAN, SHOUYE and
 * weather requests. Network callbacks refill shared lists in place (bannerdatas, tuijiandatas,
 * fujindatas, xunmeidatas), and the adapters and click handlers read those lists. Nearby items are
 * paged by getFujin using fujinpage and isloading, gated by canloadfujin, which is set from
 * outside.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseFragment;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.bean.FujinBean;
import com.teltenor.you.uchengdu.bean.ShouyeBean;
import com.teltenor.you.uchengdu.bean.SyBannerBean;
import com.teltenor.you.uchengdu.bean.TuijianBean;
import com.teltenor.you.uchengdu.bean.WeatherBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.act.BannerDetailActivity;
import com.teltenor.you.uchengdu.ui.act.MeixueRiliActivity;
import com.teltenor.you.uchengdu.ui.act.SearchActivity;
import com.teltenor.you.uchengdu.ui.adapter.RemenAdapter;
import com.teltenor.you.uchengdu.ui.adapter.XunMpageAdapter;
import com.teltenor.you.uchengdu.utils.GlideRound;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.view.BounceBackViewPager;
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

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    @BindView(R.id.tongzhi_layout)
    RelativeLayout tongzhiLayout;
    @BindView(R.id.search_icon)
    ImageView searchIcon;
    @BindView(R.id.tuijian_layout)
    RelativeLayout tuijianLayout;
    @BindView(R.id.tv_backto)
    TextView tvBack;
    MZBannerView mzBanner;
    LinearLayout remenLayout;
    TextView tvRemen;
    RecyclerView remenList;
    /**
     * RemenAdapter holds this same list instance, so responses clear and refill it in place;
     * assigning a new list would leave the adapter showing stale rows.
     */
    List<TuijianBean> tuijiandatas = new ArrayList<>();

    LinearLayout fujinLayout;
    TextView tvFujin;
    /**
     * The home header is added as a ListView header view, so row 0 is the header and the nearby
     * items start at position 1.
     */
    @BindView(R.id.fujing_list)
    ListView fujingList;
    CommonAdapter<FujinBean> fujinAdapter;
    private Dialog bottomDialog;
    /**
     * When false, a load-more gesture only shows a toast and sends no nearby request.
     */
    private boolean canloadfujin;
    private RelativeLayout rililayout;
    /**
     * Index of the last page selected in xunmeiBanner, read by the tvcontent click handler; it
     * stays 0 until the user changes page.
     */
    private int selectposiont;

    public boolean isCanloadfujin() {
        return canloadfujin;
    }

    public void setCanloadfujin(boolean canloadfujin) {
        this.canloadfujin = canloadfujin;
    }

    /**
     * Backing list of fujinAdapter, shared by reference in the same way as tuijiandatas.
     */
    List<FujinBean> fujindatas = new ArrayList<>();
    /**
     * Next page number to request; getFujin increments it after every successful callback, and
     * page 1 replaces the list instead of appending.
     */
    int fujinpage = 1;
    List<SyBannerBean> bannerdatas = new ArrayList<>();
    List<ShouyeBean> xunmeidatas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.frag_home;
    }

    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.tv_wether)
    TextView tvWether;
    RemenAdapter remenadapter;
    @BindView(R.id.springview)
    SpringView springView;
    /**
     * After inflate(), setVisibility on this ViewStub is applied to the inflated view, which is
     * how showxunmei switches the panel on and off.
     */
    @BindView(R.id.xunmei_layout)
    ViewStub xunmeiLayout;
    @BindView(R.id.tv_xunmei)
    TextView tvXunmei;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.tv_tuijian)
    TextView tvTuijian;
    /**
     * Lives inside the inflated stub, so initxunmei must look it up in mRoot after inflate().
     */
    private BounceBackViewPager xunmeiBanner;
    RelativeLayout imgBg;
    ImageView qidai01, qidai02;
    private TextView tvday, tvcontent, tvYue;
    ImageView imgXiala;
    Unbinder unbinder;

    @Override
    public void init(Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied to the
        // header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_head, null);
        // The header is added here, before initxunmei calls setAdapter; older ListView versions
        // reject addHeaderView once an adapter is set.
        fujingList.addHeaderView(view);
        mzBanner = (MZBannerView) view.findViewById(R.id.viewpager);
        remenLayout = (LinearLayout) view.findViewById(R.id.remen_layout);
        tvRemen = (TextView) view.findViewById(R.id.tv_remen);
        remenList = (RecyclerView) view.findViewById(R.id.remen_list);
        mzBanner.setIndicatorVisible(false);
        fujinLayout = (LinearLayout) view.findViewById(R.id.fujin_layout);
        tvFujin = (TextView) view.findViewById(R.id.tv_fujin);
        // The label is split over two lines with a newline.
        tvBack.setText("回到\n顶部");

        // initxunmei runs before getdata because the TUIJIAN callback calls
        // remenadapter.notifyDataSetChanged and the SHOUYE callback writes tvday, tvYue and
        // tvcontent. The two calls are wrapped separately, so an exception in one still lets the
        // other run.
        try {
            initxunmei();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getdata();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paging state is reset each time init runs.
        fujinpage = 1;
        isnull = false;
        // The back-to-top label is shown once the first visible row is 2 or more and hidden only
        // at row 0. At row 1 it keeps its current state: scrolling down 0→1→2 shows it at 2, while
        // scrolling back 2→1 leaves it visible until row 0.
        fujingList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i(TAG, "onScroll: " + firstVisibleItem);
                if (firstVisibleItem >= 2) {
                    tvBack.setVisibility(View.VISIBLE);
                } else {
                    if (firstVisibleItem == 0) {
                        tvBack.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void getpermiss() {

    }


    /**
     * Set true when a nearby page comes back empty; init resets it to false.
     */
    boolean isnull;


    /**
     * Stops overlapping nearby requests; both the success and error callbacks clear it.
     */
    boolean isloading = false;

    /**
     * Requests one page of nearby items for the current location and appends them to fujindatas.
     */
    public void getFujin() {

        if (!isloading) {
            isloading = true;
            Log.i(TAG, "getFujin: " + fujinpage);
            // The donet result is cast to PostRequest so params can be chained. lat and lng are
            // read from the App singleton at call time and sent as strings together with the page
            // number.
            PostRequest donet = (PostRequest) Donet.getInstance().donet(Api.FUJIN, getContext())
                    .params("lat", App.getInstance().lat + "")
                    .params("lng", App.getInstance().lnt + "")
                    .params("page", fujinpage + "");

            donet.execute(new JsonCallBack<BaseBean<FujinBean>>() {
                @Override
                public void onSuccess(BaseBean<FujinBean> fujinResult, Call call, Response response) {
                    super.onSuccess(fujinResult, call, response);
                    // The flag is cleared before any branch, so a status other than 1 or an empty
                    // page still allows the next load.
                    isloading = false;
                    Log.i(TAG, "onSuccess: 附近" + fujinResult.toString());
                    if (fujinResult != null && fujinResult.getStatus() == 1) {
                        List<FujinBean> data = fujinResult.getData();

                        if (data != null && data.size() > 0) {
                            // Example: page 1 with 10 items leaves 10 rows and fujinpage 2; page 2
                            // with 10 items leaves 20 rows and fujinpage 3; an empty page 3 shows
                            // the toast, disables springView and sets fujinpage 4.
                            if (fujinpage == 1) {
                                fujindatas.clear();
                            }
                            // Items are appended only while the adapter and list exist.
                            if (fujinAdapter != null && fujingList != null) {
                                fujindatas.addAll(data);
                                fujinAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast("已加载所有数据", 2000);
                            if (springView != null) {
                                // Disabling springView stops further pull gestures, so no more
                                // pages are requested after an empty one.
                                springView.setEnable(false);
                            }
                            isnull = true;
                        }
                    }
                    // This increment sits outside the status check, so a reply with a status other
                    // than 1 still moves to the next page.
                    fujinpage++;
                    if (springView != null) {
                        // Ends the load-more animation whatever the response held.
                        springView.onFinishFreshAndLoad();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Errors do not change fujinpage, so the next load-more asks for the same page
                    // again.
                    isloading = false;
                    if (springView != null) {
                        springView.onFinishFreshAndLoad();
                    }
                }
            });

        }

    }

    /**
     * Starts four independent requests; their callbacks may arrive in any order, and each one
     * touches only its own views and list.
     */
    private void getdata() throws Exception {

        Donet.getInstance().donet(Api.BANNER, getContext()).execute(new JsonCallBack<BaseBean<SyBannerBean>>() {
            @Override
            public void onSuccess(BaseBean<SyBannerBean> bannerResult, Call call, Response response) {
                super.onSuccess(bannerResult, call, response);
                Log.i(TAG, "onSuccess: 首页banner" + bannerResult.toString());

                if (bannerResult != null && bannerResult.getStatus() == 1) {
                    List<SyBannerBean> data = bannerResult.getData();
                    if (data != null && data.size() > 0) {
                        if (mzBanner != null) {
                            // bannerdatas is refilled in place because the rililayout click
                            // handler later rebuilds the banner from it.
                            bannerdatas.clear();
                            bannerdatas.addAll(data);
                            mzBanner.setPages(bannerdatas, new MZHolderCreator<BannerViewHolder>() {
                                @Override
                                public BannerViewHolder createViewHolder() {
                                    return new BannerViewHolder();
                                }
                            });
                            // A single banner image gets neither looping nor touch paging.
                            if (bannerdatas.size() == 1) {
                                mzBanner.setCanLoop(false);
                                mzBanner.setEnabled(false);
                            }
                        }

                    } else {
                        // An empty banner list hides the banner entirely.
                        if (mzBanner != null) {
                            mzBanner.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        Donet.getInstance().donet(Api.TUIJIAN, getContext()).execute(new JsonCallBack<BaseBean<TuijianBean>>() {
            @Override
            public void onSuccess(BaseBean<TuijianBean> tuijianResult, Call call, Response response) {
                super.onSuccess(tuijianResult, call, response);


                // A status other than 1 shows the server's message as a toast. A status of 1 with
                // no items hides the recommended row.
                if (tuijianResult != null && tuijianResult.getStatus() == 1) {
                    if (tuijianResult.getData() != null && tuijianResult.getData().size() > 0) {
                        if (remenLayout != null) {
                            remenLayout.setVisibility(View.VISIBLE);

                            tuijiandatas.clear();
                            tuijiandatas.addAll(tuijianResult.getData());
                            // Notifies the adapter that shares tuijiandatas; it was created in
                            // initxunmei.
                            remenadapter.notifyDataSetChanged();
                        }

                    } else {
                        if (remenLayout != null) {
                            remenLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showToast(tuijianResult.getMsg(), 2000);
                }
                Log.i(TAG, "onSuccess: " + tuijianResult.toString());
            }
        });
        // The SHOUYE and weather requests also start here, right after the first two.
        getXunmei();
        getwether();


    }

    private void getwether() {
        // This call to donet passes no Context, unlike the other requests.
        Donet.getInstance().donet(Api.TIANQI).execute(new JsonCallBack<BaseBean2<WeatherBean>>() {
            @Override
            public void onSuccess(BaseBean2<WeatherBean> weatherResult, Call call, Response response) {
                super.onSuccess(weatherResult, call, response);
                Log.i(TAG, "onSuccess: " + weatherResult.toString());

                if (weatherResult != null && weatherResult.getStatus() == 1) {
                    String date = weatherResult.getData().getDate();
                    // Takes the text between the first full-width colon and the first ')'. For
                    // "abc (x：12℃)" the result is "12℃". With no colon, indexOf returns -1, so the
                    // substring starts at index 0.
                    String getSignInfo = date.substring(date.indexOf("：") + 1, date.indexOf(")"));
                    if (tvWether != null) {
                        tvWether.setText(getSignInfo);
                    }
                    if (imgRight != null) {
                        // Loading with the application context ties the request to the application
                        // lifecycle rather than to this fragment.
                        Glide.with(App.getInstance().getApplicationContext()).load(weatherResult.getData().getDayPictureUrl()).dontAnimate().fitCenter().into(imgRight);
                    }

                }

            }
        });
    }

    @TargetApi(23)
    private void initxunmei() throws Exception {
        // A ViewStub can be inflated only once; a second inflate() throws IllegalStateException,
        // so this method must run once per fragment view.
        xunmeiLayout.inflate();
        xunmeiBanner = (BounceBackViewPager) mRoot.findViewById(R.id.img_bage);
        imgBg = (RelativeLayout) mRoot.findViewById(R.id.img_bg);
        qidai01 = (ImageView) mRoot.findViewById(R.id.qidai01);
        qidai02 = (ImageView) mRoot.findViewById(R.id.qidai02);
        rililayout = (RelativeLayout) mRoot.findViewById(R.id.rili_layout);
        tvday = (TextView) mRoot.findViewById(R.id.tv_day);
        imgXiala = (ImageView) mRoot.findViewById(R.id.img_xiala);
        TextView view2 = (TextView) mRoot.findViewById(R.id.tv_day2);
        tvYue = (TextView) mRoot.findViewById(R.id.tv_yue);
        tvcontent = (TextView) mRoot.findViewById(R.id.tv_content);
        tvcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the SHOUYE data arrives the list is empty, so this check turns a tap into
                // a no-op.
                if (selectposiont < xunmeidatas.size()) {
                    startDetailAct(xunmeidatas.get(selectposiont).getId(), xunmeidatas.get(selectposiont).getTitle());
                }
            }
        });
        imgXiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // iftop starts false, so the first tap calls shanghua. Each tap then alternates
                // with xiahua and records the new state.
                if (iftop) {
                    xiahua();
                    iftop = false;
                } else {
                    shanghua();
                    iftop = true;
                }
            }
        });
        rililayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeixueRiliActivity.class);
                // After launching MeixueRiliActivity, the banner pages are rebuilt from the cached
                // bannerdatas, with the same single-image rule as in getdata.
                if (mzBanner != null && bannerdatas.size() > 0) {
                    mzBanner.setPages(bannerdatas, new MZHolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            return new BannerViewHolder();
                        }
                    });
                    if (bannerdatas.size() == 1) {
                        mzBanner.setCanLoop(false);
                        mzBanner.setEnabled(false);
                    }
                }
            }
        });
        xunmeiBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.i(TAG, "onPageScrolled: " + position);
                // While dragging from the first page, qidai01 is shown again even if an earlier
                // selection hid it.
                if (position == 0) {
                    qidai01.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Example with 3 pages: position 0 shows qidai01 and hides qidai02; position 2
                // hides qidai01 and shows qidai02. With a single page, both are shown.
                selectposiont = position;
                if (position == xunmeidatas.size() - 1) {
                    qidai02.setVisibility(View.VISIBLE);
                } else {
                    qidai02.setVisibility(View.GONE);
                }
                if (position == 0) {
                    qidai01.setVisibility(View.VISIBLE);
                } else {
                    qidai01.setVisibility(View.GONE);
                }
                // Guards the get call in case the pager reports a position beyond the current
                // list.
                if (position <= xunmeidatas.size() - 1) {
                    ShouyeBean shouyeBean = xunmeidatas.get(position);
                    tvday.setText(shouyeBean.getPush_time_str1());
                    tvYue.setText(shouyeBean.getPush_time_str2());
                    tvcontent.setText(shouyeBean.getDesc());
                }
                Log.i(TAG, "onPageSelected: " + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The panel starts hidden, with the springView list visible, until showxunmei(true) is
        // called.
        xunmeiLayout.setVisibility(View.GONE);

        remenadapter = new RemenAdapter(getContext(), tuijiandatas);
        remenList.setAdapter(remenadapter);
        // A horizontal LinearLayoutManager lays the recommended items out in one scrolling row.
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        remenList.setLayoutManager(lm);

        // Binds each nearby row and its tap; any exception while binding a row is logged, so one
        // bad item does not stop the others.
        fujinAdapter = new CommonAdapter<FujinBean>(getContext(), R.layout.item_fujin_layout, fujindatas) {
            @Override
            protected void convert(ViewHolder viewHolder, FujinBean item, int position) {
                try {
                    ImageView img = (ImageView) viewHolder.getView(R.id.imgview);
                    String img_url = item.getImg_url();
                    // thumbnail(0.1f) shows a tenth-size image first, until the full
                    // centre-cropped bitmap is ready.
                    Glide.with(App.getInstance().getApplicationContext()).load(img_url).asBitmap().thumbnail(0.1f).centerCrop().into((img));
                    viewHolder.setText(R.id.tv_title, item.getTitle());
                    viewHolder.setText(R.id.tv_content, item.getDesc());
                    viewHolder.setText(R.id.tv_juli, "距离：" + item.getDistance());
                    viewHolder.setText(R.id.tv_addr, item.getScenic());
                    viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", item.getTitle());
                            // The detail URL always carries id, lat and lng; token is added only
                            // when App holds a non-empty one.
                            if (TextUtils.isEmpty(App.getInstance().token)) {
                                bundle.putString("url", Api.XIANGQING + "&id=" + item.getId() +
                                        "&lat=" + App.getInstance().lat + "&lng=" + App.getInstance().lnt);
                            } else {
                                bundle.putString("url", Api.XIANGQING + "&id=" + item.getId() +
                                        "&token=" + App.getInstance().token + "&lat=" + App.getInstance().lat + "&lng=" + App.getInstance().lnt);
                            }
                            bundle.putString("desc", item.getDesc());
                            bundle.putString("imgurl", item.getImg_url());
                            // The title, url, desc and imgurl extras go to BannerDetailActivity in
                            // a Bundle.
                            startActivity(BannerDetailActivity.class, bundle);
                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "convert:fujinAdapter 附近适配器", e);
                }
            }
        };

        // A vertical swipe of more than 150px on the pager collapses or expands the description
        xunmeiBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_DOWN stores the start point; each ACTION_MOVE is compared against it, not
                // against the previous move.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i(TAG, "onTouch: ==");
                        oldx = event.getX();
                        oldy = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        Log.i(TAG, "onTouch: " + oldy + "--" + y);
                        // Example: a press at y=400 that moves to y=600 gives 200 > 150, so xiahua
                        // runs and iftop becomes false. Because oldy is not updated, every further
                        // move past the threshold starts the animation again.
                        if (y > oldy) {
                            if (Math.abs(y - oldy) > 150) {
                                iftop = false;
                                xiahua();
                            }

                        } else if (y < oldy) {
                            if (Math.abs((oldy - y)) > 150) {
                                iftop = true;
                                shanghua();
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so horizontal paging still works
                // alongside the vertical gesture.
                return false;
            }
        });
        fujingList.setAdapter(fujinAdapter);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh ends straight away without reloading anything.
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onLoadmore() {
                // Load-more requests the next nearby page only after canloadfujin has been set;
                // otherwise it shows a toast.
                if (canloadfujin) {
                    getFujin();
                } else {
                    showToast("定位失败，无法获取附近咨询", 2000);
                }

            }
        });

    }

    /**
     * Touch start point from the last ACTION_DOWN on xunmeiBanner.
     */
    float oldx = 0, oldy = 0;

    /**
     * True after shanghua and false after xiahua; it decides which animation the arrow tap runs
     * next.
     */
    private boolean iftop;

    /**
     * Turns imgXiala from 0° to 180° and moves it and tvcontent up to translationY −90dp over
     * 800ms. Single-value ofFloat animates from the current value to that absolute target, so
     * repeating the call while already up causes no further movement.
     */
    private void shanghua() {
        ObjectAnimator xuanzhuan = ObjectAnimator.ofFloat(imgXiala, "rotation", 0f, 180f);
        ObjectAnimator xiahua = new ObjectAnimator();
        xiahua = ObjectAnimator.ofFloat(imgXiala, "translationY", -ScreenUtil.dp2px(90f));
        xuanzhuan.setDuration(800);
        xiahua.setDuration(800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xuanzhuan, xiahua);
        animatorSet.start();

        Log.i(TAG, "onTouch: =====");
        ObjectAnimator animator2 = new ObjectAnimator();

        ObjectAnimator translationY = ObjectAnimator.ofFloat(tvcontent, "translationY", -ScreenUtil.dp2px(90f));
        translationY.setDuration(800);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(translationY);
        animatorSet2.start();
    }

    private void xiahua() {

        // Turns the arrow back from 180° to 0° and returns it to translationY 0.
        ObjectAnimator xuanzhuan = ObjectAnimator.ofFloat(imgXiala, "rotation", 180f, 0f);
        ObjectAnimator xiahua = new ObjectAnimator();
        xiahua = ObjectAnimator.ofFloat(imgXiala, "translationY", ScreenUtil.dp2px(0f));
        xuanzhuan.setDuration(800);
        xiahua.setDuration(800);
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(xuanzhuan, xiahua);
        animatorSet1.start();


        ObjectAnimator translationY = new ObjectAnimator();
        // tvcontent goes to +90dp rather than 0, so it moves 180dp in total between its up and
        // down positions.
        translationY = ObjectAnimator.ofFloat(tvcontent, "translationY", ScreenUtil.dp2px(90f));
        AnimatorSet animatorSet0 = new AnimatorSet();
        animatorSet0.playTogether(translationY);
        // A duration set on the AnimatorSet applies to every child, here the single translation.
        animatorSet0.setDuration(800);
        animatorSet0.start();
    }


    /**
     * Switches between the list panel and the stub panel; the stub must already be inflated for
     * its visibility change to reach the panel.
     */
    public void showxunmei(boolean show) {
        if (show) {
            springView.setVisibility(View.GONE);
            xunmeiLayout.setVisibility(View.VISIBLE);
        } else {
            springView.setVisibility(View.VISIBLE);
            xunmeiLayout.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tuijian_layout, R.id.tongzhi_layout, R.id.search_icon, R.id.tv_backto, 2131689703})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_backto:
                // Jumps to position 0, the header, which hides tvBack through the scroll listener.
                fujingList.setSelection(0);
                break;
            case R.id.tuijian_layout:
                showxunmei(false);
                // Posts an EventBean with code 5 and "0" for this tab, or "1" for the
                // tongzhi_layout tab, for EventBus subscribers. The selected tab gets 18sp text in
                // title_color with its underline view shown; the other tab gets 16sp text in
                // gray08.
                EventBus.getDefault().post(new EventBean(5, "0"));
                tvTuijian.setTextColor(getResources().getColor(R.color.title_color));
                tvXunmei.setTextColor(getResources().getColor(R.color.gray08));
                tvTuijian.setTextSize(18f);

                tvXunmei.setTextSize(16f);
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.INVISIBLE);
                break;
            case R.id.tongzhi_layout:

                EventBus.getDefault().post(new EventBean(5, "1"));
                showxunmei(true);
                tvTuijian.setTextSize(16f);
                tvXunmei.setTextSize(18f);
                tvXunmei.setTextColor(getResources().getColor(R.color.title_color));
                tvTuijian.setTextColor(getResources().getColor(R.color.gray08));
                view1.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.VISIBLE);
                break;
            case R.id.search_icon:
                startActivity(SearchActivity.class);
                break;
        }
    }

    private void getXunmei() {
        // Fills xunmeidatas and gives xunmeiBanner a new adapter; any exception while doing so is
        // caught and ignored.
        Donet.getInstance().donet(Api.SHOUYE, getContext()).execute(new JsonCallBack<BaseBean<ShouyeBean>>() {
            @Override
            public void onSuccess(BaseBean<ShouyeBean> shouyeResult, Call call, Response response) {
                super.onSuccess(shouyeResult, call, response);
                Log.i(TAG, "onSuccess: 寻美banner" + shouyeResult.toString());
                if (shouyeResult != null && shouyeResult.getStatus() == 1) {
                    try {
                        List<ShouyeBean> data = shouyeResult.getData();
                        shouyeResult.getWeather();
                        if (data != null && data.size() > 0) {

                            xunmeidatas.clear();
                            xunmeidatas.addAll(data);
                            // The first item's texts are set here because onPageSelected does not
                            // fire for the initial page when the adapter is set.
                            ShouyeBean shouyeBean = xunmeidatas.get(0);
                            tvday.setText(shouyeBean.getPush_time_str1());
                            tvYue.setText(shouyeBean.getPush_time_str2());
                            tvcontent.setText(shouyeBean.getDesc());

                            XunMpageAdapter xunMpageAdapter = new XunMpageAdapter(xunmeidatas, getContext());
                            xunmeiBanner.setAdapter(xunMpageAdapter);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Builds a dialog anchored to the bottom of the window, with the BottomDialog style and window
     * animations; it is not shown here.
     */
    private void initBootmDialog() {
        bottomDialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mxrl_bootm, null);
        bottomDialog.setContentView(contentView);

        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * A static holder keeps no reference to the fragment. MZBannerView calls createView once per
     * page view and then onBind with that page's item.
     */
    public static class BannerViewHolder implements MZViewHolder<SyBannerBean> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_mzbanner_layout, null);
            mImageView = (ImageView) view.findViewById(R.id.imgview);
            return view;
        }

        @Override
        public void onBind(Context context, int position, SyBannerBean data) {
            // 数据绑定
            Glide.with(App.getInstance().getApplicationContext()).load(data.getImg_url())
                    .thumbnail(0.4f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new GlideRound(context.getApplicationContext(), 6))
                    .dontAnimate().into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the Context passed in by MZBannerView to open BannerDetailActivity with
                    // the item's url, title and imgurl.
                    Intent intent = new Intent(context, BannerDetailActivity.class);
                    intent.putExtra("url", data.getUrl());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("imgurl", data.getImg_url());
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * A page holder for ShouyeBean items that only loads the standby image into its ImageView; it
     * sets no click handler.
     */
    public static class XunmeiBannerview implements MZViewHolder<ShouyeBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.item_xunmei_banner, null);
            imageView = (ImageView) view.findViewById(R.id.imgview);
            return view;
        }

        @Override
        public void onBind(Context context, int position, ShouyeBean shouyeBean) {
            // The tenth-size thumbnail shows first, and the final image is cached on disk by the
            // same RESULT strategy as BannerViewHolder.
            Glide.with(App.getInstance().getApplicationContext())
                    .load(shouyeBean.getStandbyimg_url())
                    .thumbnail(0.1f)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate().into(imageView);

        }
    }


}
