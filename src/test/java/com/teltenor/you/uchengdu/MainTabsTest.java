/*
 * Robolectric tests for the main screen, each working on a fresh AppHarness that setUp builds and
 * tearDown stops. A test drives the app by clicking views, sending key events or handing activity
 * results back by hand, then checks fragments, texts, colours and finishing state. Several tests
 * start the app more than once in a row, with clearStarted emptying the queue of started intents
 * between starts. skipAdToMain reaches the main screen without the consent step, so a consent
 * request can still be found among the intents started for a result. assertShown idles the main
 * looper before it reads the fragment manager, so fragment changes from a click are committed
 * first.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PriviteDelegateDialog;
import com.teltenor.you.uchengdu.view.ui.fragment.FindFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.HomeFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.MapFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the consent gate, the four tabs, leaving with back, and the tab theme. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness per test keeps backend state, such as the customTheme setting, from
        // carrying into the next test.
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the harness is released either way.
        app.stop();
    }

    @Test
    public void eachTabShowsItsPageAndHomeAgainScrollsToTheTop() throws Exception {
        // startToMain goes through the consent step, as the agreed start in the consent test shows
        // by not finishing.
        MainActivity main = app.startToMain();
        assertShown(main, HomeFragment.class);
        main.findViewById(R.id.ll_find).performClick();
        assertShown(main, FindFragment.class);
        main.findViewById(R.id.ll_map).performClick();
        assertShown(main, MapFragment.class);
        main.findViewById(R.id.ll_mine).performClick();
        assertShown(main, MyZoneFragment.class);
        // Without a server theme, the selected My tab's label is black (#000000).
        assertEquals(Color.parseColor("#000000"), ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
        main.findViewById(R.id.ll_rec).performClick();
        assertShown(main, HomeFragment.class);

        RecyclerView home = main.findViewById(R.id.homeRecy);
        // More than one item is needed before the feed can scroll at all.
        AppHarness.waitFor("the home feed", () -> home.getAdapter().getItemCount() > 1);
        // A 5000 px scroll is far enough to move the first visible row past position 0.
        home.scrollBy(0, 5000);
        AppHarness.waitFor("the scrolled feed", () -> firstVisible(home) > 0);
        // Tapping the Home tab while Home is already shown scrolls the feed back to the top
        // instead of switching pages.
        main.findViewById(R.id.ll_rec).performClick();
        AppHarness.waitFor("the top of the feed", () -> firstVisible(home) == 0);
    }

    @Test
    public void refusedConsentClosesTheAppAndGivenConsentIsKept() throws Exception {
        // This start skips the consent step, so the consent dialog's request is still queued on
        // the main activity.
        MainActivity main = skipAdToMain();
        Intent consent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PriviteDelegateDialog.class.getName(), consent.getComponent().getClassName());
        // Robolectric does not run activities that another one starts, so the dialog is built from
        // the queued intent.
        PriviteDelegateDialog dialog = Robolectric.buildActivity(PriviteDelegateDialog.class, consent).setup().get();
        dialog.findViewById(R.id.tv_privacy_refuse).performClick();
        assertTrue(dialog.isFinishing());
        // The refusal is handed back by hand as RESULT_CANCELED, and the main activity answers it
        // by finishing.
        shadowOf(main).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());

        // The intents queued by the refused start are dropped so the later checks see only their
        // own start's.
        clearStarted(main);
        MainActivity agreed = app.startToMain();
        // startToMain gives consent, so this main screen stays open.
        assertFalse(agreed.isFinishing());

        clearStarted(agreed);
        // Third start: the consent given before is kept, so the dialog must not be among any
        // intent this start opened for a result.
        MainActivity next = skipAdToMain();
        for (ShadowActivity.IntentForResult started; (started = shadowOf(next).getNextStartedActivityForResult()) != null; ) {
            // filterEquals compares action, data, type, component and categories but not extras,
            // so any consent intent matches whatever it carries.
            assertFalse(started.intent.toString(), new Intent(next, PriviteDelegateDialog.class).filterEquals(started.intent));
        }
        assertFalse(next.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceOnlyWarns() throws Exception {
        MainActivity main = app.startToMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the re_click_back toast and leaves the activity running.
        assertEquals(main.getString(R.string.re_click_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back press right after the first closes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTabThemeFromTheServerIsKeptAndShownFromTheNextStart() throws Exception {
        // The server setting carries a tab bar colour, a label colour, a selected-label colour and
        // five tab names.
        app.backend.setSetting("customTheme", "{\"tabbarColor\":\"#fff5e6\",\"tabbarTextColor\":\"#999999\","
                + "\"tabbarTextColorSelect\":\"#e4393c\",\"tabbarItemConfig\":[{\"name\":\"首页\"},{\"name\":\"逛逛\"},"
                + "{\"name\":\"晒图\"},{\"name\":\"地图游\"},{\"name\":\"我\"}]}");
        // On the first start the theme is only fetched and kept; the home label still shows the
        // default "推荐".
        MainActivity first = app.startToMain();
        // The test waits for the invite entry to appear before changing the setting, as the sign
        // that this start has loaded.
        AppHarness.waitFor("the invite status", () -> first.findViewById(R.id.ll_invite).getVisibility() == View.VISIBLE);
        assertEquals("推荐", text(first, R.id.tv_rec));

        // The theme is gone from the server: this start still shows the kept one, then drops it.
        app.backend.setSetting("customTheme", "null");
        clearStarted(first);
        MainActivity themed = skipAdToMain();
        // The five names go to the tabs in order: rec, find, home_pub, map and mine.
        assertEquals("首页", text(themed, R.id.tv_rec));
        assertEquals("逛逛", text(themed, R.id.tv_find));
        assertEquals("晒图", text(themed, R.id.tv_home_pub));
        assertEquals("地图游", text(themed, R.id.tv_map));
        assertEquals("我", text(themed, R.id.tv_mine));
        // The selected Home label takes tabbarTextColorSelect and the others take tabbarTextColor.
        assertEquals(Color.parseColor("#e4393c"), ((TextView) themed.findViewById(R.id.tv_rec)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) themed.findViewById(R.id.tv_find)).getCurrentTextColor());
        // tabbarColor becomes the tab bar's background, a ColorDrawable.
        assertEquals(Color.parseColor("#fff5e6"),
                ((ColorDrawable) themed.findViewById(R.id.ll_tab).getBackground()).getColor());
        // This start reads the "null" setting from the server and drops the kept theme.
        AppHarness.waitFor("the invite status", () -> themed.findViewById(R.id.ll_invite).getVisibility() == View.VISIBLE);

        clearStarted(themed);
        MainActivity plain = skipAdToMain();
        // The third start has no kept theme left, so the default label is back.
        assertEquals("推荐", text(plain, R.id.tv_rec));
    }

    /** From the launcher past the start ad (skipped) to the main screen, without the consent step. */
    private static MainActivity skipAdToMain() throws ClassNotFoundException {
        // launch returns the first activity, the start ad screen.
        Activity ad = AppHarness.launch();
        // The skip button is tapped only once the ad's top area is visible.
        AppHarness.waitFor("the start ad", () -> ad.findViewById(R.id.rl_top_parent).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.tv_jump).performClick();
        // follow returns the MainActivity that the ad screen started.
        return AppHarness.follow(ad, MainActivity.class);
    }

    private static void clearStarted(Activity activity) {
        // Each call removes one queued intent, so the empty loop runs until the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what the earlier start opened
        }
        // Intents started for a result are kept in a separate queue, so it is drained too.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the same, as kept for results
        }
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        // Pending fragment transactions from the tab click are committed here, before the fragment
        // list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            boolean visible = fragment.isAdded() && !fragment.isHidden();
            // Every fragment must be visible exactly when it is of the expected class. The message
            // names the fragment that fails.
            assertEquals(fragment.getClass().getSimpleName(), shown.isInstance(fragment), visible);
        }
        // Without this, an empty fragment list would pass the loop above.
        assertTrue(shown.getSimpleName(), main.getSupportFragmentManager().getFragments().stream().anyMatch(shown::isInstance));
    }

    private static int firstVisible(RecyclerView list) {
        // A staggered grid reports one first position per span; passing null makes it allocate the
        // array, and span 0's position is used.
        return ((StaggeredGridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
    }
}
