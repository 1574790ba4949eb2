/*
 * Drives the invite card, the invite history and the cash-out screen as a signed-in user, against
 * the backend that AppHarness starts. Each test gets a fresh harness in setUp and usually reaches
 * the My tab through loggedInOnMy: start to the main screen, sign in, then pause and resume the
 * main screen. It then taps through and compares the screens with the backend's rows. Some tests
 * first change backend state through serverRow or serverSetting, before the app asks for it.
 * WeChat sign-in and sharing go through UMShareAPI test hooks, which tearDown resets so that
 * nothing leaks into the next test.
 */
package com.teltenor.you.uchengdu;

import static com.teltenor.you.uchengdu.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.teltenor.you.uchengdu.view.ui.activity.CashActivity;
import com.teltenor.you.uchengdu.view.ui.activity.InviteHistoryActivity;
import com.teltenor.you.uchengdu.view.ui.activity.LoginActivity;
import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;
import com.teltenor.you.uchengdu.view.ui.activity.SelfQrCodeActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Job 24: the invite card and its history, and cashing the red envelope out to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class InviteCashTest {
    /**
     * Replaced for each test; it holds the running backend that serverRow and serverSetting reach
     * into.
     */
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // The harness resets the event bus, starts the backend and points the app's Api at it, so
        // it must exist before any activity starts.
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        // failedWechatSignInNeitherBindsNorPays sets no WeChat user and expects the sign-in to
        // fail, so a user left by an earlier test would turn that failure into a payout.
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, false);
        // Drains any share that a test left pending and drops it, so the next test's takeTestShare
        // sees only its own.
        UMShareAPI.takeTestShare();
        // Runs last: it ends the activities the harness started and then the backend they talk to.
        app.stop();
    }

    @Test
    public void inviteCardShowsTheCodeCopiesItSharesItAndListsInvites() throws Exception {
        MainActivity main = loggedInOnMy("13800000001");
        AppHarness.waitFor("the invite entry", () -> main.findViewById(R.id.llinvite).isShown());
        main.findViewById(R.id.llinvite).performClick();
        SelfQrCodeActivity card = AppHarness.follow(main, SelfQrCodeActivity.class);
        // These are the values the backend holds for the user signed in with this phone.
        assertEquals("UC0001", text(card, R.id.myvcode));
        assertEquals("小成", text(card, R.id.nickname));

        // Tapping the code itself copies it, which the clipboard and toast checks below confirm.
        card.findViewById(R.id.myvcode).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("UC0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("邀请码已复制到剪贴板"));

        // WeChat counts as installed for this tap, so the card's share reaches the test hook that
        // takeTestShare then empties.
        UMShareAPI.setTestInstalled(SHARE_MEDIA.WEIXIN, true);
        card.findViewById(R.id.bt_share_wechat).performClick();
        ShareAction share = UMShareAPI.takeTestShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        // The card shares an image made in the app as a Bitmap, not a picture loaded from an
        // address.
        assertTrue(((UMImage) share.getMedia()).getSource() instanceof Bitmap);

        card.findViewById(R.id.tv_invite_his).performClick();
        InviteHistoryActivity history = AppHarness.follow(card, InviteHistoryActivity.class);
        // The history arrives from the backend, so the rows are polled until they equal exactly
        // this one entry.
        AppHarness.waitFor("the invite history", () -> rowTitles(history).equals(List.of("邀请 玩家小夏 注册成功")));
    }

    @Test
    public void cashOutBindsWechatThenPaysTheWholeBalance() throws Exception {
        MainActivity main = loggedInOnMy("13800000001");
        // The My tab pads the amount with a space on each side; 15.0 is the sum of the two records
        // checked next, 13.00 + 2.00.
        AppHarness.waitFor("the balance on My", () -> main.findViewById(R.id.llcash).isShown()
                && text(main, R.id.tvmoney).equals(" 15.0 "));
        main.findViewById(R.id.llcash).performClick();
        CashActivity cash = AppHarness.follow(main, CashActivity.class);
        AppHarness.waitFor("the records", () -> rowTitles(cash).equals(List.of("发布动态红包 +13.00元", "邀请好友奖励 +2.00元")));
        AppHarness.waitFor("the balance", () -> text(cash, R.id.tvmoney).equals("15.0元"));
        // The threshold is 10.0, and the balance of 15.0 is above it, so the cash button takes
        // taps.
        assertEquals("累积到10.0元可提现到微信零钱", text(cash, R.id.tip));
        assertTrue(cash.findViewById(R.id.tvWechatcash).isClickable());

        // The sign-in result the test hook hands back; the cash flow binds its openid on the
        // server before paying.
        Map<String, String> wechat = new HashMap<>();
        wechat.put("openid", "wx-open-1");
        wechat.put("uid", "wx-union-1");
        wechat.put("name", "小成微信");
        UMShareAPI.setTestUser(SHARE_MEDIA.WEIXIN, wechat);
        cash.findViewById(R.id.tvWechatcash).performClick();
        // The dialog appears only after the sign-in and the payout answers have come back, so it
        // is polled for.
        AppHarness.waitFor("the cash-out dialog", () -> cashDialog() != null);
        Dialog paid = cashDialog();
        assertEquals("15.00元", ((TextView) paid.findViewById(R.id.tv_cash_money)).getText().toString());
        // The whole 15.00 was paid, so the screen already shows a zero balance, in the dialog's
        // two-decimal form.
        assertEquals("0.00元", text(cash, R.id.tvmoney));
        paid.findViewById(R.id.tv_cash_confirm).performClick();
        assertFalse(paid.isShowing());

        // The cash-out records and the balance, as the server now has them.
        cash.findViewById(R.id.rb_cash_wechat).performClick();
        // Switching to the cash-out tab reloads from the server, where the payout is now one
        // record.
        AppHarness.waitFor("the cash-out record", () -> rowTitles(cash).equals(List.of("提现到微信零钱 15.00元")));
        AppHarness.waitFor("the new balance", () -> text(cash, R.id.tvmoney).equals("0.0元"));
        // A zero balance is below the threshold, so the button stops taking taps.
        assertFalse(cash.findViewById(R.id.tvWechatcash).isClickable());
    }

    @Test
    public void belowTheThresholdTheCashButtonIsOff() throws Exception {
        // Set before sign-in so that the app's first read sees it; the stored 500 shows as 5.0元,
        // so the app divides by 100.
        app.serverRow("users", 2).put("available", 500);
        MainActivity main = loggedInOnMy("13800000002");
        AppHarness.waitFor("the cash entry", () -> main.findViewById(R.id.llcash).isShown());
        main.findViewById(R.id.llcash).performClick();
        CashActivity cash = AppHarness.follow(main, CashActivity.class);
        AppHarness.waitFor("the balance", () -> text(cash, R.id.tvmoney).equals("5.0元"));
        assertEquals("累积到10.0元可提现到微信零钱", text(cash, R.id.tip));
        assertFalse(cash.findViewById(R.id.tvWechatcash).isClickable());
        // The grey text colour that the screen gives the button while cashing out is off.
        assertEquals(0xffa0a0a0, ((TextView) cash.findViewById(R.id.tvWechatcash)).getCurrentTextColor());
    }

    @Test
    public void boundWechatCashesOutWithoutSigningInAgain() throws Exception {
        // With an openid already bound, no WeChat test user is set, yet the dialog still appears:
        // no new sign-in is needed.
        app.serverRow("users", 1).put("cashOpenid", "wx-open-1");
        MainActivity main = loggedInOnMy("13800000001");
        AppHarness.waitFor("the cash entry", () -> main.findViewById(R.id.llcash).isShown());
        main.findViewById(R.id.llcash).performClick();
        CashActivity cash = AppHarness.follow(main, CashActivity.class);
        // Two rows shown means the screen's answers have arrived before the tap.
        AppHarness.waitFor("the records", () -> rowTitles(cash).size() == 2);
        cash.findViewById(R.id.tvWechatcash).performClick();
        AppHarness.waitFor("the cash-out dialog", () -> cashDialog() != null);
        assertEquals("15.00元", ((TextView) cashDialog().findViewById(R.id.tv_cash_money)).getText().toString());
    }

    @Test
    public void failedWechatSignInNeitherBindsNorPays() throws Exception {
        MainActivity main = loggedInOnMy("13800000001");
        AppHarness.waitFor("the cash entry", () -> main.findViewById(R.id.llcash).isShown());
        main.findViewById(R.id.llcash).performClick();
        CashActivity cash = AppHarness.follow(main, CashActivity.class);
        AppHarness.waitFor("the balance", () -> text(cash, R.id.tvmoney).equals("15.0元"));

        // No test user is set here, so the WeChat sign-in fails.
        cash.findViewById(R.id.tvWechatcash).performClick();
        AppHarness.waitFor("the failure toast", () -> ShadowToast.showedToast("微信授权失败，请稍后再试"));
        assertEquals("15.0元", text(cash, R.id.tvmoney));
        // Nothing was paid out: the cash-out records stay empty and the balance stays.
        cash.findViewById(R.id.rb_cash_wechat).performClick();
        // The list's empty placeholder text, shown when the server has no cash-out record.
        AppHarness.waitFor("the empty cash-out records", () -> AppHarness.visibleTexts(cash).contains("暂无数据"));
        assertEquals("15.0元", text(cash, R.id.tvmoney));
    }

    @Test
    public void entriesFollowTheServerFlags() throws Exception {
        // With invitationActivityStatus at 1 the invite entry shows; with canCashEntrance at 0 the
        // cash entry's parent and its divider are gone.
        serverSetting("invitationActivityStatus", 1);
        serverSetting("canCashEntrance", 0);
        MainActivity main = loggedInOnMy("13800000001");
        AppHarness.waitFor("the invite entry", () -> main.findViewById(R.id.llinvite).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.llcashParent).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_divider).getVisibility());
    }

    @Test
    public void guestTappingTheHomeInviteIsSentToLogin() throws Exception {
        // No login: the home invite entry must send a guest to the login screen.
        MainActivity main = app.startToMain();
        AppHarness.waitFor("the home invite entry", () -> main.findViewById(R.id.ll_invite).isShown());
        main.findViewById(R.id.ll_invite).performClick();
        AppHarness.follow(main, LoginActivity.class);
    }

    private MainActivity loggedInOnMy(String phone) throws Exception {
        MainActivity main = app.startToMain();
        app.login(main, phone);
        // The pause and resume that the main screen gets when the login screen on top of it
        // closes.
        returnTo(main);
        return main;
    }

    /** Changes a campaign setting of the running backend (it has no call for that; its state is private). */
    private void serverSetting(String key, int value) throws Exception {
        // The backend keeps its campaign settings in a private state object, reached by reflection
        // and changed in place.
        Object state = ReflectionHelpers.getField(app.backend, "state");
        JSONObject settings = ReflectionHelpers.getField(state, "settings");
        settings.put(key, value);
    }

    /**
     * Gives null until a dialog containing the cash amount view is showing, so it serves as a
     * polling condition.
     */
    private static Dialog cashDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_cash_money) != null) return dialog;
        }
        return null;
    }

    /** The titles of the record rows the list shows. */
    private static List<String> rowTitles(Activity activity) {
        // Reads only the rows the list has laid out as children, not every adapter item; rows
        // without a title view are skipped.
        RecyclerView list = activity.findViewById(R.id.rvList);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * The user comes back to the activity after a screen on top of it closed: it pauses and resumes.
     */
    private static void returnTo(Activity activity) {
        // Calls the Activity lifecycle methods directly through reflection, outside of any
        // ActivityController.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        // Runs what the resume posted, such as reloading the tab, before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
