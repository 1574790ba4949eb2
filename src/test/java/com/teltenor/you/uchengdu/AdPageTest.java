/*
 * Each test builds a fresh AppHarness, whose backend answers the app's start-banner request with
 * whatever the test sets. It then launches the launcher activity and reads Robolectric's record of
 * started activities to check which screen opens next and when. The harness is stopped after each
 * test, so no activity or server outlives it.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.widget.video.AdPageVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The start ad page: image ad with its countdown, a tap on the ad, no ad, and the cached video ad. */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, ending the activities the harness started and then the
        // backend.
        app.stop();
    }

    @Test
    public void imageAdCountsDownAsAnAdForThreeSecondsAndThenOpensTheMainPage() throws Exception {
        // The countdown runs on RxJava's schedulers: a test clock stands in for them, stepped by hand.
        TestScheduler clock = new TestScheduler();
        // Computation and io work both go to the one clock, so each timed step of the countdown
        // waits for it, whichever scheduler it uses.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        Activity ad;
        try {
            ad = AppHarness.launch();
            TextView jump = ad.findViewById(R.id.tv_jump);
            AppHarness.waitFor("the image ad", () -> ad.findViewById(R.id.rl_top_parent).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_ad).getVisibility());
            // Each turn covers one second of the countdown, 999 ms plus 1 ms, so three turns make
            // the full three seconds.
            for (String label : List.of("跳过广告 3", "跳过广告 2", "跳过广告 1")) {
                // Runs whatever is due at the current clock time; the looper idle then applies the
                // label update it posted.
                clock.triggerActions();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(label, jump.getText().toString());
                // 999 ms is one short of the next tick, so the label must not change yet and the
                // main page must not have started.
                clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(label, jump.getText().toString());
                assertNull("the main page opened early", shadowOf(ad).peekNextStartedActivity());
                // The last millisecond makes the next tick due, and TestScheduler runs it as time
                // advances. After the third label, this step ends the countdown.
                clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
            }
            // Lets the main thread handle what the final tick posted, which starts the main page.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the real schedulers even if an assertion fails, so later tests are not left
            // on the stepped clock.
            RxJavaPlugins.reset();
        }
        AppHarness.follow(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void skippingTheAdOnALaterStartOpensTheMainPageOnce() throws Exception {
        MainActivity first = app.startToMain();
        // getNextStartedActivity removes each intent it returns, so the empty loop drains the
        // first start's queue and later checks see only new starts.
        while (shadowOf(first).getNextStartedActivity() != null) {
            // what the first start opened
        }
        Activity ad = AppHarness.launch();
        AppHarness.waitFor("the start ad", () -> ad.findViewById(R.id.rl_top_parent).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.tv_jump).performClick();
        AppHarness.follow(ad, MainActivity.class);
        // Waits 4 s of real time, longer than the 3 s countdown, so a countdown that kept running
        // after the skip would have started another main page by then.
        long end = System.currentTimeMillis() + 4000;
        AppHarness.waitFor("the countdown's time", () -> System.currentTimeMillis() > end);
        // Any further start of the main page after the one followed above fails the test.
        for (Intent started; (started = shadowOf(ad).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), new Intent(ad, MainActivity.class).filterEquals(started));
        }
    }

    @Test
    public void tappingAPlainImageAdOpensTheMainPageAndThenItsTarget() throws Exception {
        // An image banner (type 2) with isadv 0 and obj_id 1; the test expects the shorter skip
        // label for it, not the ad's label.
        app.backend.setStartBanners("[{\"type\":2,\"obj_type\":5,\"obj_id\":\"1\",\"url\":\"{cdn}seed/ad-2.jpg\","
                + "\"versionId\":0,\"path\":\"\",\"isadv\":0}]");
        Activity ad = AppHarness.launch();
        TextView jump = ad.findViewById(R.id.tv_jump);
        AppHarness.waitFor("the skip label", () -> jump.getText().toString().equals("跳过 3"));
        ad.findViewById(R.id.iv_ad).performClick();
        // Started activities come back last first: the target sits above the main page.
        Intent target = shadowOf(ad).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), target.getComponent().getClassName());
        // The obj_id string "1" arrives as the int extra ID of 1.
        assertEquals(1, target.getIntExtra("ID", 0));
        AppHarness.follow(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withNoAdOrAFailedRequestTheMainPageOpensAtOnce() throws Exception {
        // An empty banner list means no ad: the image stays gone, and the page finishes as it
        // starts the main page.
        app.backend.setStartBanners("[]");
        Activity ad = AppHarness.launch();
        AppHarness.waitFor("the main page", () -> shadowOf(ad).peekNextStartedActivity() != null);
        assertEquals(View.GONE, ad.findViewById(R.id.iv_ad).getVisibility());
        assertTrue(ad.isFinishing());
        // The main page starts its consent screen at once; taken here, so the next start is the offline page's.
        shadowOf(AppHarness.follow(ad, MainActivity.class)).getNextStartedActivity();

        // No backend listens on loopback port 1, so the banner request fails; the top area then
        // stays invisible and the main page still opens.
        Api.BEASE_URL = "http://127.0.0.1:1/api/v2/";
        Activity offline = AppHarness.launch();
        AppHarness.waitFor("the main page", () -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.rl_top_parent).getVisibility());
        AppHarness.follow(offline, MainActivity.class);
    }

    @Test
    public void aVideoAdIsFetchedOnOneStartAndPlayedOnTheNext() throws Exception {
        // The bytes need not be a playable video; the test only checks that the download matches
        // them byte for byte.
        byte[] video = "not really an mp4".getBytes(StandardCharsets.UTF_8);
        app.backend.putFile("ads/spring.mp4", "video/mp4", video);
        app.backend.setStartBanners("[{\"type\":1,\"obj_type\":5,\"obj_id\":\"1\",\"url\":\"{cdn}ads/spring.mp4\","
                + "\"thumb\":\"{cdn}seed/ad-1.jpg\",\"versionId\":0,\"path\":\"\",\"isadv\":1}]");
        // Where the app keeps the downloaded ad video; it must not exist before the first start.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.mp4");
        assertFalse(cached.exists());

        // First start: nothing cached yet, so no video plays; the main page downloads it.
        MainActivity main = app.startToMain();
        // Waiting for the exact length, not just for the file to exist, keeps the check from
        // reading a file that is still being written.
        AppHarness.waitFor("the video download", () -> cached.exists() && cached.length() == video.length);
        assertTrue(java.util.Arrays.equals(video, Files.readAllBytes(cached.toPath())));

        // Drains what the first start opened, so the follow below sees the new ad page's start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the consent screen and others started so far
        }
        // Next start: the cached file plays (the video instead of the image) until it ends.
        Activity ad = AppHarness.launch();
        AdPageVideoPlayer player = ad.findViewById(R.id.video_id);
        AppHarness.waitFor("the video ad", () -> player.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ad.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertNull(shadowOf(ad).peekNextStartedActivity());
        // Calls the player's end-of-video handler directly; only after it may the main page be
        // started.
        player.onAutoCompletion();
        AppHarness.follow(ad, MainActivity.class);
    }
}
