/*
 * Robolectric tests of the settings screen reached from the My tab and the screens it opens. They
 * cover sending feedback to the harness backend, refusing blank feedback, and logging out through
 * a confirm popup. A guest's cache clearing, phone dial, legal web pages and the about screen are
 * covered too. Popups are read through Robolectric's latest popup window, and started screens
 * through the shadow of the starting activity.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.view.ui.activity.AboutActivity;
import com.teltenor.you.uchengdu.view.ui.activity.FeedbackActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ResetPwdActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SettingActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ShareAppActivity;
import com.teltenor.you.uchengdu.view.ui.web.WebviewActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 26: settings, about, feedback and the legal pages, reached from the My tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aSignedInUserSendsFeedbackFromTheSettings() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        SettingActivity settings = openSettings(main, R.id.iv_setting2);
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = AppHarness.follow(settings, FeedbackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tvPageTitle)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_feed)).setText("地图页希望能按距离排序");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000001");
        feedback.findViewById(R.id.tv_sure).performClick();
        // The success toast is the only sign that the request finished before the backend is read.
        AppHarness.waitFor("the answer", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The backend hands back its stored feedback as JSON array text, and exactly one row is
        // expected.
        JSONArray held = JSON.parseArray(app.backend.feedback());
        assertEquals(1, held.size());
        JSONObject row = held.getJSONObject(0);
        assertEquals(1, row.getIntValue("user_id"));
        assertEquals("地图页希望能按距离排序", row.getString("content"));
        assertEquals("13800000001", row.getString("contact"));
        // The feedback screen closes itself within a second of a successful send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        MainActivity main = app.startToMain();
        SettingActivity settings = openSettings(main, R.id.iv_setting1);
        settings.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = AppHarness.follow(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feed)).setText("   ");
        feedback.findViewById(R.id.tv_sure).performClick();
        // Two seconds of idling give any request or close time to happen. The backend still holds
        // nothing and the screen stays open, so whitespace counts as blank.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[]", app.backend.feedback());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void logoutAsksFirstAndThenSignsOut() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000002");
        SettingActivity settings = openSettings(main, R.id.iv_setting2);
        // The reset-password row shows only for a signed-in user; the guest test sees it GONE.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_reset_pwd).getVisibility());
        settings.findViewById(R.id.tv_reset_pwd).performClick();
        AppHarness.follow(settings, ResetPwdActivity.class);

        settings.findViewById(R.id.out_login).performClick();
        // latestPopup fails unless the confirm popup is showing.
        View popup = latestPopup();
        assertEquals("退出登录", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // Cancel closes the popup and leaves the user signed in with settings open.
        popup.findViewById(R.id.tv_cancle).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(UserConfig.isLoginUser());
        assertFalse(settings.isFinishing());

        // Taps on out_login are throttled, so the test waits 2.1 s of wall time before the second
        // tap is accepted.
        long throttle = System.currentTimeMillis() + 2100;
        AppHarness.waitFor("the tap throttle", () -> System.currentTimeMillis() > throttle);
        settings.findViewById(R.id.out_login).performClick();
        // Confirm signs the user out and closes settings, and the main screen switches to its
        // guest layout.
        latestPopup().findViewById(R.id.tv_confirm).performClick();
        assertFalse(UserConfig.isLoginUser());
        assertTrue(settings.isFinishing());
        AppHarness.waitFor("the guest view", () -> main.findViewById(R.id.rl_unlogin).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_logined).getVisibility());
    }

    @Test
    public void aGuestSeesNoAccountRowsAndCanClearTheCacheDialAndReadTheLegalPages() throws Exception {
        MainActivity main = app.startToMain();
        File cacheDir = RuntimeEnvironment.getApplication().getCacheDir();
        // A 4096-byte file in a nested cache folder makes the shown cache size non-zero, and it is
        // expected to be deleted by the clear.
        File leftOver = new File(cacheDir, "web/page.html");
        leftOver.getParentFile().mkdirs();
        Files.write(leftOver.toPath(), new byte[4096]);

        SettingActivity settings = openSettings(main, R.id.iv_setting1);
        assertEquals(View.GONE, settings.findViewById(R.id.out_login).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tv_reset_pwd).getVisibility());
        TextView size = settings.findViewById(R.id.cache_size);
        assertNotEquals("(0k)", size.getText().toString());
        // Clearing must remove nested files too and reset the label to (0k) straight away, with no
        // looper idling in between.
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("(0k)", size.getText().toString());
        assertFalse(leftOver.exists());

        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        settings.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        // Each legal row starts a web page whose address is checked by assertWebPage.
        settings.findViewById(R.id.userpro).performClick();
        assertWebPage(settings, Api.USER_PRO);
        settings.findViewById(R.id.yinsi).performClick();
        assertWebPage(settings, Api.YIN_SI);

        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = AppHarness.follow(settings, AboutActivity.class);
        assertEquals("3.2.9", ((TextView) about.findViewById(R.id.tv_banben)).getText().toString());
        // The app sets up Bugly with its app id; under Robolectric Bugly's upgrade module does not
        // start (it finds no process name for pid 0 in /proc), so the check ends inside Bugly.
        assertEquals(about.getString(R.string.bugly_app_id), CrashReport.getAppID());
        // Only the tap itself is exercised on the version row; nothing about the update check is
        // asserted.
        about.findViewById(R.id.banben_layout).performClick();
        about.findViewById(R.id.share_layout).performClick();
        AppHarness.follow(about, ShareAppActivity.class);
    }

    /** Opens the My tab and its settings button (iv_setting1 for a guest, iv_setting2 when signed in). */
    private static SettingActivity openSettings(MainActivity main, int button) {
        // Switches to the My tab and waits until the requested settings button is shown before
        // tapping it.
        main.findViewById(R.id.ll_mine).performClick();
        AppHarness.waitFor("the My tab", () -> main.findViewById(button) != null && main.findViewById(button).isShown());
        main.findViewById(button).performClick();
        return AppHarness.follow(main, SettingActivity.class);
    }

    private static View latestPopup() {
        // Popups are read from the application's shadow, which holds the most recently shown popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void assertWebPage(Activity from, String url) {
        // The page address is carried as the url query parameter of the intent's data. Resolving
        // through the package manager checks which activity the intent reaches, whether or not it
        // names a component.
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(url, Uri.parse(web.getDataString()).getQueryParameter("url"));
        assertEquals(WebviewActivity.class.getName(),
                from.getPackageManager().resolveActivity(web, 0).activityInfo.name);
    }
}
