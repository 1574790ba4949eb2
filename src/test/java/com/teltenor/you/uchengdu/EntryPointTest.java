/*
 * Drives the app's entry points other than the launcher through Robolectric: a push message handed
 * to MipushTestActivity, a custom-scheme VIEW link handled by HtmlAgencyActivity, and the push
 * alias that login and logout set and clear. Each test starts from a fresh AppHarness that is
 * stopped in tearDown. The tests read started intents from the Robolectric shadows and step the
 * paused main looper by hand, because the activities forward to other screens through posted or
 * delayed work rather than at once.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupWindow;

import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.push.MipushTestActivity;
import com.teltenor.you.uchengdu.view.ui.activity.HtmlAgencyActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SettingActivity;
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The entry points besides the launcher: a push notification, the H5 deep link, and the push alias of a login. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointTest {
    /**
     * A new harness for every test, so no test sees another's login, push alias or started
     * activities.
     */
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
    public void pushNotificationOpensTheScreenItsExtraNames() throws Exception {
        // The app is brought to MainActivity first, so the push lands on an app that is already
        // running.
        app.startToMain();
        // The extra's fields choose the target screen; the assertions below expect the route
        // screen for these values.
        MipushTestActivity push = openPush("{\"extra\":{\"type\":0,\"obj_type\":5,\"obj_id\":\"4\",\"url\":\"\",\"versionId\":0,\"path\":\"\"}}");
        // The push activity only forwards: it must already be finishing once it has been set up
        // and idled.
        assertTrue(push.isFinishing());
        RouteDetailActivity route = AppHarness.follow(push, RouteDetailActivity.class);
        // The route's text is polled for rather than asserted at once, since the route screen
        // fills in after it opens.
        AppHarness.waitFor("the route of the push", () -> AppHarness.visibleTexts(route).contains("老厂房里听音乐。"));
    }

    @Test
    public void pushWithoutARouteFallsBackToTheMainScreen() throws Exception {
        app.startToMain();
        // A body with no "extra" object gives no target, so the push should open MainActivity
        // instead.
        MipushTestActivity push = openPush("{\"title\":\"no extra\"}");
        assertTrue(push.isFinishing());
        AppHarness.follow(push, MainActivity.class);
    }

    @Test
    public void deepLinkOpensMainThenTheUserPage() throws Exception {
        app.startToMain();
        // The link carries the target type and id as query parameters; it is resolved through the
        // package manager exactly as the system would resolve it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uchengdu://open?mType=user&id=2"));
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        // Exactly one activity may claim the link, so the user is never shown a chooser.
        assertEquals(1, found.size());
        assertEquals(HtmlAgencyActivity.class.getName(), found.get(0).activityInfo.name);

        // The time is taken before the activity is built, so the check below covers the whole
        // forwarding delay.
        long created = SystemClock.uptimeMillis();
        HtmlAgencyActivity agency = Robolectric.buildActivity(HtmlAgencyActivity.class, link).setup().get();
        // The agency finishes at once; the pages it opens arrive afterwards from the looper.
        assertTrue(agency.isFinishing());
        // The user page comes 500 ms after MainActivity, on top of it (an animation's frames may move the clock on meanwhile).
        for (int i = 0; i < 100 && !isUserPage(shadowOf(agency).peekNextStartedActivity()); i++) {
            // Each round moves the paused clock 10 ms, so the loop gives up after about 1 s if the
            // user page never appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Proves the user page waited at least 500 ms of looper time after the link, rather than
        // opening at once.
        assertTrue(SystemClock.uptimeMillis() - created >= 500);
        UserPageActivity user = AppHarness.follow(agency, UserPageActivity.class);
        // The intent still left after the user page is MainActivity, so the link opened both, with
        // the user page over it.
        assertEquals(MainActivity.class.getName(), shadowOf(agency).getNextStartedActivity().getComponent().getClassName());
        AppHarness.waitFor("the linked user", () -> AppHarness.visibleTexts(user).contains("阿宽爱成都"));

        // An id that is no number opens no user page once the delay has passed.
        while (shadowOf(agency).getNextStartedActivity() != null) {
            // what the first link opened
        }
        // A second link whose id is not a number; the first link's started intents were drained
        // just above, so only this link's intents are examined.
        HtmlAgencyActivity named = Robolectric.buildActivity(HtmlAgencyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("uchengdu://open?mType=user&id=abc"))).setup().get();
        // 600 ms is past the 500 ms delay, so any user page this link scheduled would already have
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (Intent started; (started = shadowOf(named).getNextStartedActivity()) != null; ) {
            // Every intent the second link started is checked, so any user page among them fails
            // the test.
            assertFalse(started.toString(), isUserPage(started));
        }
    }

    /**
     * Accepts null, since peekNextStartedActivity returns null while nothing has been started yet.
     */
    private static boolean isUserPage(Intent started) {
        return started != null && started.getComponent().getClassName().equals(UserPageActivity.class.getName());
    }

    @Test
    public void pushAliasIsSetOnLoginAndRemovedOnLogout() throws Exception {
        MainActivity main = app.startToMain();
        // Logs in with a phone number, which should give the app a login token.
        app.login(main, "13800000001");
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        String token = UserConfig.getLoginToken();
        // Logging in registers the login token as the push alias of type "LOGINTOKEN".
        assertEquals(token, push.getTestAlias("LOGINTOKEN"));

        AppHarness.waitFor("the My tab for a user", () -> main.findViewById(R.id.iv_setting2).isShown());
        main.findViewById(R.id.iv_setting2).performClick();
        SettingActivity settings = AppHarness.follow(main, SettingActivity.class);
        settings.findViewById(R.id.out_login).performClick();
        // Logout asks for confirmation in a popup window, and the shadow application keeps the
        // most recent one.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The alias removal is polled for, since it need not have happened when the click returns.
        AppHarness.waitFor("the alias removal", () -> push.getTestAlias("LOGINTOKEN") == null);
        assertFalse(UserConfig.isLoginUser());
        assertTrue(settings.isFinishing());
    }

    private static MipushTestActivity openPush(String body) {
        // The push content goes in the "body" extra as a JSON string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipushTestActivity.class).putExtra("body", body);
        // Guards that the manifest declares the push activity, so the intent is resolvable outside
        // the test as well.
        assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).size());
        MipushTestActivity push = Robolectric.buildActivity(MipushTestActivity.class, intent).setup().get();
        // Runs the work the activity posted while handling the push, which starts the next screen
        // and finishes the activity.
        shadowOf(Looper.getMainLooper()).idle();
        return push;
    }
}
