/*
 * Shows a titled screen with three tabs that use the same fragment class and differ only in a sort
 * key ("news", "hot", "distance"). Each fragment receives that key together with an API address
 * and an id from the intent. initview builds the fragments and the ViewPager, and initdata chooses
 * the API from the "type" extra and hands it to the first fragment. After that, both a swipe and a
 * tab tap call the matching to* method, which highlights the tab and sets the shared type field.
 * Only then is that fragment's setType called, because setType reads type.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity2;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.ui.fragment.FxshuyuanFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 书店列表，按最新/最热/最近切换
 */

public class FxShudianActivity extends BaseActivity2{

    private static final String TAG = "FxShudianActivity";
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
    @BindView(R.id.tv_zuixin)
    TextView tvZuixin;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.zuixin_layout)
    RelativeLayout zuixinLayout;
    @BindView(R.id.tv_zuire)
    TextView tvZuire;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.zuire_layout)
    RelativeLayout zuireLayout;
    @BindView(R.id.tv_zuijin)
    TextView tvZuijin;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.zuijin_layout)
    RelativeLayout zuijinLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * The current sort key, which only the to* methods change; the initial "news" matches tab 0.
     */
    String type = "news";
    /**
     * Filled in by initdata and stays empty when the "type" extra is neither "1" nor "2".
     */
    private String api;
    private String id;
    FxshuyuanFragment newfragment;
    FxshuyuanFragment hotfragment;
    FxshuyuanFragment disfragment;
    TabviewpagerAdapter tabviewpagerAdapter;
    int page = 1;
    /**
     * The list order is the page order, 0 new, 1 hot, 2 distance, and the adapter reads from it.
     */
    List<Fragment> fragments = new ArrayList<>();
    @Override
    public int getContentViewId() {
        return R.layout.activity_fx_shudian;
    }


    @Override
    public void initview() throws Exception {
        String name = getIntent().getStringExtra("name");
        id = getIntent().getStringExtra("id");

        preTvTitle.setText(name);
        right.setVisibility(View.GONE);
        newfragment = new FxshuyuanFragment();
        hotfragment = new FxshuyuanFragment();
        disfragment = new FxshuyuanFragment();
        fragments.add(newfragment);
        fragments.add(hotfragment);
        fragments.add(disfragment);

        tabviewpagerAdapter = new TabviewpagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabviewpagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        tozuixin();
                        newfragment.setType(type,api,id);
                        break;
                    case 1:
                        tozuire();
                        hotfragment.setType(type,api,id);
                        break;
                    case 2:
                        tozuijin();
                        disfragment.setType(type,api,id);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean setactionbar() {
        return false;
    }

    @Override
    public void initdata() throws Exception {
        String tagtype = getIntent().getStringExtra("type");
        api = "";
        if(tagtype.equals("1")){
            api = Api.SHUXIANGZHICHEGN;
        }else if(tagtype.equals("2")){
            api = Api.GETLABEL;
        }
        newfragment.setType(type,api,id);

    }

    @OnClick({R.id.img_back, R.id.zuixin_layout, R.id.zuire_layout, R.id.zuijin_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.zuixin_layout:
                tozuixin();
                // The to* call comes before setType so the fragment receives the key for this tab
                // and not the previous one.
                viewPager.setCurrentItem(0);
                newfragment.setType(type,api,id);
                break;
            case R.id.zuire_layout:
                tozuire();
                viewPager.setCurrentItem(1);
                hotfragment.setType(type,api,id);

                break;
            case R.id.zuijin_layout:
                tozuijin();
                viewPager.setCurrentItem(2);
                disfragment.setType(type,api,id);
                break;
        }
    }

    /**
     * Each to* method colors its own label title_color and the other two gray03, shows only its
     * own underline, and sets type.
     */
    private void tozuijin() {
        tvZuixin.setTextColor(getResources().getColor(R.color.gray03));
        tvZuire.setTextColor(getResources().getColor(R.color.gray03));
        tvZuijin.setTextColor(getResources().getColor(R.color.title_color));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.VISIBLE);
        type = "distance";

    }

    private void tozuire() {
        tvZuixin.setTextColor(getResources().getColor(R.color.gray03));
        tvZuire.setTextColor(getResources().getColor(R.color.title_color));
        tvZuijin.setTextColor(getResources().getColor(R.color.gray03));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.GONE);
        type = "hot";
    }

    private void tozuixin() {
        tvZuixin.setTextColor(getResources().getColor(R.color.title_color));
        tvZuire.setTextColor(getResources().getColor(R.color.gray03));
        tvZuijin.setTextColor(getResources().getColor(R.color.gray03));
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        type = "news";
    }

    /**
     * getItem returns the prebuilt instances, so the pages and the three fragment fields are the
     * same objects that setType is called on.
     */
    class TabviewpagerAdapter extends FragmentStatePagerAdapter {

        public TabviewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 3 to match the three fragments added in initview.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Both overrides only delegate to FragmentStatePagerAdapter.
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
