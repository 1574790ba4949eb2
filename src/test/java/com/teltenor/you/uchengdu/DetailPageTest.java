package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.clickText;
import static com.teltenor.you.uchengdu.AppHarness.findText;
import static com.teltenor.you.uchengdu.AppHarness.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.config.Constant;
import com.teltenor.you.uchengdu.config.UserConfig;
import com.teltenor.you.uchengdu.jsbridge.BridgeWebView;
import com.teltenor.you.uchengdu.net.Api;
import com.teltenor.you.uchengdu.view.ui.activity.ArticleListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.CashActivity;
import com.teltenor.you.uchengdu.view.ui.activity.HomeChengFansList;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MapDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.Publishactivity;
import com.teltenor.you.uchengdu.view.ui.activity.ReleationGoingListActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RouteDetailActivity;
import com.teltenor.you.uchengdu.view.ui.activity.RoutePub1;
import com.teltenor.you.uchengdu.view.ui.activity.SearchActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SearchResultActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity;
import com.teltenor.you.uchengdu.view.ui.activity.UserPageActivity;
import com.teltenor.you.uchengdu.view.ui.web.ActicleDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.ActivityDetailAct;
import com.teltenor.you.uchengdu.view.ui.web.CommonWebFrag;
import com.teltenor.you.uchengdu.view.ui.web.PoiDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.UChengduDetailActivity;
import com.teltenor.you.uchengdu.view.ui.web.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 22: the detail pages (web page plus native collect and share bar) and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {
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
    public void placeDetailLoadsItsPageAndCollectsAndShares() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000003");
        main.findViewById(R.id.ll_rec).performClick();
        PoiDetailActivity poi = openFromHome(main, "太古里", R.id.rl_detail, PoiDetailActivity.class);
        BridgeWebView web = webOf(poi);
        // The place id 3 and versionId=1 are appended to the base detail URL.
        assertEquals(Api.POI_DETAIL_URL + "3&versionId=1", web.getUrl());
        // The login token is sent as an Authorization header with the page load.
        assertEquals(UserConfig.getLoginToken(), shadowOf((WebView) web.getView()).getLastAdditionalHttpHeaders().get("Authorization"));

        ImageView collect = poi.findViewById(R.id.iv_collect);
        // The collect icon gets its click listener only once the place info has arrived, so
        // waiting for the listener waits for that answer.
        AppHarness.waitFor("the place info", collect::hasOnClickListeners);
        assertEquals(R.drawable.ic_route_like_false, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        AppHarness.waitFor("the collect answer",
                () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_route_like_true);
        // The backend now holds the collect under the place's id.
        assertEquals(3, collections("pois").getJSONObject(0).getJSONObject("collectible").getIntValue("poiId"));

        tapShare(poi);
        backStepsThroughThePageThenCloses(poi);
    }

    @Test
    public void activityAndPostDetailsShowTheirPagesWithShareOnly() throws Exception {
        MainActivity main = app.startToMain();
        ActivityDetailAct act = openFromHome(main, "东郊记忆音乐节", R.id.ll_detail, ActivityDetailAct.class);
        assertEquals(Api.ACTIVITY_DETAIL + "1", webOf(act).getUrl());
        // Activity details hide the collect icon once their info arrives, leaving share only.
        AppHarness.waitFor("the activity info", () -> act.findViewById(R.id.iv_collect).getVisibility() == View.GONE);
        // The page's setLeftTitle handler writes the title bar text.
        send(act, "setLeftTitle", "东郊记忆音乐节");
        assertEquals("东郊记忆音乐节", ((TextView) act.findViewById(R.id.tvActTitle)).getText().toString());
        tapShare(act);
        backStepsThroughThePageThenCloses(act);

        View post = scrollTo(main.findViewById(R.id.homeRecy), "人民公园喝茶遛弯。");
        while (post.getId() != R.id.ll_detail) post = (View) post.getParent();
        post.performClick();
        UChengduDetailActivity detail = AppHarness.follow(main, UChengduDetailActivity.class);
        assertEquals(Api.UCHENGDU_DETAIL_URL + "4", webOf(detail).getUrl());
        AppHarness.waitFor("the post info", () -> detail.findViewById(R.id.iv_collect).getVisibility() == View.GONE);
        tapShare(detail);
        backStepsThroughThePageThenCloses(detail);
    }

    @Test
    public void ownPostInReviewOffersNoShare() throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, "13800000001");
        View tabs = main.findViewById(R.id.xTablayout);
        AppHarness.waitFor("the My tabs", () -> findText(tabs, "动态") != null);
        clickText(tabs, "动态");
        // My posts are a tab page inside vp_mine and load only after the tab is picked.
        AppHarness.waitFor("my posts", () -> findText(main.findViewById(R.id.vp_mine), "太古里的夜晚。") != null);
        View post = findText(main.findViewById(R.id.vp_mine), "太古里的夜晚。");
        while (post.getId() != R.id.ll_detail) post = (View) post.getParent();
        post.performClick();
        UChengduDetailActivity detail = AppHarness.follow(main, UChengduDetailActivity.class);
        assertEquals(Api.UCHENGDU_DETAIL_URL + "6", webOf(detail).getUrl());
        AppHarness.waitFor("the post info", () -> detail.findViewById(R.id.iv_collect).getVisibility() == View.GONE);
        // The author's own post that is still in review keeps its share icon invisible.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ivShare).getVisibility());
    }

    @Test
    public void guestCollectOnAnArticleGoesToLoginThenCollectsAfterSignIn() throws Exception {
        MainActivity main = app.startToMain();
        SearchResultActivity result = searchArticles(main, "宽窄巷子");
        AppHarness.waitFor("the article", () -> findText(result.findViewById(R.id.viewPager), "宽窄巷子一日游攻略") != null);
        tapRow(result.findViewById(R.id.viewPager), "宽窄巷子一日游攻略", R.id.ll_detail);
        ActicleDetailActivity article = AppHarness.follow(result, ActicleDetailActivity.class);
        assertEquals(Api.ARTICLE_DETAIL_URL + "1&versionId=1", webOf(article).getUrl());
        ImageView collect = article.findViewById(R.id.iv_collect);
        AppHarness.waitFor("the article info", collect::hasOnClickListeners);

        // As a guest, the first tap opens the login screen instead of collecting.
        collect.performClick();
        signIn(AppHarness.follow(article, LoginActivity.class), "13800000003");
        // The tap made as a guest collected nothing; only a tap after sign-in does.
        assertEquals(R.drawable.ic_route_like_false, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        AppHarness.waitFor("the collect answer",
                () -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.ic_route_like_true);
        assertEquals("宽窄巷子一日游攻略", collections("material").getJSONObject(0).getJSONObject("collectible").getString("title"));
        backStepsThroughThePageThenCloses(article);
    }

    @Test
    public void outsideLinkOpensTheBrowserSchemeInTheWebScreen() throws Exception {
        MainActivity main = app.startToMain();
        SearchResultActivity result = searchArticles(main, "小吃");
        AppHarness.waitFor("the link", () -> findText(result.findViewById(R.id.viewPager), "成都小吃在线地图") != null);
        tapRow(result.findViewById(R.id.viewPager), "成都小吃在线地图", R.id.ll_detail);
        // An outside link does not name a screen class. It is an ACTION_VIEW intent on the app's
        // browser scheme, with the page URL encoded as the url parameter.
        Intent link = shadowOf(result).getNextStartedActivity();
        String url = app.backend.baseUrl() + "web/food.html";
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("gwacomchengduyouuchengdu://browser?url=" + Uri.encode(url), link.getDataString());
        // The package manager resolves that scheme to WebviewActivity. The intent is resolved
        // rather than launched because Robolectric does not start activities on its own.
        ResolveInfo target = result.getPackageManager().resolveActivity(link, 0);
        assertEquals(WebviewActivity.class.getName(), target.activityInfo.name);

        // Built by hand from the same intent, as the app would receive it from the system.
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, link).setup().get();
        assertEquals(url, webOf(web).getUrl());
        tapShare(web);
        web.findViewById(R.id.ivClose).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeRoutingHandlersOpenTheirScreens() throws Exception {
        MainActivity main = app.startToMain();
        PoiDetailActivity page = openFromHome(main, "宽窄巷子", R.id.rl_detail, PoiDetailActivity.class);
        String web = "https://www.example.com/page.html";

        // Each send is followed by expect, which takes the next started intent in order, so each
        // handler here must have started its screen before the next send.
        send(page, "toUserPage", "2");
        UserPageActivity user = AppHarness.follow(page, UserPageActivity.class);
        // toUserPage is followed into the real screen, which fills in the user's nickname from the
        // backend.
        AppHarness.waitFor("the user page", () -> "阿宽爱成都".equals(((TextView) user.findViewById(R.id.tv_nick_big)).getText().toString()));
        // Handlers accept either a JSON object with an id or a bare id string, as the different
        // payloads in this test show.
        send(page, "toPoiDetial", "{\"id\":5}");
        assertEquals(5, expect(page, PoiDetailActivity.class).getIntExtra("ID", 0));
        send(page, "toMapDetail", "{\"id\":1,\"title\":\"成都小吃地图\"}");
        Intent map = expect(page, MapDetailActivity.class);
        assertEquals(1, map.getIntExtra("ID", 0));
        assertEquals("成都小吃地图", map.getStringExtra("TITLE"));
        send(page, "toActivityDetial", "{\"id\":2}");
        assertEquals(2, expect(page, ActivityDetailAct.class).getIntExtra("ID", 0));
        send(page, "toDongtaiDetial", "3");
        assertEquals(3, expect(page, UChengduDetailActivity.class).getIntExtra("ID", 0));
        send(page, "toArticleDetial", "{\"id\":5,\"type\":\"article\"}");
        assertEquals(5, expect(page, ActicleDetailActivity.class).getIntExtra("ID", 0));
        // An article of type url goes to the browser scheme, not to the article screen.
        send(page, "toArticleDetial", "{\"id\":2,\"type\":\"url\",\"url\":\"" + web + "\"}");
        assertEquals("gwacomchengduyouuchengdu://browser?url=" + Uri.encode(web), shadowOf(page).getNextStartedActivity().getDataString());
        send(page, "newWebWindow", web);
        assertEquals("gwacomchengduyouuchengdu://browser?url=" + Uri.encode(web), shadowOf(page).getNextStartedActivity().getDataString());
        send(page, "toLocation", "{\"id\":3}");
        assertEquals(3, expect(page, RouteDetailActivity.class).getIntExtra("ID", 0));
        send(page, "toSearch", "");
        assertEquals("route", expect(page, SearchActivity.class).getStringExtra("type"));
        send(page, "toAddline", "{\"id\":4}");
        assertEquals(4, expect(page, RoutePub1.class).getIntExtra("ID", 0));
        send(page, "huodongMore", "{\"id\":1}");
        assertEquals(1, expect(page, ReleationGoingListActivity.class).getIntExtra("ID", 0));
        send(page, "wanjiaMore", "4");
        assertEquals(4, expect(page, HomeChengFansList.class).getIntExtra("ID", 0));
        send(page, "tuwenMore", "{\"type\":\"poi\",\"id\":1}");
        Intent articles = expect(page, ArticleListActivity.class);
        assertEquals("poi", articles.getStringExtra("TYPE"));
        assertEquals(1, articles.getIntExtra("ID", 0));
        send(page, "pubUchengdu", "{\"type\":\"topic\",\"name\":\"周末去哪儿\"}");
        expect(page, Publishactivity.class);
        // pubUchengdu stores the topic name in the shared Constant.Data singleton before opening
        // the publish screen. The name is cleared afterwards so later tests do not inherit it.
        assertEquals("周末去哪儿", Constant.Data.INSTANCE.getTOPIC_TITLE());
        Constant.Data.INSTANCE.setTOPIC_TITLE("");
        send(page, "toBuy", "{\"type\":\"url\",\"url\":\"www.example.com/buy\"}");
        assertEquals("http://www.example.com/buy", shadowOf(page).getNextStartedActivity().getDataString());
        send(page, "toTXJL", "");
        assertEquals("cashout", expect(page, CashActivity.class).getStringExtra("cashout"));
        send(page, "toLJTX", "");
        expect(page, CashActivity.class);
        send(page, "toYQHY", "");
        expect(page, SelfQrCodeActivity.class);
        // No navigation app is installed on the test device, so the handler only shows its install
        // message.
        send(page, "navigat", "{\"lat\":30.6531,\"lon\":104.0833,\"address\":\"太古里\"}");
        assertEquals("请安装导航软件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeLoginShareAndCloseActOnThePage() throws Exception {
        MainActivity main = app.startToMain();
        AppHarness.waitFor("宽窄巷子", () -> findText(main.getWindow().getDecorView(), "宽窄巷子") != null);
        tapRow(main.getWindow().getDecorView(), "宽窄巷子", R.id.rl_detail);
        // The activity is built by hand instead of followed, so the test holds its controller and
        // can stop and restart it around the login screen.
        ActivityController<PoiDetailActivity> shown = Robolectric.buildActivity(PoiDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PoiDetailActivity page = shown.get();
        WebView inner = (WebView) webOf(page).getView();

        send(page, "toLogin", "");
        // peek leaves the request in the queue, so follow below can still take it as the login
        // screen.
        Intent login = shadowOf(page).peekNextStartedActivityForResult().intent;
        // Stops the page as it would be stopped while the login screen covers it.
        shown.pause().stop();
        signIn(AppHarness.follow(page, LoginActivity.class), "13800000001");
        // Delivering RESULT_OK makes the page call the script's logincallback handler with the new
        // token.
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        String js = shadowOf(inner).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        assertTrue(js, js.contains("\"handlerName\":\"logincallback\"") && js.contains(UserConfig.getLoginToken()));
        int reloads = shadowOf(inner).getReloadInvocations();
        // Returning to the page after login reloads the web view exactly once.
        shown.restart().resume();
        assertEquals(reloads + 1, shadowOf(inner).getReloadInvocations());

        // The page can open the share sheet with its own title and URL.
        send(page, "toShare", "{\"shareTitle\":\"宽窄巷子\",\"shareUrl\":\"" + Api.POI_DETAIL_URL + "1\"}");
        assertShareShown();
        // closeWindow finishes the screen at once.
        send(page, "closeWindow", "");
        assertTrue(page.isFinishing());
    }

    /** A link followed inside the page: system back goes back in the page, and only then closes the screen. */
    private void backStepsThroughThePageThenCloses(FragmentActivity page) {
        BridgeWebView web = webOf(page);
        // The URL the screen first loaded, which the first back press must return to.
        String first = web.getUrl();
        // the shadow web view keeps no history of its own: the loaded page, then the link followed
        shadowOf((WebView) web.getView()).pushEntryToHistory(first);
        shadowOf((WebView) web.getView()).pushEntryToHistory(app.backend.baseUrl() + "web/food.html");
        // The first back press goes back in the web view's history and leaves the screen open.
        pressBack(page);
        assertFalse(page.isFinishing());
        assertEquals(first, web.getUrl());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    private static void pressBack(Activity page) {
        // A full back press sends key down, then key up. Idling afterwards runs whatever the
        // activity posted in response.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a bridge message as the page's script does: a yy://message/ address the web view is asked to open. */
    private static void send(FragmentActivity page, String handler, String data) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        BridgeWebView web = webOf(page);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://message/" + Uri.encode(message.toJSONString())));
        // Runs the handler's work that was posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the page started last, which must be the expected one. */
    private static Intent expect(Activity page, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // screen in start order.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T openFromHome(MainActivity main, String text, int rowId, Class<T> screen) {
        // Waits until the home list has drawn the row text, then climbs to rowId and taps that
        // row.
        AppHarness.waitFor(text, () -> findText(main.getWindow().getDecorView(), text) != null);
        tapRow(main.getWindow().getDecorView(), text, rowId);
        return AppHarness.follow(main, screen);
    }

    /** Find tab, search, the words, and the 图文 tab of the results. */
    private static SearchResultActivity searchArticles(MainActivity main, String words) {
        main.findViewById(R.id.ll_find).performClick();
        AppHarness.waitFor("the Find tab", () -> main.findViewById(R.id.ll_search) != null);
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = AppHarness.follow(main, SearchActivity.class);
        EditText field = search.findViewById(R.id.et_content);
        field.setText(words);
        // Pressing Enter in the field runs the search; both key events are sent, as in a real key
        // press.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        SearchResultActivity result = AppHarness.follow(search, SearchResultActivity.class);
        clickText(result.findViewById(R.id.xTablayout), "图文");
        return result;
    }

    /** Signs in on the login screen the app opened, with the SMS code the backend issued. */
    private void signIn(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvGetCode).performClick();
        AppHarness.waitFor("the SMS code", () -> app.backend.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.etAuthCode)).setText(app.backend.lastCode(phone));
        login.findViewById(R.id.tvlogin).performClick();
        // Done only when the user is logged in and the login screen is closing.
        AppHarness.waitFor("signing in", () -> UserConfig.isLoginUser() && login.isFinishing());
    }

    /** Taps the bar's share button, which the user can only do while it shows, and sees the share sheet. */
    private static void tapShare(Activity page) {
        // isShown also requires every ancestor to be visible, so a hidden bar fails here.
        assertTrue(page.findViewById(R.id.ivShare).isShown());
        page.findViewById(R.id.ivShare).performClick();
        assertShareShown();
    }

    private static void assertShareShown() {
        // The share sheet is the latest dialog shown, and it must contain the WeChat share button.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.bt_share_wechat));
        // Dismissed so that a later check needs a newly shown sheet, not this one.
        share.dismiss();
    }

    /** Scrolls the list down until a row shows the text; returns that text's view. */
    private static View scrollTo(RecyclerView list, String text) {
        AppHarness.waitFor(text, () -> {
            // Every attempt starts from the top and scrolls half a list height at a time, for at
            // most 50 steps. It idles after each step so new rows are bound before the next
            // search.
            list.scrollToPosition(0);
            for (int i = 0; findText(list, text) == null && i < 50; i++) {
                list.scrollBy(0, list.getHeight() / 2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return findText(list, text) != null;
        });
        return findText(list, text);
    }

    private static BridgeWebView webOf(FragmentActivity activity) {
        // Each detail screen hosts its page in a CommonWebFrag placed in R.id.container.
        CommonWebFrag frag = (CommonWebFrag) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return frag.getWebView();
    }

    /** The signed-in user's collections of one type, as the backend now holds them. */
    private JSONArray collections(String type) {
        // The list holds records whose collectible object describes the collected item.
        return app.api("collections?type=" + type).getJSONObject("data").getJSONArray("list");
    }
}
