/*
 * Three Robolectric tests open user 2's page from a home feed card. One is signed in as a number
 * that does not follow that user, one as a follower, and one as a guest. Each checks the page's
 * follow label and fan count, then asks the backend through app.api what it stored. openTalent
 * finds the card by its name, clicks it and waits for the page; scrollTo and waitForText poll
 * through AppHarness.waitFor.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: another user's page (five tabs) and following them; guests meet the login gate. */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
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
    public void talentCardOpensTheUserPageWithItsFiveTabsAndFollowReachesTheServer() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        main.findViewById(R.id.ll_rec).performClick();
        UserPageActivity page = openTalent(main, "阿宽爱成都");

        assertEquals("吃遍成都的大街小巷", text(page, R.id.tv_intro));
        assertEquals("2", text(page, R.id.tv_fans_num));
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        View tabs = page.findViewById(R.id.xTablayout);
        waitForText(page, "春日赏花去龙泉驿");
        clickText(tabs, "视频");
        waitForText(page, "东郊记忆音乐节现场");
        clickText(tabs, "动态");
        waitForText(page, "宽窄巷子的下午，一杯盖碗茶就是一整天。#周末去哪儿#");
        // 目的地 is clicked without a wait before moving on to 路线; the assert below then checks that
        // the pager ended on index 4, the fifth tab.
        clickText(tabs, "目的地");
        clickText(tabs, "路线");
        waitForText(page, "老成都一日慢游");
        assertEquals(4, ((ViewPager) page.findViewById(R.id.vp)).getCurrentItem());

        // The label and fan count are asserted straight after the click, with the count going from
        // 2 to 3, before the backend is asked; the server copy is then polled until isFollower
        // turns true.
        page.findViewById(R.id.tv_follow).performClick();
        assertEquals("已关注", text(page, R.id.tv_follow));
        assertEquals("3", text(page, R.id.tv_fans_num));
        AppHarness.waitFor("the follow", () -> api("users/2").getBooleanValue("isFollower"));
        // The server's followers_count must match the count shown, 3.
        assertEquals(3, api("users/2").getJSONObject("extra").getIntValue("followers_count"));
    }

    @Test
    public void followedUserIsUnfollowedAndOwnPageHasNoFollowButton() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        main.findViewById(R.id.ll_rec).performClick();
        UserPageActivity page = openTalent(main, "阿宽爱成都");
        // This number already follows user 2, so the label starts as 已关注 and unfollowing drops the
        // count to 1.
        assertEquals("已关注", text(page, R.id.tv_follow));
        page.findViewById(R.id.tv_follow).performClick();
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        assertEquals("1", text(page, R.id.tv_fans_num));
        AppHarness.waitFor("the unfollow", () -> !api("users/2").getBooleanValue("isFollower"));

        View post = scrollTo(main.findViewById(R.id.homeRecy), "人民公园喝茶遛弯。");
        while (post.findViewById(R.id.rl_user_detail) == null) post = (View) post.getParent();
        post.findViewById(R.id.rl_user_detail).performClick();
        UserPageActivity own = AppHarness.follow(main, UserPageActivity.class);
        // The own page is recognised by the nick 小成, and there the follow button must be GONE.
        AppHarness.waitFor("the own page", () -> "小成".equals(text(own, R.id.tv_nick_big)));
        assertEquals(View.GONE, own.findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void guestFollowGoesToLoginAndFollowsNobody() throws Exception {
        MainActivity main = app.startToMain();
        UserPageActivity page = openTalent(main, "阿宽爱成都");
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        page.findViewById(R.id.tv_follow).performClick();
        // A guest's click must open LoginActivity and change nothing: the label, the count of 2,
        // the login state and the server's count all stay as before.
        AppHarness.follow(page, LoginActivity.class);
        assertEquals("+ 关注", text(page, R.id.tv_follow));
        assertEquals("2", text(page, R.id.tv_fans_num));
        assertFalse(UserConfig.isLoginUser());
        assertEquals(2, api("users/2").getJSONObject("extra").getIntValue("followers_count"));
    }

    /**
     * Opens the user page whose card shows the given name, and returns it once its big nick equals
     * that name.
     */
    private UserPageActivity openTalent(MainActivity main, String name) {
        RecyclerView home = main.findViewById(R.id.homeRecy);
        // The wait also requires the name to be present, because findText below is used without a
        // null check.
        AppHarness.waitFor("the home feed", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1
                && findText(main.getWindow().getDecorView(), name) != null);
        View card = findText(main.getWindow().getDecorView(), name);
        while (card.getId() != R.id.rl_detail) card = (View) card.getParent();
        card.performClick();
        UserPageActivity page = AppHarness.follow(main, UserPageActivity.class);
        AppHarness.waitFor("the user page", () -> name.equals(text(page, R.id.tv_nick_big)));
        return page;
    }

    /** Scrolls the list down until a row shows the text; returns that text's view. */
    private static View scrollTo(RecyclerView list, String text) {
        // Each poll starts again at the top, then scrolls half the list's height up to 50 times.
        // For example, a 1000 px list moves 500 px a step, at most 25000 px per poll.
        AppHarness.waitFor(text, () -> {
            list.scrollToPosition(0);
            for (int i = 0; findText(list, text) == null && i < 50; i++) {
                list.scrollBy(0, list.getHeight() / 2);
                // Idling the main looper lets the list lay out and bind the newly scrolled rows
                // before findText looks again.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return findText(list, text) != null;
        });
        return findText(list, text);
    }

    private static void waitForText(Activity activity, String text) {
        // Matches the whole text exactly against the activity's visible texts, not a part of one.
        AppHarness.waitFor(text, () -> AppHarness.visibleTexts(activity).contains(text));
    }

    /** What the backend now holds, asked as the signed-in user. */
    private JSONObject api(String path) {
        // Only the response's data object is returned to the tests.
        return app.api(path).getJSONObject("data");
    }
}
