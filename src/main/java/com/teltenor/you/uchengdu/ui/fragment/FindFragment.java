/*
 * Builds the screen titled "发现": a paged list of hot routes, with a header holding two category
 * grids and two image shortcuts. init inflates the header, wires the adapters and click handlers,
 * then starts four requests. Each request fills its own lists and views when it succeeds. Each
 * grid keeps a full list and a shown list so an expand button can switch between the first ten
 * items and all of them. `page` and the SpringView footer drive loading the hot list page by page.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.teltenor.you.uchengdu.bean.DingzhiBean;
import com.teltenor.you.uchengdu.bean.FxLeixingBean;
import com.teltenor.you.uchengdu.bean.RemenLxBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.act.FxShudianActivity;
import com.teltenor.you.uchengdu.ui.act.MxzujiActivity;
import com.teltenor.you.uchengdu.ui.act.SearchActivity;
import com.teltenor.you.uchengdu.ui.act.XyqingdanAcitivity2;
import com.teltenor.you.uchengdu.ui.act.XyqingdanActivity;
import com.teltenor.you.uchengdu.utils.GlideRound;
import com.teltenor.you.uchengdu.utils.ScreenUtil;
import com.teltenor.you.uchengdu.view.MyGridView;
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发现
 */

public class FindFragment extends BaseFragment {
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
    @BindView(R.id.remen_list)
    ListView remenList;
    @BindView(R.id.springview)
    SpringView springView;
    Unbinder unbinder;
    Unbinder unbinder1;
    Unbinder unbinder2;
    CommonAdapter<RemenLxBean> remenAdapter;
    /**
     * Backing list of the hot-route adapter: page 1 replaces its contents, and each later page is
     * appended.
     */
    List<RemenLxBean> remedatas = new ArrayList<>();

    CommonAdapter<FxLeixingBean> leixingAdapter;
    CommonAdapter<FxLeixingBean> shenghuoAdapter;
    //header的布局
    LinearLayout leixingLayout;
    TextView tvFujin;
    MyGridView leixingList;
    ImageView imgAdd1;
    ImageView imgAdd2;
    LinearLayout shenghuoLayout;
    TextView tvSehnghuo;
    MyGridView fangshiList;
    LinearLayout dingzhiLayout;
    TextView tvDingzhi;
    ImageView imgMx;
    ImageView imgDz;
    LinearLayout remenLayout;
    TextView tvRemen;

    /**
     * Items the first grid actually shows: either the first ten or everything, depending on the
     * expand state.
     */
    List<FxLeixingBean> leixindatas = new ArrayList<>();
    /**
     * Full first-grid list, filled only when the server returns more than ten items; otherwise it
     * stays empty and the expand button is hidden.
     */
    List<FxLeixingBean> allleixindatas = new ArrayList<>();
    List<FxLeixingBean> shenghuodatas = new ArrayList<>();
    List<FxLeixingBean> allshenghuodatas = new ArrayList<>();
    List<DingzhiBean> dingzhidatas = new ArrayList<>();
    /**
     * Next hot-route page to request, starting at 1 and advanced after every successful response.
     */
    int page = 1;

