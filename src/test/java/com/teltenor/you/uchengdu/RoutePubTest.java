/*
 * Publishes routes under Robolectric in the three steps started from the main screen's 发布 button,
 * then reads the result back from the backend through app.api. Each step is built by hand from the
 * intent the previous step started. The earlier step's controller is paused first, so only one
 * step is resumed at a time. Step 1 picks a contest and stops, step 2 orders them by dragging,
 * shows the route and saves a route picture to the cache, and step 3 takes title, days and intro.
 * One test follows the happy path, one checks step 1's rules, and one adds a newly created
 * destination with no contest. tearDown stops the harness and resets PublishTest's publish state;
 * openStep1, names and drag are static so other tests can reuse them.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.TextureMapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiCreateActivity;
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity;
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub1;
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub2;
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub3;
import com.teltenor.you.uchengdu.view.viewmoudle.PubRoutePOIListBean;
import com.teltenor.you.uchengdu.widget.MultiLineRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 15: publish a route in three steps, from the main screen's 发布 button. */
@RunWith(RobolectricTestRunner.class)
public class RoutePubTest {
    /**
     * A fresh harness per test; stopped in tearDown.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
        // Publishing state kept by PublishTest is cleared so the next test does not inherit it.
        PublishTest.resetPublishState();
    }

    @Test
    public void publishARouteForTheContestInThreeSteps() throws Exception {
        MainActivity main = app.startToMain();
        // Publishing needs a logged-in user.
        app.login(main, "13800000003");
        ActivityController<RoutePub1> step1Controller = openStep1(main);
        RoutePub1 step1 = step1Controller.get();

        // The open route contest is offered first and chosen.
        RecyclerView contests = (RecyclerView) PublishTest.popupView(R.id.recycler);
        PublishTest.rowWithText(contests, "最美骑行路线征集").performClick();

        // Two places from the hottest list, then an activity through the type popup.
        RecyclerView offered = step1.findViewById(R.id.recycler_list);
        // More than 3 rows means the place list has loaded.
        AppHarness.waitFor("the places", () -> offered.getAdapter().getItemCount() > 3);
        // Stops join in the order they are checked, which step 2 shows before any drag.
        PublishTest.rowWithText(offered, "宽窄巷子").findViewById(R.id.ivCheck).performClick();
        PublishTest.rowWithText(offered, "太古里").findViewById(R.id.ivCheck).performClick();
        // One activity has no place any more: the list gives it no relationPoi.
        app.serverRow("activities", 2).remove("poi_id");
        View llType = step1.findViewById(R.id.llType);
        AppHarness.waitFor("the types", llType::hasOnClickListeners);
        llType.performClick();
        RecyclerView types = (RecyclerView) PublishTest.popupView(R.id.recycler);
        // Waits for the type popup to be laid out, so its rows exist to be tapped.
        AppHarness.waitFor("the type popup", () -> types.getHeight() > 0);
        PublishTest.rowWithText(types, "全部活动").performClick();
        AppHarness.waitFor("the activities", () -> AppHarness.findText(offered, "方所读书会") != null);
        // Fails unless the activity without a place is still offered.
        PublishTest.rowWithText(offered, "太古里创意市集"); // listed all the same
        PublishTest.rowWithText(offered, "方所读书会").findViewById(R.id.ivCheck).performClick();
        // Two places plus one activity make 3 chosen stops.
        assertEquals("3", AppHarness.text(step1, R.id.tvNum));

        // Step 2: the order, dragged; the route on the map.
        step1.findViewById(R.id.tvOption).performClick();
        // Step 1 is paused before step 2 is built from the intent step 1 started; setup then
        // creates, starts and resumes step 2.
        step1Controller.pause();
        ActivityController<RoutePub2> step2Controller = Robolectric.buildActivity(RoutePub2.class,
                PublishTest.nextStarted(step1)).setup();
        RoutePub2 step2 = step2Controller.get();
        RecyclerView order = step2.findViewById(R.id.recycler);
        assertEquals(List.of("宽窄巷子", "太古里", "方所读书会"), names(order));
        // Dragging row 0 to row 2 moves 宽窄巷子 to the end and shifts the other two up.
        drag(order, 0, 2);
        assertEquals(List.of("太古里", "方所读书会", "宽窄巷子"), names(order));
        // Gives the map 500 ms to redraw the route and move its camera.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextureMapView map = step2.findViewById(R.id.mapview);
        LatLng centre = map.getMap().getCameraPosition().target;
        // The camera centres between the first and last stops: (104.0833 + 104.0558) / 2 ≈
        // 104.0696, within 0.001.
        assertEquals("the map shows the route from 太古里 to 宽窄巷子", (104.0833 + 104.0558) / 2, centre.longitude, 0.001);
        int markers = 0;
        // Counts only map children tagged with a Marker.
        for (int i = 0; i < map.getChildCount(); i++) if (map.getChildAt(i).getTag() instanceof Marker) markers++;
        // 8 = start + end + 3 through points + 3 numbered markers, proving the route before the
        // drag was not drawn as well.
        assertEquals("only the dragged route: start, end, and each of the 3 stops as a through point and a numbered marker", 8, markers);

        step2.findViewById(R.id.tvOption).performClick();
        // Step 2's next button writes route_screen.png to the cache; the 2600 ms of idling after
        // it lets the delayed start of step 3 happen.
        AppHarness.waitFor("the route picture", () -> new File(step2.getCacheDir(), "route_screen.png").exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        step2Controller.pause();
        RoutePub3 step3 = Robolectric.buildActivity(RoutePub3.class, PublishTest.nextStarted(step2)).setup().get();

        // Step 3: title, days, intro; the contest chosen in step 1 is checked.
        MultiLineRadioGroup contest = step3.findViewById(R.id.act_tag_parent);
        // One contest is offered, and it is selected because it was chosen in step 1.
        AppHarness.waitFor("the contests", () -> contest.getChildCount() == 1);
        assertTrue(contest.getChildAt(0).isSelected());
        ((TextView) step3.findViewById(R.id.et_title)).setText("锦江两岸一日游");
        ((TextView) step3.findViewById(R.id.et_time)).setText("1");
        ((TextView) step3.findViewById(R.id.et_intro)).setText("从太古里走到宽窄巷子。");
        step3.findViewById(R.id.tvOption).performClick();
        // After the success toast, 1100 ms of idling must leave all three steps finishing.
        AppHarness.waitFor("publishing", () -> "路线发布成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(step3.isFinishing() && step2.isFinishing() && step1.isFinishing());

        // The route shows in the newest routes, with its stops in the dragged order.
        JSONObject route = app.api("route?type=new").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("锦江两岸一日游", route.getString("title"));
        // The days typed as "1" come back as "1天", and activity_id is the chosen contest; with
        // none chosen it is 0, as the last test shows.
        assertEquals("1天", route.getString("trip"));
        assertEquals(4, route.getIntValue("activity_id"));
        JSONObject detail = app.api("route/show?routes_id=" + route.getIntValue("id")).getJSONObject("data");
        JSONArray stops = detail.getJSONArray("pois");
        List<String> stopNames = new ArrayList<>();
        for (int i = 0; i < stops.size(); i++) stopNames.add(stops.getJSONObject(i).getString("name"));
        // Stops come back in the dragged order, not the checked order.
        assertEquals(List.of("太古里", "方所读书会", "宽窄巷子"), stopNames);
        // The uploaded picture served at image_url must match the cached route picture byte for
        // byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(step2.getCacheDir(), "route_screen.png").toPath()),
                PublishTest.get(route.getString("image_url"))));
    }

    @Test
    public void stepOneNeedsTwoStopsAndTheChosenStripUnchecksTheList() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        RoutePub1 step1 = openStep1(main).get();
        // tv_jump closes the contest popup without choosing a contest.
        PublishTest.popupView(R.id.tv_jump).performClick();
        RecyclerView offered = step1.findViewById(R.id.recycler_list);
        AppHarness.waitFor("the places", () -> offered.getAdapter().getItemCount() > 3);

        // The order popup: nearest to the device first.
        step1.findViewById(R.id.ll_order).performClick();
        RecyclerView orders = (RecyclerView) PublishTest.popupView(R.id.recycler);
        // Waits for the order popup to be laid out before tapping a row.
        AppHarness.waitFor("the order popup", () -> orders.getHeight() > 0);
        PublishTest.rowWithText(orders, "最近").performClick();
        assertEquals("最近", AppHarness.text(step1, R.id.tv_order));
        // The list must be non-empty and start with 人民公园, the place nearest the device.
        AppHarness.waitFor("the nearest places", () -> !((BaseQuickAdapter<?, ?>) offered.getAdapter()).getData().isEmpty()
                && "人民公园".equals(((PubRoutePOIListBean) ((BaseQuickAdapter<?, ?>) offered.getAdapter()).getData().get(0)).getName()));

        PublishTest.rowWithText(offered, "人民公园").findViewById(R.id.ivCheck).performClick();
        step1.findViewById(R.id.tvOption).performClick();
        // With only one stop, next shows the warning and starts nothing.
        assertEquals("请至少选择两个目的地或活动", ShadowToast.getTextOfLatestToast());
        assertEquals(null, PublishTest.nextStarted(step1));

        // A search keeps the chosen place checked; removing it from the strip unchecks it.
        ((TextView) step1.findViewById(R.id.et_search)).setText("人民");
        // Searching "人民" narrows the offered list to one row.
        AppHarness.waitFor("the search", () -> ((BaseQuickAdapter<?, ?>) offered.getAdapter()).getData().size() == 1);
        View park = PublishTest.rowWithText(offered, "人民公园");
        // The drawable resource id shows the row is still checked after the search reloaded the
        // list.
        assertEquals(R.drawable.create_route_true, shadowOf(((android.widget.ImageView) park.findViewById(R.id.ivCheck))
                .getDrawable()).getCreatedFromResId());
        RecyclerView chosen = step1.findViewById(R.id.recycler_sure);
        // Deleting from the chosen strip drops the count to 0 and must also uncheck the row in the
        // offered list.
        PublishTest.rowWithText(chosen, "人民公园").findViewById(R.id.ivdel).performClick();
        assertEquals("0", AppHarness.text(step1, R.id.tvNum));
        // The row is looked up again, because the list may have rebound its views after the
        // change.
        park = PublishTest.rowWithText(offered, "人民公园");
        assertEquals(R.drawable.create_route_false, shadowOf(((android.widget.ImageView) park.findViewById(R.id.ivCheck))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRouteWithANewDestinationAndNoContestIsSentForReview() throws Exception {
        // A photo placed on the device for the new destination's form.
        File photo = PublishTest.devicePhoto("IMG_0201.png");
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        ActivityController<RoutePub1> step1Controller = openStep1(main);
        RoutePub1 step1 = step1Controller.get();
        PublishTest.popupView(R.id.tv_jump).performClick();

        // A destination created from step 1 joins the chosen stops.
        step1.findViewById(R.id.tv_create_poi).performClick();
        // Step 1 starts the create screen for a result; the request is kept so its result can be
        // handed back.
        ShadowActivity.IntentForResult createRequest = shadowOf(step1).getNextStartedActivityForResult();
        step1Controller.pause();
        PoiCreateActivity create = Robolectric.buildActivity(PoiCreateActivity.class, createRequest.intent).setup().get();
        // Waits for the form to fill its address before submitting.
        AppHarness.waitFor("the address", () -> !AppHarness.text(create, R.id.et_address).isEmpty());
        ((TextView) create.findViewById(R.id.et_poi_name)).setText("河边的茶铺");
        PublishTest.addPhoto(create, photo);
        create.findViewById(R.id.tvOption).performClick();
        AppHarness.waitFor("creating", create::isFinishing);
        // Hands the create screen's result code and intent back to step 1 before resuming it, as
        // the system would on return.
        shadowOf(step1).receiveResult(createRequest.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        step1Controller.resume();
        // The created destination joins the chosen stops, shown by this toast.
        assertEquals("目的地已添至已选", ShadowToast.getTextOfLatestToast());
        RecyclerView offered = step1.findViewById(R.id.recycler_list);
        AppHarness.waitFor("the places", () -> offered.getAdapter().getItemCount() > 3);
        PublishTest.rowWithText(offered, "人民公园").findViewById(R.id.ivCheck).performClick();
        // The created destination plus 人民公园 make 2 stops.
        assertEquals("2", AppHarness.text(step1, R.id.tvNum));

        step1.findViewById(R.id.tvOption).performClick();
        step1Controller.pause();
        RoutePub2 step2 = Robolectric.buildActivity(RoutePub2.class, PublishTest.nextStarted(step1)).setup().get();
        step2.findViewById(R.id.tvOption).performClick();
        AppHarness.waitFor("the route picture", () -> new File(step2.getCacheDir(), "route_screen.png").exists());
        // 2600 ms of idling lets the delayed start of step 3 happen after the picture is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        RoutePub3 step3 = Robolectric.buildActivity(RoutePub3.class, PublishTest.nextStarted(step2)).setup().get();
        MultiLineRadioGroup contest = step3.findViewById(R.id.act_tag_parent);
        AppHarness.waitFor("the contests", () -> contest.getChildCount() == 1);
        assertTrue("the skipped contest is not checked", !contest.getChildAt(0).isSelected());

        // Title, days and intro are each required.
        step3.findViewById(R.id.tvOption).performClick();
        assertEquals("标题", ShadowToast.getTextOfLatestToast());
        ((TextView) step3.findViewById(R.id.et_title)).setText("喝茶一日");
        step3.findViewById(R.id.tvOption).performClick();
        assertEquals("请输入时间", ShadowToast.getTextOfLatestToast());
        ((TextView) step3.findViewById(R.id.et_time)).setText("1");
        step3.findViewById(R.id.tvOption).performClick();
        assertEquals("请输入简介", ShadowToast.getTextOfLatestToast());
        ((TextView) step3.findViewById(R.id.et_intro)).setText("两处喝茶的地方。");
        step3.findViewById(R.id.tvOption).performClick();
        // A route containing a created destination is accepted but sent for review, as this toast
        // says.
        AppHarness.waitFor("publishing", () -> "包含创建的目的地，该路线需要审核".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject route = app.api("route?type=new").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("喝茶一日", route.getString("title"));
        // No contest gives activity_id 0, and the created destination is the first stop.
        assertEquals(0, route.getIntValue("activity_id"));
        JSONArray stops = app.api("route/show?routes_id=" + route.getIntValue("id")).getJSONObject("data").getJSONArray("pois");
        assertEquals("河边的茶铺", stops.getJSONObject(0).getString("name"));
    }

    /** 发布, its route button, and step 1 of publishing a route. */
    static ActivityController<RoutePub1> openStep1(MainActivity main) {
        // Tapping the route button in 发布 starts step 1, which is built here by hand like the later
        // steps.
        Publishactivity pub = PublishTest.openPublish(main).get();
        pub.findViewById(R.id.rbRoute).performClick();
        ActivityController<RoutePub1> step1 = Robolectric.buildActivity(RoutePub1.class, PublishTest.nextStarted(pub)).setup();
        // Step 1 opens with the contest popup; the wait ends once that popup's skip link exists.
        AppHarness.waitFor("the contest popup", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow() != null && shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.tv_jump) != null);
        // The controller is returned rather than the activity, so tests can pause and resume step
        // 1.
        return step1;
    }

    static List<String> names(RecyclerView list) {
        // Lays the list out first so every adapter position has a view holder to read.
        RouteTest.layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads each row's R.id.name text in adapter order.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Long-presses the row's drag handle and moves the finger down (or up) to the target row. */
    static void drag(RecyclerView list, int from, int to) {
        // Lays the list out so the row and its drag handle have real bounds.
        RouteTest.layout(list);
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.ll_drag);
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        // Converts the handle's rectangle to the list's coordinates, because the touch events go
        // to the list.
        list.offsetDescendantRectToMyCoords(handle, bounds);
        float x = bounds.exactCenterX();
        float y = bounds.exactCenterY();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press on the handle is what starts the drag once the finger is down.
        handle.performLongClick();
        // Moves in quarter-row steps, signed toward the target row.
        float step = row.getHeight() / 4f * Integer.signum(to - from);
        // Four steps per row plus two more carry the finger past the target; 0 to 2 makes 10
        // moves, 2.5 rows down.
        for (int i = 1; i <= 4 * Math.abs(to - from) + 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
            // Laying out after each move lets the list swap rows as the finger passes them.
            RouteTest.layout(list);
        }
        // Lifts the finger at the last move's position to drop the row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, y + step * (4 * Math.abs(to - from) + 2), 0));
        AppHarness.waitFor("the drop", () -> true);
    }

}
