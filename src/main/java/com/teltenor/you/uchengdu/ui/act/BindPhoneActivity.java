/*
 * Lets the user either bind a phone number to an account named by an openid (type 1) or replace an
 * old number with a new one (type 2), each confirmed with an SMS code. The "type" intent extra
 * read in initview decides which fields are shown, which number gets the code and which request
 * the confirm button sends. Tapping get-code validates the input, disables the button, starts a
 * 60-second countdown and then posts the code request. The countdown is driven by delayed TIME_SUB
 * messages that loop back into handleMessage. On a successful bind the returned token is stored in
 * the "login" preferences and in App, an EventBean is posted and the screen closes.
 */
package com.teltenor.you.uchengdu.ui.act;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 手机号绑定
 * 1、绑定手机号 2、换绑手机号
 */

public class BindPhoneActivity extends BaseActivity implements Handler.Callback{

    private static final String TAG = "BindPhoneActivity" ;
    @BindView(R.id.img_del)
    ImageView imgDel;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.tv_getcode)
    TextView tvGetcode;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.bt_login)
    Button btLogin;
    /**
     * Holds 1 for binding or 2 for changing; the default 0 passes validation in both click paths
     * but sends no request, though get-code still starts the countdown.
     */
    private int type;
    /**
     * Read only in type 1 and sent only with the bind request.
     */
    private String openid;
    public static final int TIME_SUB = 1003;
    /**
     * Seconds left on the get-code countdown; handleMessage puts it back to 60 when it reaches
     * zero.
     */
    private int timeNum = 60;
    /**
     * The activity is the callback, so every delayed TIME_SUB message is delivered to
     * handleMessage on the thread that created the activity.
     */
    private Handler handler = new Handler(this);
    @BindView(R.id.ed_phone2)
    EditText edPhone2;
    @BindView(R.id.view3)
    View view3;
    @BindView(R.id.phone_layout)
    LinearLayout phoneLayout;

    @Override
    public int getContentViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public boolean setactionbar() {
        return true;
    }

    @Override
    public void initview() {
        type = getIntent().getIntExtra("type", 0);

        if(type==1){
            //传入type 1        手机号绑定
            tvLogin.setText("绑定手机号");
            openid = getIntent().getStringExtra("openid");
        }else if(type==2){
            //type==2        换绑手机号
            tvLogin.setText("换绑手机号");
            // Type 2 shows the second number field and its divider and relabels the first field as
            // the old number.
            edPhone2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
            edPhone2.setHint("请输入新手机号");

            edPhone.setHint("请输入原手机号");

            btLogin.setText("确定换绑");

        }
        // Passes both number fields to ToolsUtils with a limit of 11 and the code field with 8.
        ToolsUtils.setEditTextInhibitInputSpeChat2(edPhone,11);
        ToolsUtils.setEditTextInhibitInputSpeChat2(edPhone2,11);
        ToolsUtils.setEditTextInhibitInputSpeChat2(edCode,8);
    }

    @Override
    public void initdata() {

    }

    @OnClick({R.id.img_del, R.id.tv_getcode, R.id.bt_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_del:
                finish();
                break;
            case R.id.tv_getcode:
                String phone = edPhone.getText().toString().trim();
                String phone2 = edPhone2.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    showToast("请先输入手机号");
                }else if(phone.length()<11){
                    showToast("请输入11位正确的手机号");
                }else{

                    // In type 2 the code goes to the new number, so it must be valid too; break
                    // leaves the switch before the countdown starts.
                    if (type == 2) {
                        if (TextUtils.isEmpty(phone2)) {
                            showToast("请先输入新手机号");
                            break;
                        } else if (phone2.length() < 11) {
                            showToast("请输入11位正确的新手机号");
                            break;
                        }
                    }
                    // The countdown starts before the request is sent and keeps running even if
                    // the request fails; the first tick, one second later, shows 59.
                    tvGetcode.setEnabled(false);
                    tvGetcode.setText("剩余"+timeNum+"s");
                    tvGetcode.setBackgroundResource(R.drawable.shape_getcode_n);
                    handler.sendEmptyMessageDelayed(TIME_SUB,1000);
                    // Type 1 sends the code to the only number entered, and type 2 sends it to the
                    // new number, not the old one.
                    if(type==1){
                        getcode(phone);
                    }else if(type==2){
                        getcode(phone2);
                    }
                }

                break;
            case R.id.bt_login:
                // Repeats the number checks from get-code; the code itself is only checked for
                // being non-empty.
                String trim = edPhone.getText().toString().trim();
                String trim2 = edPhone2.getText().toString().trim();

                String trim3 = edCode.getText().toString().trim();
                if(TextUtils.isEmpty(trim)){
                    showToast("请补充完整手机号");
                }else if(trim.length()<11){
                    showToast("请输入11位正确的手机号");
                }else{

                    if (type == 2) {
                        if (TextUtils.isEmpty(trim2)) {
                            showToast("请补充完整新手机号");
                            break;
                        } else if (trim2.length() < 11) {
                            showToast("请输入11位正确的新手机号");
                            break;
                        }
                    }
                    if(TextUtils.isEmpty(trim3)){
                        showToast("请填写手机验证码");
                    }else{
                        if(type==1){
                            bingidng(trim,trim3);
                        }else if(type==2){
                            huanbang(trim,trim2,trim3);
                        }
                    }
                }
                break;
        }
    }

    private void bingidng(String trim, String trim3) {
        // Unlike the other requests, this one also passes the activity to Donet.
        PostRequest donet = Donet.getInstance().donet(Api.BANGDING, this);
        donet.params("openid",openid);
        donet.params("phone",trim);
        donet.params("verify",trim3);
        donet.execute(new JsonCallBack<BaseBean2>() {
            @Override
            public void onSuccess(BaseBean2 baseBean2, Call call, Response response) {
                super.onSuccess(baseBean2, call, response);
                try{
                    // Status 1 means success; any other status shows the server's message.
                    if(baseBean2.getStatus()==1){
                        showToast("登录成功");
                        SharedPreferences mp = getSharedPreferences("login", MODE_PRIVATE);
                        // commit writes the token to disk before returning, under the "loginstate"
                        // key of the "login" preferences.
                        mp.edit().putString("loginstate", baseBean2.getToken()).commit();
                        App.getInstance().token =baseBean2.getToken() ;
                        // Subscribers get event code 4 with an empty payload after the token is
                        // already in App.
                        EventBus.getDefault().post(new EventBean(4,""));
                        finish();

                    }else{
                           showToast(baseBean2.getMsg());
                    }

                }catch(Exception e){

                    Log.i(TAG, "onSuccess: ", e);

                }
            }
        });
    }

    /**
     * Posts the old number, the new number and the code. On success it only shows a toast: the
     * screen stays open and no token is stored. A null response is ignored.
     */
    private void huanbang(String trim, String trim2, String trim3) {
        PostRequest donet = Donet.getInstance().donet(Api.HUANBANGSHOUJIHAO);
        donet.params("oldphone",trim);
        donet.params("newphone",trim2);
        donet.params("verify",trim3);
        donet.execute(new JsonCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                super.onSuccess(baseBean, call, response);
                if(baseBean!=null){
                    Log.i(TAG, "onSuccess: "+baseBean.toString());
                   if(baseBean.getStatus()==1){
                       if (type == 2) {
                           showToast("手机号换绑成功");
                       }else{
                           showToast("手机号绑定成功");
                       }


                  }else{
                       showToast(baseBean.getMsg());
                   }
                }
            }
        });
    }

    /**
     * Asks the server to text a code to the given number. Any status other than 1 shows a fixed
     * retry message instead of the server's message.
     */
    private void getcode(String phone) {
        PostRequest donet = Donet.getInstance().donet(Api.GETCODE);
        donet.params("phone",phone);
        donet.execute(new JsonCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                super.onSuccess(baseBean, call, response);
                if(baseBean!=null){
                    Log.i(TAG, "onSuccess: "+baseBean.toString());
                    if(baseBean.getStatus()==1){
                        showToast("验证码已发送到您手机");
                    }else{
                        showToast("验证码获取失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Each TIME_SUB tick lowers timeNum and schedules the next tick while it is above zero.
     * Starting from 60, ticks show 59 down to 1, and the sixtieth tick reaches 0 and restores the
     * button. The button is therefore re-enabled about sixty seconds after the tap.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case TIME_SUB:
                timeNum--;
                if(timeNum>0){

                    tvGetcode.setText("剩余"+timeNum+"s");
                    handler.sendEmptyMessageDelayed(TIME_SUB,1000);
                }else{

                    tvGetcode.setText("获取验证码");
                    tvGetcode.setBackgroundResource(R.drawable.shape_getcode);
                    // Reset here so the next tap starts again from 60.
                    timeNum = 60;
                    tvGetcode.setEnabled(true);

                }

                break;
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
