/*
 * Robolectric tests for the My tab and for profile editing, each with its own AppHarness and, once
 * the app is started, the MainActivity kept in a field. A test logs a numbered user in and waits
 * for the My tab's texts, then uses the shadow's started-intent queue or follow to check which
 * screen a click opens. Edits go through popup windows or the image picker. The results are
 * checked against the server's own copy of the user, which me() fetches with the login token.
 * tearDown destroys the main activity through its Robolectric controller before stopping the
 * harness.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.PictureSelectorActivity;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.view.ui.activity.CashActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ChangeAvatarActivity;
import com.teltenor.you.uchengdu.view.ui.activity.EditUserInfoActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MessageCenterActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Jobs 17 (My zone) and 18 (edit profile and avatar). */
@RunWith(RobolectricTestRunner.class)
public class MyZoneTest {
    private AppHarness app;
    /**
     * Set by each test once the app starts; it stays null if a test fails earlier, and tearDown
     * then skips the destroy.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Its fragments would otherwise stay subscribed to the app's event bus in later tests.
        if (main != null) {
            // The activity's own controller is used so it goes through pause, stop and destroy in
            // that order.
            controller(main).pause().stop().destroy();
        }
        app.stop();
    }

    @Test
    public void myZoneShowsTheGuestViewThenTheUsersInfoUnreadDotWalletAndTabs() throws Exception {
        main = app.startToMain();
        main.findViewById(R.id.ll_mine).performClick();
        // The My fragment's views exist only after the tab has been inflated, so the test waits
        // for rl_unlogin to be non-null.
        AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.rl_unlogin) != null);
        // Before login the guest view is shown and the signed-in view is GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_unlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_logined).getVisibility());

        app.login(main, "13800000001");
        // comeBack puts the main activity through stop, restart and resume, as when the login
        // screen closes.
        comeBack(main);
        AppHarness.waitFor("the user's info", () -> "小成".equals(text(main, R.id.tv_nick)));
        assertEquals("在成都慢慢走", text(main, R.id.tv_signature));
        assertEquals("3", text(main, R.id.tv_collect_num));
        AppHarness.waitFor("the unread dot", () -> main.findViewById(R.id.iv_msg_circle).getVisibility() == View.VISIBLE);
        // The balance label includes a space on each side, so the match is on " 15.0 " exactly.
        AppHarness.waitFor("the balance", () -> " 15.0 ".equals(text(main, R.id.tvmoney)));
        AppHarness.waitFor("the cash and invite entries", () -> main.findViewById(R.id.llcashParent).isShown()
                && main.findViewById(R.id.llinvite).isShown());
        // This user gets four tabs, with "图文" first.
        assertEquals(List.of("图文", "动态", "目的地", "路线"), tabs(main));

        main.findViewById(R.id.iv_msg).performClick();
        // The message icon's dot hides as soon as the icon is tapped.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_msg_circle).getVisibility());
        // Each assertStarted takes the next queued intent, so the three clicks must be checked in
        // the order they happen.
        assertStarted(main, MessageCenterActivity.class);
        main.findViewById(R.id.llcash).performClick();
        assertStarted(main, CashActivity.class);
        main.findViewById(R.id.llinvite).performClick();
        assertStarted(main, SelfQrCodeActivity.class);
    }

    @Test
    public void aRuleEightUserHasNoArticleTab() throws Exception {
        main = app.startToMain();
        app.login(main, "13800000006");
        comeBack(main);
        AppHarness.waitFor("the user's info", () -> "锦里向导".equals(text(main, R.id.tv_nick)));
        // This user's tab row has no "图文" tab, only the other three.
        AppHarness.waitFor("the tabs", () -> tabs(main).equals(List.of("动态", "目的地", "路线")));
    }

    @Test
    public void editsTheNicknameAndBio() throws Exception {
        main = app.startToMain();
        app.login(main, "13800000002");
        AppHarness.waitFor("the user's info", () -> "阿宽爱成都".equals(text(main, R.id.tv_nick)));
        main.findViewById(R.id.iv_write).performClick();
        EditUserInfoActivity edit = AppHarness.follow(main, EditUserInfoActivity.class);
        AppHarness.waitFor("the profile", () -> "阿宽爱成都".equals(text(edit, R.id.tv_nick)));

        edit.findViewById(R.id.rl_nick).performClick();
        // The nickname row opens a popup window, fetched as the application's latest one.
        PopupWindow nickPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText nickField = nickPopup.getContentView().findViewById(R.id.edit);
        // The popup's field starts with the current nickname.
        assertEquals("阿宽爱成都", nickField.getText().toString());
        nickField.setText("阿宽爱吃面");
        nickPopup.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The popup closes after confirm, and the backend's record then holds the new name.
        AppHarness.waitFor("the popup to close", () -> !nickPopup.isShowing());
        assertEquals("阿宽爱吃面", me().getString("name"));
        // The My tab picks up the new name without a comeBack.
        AppHarness.waitFor("My zone to show the new name", () -> "阿宽爱吃面".equals(text(main, R.id.tv_nick)));

        edit.findViewById(R.id.rl_signature).performClick();
        PopupWindow bioPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) bioPopup.getContentView().findViewById(R.id.edit)).setText("只吃面");
        bioPopup.getContentView().findViewById(R.id.tv_confirm).performClick();
        AppHarness.waitFor("the popup to close", () -> !bioPopup.isShowing());
        assertEquals("只吃面", me().getString("bio"));
        // The edit screen's own bio label updates as well as the server's copy.
        assertEquals("只吃面", text(edit, R.id.tv_signature));
        AppHarness.waitFor("My zone to show the new bio", () -> "只吃面".equals(text(main, R.id.tv_signature)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesTheAvatarThroughThePickerAndTheUpload() throws Exception {
        main = app.startToMain();
        app.login(main, "13800000003");
        AppHarness.waitFor("the user's info", () -> "锦官城志".equals(text(main, R.id.tv_nick)));
        main.findViewById(R.id.iv_write).performClick();
        EditUserInfoActivity edit = AppHarness.follow(main, EditUserInfoActivity.class);
        // With both permissions granted, tapping the avatar row opens the avatar screen instead of
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.rl_avatar).performClick();
        ChangeAvatarActivity change = AppHarness.follow(edit, ChangeAvatarActivity.class);

        change.findViewById(R.id.tv_choose).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(change).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The photo is written before the picker starts so the picker lists it.
        File picked = avatarPhoto();
        PictureSelectorActivity chooser = AppHarness.start(PictureSelectorActivity.class, picker.intent);
        ((CheckBox) PublishTest.rowWithText(chooser.getWindow().getDecorView(), picked.getAbsolutePath())).setChecked(true);
        chooser.findViewById(android.R.id.button1).performClick();
        // The picker's result is handed back by hand, since Robolectric does not deliver it
        // between separately built activities.
        shadowOf(change).receiveResult(picker.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        // The avatar screen finishes once the upload has been done.
        AppHarness.waitFor("the avatar screen to close", change::isFinishing);
        String avatar = me().getString("avatar");
        // The new avatar URL points at the backend's cdn/files/ path.
        assertTrue(avatar, avatar.startsWith(app.backend.baseUrl() + "cdn/files/"));
        // The upload is the compressed JPEG of the picture's centred square crop: the side strips are cut off.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            byte[] bytes = stored.body().bytes();
            // A JPEG starts with the bytes FF D8.
            assertTrue("a JPEG", bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
            BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(bytes));
            // The 40x30 photo is cut to a centred 30x30 square: columns 5 to 34 are kept, so both
            // 5 px red strips (x < 5 and x >= 35) are gone.
            assertEquals(30, uploaded.getWidth());
            assertEquals(30, uploaded.getHeight());
            // Column 0 of the upload was column 5 of the photo, which is blue. Loose thresholds
            // allow for JPEG loss.
            Color edge = new Color(uploaded.getRGB(0, 15));
            assertTrue(edge.toString(), edge.getBlue() > 150 && edge.getRed() < 100);
        }
        // The stored login user catches up with the new avatar once the My tab reloads the user.
        AppHarness.waitFor("My zone to reload the user", () -> avatar.equals(UserConfig.getLoginUser().getAvatar()));
    }

    @Test
    public void anEmptyNicknameShowsTheServersMessageAndADeniedPermissionKeepsTheAvatar() throws Exception {
        main = app.startToMain();
        app.login(main, "13800000004");
        AppHarness.waitFor("the user's info", () -> "玩家小夏".equals(text(main, R.id.tv_nick)));
        main.findViewById(R.id.iv_write).performClick();
        EditUserInfoActivity edit = AppHarness.follow(main, EditUserInfoActivity.class);
        AppHarness.waitFor("the profile", () -> "玩家小夏".equals(text(edit, R.id.tv_nick)));

        edit.findViewById(R.id.rl_nick).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edit)).setText("");
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        AppHarness.waitFor("the server's message", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.isShowing());
        assertEquals("玩家小夏", me().getString("name"));

        edit.findViewById(R.id.rl_avatar).performClick();
        // Without granted permissions, tapping the avatar row asks for them first.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertNotNull("no permission asked", asked);
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is answered as denied.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The answer is passed straight to the activity's callback, as the system would after the
        // dialog.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AppHarness.waitFor("the refusal", () -> edit.getString(R.string.ref_perission).equals(ShadowToast.getTextOfLatestToast()));
        for (Intent started; (started = shadowOf(edit).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), ChangeAvatarActivity.class.getName().equals(String.valueOf(started.getComponent())));
        }
    }

    /** The user comes back to the main screen from the one started over it (login): it pauses and resumes. */
    private static void comeBack(MainActivity main) {
        // The activity goes through pause, stop, restart and resume, as when a screen over it
        // closes.
        controller(main).pause().stop().restart().resume();
    }

