// Part of the stand-in for the app's backend (stubs/server): the invite campaign and the red-envelope wallet.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Amounts are in fen. A user row holds "available" and, once WeChat is bound for cash-out,
 * "cashOpenid". Record rows: id, user_id, kind ("revenue", "cashout" or "invitation"), title,
 * amount, time. Settings: invitationActivityStatus, canCashEntrance, customTheme,
 * cashOutThreshold, inviteReward.
 */
final class CashApi {
    private CashApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET app/red-envelopes/invitation-activity-status", r -> {
            JSONObject data = new JSONObject(true);
            data.put("invitationActivityStatus", s.settings.getIntValue("invitationActivityStatus"));
            data.put("canCashEntrance", s.settings.getIntValue("canCashEntrance"));
            data.put("customTheme", s.settings.get("customTheme"));
            return data;
        });
        b.route("GET app/red-envelopes/account", r -> {
            JSONObject data = new JSONObject(true);
            data.put("available", s.get("users", r.user()).getIntValue("available"));
            data.put("canCashOut", s.settings.getIntValue("cashOutThreshold"));
            return data;
        });
        for (String kind : new String[]{"revenue", "cashout", "invitation"}) {
            b.route("GET app/red-envelopes/records/" + kind, r -> {
                JSONObject user = s.get("users", r.user());
                List<JSONObject> rows = s.all("records").stream()
                        .filter(x -> x.getIntValue("user_id") == user.getIntValue("id") && kind.equals(x.getString("kind")))
                        .sorted(Comparator.comparingInt((JSONObject x) -> x.getIntValue("id")).reversed())
                        .collect(Collectors.toList());
                JSONObject data = PoiApi.list(State.page(rows, r, "num").stream().map(x -> {
                    JSONObject view = new JSONObject(true);
                    view.put("title", x.getString("title"));
                    view.put("time", x.getString("time"));
                    view.put("amount", x.getIntValue("amount"));
                    return view;
                }));
                data.put("bindingWechat", user.getString("cashOpenid") == null ? 0 : 1);
                return data;
            });
        }
        b.route("POST user/bindthird", r -> {
            JSONObject user = s.get("users", r.user());
            String openid = r.str("cashOpenid");
            if (openid.isEmpty() || !State.md5(s.signSalt + openid).equals(r.str("sign"))) {
                throw new ApiError(ApiError.ERROR, "签名错误");
            }
            user.put("cashOpenid", openid);
            user.put("wechatOpenId", r.str("openId"));
            return null;
        });
        b.route("POST app/red-envelopes/cashout", r -> {
            JSONObject user = s.get("users", r.user());
            int money = user.getIntValue("available");
            if (user.getString("cashOpenid") == null) {
                throw new ApiError(ApiError.ERROR, "请先绑定微信");
            }
            if (money <= 0 || money < s.settings.getIntValue("cashOutThreshold")) {
                throw new ApiError(ApiError.ERROR, "余额未达到提现金额");
            }
            user.put("available", 0);
            record(s, user.getIntValue("id"), "cashout", String.format("提现到微信零钱 %.2f元", money / 100.0), money);
            JSONObject data = new JSONObject();
            data.put("money", money);
            return data;
        });
    }

    /** A new user registered with an invite code: the inviter gets the record and the reward. */
    static void invited(State s, String inviteCode, JSONObject newUser) {
        JSONObject inviter = inviteCode.isEmpty() ? null : s.all("users").stream()
                .filter(u -> inviteCode.equalsIgnoreCase(u.getString("invite_code"))).findFirst().orElse(null);
        if (inviter == null || !"1".equals(s.settings.getString("invitationActivityStatus"))) {
            return;
        }
        int reward = s.settings.getIntValue("inviteReward");
        int id = inviter.getIntValue("id");
        inviter.put("available", inviter.getIntValue("available") + reward);
        record(s, id, "invitation", "邀请 " + newUser.getString("name") + " 注册成功", 0);
        record(s, id, "revenue", String.format("邀请好友奖励 +%.2f元", reward / 100.0), reward);
    }

    private static void record(State s, int userId, String kind, String title, int amount) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", userId);
        row.put("kind", kind);
        row.put("title", title);
        row.put("amount", amount);
        row.put("time", State.now().substring(0, 16));
        s.add("records", row);
    }
}