    @Override
    public int getContentViewId() {
        return R.layout.frag_find;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void init(Bundle savedInstanceState) {
        // The header belongs to a separate layout, so its views are looked up by hand rather than
        // through the binding. It is added before the list's adapter is set.
        View headview = LayoutInflater.from(getContext()).inflate(R.layout.layout_find_header, null);
        remenList.addHeaderView(headview);
        leixingLayout = (LinearLayout) headview.findViewById(R.id.leixing_layout);
        tvFujin = (TextView) headview.findViewById(R.id.tv_fujin);
        leixingList = (MyGridView) headview.findViewById(R.id.leixing_list);
        imgAdd1 = (ImageView) headview.findViewById(R.id.img_add1);
        imgAdd2 = (ImageView) headview.findViewById(R.id.img_add2);
        shenghuoLayout = (LinearLayout) headview.findViewById(R.id.shenghuo_layout);
        tvSehnghuo = (TextView) headview.findViewById(R.id.tv_sehnghuo);
        fangshiList = (MyGridView) headview.findViewById(R.id.fangshi_list);
        dingzhiLayout = (LinearLayout) headview.findViewById(R.id.dingzhi_layout);
        tvDingzhi = (TextView) headview.findViewById(R.id.tv_dingzhi);
        imgMx = (ImageView) headview.findViewById(R.id.img_mx);
        imgDz = (ImageView) headview.findViewById(R.id.img_dz);
        remenLayout = (LinearLayout) headview.findViewById(R.id.remen_layout);
        tvRemen = (TextView) headview.findViewById(R.id.tv_remen);
        // Toggles the first grid. When expanded (lxisf true), the click collapses it to indexes
        // 0–9. When collapsed, it shows the whole list. Example with 14 items: a collapsed grid
        // shows 10, and the click switches to all 14 with the zk_f icon.
        imgAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lxisf) {
                    imgAdd1.setImageResource(R.mipmap.zk);
                    lxisf = false;
                    leixindatas.clear();
                    for (int i = 0; i < allleixindatas.size(); i++) {
                        if (i <= 9) {
                            leixindatas.add(allleixindatas.get(i));
                        }
                    }
                    leixingAdapter.notifyDataSetChanged();
                } else {
                    lxisf = true;
                    imgAdd1.setImageResource(R.mipmap.zk_f);
                    leixindatas.clear();
                    leixindatas.addAll(allleixindatas);
                    leixingAdapter.notifyDataSetChanged();
                }
            }
        });
        // Same expand/collapse toggle as above, for the lifestyle grid, using lxisf2 and the
        // lifestyle lists.
        imgAdd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lxisf2) {
                    imgAdd2.setImageResource(R.mipmap.zk);
                    lxisf2 = false;
                    shenghuodatas.clear();
                    for (int i = 0; i < allshenghuodatas.size(); i++) {
                        if (i <= 9) {
                            shenghuodatas.add(allshenghuodatas.get(i));
                        }
                    }
                    shenghuoAdapter.notifyDataSetChanged();
                } else {
                    lxisf2 = true;
                    imgAdd2.setImageResource(R.mipmap.zk_f);
                    shenghuodatas.clear();
                    shenghuodatas.addAll(allshenghuodatas);
                    shenghuoAdapter.notifyDataSetChanged();
                }
            }
        });
        imgMx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MxzujiActivity.class);
            }
        });
        imgDz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(XyqingdanActivity.class);
            }
        });


        // Resets paging state on each init, so a rebuilt view starts again from page 1 with
        // load-more allowed.
        page = 1;
        isnull = false;
        imgBack.setVisibility(View.GONE);
        preTvTitle.setText("发现");
        // Each row shows a map image, an avatar, a title and a nickname. Images load through the
        // application context, and thumbnail(0.1f) shows a tenth-size version until the full image
        // arrives.
        remenList.setAdapter(remenAdapter = new CommonAdapter<RemenLxBean>(getContext(),
                R.layout.item_remenlx_layout, remedatas) {
            @Override
            protected void convert(ViewHolder viewHolder, final RemenLxBean item, int position) {
                ImageView imageView = viewHolder.getView(R.id.imgview);
                ImageView imghead = viewHolder.getView(R.id.head_icon);
                viewHolder.setVisible(R.id.layout1, true);
                // Opening a hot route passes type "3", alongside the grids' types 1 and 2, to the
                // list screen.
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getId());
                        bundle.putString("title", item.getTitle());
                        bundle.putString("type", "3");
                        startActivity(XyqingdanAcitivity2.class, bundle);
                    }
                });
                Glide.with(App.getInstance().getApplicationContext()).load(item.getMap_url()).thumbnail(0.1f)
                        .centerCrop().dontAnimate().into(imageView);

                Glide.with(App.getInstance().getApplicationContext()).load(item.getHead_img()).thumbnail(0.1f)
                        .centerCrop().dontAnimate().into(imghead);
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_name, item.getNick_name());

            }
        });
        // Grid items bound here open the shop screen with type 1.
        leixingList.setAdapter(leixingAdapter = new CommonAdapter<FxLeixingBean>(getContext(), R.layout.item_fxleixing_layout, leixindatas) {
            @Override
            protected void convert(ViewHolder viewHolder, final FxLeixingBean item, int position) {
                setholderview(viewHolder, item, 1);
            }
        });
        // Pull-to-refresh only ends the animation and reloads nothing. Load-more fetches whatever
        // `page` currently holds.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
            }

            @Override
            public void onLoadmore() {
                getremen();
            }
        });
        // Grid items bound here open the shop screen with type 2.
        fangshiList.setAdapter(shenghuoAdapter = new CommonAdapter<FxLeixingBean>(getContext(), R.layout.item_fxleixing_layout, shenghuodatas) {
            @Override
            protected void convert(ViewHolder viewHolder, final FxLeixingBean item, int position) {
                setholderview(viewHolder, item, 2);
            }
        });
        // getleixin and getfs declare `throws Exception`, so each call is wrapped separately; a
        // failure in one still lets the others start.
        try {
            getleixin();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getfs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each request reports through its own callback and touches only its own lists and views,
        // so their completion order does not matter.
        getdingzhi();
        getremen();
    }

    /**
     * Binds one grid cell for either grid. A tap opens FxShudianActivity with the item's name and
     * id and the given type (1 or 2). Each cell is sized to one fifth of the usable width, and its
     * image is loaded with fitCenter.
     */
    private void setholderview(ViewHolder viewHolder, final FxLeixingBean item, final int type) {
        LinearLayout boot = viewHolder.getView(R.id.boot);
        boot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name", item.getName());
                bundle.putString("id", item.getId());
                bundle.putString("type", type + "");
                Log.i(TAG, "onClick: " + item.getId());
                startActivity(FxShudianActivity.class, bundle);
            }
        });
        // Example: on a 1080-pixel-wide screen where dp2px(20) returns 60, w = (1080 − 60) / 5 =
        // 204 pixels per cell.
        int w = (ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(20)) / 5;
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) boot.getLayoutParams();
        // A fresh cell may have no layout params yet, so new ones are created. A recycled cell's
        // existing params are changed in place.
        if (params == null) {
            params = new AbsListView.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            boot.setLayoutParams(params);
        } else {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = w;
        }
        ImageView imgview = viewHolder.getView(R.id.imgview);
        Glide.with(getContext().getApplicationContext()).load(item.getStandbyimg_url()).fitCenter().into(imgview);
        viewHolder.setText(R.id.tv_title, item.getName());
    }

    /**
     * Requests hot-route page `page` and merges the result into remedatas. It always ends the
     * SpringView loading state, on success or error.
     */
    private void getremen() {
        Donet.getInstance().donet(Api.FXREMENLX, getContext())
                .params("page", page + "")
                .execute(new JsonCallBack<BaseBean<RemenLxBean>>() {
                    @Override
                    public void onSuccess(BaseBean<RemenLxBean> remenLxBeanBaseBean, Call call, Response response) {
                        super.onSuccess(remenLxBeanBaseBean, call, response);
                        Log.i(TAG, "onSuccess: 热门||" + remenLxBeanBaseBean.toString());
                        if (remenLxBeanBaseBean != null) {
                            if (remenLxBeanBaseBean.getStatus() == 1) {
                                List<RemenLxBean> data = remenLxBeanBaseBean.getData();
                                if (data != null && data.size() > 0) {
                                    // Page 1 replaces the list rather than appending, so a restart
                                    // from page 1 does not duplicate rows.
                                    if (page == 1) {
                                        remedatas.clear();
                                    }
                                    remedatas.addAll(data);
                                    if (remenList != null) {
                                        remenAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page means no more data: load-more is disabled, a
                                    // toast is shown and isnull is set.
                                    if (springView != null) {
                                        springView.setEnable(false);
                                    }
                                    showToast("已加载完所有数据", 2000);
                                    isnull = true;
                                }
                            }
                        }
                        // Advanced even when the status is not 1 or the page is empty, so the next
                        // request always asks for the following page.
                        page++;
                        if (springView != null) {
                            springView.onFinishFreshAndLoad();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (springView != null) {
                            springView.onFinishFreshAndLoad();
                        }
                    }
                });
    }

    /**
     * Loads the two shortcut images: type2's image goes into imgMx and type3's into imgDz. Both
     * pass through a GlideRound transform with 6, and Glide caches the transformed result on disk.
     */
    private void getdingzhi() {
        Donet.getInstance().donet(Api.DINGZHI).execute(new JsonCallBack<BaseBean2<DingzhiBean>>() {
            @Override
            public void onSuccess(BaseBean2<DingzhiBean> dingzhiBeanBaseBean2, Call call, Response response) {
                super.onSuccess(dingzhiBeanBaseBean2, call, response);
                if (dingzhiBeanBaseBean2 != null) {
                    // If getData() returns null, the resulting exception is caught here and both
                    // images keep their current content.
                    try {
                        if (dingzhiBeanBaseBean2.getStatus() == 1) {
                            Log.i(TAG, "onSuccess: 定制：" + dingzhiBeanBaseBean2.toString());
                            DingzhiBean.Type2Bean type2 = dingzhiBeanBaseBean2.getData().getType2();
                            DingzhiBean.Type2Bean type3 = dingzhiBeanBaseBean2.getData().getType3();
                            if (type2 != null) {
                                Glide.with(App.getInstance().getApplicationContext()).load(type2.getImg_url())
                                        .thumbnail(0.5f)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .transform(new GlideRound(App.getInstance()
                                                .getApplicationContext().getApplicationContext(), 6))
                                        .dontAnimate()
                                        .into(imgMx);
                            }
                            if (type3 != null) {
                                Glide.with(App.getInstance().getApplicationContext()).load(type3.getImg_url())
                                        .thumbnail(0.5f)
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .transform(new GlideRound(App.getInstance()
                                                .getApplicationContext(), 6))
                                        .dontAnimate()
                                        .into(imgDz);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Fills the lifestyle grid. More than ten items keeps the full list and shows the first ten
     * with the expand button. Ten or fewer shows all and hides the button. A null or empty list
     * leaves the grid unchanged.
     */
    private void getfs() throws Exception {
        Donet.getInstance().donet(Api.SHENGHUOFANGSHI).execute(new JsonCallBack<BaseBean<FxLeixingBean>>() {
            @Override
            public void onSuccess(BaseBean<FxLeixingBean> fxLeixingBeanBaseBean, Call call, Response response) {
                super.onSuccess(fxLeixingBeanBaseBean, call, response);
                Log.i(TAG, "onSuccess: 生活方式" + fxLeixingBeanBaseBean.toString());
                if (fxLeixingBeanBaseBean != null) {
                    if (fxLeixingBeanBaseBean.getStatus() == 1) {
                        List<FxLeixingBean> data = fxLeixingBeanBaseBean.getData();
                        if (data != null && data.size() > 0) {
                            allshenghuodatas.clear();
                            shenghuodatas.clear();
                            // Example: 13 items → allshenghuodatas holds 13, shenghuodatas holds
                            // indexes 0–9, and imgAdd2 becomes visible. With exactly 10, the else
                            // branch shows all 10.
                            if (data.size() > 10) {
                                allshenghuodatas.addAll(data);
                                if (imgAdd2 != null) {
                                    imgAdd2.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    if (i <= 9) {
                                        shenghuodatas.add(data.get(i));
                                    }
                                }
                            } else {
                                if (imgAdd2 != null) {
                                    imgAdd2.setVisibility(View.GONE);
                                }
                                shenghuodatas.addAll(data);
                            }
                            shenghuoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the type grid with the same ten-item rule as getfs, using leixindatas, allleixindatas
     * and imgAdd1.
     */
    private void getleixin() throws Exception {
        Donet.getInstance().donet(Api.LEIXING).execute(new JsonCallBack<BaseBean<FxLeixingBean>>() {
            @Override
            public void onSuccess(BaseBean<FxLeixingBean> fxLeixingBeanBaseBean, Call call, Response response) {
                super.onSuccess(fxLeixingBeanBaseBean, call, response);
                Log.i(TAG, "onSuccess: 类型" + fxLeixingBeanBaseBean.toString());
                if (fxLeixingBeanBaseBean != null) {
                    if (fxLeixingBeanBaseBean.getStatus() == 1) {
                        List<FxLeixingBean> data = fxLeixingBeanBaseBean.getData();
                        if (data != null && data.size() > 0) {
                            allleixindatas.clear();
                            leixindatas.clear();
                            if (data.size() > 10) {
                                allleixindatas.addAll(data);
                                if (imgAdd1 != null) {
                                    imgAdd1.setVisibility(View.VISIBLE);
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    if (i <= 9) {
                                        leixindatas.add(data.get(i));
                                    }
                                }
                            } else {
                                if (imgAdd1 != null) {
                                    imgAdd1.setVisibility(View.GONE);
                                }
                                leixindatas.addAll(data);
                            }
                            leixingAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * True while the matching grid shows its full list; the first click on a collapsed grid sets
     * it.
     */
    boolean lxisf = false;
    boolean lxisf2 = false;

    @OnClick({R.id.right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The binding sends each click on the right button to onViewClicked first and then to this
     * method; only this one acts, opening the search screen.
     */
    @OnClick(R.id.right)
    public void onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.right:
                startActivity(SearchActivity.class);
                break;
        }
    }

    /**
     * Set when a hot-route page comes back empty; init clears it.
     */
    boolean isnull;
    private static final String TAG = "FindFragment";
}
