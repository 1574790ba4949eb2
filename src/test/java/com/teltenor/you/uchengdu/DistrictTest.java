/*
 * Checks the district list, the special list and the detail screen that both open, including its
 * tabs, the intro web page's address and the share step that ends in a WeChat report. serveImage
 * and call post straight to the backend before the app starts, so a picture exists at a seed
 * image's key. tabTitles, pageView and expectPage read the detail's ViewPager by index, and each
 * index matches the order of the asserted tab titles. clickable and scrollToId find the views to
 * click: the first searches down a view tree for a listener, and the second scrolls the Find list
 * until a section is bound. The share check counts WeChat-missing reports before and after the
 * click.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.weChatMissingReports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.DistrictListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SpecialListActivity;
import com.teltenor.you.uchengdu.view.ui.adapter.FrgPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.List;

/** Job 23: district and special zone lists and the zone detail with its tabs and mini-program share. */
@RunWith(RobolectricTestRunner.class)
public class DistrictTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void districtListOpensADistrictWithItsTabsAndSharesToWeChat() throws Exception {
        // Uploaded before the app starts, so the image is present when the district list loads.
        serveImage("seed/district-1.jpg");
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_find).performClick();
        // The More button sits in a section far down the Find list, so it has to be scrolled into
        // a bound row first.
        scrollToId(main, R.id.district_more).performClick();
        DistrictListActivity list = AppHarness.follow(main, DistrictListActivity.class);
        assertEquals(list.getString(R.string.dis_list_title), ((TextView) list.findViewById(R.id.tvPageTitle)).getText().toString());
        AppHarness.waitFor("the districts", () -> findText(list.findViewById(R.id.rvList), "青羊区") != null);
        View banner = list.findViewById(R.id.districtListBanner);
        assertTrue(banner.isShown());
        // The banner view itself may have no listener; clickable finds the first descendant that
        // has one.
        clickable(banner).performClick();
        // getNextStartedActivity takes the banner's intent off the queue without opening it. The
        // default 0 would show a missing ID extra.
        Intent fromBanner = shadowOf(list).getNextStartedActivity();
        assertEquals(DistrictDetailActivity.class.getName(), fromBanner.getComponent().getClassName());
        assertEquals(1, fromBanner.getIntExtra("ID", 0));

        View row = findText(list.findViewById(R.id.rvList), "青羊区");
        while (row.getParent() != list.findViewById(R.id.rvList)) row = (View) row.getParent();
        clickable(row.findViewById(R.id.banner_home)).performClick();
        DistrictDetailActivity detail = AppHarness.follow(list, DistrictDetailActivity.class);
        // The share button becoming visible marks the district as loaded.
        AppHarness.waitFor("the district", () -> detail.findViewById(R.id.rl_share).isShown());
        // tabTitles also asserts that the tab strip shows exactly the adapter's titles, in the
        // same order.
        assertEquals(List.of("简介", "图文", "视频", "路线", "目的地", "动态"), tabTitles(detail));
        WebView intro = pageView(detail, 0).findViewById(R.id.webView);
        // The address carries the object id 1 and the type district; the special test expects the
        // same address with type special.
        assertEquals(Api.BASE_WEB_URL + "web/district/index.html#/?obj_id=1&obj_type=district&isTest=0",
                shadowOf(intro).getLastLoadedUrl());
        // Indexes 1 to 5 match the titles listed above, so index 1 is 图文 and index 5 is 动态.
        expectPage(detail, 1, "宽窄巷子一日游攻略");
        expectPage(detail, 2, "航拍成都");
        expectPage(detail, 3, "老成都一日慢游");
        expectPage(detail, 4, "人民公园");
        expectPage(detail, 5, "人民公园喝茶遛弯。");
        clickText(detail.findViewById(R.id.tab), "路线");
        // In the six titles above, 路线 is at index 3.
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vp)).getCurrentItem());

        // Taken before the click, so only a report caused by this share makes the count grow.
        long reports = weChatMissingReports();
        detail.findViewById(R.id.rl_share).performClick();
        // The latest popup is the loading indicator; it must close once WeChat's missing report
        // arrives.
        PopupWindow loading = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        AppHarness.waitFor("WeChat's report", () -> weChatMissingReports() > reports);
        assertFalse(loading.isShowing());
    }

    @Test
    public void specialListOpensASpecialWithItsOwnItems() throws Exception {
        MainActivity main = app.startToMain();
        AppHarness.waitFor("the home specials", () -> main.findViewById(R.id.recycler_special) != null);
        View section = main.findViewById(R.id.recycler_special);
        while (section.findViewById(R.id.tvMore) == null) section = (View) section.getParent();
        section.findViewById(R.id.tvMore).performClick();
        SpecialListActivity list = AppHarness.follow(main, SpecialListActivity.class);
        assertEquals(list.getString(R.string.spec_list_title), ((TextView) list.findViewById(R.id.tvPageTitle)).getText().toString());
        AppHarness.waitFor("the specials", () -> findText(list.findViewById(R.id.rvList), "成都美食季") != null);
        View row = findText(list.findViewById(R.id.rvList), "春日赏花季");
        while (row.getId() != R.id.ll_detail) row = (View) row.getParent();
        row.performClick();

        DistrictDetailActivity detail = AppHarness.follow(list, DistrictDetailActivity.class);
        AppHarness.waitFor("the special", () -> detail.findViewById(R.id.rl_share).isShown());
        // A special has seven tabs, adding 地图 and 活动 to the district's set minus 视频.
        assertEquals(List.of("简介", "图文", "路线", "地图", "目的地", "活动", "动态"), tabTitles(detail));
        assertEquals(Api.BASE_WEB_URL + "web/district/index.html#/?obj_id=1&obj_type=special&isTest=0",
                shadowOf((WebView) pageView(detail, 0).findViewById(R.id.webView)).getLastLoadedUrl());
        expectPage(detail, 1, "春日赏花去龙泉驿");
        expectPage(detail, 2, "骑行桃花故里");
        expectPage(detail, 3, "龙泉驿地图");
        expectPage(detail, 4, "人民公园");
        expectPage(detail, 5, "最美骑行路线征集");
        // The last tab at index 6 is 动态, and the text it awaits includes the hashtag.
        expectPage(detail, 6, "骑行到桃花故里，花开正好。#晒出你的成都#");
    }

    @Test
    public void districtWithoutArticlesOrMapsShowsOnlyItsOtherTabs() throws Exception {
        MainActivity main = app.startToMain();
        main.findViewById(R.id.ll_find).performClick();
        View section = scrollToId(main, R.id.recycler_dis);
        AppHarness.waitFor("成华区", () -> findText(section, "成华区") != null);
        View row = findText(section, "成华区");
        while (row.getId() != R.id.todetail) row = (View) row.getParent();
        row.performClick();

        DistrictDetailActivity detail = AppHarness.follow(main, DistrictDetailActivity.class);
        AppHarness.waitFor("the district", () -> detail.findViewById(R.id.rl_share).isShown());
        // Without articles or maps, 图文 and 地图 are absent and every later tab moves up an index.
        assertEquals(List.of("简介", "视频", "路线", "目的地", "活动", "动态"), tabTitles(detail));
        expectPage(detail, 1, "东郊记忆音乐节现场");
        expectPage(detail, 2, "东郊半日游");
        expectPage(detail, 3, "东郊记忆");
        expectPage(detail, 4, "东郊记忆音乐节");
        expectPage(detail, 5, "东郊记忆音乐节现场。");
    }

    /**
     * Collects the pager adapter's page titles in index order and checks that the visible tab
     * strip shows the same list.
     */
    private static List<String> tabTitles(DistrictDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.vp);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        assertEquals(titles, AppHarness.visibleTexts(detail.findViewById(R.id.tab)));
        return titles;
    }

    /**
     * Returns null while the fragment has no view yet, which is why expectPage tests for null
     * before searching.
     */
    private static View pageView(DistrictDetailActivity detail, int index) {
        ViewPager pager = detail.findViewById(R.id.vp);
        Fragment page = ((FrgPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView();
    }

    /** Waits until the tab page at the index lists the text. */
    private static void expectPage(DistrictDetailActivity detail, int index, String text) {
        // The page view is fetched again on each poll, since the fragment's view may appear only
        // after the page is created.
        AppHarness.waitFor("page " + index + " showing " + text,
                () -> pageView(detail, index) != null && findText(pageView(detail, index), text) != null);
    }

    /**
     * Depth-first search in child order: returns the view itself if it has a click listener, else
     * the first such descendant, or null when none has one.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the view with the id once a row holding it is bound in the Find list.
     */
    private static View scrollToId(MainActivity main, int id) {
        AppHarness.waitFor("the Find list", () -> main.findViewById(R.id.rvList) != null);
        RecyclerView list = main.findViewById(R.id.rvList);
        AppHarness.waitFor("the section", () -> {
            // Every retry starts again from the top, so a section scrolled past on an earlier try
            // is found again.
            list.scrollToPosition(0);
            // At most 50 steps of half a screen per try, about 25 screen heights, before waitFor
            // polls again.
            for (int i = 0; main.findViewById(id) == null && i < 50; i++) {
                list.scrollBy(0, list.getHeight() / 2);
                // Idling the main looper runs the layout pass that binds the newly scrolled rows
                // before the id is looked up.
                shadowOf(Looper.getMainLooper()).idle();
            }
            return main.findViewById(id) != null;
        });
        return main.findViewById(id);
    }

    /**
     * Puts a picture at a seed image's address (the seed's pictures are not served): through the
     * backend's own upload, signed in as a seed user.
     */
    private void serveImage(String key) throws IOException {
        // Logs in as a seed user with a form-encoded body, which is call's default content type,
        // and keeps the access token.
        String login = call("api/v2/auth/login", null, "login=13800000002&password=123456".getBytes(StandardCharsets.UTF_8), null)
                .getJSONObject("data").getString("access_token");
        // The upload token is requested with an empty body, authorised by the raw access token.
        String upload = call("api/v2/qiniu/token", login, new byte[0], null).getJSONObject("data").getString("token");
        // A 40 by 30 RGB image with nothing drawn on it, so every pixel is black; it is encoded as
        // PNG.
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String boundary = "picture";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Three parts: the upload token, the key that names the stored object, and the PNG file.
        // Each part opens with two dashes and the boundary, and the body ends with the closing
        // boundary.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + upload + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(png.toByteArray());
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The boundary in this header has to match the one written into the body; no Authorization
        // header is sent, since the form's token authorises the upload.
        call("qiniu/upload", null, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Always a POST with the raw token as Authorization when one is given. An error status makes
     * getInputStream throw, so any failed call ends the test with an IOException; otherwise the
     * UTF-8 answer is parsed as a JSON object.
     */
    private JSONObject call(String path, String token, byte[] body, String type) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(app.backend.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (token != null) http.setRequestProperty("Authorization", token);
        http.setRequestProperty("Content-Type", type != null ? type : "application/x-www-form-urlencoded");
        http.getOutputStream().write(body);
        try (InputStream in = http.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

}
