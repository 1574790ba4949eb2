// Part of the stand-in for the app's backend (stubs/server): profiles, follows, talent lists, user search, phone, feedback.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** User rows: id, phone, password, name, avatar, bio, bg (JSON text), label, rule_id (4 达人, 6 自媒体, 8 no 图文 tab), invite_code, tel. */
final class UserApi {
    static final int DAREN = 4;
    static final int MEDIA = 6;

    private UserApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET user", r -> info(s, s.get("users", r.user()), r.user()));
        b.route("POST user", r -> {
            JSONObject user = s.get("users", r.user());
            if (r.params.containsKey("name")) {
                if (r.str("name").isEmpty()) {
                    throw new ApiError(ApiError.ERROR, "昵称不能为空");
                }
                user.put("name", r.str("name"));
            }
            if (r.params.containsKey("bio")) {
                user.put("bio", r.str("bio"));
            }
            if (!r.str("avatar").isEmpty()) {
                user.put("avatar", r.str("avatar"));
            }
            return info(s, user, user.getIntValue("id"));
        });
        b.route("POST user/tel", r -> {
            if (r.str("tel").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请输入手机号");
            }
            s.get("users", r.user()).put("tel", r.str("tel"));
            return new JSONObject();
        });
        b.route("GET users/{id}", r -> info(s, s.require("users", r.pathId, "用户"), r.viewer()));
        b.route("POST user/followings/{id}", r -> {
            int me = r.user();
            s.require("users", r.pathId, "用户");
            if (me == r.pathId) {
                throw new ApiError(ApiError.ERROR, "不能关注自己");
            }
            s.follows.add(me + ">" + r.pathId);
            return new JSONObject();
        });
        b.route("POST user/followings/{id}/del", r -> {
            s.follows.remove(r.user() + ">" + r.pathId);
            return new JSONObject();
        });
        // The search answers a bare JSON array (SearchUserListFrag parses the body as one).
        b.route("GET users", r -> {
            String name = r.str("name");
            List<JSONObject> rows = s.all("users").stream()
                    .filter(u -> name.isEmpty() || State.contains(u.getString("name"), name))
                    .collect(Collectors.toList());
            JSONArray list = new JSONArray();
            for (JSONObject u : State.page(rows, r, "limit")) {
                list.add(bean(s, u, r.viewer()));
            }
            return Backend.Raw.json(200, list);
        });
        b.route("GET daren", r -> {
            int rule = "media".equals(r.str("type")) ? MEDIA : DAREN;
            String title = r.str("title");
            List<JSONObject> rows = s.all("users").stream()
                    .filter(u -> u.getIntValue("rule_id") == rule)
                    .filter(u -> title.isEmpty() || State.contains(u.getString("name"), title))
                    .sorted(Comparator.comparingInt((JSONObject u) -> -followers(s, u.getIntValue("id"))))
                    .collect(Collectors.toList());
            JSONArray list = new JSONArray();
            for (JSONObject u : State.page(rows, r, "limit")) {
                list.add(bean(s, u, r.viewer()));
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return data;
        });
        b.route("POST feedback", r -> {
            if (r.str("content").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请填写反馈内容");
            }
            JSONObject row = new JSONObject(true);
            row.put("user_id", r.viewer());
            row.put("content", r.str("content"));
            row.put("contact", r.str("contact"));
            row.put("created", State.now());
            s.feedback.add(row);
            return new JSONObject();
        });
    }

    /** {id, name, avatar} for the "user" object of posts and routes. */
    static JSONObject brief(State s, int userId) {
        JSONObject u = s.get("users", userId);
        JSONObject view = new JSONObject(true);
        view.put("id", userId);
        view.put("name", u == null ? "" : u.getString("name"));
        view.put("avatar", u == null ? "" : u.getString("avatar"));
        return view;
    }

    /** The public profile (talent lists, user search, user page). */
    static JSONObject bean(State s, JSONObject u, int viewer) {
        int id = u.getIntValue("id");
        JSONObject view = new JSONObject(true);
        view.put("id", id);
        view.put("name", u.getString("name"));
        view.put("avatar", u.getString("avatar"));
        view.put("label", u.getString("label"));
        view.put("bio", u.getString("bio"));
        view.put("bg", u.getString("bg"));
        view.put("rule_id", u.getIntValue("rule_id"));
        view.put("isFollower", s.follows.contains(viewer + ">" + id));
        JSONObject extra = new JSONObject(true);
        extra.put("followers_count", followers(s, id));
        extra.put("followings_count", s.follows.stream().filter(f -> f.startsWith(id + ">")).count());
        extra.put("collections_count", s.all("collections").stream().filter(c -> c.getIntValue("user_id") == id).count());
        view.put("extra", extra);
        return view;
    }

    /** The profile with the private fields (phone, tel, invite code) when it is the viewer's own. */
    static JSONObject info(State s, JSONObject u, int viewer) {
        JSONObject view = bean(s, u, viewer);
        if (u.getIntValue("id") == viewer) {
            view.put("phone", u.getString("phone"));
            view.put("tel", u.getString("tel"));
            view.put("invite_code", u.getString("invite_code"));
        }
        return view;
    }

    /** Home "talent" item: {user_id, isFollower, user}. */
    static JSONObject finder(State s, JSONObject u, int viewer) {
        JSONObject view = new JSONObject(true);
        view.put("user_id", u.getIntValue("id"));
        view.put("isFollower", s.follows.contains(viewer + ">" + u.getIntValue("id")));
        view.put("user", bean(s, u, viewer));
        return view;
    }

    static int followers(State s, int userId) {
        return (int) s.follows.stream().filter(f -> f.endsWith(">" + userId)).count();
    }
}
