/*
 * Robolectric tests that drive the talent lists and the topic-filtered post list through
 * AppHarness, checking both the labels on screen and what the backend then holds. Each test starts
 * the app to MainActivity, may log in, and opens a list from the home page with openTalents or the
 * more link. It then taps views inside rows with tapInRow and reads the front tab page with
 * pageTexts. api reads backend state back to confirm that a follow or unfollow really reached the
 * server, or did not. Every test gets a fresh harness in setUp, which tearDown stops.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.view.ui.activity.DanrenListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.HomeChengFansList;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity;
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 20: the talent lists (达人 / 自媒体) with follow, and the 玩家 posts by topic. */
@RunWith(RobolectricTestRunner.class)
public class TalentTest {
    /**
     * Owns the running app and its backend; the first test stops the backend partway through to
     * make requests fail.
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
    public void talentListShowsBothKindsAndFollowsFromItsRows() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        main.findViewById(R.id.ll_rec).performClick();
        DanrenListActivity list = openTalents(main);
        AppHarness.waitFor("the talents", () -> pageTexts(list).contains("蓉城骑行客"));
        // The front page lists each row as name, a second line and the follow label, so six texts
        // mean two rows: the first followed, the second not.
        assertEquals(List.of("阿宽爱成都", "美食达人", "已关注", "蓉城骑行客", "骑行达人", "关注"), pageTexts(list));

        tapInRow(list, "蓉城骑行客", R.id.tv_attent);
        tapInRow(list, "阿宽爱成都", R.id.tv_attent);
        // Both labels flip as soon as they are tapped, before the backend has answered.
        assertEquals(List.of("阿宽爱成都", "美食达人", "关注", "蓉城骑行客", "骑行达人", "已关注"), pageTexts(list));
        // Confirms the taps reached the server: users/5 is now followed and users/2 no longer is.
        AppHarness.waitFor("the follow and the unfollow",
                () -> api("users/5").getBooleanValue("isFollower") && !api("users/2").getBooleanValue("isFollower"));

        clickText(list.findViewById(R.id.xTablayout), "自媒体");
        AppHarness.waitFor("the media", () -> pageTexts(list).contains("锦官城志"));
        assertEquals(List.of("锦官城志", "城市自媒体", "关注"), pageTexts(list));
        // Tapping the row body rather than its follow label opens that user's page.
        tapInRow(list, "锦官城志", R.id.ll_detail);
        UserPageActivity page = AppHarness.follow(list, UserPageActivity.class);
        AppHarness.waitFor("the user page", () -> "锦官城志".equals(((TextView) page.findViewById(R.id.tv_nick_big)).getText().toString()));

        // with the backend gone, a follow and an unfollow are undone once their requests fail
        app.backend.stop();
        // Switches back to the first tab so tapInRow and pageTexts read the talent rows again.
        clickText(list.findViewById(R.id.xTablayout), "达人");
        tapInRow(list, "蓉城骑行客", R.id.tv_attent);
        tapInRow(list, "阿宽爱成都", R.id.tv_attent);
        // With the backend down the labels still flip at once, so the list looks followed and
        // unfollowed for a while.
        assertEquals(List.of("阿宽爱成都", "美食达人", "已关注", "蓉城骑行客", "骑行达人", "关注"), pageTexts(list));
        // Once pending work settles and the failed requests come back, re-laying out the pager
        // shows each label restored to its state before the taps.
        AppHarness.settle();
        RouteTest.layout(list.findViewById(R.id.viewPager));
        assertEquals(List.of("阿宽爱成都", "美食达人", "关注", "蓉城骑行客", "骑行达人", "已关注"), pageTexts(list));
    }

    @Test
    public void playerPostsAreFilteredByTheTopicTab() throws Exception {
        MainActivity main = app.startToMain();
        AppHarness.waitFor("the home talents", () -> main.findViewById(R.id.wanjiaMore) != null);
        main.findViewById(R.id.wanjiaMore).performClick();
        HomeChengFansList posts = AppHarness.follow(main, HomeChengFansList.class);
        assertEquals(posts.getString(R.string.chengdu_fans_title),
                ((TextView) posts.findViewById(R.id.tvPageTitle)).getText().toString());
        View tabs = posts.findViewById(R.id.dy_tab);
        AppHarness.waitFor("the topic tabs", () -> findText(tabs, "好吃的都在这里") != null);
        // The first tab shows every post and the other three are topics, in this order.
        assertEquals(List.of("玩家", "分享你的周末好去处", "好吃的都在这里", "参与即有机会获得红包"), AppHarness.visibleTexts(tabs));
        AppHarness.waitFor("all posts", () -> postTexts(posts).contains("东郊记忆音乐节现场。"));

        clickText(tabs, "好吃的都在这里");
        // Picking a topic narrows the list to exactly that topic's single post.
        AppHarness.waitFor("the topic's posts", () -> postTexts(posts).equals(List.of("钟水饺还是老味道！#成都美食#")));
        clickText(tabs, "玩家");
        AppHarness.waitFor("all posts again", () -> postTexts(posts).contains("东郊记忆音乐节现场。"));
    }

    @Test
    public void guestFollowOnTalentsGoesToLoginAndFollowsNobody() throws Exception {
        MainActivity main = app.startToMain();
        // No login here, so the follow taps are a guest's.
        AppHarness.waitFor("the home talents", () -> findText(main.getWindow().getDecorView(), "蓉城骑行客") != null);
        View card = findText(main.getWindow().getDecorView(), "蓉城骑行客");
        while (card.getId() != R.id.rl_detail) card = (View) card.getParent();
        card.findViewById(R.id.tv_attent).performClick();
        AppHarness.follow(main, LoginActivity.class);

        DanrenListActivity list = openTalents(main);
        AppHarness.waitFor("the talents", () -> pageTexts(list).contains("蓉城骑行客"));
        tapInRow(list, "蓉城骑行客", R.id.tv_attent);
        AppHarness.follow(list, LoginActivity.class);
        // After the redirect to login, the row still shows the unfollowed label.
        assertTrue(pageTexts(list).containsAll(List.of("蓉城骑行客", "关注")));
        assertFalse(pageTexts(list).contains("已关注"));
        // The backend count confirms the guest tap followed nobody: it stays at 1.
        assertEquals(1, api("users/5").getJSONObject("extra").getIntValue("followers_count"));
    }

    private static DanrenListActivity openTalents(MainActivity main) {
        // Waits until the more link also has a click listener, since performClick on a view
        // without one does nothing.
        AppHarness.waitFor("the home talents", () -> main.findViewById(R.id.rl_daren) != null
                && main.findViewById(R.id.rl_daren).findViewById(R.id.tvMore).hasOnClickListeners());
        main.findViewById(R.id.rl_daren).findViewById(R.id.tvMore).performClick();
        return AppHarness.follow(main, DanrenListActivity.class);
    }

    /** Taps the view with the given id in the list row that shows the text. */
    private static void tapInRow(DanrenListActivity list, String text, int id) {
        // Returns null when no shown row holds the text, which the assert then reports by name.
        View row = findText(list.findViewById(R.id.viewPager), text);
        assertNotNull("no " + text, row);
        while (row.getId() != R.id.ll_detail) row = (View) row.getParent();
        row.findViewById(id).performClick();
    }

    /** Texts on the tab page that is in front. */
    private static List<String> pageTexts(DanrenListActivity list) {
        ViewPager pager = list.findViewById(R.id.viewPager);
        // Asks the adapter for the fragment at the pager's current index, so only the tab in front
        // is read.
        Fragment shown = ((FrgPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return AppHarness.visibleTexts(shown.getView());
    }

    /** The post texts that the list shows. */
    private static List<String> postTexts(HomeChengFansList posts) {
        List<String> shown = new ArrayList<>();
        ViewGroup rows = posts.findViewById(R.id.rvList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Reads only attached rows; children without a content view are skipped.
            TextView content = rows.getChildAt(i).findViewById(R.id.t_content);
            if (content != null) shown.add(content.getText().toString());
        }
        return shown;
    }

    /** What the backend now holds, asked as the signed-in user (or as a guest). */
    private JSONObject api(String path) {
        // Returns just the response's data object.
        return app.api(path).getJSONObject("data");
    }
}
