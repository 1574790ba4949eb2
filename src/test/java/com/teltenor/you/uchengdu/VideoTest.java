/*
 * Robolectric tests of video play and share in Find, the video list, full-screen play, and the
 * video tabs of the user page, search results and district pages. GSYVideoManager is one shared
 * instance, so the tests read its listener, play tag and position to learn which player is active,
 * and read the players' private fields with ReflectionHelpers. Screens whose lifecycle matters are
 * built with Robolectric.buildActivity from the intent that MainActivity started; pausing or
 * stopping them then checks how play ends. Other screens are reached with AppHarness.follow. The
 * helpers at the end scroll lists and search view trees for text the way a user would look for it.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchResultActivity;
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity;
import com.teltenor.you.uchengdu.view.ui.activity.VideoFullScreenPlayActivity;
import com.teltenor.you.uchengdu.view.ui.activity.VideolistActivity;
import com.teltenor.you.uchengdu.view.ui.fragment.FindFragment;
import com.teltenor.you.uchengdu.view.ui.fragment.MyZoneVideoFrag;
import com.teltenor.you.uchengdu.view.ui.fragment.SearchVideoListFrag;
import com.teltenor.you.uchengdu.view.ui.fragment.district.DistrictVideoFrag;
import com.teltenor.you.uchengdu.widget.video.ListCoverVideo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMMin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Job 28: videos in Find, the video list, and full-screen play of a home post. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * A fresh harness per test; tearDown stops it after it has reset the shared video and share
     * state.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // The video manager outlives a single test, so the players are released to keep one test's
        // player from staying registered in the next.
        GSYVideoManager.releaseAllVideos();
        // Marks WeChat as not installed again and drops any recorded share, so the next test
        // starts with none left over.
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, false);
        UMShareAPI.takeTestShare();
        app.stop();
    }

    @Test
    public void findVideoPlaysAndMoreListsVideosThatPlayShareAndStopOnLeaving() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_find).performClick();
        // More than five items means the Find feed has loaded past its header rows.
        AppHarness.waitFor("the Find page", () -> findList(main) != null && findList(main).getAdapter().getItemCount() > 5);
        RecyclerView find = findList(main);
        // the music festival video has no cover image: sharing it from Find still goes out to WeChat
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        scrollTo(find, "东郊记忆音乐节现场").findViewById(R.id.list_video_share).performClick();
        // Runs posted work so the share sheet dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_share_wechat).performClick();
        assertTrue(((UMMin) UMShareAPI.takeTestShare().getMedia()).getPath().endsWith("&title=音乐节现场&img="));
        View inline = scrollTo(find, "航拍成都");
        ListCoverVideo inlinePlayer = inline.findViewById(R.id.find_video_player);
        // A tap on the inline player starts it: the manager's listener becomes that player and the
        // play tag names the Find adapter.
        inlinePlayer.performClick();
        assertSame(inlinePlayer, GSYVideoManager.instance().listener());
        assertEquals("FindPageAdapt", GSYVideoManager.instance().getPlayTag());
        assertTrue(ReflectionHelpers.<String>getField(inlinePlayer, "mOriginUrl").endsWith("seed/video-2.mp4"));

        // The more link sits in some row of the feed, so the helper scrolls position by position
        // until it is bound.
        View more = scrollToView(find, R.id.m_more);
        more.performClick();
        // Builds the list screen from the intent Find started, keeping its controller so the test
        // can pause it later.
        ActivityController<VideolistActivity> screen = Robolectric.buildActivity(VideolistActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideolistActivity videos = screen.get();
        RecyclerView list = videos.findViewById(R.id.rvList);
        // Two rows, with 航拍成都 first and the music festival video second.
        AppHarness.waitFor("the videos", () -> list.getChildCount() == 2
                && "航拍成都".equals(text(list.getChildAt(0), R.id.title_v)));
        assertEquals("东郊记忆音乐节现场", text(list.getChildAt(1), R.id.title_v));
        ListCoverVideo player = list.getChildAt(1).findViewById(R.id.find_video_player);
        assertTrue(ReflectionHelpers.<String>getField(player, "mOriginUrl").endsWith("seed/video-1.mp4"));

        // Starting the second row's player makes it the listener and records play position 1, its
        // row index; the Find inline player drops back to NORMAL, so only one player is active.
        player.performClick();
        assertSame(player, GSYVideoManager.instance().listener());
        assertEquals("VideoListAdapt", GSYVideoManager.instance().getPlayTag());
        assertEquals(1, GSYVideoManager.instance().getPlayPosition());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, inlinePlayer.getCurrentState());
        assertEquals(View.GONE, player.findViewById(R.id.list_video_cover).getVisibility());
        // a tap pauses, and the next plays on from where it paused
        ReflectionHelpers.setField(player, "mCurrentPosition", 5000L);
        player.performClick();
        // A pause brings the cover back over the video.
        assertEquals(View.VISIBLE, player.findViewById(R.id.list_video_cover).getVisibility());
        player.performClick();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(5000L, (long) ReflectionHelpers.getField(player, "mCurrentPosition"));

        // Shares from the list row, then idles so the sheet shows.
        player.findViewById(R.id.list_video_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bt_share_wechat).performClick();
        ShareAction share = UMShareAPI.takeTestShare();
        UMMin mini = (UMMin) share.getMedia();
        String url = ReflectionHelpers.getField(player, "mOriginUrl");
        // The mini program carries the video's own URL as its web fallback.
        assertEquals(url, mini.toUrl());
        assertEquals("pages/index/video?url=" + URLEncoder.encode(url, "UTF-8") + "&title=音乐节现场&img=", mini.getPath());

        // Pausing the list screen ends play: no listener is left, the player returns to NORMAL and
        // its cover shows again.
        screen.pause();
        assertNull(GSYVideoManager.instance().listener());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.list_video_cover).getVisibility());
    }

    @Test
    public void homePostWithVideoPlaysFullScreenUntilClosed() throws Exception {
        MainActivity main = app.startToMain();
        RecyclerView home = main.findViewById(R.id.homeRecy);
        AppHarness.waitFor("the home feed", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        // The text searched for is the post's content, not a video title.
        View post = scrollTo(home, "东郊记忆音乐节现场。");
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_video).getVisibility());
        post.findViewById(R.id.iv_video).performClick();
        // Keeps the full-screen screen's controller so pausing and destroying it can be checked.
        ActivityController<VideoFullScreenPlayActivity> screen = Robolectric.buildActivity(VideoFullScreenPlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        StandardGSYVideoPlayer player = screen.get().findViewById(R.id.video_player);
        assertTrue(ReflectionHelpers.<String>getField(player, "mOriginUrl").endsWith("seed/video-1.mp4"));
        // The full-screen player takes the post's text as its title and starts at once.
        assertEquals("东郊记忆音乐节现场。", ReflectionHelpers.getField(player, "mTitle"));
        assertSame(player, GSYVideoManager.instance().listener());
        assertTrue(GSYVideoManager.instance().isPlaying());

        screen.pause();
        // Unlike the list screen, pausing here only pauses; the player is released only on stop
        // and destroy.
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        screen.stop().destroy();
        assertNull(GSYVideoManager.instance().listener());
        assertFalse(GSYVideoManager.instance().isPlaying());
    }

    @Test
    public void userPageVideoTabListsOnlyThatUsersVideos() throws Exception {
        MainActivity main = app.startToMain();
        AppHarness.waitFor("the home talents", () -> AppHarness.visibleTexts(main).contains("阿宽爱成都"));
        tapText(main, "阿宽爱成都");
        UserPageActivity user = AppHarness.follow(main, UserPageActivity.class);
        AppHarness.waitFor("the user's tabs", () -> AppHarness.visibleTexts(user).contains("视频"));
        tapText(user, "视频");
        // The user's video tab holds only the one video, not all of the feed's videos.
        AppHarness.waitFor("the user's videos", () -> videoTitles(user, MyZoneVideoFrag.class).equals(List.of("东郊记忆音乐节现场")));
    }

    @Test
    public void searchVideoTabListsTheVideosThatMatch() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_find).performClick();
        AppHarness.waitFor("the Find page", () -> findList(main) != null && findList(main).getAdapter().getItemCount() > 5);
        // The search bar comes down once the page is scrolled.
        findList(main).scrollBy(0, 300);
        // Runs the scroll listeners so the search bar is shown before it is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ll_search).isShown());
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = AppHarness.follow(main, SearchActivity.class);
        EditText words = search.findViewById(R.id.et_content);
        words.setText("航拍");
        // An Enter key-up on the field submits the search and opens the results.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchResultActivity results = AppHarness.follow(search, SearchResultActivity.class);
        AppHarness.waitFor("the result tabs", () -> AppHarness.visibleTexts(results).contains("视频"));
        tapText(results, "视频");
        // Only the video matching the typed words is listed.
        AppHarness.waitFor("the matching videos", () -> videoTitles(results, SearchVideoListFrag.class).equals(List.of("航拍成都")));
    }

    @Test
    public void districtVideoTabListsTheDistrictsVideos() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_find).performClick();
        AppHarness.waitFor("the Find page", () -> findList(main) != null && findList(main).getAdapter().getItemCount() > 5);
        // Tapping inside the returned row keeps the search to that row, not to another view with
        // the same text.
        View district = scrollTo(findList(main), "成华区");
        tapText(district, "成华区");
        DistrictDetailActivity detail = AppHarness.follow(main, DistrictDetailActivity.class);
        AppHarness.waitFor("the district tabs", () -> AppHarness.visibleTexts(detail).contains("视频"));
        tapText(detail, "视频");
        AppHarness.waitFor("the district's videos", () -> videoTitles(detail, DistrictVideoFrag.class).equals(List.of("东郊记忆音乐节现场")));
    }

    /** The titles of the videos that the shown list of the given kind holds. */
    private static List<String> videoTitles(FragmentActivity activity, Class<? extends Fragment> kind) {
        // Gathers titles from every fragment of that kind whose view is created, in fragment
        // order; a fragment with no view yet adds nothing.
        List<String> titles = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment) && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.rvList);
                // Only attached rows are read, so the result is what is bound on screen, not the
                // whole adapter.
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = list.getChildAt(i).findViewById(R.id.title_v);
                    if (title != null) titles.add(title.getText().toString());
                }
            }
        }
        return titles;
    }

    /** Taps the shown text the way a finger does: the nearest view around it that takes clicks. */
    private static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        View target = find(root, text);
        assertTrue("no " + text, target != null);
        // Climbs to the first ancestor with a click listener, as a touch on a plain label reaches
        // the row that handles it.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Runs whatever the click posted, such as a started screen or a tab switch, before the
        // test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so text on a tab page that is not shown is not found.
        if (!view.isShown()) return null;
        // Depth-first in child order: the first matching shown TextView wins.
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

    /**
     * Returns null until FindFragment exists and has created its view.
     */
    private static RecyclerView findList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rvList);
            }
        }
        return null;
    }

    /** Scrolls the list, as the user does, until a row shows the text; returns that row. */
    private static View scrollTo(RecyclerView list, String text) {
        // Starts from the top so a row above the current scroll is not missed.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
            }
            if (!list.canScrollVertically(1)) break;
            // Scrolls half a screen at a time, so rows overlap between checks and none is skipped;
            // the loop ends when the list cannot scroll further down.
            list.scrollBy(0, list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the list until a row holds a view with the id; returns that view. */
    private static View scrollToView(RecyclerView list, int id) {
        // Steps through adapter positions one by one, so a view in any row is bound at some point
        // even if rows differ in height.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View found = list.getChildAt(i).findViewById(id);
                if (found != null) return found;
            }
        }
        throw new AssertionError("no row holds the view");
    }

    /**
     * Unlike find, this ignores visibility and matches any TextView under the row.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
