// Part of the stand-in for the app's backend (stubs/server): collections (places, articles, routes).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Collection rows: id, user_id, type ("pois", "material" or "routes"), target_id. */
final class CollectApi {
    private static final Map<String, String> TABLES = Map.of("pois", "pois", "material", "materials", "routes", "routes");

    private CollectApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET collections", r -> {
            int me = r.user();
            String type = r.str("type");
            List<JSONObject> rows = s.all("collections").stream()
                    .filter(c -> c.getIntValue("user_id") == me && type.equals(c.getString("type")))
                    .filter(c -> target(s, c) != null)
                    .sorted(Comparator.comparingInt((JSONObject c) -> c.getIntValue("id")).reversed())
                    .collect(Collectors.toList());
            return PoiApi.list(State.page(rows, r, "limit").stream().map(c -> {
                JSONObject target = target(s, c);
                JSONObject view = new JSONObject(true);
                view.put("id", c.getIntValue("id"));
                view.put("collectible", type.equals("pois") ? PoiApi.view(s, target)
                        : type.equals("material") ? MaterialApi.view(s, target, me) : RouteApi.view(s, target));
                return view;
            }));
        });
        b.route("POST collections/save", r -> {
            int me = r.user();
            String type = r.str("type");
            int id = r.num("id", 0);
            if (!TABLES.containsKey(type)) {
                throw new ApiError(ApiError.ERROR, "不支持的类型");
            }
            s.require(TABLES.get(type), id, "收藏对象");
            if (!collected(s, me, type, id)) {
                JSONObject row = new JSONObject(true);
                row.put("user_id", me);
                row.put("type", type);
                row.put("target_id", id);
                s.add("collections", row);
            }
            return state(s, me, type, id);
        });
        b.route("POST collections/del", r -> {
            int me = r.user();
            String type = r.str("type");
            int id = r.num("id", 0);
            s.all("collections").stream().filter(c -> matches(c, me, type, id))
                    .forEach(c -> s.remove("collections", c.getIntValue("id")));
            return state(s, me, type, id);
        });
    }

    private static JSONObject state(State s, int me, String type, int id) {
        JSONObject data = new JSONObject(true);
        data.put("isHas_collect", collected(s, me, type, id));
        data.put("count", count(s, type, id));
        return data;
    }

    private static JSONObject target(State s, JSONObject c) {
        String table = TABLES.get(c.getString("type"));
        return table == null ? null : s.get(table, c.getIntValue("target_id"));
    }

    private static boolean matches(JSONObject c, int userId, String type, int id) {
        return c.getIntValue("user_id") == userId && type.equals(c.getString("type")) && c.getIntValue("target_id") == id;
    }

    static boolean collected(State s, int userId, String type, int id) {
        return userId != 0 && s.all("collections").stream().anyMatch(c -> matches(c, userId, type, id));
    }

    static int count(State s, String type, int id) {
        return (int) s.all("collections").stream()
                .filter(c -> type.equals(c.getString("type")) && c.getIntValue("target_id") == id).count();
    }
}
