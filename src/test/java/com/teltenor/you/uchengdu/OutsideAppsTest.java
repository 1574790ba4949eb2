package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.WebviewFrag;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 29 and 30: navigating to a place in a map app, and purchase links and WeChat mini programs.
 * The places come from the Home tab's 打卡地 cards; a detail page's H5 calls the app through its
 * JS bridge, whose messages reach the page's WebViewClient as yy://message/ addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideAppsTest {
    /**
     * Package names the app looks for when it picks a map app; install adds them to the fake
     * device.
     */
    private static final String AMAP = "com.autonavi.minimap";
    private static final String BAIDU = "com.baidu.BaiduMap";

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
    public void navigatingToAPlaceOpensAmapWhenItIsThere() throws Exception {
        install(AMAP);
        // With both map apps present, Amap must win.
        install(BAIDU);
        PoiDetailActivity place = openPlace(app.startToMain(), "宽窄巷子");
        // The data is the JSON text the H5 sends; pageSends wraps it as a string inside the bridge
        // message.
        pageSends(place, "navigat", "{\"lat\":30.6698,\"lon\":104.0558,\"address\":\"成都市青羊区长顺上街127号\"}");
        Intent nav = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        Uri uri = nav.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("route", uri.getHost());
        // Amap is given the coordinates exactly as the page sent them, with no conversion.
        assertEquals("30.6698", uri.getQueryParameter("dlat"));
        assertEquals("104.0558", uri.getQueryParameter("dlon"));
        assertEquals(place.getString(R.string.app_name), uri.getQueryParameter("sourceApplication"));
    }

    @Test
    public void withoutAmapBaiduGetsTheConvertedPointAndWithNeitherTheUserIsTold() throws Exception {
        install(BAIDU);
        PoiDetailActivity place = openPlace(app.startToMain(), "宽窄巷子");
        pageSends(place, "navigat", "{\"lat\":30.6698,\"lon\":104.0558}");
        Uri uri = shadowOf(place).getNextStartedActivity().getData();
        assertEquals("baidumap", uri.getScheme());
        // The destination looks like latlng:LAT,LNG|…; the part before the first | is taken, the
        // prefix is cut and the rest is split at the comma.
        String[] point = uri.getQueryParameter("destination").split("\\|")[0].substring("latlng:".length()).split(",");
        // GCJ-02 to BD-09, with x_pi = pi * 3000 / 180; 1e-5 degree is about a metre.
        double xPi = Math.PI * 3000.0 / 180.0, x = 104.0558, y = 30.6698;
        // For this point the added terms are about 2e-5 in size, so the expected result is close
        // to 30.6698 + 0.006 ≈ 30.676 and 104.0558 + 0.0065 ≈ 104.062.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        // Index 0 is latitude, so this also checks that the app kept lat,lng order.
        assertEquals(z * Math.sin(theta) + 0.006, Double.parseDouble(point[0]), 1e-5);
        assertEquals(z * Math.cos(theta) + 0.0065, Double.parseDouble(point[1]), 1e-5);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), uri.getQueryParameter("src"));

        // With neither map app installed, the same message must start nothing and show a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(BAIDU);
        pageSends(place, "navigat", "{\"lat\":30.6698,\"lon\":104.0558}");
        assertNull(shadowOf(place).getNextStartedActivity());
        assertEquals("请安装导航软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdForAPurchaseLinkOpensTheLinkAboveTheMainPage() throws Exception {
        // The link has spaces around it, and the assertion below shows that the app trims them
        // before opening it.
        app.backend.setStartBanners("[{\"type\":2,\"obj_type\":8,\"obj_id\":\" https://shop.example/goods/12 \","
                + "\"url\":\"{cdn}seed/ad-3.jpg\",\"versionId\":0,\"path\":\"\",\"isadv\":1}]");
        Activity ad = tapTheStartAd();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/goods/12", link.getDataString());
        // The ad screen also starts MainActivity, so the link opens above the main page.
        AppHarness.follow(ad, MainActivity.class);
    }

    @Test
    public void miniProgramAdsOpenOnlyTheMainPageWhenWeChatIsMissing() throws Exception {
        // A precondition: the WeChat API reports the app missing here, which the test's
        // expectations depend on.
        assertFalse(WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WECHAT_APP_ID").isWXAppInstalled());
        // Type 11 is a mini-program ad with a path inside the program.
        app.backend.setStartBanners("[{\"type\":2,\"obj_type\":11,\"obj_id\":\"gh_0a1b2c3d4e5f\","
                + "\"url\":\"{cdn}seed/ad-3.jpg\",\"versionId\":0,\"path\":\"pages/goods/detail?id=12\",\"isadv\":1}]");
        Activity ad = tapTheStartAd();
        AppHarness.follow(ad, MainActivity.class);
        // The ad screen closes after handing over to the main page.
        assertTrue(ad.isFinishing());
        // Empties any intents left from the first ad, so the check below sees only the second
        // ad's.
        clearStarted(ad);

        // A link ad (type 8) whose URL points at a mini program, which must still reach
        // MainActivity.
        app.backend.setStartBanners("[{\"type\":2,\"obj_type\":8,\"obj_id\":\"https://mp.example/wxmini?appid=gh_0a1b2c3d4e5f"
                + "&path=pages/goods/detail\",\"url\":\"{cdn}seed/ad-3.jpg\",\"versionId\":0,\"path\":\"\",\"isadv\":1}]");
        Activity again = tapTheStartAd();
        AppHarness.follow(again, MainActivity.class);
    }

    @Test
    public void aPageBuysThroughALinkOrAMiniProgramAndRejectsNeither() throws Exception {
        PoiDetailActivity place = openPlace(app.startToMain(), "太古里");
        pageSends(place, "toBuy", "{\"type\":\"url\",\"url\":\"shop.example/goods/12\"}");
        Intent link = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A link without a scheme is opened as http.
        assertEquals("http://shop.example/goods/12", link.getDataString());

        pageSends(place, "toBuy", "{\"type\":\"mini\",\"appid\":\"gh_0a1b2c3d4e5f\",\"url\":\"pages/goods/detail\"}");
        // A mini-program buy starts no activity, since WeChat is missing.
        assertNull(shadowOf(place).getNextStartedActivity());

        pageSends(place, "toBuy", "{\"type\":\"url\"}");
        assertNull(shadowOf(place).getNextStartedActivity());
        // A url buy without its url starts nothing and only shows an error toast.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    /** The device has this app installed. */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A PackageInfo with only its name set is enough for the shadow package manager to report
        // the app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the Home tab's 打卡地 card with this name and opens its detail page. */
    private static PoiDetailActivity openPlace(MainActivity main, String name) {
        // findText only matches shown views, so this waits until the card is on screen.
        AppHarness.waitFor("the 打卡地 cards", () -> findText(main.getWindow().getDecorView(), name) != null);
        clearStarted(main);
        View card = findText(main.getWindow().getDecorView(), name);
        while (card.getId() != R.id.rl_detail) card = (View) card.getParent();
        card.performClick();
        return AppHarness.follow(main, PoiDetailActivity.class);
    }

    /** What the page's H5 does: a bridge message to a handler, sent as a yy://message/ address. */
    private static void pageSends(PoiDetailActivity page, String handler, String data) {
        // The detail page hosts its WebView in a WebviewFrag inside R.id.container.
        WebviewFrag frag = (WebviewFrag) page.getSupportFragmentManager().findFragmentById(R.id.container);
        WebView web = frag.getWebView();
        assertNotNull(web);
        // data is encoded as a JSON string, so the handler receives text, not a nested object.
        String message = "{\"handlerName\":\"" + handler + "\",\"data\":" + com.alibaba.fastjson.JSON.toJSONString(data) + "}";
        // The client must return true, meaning it took the bridge address instead of loading it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(message)));
        // The condition holds at once, so this waits no longer than one check by
        // AppHarness.waitFor.
        AppHarness.waitFor("the page's call", () -> true);
    }

    private static Activity tapTheStartAd() throws ClassNotFoundException {
        Activity ad = AppHarness.launch();
        // The ad image is hidden until the start ad has loaded.
        AppHarness.waitFor("the start ad", () -> ad.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        ad.findViewById(R.id.iv_ad).performClick();
        return ad;
    }

    private static void clearStarted(Activity activity) {
        // getNextStartedActivity removes one intent on each call, so the loop drains the queue.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what was opened before
        }
    }

    private static View findText(View view, String text) {
        // The match must be the whole text, and the view must be shown. The search is depth-first
        // in child order, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
