/*
 * Drives the map tab, the map detail and the map list through the app, against the backend that
 * AppHarness starts. The tab's RecyclerView rows are read by position through AppHarness.row,
 * which scrolls each one into place and lays it out. In these tests position 0 is the banner, 1
 * and 2 are the guide maps, 3 to 6 are the routes and 7 is a card that opens RoutePub1. Markers
 * are read from the map view's children whose tag is a Marker, whose object is a PoiListBean;
 * their names are compared sorted. Lines are read from AMap's private polylines list. Native
 * graphics lets views draw, which the map share needs.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.assertOpens;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.weChatMissingReports;
import static com.teltenor.you.uchengdu.AppHarness.row;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MapDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MapMoreActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub1;
import com.teltenor.you.uchengdu.view.ui.fragment.MapFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.MoreMapListFrag;
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.viewmoudle.MoreMapListBean;
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 7: the map tab (地图); job 8: map detail with its markers, and the map list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    /**
     * Replaced for each test; serverRow uses its backend.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // Must come before any activity starts, since the harness points the app at its backend.
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Ends the started activities, then the backend.
        app.stop();
    }

    /** Job 7: the map tab shows the guide maps with their picks and the routes; a map opens. */
    @Test
    public void mapTabShowsMapsAndRoutesAndOpensAMap() throws Exception {
        // startToMain clears the activities that the start-up opened, so that assertOpens sees
        // only what a tap starts.
        MainActivity main = startToMain();
        RecyclerView page = openMapTab(main);
        // Row 1 is the first guide map, with a top pick and a bottom pick, each carrying a name
        // and a tag.
        View food = row(page, 1);
        assertEquals("钟水饺", text(food, R.id.tv_name_top));
        assertEquals("必吃", text(food, R.id.far_right_top));
        assertEquals("太古里创意市集", text(food, R.id.tv_name_botom));
        assertEquals("周末", text(food, R.id.far_right_botom));
        List<String> routes = new ArrayList<>();
        // Positions 3 through 6, four rows, hold the routes in the order the backend gives them.
        for (int i = 3; i < 7; i++) routes.add(text(row(page, i), R.id.name));
        assertEquals(List.of("骑行桃花故里", "东郊半日游", "老成都一日慢游", "锦江文艺线"), routes);

        // The map's image on the left opens its detail, titled with the map's name.
        row(page, 1).findViewById(R.id.iv_left).performClick();
        MapDetailActivity detail = AppHarness.follow(main, MapDetailActivity.class);
        assertEquals("成都小吃地图", text(detail.getWindow().getDecorView(), R.id.tvPageTitle));
    }

    /** The map tab's links, and its section titles shown once per section. */
    @Test
    public void mapTabLinksOpenTheirScreens() throws Exception {
        MainActivity main = startToMain();
        RecyclerView page = openMapTab(main);
        // assertOpens hands back the started intent, so each link's target ID can be checked:
        // place 5 and activity 2.
        assertEquals(5, assertOpens(main, row(page, 1).findViewById(R.id.iv_top_right), PoiDetailActivity.class).getIntExtra("ID", 0));
        assertEquals(2, assertOpens(main, row(page, 1).findViewById(R.id.iv_botom_right), ActivityDetailAct.class).getIntExtra("ID", 0));
        assertOpens(main, row(page, 1).findViewById(R.id.tvMore), MapMoreActivity.class);
        // A section title shows only on the first row of its section: row 1 shows one, row 2 (the
        // second map) does not, and row 3 (the first route) does.
        assertEquals(View.VISIBLE, row(page, 1).findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.GONE, row(page, 2).findViewById(R.id.rl_title).getVisibility());

        View firstRoute = row(page, 3);
        assertEquals(View.VISIBLE, firstRoute.findViewById(R.id.rl_title).getVisibility());
        assertEquals("最美骑行路线征集", text(firstRoute, R.id.iv_activity_tag));
        assertEquals(3, assertOpens(main, firstRoute.findViewById(R.id.rl_detail), RouteDetailActivity.class).getIntExtra("ID", 0));
        assertOpens(main, firstRoute.findViewById(R.id.tvMore), RouteListActivity.class);
        // Row 5 is a route with no campaign, so it has neither a section title nor a campaign tag.
        View plainRoute = row(page, 5);
        assertEquals(View.GONE, plainRoute.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.GONE, plainRoute.findViewById(R.id.iv_activity_tag).getVisibility());

        // Row 7 follows the four routes.
        assertOpens(main, row(page, 7).findViewById(R.id.card), RoutePub1.class);
        // The banner's first child holds its pages, and the first page opens map 1.
        ViewGroup pages = (ViewGroup) ((ViewGroup) row(page, 0).findViewById(R.id.banner_chengdu)).getChildAt(0);
        assertEquals(1, assertOpens(main, pages.getChildAt(0), MapDetailActivity.class).getIntExtra("ID", 0));
    }

    /** Job 8: the map shows each of its places once; a marker's window opens the place's detail. */
    @Test
    public void mapDetailShowsItsPlacesAndAMarkerOpensTheDetail() throws Exception {
        MainActivity main = startToMain();
        RecyclerView page = openMapTab(main);
        row(page, 1).findViewById(R.id.iv_left).performClick();
        MapDetailActivity detail = AppHarness.follow(main, MapDetailActivity.class);
        View map = detail.findViewById(R.id.mapView);
        // The count only needs to reach 2 before the exact comparison, which also fails if a place
        // got two markers.
        AppHarness.waitFor("the markers", () -> markerNames(map).size() >= 2);
        assertEquals(sorted("钟水饺", "太古里创意市集"), markerNames(map));

        tapMarker(map, "钟水饺");
        // The info window's views sit inside the map view, so they are looked up from it.
        assertEquals("钟水饺", text(map, R.id.tv_name));
        assertEquals("成都市锦江区总府路7号", text(map, R.id.tv_address));
        Intent poi = assertOpens(detail, map.findViewById(R.id.tv_detial), PoiDetailActivity.class);
        assertEquals(5, poi.getIntExtra("ID", 0));
        // The detail also passes version 1 along with place 5.
        assertEquals(1, poi.getIntExtra("VERSION_ID", 0));

        // The share's thumbnail is cut out of the map's screenshot, here on the host's default screen.
        assertTrue(map.getWidth() < 500 || map.getHeight() < 400);
        // WeChat is not installed in this run, so the SDK logs an error when a share reaches it; a
        // higher count than before shows the share was sent.
        long reports = weChatMissingReports();
        detail.findViewById(R.id.ivShare).performClick();
        AppHarness.waitFor("the share sent to WeChat", () -> weChatMissingReports() > reports);
    }

    /** A tab shows only its own places; its markers' windows open activity or place details. */
    @Test
    public void mapDetailTabsShowOnlyTheirPlaces() throws Exception {
        // Adds a tab with no places and no activities to map 2 on the server, before the app loads
        // that map.
        app.serverRow("maps", 2).getJSONArray("tabs").add(JSON.parseObject("{\"itemName\":\"茶馆\",\"itemIconInMap\":\"\",\"pois\":[],\"activities\":[]}"));
        MainActivity main = startToMain();
        RecyclerView page = openMapTab(main);
        row(page, 2).findViewById(R.id.iv_left).performClick();
        MapDetailActivity detail = AppHarness.follow(main, MapDetailActivity.class);
        View map = detail.findViewById(R.id.mapView);
        // The count reaches 5 first, then the exact list also rules out duplicate markers.
        AppHarness.waitFor("the markers", () -> markerNames(map).size() >= 5);
        assertEquals(sorted("方所书店", "东郊记忆音乐节", "方所读书会", "太古里", "东郊记忆"), markerNames(map));

        // The tabs are text views, clicked through this file's clickText, which taps the text view
        // itself.
        clickText(detail.findViewById(R.id.xTablayout), "展演");
        AppHarness.waitFor("the 展演 markers", () -> markerNames(map).equals(sorted("东郊记忆音乐节", "方所读书会")));
        tapMarker(map, "方所读书会");
        // Under this tab the marker stands for an activity, so its window opens the activity
        // detail with ID 3.
        assertEquals(3, assertOpens(detail, map.findViewById(R.id.tv_detial), ActivityDetailAct.class).getIntExtra("ID", 0));

        clickText(detail.findViewById(R.id.xTablayout), "书店");
        AppHarness.waitFor("the 书店 markers", () -> markerNames(map).equals(List.of("方所书店")));

        // a tab without places shows none, and no loading is left over the map
        clickText(detail.findViewById(R.id.xTablayout), "茶馆");
        AppHarness.waitFor("no markers", () -> markerNames(map).isEmpty());
        // After a tab with no places, the last popup, the loading one, must be dismissed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The map list: one tab per category, each listing its maps; a map opens its detail. */
    @Test
    public void mapListShowsTheMapsOfEachCategory() throws Exception {
        MainActivity main = startToMain();
        RecyclerView page = openMapTab(main);
        row(page, 1).findViewById(R.id.tvMore).performClick();
        MapMoreActivity more = AppHarness.follow(main, MapMoreActivity.class);
        // The tabs exist only once the categories have arrived, so the test waits for one of them.
        AppHarness.waitFor("the map categories", () -> findText(more.findViewById(R.id.xTablayout), "文艺地图") != null);
        // Tab 0's list is the first category's.
        RecyclerView food = list(more, 0);
        AppHarness.waitFor("the 美食地图 maps", () -> mapNames(food).equals(List.of("成都小吃地图")));
        // The hot count of the map as the row shows it, number first.
        assertEquals("2热点", text(row(food, 0), R.id.tv_hot_num));

        clickText(more.findViewById(R.id.xTablayout), "文艺地图");
        RecyclerView art = list(more, 1);
        // The second category holds two maps, in this order.
        AppHarness.waitFor("the 文艺地图 maps", () -> mapNames(art).equals(List.of("文艺青年地图", "龙泉驿地图")));
        Intent open = assertOpens(more, row(art, 1).findViewById(R.id.ll_detail), MapDetailActivity.class);
        assertEquals(3, open.getIntExtra("ID", 0));
        assertEquals("龙泉驿地图", open.getStringExtra("TITLE"));

        // The district's map draws the district's boundary, and still shows it once its places are shown.
        MapDetailActivity detail = AppHarness.start(MapDetailActivity.class, open);
        View map = detail.findViewById(R.id.mapView);
        // The expected boundary comes from the district search, not from the screen.
        Set<List<LatLng>> boundary = boundary("龙泉驿区");
        // Compared as sets, so the order of the drawn lines does not matter; the marker check
        // comes first in the same condition.
        AppHarness.waitFor("the place and the boundary", () -> markerNames(map).equals(List.of("桃花故里"))
                && new HashSet<>(lines(detail)).equals(boundary));
    }

    // ---- helpers ----

    private MainActivity startToMain() throws Exception {
        MainActivity main = app.startToMain();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Switches to the map tab and finds its list in the MapFragment's view.
     */
    private static RecyclerView openMapTab(MainActivity main) {
        main.findViewById(R.id.ll_map).performClick();
        // Runs the tab switch so that the fragment and its view exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) page = f.getView().findViewById(R.id.rvList);
        }
        assertNotNull("no map tab", page);
        RecyclerView list = page;
        // More than three items means the banner, the maps and the routes have all arrived, not
        // just part of the page.
        AppHarness.waitFor("the map tab", () -> list.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 3);
        return list;
    }

    /** The list of the map list page's tab at the given position. */
    private static RecyclerView list(FragmentActivity activity, int tab) {
        // Lets the pager attach its fragments, so the fragment's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.viewPager);
        // The fragment that the pager's adapter gives for the tab's position; its view holds the
        // list.
        Fragment frag = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        assertTrue(frag instanceof MoreMapListFrag);
        return frag.getView().findViewById(R.id.rvList);
    }

    private static List<String> mapNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) return names;
        // Reads the adapter's data rather than the laid-out rows, so it also counts rows off
        // screen.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((MoreMapListBean) o).getName());
        return names;
    }

    /** The names of the places the map's markers stand for, sorted. */
    private static List<String> markerNames(View map) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
            Object tag = ((ViewGroup) map).getChildAt(i).getTag();
            // Views without a Marker tag, such as an open info window, are skipped.
            if (tag instanceof Marker) names.add(((PoiListBean) ((Marker) tag).getObject()).getName());
        }
        Collections.sort(names);
        return names;
    }

    /** The points of each line on the map (the map stand-in keeps its lines and draws none). */
    @SuppressWarnings("unchecked")
    private static List<List<LatLng>> lines(MapDetailActivity detail) {
        try {
            // AMap keeps its lines in a private field, reached by reflection.
            Field polylines = AMap.class.getDeclaredField("polylines");
            polylines.setAccessible(true);
            List<List<LatLng>> lines = new ArrayList<>();
            for (Polyline line : (List<Polyline>) polylines.get(detail.getAMap())) lines.add(line.getPoints());
            return lines;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The district search's boundary of the district: its rings ("lng,lat;..."), each closed on its first point. */
    private static Set<List<LatLng>> boundary(String district) {
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(district);
        query.setShowChild(true);
        // Boundary points are asked for, since they give the rings compared with the drawn lines.
        query.setShowBoundary(true);
        DistrictSearch search = new DistrictSearch(RuntimeEnvironment.getApplication());
        search.setQuery(query);
        List<DistrictResult> answers = new ArrayList<>();
        // The answer comes on another thread, so the listener fills a list that the wait below
        // polls.
        search.setOnDistrictSearchListener(answers::add);
        search.searchDistrictAsyn();
        AppHarness.waitFor("the district search", () -> !answers.isEmpty());
        Set<List<LatLng>> rings = new HashSet<>();
        // Only the first district of the first answer is used; each ring is a string of "lng,lat"
        // pairs joined by ";".
        for (String ring : answers.get(0).getDistrict().get(0).districtBoundary()) {
            List<LatLng> points = new ArrayList<>();
            for (String point : ring.split(";")) {
                String[] lngLat = point.split(",");
                // The order is swapped: "104.1,30.5" becomes LatLng(30.5, 104.1), since LatLng
                // takes latitude first.
                points.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
            }
            // Closes the ring on its first point, so A;B;C becomes [A, B, C, A], matching the
            // lines on the map.
            points.add(points.get(0));
            rings.add(points);
        }
        // An empty set would make the boundary comparison pass with no lines drawn, so that case
        // fails here.
        assertFalse("no boundary for " + district, rings.isEmpty());
        return rings;
    }

    private static List<String> sorted(String... names) {
        // Copied into an ArrayList, since List.of gives a list that cannot be sorted in place.
        List<String> list = new ArrayList<>(List.of(names));
        Collections.sort(list);
        return list;
    }

    /** Taps the marker of the named place and waits for the camera to get there. */
    private static void tapMarker(View map, String name) {
        // Searches the marker views by the name of the place they stand for; fails if none
        // matches.
        for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
            View child = ((ViewGroup) map).getChildAt(i);
            if (child.getTag() instanceof Marker
                    && name.equals(((PoiListBean) ((Marker) child.getTag()).getObject()).getName())) {
                child.performClick();
                // Gives the camera move and the info window 500 ms of looper time before the info
                // window is looked for.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                assertNotNull("no info window", map.findViewById(R.id.tv_detial));
                return;
            }
        }
        throw new AssertionError("no marker for " + name);
    }

    private static void clickText(View root, String text) {
        // Unlike AppHarness.clickText, this taps the found text view itself, not its nearest
        // listening parent, then runs the looper.
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
