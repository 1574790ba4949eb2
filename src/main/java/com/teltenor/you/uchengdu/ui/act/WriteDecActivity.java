/*
 * Lets the user write a title and a note for the item whose id comes in the "id" intent extra,
 * then posts both to Api.SHENGCHEGNMXZUJI. initview sets the screen title from the "title" extra,
 * limits the two fields to 30 and 200 characters through ToolsUtils, and adds watchers that show
 * how many characters remain. Tapping tv_create checks both trimmed fields before sending id,
 * title and desc.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class WriteDecActivity extends BaseActivity {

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
    @BindView(R.id.boot_layout)
    RelativeLayout bootLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.tips1)
    TextView tips1;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.ed_desc)
    EditText edDesc;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.tips2)
    TextView tips2;

    @Override
    public int getContentViewId() {
        return R.layout.activity_write_dec;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }
    /**
     * Taken from the "id" extra in initview and sent unchanged as the id parameter; it is null if
     * the extra is missing.
     */
    private String id;
    @Override
    public void initview() throws Exception {
        right.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            preTvTitle.setText(title);
        }
        id = getIntent().getStringExtra("id");

        // These limits, 30 and 200, are the same numbers the watchers below subtract from to get
        // the remaining count.
        ToolsUtils.setEditTextInhibitInputSpeChat2(edTitle,30);
        ToolsUtils.setEditTextInhibitInputSpeChat2(edDesc,200);
        edTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed length, so "  ab " counts as 2 and shows 28
                // remaining; text that is only spaces hides the tip.
                String trim = s.toString().trim();
                if (!TextUtils.isEmpty(trim)&&trim.length()>0){
                    tips1.setVisibility(View.VISIBLE);
                    int length = trim.length();
                    int k = 30 - length;
                    tips1.setText("还能输入"+k+"个字符");
                }else {
                    tips1.setVisibility(View.GONE);
                }
            }
        });
        edDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the note field against 200; for example, 150 trimmed characters
                // show 50 remaining.
                String trim = s.toString().trim();
                if (!TextUtils.isEmpty(trim)&&trim.length()>0){
                    tips2.setVisibility(View.VISIBLE);
                    int length = trim.length();
                    int k = 200 - length;
                    tips2.setText("还能输入"+k+"个字符");
                }else {
                    tips2.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initdata() throws Exception {

    }

    @OnClick({R.id.img_back, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_create:
                // Both fields are trimmed before the check and before sending. The title is
                // checked first, so when both are blank only the title prompt appears.
                String trim = edTitle.getText().toString().trim();
                String trim1 = edDesc.getText().toString().trim();
                if (TextUtils.isEmpty(trim)){
                    showToast("请输入标题");
                    return;
                }
                if (TextUtils.isEmpty(trim1)){
                    showToast("请输入札记");
                    return;
                }

              // donet is called here with only the URL, without an activity argument; the params
              // are id, trimmed title and trimmed note.
              PostRequest postRequest = (PostRequest) Donet.getInstance()
                       .donet(Api.SHENGCHEGNMXZUJI)
                       .params("id",id)
                       .params("title",trim)
                       .params("desc",trim1);
                // Both callbacks only call JsonCallBack's own handling; this screen stays open and
                // its fields are kept after the reply.
                postRequest.execute(new JsonCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                        super.onSuccess(baseBean, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

                break;
        }
    }
}
