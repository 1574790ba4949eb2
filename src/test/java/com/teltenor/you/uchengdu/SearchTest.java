/*
 * Robolectric tests for the search screen opened from the Find tab. They cover its hot words, the
 * history kept under the Hawk key SEARCH_HIS as a JSON array with the newest word first, and the
 * result screen whose pager holds eight tabs that each search with the same words. The helpers
 * type words and submit them with a real Enter key press. They idle the main looper so that
 * history updates and started screens have landed before texts are read. Tabs are found by
 * scrolling the tab strip until the label has a view, then the pager's current page is read.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchResultActivity;
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 21: search with hot words and history, and the eight result tabs that each search with the words. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
    public void hotWordSearchesEveryResultTabAndIsKeptInHistory() throws Exception {
        MainActivity main = app.startToMain();
        SearchActivity search = openSearch(main);
        View hot = search.findViewById(R.id.hotlist);
        // The five hot words load asynchronously, so the test waits for them before comparing
        // their order.
        AppHarness.waitFor("the hot words", () -> AppHarness.visibleTexts(hot).size() == 5);
        assertEquals(List.of("宽窄巷子", "太古里", "火锅", "骑行", "音乐节"), AppHarness.visibleTexts(hot));
        // With no history yet, the empty-history label is visible.
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nohis).getVisibility());

        // One tap both records the word in history and starts the result screen, so both are
        // checked before the screen is followed.
        clickText(hot, "宽窄巷子");
        assertEquals("[\"宽窄巷子\"]", Hawk.get("SEARCH_HIS"));
        assertEquals(List.of("宽窄巷子"), historyRows(search));
        SearchResultActivity result = AppHarness.follow(search, SearchResultActivity.class);
        assertEquals("宽窄巷子", ((EditText) result.findViewById(R.id.et_content)).getText().toString());
        // Tabs that find nothing show the exp_msg_no_data string, so this word gives results in
        // three tabs and the empty text in five.
        String empty = result.getString(R.string.exp_msg_no_data);
        expectTab(result, "目的地", "宽窄巷子");
        expectTab(result, "图文", "宽窄巷子一日游攻略");
        expectTab(result, "视频", empty);
        expectTab(result, "动态", "宽窄巷子的下午，一杯盖碗茶就是一整天。#周末去哪儿#");
        expectTab(result, "活动", empty);
        expectTab(result, "用户", empty);
        expectTab(result, "路线", empty);
        expectTab(result, "地图", empty);
    }

    @Test
    public void typedWordsGoFirstInHistoryOnceEachAndTenRowsShow() throws Exception {
        MainActivity main = app.startToMain();
        SearchActivity search = openSearch(main);
        // After eleven words the history runs from 词11 down to 词1. Entering 词3 again moves it to
        // the front instead of adding a copy, and with ten rows shown the oldest, 词1, drops out.
        for (int i = 1; i <= 11; i++) enter(search.findViewById(R.id.et_content), "词" + i);
        enter(search.findViewById(R.id.et_content), "词3");
        assertEquals(List.of("词3", "词11", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词2"), historyRows(search));

        // A second search screen reads the stored history afresh, so its ten rows come from
        // storage, not from the first screen.
        SearchActivity again = openSearch(main);
        ListView rows = again.findViewById(R.id.lv);
        assertEquals(10, rows.getCount());
        // Row 4 holds 词8. Tapping it starts a search with 词8 as the TITLE extra and moves 词8 to
        // the front, while the other words keep their order.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        Intent started = shadowOf(again).getNextStartedActivity();
        assertEquals("词8", started.getStringExtra("TITLE"));
        assertEquals(List.of("词8", "词3", "词11", "词10", "词9", "词7", "词6", "词5", "词4", "词2"), historyRows(again));

        // img_delete clears the whole history, and a newly opened search screen shows the
        // empty-history label again.
        again.findViewById(R.id.img_delete).performClick();
        assertEquals(List.of(), historyRows(again));
        assertEquals(View.VISIBLE, openSearch(main).findViewById(R.id.tv_nohis).getVisibility());
    }

    @Test
    public void newWordsOnTheResultScreenRebuildTheTabsAndJoinHistory() throws Exception {
        MainActivity main = app.startToMain();
        SearchActivity search = openSearch(main);
        enter(search.findViewById(R.id.et_content), "宽窄巷子");
        SearchResultActivity result = AppHarness.follow(search, SearchResultActivity.class);
        AppHarness.waitFor("the first two tabs", () -> pageTexts(result, 0).contains("宽窄巷子")
                && pageTexts(result, 1).contains("宽窄巷子一日游攻略"));

        // A new search on the result screen sends the pager back to its first page.
        enter(result.findViewById(R.id.et_content), "骑行");
        assertEquals(0, ((ViewPager) result.findViewById(R.id.viewPager)).getCurrentItem());
        String empty = result.getString(R.string.exp_msg_no_data);
        // Pages 0 and 1 now show the empty text, which proves they reloaded with the new words.
        AppHarness.waitFor("the new first tab", () -> pageTexts(result, 0).contains(empty));
        AppHarness.waitFor("the new second tab", () -> pageTexts(result, 1).contains(empty));
        expectTab(result, "动态", "骑行到桃花故里，花开正好。#晒出你的成都#");
        expectTab(result, "用户", "蓉城骑行客");
        expectTab(result, "路线", "骑行桃花故里");
        // The new words go before the old in the stored array.
        assertEquals("[\"骑行\",\"宽窄巷子\"]", Hawk.get("SEARCH_HIS"));
    }

    /**
     * Opens the Find tab, waits until its ll_search view exists, then taps it; the tap must start
     * SearchActivity.
     */
    private static SearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ll_find).performClick();
        AppHarness.waitFor("the Find tab", () -> main.findViewById(R.id.ll_search) != null);
        main.findViewById(R.id.ll_search).performClick();
        return AppHarness.follow(main, SearchActivity.class);
    }

    /** Types the words and presses Enter, as on the soft keyboard. */
    private static void enter(EditText field, String words) {
        field.setText(words);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Running the posted work here means the history write and any started screen are in place
        // when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> historyRows(SearchActivity search) {
        // Idles first so that pending list updates are applied before the row texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppHarness.visibleTexts(search.findViewById(R.id.lv));
    }

    /** Taps the result tab and waits until its page shows the text. */
    private static void expectTab(SearchResultActivity result, String tab, String text) {
        // The tab strip is a RecyclerView, so tabs off screen have no views. It scrolls back to
        // the start, then half its width at a time, up to 20 steps, until the label is found.
        RecyclerView tabs = result.findViewById(R.id.xTablayout);
        tabs.scrollToPosition(0);
        for (int i = 0; findText(tabs, tab) == null && i < 20; i++) {
            tabs.scrollBy(tabs.getWidth() / 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clickText(tabs, tab);
        ViewPager pager = result.findViewById(R.id.viewPager);
        // The wait reads the pager's current page, so the tap on the tab must have switched the
        // pager.
        AppHarness.waitFor(tab + " showing " + text, () -> pageTexts(result, pager.getCurrentItem()).contains(text));
    }

    private static List<String> pageTexts(SearchResultActivity result, int index) {
        ViewPager pager = result.findViewById(R.id.viewPager);
        // Reads the visible texts of the fragment the pager adapter holds at that index.
        return AppHarness.visibleTexts(((FrgPagerAdapter) pager.getAdapter()).getItem(index).getView());
    }

}
