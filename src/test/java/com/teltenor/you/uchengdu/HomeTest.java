/*
 * These Robolectric tests drive the home feed on MainActivity against the backend run by a fresh
 * AppHarness. They then check what the feed RecyclerView's adapter holds and shows, and for likes
 * they also ask the backend directly through yfeeds/show. The helpers share one convention:
 * adapter position 0 of the feed is the header row, which holds the sections and topic tabs, and
 * posts follow it. That is why postRow adds one to a post's index in the adapter data. startToMain
 * empties the queue of started intents, so getNextStartedActivity only sees what the test's own
 * taps open. Time-based behaviour, such as the popup delay, is reached by idling the main looper's
 * clock.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.assertOpens;
import static com.teltenor.you.uchengdu.AppHarness.clickTextInRows;
import static com.teltenor.you.uchengdu.AppHarness.row;
import static com.teltenor.you.uchengdu.AppHarness.rowOrNull;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.utils.app.CacheUtil;
import com.teltenor.you.uchengdu.view.ui.activity.BeautyGoingListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.BeautyPlaceListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.DanrenListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.HomeChengFansList;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SpecialListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.UChengduDetailActivity;
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/** Job 5: the home feed (推荐 tab). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Built anew in setUp and stopped in tearDown, so no backend state or started screens carry
     * over from one test to the next. Tests also use it to call the backend without the UI.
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

    /** Job 5: sections, weather and published posts show; a guest signs in at the like gate and likes a post. */
    @Test
    public void homeShowsItsSectionsAndPostsAndAGuestSignsInToLikeAPost() throws Exception {
        MainActivity main = startToMain();
        // Waiting for at least one post means the header and weather have had their answers too,
        // so the visible texts below are complete.
        RecyclerView home = waitForFeed(main);
        List<String> texts = AppHarness.visibleTexts(main);
        // the weather marquee shows the weather and the temperature in turn
        assertTrue(texts.toString(), texts.contains("多云") || texts.contains("18℃"));
        // Each title must match one visible text exactly, so a renamed or hidden section fails
        // here.
        for (String section : new String[]{"网红打卡地", "城市路线", "季节行程推荐", "快乐专题", "城市发现者", "玩家"}) {
            assertTrue(section + " in " + texts, texts.contains(section));
        }
        // published posts only, newest first (post 6 is in review)
        assertEquals(List.of(5, 4, 3, 2, 1), postIds(home));

        // A guest's like tap changes nothing on the backend: post 1 still reports one like.
        // Instead the tap opens the LoginActivity that signInAtLoginScreen follows next.
        postRow(home, 1).findViewById(R.id.iv_like).performClick();
        assertEquals("1", show(1).getString("like_count"));
        signInAtLoginScreen(main, "13800000001");
        // Post 2 was liked earlier by 13800000001, so seeing it flagged as liked proves the feed
        // has reloaded for the signed-in user. The null check covers the moment between the old
        // data and the new.
        AppHarness.waitFor("the feed for the signed-in user", () -> post(home, 2) != null && post(home, 2).isHas_like());
        // The row is looked up again by id because the reload replaced the adapter's data and
        // rebound the rows.
        View row = postRow(home, 1);
        assertEquals("1", text(row, R.id.tv_like));
        row.findViewById(R.id.iv_like).performClick();
        // The count on the row changes at once, before the backend has answered, and the next wait
        // then checks that the like was saved.
        assertEquals("2", text(row, R.id.tv_like));
        AppHarness.waitFor("the like saved", () -> show(1).getBooleanValue("isHas_like"));
        assertEquals(2, show(1).getIntValue("like_count"));
        // the row drawn again shows the same count
        home.getAdapter().notifyDataSetChanged();
        // Rebinding draws the row from the adapter's data, so this passes only if the tap updated
        // the model as well as the TextView.
        assertEquals("2", text(postRow(home, 1), R.id.tv_like));
    }

    /** Unliking a post the user liked before, then liking it again. */
    @Test
    public void aPostLikedBeforeIsUnlikedAndLikedAgain() throws Exception {
        MainActivity main = startToMain();
        RecyclerView home = waitForFeed(main);
        // The guest's tap is only there to open the login screen; post 2 is already liked by the
        // user who signs in.
        postRow(home, 2).findViewById(R.id.iv_like).performClick();
        signInAtLoginScreen(main, "13800000001");
        AppHarness.waitFor("the liked post", () -> post(home, 2) != null && post(home, 2).isHas_like());
        View row = postRow(home, 2);
        assertEquals("1", text(row, R.id.tv_like));
        row.findViewById(R.id.iv_like).performClick();
        // Unliking lowers the shown count from 1 to 0 at once, and the backend follows on the next
        // wait.
        assertEquals("0", text(row, R.id.tv_like));
        AppHarness.waitFor("the like removed", () -> !show(2).getBooleanValue("isHas_like"));
        assertEquals(0, show(2).getIntValue("like_count"));
        row.findViewById(R.id.iv_like).performClick();
        assertEquals("1", text(row, R.id.tv_like));
        AppHarness.waitFor("the like saved", () -> show(2).getBooleanValue("isHas_like"));
        assertEquals(1, show(2).getIntValue("like_count"));
    }

    /**
     * The post grid pages by the last post's id ("after"), in a topic too, and stops at an empty
     * page; 推荐 tapped again goes back to the top; the topic tabs switch the feed, and a refresh
     * in a topic pages on through the whole feed.
     */
    @Test
    public void postsPageByTheAfterCursorUntilAnEmptyPage() throws Exception {
        // Signs in through the API only, so the posts below are created without going through the
        // publish screens.
        String token = apiLogin("13800000002");
        // Twenty-five posts in topic 2 get ids 7 to 31 after the six seeded posts, which gives the
        // feed two full pages and part of a third.
        for (int i = 1; i <= 25; i++) {
            app.apiData("yfeeds/create", token, new FormBody.Builder().add("content", "第" + i + "条").add("tid", "2").build());
        }
        MainActivity main = startToMain();
        RecyclerView home = waitForFeed(main);
        List<Integer> all = new ArrayList<>();
        // The expected feed runs from 31 down to 1 without 6, the post in review: 30 posts. A
        // first page of 20 ends at 12, and the next holds 11 to 7 and 5 to 1.
        for (int id = 31; id >= 1; id--) {
            if (id != 6) all.add(id);
        }
        assertEquals(all.subList(0, 20), postIds(home));
        // Each poll brings the load-more row into view, which asks for the next page, so this
        // loops until the footer's end view shows.
        AppHarness.waitFor("the end of the feed", () -> endShown(home));
        assertEquals(all, postIds(home));
        // tapping 推荐 again goes back to the top
        assertTrue(firstShown(home) > 0);
        main.findViewById(R.id.ll_rec).performClick();
        assertEquals(0, firstShown(home));

        // The topic tabs live inside the header row, so the header must be on screen for this
        // lookup.
        clickTextInRows(row(home, 0).findViewById(R.id.topicTab), "好吃的都在这里");
        List<Integer> food = new ArrayList<>();
        for (int id = 31; id >= 7; id--) food.add(id);
        // The topic holds the 25 new posts, 31 to 7, plus seeded post 2. That is 26 posts, and the
        // first page ends at 12.
        food.add(2);
        AppHarness.waitFor("the topic's first page", () -> postIds(home).equals(food.subList(0, 20)));
        AppHarness.waitFor("the end of the topic", () -> endShown(home));
        assertEquals(food, postIds(home));
        // pulling to refresh shows the header again at 玩家, and the whole feed pages on
        row(home, 0);
        pull(main.findViewById(R.id.refreshLay));
        // A refresh in a topic drops the topic and reloads the whole feed from its first page.
        AppHarness.waitFor("the refreshed feed", () -> postIds(home).equals(all.subList(0, 20)));
        AppHarness.waitFor("the end of the refreshed feed", () -> endShown(home));
        assertEquals(all, postIds(home));
        // the 玩家 tab (no topic) starts the whole feed again
        clickTextInRows(row(home, 0).findViewById(R.id.topicTab), "好吃的都在这里");
        AppHarness.waitFor("the topic's first page", () -> postIds(home).equals(food.subList(0, 20)));
        clickTextInRows(row(home, 0).findViewById(R.id.topicTab), "玩家");
        // Going back to 玩家 from a topic shows the whole feed's first page again.
        AppHarness.waitFor("the feed's first page", () -> postIds(home).equals(all.subList(0, 20)));
    }

    /** The user leaves the main screen before the home answers arrive: they land on a home without a view, and nothing throws. */
    @Test
    public void homeAnswersThatArriveAfterTheMainScreenIsGoneAreTakenQuietly() throws Exception {
        // up to resumed without running the main looper, so every home request is sent and answered after the destroy
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Destroyed before the main looper has run, so every home request is still pending.
        main.pause().stop().destroy();
        // No header answer has been handled yet, so nothing is cached.
        assertNull(CacheUtil.getStringCache("HOME_HEADER_DATA"));
        AppHarness.settle();
        // The header answer was still cached after the screen was gone. Any exception thrown while
        // it was handled would have failed settle above.
        assertNotNull(CacheUtil.getStringCache("HOME_HEADER_DATA"));
    }

    /** The first position the grid shows, after a layout pass. */
    private static int firstShown(RecyclerView home) {
        // Runs pending main-thread work first, such as the scroll a tab tap posts, so the layout
        // below sees it.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out again at the view's current size makes the layout manager place
        // its children for the latest scroll position.
        home.measure(View.MeasureSpec.makeMeasureSpec(home.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(home.getHeight(), View.MeasureSpec.EXACTLY));
        home.layout(home.getLeft(), home.getTop(), home.getRight(), home.getBottom());
        // With null the manager makes its own array, one entry per span. Span 0 holds the header,
        // so the result is 0 only when the grid is at the top.
        return ((StaggeredGridLayoutManager) home.getLayoutManager()).findFirstVisibleItemPositions(null)[0];
    }

    /** Scrolls to the grid's last row: the load-more row, which asks for the next page or says it has ended. */
    private static boolean endShown(RecyclerView home) {
        // The adapter's count includes the header and the load-more footer, so the last position
        // is the footer. It is null while the footer can't be reached.
        View last = rowOrNull(home, home.getAdapter().getItemCount() - 1);
        View end = last == null ? null : last.findViewById(R.id.load_more_load_end_view);
        // The end view becomes visible only once the adapter has been told the feed has ended.
        // While a page is loading this returns false, and the wait keeps polling.
        return end != null && end.getVisibility() == View.VISIBLE;
    }

    /** The home popup shows 2 s after the header; close only closes, a tap on it opens its target. */
    @Test
    public void homePopupClosesOrOpensItsTarget() throws Exception {
        MainActivity main = startToMain();
        RecyclerView home = waitForFeed(main);
        // Passing null accepts any dialog that is showing, the first popup of this test.
        Dialog popup = waitForPopup(null);
        popup.findViewById(R.id.iv_jinnang_close).performClick();
        assertFalse(popup.isShowing());
        // Closing must start nothing, which is why startToMain cleared the queue earlier.
        assertNull(shadowOf(main).getNextStartedActivity());

        // pulling to refresh loads the header again, and with it the popup (timed from the header's answer)
        List<?> shown = ((BaseQuickAdapter<?, ?>) home.getAdapter()).getData();
        pull(main.findViewById(R.id.refreshLay));
        AppHarness.waitFor("the refreshed feed", () -> ((BaseQuickAdapter<?, ?>) home.getAdapter()).getData() != shown);
        // The old popup is passed so that only a new dialog, shown after the refreshed header,
        // ends the wait.
        Dialog again = waitForPopup(popup);
        again.findViewById(R.id.iv_jinnang).performClick();
        assertFalse(again.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // A tap on the popup image opens the district screen with the popup's target, ID 1 and
        // TYPE special.
        assertEquals(DistrictDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("ID", 0));
        assertEquals("special", next.getStringExtra("TYPE"));
    }

    /** Each section's "more" link, its cards, a post, and the nav/banner taps open their screens. */
    @Test
    public void homeLinksOpenTheirScreens() throws Exception {
        MainActivity main = startToMain();
        RecyclerView home = waitForFeed(main);
        // assertOpens returns the started intent, so its ID extra can be checked. Post 5's detail
        // area opens the post screen.
        assertEquals(5, assertOpens(main, postRow(home, 5).findViewById(R.id.ll_detail), UChengduDetailActivity.class).getIntExtra("ID", 0));
        // The sections are rows of a nested RecyclerView inside feed row 0. sectionView finds them
        // by item type: 1 banner, 2 places, 3 routes, 4 happenings, 7 players, 8 specials, 9 nav.
        RecyclerView header = row(home, 0).findViewById(R.id.headRecy);
        assertOpens(main, sectionView(header, 2, R.id.tvMore), BeautyPlaceListActivity.class);
        assertOpens(main, sectionView(header, 3, R.id.tvMore), RouteListActivity.class);
        assertOpens(main, sectionView(header, 4, R.id.tvMore), BeautyGoingListActivity.class);
        assertOpens(main, sectionView(header, 8, R.id.tvMore), SpecialListActivity.class);
        assertOpens(main, sectionView(header, 7, R.id.tvMore), DanrenListActivity.class);
        // The players section has two separate more links that open different lists.
        assertOpens(main, sectionView(header, 7, R.id.wanjiaMore), HomeChengFansList.class);

        RecyclerView places = (RecyclerView) sectionView(header, 2, R.id.recycler_fans_check);
        assertEquals(3, assertOpens(main, row(places, 0).findViewById(R.id.rl_detail), PoiDetailActivity.class).getIntExtra("ID", 0));
        RecyclerView going = (RecyclerView) sectionView(header, 4, R.id.recycler_going);
        assertEquals(3, assertOpens(main, row(going, 0).findViewById(R.id.ll_detail), ActivityDetailAct.class).getIntExtra("ID", 0));
        // the route map opens the route picked below it, the first one at first
        assertEquals(3, assertOpens(main, sectionView(header, 3, R.id.iv_map_view), RouteDetailActivity.class).getIntExtra("ID", 0));
        // Picking the second route under the map changes which route the map opens, from ID 3 to
        // 4.
        row((RecyclerView) sectionView(header, 3, R.id.recycler_route), 1).performClick();
        assertEquals(4, assertOpens(main, sectionView(header, 3, R.id.iv_map_view), RouteDetailActivity.class).getIntExtra("ID", 0));

        RecyclerView nav = (RecyclerView) sectionView(header, 9, R.id.recycler_nav);
        Intent poi = assertOpens(main, row(nav, 0).findViewById(R.id.nav_img), PoiDetailActivity.class);
        assertEquals(1, poi.getIntExtra("ID", 0));
        // The banner view's first child holds the pages; page 0 opens place 3.
        ViewGroup bannerPages = (ViewGroup) ((ViewGroup) sectionView(header, 1, R.id.bannerView)).getChildAt(0);
        Intent banner = assertOpens(main, bannerPages.getChildAt(0), PoiDetailActivity.class);
        assertEquals(3, banner.getIntExtra("ID", 0));
    }

    // ---- helpers ----

    private MainActivity startToMain() throws Exception {
        // app.startToMain leaves the startup's intents queued; clearing them keeps
        // getNextStartedActivity for the test's own taps.
        MainActivity main = app.startToMain();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The login screen that a gate just opened: the SMS code the backend issued, then 登录. */
    private void signInAtLoginScreen(Activity from, String phone) {
        // follow checks that from started LoginActivity and returns it.
        LoginActivity login = AppHarness.follow(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        // The backend records the last code it issued for each phone; the wait ends once the code
        // request has reached it.
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.etAuthCode)).setText(app.backend.lastCode(phone));
        login.findViewById(R.id.tvlogin).performClick();
        // Both must hold: the user is stored as signed in and the login screen has closed itself.
        AppHarness.waitFor("signing in", () -> UserConfig.isLoginUser() && login.isFinishing());
    }

    private RecyclerView waitForFeed(MainActivity main) {
        RecyclerView home = main.findViewById(R.id.homeRecy);
        // A null adapter would fail the cast in postIds, so it is checked first. An empty list
        // means the first page has not arrived yet.
        AppHarness.waitFor("the home feed", () -> home.getAdapter() != null && !postIds(home).isEmpty());
        return home;
    }

    private Dialog waitForPopup(Dialog previous) {
        // The popup appears 2 s after the header's answer; 2100 ms of looper time moves the clock
        // past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // The latest dialog must be new and showing, so a previous popup that is still recorded
        // does not end the wait.
        AppHarness.waitFor("the home popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The view with the id inside the header row of the given section type. */
    private static View sectionView(RecyclerView header, int type, int id) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) header.getAdapter();
        // Items are HomeBean entries whose item type names the section. The first entry of the
        // type wins, and an absent type fails the test with its number.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((HomeBean) adapter.getData().get(i)).getItemType() == type) {
                return row(header, i).findViewById(id);
            }
        }
        throw new AssertionError("no header section " + type);
    }

    private static List<Integer> postIds(RecyclerView home) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) home.getAdapter()).getData()) {
            // Every data item is read as a post; the header row is not part of getData, so it
            // never reaches this cast.
            ids.add(((HomeBean.HomeRecommendBean) o).getId());
        }
        return ids;
    }

    private static HomeBean.HomeRecommendBean post(RecyclerView home, int id) {
        for (Object o : ((BaseQuickAdapter<?, ?>) home.getAdapter()).getData()) {
            if (((HomeBean.HomeRecommendBean) o).getId() == id) return (HomeBean.HomeRecommendBean) o;
        }
        // Null when the id is absent, which lets the waits above poll until a reload brings the
        // post in.
        return null;
    }

    private static View postRow(RecyclerView home, int id) {
        // Position 0 is the header, so post index i sits at i + 1. An absent id gives index -1 and
        // so the header row.
        return row(home, postIds(home).indexOf(id) + 1);
    }

    /** A finger pulls the list down past the refresh header and lets go. */
    private static void pull(View refreshLayout) {
        // All four events share t as their down time, and each comes 20 ms after the one before.
        long t = SystemClock.uptimeMillis();
        int x = refreshLayout.getWidth() / 2;
        // Down at 10 px, a move to 120 px, then a move and release at 400 px. That drags 390 px,
        // past the refresh header, before letting go.
        int[] ys = {10, 120, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20L, actions[i], x, ys[i], 0);
            refreshLayout.dispatchTouchEvent(event);
            // Returns the event to the platform's pool once it has been dispatched.
            event.recycle();
        }
    }

    // ---- the backend, asked directly ----

    private JSONObject show(int postId) {
        // Asks as the current user, with the token null for a guest, so isHas_like reflects
        // whoever is signed in at the time.
        return app.apiData("yfeeds/show?id=" + postId, UserConfig.getLoginToken(), null);
    }

    private String apiLogin(String phone) {
        // Signs in with the seeded password for the phone and keeps only the token.
        return app.apiData("auth/login", null, new FormBody.Builder().add("login", phone).add("password", "123456").build())
                .getString("token");
    }

}
