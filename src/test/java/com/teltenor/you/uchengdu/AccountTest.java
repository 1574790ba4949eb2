/*
 * Drives the account screens end to end under Robolectric. Each test starts the app through
 * AppHarness, taps and types in the real activities, and then checks the outcome both on screen
 * and by asking the harness's backend directly through api. Results such as issued SMS codes and
 * closing screens appear only after the backend answers, so tests wait for them with
 * AppHarness.waitFor, and follow picks up the screen an activity started. main is kept in a field
 * so tearDown can destroy it. Third-party test users are cleared after every test because they are
 * set through a static call.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RegisterActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ResetPwdActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SettingActivity;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

/** Jobs 1-4 (login by code or password, third-party login, register, reset password) and the token-expiry gate. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppHarness app;
    /**
     * Stays null if setUp or a test fails before startToMain returns; tearDown then skips the
     * destroy.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Test users are set through a static call, so a WeChat or Weibo profile from one test
        // would otherwise still answer logins in the next. Every platform is therefore reset to
        // null.
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMShareAPI.setTestUser(platform, null);
        }
        // Its fragments would otherwise stay subscribed to the app's event bus in later tests.
        if (main != null) {
            // The shadow keeps the controller that built the activity in a private field. Going
            // through that controller runs pause, stop and destroy in lifecycle order instead of
            // only finishing the activity.
            ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
            controller.pause().stop().destroy();
        }
        app.stop();
    }

    @Test
    public void logsInBySmsCodeAndShowsTheUserInMyZone() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        type(login, R.id.etPhone, "13800000001");
        login.findViewById(R.id.tvGetCode).performClick();
        // The test reads the issued code from the backend rather than from the screen; the code's
        // arrival marks the request as answered.
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode("13800000001") != null);
        // The code button stays disabled while its countdown runs.
        assertFalse(login.findViewById(R.id.tvGetCode).isEnabled());
        type(login, R.id.etAuthCode, app.backend.lastCode("13800000001"));
        login.findViewById(R.id.tvlogin).performClick();

        AppHarness.waitFor("the login screen to close", login::isFinishing);
        String token = UserConfig.getLoginToken();
        assertEquals(1, api("GET", "user", token).getJSONObject("data").getIntValue("id"));
        // Login also sets the token as the push alias under the LOGINTOKEN type.
        assertEquals(token, PushAgent.getInstance(login).getTestAlias("LOGINTOKEN"));
        AppHarness.waitFor("My zone to show the user", () -> "小成".equals(text(main, R.id.tv_nick)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logined).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_unlogin).getVisibility());
    }

    @Test
    public void wrongCodeOrPasswordShowsTheServersMessageAndThePasswordThenLogsIn() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        type(login, R.id.etPhone, "13800000002");
        login.findViewById(R.id.tvGetCode).performClick();
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode("13800000002") != null);
        // Any code other than the one issued is refused, and the toast carries the server's own
        // message text.
        type(login, R.id.etAuthCode, "000000");
        login.findViewById(R.id.tvlogin).performClick();
        AppHarness.waitFor("the wrong-code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLoginUser());

        // Switches to password mode: the code button hides and the same field becomes a masked
        // password input.
        touch(login.findViewById(R.id.ck_pwd));
        assertTrue(((CheckBox) login.findViewById(R.id.ck_pwd)).isChecked());
        assertFalse(((CheckBox) login.findViewById(R.id.ck_code)).isChecked());
        assertEquals(View.GONE, login.findViewById(R.id.tvGetCode).getVisibility());
        assertTrue(((EditText) login.findViewById(R.id.etAuthCode)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.etAuthCode, "654321");
        // The earlier login tap was less than 2 s ago, so a plain click would be dropped by the
        // throttle.
        clickAfterThrottle(login.findViewById(R.id.tvlogin));
        AppHarness.waitFor("the wrong-password message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLoginUser());
        assertFalse(login.isFinishing());

        // The password the backend holds for this account; the guess above was a different one.
        type(login, R.id.etAuthCode, "123456");
        clickAfterThrottle(login.findViewById(R.id.tvlogin));
        AppHarness.waitFor("the login screen to close", login::isFinishing);
        assertEquals(2, api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getIntValue("id"));
    }

    @Test
    public void aPhoneWithoutAnAccountIsRegisteredOnLogin() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        type(login, R.id.etPhone, "13900000009");
        login.findViewById(R.id.tvGetCode).performClick();
        // For a phone with no account, the backend still issues a code and says so in the toast.
        // Logging in with that code creates the account.
        AppHarness.waitFor("the no-account answer",
                () -> "验证码已发送，该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.etAuthCode, app.backend.lastCode("13900000009"));
        login.findViewById(R.id.tvlogin).performClick();

        AppHarness.waitFor("the login screen to close", login::isFinishing);
        JSONObject user = api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data");
        assertEquals("13900000009", user.getString("phone"));
        // The new account gets a generated nickname with a fixed prefix. The assertion message
        // shows the actual name if the prefix is missing.
        assertTrue(user.getString("name"), user.getString("name").startsWith("YOU成都"));
        AppHarness.waitFor("My zone to show the new user", () -> user.getString("name").equals(text(main, R.id.tv_nick)));
    }

    @Test
    public void aNewCodeForAnExistingPhoneLogsInAfterANoAccountAnswer() throws Exception {
        main = app.startToMain();
        // The code button's countdown runs on RxJava's computation scheduler: a test clock stands in for it.
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler the app asks for is replaced by one manual clock, so the
        // countdown moves only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            LoginActivity login = openLogin(main);
            type(login, R.id.etPhone, "13900000012");
            login.findViewById(R.id.tvGetCode).performClick();
            AppHarness.waitFor("the no-account answer",
                    () -> "验证码已发送，该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
            // 61 s of virtual time runs the whole countdown out in one step. Idling the main
            // looper then delivers the button's re-enable.
            clock.advanceTimeBy(61, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(login.findViewById(R.id.tvGetCode).isEnabled());

            type(login, R.id.etPhone, "13800000003");
            login.findViewById(R.id.tvGetCode).performClick();
            AppHarness.waitFor("the SMS code", () -> app.backend.lastCode("13800000003") != null);
            type(login, R.id.etAuthCode, app.backend.lastCode("13800000003"));
            login.findViewById(R.id.tvlogin).performClick();
            AppHarness.waitFor("the login screen to close", login::isFinishing);
        } finally {
            // Restores the real schedulers even if a wait above fails, so other tests are
            // unaffected.
            RxJavaPlugins.reset();
        }
        // Checked after the reset: the account reached with the second phone is user 3.
        assertEquals(3, api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getIntValue("id"));
    }

    @Test
    public void wechatLoginSignsInWithTheWechatProfile() throws Exception {
        Map<String, String> wechat = new HashMap<>();
        wechat.put("uid", "wx-union-7");
        wechat.put("openid", "wx-open-7");
        wechat.put("name", "微信小蓉");
        wechat.put("iconurl", "");
        // This profile carries an openid. The Weibo profile in the next test has none, and only
        // this login ends with bindingWechat set to 1.
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wechat);
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.lg_wechat).performClick();

        AppHarness.waitFor("the login screen to close", login::isFinishing);
        assertEquals("微信小蓉", api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getString("name"));
        assertEquals(1, api("GET", "app/red-envelopes/records/revenue", UserConfig.getLoginToken())
                .getJSONObject("data").getIntValue("bindingWechat"));
        AppHarness.waitFor("My zone to show the user", () -> "微信小蓉".equals(text(main, R.id.tv_nick)));
    }

    @Test
    public void aPlatformNotSignedInLeavesTheUserOutAndWeiboLogsInWithoutACashId() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        // No test user is set for QQ, so the platform reports no sign-in and the login screen
        // stays open with nobody logged in.
        login.findViewById(R.id.lg_qq).performClick();
        // Runs the posted callbacks before checking that nothing changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserConfig.isLoginUser());
        assertFalse(login.isFinishing());

        Map<String, String> weibo = new HashMap<>();
        weibo.put("uid", "wb-9");
        weibo.put("name", "微博阿蓉");
        weibo.put("iconurl", "");
        UMShareAPI.setTestUser(SHARE_MEDIA.SINA, weibo);
        login.findViewById(R.id.lg_sina).performClick();
        AppHarness.waitFor("the login screen to close", login::isFinishing);
        assertEquals("微博阿蓉", api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getString("name"));
        // With no openid in the profile, the new account is not bound to WeChat.
        assertEquals(0, api("GET", "app/red-envelopes/records/revenue", UserConfig.getLoginToken())
                .getJSONObject("data").getIntValue("bindingWechat"));
    }

    @Test
    public void registersWithAnInviteCode() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.llreg).performClick();
        RegisterActivity register = AppHarness.follow(login, RegisterActivity.class);
        type(register, R.id.etPhone, "13900000010");
        register.findViewById(R.id.tvGetCode).performClick();
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode("13900000010") != null);
        type(register, R.id.etAuthCode, app.backend.lastCode("13900000010"));
        type(register, R.id.et_pwd, "abc123");
        // An invite code belonging to the inviter account checked at the end. The reward shows up
        // in that account's balance.
        type(register, R.id.etVcode, "UC0001");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.tvSure).performClick();

        // Registration closes itself and the login screen beneath it.
        AppHarness.waitFor("the register and login screens to close", () -> register.isFinishing() && login.isFinishing());
        assertEquals("13900000010", api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getString("phone"));
        // The password chosen at registration works for a password login; code 0 is the answer the
        // backend gives on success.
        assertEquals(0, api("POST", "auth/login", null, "login", "13900000010", "password", "abc123").getIntValue("code"));
        String inviterToken = api("POST", "auth/login", null, "login", "13800000001", "password", "123456")
                .getJSONObject("data").getString("token");
        // The inviter's available balance after the invite, as the backend counts it.
        assertEquals(1700, api("GET", "app/red-envelopes/account", inviterToken).getJSONObject("data").getIntValue("available"));
    }

    @Test
    public void registerNeedsTheAgreementAndShowsTheServersRefusal() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.llreg).performClick();
        RegisterActivity register = AppHarness.follow(login, RegisterActivity.class);
        type(register, R.id.etPhone, "13900000011");
        register.findViewById(R.id.tvGetCode).performClick();
        AppHarness.waitFor("the SMS answer", () -> "验证码已发送，该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.etAuthCode, app.backend.lastCode("13900000011"));
        type(register, R.id.et_pwd, "abc123");
        // The agreement box is left unchecked, so the tap is refused before any account is made,
        // as the login attempt below confirms.
        register.findViewById(R.id.tvSure).performClick();
        AppHarness.waitFor("the agreement message", () -> "请先同意用户注册协议".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号不存在", api("POST", "auth/login", null, "login", "13900000011", "password", "abc123").getString("message"));

        // A phone that already has an account, now with the agreement ticked, gets the server's
        // refusal. The user stays logged out on the same screen.
        type(register, R.id.etPhone, "13800000003");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        clickAfterThrottle(register.findViewById(R.id.tvSure));
        AppHarness.waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserConfig.isLoginUser());
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetsThePasswordFromLoginAndLogsInWithTheNewOne() throws Exception {
        main = app.startToMain();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.tv_reset_pwd).performClick();
        ResetPwdActivity reset = AppHarness.follow(login, ResetPwdActivity.class);
        type(reset, R.id.etPhone, "13800000004");
        reset.findViewById(R.id.tvGetCode).performClick();
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode("13800000004") != null);
        type(reset, R.id.etAuthCode, app.backend.lastCode("13800000004"));
        type(reset, R.id.et_pwd, "newpass8");
        reset.findViewById(R.id.tvSure).performClick();
        AppHarness.waitFor("the reset screen to close", reset::isFinishing);
        // The old password is now refused, which shows the reset reached the backend.
        assertEquals("密码错误", api("POST", "auth/login", null, "login", "13800000004", "password", "123456").getString("message"));

        // The login screen that opened the reset is still underneath, so the new password is tried
        // there.
        touch(login.findViewById(R.id.ck_pwd));
        type(login, R.id.etPhone, "13800000004");
        type(login, R.id.etAuthCode, "newpass8");
        login.findViewById(R.id.tvlogin).performClick();
        AppHarness.waitFor("the login screen to close", login::isFinishing);
        assertEquals(4, api("GET", "user", UserConfig.getLoginToken()).getJSONObject("data").getIntValue("id"));
    }

    @Test
    public void settingsOfferTheResetOnlyWhenLoggedInAndAWrongCodeShowsTheMessage() throws Exception {
        main = app.startToMain();
        main.findViewById(R.id.ll_mine).performClick();
        // The My tab's content appears only after the tab is selected, hence the wait for the
        // guest header's settings button.
        AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.iv_setting1) != null);
        main.findViewById(R.id.iv_setting1).performClick();
        SettingActivity guestSettings = AppHarness.follow(main, SettingActivity.class);
        // A guest gets no reset entry in settings.
        assertEquals(View.GONE, guestSettings.findViewById(R.id.tv_reset_pwd).getVisibility());

        // After login the My header switches, and settings are reached through the logged-in
        // header's own button, iv_setting2.
        app.login(main, "13800000005");
        AppHarness.waitFor("My zone to show the user", () -> "蓉城骑行客".equals(text(main, R.id.tv_nick)));
        main.findViewById(R.id.iv_setting2).performClick();
        SettingActivity settings = AppHarness.follow(main, SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_reset_pwd).getVisibility());
        settings.findViewById(R.id.tv_reset_pwd).performClick();
        ResetPwdActivity reset = AppHarness.follow(settings, ResetPwdActivity.class);
        type(reset, R.id.etPhone, "13800000005");
        reset.findViewById(R.id.tvGetCode).performClick();
        // This phone has an account, so the toast carries only the code-sent message.
        AppHarness.waitFor("the SMS answer", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.etAuthCode, "000000");
        type(reset, R.id.et_pwd, "newpass8");
        reset.findViewById(R.id.tvSure).performClick();
        AppHarness.waitFor("the wrong-code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        // The wrong code leaves the screen open and the old password still valid.
        assertEquals(0, api("POST", "auth/login", null, "login", "13800000005", "password", "123456").getIntValue("code"));
    }

    @Test
    public void anExpiredTokenLogsTheUserOutAndOpensTheLoginOnce() throws Exception {
        main = app.startToMain();
        app.login(main, "13800000001");
        AppHarness.waitFor("My zone to show the user", () -> "小成".equals(text(main, R.id.tv_nick)));
        // Only the backend marks the token expired. The app still holds it and learns of the
        // expiry from its next requests.
        app.backend.expireToken(UserConfig.getLoginToken());

        // Back on My, each of its requests meets the expired token.
        AppHarness.comeBack(main);
        AppHarness.waitFor("the logout", () -> !UserConfig.isLoginUser());
        // Lets the remaining failed requests finish, so any second login screen would have been
        // started by now.
        AppHarness.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_logined).getVisibility());
        // Takes the first LoginActivity that was started; the loop then drains the remaining
        // intents and fails on any further login intent.
        AppHarness.follow(main, LoginActivity.class);
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            // filterEquals compares action, data, type, component and categories but not extras,
            // so any login intent matches.
            assertFalse("a second login screen", new Intent(main, LoginActivity.class).filterEquals(started));
        }
    }

    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.ll_mine).performClick();
        // The My tab is built when selected; waiting for its guest login link avoids a null
        // lookup.
        AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.tv_login) != null);
        main.findViewById(R.id.tv_login).performClick();
        return AppHarness.follow(main, LoginActivity.class);
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null while the view is not in the hierarchy yet, so waitFor predicates keep
        // polling instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    /** The login mode boxes react to touches, not clicks. */
    private static void touch(View view) {
        // Only ACTION_DOWN is sent, at (1, 1) with zero times. The boxes act on the down event,
        // and no click is generated.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        // Returns the event to the MotionEvent pool once it has been dispatched.
        down.recycle();
    }

    /** The app's buttons drop taps within 2 s of the last one (throttleFirst). */
    private static void clickAfterThrottle(View view) throws InterruptedException {
        // The test sleeps in real time, 100 ms past the 2 s window, so the next tap is the first
        // of a new window.
        Thread.sleep(2100);
        view.performClick();
    }

    /** Asks the backend directly (to check what it holds), with the token as Authorization. */
    private JSONObject api(String method, String path, String token, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name, value pairs, so it must hold an even number of strings.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Only POST sends the form. Any other method passes a null body, so form is ignored for
        // GET.
        return app.api(path, token, method.equals("POST") ? body.build() : null);
    }
}
