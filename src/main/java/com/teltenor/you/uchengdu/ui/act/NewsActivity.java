/*
 * Sets up a message-center screen for signed-in users, with a title, a mark-all-read action in the
 * header and a list of five rows. No data is fetched, and the rows bind nothing. The header action
 * and the SpringView have no behaviour attached.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.text.TextUtils;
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
import com.liaoinstan.springview.widget.SpringView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {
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
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springview)
    SpringView springview;
    CommonAdapter<String> adapter;
    List<String> datas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_news;
    }


    @Override
    public void initview() throws Exception {
        // Without a token, a toast is shown and login opened. This activity is not finished,
        // unlike the comment screen, so it stays open without a title or list.
        if (TextUtils.isEmpty(App.getInstance().token)) {
            showToast("请先登录");
            startActivity(LoginActivity.class);
        } else {
            preTvTitle.setText("消息中心");
            tvRight1.setText("全部标记已读");
            tvRight1.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            // Five empty strings give the list five rows. convert binds nothing, so each row shows
            // the item layout as inflated.
            for (int i = 0; i < 5; i++) {
                datas.add("");
            }
            listview.setAdapter(adapter = new CommonAdapter<String>(this, R.layout.item_xiaoxi_layout, datas) {


                @Override
                protected void convert(ViewHolder viewHolder, String item, int position) {

                }
            });
        }
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initdata() throws Exception {

    }

    @OnClick({R.id.img_back, R.id.tv_right1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            // A tap on mark-all-read is received but does nothing.
            case R.id.tv_right1:
                break;
        }
    }

}
