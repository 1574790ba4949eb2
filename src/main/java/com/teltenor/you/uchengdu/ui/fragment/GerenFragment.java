/*
 * Runs the account screen: with no token it shows a login prompt and default avatar, otherwise it
 * fetches the user's nickname and avatar from GETUSERS. EventBus events keep the cached memberData
 * and the views in step after the avatar or nickname changes elsewhere, or after login. Menu taps
 * open their activities, and most are gated by islogining, which redirects to LoginActivity when
 * there is no token. Logout sends LOGINOUT, clears the token locally and resets the views. The
 * fragment registers with EventBus in init and unregisters in onDestroy.
 */
package com.teltenor.you.uchengdu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.teltenor.you.uchengdu.R;
import com.teltenor.you.uchengdu.app.App;
import com.teltenor.you.uchengdu.baseui.BaseFragment;
import com.teltenor.you.uchengdu.bean.BaseBean;
import com.teltenor.you.uchengdu.bean.BaseBean2;
import com.teltenor.you.uchengdu.bean.EventBean;
import com.teltenor.you.uchengdu.bean.MmberBean;
import com.teltenor.you.uchengdu.callback.JsonCallBack;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.net.Donet;
import com.teltenor.you.uchengdu.ui.act.AboutUsActivity;
import com.teltenor.you.uchengdu.ui.act.GerenActivity;
import com.teltenor.you.uchengdu.ui.act.GrXyqdActivity;
import com.teltenor.you.uchengdu.ui.act.GrZujiActivity;
import com.teltenor.you.uchengdu.ui.act.LoginActivity;
import com.teltenor.you.uchengdu.ui.act.MyPingLunActivity;
import com.teltenor.you.uchengdu.ui.act.NewsActivity;
import com.teltenor.you.uchengdu.ui.act.ShoucangActivity;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GerenFragment extends BaseFragment {
    private static final String TAG = "GerenFragment";
    @BindView(R.id.img_icon)
    CircleImageView imgIcon;
    Unbinder unbinder;
    /**
     * Last user record from GETUSERS, patched by events 1 and 3 and passed as "user" to
     * GerenActivity; it is null before the fetch and after logout.
     */
    private MmberBean memberData;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.view1)
    ImageView view1;
    @BindView(R.id.xiaoxi_layout)
    RelativeLayout xiaoxiLayout;
    @BindView(R.id.view2)
    ImageView view2;
    @BindView(R.id.shoucang_layout)
    RelativeLayout shoucangLayout;
    @BindView(R.id.view3)
    ImageView view3;
    @BindView(R.id.xinyuan_layout)
    RelativeLayout xinyuanLayout;
    @BindView(R.id.view4)
    ImageView view4;
    @BindView(R.id.zuji_layout)
    RelativeLayout zujiLayout;
    @BindView(R.id.view5)
    ImageView view5;
    @BindView(R.id.pingjia_layout)
    RelativeLayout pingjiaLayout;
    @BindView(R.id.view6)
    ImageView view6;
    @BindView(R.id.guanyu_layout)
    RelativeLayout guanyuLayout;
    @BindView(R.id.bt_tuichu)
    TextView tvTuichu;
    @BindView(R.id.out_layout)
    RelativeLayout outLayout;

    @Override
    public int getContentViewId() {
        return R.layout.frag_geren;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, so registration is skipped if
        // init runs again on this instance.
        boolean registered = EventBus.getDefault().isRegistered(this);
        if (!registered) {
            EventBus.getDefault().register(this);
        }

        // Without a token the logout row is hidden and the name shows the placeholder text, which
        // the tv_name click handler later compares against.
        if (TextUtils.isEmpty(App.getInstance().token)) {
            outLayout.setVisibility(View.GONE);
            tvName.setText("登录/注册");
            imgIcon.setImageResource(R.mipmap.moren);
        } else {
            gethead();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Parses the raw response with Gson into BaseBean2 and updates the name and avatar only for
     * status 1 with member data present.
     */
    private void gethead() {
        Donet.getInstance().donet(Api.GETUSERS, getContext()).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s != null) {
                    // Any exception while parsing or displaying is swallowed, so a malformed
                    // response leaves the previous name and avatar in place.
                    try {
                        BaseBean2 memberDataBaseBean = new Gson().fromJson(s, BaseBean2.class);
                        if (memberDataBaseBean != null) {
                            if (memberDataBaseBean.getStatus() == 1) {
                                memberData = memberDataBaseBean.getMemberData();
                                if (memberData != null) {
                                    String nick_name = memberData.getNick_name();
                                    String head_img = memberData.getHead_img();
                                    // The views may already be unbound when the response arrives,
                                    // hence the null checks.
                                    if (tvName != null) {
                                        tvName.setText(nick_name);
                                    }
                                    if (imgIcon != null) {
                                        glideimg(head_img, imgIcon);
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Code 1 carries a new avatar URL, 3 a new nickname and 4
     * signals a login; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBean event) {


        if (event.getCode() == 1) {
            // The cache is updated along with the view so that GerenActivity later receives the
            // current value.
            if (memberData != null) {
                memberData.setHead_img(event.getEvent());
            }
            if (imgIcon != null) {
                glideimg(event.getEvent(), imgIcon);
            }


        } else if (event.getCode() == 3) {
            if (tvName != null) {
                tvName.setText(event.getEvent());
            }
            if (memberData != null) {
                memberData.setNick_name(event.getEvent());
            }


        } else if (event.getCode() == 4) {
            // After login the profile is refetched, and the logout row is shown with its label and
            // background set.
            gethead();
            tvTuichu.setText("退出登录");
            outLayout.setVisibility(View.VISIBLE);
            outLayout.setBackgroundResource(R.drawable.shape_login_out_bg);
        }
    }


    @OnClick({R.id.img_icon, R.id.tv_name, R.id.xiaoxi_layout, R.id.shoucang_layout, R.id.xinyuan_layout, R.id.zuji_layout, R.id.pingjia_layout, R.id.guanyu_layout, R.id.bt_tuichu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_icon:
                // islogining is true when there is no token, after it has already shown a toast
                // and opened LoginActivity, so the target opens only for a logged-in user.
                if (!islogining()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", memberData);
                    startActivity(GerenActivity.class, bundle);
                }
                break;
            case R.id.tv_name:
                // Decides from the displayed text rather than the token: the placeholder text
                // opens login, anything else opens the profile.
                if (tvName.getText().equals("登录/注册")) {
                    startActivity(LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", memberData);
                    startActivity(GerenActivity.class, bundle);
                }
                break;
            case R.id.xiaoxi_layout:
                if (!islogining()) {
                    startActivity(NewsActivity.class);
                }
                break;
            case R.id.shoucang_layout:
                if (!islogining()) {
                    startActivity(ShoucangActivity.class);
                }

                break;
            case R.id.xinyuan_layout:
                if (!islogining()) {
                    startActivity(GrXyqdActivity.class);
                }
                break;
            case R.id.zuji_layout:
                if (!islogining()) {
                    startActivity(GrZujiActivity.class);
                }
                break;
            case R.id.pingjia_layout:
                if (!islogining()) {
                    startActivity(MyPingLunActivity.class);
                }
                break;
            case R.id.guanyu_layout:
                // The about page needs no login.
                startActivity(AboutUsActivity.class);
                break;
            case R.id.bt_tuichu:
                // The server logout goes out only when a token exists; the token is cleared at
                // once without waiting for the reply.
                if (!TextUtils.isEmpty(App.getInstance().token)) {
                    Donet.getInstance().donet(Api.LOGINOUT).execute(new JsonCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean, Call call, Response response) {
                            super.onSuccess(baseBean, call, response);
                            Log.i(TAG, "onSuccess:退出登录 "+baseBean.toString());
                        }
                    });
                    App.getInstance().token="";
                }
                // Views and cache are reset and login is opened even when no token was present.
                outLayout.setVisibility(View.GONE);
                tvName.setText("登录/注册");
                imgIcon.setImageResource(R.mipmap.moren);
                memberData=null;
                startActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * Returns true, after showing a toast and opening LoginActivity, when the token is empty;
     * returns false otherwise.
     */
    private boolean islogining() {
        if (TextUtils.isEmpty(App.getInstance().token)) {
            showToast("请先登录", 2000);
            startActivity(LoginActivity.class);
            return true;
        }
        return false;
    }
}
