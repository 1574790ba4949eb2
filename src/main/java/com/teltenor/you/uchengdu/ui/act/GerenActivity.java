/*
 * Profile screen for the current member's nickname and avatar. initdata uses a MmberBean passed as
 * the "user" extra, or fetches one from Api.GETUSERS when it is absent, and fills the nickname
 * text and round avatar. Tapping the nickname row opens a dialog that posts the trimmed name.
 * Tapping the avatar row opens the image picker, whose single result is compressed with Luban and
 * uploaded. When either request returns status 1, the view is updated and an EventBean is posted
 * on the default EventBus so other subscribers see the new value. A third row opens
 * BindPhoneActivity with a "type" of 2.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.bean.MmberBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.liaoinstan.springview.utils.DensityUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.request.PostRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GerenActivity extends BaseActivity {

    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.tv_right1)
    TextView tvRight1;
    @BindView(R.id.tv_right2)
    TextView tvRight2;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.title_root)
    RelativeLayout titleRoot;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_icon)
    CircleImageView imgIcon;
    @BindView(R.id.img_jiantou)
    ImageView imgJiantou;
    @BindView(R.id.touxiang_layout)
    RelativeLayout touxiangLayout;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.nichen_layout)
    RelativeLayout nichenLayout;
    @BindView(R.id.huanbang_layout)
    RelativeLayout huanbangLayout;

    private static final String TAG = "GerenActivity";
    /**
     * Request code handed to ToolsUtils.chosePics; onActivityResult only handles picker results
     * that come back with this code.
     */
    private static final int CHOSEPHOTOS = 777;

    @Override
    public int getContentViewId() {
        return R.layout.activity_geren;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() throws Exception {
        preTvTitle.setText("个人信息");
        right.setVisibility(View.GONE);
    }

    /**
     * Set either from the intent extra or from a successful GETUSERS reply; it stays null if the
     * extra is missing and the request does not return status 1.
     */
    private MmberBean mmberBean;

    @Override
    public void initdata() throws Exception {

        // getSerializableExtra returns null when no "user" extra was passed, which sends control
        // to the network branch.
        mmberBean = (MmberBean) getIntent().getSerializableExtra("user");
        if (mmberBean != null) {
            tvNick.setText(mmberBean.getNick_name());
            glideimg(mmberBean.getHead_img(), imgIcon);
        } else {
            Donet.getInstance().donet(Api.GETUSERS, this).execute(new JsonCallBack<BaseBean2>() {
                @Override
                public void onSuccess(BaseBean2 json, Call call, Response response) {
                    super.onSuccess(json, call, response);
                    // Only status 1 counts as success; any other status or a null body leaves the
                    // nickname and avatar as they were, with no message.
                    if (null != json && json.getStatus() == 1) {
                        mmberBean = json.getMemberData();
                        if (mmberBean != null) {
                            String nick_name = mmberBean.getNick_name();
                            String head_img = mmberBean.getHead_img();
                            tvNick.setText(nick_name);
                            glideimg(head_img, imgIcon);
                        }
                    }
                }
            });
        }
    }

    private void showEditeDialog() {
        // A new dialog and view are built on every call, so no text survives from an earlier edit.
        AlertDialog.Builder payDialog = new AlertDialog.Builder(this, R.style.UIAlertViewStyle);

        LayoutInflater util = LayoutInflater.from(this);
        // No root is given because the dialog supplies the parent once setView attaches the view.
        View view = util.inflate(R.layout.dialog_edit_nick_layout, null);


        final EditText edName = view.findViewById(R.id.ed_name);
        final Button bt_sure = view.findViewById(R.id.bt_sure);
        final Button bt_cancle = view.findViewById(R.id.bt_cancle);


        payDialog.setView(view);
        final AlertDialog dialog = payDialog.create();


        ToolsUtils.setEditTextInhibitInputSpace(edName);
        dialog.show();
        // Sets the dialog width to 250 dp converted to pixels by DensityUtil, with the height
        // wrapping its content; it is applied to the dialog's window after show().
        dialog.getWindow().setLayout(DensityUtil.dip2px(this,250f), ViewGroup.LayoutParams.WRAP_CONTENT);

        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the success callback below can display exactly the value that
                // was sent.
                final String trim = edName.getText().toString().trim();
                // Empty or whitespace-only input is rejected locally: no request is sent and the
                // dialog stays open.
                if (TextUtils.isEmpty(trim)) {
                    showToast("输入不能为空");
                } else {
                    // The dialog closes before the request, so a rejected name only produces the
                    // server's message and the user must reopen the dialog to retry.
                    dialog.dismiss();
                    Donet.getInstance().donet(Api.NICKCHAGNE).params("nick_name", trim)
                            .execute(new JsonCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean json, Call call, Response response) {
                                    super.onSuccess(json, call, response);
                                    Log.i(TAG, "onSuccess: " + json);
                                    if (null != json) {
                                        if (json.getStatus() == 1) {
                                            // The screen shows the locally trimmed value rather
                                            // than re-reading the member from the server.
                                            tvNick.setText(trim);
                                            showToast("昵称修改成功");
                                            // Other screens learn of the new nickname through this
                                            // event rather than by reloading.
                                            EventBus.getDefault().post(new EventBean(3, trim));
                                        } else {
                                            showToast(json.getMsg());
                                        }
                                    }
                                }
                            });

                }
            }
        });
    }


    @OnClick({R.id.touxiang_layout, R.id.nichen_layout, R.id.huanbang_layout, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.touxiang_layout:
                // The picker result returns to onActivityResult under the CHOSEPHOTOS request
                // code.
                ToolsUtils.chosePics(this, CHOSEPHOTOS, 1, true, true);
                break;
            case R.id.nichen_layout:
                showEditeDialog();
                break;
            case R.id.huanbang_layout:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                startActivity(BindPhoneActivity.class, bundle);
                break;
            case R.id.img_back:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other code, for example when the picker is left without choosing, are
        // ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == CHOSEPHOTOS) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only a single selected image is processed; an empty list or more than one image
                // does nothing and shows no message.
                if (images.size() == 1) {
                    showProgress("正在修改头像");
                    // launch() starts compression of the chosen file; the listener then receives
                    // either the compressed file to upload or the error.
                    Luban.with(this).load(new File(images.get(0).path)).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {

                            List<File> files = new ArrayList<>();
                            files.add(file);
                            // The compressed file is sent as the "head_img" file part of the
                            // upload request built by upimg().
                            Donet.getInstance().upimg().addFileParams("head_img", files).execute(new JsonCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean json, Call call, Response response) {
                                    super.onSuccess(json, call, response);
                                    if (null != json) {
                                        int status = json.getStatus();
                                        if (status == 1) {
                                            showToast("修改成功");
                                            // The avatar is reloaded from the URL the server
                                            // returns, not from the local file, and that same URL
                                            // is posted to subscribers.
                                            glideimg(json.getImgurl(), imgIcon);
                                            EventBus.getDefault().post(new EventBean(1, json.getImgurl()));
                                        } else {
                                            showToast(json.getMsg());
                                        }
                                    }
                                    // Runs after any parsed reply, including a null body, so the
                                    // progress shown before compression is hidden on both success
                                    // and rejection.
                                    hideProgress();
                                    Log.i(TAG, "onSuccess:图片上传 " + json);
                                }
                            });

                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails the progress shown above is hidden here.
                            hideProgress();
                            showToast("图片压缩失败，请重试");
                        }
                    }).launch();


                }
            }
        }
    }


}
