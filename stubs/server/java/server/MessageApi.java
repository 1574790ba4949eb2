// Part of the stand-in for the app's backend (stubs/server): a user's messages and their read state.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Message rows: id, user_id, msg_type ("routes"/"yfeeds"), msg_id, content, isread, updated_at. */
final class MessageApi {
    private MessageApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET messages", r -> {
            int me = r.user();
            List<JSONObject> rows = s.all("messages").stream()
                    .filter(m -> m.getIntValue("user_id") == me)
                    .sorted(Comparator.comparingInt((JSONObject m) -> m.getIntValue("id")).reversed())
                    .collect(Collectors.toList());
            JSONObject data = PoiApi.list(State.page(rows, r, "limit").stream().map(m -> {
                JSONObject view = new JSONObject(true);
                for (String key : new String[]{"id", "isread", "msg_id", "msg_type", "content", "updated_at"}) {
                    view.put(key, m.get(key));
                }
                return view;
            }));
            data.put("unread", rows.stream().filter(m -> m.getIntValue("isread") == 0).count());
            return data;
        });
        // id: a comma-separated id list, e.g. "12,15,20".
        b.route("GET messages/read", r -> {
            int me = r.user();
            for (String id : r.str("id").split(",")) {
                JSONObject m = id.trim().matches("\\d+") ? s.get("messages", Integer.parseInt(id.trim())) : null;
                if (m != null && m.getIntValue("user_id") == me) {
                    m.put("isread", 1);
                }
            }
            return new JSONObject();
        });
    }

    static void send(State s, int userId, String type, int msgId, String content) {
        JSONObject m = new JSONObject(true);
        m.put("user_id", userId);
        m.put("msg_type", type);
        m.put("msg_id", msgId);
        m.put("content", content);
        m.put("isread", 0);
        m.put("updated_at", State.now());
        s.add("messages", m);
    }
}
