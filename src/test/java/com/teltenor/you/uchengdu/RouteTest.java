/*
 * Robolectric tests that drive the route screens as a user would: from the main screen's Map tab
 * to the route list, into a route's detail with its map and big map, then voting, collecting, the
 * area filter and the route search reached from a place page. Each test gets a new AppHarness and
 * checks screens against the route data its backend serves. The static helpers find rows by the
 * adapter's data, not by on-screen position. Before a row's view is read, they scroll the
 * RecyclerView and force a layout pass so that a bound view holder exists.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.amap.api.maps.model.LatLng;
import com.teltenor.you.uchengdu.jsbridge.BridgeWebView;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteBigMapActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteSearchActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity;
import com.teltenor.you.uchengdu.view.ui.fragment.MapFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.RouteListFrag;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.WebviewFrag;
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 12: routes — browse, detail with the driving route, vote in a contest, collect. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {
    /**
     * A new harness is built for each test method, so screens and sign-in from one test do not
     * carry into the next.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when the test body throws, so the harness is stopped after
        // failing tests too.
        app.stop();
    }

    @Test
    public void browseOpenVoteAndCollectARoute() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000002");
        RouteListActivity list = openRouteList(main);

        // Tab 0 lists the hottest routes and tab 1 the newest. Both hold the same four routes in a
        // different order. Waiting for four titles lets the load finish before the order is
        // compared.
        RecyclerView hot = routeRows(list, 0);
        AppHarness.waitFor("the hottest routes", () -> titles(hot).size() == 4);
        assertEquals(List.of("骑行桃花故里", "东郊半日游", "锦江文艺线", "老成都一日慢游"), titles(hot));
        RecyclerView newest = routeRows(list, 1);
        AppHarness.waitFor("the newest routes", () -> titles(newest).size() == 4);
        assertEquals(List.of("东郊半日游", "骑行桃花故里", "锦江文艺线", "老成都一日慢游"), titles(newest));

        // A route in the open contest: its detail, the driving route on the map, the big map.
        row(hot, "东郊半日游").findViewById(R.id.rl_detail).performClick();
        // The tap on rl_detail must start RouteDetailActivity, and the rest of the test works on
        // the instance returned here.
        RouteDetailActivity detail = AppHarness.follow(list, RouteDetailActivity.class);
        // The vote count is the signal that the detail has loaded; the description, rank and stops
        // are read only after it appears.
        AppHarness.waitFor("the route detail", () -> "当前票数: 5".equals(text(detail, R.id.tv_curr_votes)));
        assertEquals("老厂房里听音乐。", text(detail, R.id.adress));
        assertEquals("当前排名: 2", text(detail, R.id.tv_curr_order));
        RecyclerView stops = detail.findViewById(R.id.recycler);
        assertEquals(2, stops.getAdapter().getItemCount());
        MapView map = detail.findViewById(R.id.mapview);
        // Idling the main looper for 500 ms lets the map apply its camera move before the camera
        // target is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LatLng centre = map.getMap().getCameraPosition().target;
        // Only the longitude is compared, to within 0.001 degrees.
        assertEquals("the map shows the route at 东郊记忆", 104.1275, centre.longitude, 0.001);
        detail.findViewById(R.id.iv_scale).performClick();
        RouteBigMapActivity big = AppHarness.follow(detail, RouteBigMapActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The big map must centre near the same spot, with the latitude compared to the small
        // map's within the looser tolerance of 0.01.
        assertEquals(centre.latitude, ((MapView) big.findViewById(R.id.mapview)).getMap().getCameraPosition().target.latitude, 0.01);
        // On the big map, iv_scale closes the screen instead of opening another.
        big.findViewById(R.id.iv_scale).performClick();
        assertTrue(big.isFinishing());

        // Three votes per contest: the third uses the last one and the button says so.
        vote(detail, "当前票数: 6");
        // Starting from 5, the first two votes take the count to 6 and then 7. Each vote() call
        // first sleeps past the two-second tap throttle.
        vote(detail, "当前票数: 7");
        Thread.sleep(2100); // the vote button takes one tap per 2 s
        // The third vote is made inline because its result is read from the button text, not from
        // the count and toast that vote() checks.
        detail.findViewById(R.id.tv_vote).performClick();
        AppHarness.waitFor("the last vote", () -> "投票次数已用完".equals(text(detail, R.id.tv_vote)));
        // Once the last vote is used, the button no longer takes clicks.
        assertFalse(detail.findViewById(R.id.tv_vote).isClickable());
        // The backend agrees with the screen: 5 at the start plus three votes leaves poll at 8 for
        // route 4.
        assertEquals(8, route(4).getIntValue("poll"));

        // Collect: the icon turns and the backend holds the route in the user's collection.
        ImageView collect = detail.findViewById(R.id.iv_collect);
        collect.performClick();
        // The icon's state is read from the resource the drawable was created from;
        // ic_route_like_true is the collected state.
        AppHarness.waitFor("collecting", () -> shadowOf(collect.getDrawable()).getCreatedFromResId()
                == R.drawable.ic_route_like_true);
        // The collection is read back from the backend and matched by the route title appearing
        // anywhere in the returned JSON.
        assertTrue(app.api("collections?type=routes").toJSONString().contains("东郊半日游"));
    }

    @Test
    public void theAreaFilterAndAGuestOnARouteOutsideTheContest() throws Exception {
        MainActivity main = app.startToMain();
        RouteListActivity list = openRouteList(main);

        // The area popup: a district keeps both tabs to its routes, "全部区县" shows all again.
        chooseArea(list, "锦江区");
        // The chosen district's name replaces the text of the filter button.
        assertEquals("锦江区", text(list, R.id.tvShowType));
        // Only one route belongs to this district, so both tabs narrow to it.
        AppHarness.waitFor("the hottest in 锦江区", () -> titles(routeRows(list, 0)).equals(List.of("锦江文艺线")));
        AppHarness.waitFor("the newest in 锦江区", () -> titles(routeRows(list, 1)).equals(List.of("锦江文艺线")));
        // Choosing the all-districts entry clears the filter; only the hottest tab is checked for
        // all four routes again.
        chooseArea(list, "全部区县");
        AppHarness.waitFor("all routes again", () -> titles(routeRows(list, 0)).size() == 4);

        // A route outside any contest has no vote bar; collecting needs sign-in.
        row(routeRows(list, 0), "锦江文艺线").findViewById(R.id.rl_detail).performClick();
        RouteDetailActivity detail = AppHarness.follow(list, RouteDetailActivity.class);
        // This route's description is the signal that the detail has loaded.
        AppHarness.waitFor("the route detail", () -> "街区、市集和书店。".equals(text(detail, R.id.adress)));
        // Outside a contest, the vote bar is GONE, not just INVISIBLE.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_vote).getVisibility());
        // For a guest, the collect tap opens LoginActivity and the icon stays on the not-collected
        // drawable.
        detail.findViewById(R.id.iv_collect).performClick();
        AppHarness.follow(detail, LoginActivity.class);
        assertEquals(R.drawable.ic_route_like_false,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPageSearchOpensTheRouteSearchWhichFindsByTitle() throws Exception {
        MainActivity main = app.startToMain();
        RouteListActivity list = openRouteList(main);
        AppHarness.waitFor("the hottest routes", () -> titles(routeRows(list, 0)).size() == 4);
        row(routeRows(list, 0), "老成都一日慢游").findViewById(R.id.rl_detail).performClick();
        RouteDetailActivity detail = AppHarness.follow(list, RouteDetailActivity.class);
        RecyclerView stops = detail.findViewById(R.id.recycler);
        // The stops adapter can still be null before the detail arrives, so the wait checks for it
        // before counting the three stops.
        AppHarness.waitFor("the stops", () -> stops.getAdapter() != null && stops.getAdapter().getItemCount() == 3);

        // A stop opens its place's page; the page's search button asks for a route search.
        PublishTest.rowWithText(stops, "宽窄巷子").findViewById(R.id.rl_detail).performClick();
        // The tap on a stop's rl_detail must start PoiDetailActivity for that place.
        PoiDetailActivity place = AppHarness.follow(detail, PoiDetailActivity.class);
        WebviewFrag page = null;
        // The place page hosts its web content in a WebviewFrag. The loop keeps the last one in
        // the fragment manager's list.
        for (Fragment fragment : place.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebviewFrag) page = (WebviewFrag) fragment;
        }
        BridgeWebView web = page.getWebView();
        web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/"
                + Uri.encode("{\"handlerName\":\"toSearch\",\"data\":\"{}\"}"));
        SearchActivity search = AppHarness.follow(place, SearchActivity.class);
        EditText words = search.findViewById(R.id.et_content);
        assertEquals("输入搜索内容或路线编号", words.getHint().toString());
        // The Enter key press submits the words and must start RouteSearchActivity.
        words.setText("骑行");
        enter(words);
        RouteSearchActivity results = AppHarness.follow(search, RouteSearchActivity.class);
        RecyclerView found = results.findViewById(R.id.rvList);
        // Matching is on the route title, and this word matches exactly one route.
        AppHarness.waitFor("the found routes", () -> titles(found).equals(List.of("骑行桃花故里")));

        // The results screen has its own field. A second search refills the same list, and a word
        // that matches nothing leaves it empty.
        EditText again = results.findViewById(R.id.et_content);
        again.setText("火星");
        enter(again);
        AppHarness.waitFor("no routes", () -> titles(found).isEmpty());
    }

    /**
     * Waits until tvShowType has a click listener, which only comes once the area types have
     * loaded. It then opens the popup and waits for a non-zero height so the rows are laid out.
     * Finally it taps the row whose text matches.
     */
    private static void chooseArea(RouteListActivity list, String area) {
        View showType = list.findViewById(R.id.tvShowType);
        AppHarness.waitFor("the types", showType::hasOnClickListeners);
        showType.performClick();
        RecyclerView areas = (RecyclerView) PublishTest.popupView(R.id.recycler);
        AppHarness.waitFor("the area popup", () -> areas.getHeight() > 0);
        PublishTest.rowWithText(areas, area).performClick();
    }

    /**
     * Sends a matching down and up of Enter as one key press. Unlike the search tests' helper, it
     * does not idle the looper, so callers wait on the result themselves.
     */
    private static void enter(EditText field) {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Sleeps past the tap throttle, taps vote, waits until the count shows the expected text, then
     * checks the latest toast is the success message.
     */
    private void vote(RouteDetailActivity detail, String expected) throws InterruptedException {
        Thread.sleep(2100); // the vote button takes one tap per 2 s
        detail.findViewById(R.id.tv_vote).performClick();
        AppHarness.waitFor(expected, () -> expected.equals(text(detail, R.id.tv_curr_votes)));
        assertEquals("投票成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The Map tab, its routes section and that section's "more". */
    private static RouteListActivity openRouteList(MainActivity main) {
        // ll_map switches the main screen to the Map tab.
        main.findViewById(R.id.ll_map).performClick();
        // Waits for the Map tab's list to hold more than three items, so the sections have loaded
        // before the routes section is looked up by view type 3.
        AppHarness.waitFor("the map page", () -> mapPage(main) != null && mapPage(main).getAdapter() != null
                && mapPage(main).getAdapter().getItemCount() > 3);
        // View type 3 is the routes section, and its tvMore button opens the full list.
        View routes = rowOfType(mapPage(main), 3);
        routes.findViewById(R.id.tvMore).performClick();
        return AppHarness.follow(main, RouteListActivity.class);
    }

    /**
     * Returns null until a MapFragment with a created view is attached, which the wait in
     * openRouteList depends on.
     */
    private static RecyclerView mapPage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rvList);
            }
        }
        return null;
    }

    /**
     * Index 0 is the hottest tab and 1 the newest. The fragment's view may not exist yet, so the
     * method waits for it before looking up rvList.
     */
    static RecyclerView routeRows(RouteListActivity list, int tab) {
        RouteListFrag fragment = (RouteListFrag) list.getFragments().get(tab);
        AppHarness.waitFor("route tab " + tab, () -> fragment.getView() != null);
        return fragment.requireView().findViewById(R.id.rvList);
    }

    /** The item view of the first adapter position with this view type, scrolled into view. */
    static View rowOfType(RecyclerView list, int type) {
        // The scroll followed by a forced layout is needed because
        // findViewHolderForAdapterPosition gives null for a position with no bound holder. If no
        // position has the type, the AssertionError fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                list.scrollToPosition(i);
                layout(list);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /**
     * Re-measures the view at its current size with EXACTLY specs and lays it out at its current
     * bounds. This forces the RecyclerView to bind the rows for a new scroll position without
     * waiting for a frame.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The titles of the routes the list holds, in order. */
    static List<String> titles(RecyclerView list) {
        // Reads the adapter's data list, not the views, so rows scrolled off screen count too. An
        // empty adapter gives an empty list.
        List<String> titles = new ArrayList<>();
        for (Object route : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            titles.add(((HomeBean.HomeRouteBean) route).getTitle());
        }
        return titles;
    }

    /** The row of the route with this title, scrolled into view. */
    static View row(RecyclerView list, String title) {
        // A title that is absent gives -1, and the holder lookup then fails the test instead of
        // returning a row.
        int position = titles(list).indexOf(title);
        list.scrollToPosition(position);
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Checks that the bound row's name view shows the same title as the data, so the right row
        // is returned.
        assertEquals(title, ((TextView) row.findViewById(R.id.name)).getText().toString());
        return row;
    }

    /**
     * Reads the route's data object from the backend's route/show endpoint, so the screen can be
     * checked against what is stored.
     */
    private JSONObject route(int id) {
        return app.api("route/show?routes_id=" + id).getJSONObject("data");
    }

}
