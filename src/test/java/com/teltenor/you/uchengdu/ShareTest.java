/*
 * Robolectric tests of sharing, from a route detail's share sheet and from the share-app screen.
 * They use test hooks on UMShareAPI: setTestInstalled marks a platform's app as present, and
 * takeTestShare hands back the captured ShareAction, which the report test expects to be null when
 * nothing was shared. Those hooks are static and outlive the harness, so tearDown resets them.
 * Screens are reached by tapping shown text, walking up to the nearest parent that takes clicks.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.view.ui.activity.AboutActivity;
import com.teltenor.you.uchengdu.view.ui.activity.FeedbackActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SettingActivity;
import com.teltenor.you.uchengdu.view.ui.activity.ShareAppActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 27: the share sheet of a detail page (WeChat, Moments, Weibo, report) and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // The installed flag is reset and any captured share is drained, so the next test starts
        // with no share pending.
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, false);
        UMShareAPI.takeTestShare();
        app.stop();
    }

    @Test
    public void routeSharesToWechatAsMiniProgramAndElsewhereAsLink() throws Exception {
        MainActivity main = app.startToMain();
        RouteDetailActivity route = openRoute(main);
        AppHarness.waitFor("the route", () -> route.findViewById(R.id.ivShare).isShown());
        // This route's id is 4, so its web link is the route detail URL plus "4".
        String link = Api.ROUTE_DETAIL_URL + "4";

        // With WeChat marked installed, its button shares a UMMin. The card's fallback URL is the
        // web link, its path carries routeid=4, and its title and description come from the route.
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        Dialog sheet = openSheet(route);
        sheet.findViewById(R.id.bt_share_wechat).performClick();
        ShareAction share = UMShareAPI.takeTestShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        UMMin mini = (UMMin) share.getMedia();
        assertEquals(link, mini.toUrl());
        assertEquals("/pages/index/route?routeid=4", mini.getPath());
        assertEquals("东郊半日游", mini.getTitle());
        assertEquals("老厂房里听音乐。", mini.getDescription());
        // Two seconds of idling let the sheet close after sharing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sheet.isShowing());

        // Moments and Weibo get the web page; Weibo's app is not installed here.
        openSheet(route).findViewById(R.id.bt_share_wechat_cycle).performClick();
        // Moments gets a UMWeb whose URL is the same web link.
        share = UMShareAPI.takeTestShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals(link, ((UMWeb) share.getMedia()).toUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openSheet(route).findViewById(R.id.bt_share_sina).performClick();
        share = UMShareAPI.takeTestShare();
        // A share action is still captured for Weibo, with a UMWeb carrying the same link.
        assertEquals(SHARE_MEDIA.SINA, share.getPlatform());
        assertEquals(link, ((UMWeb) share.getMedia()).toUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void reportInTheShareSheetOpensFeedbackWithoutSharing() throws Exception {
        MainActivity main = app.startToMain();
        RouteDetailActivity route = openRoute(main);
        AppHarness.waitFor("the route", () -> route.findViewById(R.id.ivShare).isShown());

        Dialog sheet = openSheet(route);
        sheet.findViewById(R.id.bt_report).performClick();
        AppHarness.follow(route, FeedbackActivity.class);
        assertNull(UMShareAPI.takeTestShare());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aboutSharesTheAppImage() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_mine).performClick();
        AppHarness.waitFor("the My tab", () -> main.findViewById(R.id.iv_setting1) != null && main.findViewById(R.id.iv_setting1).isShown());
        main.findViewById(R.id.iv_setting1).performClick();
        SettingActivity settings = AppHarness.follow(main, SettingActivity.class);
        settings.findViewById(R.id.tv_about).performClick();
        AboutActivity about = AppHarness.follow(settings, AboutActivity.class);
        // The share row on the about screen is found by its label, so tapText climbs to the
        // clickable row around it.
        tapText(about, "分享给好友");
        ShareAppActivity shareApp = AppHarness.follow(about, ShareAppActivity.class);

        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        shareApp.findViewById(R.id.lg_wechat).performClick();
        ShareAction share = UMShareAPI.takeTestShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        // The app image is shared as a UMImage built from a Bitmap.
        assertTrue(((UMImage) share.getMedia()).getSource() instanceof Bitmap);
        // QQ is never marked installed, yet its button still produces a QQ share action.
        shareApp.findViewById(R.id.lg_qq).performClick();
        assertEquals(SHARE_MEDIA.QQ, UMShareAPI.takeTestShare().getPlatform());
    }

    /** Picks the route 东郊半日游 among the home routes and opens it through the map image. */
    private static RouteDetailActivity openRoute(MainActivity main) {
        // Waits for the route title on the home screen, taps it, then taps the map image, which
        // must start RouteDetailActivity.
        AppHarness.waitFor("the home routes", () -> AppHarness.visibleTexts(main).contains("东郊半日游"));
        tapText(main, "东郊半日游");
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.iv_map_view).performClick();
        return AppHarness.follow(main, RouteDetailActivity.class);
    }

    /** Taps the share icon and returns the share sheet that opens. */
    private static Dialog openSheet(Activity activity) {
        activity.findViewById(R.id.ivShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is taken as the most recently shown dialog, and it must be showing with the
        // WeChat button visible.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.bt_share_wechat).isShown());
        return sheet;
    }

    /** Taps the shown text the way a finger does: the nearest view around it that takes clicks. */
    private static void tapText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, found != null);
        // Climbs the parents until one has a click listener, since the text view itself usually
        // does not take the tap.
        View target = found;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static View find(View view, String text) {
        // A depth-first search that skips hidden views and their children, returning the first
        // TextView whose text matches exactly, or null.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
