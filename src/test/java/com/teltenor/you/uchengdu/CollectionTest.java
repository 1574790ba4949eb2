/*
 * Drives the app under Robolectric through AppHarness to check that collecting a place on its
 * detail page reaches both the backend and the collections screen, and that uncollecting it leaves
 * the places tab empty. Each test starts at the main screen, logs in with the same phone number
 * and then moves on by clicks. Every asynchronous step is awaited with AppHarness.waitFor.
 * openCollections reaches the collections screen through the My tab, and pageTexts reads only the
 * fragment in front of the pager. collections asks the backend directly, so server state is
 * checked apart from the UI.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.teltenor.you.uchengdu.view.ui.activity.CollectionActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 19: the collections screen with its three tabs, fed by collecting on the detail pages. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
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
    public void placeCollectedOnItsDetailPageShowsInTheCollectionsTabs() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        main.findViewById(R.id.ll_rec).performClick();
        AppHarness.waitFor("the home places", () -> findText(main.getWindow().getDecorView(), "太古里") != null);
        tapRow(main.getWindow().getDecorView(), "太古里", R.id.rl_detail);
        PoiDetailActivity poi = AppHarness.follow(main, PoiDetailActivity.class);
        ImageView collect = poi.findViewById(R.id.iv_collect);
        AppHarness.waitFor("the place info", collect::hasOnClickListeners);
        // The collect icon's source drawable is the test's only view of collected state: the empty
        // heart means not yet collected.
        assertEquals(R.drawable.ic_route_like_false, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        // The icon switching to the filled drawable is the signal that the collect request has
        // been answered.
        AppHarness.waitFor("the collect answer",
                () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_route_like_true);
        // Two rather than one, because the user's list already held a place before this click;
        // that place is the second name awaited below.
        assertEquals(2, collections("pois").size());

        CollectionActivity page = openCollections(main);
        assertEquals("我的收藏", ((TextView) page.findViewById(R.id.tvPageTitle)).getText().toString());
        AppHarness.waitFor("the places", () -> pageTexts(page).containsAll(List.of("太古里", "宽窄巷子")));
        // The place collected just now must be listed before the one the user already held.
        assertTrue(pageTexts(page).indexOf("太古里") < pageTexts(page).indexOf("宽窄巷子"));
        // Tabs are switched by clicking their label, and pageTexts then follows the pager's new
        // current item.
        clickText(page.findViewById(R.id.xTablayout), "图文");
        AppHarness.waitFor("the articles", () -> pageTexts(page).contains("宽窄巷子一日游攻略"));
        clickText(page.findViewById(R.id.xTablayout), "路线");
        AppHarness.waitFor("the routes", () -> pageTexts(page).contains("锦江文艺线"));
    }

    @Test
    public void placeUncollectedFromTheCollectionLeavesAnEmptyTab() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        CollectionActivity page = openCollections(main);
        AppHarness.waitFor("the places", () -> pageTexts(page).contains("宽窄巷子"));
        // Rows on the collections page carry their click on ll_detail, while home rows use
        // rl_detail.
        tapRow(page.findViewById(R.id.viewpager), "宽窄巷子", R.id.ll_detail);
        PoiDetailActivity poi = AppHarness.follow(page, PoiDetailActivity.class);
        ImageView collect = poi.findViewById(R.id.iv_collect);
        AppHarness.waitFor("the place info", collect::hasOnClickListeners);
        // The icon starts filled because this place is already in the user's collection.
        assertEquals(R.drawable.ic_route_like_true, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        AppHarness.waitFor("the uncollect answer",
                () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_route_like_false);
        // An empty list here shows that the starting collection held only this place.
        assertTrue(collections("pois").isEmpty());

        // Opened again from the My tab so that the list is loaded after the uncollect.
        CollectionActivity again = openCollections(main);
        // The empty-state text is read from resources, so the check follows whatever the string
        // resource holds.
        String empty = again.getString(R.string.exp_msg_no_data);
        AppHarness.waitFor("the empty places tab", () -> pageTexts(again).contains(empty));
        assertFalse(pageTexts(again).contains("宽窄巷子"));
    }

    private static CollectionActivity openCollections(MainActivity main) {
        main.findViewById(R.id.ll_mine).performClick();
        // Both conditions are needed: the view may exist before its listener is attached, and a
        // click then would do nothing.
        AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.collect) != null
                && main.findViewById(R.id.collect).hasOnClickListeners());
        main.findViewById(R.id.collect).performClick();
        return AppHarness.follow(main, CollectionActivity.class);
    }

    /** Texts on the tab page that is in front. */
    private static List<String> pageTexts(CollectionActivity page) {
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The adapter's item at the pager's current index gives the fragment in front, and its
        // view holds the texts.
        Fragment shown = ((FrgPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return AppHarness.visibleTexts(shown.getView());
    }

    /** The signed-in user's collections of one type, as the backend now holds them. */
    private JSONArray collections(String type) {
        // The list sits under data.list in the backend's JSON answer.
        return app.api("collections?type=" + type).getJSONObject("data").getJSONArray("list");
    }
}
