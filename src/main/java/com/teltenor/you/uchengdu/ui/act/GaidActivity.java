/*
 * Shows a three-page onboarding pager, or skips straight to the main screen when the "login"
 * preferences already hold a "loginstate" value. initview reads that value. When it is non-empty,
 * any value other than "0" becomes the app-wide token, MainActivity starts and this activity
 * finishes. Otherwise the nested adapter inflates one two-image page per position, and the
 * page-change listener moves the highlighted dot among the three indicator images. Clicking the
 * button stores "0" so that later launches skip this screen.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.MainActivity;
import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;

public class GaidActivity extends BaseActivity {


    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.bt_tiyan)
    Button btTiyan;

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_gaid;
    }

    @Override
    public void initview() {
        // An empty default means nothing was ever stored, which is the only case in which the
        // guide is meant to be seen.
        SharedPreferences loginDate = getSharedPreferences("login", MODE_PRIVATE);
        String login = loginDate.getString("loginstate", "");
        if (!TextUtils.isEmpty(login)) {
            // "0" means the guide was skipped without logging in; any other value is a saved token
            if (!login.equals("0")) {
                App.getInstance().token = login;
            }
            startActivity(MainActivity.class);
            finish();
        }
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewpager.setAdapter(adapter);


        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 match getCount; in each case exactly one indicator gets the
                // shape_yuandian_c drawable and the other two get the plain one.
                switch (position) {
                    case 0:
                        img1.setImageResource(R.drawable.shape_yuandian_c);
                        img2.setImageResource(R.drawable.shape_yuandian);
                        img3.setImageResource(R.drawable.shape_yuandian);
                        break;

                    case 1:
                        img1.setImageResource(R.drawable.shape_yuandian);
                        img2.setImageResource(R.drawable.shape_yuandian_c);
                        img3.setImageResource(R.drawable.shape_yuandian);
                        break;

                    case 2:
                        img1.setImageResource(R.drawable.shape_yuandian);
                        img2.setImageResource(R.drawable.shape_yuandian);
                        img3.setImageResource(R.drawable.shape_yuandian_c);
                        // No other case hides the button, so once the last page has been selected
                        // it stays visible even after swiping back.
                        btTiyan.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void initdata() {

    }


    class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Fixed at three pages, which must stay in step with the three cases in
            // instantiateItem and in onPageSelected.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating against the container supplies its layout params, while attachToRoot is
            // false because the view is added explicitly below.
            View view = LayoutInflater.from(GaidActivity.this).inflate(R.layout.item_gaid_layout, container, false);
            // These locals shadow the activity's indicator fields of the same names; they come
            // from the page layout, not the activity layout.
            ImageView img1 = view.findViewById(R.id.img1);
            ImageView img2 = view.findViewById(R.id.img2);
            switch (position) {
                case 0:
                    img1.setImageResource(R.mipmap.gd_00);
                    img2.setImageResource(R.mipmap.gd_01);
                    break;

                case 1:
                    img1.setImageResource(R.mipmap.gd_10);
                    img2.setImageResource(R.mipmap.gd_11);
                    break;

                case 2:
                    img1.setImageResource(R.mipmap.gd_20);
                    img2.setImageResource(R.mipmap.gd_21);
                    break;

            }
            container.addView(view);

            return view;


        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so the cast always matches.
            container.removeView((View) object);


        }

    }


    @OnClick(R.id.bt_tiyan)
    public void onViewClicked() {
        SharedPreferences aDefault = getSharedPreferences("login", MODE_PRIVATE);
        // commit() writes synchronously, so the marker is stored before MainActivity is launched
        // and this screen finishes.
        aDefault.edit().putString("loginstate","0").commit();
        startActivity(MainActivity.class);
        finish();
    }

}
