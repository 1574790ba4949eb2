// Part of the stand-in for the app's backend (stubs/server): routes, their detail, publishing and contest votes.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Route rows: id, user_id, title, trip, descr, image_url, stops ([{type "pois"/"activity", id,
 * mark}] in order), activity_id (a route contest), status (2 published, 3 disabled, 1 in review),
 * area (district name), poll (votes), rec_title, rec_subtitle, rec_cover_img.
 */
final class RouteApi {
    private RouteApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET route", r -> {
            int owner = r.owner("user_id");
            String area = r.str("area");
            String title = r.str("title");
            Comparator<JSONObject> newest = Comparator.comparingInt((JSONObject x) -> x.getIntValue("id")).reversed();
            Comparator<JSONObject> order = "hot".equals(r.str("type"))
                    ? Comparator.comparingInt((JSONObject x) -> -x.getIntValue("poll"))
                    .thenComparingInt(x -> -CollectApi.count(s, "routes", x.getIntValue("id"))).thenComparing(newest)
                    : newest;
            List<JSONObject> rows = s.all("routes").stream()
                    .filter(x -> owner == 0 ? published(x)
                            : x.getIntValue("user_id") == owner && (owner == r.viewer() || published(x)))
                    .filter(x -> area.isEmpty() || area.startsWith("全部") || area.equals(x.getString("area")))
                    .filter(x -> title.isEmpty() || State.contains(x.getString("title"), title))
                    .sorted(order)
                    .collect(Collectors.toList());
            return PoiApi.list(State.page(rows, r, "limit").stream().map(x -> view(s, x)));
        });
        b.route("GET route/show", r -> detail(s, s.require("routes", r.num("routes_id", 0), "路线"), r.viewer()));
        b.route("POST route/create", r -> {
            int me = r.user();
            if (r.str("title").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请输入标题");
            }
            JSONArray given = r.str("pois").startsWith("[") ? JSON.parseArray(r.str("pois")) : new JSONArray();
            if (given.isEmpty()) {
                throw new ApiError(ApiError.ERROR, "请选择路线中的地点");
            }
            List<JSONObject> sorted = given.toJavaList(JSONObject.class).stream()
                    .sorted(Comparator.comparingInt(p -> p.getIntValue("index"))).collect(Collectors.toList());
            JSONArray stops = new JSONArray();
            String area = "";
            for (JSONObject p : sorted) {
                boolean activity = "activity".equals(p.getString("type"));
                JSONObject target = s.require(activity ? "activities" : "pois", p.getIntValue("poiId"), activity ? "活动" : "目的地");
                JSONObject stop = new JSONObject(true);
                stop.put("type", activity ? "activity" : "pois");
                stop.put("id", target.getIntValue("id"));
                stop.put("mark", p.getString("subTitle") == null ? "" : p.getString("subTitle"));
                stops.add(stop);
                if (area.isEmpty() && target.getString("district") != null) {
                    area = target.getString("district");
                }
            }
            int activityId = r.num("activity_id", 0);
            if (activityId != 0) {
                s.require("activities", activityId, "活动");
            }
            JSONObject route = new JSONObject(true);
            route.put("user_id", me);
            route.put("title", r.str("title"));
            route.put("trip", r.str("trip"));
            route.put("descr", r.str("descr"));
            route.put("image_url", r.str("image_url"));
            route.put("stops", stops);
            route.put("activity_id", activityId);
            route.put("status", 2);
            route.put("area", area);
            route.put("poll", 0);
            return view(s, s.add("routes", route));
        });
        b.route("GET route/votes", r -> {
            int me = r.user();
            JSONObject route = s.require("routes", r.num("id", 0), "路线");
            int activityId = r.num("activity_id", 0);
            if (activityId == 0 || route.getIntValue("activity_id") != activityId || !published(route)) {
                throw new ApiError(ApiError.ERROR, "该路线不在投票活动中");
            }
            String key = me + ":" + activityId;
            int used = s.votes.getOrDefault(key, 0);
            int allowed = s.settings.getIntValue("votesPerActivity");
            if (used >= allowed) {
                throw new ApiError(ApiError.ERROR, "投票次数已用完");
            }
            s.votes.put(key, used + 1);
            route.put("poll", route.getIntValue("poll") + 1);
            JSONObject data = new JSONObject(true);
            data.put("hasvotes", used + 1 < allowed);
            data.put("poll", route.getIntValue("poll"));
            data.put("rank", rank(s, route));
            return data;
        });
        b.route("GET route/votes/area", r -> {
            JSONArray areas = new JSONArray();
            s.all("districts").forEach(d -> areas.add(d.getString("name")));
            return areas;
        });
    }

    static boolean published(JSONObject route) {
        return route.getIntValue("status") == 2;
    }

    /** Place in its contest by votes (1 = most), 0 outside a contest. */
    static int rank(State s, JSONObject route) {
        int activityId = route.getIntValue("activity_id");
        if (activityId == 0) {
            return 0;
        }
        return 1 + (int) s.all("routes").stream()
                .filter(x -> x.getIntValue("activity_id") == activityId && published(x))
                .filter(x -> x.getIntValue("poll") > route.getIntValue("poll")).count();
    }

    /** HomeBean.HomeRouteBean keys. */
    static JSONObject view(State s, JSONObject route) {
        JSONObject activity = s.get("activities", route.getIntValue("activity_id"));
        JSONObject view = new JSONObject(true);
        view.put("id", route.getIntValue("id"));
        view.put("user_id", route.getIntValue("user_id"));
        view.put("status", route.getIntValue("status"));
        view.put("activity_id", route.getIntValue("activity_id"));
        view.put("activity_name", activity == null ? "" : activity.getString("name"));
        view.put("count", route.getJSONArray("stops").size());
        view.put("title", route.getString("title"));
        view.put("trip", route.getString("trip"));
        view.put("image_url", route.getString("image_url"));
        view.put("rec_title", route.getString("rec_title") == null ? route.getString("title") : route.getString("rec_title"));
        view.put("rec_subtitle", route.getString("rec_subtitle") == null ? route.getString("descr") : route.getString("rec_subtitle"));
        view.put("rec_cover_img", route.getString("rec_cover_img") == null ? route.getString("image_url") : route.getString("rec_cover_img"));
        view.put("poll", route.getIntValue("poll"));
        view.put("area", route.getString("area"));
        view.put("user", UserApi.brief(s, route.getIntValue("user_id")));
        return view;
    }

    /** RouteDetailBean keys, with the stops as PoisBean. */
    static JSONObject detail(State s, JSONObject route, int viewer) {
        JSONObject view = view(s, route);
        view.put("descr", route.getString("descr"));
        view.put("shared_info", route.getString("title"));
        view.put("rank", rank(s, route));
        view.put("isHas_collect", CollectApi.collected(s, viewer, "routes", route.getIntValue("id")));
        JSONArray pois = new JSONArray();
        JSONArray stops = route.getJSONArray("stops");
        for (int i = 0; i < stops.size(); i++) {
            JSONObject stop = stops.getJSONObject(i);
            boolean activity = "activity".equals(stop.getString("type"));
            JSONObject target = s.get(activity ? "activities" : "pois", stop.getIntValue("id"));
            JSONObject place = activity && target != null ? s.get("pois", target.getIntValue("poi_id")) : target;
            if (target == null) {
                continue;
            }
            JSONObject p = new JSONObject(true);
            p.put("poi_type", stop.getString("type"));
            p.put("type", stop.getString("type"));
            p.put("poiId", activity ? 0 : target.getIntValue("id"));
            p.put("versionId", activity ? 0 : target.getIntValue("versionId"));
            p.put("activityId", activity ? target.getIntValue("id") : 0);
            p.put("name", target.getString("name"));
            p.put("address", place == null ? "" : place.getString("address"));
            p.put("lat", place == null ? 0 : place.getDoubleValue("latitude"));
            p.put("lon", place == null ? 0 : place.getDoubleValue("longitude"));
            p.put("coverImg", PoiApi.cover(target));
            p.put("mark", stop.getString("mark") == null ? "" : stop.getString("mark"));
            pois.add(p);
        }
        view.put("pois", pois);
        return view;
    }
}
