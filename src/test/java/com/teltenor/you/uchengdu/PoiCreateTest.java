/*
 * Robolectric tests for creating a destination, reached from the publish screen, with its own
 * AppHarness and publish state that tearDown resets. Robolectric does not start activities by
 * itself, so each screen opened by a click is built by hand from the intent the previous screen
 * queued. A screen that would be covered is paused through its controller, and results are handed
 * back with receiveResult before it resumes. The position comes either from dragging the chooser
 * map or from picking a nearby place, and each change shows up as a formatted address. poi() then
 * searches the backend by name to check the stored destination.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.teltenor.you.uchengdu.view.ui.activity.ChoosePoiActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiCreateActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiRecListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity;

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
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 14: create a destination, placed on the map, with a photo. */
@RunWith(RobolectricTestRunner.class)
public class PoiCreateTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
        // Publish state kept by PublishTest is reset after the harness stops, so the next test
        // starts without it.
        PublishTest.resetPublishState();
    }

    @Test
    public void createADestinationPlacedOnTheMapAndPickItForAPost() throws Exception {
        // The photo is written before any screen opens so the photo picker can list it.
        File photo = PublishTest.devicePhoto("IMG_0101.png");
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        // openPublish returns the controller so the publish screen can be paused and later
        // resumed.
        ActivityController<Publishactivity> pubController = PublishTest.openPublish(main);
        Publishactivity pub = pubController.get();
        pub.findViewById(R.id.tv_more_poi).performClick();
        // The "more places" link opens the place list for a result.
        Intent placesIntent = shadowOf(pub).getNextStartedActivityForResult().intent;
        // The publish screen is paused as the place list covers it.
        pubController.pause();
        ActivityController<PoiListActivity> placesController = Robolectric.buildActivity(PoiListActivity.class, placesIntent).setup();
        PoiListActivity places = placesController.get();
        assertEquals("创建目的地", AppHarness.text(places, R.id.tvOption));
        places.findViewById(R.id.tvOption).performClick();
        Intent createIntent = PublishTest.nextStarted(places);
        placesController.pause();
        ActivityController<PoiCreateActivity> createController = Robolectric.buildActivity(PoiCreateActivity.class, createIntent).setup();
        PoiCreateActivity create = createController.get();
        // The create screen starts with the device's place, shown as province, city and district
        // followed by latitude and longitude to six decimals.
        AppHarness.waitFor("the address of the device's place", () -> AppHarness.text(create, R.id.et_address)
                .equals("四川省成都市青羊区(30.659800,104.063300)"));

        // Choose the point on the big map: the map is dragged, its centre is the place, filed under
        // the district whose bounds hold it.
        create.findViewById(R.id.iv_scale).performClick();
        // The enlarge button opens the map chooser for a result.
        ShadowActivity.IntentForResult choose = shadowOf(create).getNextStartedActivityForResult();
        createController.pause();
        ChoosePoiActivity chooser = Robolectric.buildActivity(ChoosePoiActivity.class, choose.intent).setup().get();
        TextureMapView chooserMap = chooser.findViewById(R.id.mapView);
        // Moving the camera stands in for a drag; the chooser reads the new centre, 30.67, 104.12.
        chooserMap.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.67, 104.12)));
        AppHarness.waitFor("the chosen address", () -> AppHarness.text(chooser, R.id.et_address)
                .equals("四川省成都市成华区(30.670000,104.120000)"));
        // The same button on the chooser confirms the point and finishes the chooser.
        chooser.findViewById(R.id.iv_scale).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(create).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The create screen resumes after the result arrives, as when the chooser closes over it.
        createController.resume();
        AppHarness.waitFor("the address of the chosen point", () -> AppHarness.text(create, R.id.et_address)
                .equals("四川省成都市成华区(30.670000,104.120000)"));

        ((TextView) create.findViewById(R.id.et_poi_name)).setText("锦里后街茶馆");
        ((TextView) create.findViewById(R.id.et_reason)).setText("老茶客的去处");
        PublishTest.addPhoto(create, photo);
        // Creating uploads the photo and closes the create screen once the server has answered, so
        // the test waits for it to finish.
        create.findViewById(R.id.tvOption).performClick();
        AppHarness.waitFor("creating", () -> create.isFinishing());
        // The place list it was opened from closes with it.
        assertTrue(places.isFinishing());

        JSONObject created = poi("锦里后街茶馆");
        // Coordinates are compared with a 1e-6 tolerance because they are doubles.
        assertEquals(30.67, created.getDoubleValue("latitude"), 1e-6);
        assertEquals(104.12, created.getDoubleValue("longitude"), 1e-6);
        assertEquals("四川省成都市成华区(30.670000,104.120000)", created.getString("address"));
        assertEquals("成华区", created.getString("district"));
        // The reason field is stored as subTitle.
        assertEquals("老茶客的去处", created.getString("subTitle"));
        // The cover image the server keeps has the same bytes as the local photo.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), PublishTest.get(created.getString("coverImg"))));

        // Back on the publish screen the new destination is the chosen place.
        pubController.resume();
        // The publish screen shows the new destination as the chosen place once resumed.
        assertEquals("锦里后街茶馆", AppHarness.text(pub, R.id.cked_poi));
    }

    @Test
    public void aDestinationNeedsAPhotoAndANameAndCanTakeANearbyPlacesPosition() throws Exception {
        File photo = PublishTest.devicePhoto("IMG_0102.png");
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        Publishactivity pub = PublishTest.openPublish(main).get();
        // This button opens the create screen directly, without the place list.
        pub.findViewById(R.id.rbActivity).performClick();
        ActivityController<PoiCreateActivity> createController = Robolectric.buildActivity(PoiCreateActivity.class,
                PublishTest.nextStarted(pub)).setup();
        PoiCreateActivity create = createController.get();
        // Any non-empty address shows the device's place has been looked up.
        AppHarness.waitFor("the address", () -> !AppHarness.text(create, R.id.et_address).isEmpty());

        create.findViewById(R.id.tvOption).performClick();
        // With no photo, creating is refused with a toast before the name is checked.
        assertEquals("请至少添加一张图片哟", ShadowToast.getTextOfLatestToast());
        PublishTest.addPhoto(create, photo);
        Thread.sleep(2100); // the create button takes one tap per 2 s
        create.findViewById(R.id.tvOption).performClick();
        // With a photo but no name, the name toast comes next.
        assertEquals("目的地名称不能为空", ShadowToast.getTextOfLatestToast());

        // The address field lists the places nearby; one of them gives the position.
        create.findViewById(R.id.et_address).performClick();
        // Tapping the address field opens the nearby-places list for a result.
        ShadowActivity.IntentForResult nearby = shadowOf(create).getNextStartedActivityForResult();
        createController.pause();
        PoiRecListActivity list = Robolectric.buildActivity(PoiRecListActivity.class, nearby.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler);
        // More than one row means the nearby places have loaded.
        AppHarness.waitFor("the nearby places", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        PublishTest.rowWithText(rows, "人民公园").performClick();
        // Picking a row closes the list with that place as the result.
        assertTrue(list.isFinishing());
        shadowOf(create).receiveResult(nearby.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        createController.resume();
        // The address now carries that place's coordinates.
        AppHarness.waitFor("the address of 人民公园", () -> AppHarness.text(create, R.id.et_address)
                .equals("四川省成都市青羊区(30.659300,104.059600)"));

        ((TextView) create.findViewById(R.id.et_poi_name)).setText("公园旁的小院");
        // A second 2.1 s wait lets the create button accept another tap.
        Thread.sleep(2100);
        create.findViewById(R.id.tvOption).performClick();
        AppHarness.waitFor("creating", () -> create.isFinishing());
        assertTrue("the publish screen it was opened from closes too", pub.isFinishing());
        JSONObject created = poi("公园旁的小院");
        assertEquals(30.6593, created.getDoubleValue("latitude"), 1e-6);
        assertEquals(104.0596, created.getDoubleValue("longitude"), 1e-6);
    }

    private JSONObject poi(String name) throws IOException {
        // The name is URL-encoded as UTF-8 so the Chinese text survives the query string.
        JSONObject answer = app.api("app/poi/list?search=" + java.net.URLEncoder.encode(name, "UTF-8"));
        // Exactly one destination must match, so each test gives its destination its own name.
        assertEquals(1, answer.getJSONObject("data").getJSONArray("list").size());
        return answer.getJSONObject("data").getJSONArray("list").getJSONObject(0);
    }
}
