/*
 * Exercises the find tab of MainActivity and the nearby screens reached from it, against data the
 * harness serves. The find page is a single RecyclerView of multi-type rows; block looks a row up
 * by its item type, and assertOpens clicks a view and reads the activity it started from the
 * shadow, so each check is a tap followed by an expected target and id. Location comes either from
 * AppHarness.allowLocation before start, or from answering the runtime permission prompt by hand.
 * Two system properties choose the location fix, and tearDown clears them so that a test which
 * moves the fix does not affect later tests.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickTextInRows;
import static com.teltenor.you.uchengdu.AppHarness.findTextInRows;
import static com.teltenor.you.uchengdu.AppHarness.row;
import static com.teltenor.you.uchengdu.AppHarness.rowOrNull;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.NearbyActivity;
import com.teltenor.you.uchengdu.view.ui.activity.TypePlaceListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.VideolistActivity;
import com.teltenor.you.uchengdu.view.ui.fragment.FindFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.NearbyGoingListFrag;
import com.teltenor.you.uchengdu.view.ui.fragment.NearbyPlaceListFrag;
import com.teltenor.you.uchengdu.view.ui.web.ActicleDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.viewmoudle.HomeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/** Job 6: the find page (发现 tab); job 11: nearby places and activities, reached from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTest {
    /**
     * Replaced for every test and stopped in tearDown.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
        // These properties are set only by the empty-nearby test; clearing them returns later
        // tests to the default fix.
        System.clearProperty("amap.location.lat");
        System.clearProperty("amap.location.lng");
    }

    /** Job 6: tips, cards, the nearby block and districts show; a tip opens its target or its type's places. */
    @Test
    public void findPageShowsItsBlocksAndATipListsItsPlaces() throws Exception {
        // Location is allowed before start, so the nearby block gets a fix and loads places the
        // first time it is shown.
        AppHarness.allowLocation();
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        // The row of item type 2 holds the tip tiles; block finds a row by type, not by position.
        View tips = block(find, 2);
        for (String tip : new String[]{"景点", "美食", "书店", "公园"}) assertNotNull(tip, findTextInRows(tips, tip));
        View cards = block(find, 3);
        assertNotNull(findTextInRows(cards.findViewById(R.id.find_tabl), "美食"));
        assertNotNull(findTextInRows(cards.findViewById(R.id.recycler_tantan), "宽窄巷子"));
        View nearby = block(find, 4);
        // The nearby block fills in after its location fix, so its first title is polled for.
        AppHarness.waitFor("the nearby places", () -> "人民公园".equals(text(nearby, R.id.tv_left_title)));
        assertEquals("宽窄巷子", text(nearby, R.id.tv_top_right));
        assertEquals("钟水饺", text(nearby, R.id.tv_botom_right));
        // The nearby block shows no "more videos" link.
        assertFalse(nearby.findViewById(R.id.video_more).isShown());
        View districts = block(find, 7);
        assertNotNull(findTextInRows(districts, "龙泉驿区"));

        // a tip with a target opens it; the others list their type's places
        assertEquals(6, assertOpens(main, findTextInRows(tips, "书店"), PoiDetailActivity.class).getIntExtra("ID", 0));
        // 美食 has no target of its own, so it opens the place list filtered by its type.
        clickTextInRows(tips, "美食");
        TypePlaceListActivity places = AppHarness.follow(main, TypePlaceListActivity.class);
        assertEquals("美食", text(places.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView list = places.findViewById(R.id.rvList);
        // The list is read from the adapter's data and must hold exactly one place, 钟水饺.
        AppHarness.waitFor("the 美食 places", () -> names(list).equals(List.of("钟水饺")));
    }

    /** The blocks' links: tiles, cards, card tabs, districts, videos, articles, the banner and the 极美 tile. */
    @Test
    public void findPageLinksOpenTheirTargets() throws Exception {
        AppHarness.allowLocation();
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        View nearby = block(find, 4);
        AppHarness.waitFor("the nearby places", () -> "人民公园".equals(text(nearby, R.id.tv_left_title)));
        // The large left tile and the top-right tile open the places with ids 2 and 1.
        assertEquals(2, assertOpens(main, nearby.findViewById(R.id.iv_left), PoiDetailActivity.class).getIntExtra("ID", 0));
        assertEquals(1, assertOpens(main, nearby.findViewById(R.id.iv_top_right), PoiDetailActivity.class).getIntExtra("ID", 0));

        View cards = block(find, 3);
        // Cards are tapped with real touch events rather than performClick; card climbs up to the
        // swip_layout view that receives them.
        tap(card(cards, "宽窄巷子"));
        assertEquals(1, next(main, PoiDetailActivity.class).getIntExtra("ID", 0));
        // Switching the card tab to 公园 reloads the cards, which is what makes 桃花故里 available.
        clickTextInRows(cards.findViewById(R.id.find_tabl), "公园");
        tap(card(cards, "桃花故里"));
        assertEquals(7, next(main, PoiDetailActivity.class).getIntExtra("ID", 0));

        View districts = block(find, 7);
        Intent district = assertOpens(main, findTextInRows(districts, "成华区"), DistrictDetailActivity.class);
        assertEquals(3, district.getIntExtra("ID", 0));
        // The district page is opened with the type string "district" besides the id.
        assertEquals("district", district.getStringExtra("TYPE"));
        assertOpens(main, districts.findViewById(R.id.district_more), DistrictListActivity.class);
        assertOpens(main, block(find, 8).findViewById(R.id.m_more), VideolistActivity.class);

        // The row of item type 5 is an article, so its player stays hidden; the row just after it
        // is a video, which shows its player.
        View article = block(find, 5);
        assertEquals("春日赏花去龙泉驿", text(article, R.id.title_v));
        assertEquals(View.GONE, article.findViewById(R.id.find_video_player).getVisibility());
        assertEquals(5, assertOpens(main, article.findViewById(R.id.ll_detail), ActicleDetailActivity.class).getIntExtra("ID", 0));
        View video = row(find, positionOf(find, 5) + 1);
        assertEquals("东郊记忆音乐节现场", text(video, R.id.title_v));
        assertEquals(View.VISIBLE, video.findViewById(R.id.find_video_player).getVisibility());

        // The banner view's first child holds the pages, and its first child is the first banner
        // page.
        ViewGroup banner = (ViewGroup) ((ViewGroup) block(find, 1).findViewById(R.id.banner_basic_view)).getChildAt(0);
        assertEquals(1, assertOpens(main, banner.getChildAt(0), ActicleDetailActivity.class).getIntExtra("ID", 0));

        block(find, 6).findViewById(R.id.iv_jimei).performClick();
        // The 极美 tile starts an intent that carries only a URI, so it is checked by its data
        // string rather than by its component.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("gwacomchengduyouuchengdu://browser?url=https%3A%2F%2Fapp.example%2Fjm%2Findex.html", web.getDataString());
    }

    /** With nothing within reach of the location fix, the nearby block says so. */
    @Test
    public void nearbyBlockWithNothingNearShowsItsEmptyView() throws Exception {
        // These two properties set the location fix to a point that has no place within reach, so
        // the block must show its empty view.
        System.setProperty("amap.location.lat", "39.9042");
        System.setProperty("amap.location.lng", "116.4074");
        AppHarness.allowLocation();
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        View nearby = block(find, 4);
        // The empty view and the list view are toggled together: one visible, the other gone.
        AppHarness.waitFor("the empty nearby view", () -> nearby.findViewById(R.id.ll_near_no_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nearby.findViewById(R.id.ll_near_view).getVisibility());
    }

    /** Job 11: nearby "more" asks for location; once allowed, places and activities by distance. */
    @Test
    public void nearbyListsPlacesAndActivitiesByDistanceOnceLocationIsAllowed() throws Exception {
        // Location is not allowed in advance here, so tapping "more" raises the permission prompt
        // first.
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        View nearby = block(find, 4);
        nearby.findViewById(R.id.nearby_more).performClick();
        answerLocationRequest(main, true);
        NearbyActivity activity = AppHarness.follow(main, NearbyActivity.class);
        assertEquals("附近", text(activity.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView places = list(activity, NearbyPlaceListFrag.class);
        // All seven places have to load before their order by distance is compared.
        AppHarness.waitFor("the nearby places", () -> names(places).size() == 7);
        assertEquals(List.of("人民公园", "宽窄巷子", "钟水饺", "方所书店", "太古里", "东郊记忆", "桃花故里"), names(places));
        assertEquals(2, assertOpens(activity, row(places, 0).findViewById(R.id.ll_detail), PoiDetailActivity.class).getIntExtra("ID", 0));
        // the block on Find, shown before location was allowed, got no fix and asked for no places
        assertEquals("", text(nearby, R.id.tv_left_title));

        // The 活动 tab shows the second fragment, whose list is looked up by its class.
        clickTextInRows(activity.findViewById(R.id.xTablayout), "活动");
        RecyclerView going = list(activity, NearbyGoingListFrag.class);
        AppHarness.waitFor("the nearby activities", () -> names(going).size() == 3);
        assertEquals(List.of("方所读书会", "太古里创意市集", "东郊记忆音乐节"), names(going));
        assertEquals(3, assertOpens(activity, row(going, 0).findViewById(R.id.rl_detail), ActivityDetailAct.class).getIntExtra("ID", 0));
    }

    /** The nearby place list pages on past its first page of 30. */
    @Test
    public void nearbyPlacesPageOnPastTheFirstPage() throws Exception {
        // Places are created as a logged-in user, so a token is fetched through the login API
        // first.
        String token = app.apiData("auth/login", null, new FormBody.Builder().add("login", "13800000004").add("password", "123456").build())
                .getString("token");
        // Adds 30 places in a line north of the start: i = 1 gives latitude 30.6608 and i = 30
        // gives 30.6898, so they sort among and after the seeded places by distance.
        for (int i = 1; i <= 30; i++) {
            app.apiData("app/poi/create", token, new FormBody.Builder().add("name", "小店" + i)
                    .add("latitude", String.valueOf(30.6598 + i * 0.001)).add("longitude", "104.0633").build());
        }
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        block(find, 4).findViewById(R.id.nearby_more).performClick();
        answerLocationRequest(main, true);
        NearbyActivity activity = AppHarness.follow(main, NearbyActivity.class);
        RecyclerView places = list(activity, NearbyPlaceListFrag.class);
        // The first page holds 30 places out of the 37 there are in total (30 created plus the 7
        // seeded).
        AppHarness.waitFor("the first page", () -> names(places).size() == 30);
        AppHarness.waitFor("the second page", () -> {
            // Asking for the last row scrolls it into view on every poll, which is what drives the
            // list to load its next page.
            rowOrNull(places, places.getAdapter().getItemCount() - 1);
            return names(places).size() == 37;
        });
        // The 37th place, at index 36, is 桃花故里, which is also last in the seven-place list.
        assertEquals("桃花故里", names(places).get(36));
    }

    /** Nearby "more" opens nothing while location is refused. */
    @Test
    public void nearbyStaysClosedWhenLocationIsRefused() throws Exception {
        MainActivity main = startToMain();
        RecyclerView find = openFind(main);
        block(find, 4).findViewById(R.id.nearby_more).performClick();
        answerLocationRequest(main, false);
        // Every started intent is checked; intents without a component are allowed, but none may
        // open NearbyActivity.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            assertTrue(next.toString(), next.getComponent() == null
                    || !next.getComponent().getClassName().equals(NearbyActivity.class.getName()));
        }
    }

    // ---- helpers ----

    private MainActivity startToMain() throws Exception {
        MainActivity main = app.startToMain();
        // Intents started on the way to the main screen are dropped, so next() sees only what the
        // test itself opens.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static RecyclerView openFind(MainActivity main) {
        main.findViewById(R.id.ll_find).performClick();
        // Runs the fragment transaction that the tab click posted, so FindFragment has a view to
        // look in.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView find = fragment(main, FindFragment.class).getView().findViewById(R.id.rvList);
        // More than five rows means the page's blocks have arrived, not just a placeholder.
        AppHarness.waitFor("the find page", () -> find.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) find.getAdapter()).getData().size() > 5);
        return find;
    }

    /** The user's answer to the location prompt that the last tap raised. */
    private static void answerLocationRequest(Activity activity, boolean allow) {
        // Lets the tap's posted work run, so the permission request has been made before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Granting in the shadow makes later permission checks agree with the result passed
            // below; results stay index for index with the requested permissions.
            if (allow) shadowOf(activity).grantPermissions(request.requestedPermissions[i]);
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The result is delivered by calling the callback directly, with the request code the
        // activity chose.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity, Class<? extends Fragment> type) {
        // Runs any pending fragment transactions before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rvList);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the adapter is not set yet, so polling callers just keep
        // waiting.
        if (list.getAdapter() == null) return names;
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Rows are either activities or places; any other data type fails the cast.
            names.add(o instanceof HomeBean.HomeGoingBean ? ((HomeBean.HomeGoingBean) o).getName()
                    : ((HomeBean.HomeCheckBean) o).getName());
        }
        return names;
    }

    private static View card(View cards, String name) {
        View title = findTextInRows(cards.findViewById(R.id.recycler_tantan), name);
        assertNotNull("no card " + name, title);
        // Climbs from the title text to its swip_layout ancestor, the view that receives the
        // card's touches.
        View view = title;
        while (view.getId() != R.id.swip_layout) view = (View) view.getParent();
        return view;
    }

    /** A finger down and up on the view. */
    private static void tap(View view) {
        // Both events share one start time; the up comes 50 ms after the down, at (5, 5) inside
        // the view.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // Obtained events come from a shared pool, so they are handed back after use.
        down.recycle();
        up.recycle();
    }

    private static Intent next(Activity from, Class<? extends Activity> expected) {
        // Takes the next started intent from the shadow and removes it, so each call checks a new
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Climbs to the nearest clickable ancestor before clicking, since the view passed in is often
     * a text inside a clickable row, for example a tip label.
     */
    private static Intent assertOpens(Activity from, View view, Class<? extends Activity> expected) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return next(from, expected);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the adapter index of the first item with that item type, and fails if the page has
     * no such block.
     */
    private static int positionOf(RecyclerView list, int type) {
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((MultiItemEntity) data.get(i)).getItemType() == type) return i;
        }
        throw new AssertionError("no block of type " + type);
    }

    /** The first row of the find page with the given type. */
    private static View block(RecyclerView find, int type) {
        return row(find, positionOf(find, type));
    }
}