    private static ActivityController<?> controller(Activity activity) {
        // The shadow keeps the ActivityController it was built with in a private field named
        // "controller", read here by reflection.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    private static void assertStarted(Activity from, Class<? extends Activity> expected) {
        // Takes one intent off the queue of started activities.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    private static List<String> tabs(MainActivity main) {
        return AppHarness.visibleTexts(main.findViewById(R.id.xTablayout));
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null when the view is not inflated yet, so the waitFor checks can compare it
        // with a literal without a NullPointerException.
        return view == null ? null : view.getText().toString();
    }

    /** A 40x30 photo in the camera folder: blue, with 5 px red strips at its left and right. */
    private static File avatarPhoto() throws IOException {
        // devicePhoto gives the file's place in the camera folder; the picture is written there
        // below.
        File file = PublishTest.devicePhoto("IMG_0201.png");
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            // Columns 0 to 4 and 35 to 39 are red, leaving 30 blue columns in the middle, the
            // width of the later square crop.
            for (int y = 0; y < 30; y++) image.setRGB(x, y, x < 5 || x >= 35 ? 0xFF0000 : 0x0000FF);
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The signed-in user as the backend holds it. */
    private JSONObject me() throws IOException {
        // The login token goes in the Authorization header so the backend returns the signed-in
        // user.
        Request request = new Request.Builder().url(app.backend.baseUrl() + "api/v2/user")
                .header("Authorization", UserConfig.getLoginToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The user record is the response's "data" object.
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }
}
