/*
 * Screen that sets the title bar text, hides the right-hand icon and shows the app version. Views
 * are bound from activity_about_us, and the back button closes the screen.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.utils.ToolsUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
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
    @BindView(R.id.img_app)
    ImageView imgApp;
    @BindView(R.id.tv_banben)
    TextView tvBanben;
    @BindView(R.id.banben_layout)
    RelativeLayout banbenLayout;
    @BindView(R.id.tv_gongzhonghao)
    TextView tvGongzhonghao;
    @BindView(R.id.wx_layout)
    RelativeLayout wxLayout;
    @BindView(R.id.share_layout)
    RelativeLayout shareLayout;
    @Override
    public int getContentViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() throws Exception {
        preTvTitle.setText("关于我们");
        // Only the right icon is hidden; the two right-hand text views keep their layout
        // visibility.
        right.setVisibility(View.GONE);

    }

    @Override
    public void initdata() throws Exception {
        // Joins the two ToolsUtils values with a dot, so "1.2" and 5 would show as "1.2.5".
        tvBanben.setText(ToolsUtils.getLocalVersionName(this)+"."+ToolsUtils.getLocalVersion(this));


    }

    @OnClick({R.id.img_back, R.id.share_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Closing the activity returns to whatever screen started it.
                this.finish();
                break;
            case R.id.share_layout:
                break;
        }
    }
}
