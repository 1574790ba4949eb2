// Part of the stand-in for the app's backend (stubs/server): user posts ("yfeeds"), their topics and likes.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Post rows: id, user_id, content, items ([{type (1 = video), url, thumb, width, height}]),
 * poi_id, tid (topic), status (0 in review, 1 published, 2 offline, 3 refused), isred_packet.
 * Topic rows: id, title, subtitle, isagreement, home (shown as a home tab: asked with type=1).
 */
final class PostApi {
    private PostApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET yfeeds", r -> {
            int owner = r.owner("user_id");
            int tid = r.num("tid", 0);
            int poiId = r.num("poi_id", 0);
            String word = r.str("title").isEmpty() ? r.str("name") : r.str("title");
            List<JSONObject> rows = s.all("yfeeds").stream()
                    .filter(f -> owner == 0 ? f.getIntValue("status") == 1
                            : f.getIntValue("user_id") == owner && (owner == r.viewer() || f.getIntValue("status") == 1))
                    .filter(f -> tid == 0 || f.getIntValue("tid") == tid)
                    .filter(f -> poiId == 0 || f.getIntValue("poi_id") == poiId)
                    .filter(f -> word.isEmpty() || matches(s, f, word))
                    .sorted(Comparator.comparingInt((JSONObject f) -> f.getIntValue("id")).reversed())
                    .collect(Collectors.toList());
            return PoiApi.list(State.page(rows, r, "limit").stream().map(f -> view(s, f, r.viewer())));
        });
        b.route("GET yfeeds/show", r -> view(s, s.require("yfeeds", r.num("id", 0), "动态"), r.viewer()));
        b.route("GET yfeeds/topics", r -> {
            boolean home = "1".equals(r.str("type"));
            JSONArray topics = new JSONArray();
            for (JSONObject t : s.all("topics")) {
                if (!home || t.getBooleanValue("home")) {
                    JSONObject view = new JSONObject(true);
                    view.put("id", t.getIntValue("id"));
                    view.put("title", t.getString("title"));
                    view.put("subtitle", t.getString("subtitle"));
                    view.put("isagreement", t.getIntValue("isagreement"));
                    topics.add(view);
                }
            }
            JSONObject data = new JSONObject();
            data.put("data", topics);
            return data;
        });
        b.route("POST yfeeds/create", r -> {
            int me = r.user();
            JSONArray items = new JSONArray();
            JSONArray uploads = r.str("items").startsWith("[") ? JSON.parseArray(r.str("items")) : new JSONArray();
            for (int i = 0; i < uploads.size(); i++) {
                JSONObject upload = uploads.getJSONObject(i);
                if (upload != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("type", upload.getIntValue("type"));
                    item.put("url", upload.getString("url"));
                    item.put("thumb", upload.getString("thumb"));
                    item.put("width", upload.getIntValue("width"));
                    item.put("height", upload.getIntValue("height"));
                    items.add(item);
                }
            }
            if (items.isEmpty() && r.str("content").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请填写内容或选择图片");
            }
            int tid = r.num("tid", 0);
            if (tid != 0) {
                s.require("topics", tid, "话题");
            }
            int poiId = r.num("poi_id", 0);
            if (poiId != 0) {
                s.require("pois", poiId, "目的地");
            }
            JSONObject post = new JSONObject(true);
            post.put("user_id", me);
            post.put("content", r.str("content"));
            post.put("items", items);
            post.put("poi_id", poiId);
            post.put("tid", tid);
            post.put("status", 1);
            post.put("isred_packet", 0);
            post.put("feed_from", r.num("feed_from", 0));
            return view(s, s.add("yfeeds", post), me);
        });
        b.route("POST like/save", r -> {
            int me = r.user();
            JSONObject post = target(s, r);
            if (s.likes.add(me + ":yfeeds:" + post.getIntValue("id")) && post.getIntValue("user_id") != me) {
                MessageApi.send(s, post.getIntValue("user_id"), "yfeeds", post.getIntValue("id"),
                        s.get("users", me).getString("name") + " 赞了你的动态");
            }
            return likeState(s, post, me);
        });
        b.route("POST like/del", r -> {
            int me = r.user();
            JSONObject post = target(s, r);
            s.likes.remove(me + ":yfeeds:" + post.getIntValue("id"));
            return likeState(s, post, me);
        });
    }

    private static JSONObject target(State s, Req r) throws ApiError {
        if (!"yfeeds".equals(r.str("type"))) {
            throw new ApiError(ApiError.ERROR, "不支持的类型");
        }
        return s.require("yfeeds", r.num("id", 0), "动态");
    }

    private static JSONObject likeState(State s, JSONObject post, int viewer) {
        JSONObject data = new JSONObject(true);
        data.put("like_count", likes(s, post.getIntValue("id")));
        data.put("isHas_like", s.likes.contains(viewer + ":yfeeds:" + post.getIntValue("id")));
        return data;
    }

    private static boolean matches(State s, JSONObject post, String word) {
        JSONObject user = s.get("users", post.getIntValue("user_id"));
        JSONObject topic = s.get("topics", post.getIntValue("tid"));
        return State.contains(post.getString("content"), word)
                || (user != null && State.contains(user.getString("name"), word))
                || (topic != null && State.contains(topic.getString("title"), word));
    }

    static int likes(State s, int postId) {
        return (int) s.likes.stream().filter(l -> l.endsWith(":yfeeds:" + postId)).count();
    }

    /** HomeBean.HomeRecommendBean / UChengDuDetialBean keys. */
    static JSONObject view(State s, JSONObject post, int viewer) {
        int id = post.getIntValue("id");
        JSONObject topic = s.get("topics", post.getIntValue("tid"));
        JSONObject poi = s.get("pois", post.getIntValue("poi_id"));
        JSONObject view = new JSONObject(true);
        view.put("id", id);
        view.put("user_id", post.getIntValue("user_id"));
        view.put("status", post.getIntValue("status"));
        view.put("isred_packet", post.getIntValue("isred_packet"));
        view.put("like_count", likes(s, id));
        view.put("isHas_like", s.likes.contains(viewer + ":yfeeds:" + id));
        view.put("content", post.getString("content"));
        view.put("items", post.getJSONArray("items"));
        view.put("user", UserApi.brief(s, post.getIntValue("user_id")));
        view.put("tid", post.getIntValue("tid"));
        view.put("topic", topic == null ? "" : topic.getString("title"));
        view.put("poi_id", post.getIntValue("poi_id"));
        view.put("poi_name", poi == null ? "" : poi.getString("name"));
        view.put("created_at", post.getString("created"));
        return view;
    }
}
