// Part of the stand-in for the app's backend (stubs/server): codes, login, register, password reset, third-party login.
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * verifycodes/auto issues a 6-digit code per phone (read by tests through Backend.lastCode); for a
 * phone with no account it still issues one but answers 11111, which makes LoginPresenter register
 * instead of logging in. Login, register and the third-party login answer {token, access_token}.
 */
final class AuthApi {
    private AuthApi() {
    }

    static void register(Backend b, State s) {
        b.route("POST verifycodes/auto", r -> {
            String phone = r.str("phone");
            if (phone.isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请输入手机号");
            }
            s.codes.put(phone, State.randomDigits(6));
            if (byPhone(s, phone) == null) {
                throw new ApiError(ApiError.NO_ACCOUNT, "验证码已发送，该手机号尚未注册");
            }
            return null;
        });
        b.route("POST auth/login", r -> {
            JSONObject user = byPhone(s, r.str("login"));
            if (user == null) {
                throw new ApiError(ApiError.ERROR, "账号不存在");
            }
            if (r.params.containsKey("verifiable_code")) {
                useCode(s, r.str("login"), r.str("verifiable_code"));
            } else if (r.str("password").isEmpty() || !r.str("password").equals(user.getString("password"))) {
                throw new ApiError(ApiError.ERROR, "密码错误");
            }
            return tokens(s, user.getIntValue("id"));
        });
        b.route("POST users", r -> {
            String phone = r.str("phone");
            String code = r.str("verifiable_code");
            if (!State.md5(s.signSalt + phone + code).equals(r.str("sign"))) {
                throw new ApiError(ApiError.ERROR, "签名错误");
            }
            if (byPhone(s, phone) != null) {
                throw new ApiError(ApiError.ERROR, "该手机号已注册");
            }
            if (!r.str("password").equals(r.str("repassword"))) {
                throw new ApiError(ApiError.ERROR, "两次输入的密码不一致");
            }
            useCode(s, phone, code);
            JSONObject user = new JSONObject();
            user.put("phone", phone);
            user.put("password", r.str("password"));
            user.put("name", r.str("name").isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : r.str("name"));
            user.put("rule_id", 1);
            user = newUser(s, user);
            CashApi.invited(s, r.str("invite_code"), user);
            return tokens(s, user.getIntValue("id"));
        });
        b.route("POST user/retrieve-password", r -> {
            JSONObject user = byPhone(s, r.str("phone"));
            if (user == null) {
                throw new ApiError(ApiError.ERROR, "账号不存在");
            }
            if (r.str("password").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请输入新密码");
            }
            useCode(s, r.str("phone"), r.str("verifiable_code"));
            user.put("password", r.str("password"));
            return new JSONObject();
        });
        for (String platform : new String[]{"wechat", "qq", "weibo"}) {
            b.route("POST passport/thirdLogin/" + platform, r -> thirdLogin(s, r, platform));
        }
    }

    private static Object thirdLogin(State s, Req r, String platform) throws ApiError {
        String openId = r.str("openId");
        if (openId.isEmpty()) {
            throw new ApiError(ApiError.ERROR, "授权信息缺失");
        }
        String cashOpenid = r.str("cashOpenid");
        if (!cashOpenid.isEmpty() && !State.md5(s.signSalt + cashOpenid).equals(r.str("sign"))) {
            throw new ApiError(ApiError.ERROR, "签名错误");
        }
        JSONObject user = s.all("users").stream()
                .filter(u -> openId.equals(u.getString(platform + "OpenId"))).findFirst().orElse(null);
        if (user == null) {
            user = new JSONObject();
            user.put(platform + "OpenId", openId);
            user.put("name", r.str("name").isEmpty() ? "用户" + openId.substring(0, Math.min(6, openId.length())) : r.str("name"));
            user.put("avatar", r.str("avatar"));
            user.put("rule_id", 1);
            user = newUser(s, user);
        }
        if (!cashOpenid.isEmpty()) {
            user.put("cashOpenid", cashOpenid);
        }
        return tokens(s, user.getIntValue("id"));
    }

    static JSONObject byPhone(State s, String phone) {
        return phone.isEmpty() ? null : s.all("users").stream()
                .filter(u -> phone.equals(u.getString("phone"))).findFirst().orElse(null);
    }

    private static void useCode(State s, String phone, String code) throws ApiError {
        if (code.isEmpty() || !code.equals(s.codes.get(phone))) {
            throw new ApiError(ApiError.ERROR, "验证码错误");
        }
        s.codes.remove(phone);
    }

    /** Adds the user with an invite code, an empty wallet and, without one of its own, the default avatar. */
    private static JSONObject newUser(State s, JSONObject user) {
        if (user.getString("avatar") == null || user.getString("avatar").isEmpty()) {
            user.put("avatar", s.settings.getString("defaultAvatar"));
        }
        s.add("users", user);
        user.put("invite_code", "UC" + String.format("%04d", user.getIntValue("id")));
        user.put("available", 0);
        return user;
    }

    private static JSONObject tokens(State s, int userId) {
        String token = s.issueToken(userId);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("access_token", token);
        return data;
    }
}
