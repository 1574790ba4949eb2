/*
 * Runs the place list and activity list screens under Robolectric against the test backend that
 * AppHarness provides. Each test starts a fresh harness with location allowed, goes to the main
 * screen and taps a home section's "more" link. It waits until the list adapter's data match the
 * expected names, then works the 最近 tab, the type popup, the list's map or the markers screen. It
 * checks that a row or a marker's info window starts a detail screen with the right ID extra.
 * Helpers read names from BaseQuickAdapter data and from map child views tagged with a Marker. A
 * list must be `settled` before the next tap so that a late answer cannot overwrite it.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.assertOpens;
import static com.teltenor.you.uchengdu.AppHarness.clickTextInRows;
import static com.teltenor.you.uchengdu.AppHarness.row;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teltenor.you.uchengdu.jsbridge.BridgeWebView;
import com.teltenor.you.uchengdu.jsbridge.BridgeWebViewClient;
import com.teltenor.you.uchengdu.view.ui.activity.BeautyGoingListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.BeautyPlaceListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiMarkersActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ReleationGoingListActivity;
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean;
import com.teltenor.you.uchengdu.view.viewmoudle.PoiListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Job 9: places by type and order, with their map; job 10: activities (城事), with their map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceListTest {
    /**
     * Names in the default hottest-first order; tests compare lists with equals, so the order
     * counts, while the map checks turn this into a set.
     */
    private static final List<String> HOT_PLACES = List.of("太古里", "宽窄巷子", "人民公园", "方所书店", "东郊记忆", "钟水饺", "桃花故里");
    /**
     * Activity names in hottest-first order; the markers screen compares a sorted copy, because
     * markerNames sorts what it reads.
     */
    private static final List<String> HOT_ACTIVITIES = List.of("东郊记忆音乐节", "太古里创意市集", "方所读书会");

    /**
     * Replaced in every setUp and stopped in tearDown; one test stops its backend to force a
     * failed load.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // A new harness per test keeps backend and activity state from leaking between tests.
        app = new AppHarness();
        // the user allowed location, so 最近 orders from a fix
        AppHarness.allowLocation();
    }

    @After
    public void tearDown() {
        // Stops the harness so the next test starts from nothing.
        app.stop();
    }

    /** Job 9: 打卡地 "more" lists the published places, hottest first, on a map; a place opens. */
    @Test
    public void placeListShowsHotPlacesOnItsMapAndAPlaceOpens() throws Exception {
        MainActivity main = startToMain();
        // Home section type 2 is the one whose "more" link leads to the place list.
        BeautyPlaceListActivity places = openFromHome(main, 2, BeautyPlaceListActivity.class);
        assertEquals("去处", text(places.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView list = places.findViewById(R.id.rvList);
        // `settled` rather than a plain wait, because the list reloads once the location fix
        // arrives.
        settled("the hot places", () -> names(list).equals(HOT_PLACES));
        View map = places.findViewById(R.id.mapView);
        // Compared as a set, because a place can get two markers while a reload overlaps the first
        // load.
        AppHarness.waitFor("the places' markers", () -> placesOn(map).equals(new TreeSet<>(HOT_PLACES)));
        // Row 0 is 太古里, the hottest place; its detail area starts the place page with ID 3 and
        // VERSION_ID 1.
        Intent poi = assertOpens(places, row(list, 0).findViewById(R.id.ll_detail), PoiDetailActivity.class);
        assertEquals(3, poi.getIntExtra("ID", 0));
        assertEquals(1, poi.getIntExtra("VERSION_ID", 0));
    }

    /** 最近 orders by distance from the location fix. */
    @Test
    public void placeOrderTabsReloadTheList() throws Exception {
        MainActivity main = startToMain();
        BeautyPlaceListActivity places = openFromHome(main, 2, BeautyPlaceListActivity.class);
        RecyclerView list = places.findViewById(R.id.rvList);
        settled("the hot places", () -> names(list).equals(HOT_PLACES));
        // Picks the 最近 tab by its text, which reloads the list ordered from the location fix.
        clickTextInRows(places.findViewById(R.id.xTablayout), "最近");
        settled("the nearest places", () -> names(list).equals(
                List.of("人民公园", "宽窄巷子", "钟水饺", "方所书店", "太古里", "东郊记忆", "桃花故里")));
    }

    /** The type filter narrows the list to one type; 全部分类 shows every type again. */
    @Test
    public void placeTypeFilterNarrowsAndWidensTheList() throws Exception {
        MainActivity main = startToMain();
        BeautyPlaceListActivity places = openFromHome(main, 2, BeautyPlaceListActivity.class);
        RecyclerView list = places.findViewById(R.id.rvList);
        settled("the hot places", () -> names(list).equals(HOT_PLACES));
        // 美食 narrows the list to 钟水饺 alone, and the type label then shows the chosen type.
        chooseType(places, "美食");
        settled("the 美食 places", () -> names(list).equals(List.of("钟水饺")));
        assertEquals("美食", text(places.getWindow().getDecorView(), R.id.tvShowType));
        chooseType(places, "全部分类");
        settled("all places", () -> names(list).equals(HOT_PLACES));
    }

    /** The list's map button shows its places as markers; a marker's window opens the place. */
    @Test
    public void placeMapShowsTheListedPlacesAndAMarkerOpensThePlace() throws Exception {
        MainActivity main = startToMain();
        BeautyPlaceListActivity places = openFromHome(main, 2, BeautyPlaceListActivity.class);
        RecyclerView list = places.findViewById(R.id.rvList);
        settled("the hot places", () -> names(list).equals(HOT_PLACES));
        clickTextInRows(places.findViewById(R.id.xTablayout), "最近");
        // Only the size and the nearest place are checked here, which is enough to know the 最近
        // answer has landed before the map opens.
        settled("the nearest places", () -> names(list).size() == 7 && names(list).get(0).equals("人民公园"));
        PoiMarkersActivity markers = openMap(places);
        View map = markers.findViewById(R.id.mapView);
        // The markers screen gets one marker per listed place, so 7.
        AppHarness.waitFor("the markers", () -> markerNames(map).size() == 7);
        // tapMarker fails unless the info window appears, so the address and detail views below
        // come from that window.
        tapMarker(map, "人民公园");
        assertEquals("成都市青羊区少城路12号", text(map, R.id.tv_address));
        // 人民公园's info window starts its place page with ID 2.
        assertEquals(2, assertOpens(markers, map.findViewById(R.id.tv_detial), PoiDetailActivity.class).getIntExtra("ID", 0));
    }

    /** Job 10: the activity section's "more" lists activities, hottest first; an activity opens. */
    @Test
    public void activityListShowsHotActivitiesAndAnActivityOpens() throws Exception {
        MainActivity main = startToMain();
        // Home section type 4 leads to the activity list instead.
        BeautyGoingListActivity going = openFromHome(main, 4, BeautyGoingListActivity.class);
        assertEquals("城事", text(going.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView list = going.findViewById(R.id.rvList);
        settled("the hot activities", () -> names(list).equals(HOT_ACTIVITIES));
        View first = row(list, 0);
        // The first row is 东郊记忆音乐节, shown under 成华区; its detail area opens the activity with ID 1.
        assertEquals("成华区", text(first, R.id.tv_location));
        assertEquals(1, assertOpens(going, first.findViewById(R.id.rl_detail), ActivityDetailAct.class).getIntExtra("ID", 0));
    }

    /** Activity types: one type narrows the list, 全部分类 shows all again; 最近 orders by distance. */
    @Test
    public void activityTypeFilterAndNearestOrder() throws Exception {
        MainActivity main = startToMain();
        BeautyGoingListActivity going = openFromHome(main, 4, BeautyGoingListActivity.class);
        RecyclerView list = going.findViewById(R.id.rvList);
        settled("the hot activities", () -> names(list).equals(HOT_ACTIVITIES));
        // 演出 leaves only 东郊记忆音乐节; 全部分类 then restores all three in hottest order.
        chooseType(going, "演出");
        settled("the 演出 activities", () -> names(list).equals(List.of("东郊记忆音乐节")));
        chooseType(going, "全部分类");
        settled("all activities", () -> names(list).equals(HOT_ACTIVITIES));
        clickTextInRows(going.findViewById(R.id.xTablayout), "最近");
        settled("the nearest activities", () -> names(list).equals(List.of("方所读书会", "太古里创意市集", "东郊记忆音乐节")));
        // with the backend gone, another type ends its loading with a message
        app.backend.stop();
        chooseType(going, "演出");
        AppHarness.settle();
        assertEquals("数据请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** The activity list's map shows its activities; a marker's window opens the activity. */
    @Test
    public void activityMapShowsTheListedActivitiesAndAMarkerOpensTheActivity() throws Exception {
        MainActivity main = startToMain();
        BeautyGoingListActivity going = openFromHome(main, 4, BeautyGoingListActivity.class);
        RecyclerView list = going.findViewById(R.id.rvList);
        settled("the hot activities", () -> names(list).equals(HOT_ACTIVITIES));
        View listMap = going.findViewById(R.id.mapView);
        // the list's own map marks the activities' places
        AppHarness.waitFor("the list's markers", () -> placesOn(listMap).equals(new TreeSet<>(List.of("东郊记忆", "太古里", "方所书店"))));
        PoiMarkersActivity markers = openMap(going);
        View map = markers.findViewById(R.id.mapView);
        // The markers screen is labelled by activity names, sorted to match markerNames.
        AppHarness.waitFor("the markers", () -> markerNames(map).equals(sorted(HOT_ACTIVITIES)));
        tapMarker(map, "东郊记忆音乐节");
        assertEquals(1, assertOpens(markers, map.findViewById(R.id.tv_detial), ActivityDetailAct.class).getIntExtra("ID", 0));
    }

    /** A place's page asks for its related activities (huodongMore): they list, and one opens. */
    @Test
    public void relatedActivitiesOfAPlaceListAndOpen() throws Exception {
        MainActivity main = startToMain();
        BeautyPlaceListActivity places = openFromHome(main, 2, BeautyPlaceListActivity.class);
        RecyclerView list = places.findViewById(R.id.rvList);
        settled("the hot places", () -> names(list).equals(HOT_PLACES));
        // Opens the hottest place, 太古里, whose page then carries the web view that receives the
        // bridge message.
        row(list, 0).findViewById(R.id.ll_detail).performClick();
        PoiDetailActivity poi = AppHarness.follow(places, PoiDetailActivity.class);
        BridgeWebView web = find(poi.getWindow().getDecorView(), BridgeWebView.class);
        // Builds the bridge message the page's script would send: the huodongMore handler with the
        // place id 3 as a JSON string.
        JSONObject message = new JSONObject();
        message.put("handlerName", "huodongMore");
        message.put("data", "{\"id\":3}");
        new BridgeWebViewClient(web).shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(message.toJSONString()));
        ReleationGoingListActivity related = AppHarness.follow(poi, ReleationGoingListActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rel_activity),
                text(related.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView relatedList = related.findViewById(R.id.rvList);
        // Place 3 has one related activity, which opens with ID 2.
        settled("the related activities", () -> names(relatedList).equals(List.of("太古里创意市集")));
        assertEquals(2, assertOpens(related, row(relatedList, 0).findViewById(R.id.rl_detail), ActivityDetailAct.class).getIntExtra("ID", 0));
    }

    // ---- helpers ----

    private MainActivity startToMain() throws Exception {
        // Startup itself starts activities; clearing the queue leaves only what the test's own
        // taps start for follow to find.
        MainActivity main = app.startToMain();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Waits for the list to show what is expected and for answers still on their way to land: a
     * list reloads at its location fix, and an earlier answer must not come in after the next tap.
     */
    private static void settled(String what, BooleanSupplier condition) {
        // The first wait shows the expected list once; the loop then keeps idling the main looper
        // for 400 ms in 20 ms steps so that answers still on their way, such as the reload after
        // the fix, are handled.
        AppHarness.waitFor(what, condition);
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the settling period short.
                throw new AssertionError(e);
            }
        }
        // The second wait catches a late answer that replaced the expected list during the
        // settling period.
        AppHarness.waitFor(what, condition);
    }

    /** Taps the "more" link of the home section of the given type and follows it. */
    private static <T extends Activity> T openFromHome(MainActivity main, int sectionType, Class<T> screen) {
        RecyclerView home = main.findViewById(R.id.homeRecy);
        // More than one item means the feed has loaded past its header row.
        AppHarness.waitFor("the home feed", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        // Row 0 of the home feed holds the header RecyclerView whose adapter data are the HomeBean
        // sections.
        RecyclerView header = row(home, 0).findViewById(R.id.headRecy);
        List<?> sections = ((BaseQuickAdapter<?, ?>) header.getAdapter()).getData();
        for (int i = 0; i < sections.size(); i++) {
            // Takes the first section whose item type matches and taps the "more" link in the
            // header row at the same index.
            if (((HomeBean) sections.get(i)).getItemType() == sectionType) {
                row(header, i).findViewById(R.id.tvMore).performClick();
                T activity = AppHarness.follow(main, screen);
                // Idles once after following, so work the new screen posts during creation runs
                // before the test looks at it.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
        }
        // Reached only when no section of that type is in the header.
        throw new AssertionError("no home section " + sectionType);
    }

    /** Opens the type popup under 全部分类 and taps the named type. */
    private static void chooseType(FragmentActivity activity, String type) {
        View showType = activity.findViewById(R.id.tvShowType);
        // Waits until the label has a click listener, which the test takes as the sign that the
        // types have loaded.
        AppHarness.waitFor("the types", showType::hasOnClickListeners);
        showType.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is found as the application's latest popup window, so it must be the one this
        // click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        clickTextInRows(popup.getContentView(), type);
        // Tapping a type must also close the popup.
        assertTrue(!popup.isShowing());
    }

    /** The list's map button: the map zooms in, then the markers screen opens. */
    private static PoiMarkersActivity openMap(Activity list) {
        list.findViewById(R.id.iv_scale).performClick();
        // Lets 600 ms of main-looper time pass for the map zoom before the markers screen is
        // started and followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return AppHarness.follow(list, PoiMarkersActivity.class);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while there is no adapter yet, so waits simply keep polling.
        if (list.getAdapter() == null) return names;
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Activity rows hold HomeGoingBean and place rows hold PoiListBean; any other item
            // type would fail the cast.
            names.add(o instanceof HomeBean.HomeGoingBean ? ((HomeBean.HomeGoingBean) o).getName() : ((PoiListBean) o).getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, because callers pass List.of constants that cannot be sorted in place.
        List<String> list = new ArrayList<>(names);
        Collections.sort(list);
        return list;
    }

    /**
     * The places that the markers of a list's own map stand for. A list reloads at its location fix
     * while the first load's marker icons may still be loading, so a place can get two markers.
     */
    private static Set<String> placesOn(View map) {
        // The TreeSet drops a place's duplicate markers and keeps the names sorted for comparison
        // with a set of expected places.
        return new TreeSet<>(markerNames(map));
    }

    /** The names of the places the map's markers stand for, sorted. */
    private static List<String> markerNames(View map) {
        List<String> names = new ArrayList<>();
        // Markers are found as direct children of the map view that carry a Marker tag; other
        // children are skipped.
        for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
            Object tag = ((ViewGroup) map).getChildAt(i).getTag();
            // The marker's object is read as a PoiListBean on activity maps too, so its name is
            // the activity's name there.
            if (tag instanceof Marker) names.add(((PoiListBean) ((Marker) tag).getObject()).getName());
        }
        // Sorting makes comparisons ignore the order in which markers were added.
        Collections.sort(names);
        return names;
    }

    private static void tapMarker(View map, String name) {
        for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
            View child = ((ViewGroup) map).getChildAt(i);
            // Taps the first marker whose object has the given name; a duplicate marker for the
            // same place is never reached.
            if (child.getTag() instanceof Marker
                    && name.equals(((PoiListBean) ((Marker) child.getTag()).getObject()).getName())) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The tap must open an info window containing the detail link inside the map view.
                assertNotNull("no info window", map.findViewById(R.id.tv_detial));
                return;
            }
        }
        // Reached only when no marker has that name.
        throw new AssertionError("no marker for " + name);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked before its children, and the first
        // match wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Null when neither the view nor any descendant has the type.
        return null;
    }
}
