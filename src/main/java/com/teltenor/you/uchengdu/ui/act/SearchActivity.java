/*
 * Screen that runs a keyword search from typed text, a server-supplied hot or district label, or a
 * past history entry, and keeps that history both as rows on screen and as JSON under the "list"
 * key of the "searchhis" preferences. initdata fetches the label sets, builds the history adapter
 * and loads the saved keys. The editor action, both label views and each history row all call
 * dosearch, which updates the on-screen history, optionally persists the keyword, and posts it to
 * the result endpoint. A reply with status 1 and non-null data opens SousuoJgActivity carrying the
 * result and the keyword, while the clear icon wipes both the stored JSON and the rows.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.RemenBean;
import com.teltenor.you.uchengdu.bean.SousuoBean;
import com.teltenor.you.uchengdu.bean.SousuoHisBean;
import com.teltenor.you.uchengdu.bean.SousuoJgBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.lzy.okgo.request.PostRequest;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/*
* 搜索 - 热门、区域、历史 都可以点击 进入搜索结果界面
*      - 热门、区域、当搜索确定时 需要记录搜索历史
*      - 历史里面有清除
* */
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.img_s)
    ImageView imgS;
    @BindView(R.id.ed_content)
    EditText edContent;
    @BindView(R.id.remen_layout)
    LinearLayout remenLayout;
    @BindView(R.id.remenlist)
    LabelsView remenlist;
    @BindView(R.id.diqu_layout)
    LinearLayout diquLayout;
    @BindView(R.id.quyulist)
    LabelsView quyulist;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.lishi_layout)
    LinearLayout lishiLayout;
    @BindView(R.id.lishilistview)
    ListView lishilistview;
    @BindView(R.id.tv_nohis)
    TextView tvNohis;

    /**
     * Filled from the server's "system" keywords; it is created as an ArrayList, which is what
     * lets the later cast for setLabels succeed.
     */
    List<String> remendatas = new ArrayList<>();
    /**
     * Filled from the server's "district" keywords and cast to ArrayList for setLabels in the same
     * way as remendatas.
     */
    List<String> quyudatas = new ArrayList<>();
    /**
     * Backing list of the history adapter; the adapter keeps this same list, so every change is
     * made in place and followed by notifyDataSetChanged.
     */
    List<String> lishidatas = new ArrayList<>();

    /**
     * Created in initdata, not initview; dosearch and the clear handler both dereference it, so
     * they rely on initdata having already run.
     */
    CommonAdapter<String> adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() {
        edContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search key triggers a search; other editor actions fall through
                // untouched.
                if (i == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮
                    String trim = edContent.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        showToast("搜索内容不能为空");
                    } else {
//                        进行搜索
                        try {
                            dosearch(trim,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after the search starts.
                return false;
            }
        });
        ToolsUtils.setEditTextInhibitInputSpeChat2(edContent, 30);
        // This limits the field's width to 10 ems; it does not cap the number of characters.
        edContent.setMaxEms(10);
    }

    /**
     * Shows a progress dialog that is hidden only in the network callbacks, adds the keyword to
     * the on-screen history if absent, writes it to preferences when isSave is true, then posts it
     * as "keyword" to the result endpoint.
     */
    private void dosearch(final String trim, boolean isSave) throws Exception {
        showProgress("正在搜索...");
        Log.i(TAG, "onEditorAction: 点击搜索");
//                            显示历史记录
        boolean ishas = false;
        if (lishidatas.size() > 0) {
            for (int j = 0; j < lishidatas.size(); j++) {
                if (trim.equals(lishidatas.get(j))) {
                    ishas = true;
                    break;
                }
            }
        }
        // The scan keeps the on-screen list free of duplicates: with rows ["a","b"], searching "b"
        // changes nothing, while searching "c" appends it as the third row.
        if (!ishas) {
            lishidatas.add(trim);
            adapter.notifyDataSetChanged();
        }
        ToolsUtils.setListViewHeightBasedOnChildren(lishilistview);
        // The list may have been hidden because history was empty or had just been cleared, so it
        // is shown again after any search.
        lishilistview.setVisibility(View.VISIBLE);
        tvNohis.setVisibility(View.GONE);
//                            保存历史
        if (isSave) {
            SharedPreferences mySharePreferences = getSharedPreferences("searchhis",
                    MODE_PRIVATE);
            String list = mySharePreferences.getString("list", "");

            // An empty string means no stored history, which is also the value the clear button
            // writes; otherwise the value is SousuoHisBean JSON holding a keys list.
            if (!TextUtils.isEmpty(list)) {//解析数据
                Gson gson = new Gson();
                SousuoHisBean bean = gson.fromJson(list, SousuoHisBean.class);
                boolean isthere=false;
                for (int i=0;i<bean.getKeys().size();i++){
                    if(trim.equals(bean.getKeys().get(i))){
                        isthere=true;
                        break;
                    }
                }
                // The JSON is rewritten only when the keyword is new, so repeating a stored search
                // leaves preferences untouched; commit writes synchronously.
                if(!isthere){
                    bean.getKeys().add(trim);
                    Gson gson2 = new Gson();
                    String s = gson2.toJson(bean);
                    mySharePreferences.edit().putString("list", s).commit();
                }
            } else {//创建对象
                SousuoHisBean bean = new SousuoHisBean();
                List<String> keys = new ArrayList<>();
                keys.add(trim);
                bean.setKeys(keys);
                Gson gson2 = new Gson();
                String s = gson2.toJson(bean);

                mySharePreferences.edit().putString("list", s).commit();
            }
        }
//                            点击搜索跳界面
        PostRequest donet = Donet.getInstance().donet(Api.SSJIEGOU, this);
        donet.params("keyword", trim);

        donet.execute(new JsonCallBack<BaseBean2<SousuoJgBean>>() {

            @Override
            public void onSuccess(BaseBean2<SousuoJgBean> bean, Call call, Response response) {
                super.onSuccess(bean, call, response);
                Log.i(TAG, "onSuccess: " + bean.toString());
                hideProgress();
                // Only status 1 with non-null data navigates; every other successful reply shows
                // the same retry toast, and onError below just hides the progress dialog.
                if (bean != null && bean.getStatus() == 1) {
                    SousuoJgBean data = bean.getData();
                    if (data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", data);
                        bundle.putString("key", trim);
                        startActivity(SousuoJgActivity.class, bundle);
                    } else {
                        showToast("请求失败,请稍后重试");
                    }
                } else {
                    showToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgress();
            }
        });

    }

    @Override
    public void initdata() {
        // Loads the hot ("system") and district keyword sets; an empty or missing set hides its
        // whole section instead of showing an empty label view.
        Donet.getInstance().donet(Api.SERCHHIS,this).execute(new JsonCallBack<BaseBean2<SousuoBean>>() {
            @Override
            public void onSuccess(BaseBean2<SousuoBean> bean, Call call, Response response) {
                super.onSuccess(bean, call, response);
                if(bean!=null&&bean.getStatus()==1){
                    SousuoBean data = bean.getData();
                    if(data!=null){
                        List<RemenBean> rdatas = data.getDistrict();
                        List<RemenBean> mdatas = data.getSystem();
                        if(mdatas!=null&&mdatas.size()>0){
                            for (int i=0;i<mdatas.size();i++){
                                remendatas.add(mdatas.get(i).getKeyword());
                            }
                            remenlist.setLabels((ArrayList<String>) remendatas);
                        }else {
                            remenLayout.setVisibility(View.GONE);
                            remenlist.setVisibility(View.GONE);
                        }
                        if(rdatas!=null&&rdatas.size()>0){
                            for (int i=0;i<rdatas.size();i++){
                                quyudatas.add(rdatas.get(i).getKeyword());
                            }
                            quyulist.setLabels((ArrayList<String>) quyudatas);
                        }else {
                            quyulist.setVisibility(View.GONE);
                            diquLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
//        标签设置监听
        remenlist.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                try {
                    dosearch(labelText,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        quyulist.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                try {
                    dosearch(labelText,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
//        历史记录 listview

        adapter = new CommonAdapter<String>(this, R.layout.item_lishi_layout, lishidatas) {
            @Override
            protected void convert(ViewHolder viewHolder, final String item, int position) {
                viewHolder.setText(R.id.tv_key, item);
                viewHolder.setOnClickListener(R.id.tv_key, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "onClick: "+item);
                        try {
                            dosearch(item,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        lishilistview.setAdapter(adapter);

        // The stored keys are appended to lishidatas; when nothing is stored, the "no history"
        // text is shown in place of the list.
        SharedPreferences mySharePreferences = getSharedPreferences("searchhis",
                MODE_PRIVATE);
        String list = mySharePreferences.getString("list", "");

        if (!TextUtils.isEmpty(list)) {//解析数据
            Gson gson = new Gson();
            SousuoHisBean bean = gson.fromJson(list, SousuoHisBean.class);
            lishidatas.addAll(bean.getKeys());
            adapter.notifyDataSetChanged();
            tvNohis.setVisibility(View.GONE);
            ToolsUtils.setListViewHeightBasedOnChildren(lishilistview);
        }else {
            tvNohis.setVisibility(View.VISIBLE);
            lishilistview.setVisibility(View.GONE);
        }

    }

    /**
     * Cancel closes the screen; the delete icon empties the stored JSON, the in-memory rows and
     * the list view together, so both sources agree that history is empty.
     */
    @OnClick({R.id.tv_cancle, R.id.img_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.img_delete:
                SharedPreferences mySharePreferences = getSharedPreferences("searchhis",
                        MODE_PRIVATE);;
                // Writing "" rather than removing the key works because both initdata and dosearch
                // treat an empty value as "no history".
                mySharePreferences.edit().putString("list", "").commit();
                lishidatas.clear();
                adapter.notifyDataSetChanged();
                tvNohis.setVisibility(View.VISIBLE);
                lishilistview.setVisibility(View.GONE);
                showToast("历史搜索记录已清除");
                break;
        }
    }
}
