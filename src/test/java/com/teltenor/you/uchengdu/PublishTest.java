/*
 * These tests take a post through the real publish screens: the 发布 button, permissions, topics,
 * the place list, the picker, upload, and the return to the main screen. The results are then
 * checked on the backend through app.api. Screens that an activity starts are not brought up by
 * themselves here, so the helpers take each started intent and build that screen with
 * Robolectric.buildActivity. They deliver results and new intents the way the system would. The
 * static helpers are package-level, and RouteTest.layout is used for RecyclerView layout passes.
 * The publish screens keep state in static Constant.Data fields, so tearDown clears those after
 * each test.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.PictureSelectorActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teltenor.you.uchengdu.config.Constant;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.PoiListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity;
import com.teltenor.you.uchengdu.widget.MultiLineRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Job 13: publish a post from the main screen's 发布 button. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
        // Runs after the harness stops, so the next test starts with no place or contest chosen.
        resetPublishState();
    }

    /**
     * The publish screens hand the chosen place and contest on through static fields, which outlive
     * a test in this JVM (the screens that would clear them on destroy are never destroyed here).
     */
    static void resetPublishState() {
        // Clears the chosen place, the selected contest id and the custom-place flag that the
        // publish and place screens share.
        Constant.Data.INSTANCE.setPOI_BEAN(null);
        Constant.Data.selectActId = 0;
        Constant.Data.INSTANCE.setCustomPoi(false);
    }

    @Test
    public void publishAPostWithThreePhotosAPlaceAndATopicFromOneTap() throws Exception {
        // Three 40x30 PNGs in DCIM/Camera, where the picker lists them by path.
        File[] photos = {devicePhoto("IMG_0001.png"), devicePhoto("IMG_0002.png"), devicePhoto("IMG_0003.png")};
        MainActivity main = app.startToMain();
        app.login(main, "13800000002");
        ActivityController<Publishactivity> controller = openPublish(main);
        Publishactivity pub = controller.get();

        ((TextView) pub.findViewById(R.id.et_content)).setText("人民公园喝茶");
        MultiLineRadioGroup topics = pub.findViewById(R.id.act_tag_parent);
        // The topics arrive from the backend, and the group only has its four buttons once they
        // have come.
        AppHarness.waitFor("the topics", () -> topics.getChildCount() == 4);
        topics.getChildAt(0).performClick();
        // Picking a topic puts its #tag# in front of the text that was already typed.
        assertEquals("#周末去哪儿#人民公园喝茶", text(pub, R.id.et_content));

        pickPlace(controller, "人民公园");
        for (File photo : photos) addPhoto(pub, photo);

        pub.findViewById(R.id.publish).performClick();
        // On a slow network the first photo is up before the other photos' tokens are handled.
        AppHarness.stepUntil("the post", () -> posts().size() == 2);
        backToMain(controller, main);
        AppHarness.waitFor("publishing", () -> "发布成功^_^".equals(text(main, R.id.tv_pubs)));
        // The main screen shows the publishing banner after the post has been sent.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_pubing).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds of looper time the banner hides itself.
        assertEquals(View.GONE, main.findViewById(R.id.rl_pubing).getVisibility());

        AppHarness.settle();
        // Settling runs any late uploads or retries; a second post from the same tap would show up
        // here.
        assertEquals("one tap makes one post", 2, posts().size());
        JSONObject post = posts().getJSONObject(0);
        assertEquals("#周末去哪儿#人民公园喝茶", post.getString("content"));
        assertEquals(1, post.getIntValue("tid"));
        assertEquals("人民公园", post.getString("poi_name"));
        JSONArray items = post.getJSONArray("items");
        assertEquals(photos.length, items.size());
        for (int i = 0; i < photos.length; i++) {
            // The backend stores each photo's width, 40 px, from the image that was sent.
            assertEquals(40, items.getJSONObject(i).getIntValue("width"));
            // Downloading each item's url must give back exactly the bytes of the photo file.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(photos[i].toPath()), get(items.getJSONObject(i).getString("url"))));
        }
    }

    @Test
    public void publishingNeedsSignInPermissionsTextAndAPhoto() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_pub).performClick();
        // A guest's tap on 发布 opens the login screen instead of the publish screen.
        AppHarness.follow(main, LoginActivity.class);

        app.login(main, "13800000002");
        main.findViewById(R.id.ll_pub).performClick();
        answerPermissions(main, false);
        // With permissions refused, the 发布 tap starts no screen at all.
        assertNull("a refused permission opens nothing", shadowOf(main).getNextStartedActivity());

        Publishactivity pub = openPublish(main).get();
        pub.findViewById(R.id.publish).performClick();
        // Empty text is checked before the photos.
        assertEquals("不妨多说点什么吧", ShadowToast.getTextOfLatestToast());
        ((TextView) pub.findViewById(R.id.et_content)).setText("只有字");
        pub.findViewById(R.id.publish).performClick();
        assertEquals("请至少添加一张图片哟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pub).getNextStartedActivity());
        // Only the post that user 2 had before remains, so neither failed attempt reached the
        // backend.
        assertEquals(1, posts().size());
    }

    @Test
    public void aTopicWithAnAgreementAsksOnceAndThenForAPhoneNumber() throws Exception {
        File photo = devicePhoto("IMG_0002.png");
        Map<String, String> wechat = new HashMap<>();
        wechat.put("uid", "wx-union-7");
        wechat.put("name", "微信用户七");
        // The WeChat user that the share SDK returns in tests; the finally block removes it again.
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wechat);
        try {
            MainActivity main = app.startToMain();
            main.findViewById(R.id.ll_mine).performClick();
            AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.tv_login) != null);
            main.findViewById(R.id.tv_login).performClick();
            LoginActivity login = AppHarness.follow(main, LoginActivity.class);
            login.findViewById(R.id.lg_wechat).performClick();
            // Signing in through WeChat with the test user above.
            AppHarness.waitFor("signing in with WeChat", UserConfig::isLoginUser);

            ActivityController<Publishactivity> controller = openPublish(main);
            Publishactivity pub = controller.get();
            ((TextView) pub.findViewById(R.id.et_content)).setText("春熙路");
            MultiLineRadioGroup topics = pub.findViewById(R.id.act_tag_parent);
            AppHarness.waitFor("the topics", () -> topics.getChildCount() == 4);
            // The third topic comes with an agreement popup.
            topics.getChildAt(2).performClick();
            popupView(R.id.tv_refuse).performClick();
            // Refusing the agreement leaves the text without the topic's tag.
            assertEquals("refusing leaves the text without the topic", "春熙路", text(pub, R.id.et_content));
            topics.getChildAt(2).performClick();
            popupView(R.id.tv_agree).performClick();
            assertEquals("#晒出你的成都#春熙路", text(pub, R.id.et_content));
            addPhoto(pub, photo);

            pub.findViewById(R.id.publish).performClick();
            backToMain(controller, main);
            AppHarness.waitFor("publishing", () -> "发布成功^_^".equals(text(main, R.id.tv_pubs)));
            // After publishing, a user without a phone number is asked for one in a popup with an
            // edit field.
            AppHarness.waitFor("the phone popup", () -> {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup.isShowing() && popup.getContentView().findViewById(R.id.edit) != null;
            });
            ((EditText) popupView(R.id.edit)).setText("13900000007");
            popupView(R.id.tv_confirm).performClick();
            // The number is saved on the backend user.
            AppHarness.waitFor("the phone saved", () -> "13900000007".equals(user().getString("tel")));
            JSONObject post = app.api("yfeeds?user_id=" + user().getIntValue("id")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
            // The newest post of this user carries topic 3, the one agreed to.
            assertEquals(3, post.getIntValue("tid"));

            // Agreed once: the topic is taken at once next time.
            Publishactivity again = openPublish(main).get();
            MultiLineRadioGroup topicsAgain = again.findViewById(R.id.act_tag_parent);
            AppHarness.waitFor("the topics", () -> topicsAgain.getChildCount() == 4);
            PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            topicsAgain.getChildAt(2).performClick();
            // Once agreed, the topic is taken with no new popup: the latest popup is the same
            // object as before the tap.
            assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
            // The new screen's text is empty, so it holds only the tag.
            assertEquals("#晒出你的成都#", text(again, R.id.et_content));
        } finally {
            UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void aVideoIsPostedWithItsFileAsUrlAndAFrameAsThumb() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/VID_0004.mp4");
        video.getParentFile().mkdirs();
        // Writes a few bytes as the video file; its contents are only compared after upload.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        MainActivity main = app.startToMain();
        app.login(main, "13800000002");
        ActivityController<Publishactivity> controller = openPublish(main);
        Publishactivity pub = controller.get();
        ((TextView) pub.findViewById(R.id.et_content)).setText("锦江夜游");
        // The picker lists videos by path as well, so the same helper adds one.
        addPhoto(pub, video);

        pub.findViewById(R.id.publish).performClick();
        backToMain(controller, main);
        AppHarness.waitFor("publishing", () -> "发布成功^_^".equals(text(main, R.id.tv_pubs)));
        JSONObject item = posts().getJSONObject(0).getJSONArray("items").getJSONObject(0);
        // Type 1 marks a video item.
        assertEquals(1, item.getIntValue("type"));
        assertTrue(item.getString("url"), !item.getString("url").contains("?vframe"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(video.toPath()), get(item.getString("url"))));
        // The thumb is the video url with the frame query added, so the file itself stays the
        // item's url.
        assertEquals(item.getString("url") + "?vframe/jpg/offset/1/w/340", item.getString("thumb"));
    }

    /** The posts of user 2, newest first. */
    private JSONArray posts() {
        // The tests that publish sign in as 13800000002; the backend lists posts newest first.
        return app.api("yfeeds?user_id=2").getJSONObject("data").getJSONArray("list");
    }

    private JSONObject user() {
        return app.api("user").getJSONObject("data");
    }

    /**
     * Publishing opens the main screen, which is single-task: the system closes the publish screen
     * above the running main screen and hands that one the intent.
     */
    static void backToMain(ActivityController<Publishactivity> publish, MainActivity main) throws Exception {
        // Publishing starts MainActivity; nextStarted skips any permission dialog started before
        // it.
        Intent back = nextStarted(publish.get());
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager()
                .getActivityInfo(back.getComponent(), 0).launchMode);
        // The test plays the system's part here. It closes the publish screen and then hands the
        // intent to the running main screen, as a single-task launch would.
        publish.pause().stop().destroy();
        new Instrumentation().callActivityOnNewIntent(main, back);
    }

    /** The 发布 button, the permissions granted if asked, and the publish screen it opens. */
    static ActivityController<Publishactivity> openPublish(MainActivity main) {
        main.findViewById(R.id.ll_pub).performClick();
        // Grants the permissions if the tap asked for them, so the publish screen is started.
        answerPermissions(main, true);
        Intent started = nextStarted(main);
        assertEquals(Publishactivity.class.getName(), started.getComponent().getClassName());
        // setup runs the screen through create, start and resume with the intent the main screen
        // built.
        return Robolectric.buildActivity(Publishactivity.class, started).setup();
    }

    /**
     * Answers the system's permission dialog, if the activity brought one up, as a user who allows
     * (the permissions are then granted) or refuses everything asked.
     */
    static void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        // Peeking leaves the queue as it is when there was no permission request, for example when
        // the permissions were already granted.
        if (forResult == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(forResult.intent.getAction())) return;
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow app makes later permission checks pass, not just this one answer.
        if (allow) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Drops the dialog's intent, so the queue afterwards holds only what the answer starts.
        shadowOf(activity).clearNextStartedActivities();
        // The answer comes back the way the platform's permission screen returns it: the asked
        // names and one result for each.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppHarness.waitFor("the permission answer", () -> true);
    }

    /** The activity the given one started last, past the system's permission dialogs. */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /** "More places", the place with this name in the list, back on the publish screen. */
    static void pickPlace(ActivityController<Publishactivity> controller, String name) {
        Publishactivity pub = controller.get();
        pub.findViewById(R.id.tv_more_poi).performClick();
        Intent started = shadowOf(pub).getNextStartedActivityForResult().intent;
        // Pausing the publish screen, as the system would when the list comes in front of it.
        controller.pause();
        PoiListActivity places = Robolectric.buildActivity(PoiListActivity.class, started).setup().get();
        RecyclerView list = places.findViewById(R.id.rvList);
        // More than one row means places have loaded beyond what the list first shows.
        AppHarness.waitFor("the places", () -> list.getAdapter().getItemCount() > 1);
        View row = rowWithText(list, name);
        row.performClick();
        assertTrue(places.isFinishing());
        // The list returns no data; the chosen place reaches the publish screen through
        // Constant.Data. The result only ends the request.
        shadowOf(pub).receiveResult(started, Activity.RESULT_CANCELED, null);
        controller.resume();
        // On resume the publish screen shows the place it read from that shared state.
        assertEquals(name, text(pub, R.id.cked_poi));
    }

    /** The add cell, the size notice, the photo checked in the picker. */
    static void addPhoto(Activity screen, File photo) {
        RecyclerView images = screen.findViewById(R.id.recImg);
        // Lays out the grid so its cells have view holders to click.
        RouteTest.layout(images);
        int before = images.getAdapter().getItemCount();
        // The last cell is always the add cell.
        images.findViewHolderForAdapterPosition(before - 1).itemView.findViewById(R.id.fiv).performClick();
        // Confirms the size notice popup that the add cell shows.
        popupView(R.id.tv_confirm).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, started).setup().get();
        ((CheckBox) rowWithText(picker.getWindow().getDecorView(), photo.getAbsolutePath())).setChecked(true);
        // The picker's confirm button sends the checked files back to the grid.
        picker.findViewById(android.R.id.button1).performClick();
        AppHarness.waitFor("the photo in the grid", () -> images.getAdapter().getItemCount() == before + 1);
    }

    /** A view of the popup window shown last. */
    static View popupView(int id) {
        // Reads the popup the app showed last, whichever screen showed it.
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        assertNotNull("no such view in the popup", view);
        return view;
    }

    /** The row of the list (scrolled into view), or the view below root, that shows this text. */
    static View rowWithText(View root, String text) {
        if (!(root instanceof RecyclerView)) {
            View found = findText(root, text);
            assertNotNull("nothing shows " + text, found);
            return found;
        }
        RecyclerView list = (RecyclerView) root;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and laying out each position gives it a view holder, so rows that were off
            // screen are checked too.
            list.scrollToPosition(i);
            RouteTest.layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && findText(row.itemView, text) != null) return row.itemView;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A 40x30 PNG saved in the device's camera folder. */
    static File devicePhoto(String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        // The image is 40 px wide, which the first test expects the backend to store.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A GET as the signed-in user. */
    static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The token is sent as the Authorization header, the same as the app sends it.
        if (UserConfig.isLoginUser()) connection.setRequestProperty("Authorization", UserConfig.getLoginToken());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
