/*
 * Shows a wish list fetched from the server, lets the user toggle items on and off, and posts the
 * ids of the chosen items together with the stored location to create a new entry. initdata
 * refills the same datas list that was given to the adapter and then notifies the adapter. Each
 * row's click flips the chose flag on its bean. Pressing the create button copies the flagged
 * beans into chosedatas, which createqingdan reads to build its request. On success it opens
 * XyqingdanAcitivity2 with the id the server returns.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.XyqdBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.lzy.okgo.request.PostRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class XyqingdanActivity extends BaseActivity {

    private static final String TAG = "XyqingdanActivity";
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
    @BindView(R.id.bt_creat)
    Button btCreat;
    /**
     * Kept as a field so the network callback in initdata can notify it after datas changes.
     */
    CommonAdapter<XyqdBean> adapter;
    /**
     * Rows on screen; it holds only server items whose image url is non-empty.
     */
    List<XyqdBean> datas = new ArrayList<>();
    /**
     * Rebuilt from the chose flags in datas on every create press and read by createqingdan, so it
     * never holds items from an earlier press.
     */
    List<XyqdBean> chosedatas = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_xyqingdan;
    }

    @Override
    public void initview() throws Exception {
        preTvTitle.setText("心愿清单");
        right.setVisibility(View.GONE);
        // Each row shows the item image and a selection mark: xz_1 when the bean is chosen, xz
        // otherwise.
        listview.setAdapter(adapter = new CommonAdapter<XyqdBean>(this, R.layout.item_xinyuan_layout, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final XyqdBean item, int position) {
                ImageView img = viewHolder.getView(R.id.img);
                final ImageView imgchose = viewHolder.getView(R.id.img_chose);

                glideimg2(item.getImg_url(), img);
                if (item.isChose()) {
                    imgchose.setImageResource(R.mipmap.xz_1);
                } else {
                    imgchose.setImageResource(R.mipmap.xz);
                }

                // The selection lives on the bean rather than the row view, so it survives row
                // recycling. notifyDataSetChanged redraws so the mark matches the flipped flag.
                viewHolder.setOnClickListener(R.id.boot, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isChose()) {
                            item.setChose(false);
                        } else {
                            item.setChose(true);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // Runs here while datas is still empty and again in initdata once rows have arrived.
        ToolsUtils.setListViewHeightBasedOnChildren(listview);
    }

    @Override
    public void initdata() throws Exception {

        Donet.getInstance().donet(Api.XYQINGDANLIST, this).execute(new JsonCallBack<BaseBean<XyqdBean>>() {
            @Override
            public void onSuccess(BaseBean<XyqdBean> xyqdBeanBaseBean, Call call, Response response) {
                super.onSuccess(xyqdBeanBaseBean, call, response);
                // Only a non-null body with status 1 is used; any other response leaves the list
                // as it was.
                if (xyqdBeanBaseBean != null && xyqdBeanBaseBean.getStatus() == 1) {
                    Log.i(TAG, "onSuccess: 心愿清单：" + xyqdBeanBaseBean.toString());
                    List<XyqdBean> data = xyqdBeanBaseBean.getData();
                    // A null or empty data list keeps the previous rows. Items with an empty image
                    // url are dropped, so 5 items with 2 empty urls show 3 rows.
                    if (data != null && data.size() > 0) {
                        // Cleared first so that a repeated load does not duplicate rows.
                        datas.clear();
                        for (int i = 0; i < data.size(); i++) {
                            if (!TextUtils.isEmpty(data.get(i).getImg_url())) {
                                datas.add(data.get(i));
                            }
                        }

                        adapter.notifyDataSetChanged();
                        ToolsUtils.setListViewHeightBasedOnChildren(listview);
                    }
                }
            }
        });
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @OnClick({R.id.img_back, R.id.bt_creat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_creat:
                // Cleared so that presses don't accumulate: choose A and B and press, then
                // unchoose B and press again, and only A is sent.
                chosedatas.clear();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isChose()) {
                        chosedatas.add(datas.get(i));
                    }
                }

                // With nothing chosen, a toast is shown and no request is made.
                if (chosedatas.size() == 0) {
                    showToast("请至少选择一条清单");
                    return;
                }

                createqingdan();

                break;
        }
    }

    private void createqingdan() {

        // Latitude comes from App's lat and longitude from its lnt; the "" + turns each into text
        // for the form parameter.
        PostRequest params = Donet.getInstance().donet(Api.CREATESHENGHUO)
                .params("lat", "" + App.getInstance().lat)
                .params("lng", "" + App.getInstance().lnt);

        // append every chosen id instead of replacing the previous one
        for (int i = 0; i < chosedatas.size(); i++) {
            params.params("ids[]", chosedatas.get(i).getId(), false);
        }

        params.execute(new JsonCallBack<BaseBean2>() {
            @Override
            public void onSuccess(BaseBean2 baseBean2, Call call, Response response) {
                super.onSuccess(baseBean2, call, response);
                if (baseBean2 != null) {
                    Log.i(TAG, "onSuccess: " + baseBean2.toString());
                    // Status 1 opens the next screen with the returned id and type "1"; any other
                    // status shows the server's message. A null body does nothing.
                    if (baseBean2.getStatus() == 1) {
                        String id = baseBean2.getId();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("type","1");
                        startActivity(XyqingdanAcitivity2.class,bundle);
                        showToast("创建成功");
                    } else {
                        showToast(baseBean2.getMsg());
                    }
                }


            }
        });
    }
}
