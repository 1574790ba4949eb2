/*
 * Runs a login screen that signs in either with a phone number and SMS code or through WeChat
 * authorization. Clicking "get code" posts the phone to the code endpoint and, on success, starts
 * a 60-second countdown driven by Handler messages. Clicking login posts the phone and code. A
 * WeChat authorization code that arrives as EventBus event 6 is posted to the WeChat login
 * endpoint. Both login paths store the returned token in the "login" preferences under
 * "loginstate" and in the App instance, then broadcast event 4, which also makes this screen
 * finish.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseActivity;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.utils.ToolsUtils;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码登录界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, TextWatcher {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.img_del)
    ImageView imgDel;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.bt_login)
    Button btLogin;
    @BindView(R.id.tv_other)
    TextView tvOther;
    @BindView(R.id.img_weixin)
    ImageView imgWeixin;
    /**
     * Seconds left in the code countdown; the tick handler counts it down from 60 and resets it to
     * 60 when it reaches zero.
     */
    private int timeNum = 60;
    /**
     * The Message.what value for one countdown tick, checked in handleMessage.
     */
    public static final int TIME_SUB = 1002;
    /**
     * Handler(Callback) binds to the looper of the thread that builds the activity, which is the
     * main thread, so handleMessage may touch views directly.
     */
    private Handler handler = new Handler(this);
    /**
     * One auth request object is reused for every WeChat click; its scope is set again each time
     * before sending.
     */
    final SendAuth.Req req = new SendAuth.Req();
    private int type;

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initview() {
        // Registration here is paired with the unregister in onDestroy, so a finished screen no
        // longer gets events.
        EventBus.getDefault().register(this);

        ToolsUtils.setEditTextInhibitInputSpeChat2(edCode , 8);
        ToolsUtils.setEditTextInhibitInputSpeChat2(edPhone , 11);
        // setMaxEms limits the field's width in ems, not how many characters it accepts.
        edCode.setMaxEms(11);
        edPhone.setMaxEms(11);
    }

    /**
     * Delivered on the main thread. Code 4 means a login has completed, and both login paths post
     * it. Code 6 carries a WeChat authorization code in getEvent() to exchange for a token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBean bean) {
        switch (bean.getCode()) {
            case 4:
                finish();
                break;

            case 6:
                String code = bean.getEvent();
                // The progress dialog is hidden in both onSuccess and onError, so it cannot stay
                // up after the request ends.
                showProgress("正在登录...");

                PostRequest request = Donet.getInstance()
                        .donet(Api.WXLOGIN, this)
                        .params("code", code);
                request.execute(new JsonCallBack<BaseBean2>() {
                    @Override
                    public void onSuccess(BaseBean2 baseBean, Call call, Response response) {
                        super.onSuccess(baseBean, call, response);
                        hideProgress();
                        // Any exception while reading the response is only logged. Status values
                        // other than 1, 3 and 0 are ignored without feedback.
                        try {
                            Log.i(TAG, "onSuccess: " + baseBean.toString());
                            int status = baseBean.getStatus();
                            switch (status) {
                                case 1:
                                    //微信登录成功
                                    SharedPreferences mp = getSharedPreferences("login", Activity.MODE_PRIVATE);
                                    // commit() writes synchronously, so the token is saved before
                                    // event 4 goes out and before finish.
                                    mp.edit().putString("loginstate", baseBean.getToken()).commit();
                                    App.getInstance().token = baseBean.getToken();
                                    EventBus.getDefault().post(new EventBean(4, ""));
                                    finish();
                                    break;
                                case 3:// 去绑定
                                    // Status 3 means the WeChat account has no phone bound. The
                                    // openid and type 1 go to BindPhoneActivity, and this screen
                                    // stays open.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("openid", baseBean.getOpenid());
                                    bundle.putInt("type", 1);
                                    startActivity(BindPhoneActivity.class, bundle);
                                    //未绑定   需要跳转绑定页面
                                    break;
                                case 0:
                                    showToast(baseBean.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "onSuccess: " , e);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideProgress();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initdata() {
        // The button stays disabled until afterTextChanged sees both fields non-empty.
        btLogin.setEnabled(false);
        edPhone.addTextChangedListener(this);
        edCode.addTextChangedListener(this);
        type = getIntent().getIntExtra("type", 0);

    }

    @OnClick({R.id.img_del, R.id.tv_getcode, R.id.bt_login, R.id.img_weixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                finish();
                break;
            case R.id.tv_getcode://获取验证码
                // The check only counts characters after trimming. For example, "1380013" (7
                // characters) gets the 11-digit toast, and anything with 11 or more passes.
                String phone = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请先输入手机号");
                    return;
                }
                if (phone.length() < 11) {
                    showToast("请输入11位正确的手机号");
                    return;
                }
                getcode(phone);
                break;
            case R.id.bt_login://登录
                String pop = edPhone.getText().toString().trim();
                if (TextUtils.isEmpty(pop)) {
                    showToast("请先输入手机号");
                    return;
                }
                if (pop.length() < 11) {
                    showToast("请输入11位正确的手机号");
                    return;
                }
                // Only emptiness is checked for the code here, and the button is enabled only when
                // both fields have text.
                String code = edCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                PostRequest postRequest = Donet.getInstance()
                        .donet(Api.LOGIN)
                        .params("phone", pop)
                        .params("verify", code);
                postRequest.execute(new JsonCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, Call call, Response response) {
                        super.onSuccess(baseBean, call, response);

                        // A null bean is dropped without a message. Status 1 saves the token the
                        // same way as the WeChat path, and any other status shows the server's
                        // msg.
                        if (baseBean != null) {
                            Log.i(TAG, "onSuccess: 登录 "+ baseBean.toString());
                            if (baseBean.getStatus() == 1) {
                                showToast("登录成功");
                                SharedPreferences mp = getSharedPreferences("login", Activity.MODE_PRIVATE);
                                mp.edit().putString("loginstate", baseBean.getToken()).commit();
                                App.getInstance().token = baseBean.getToken();
                                EventBus.getDefault().post(new EventBean(4, ""));
                                finish();
                            } else {
                                showToast(baseBean.getMsg());
                            }

                        }
                    }
                });
                break;
            case R.id.img_weixin://微信登录
                req.scope = "snsapi_userinfo";
                // sendReq only reports whether the request was handed to WeChat, and the result is
                // only logged. The login itself continues later through getEvent case 6.
                boolean isSuccess = App.getInstance().wxapi.sendReq(req);
                Log.i(TAG, "onViewClicked: " + isSuccess);
                break;

        }
    }

    /**
     * On status 1 the button is disabled, shows "剩余60s" and gets the grey background, and the
     * first tick is scheduled. handleMessage then keeps the countdown going one second at a time.
     */
    private void getcode(String phone) {
        PostRequest postRequest = Donet.getInstance()
                .donet(Api.GETCODE)
                .params("phone", phone);
        postRequest.execute(new JsonCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                super.onSuccess(baseBean, call, response);
                if (baseBean != null) {
                    Log.i(TAG, "onSuccess: " + baseBean.toString());
                    if (baseBean.getStatus() == 1) {
                        tvGetcode.setEnabled(false);
                        tvGetcode.setText("剩余" + timeNum + "s");
                        tvGetcode.setBackgroundResource(R.drawable.shape_getcode_n);
                        // The first tick comes one second later, so the text reads 60 for a full
                        // second before dropping to 59.
                        handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                        showToast("验证码已发送到您手机");
                    } else {
                        showToast(baseBean.getMsg());
                    }

                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIME_SUB:
                // Trace: ticks take timeNum 60→59→…→1, each updating the text and scheduling the
                // next tick. At the tick that makes it 0, the else branch restores the label and
                // background, resets to 60 and re-enables the button, after about 60 seconds in
                // total.
                timeNum--;
                if (timeNum > 0) {
                    tvGetcode.setText("剩余" + timeNum + "s");
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                } else {
                    tvGetcode.setText("获取验证码");
                    tvGetcode.setBackgroundResource(R.drawable.shape_getcode);
                    timeNum = 60;
                    tvGetcode.setEnabled(true);
                }

                break;
        }

        // Returning false lets Handler also call its own handleMessage, which is empty for a plain
        // Handler.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so it ignores s and re-reads both fields on every edit.
        String trim = edCode.getText().toString().trim();//请输入验证码
        String trim1 = edPhone.getText().toString().trim();//请输入手机号
        if (TextUtils.isEmpty(trim) || TextUtils.isEmpty(trim1)) {
            btLogin.setEnabled(false);
            // shape_login_bg marks the disabled state and shape_login_bg_t the enabled one, so the
            // background always matches setEnabled.
            btLogin.setBackgroundResource(R.drawable.shape_login_bg);
        } else {
            btLogin.setEnabled(true);
            btLogin.setBackgroundResource(R.drawable.shape_login_bg_t);
        }
    }


}
