// Part of the stand-in for the app's backend (stubs/server): places (POIs) and activities, their types, lists, details and relations.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * POI rows: id, versionId, name, subTitle, address, district, latitude, longitude, itemId (poiItems),
 * images (URLs), description, shareWords, fontColor, user_id, examineStatus (1 passed, 3 in review,
 * 0 refused), status (0 disabled), viewCount. Activity rows: id, name, type ("activity", or "rpc"
 * for a route contest with timeStatus), itemId (activityItems), poi_id, images, startAt, timeDes,
 * district, description, shareWords, material_id, viewCount.
 */
final class PoiApi {
    private PoiApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET app/poi/item/list", r -> items(s, "poiItems"));
        b.route("GET app/activity/item/list", r -> items(s, "activityItems"));
        b.route("GET app/poi/list", r -> {
            int owner = r.owner("userId");
            String search = r.str("search");
            int item = r.num("itemId", 0);
            Stream<JSONObject> rows = s.all("pois").stream()
                    .filter(p -> owner == 0 ? visible(p) : p.getIntValue("user_id") == owner && (owner == r.viewer() || visible(p)))
                    .filter(p -> item <= 0 || p.getIntValue("itemId") == item)
                    .filter(p -> search.isEmpty() || State.contains(p.getString("name"), search)
                            || State.contains(p.getString("address"), search) || State.contains(p.getString("subTitle"), search));
            List<JSONObject> sorted = sort(rows, r, p -> p).collect(Collectors.toList());
            return list(State.page(sorted, r, "num").stream().map(p -> view(s, p)));
        });
        b.route("GET app/poi/info", r -> {
            JSONObject poi = s.require("pois", r.num("poiId", 0), "目的地");
            poi.put("viewCount", poi.getIntValue("viewCount") + 1);
            JSONObject view = new JSONObject(true);
            view.put("poiId", poi.getIntValue("id"));
            view.put("versionId", poi.getIntValue("versionId"));
            view.put("name", poi.getString("name"));
            view.put("description", poi.getString("description"));
            view.put("shareWords", poi.getString("shareWords"));
            view.put("isHas_collect", CollectApi.collected(s, r.viewer(), "pois", poi.getIntValue("id")));
            view.put("headImgInfo", headImgInfo(poi));
            return view;
        });
        b.route("POST app/poi/create", r -> {
            int me = r.user();
            if (r.str("name").isEmpty()) {
                throw new ApiError(ApiError.ERROR, "目的地名称不能为空");
            }
            if (r.dbl("latitude") == null || r.dbl("longitude") == null) {
                throw new ApiError(ApiError.ERROR, "请选择目的地位置");
            }
            JSONArray images = new JSONArray();
            JSONArray uploads = r.str("headImgInfo").startsWith("[") ? JSON.parseArray(r.str("headImgInfo")) : new JSONArray();
            for (int i = 0; i < uploads.size(); i++) {
                JSONObject upload = uploads.getJSONObject(i);
                if (upload != null && upload.getString("url") != null) {
                    images.add(upload.getString("url"));
                }
            }
            JSONObject poi = new JSONObject(true);
            poi.put("versionId", 1);
            poi.put("name", r.str("name"));
            poi.put("subTitle", r.str("description"));
            poi.put("description", r.str("description"));
            poi.put("address", r.str("address"));
            poi.put("district", r.str("district"));
            poi.put("latitude", r.dbl("latitude"));
            poi.put("longitude", r.dbl("longitude"));
            poi.put("itemId", 0);
            poi.put("images", images);
            poi.put("shareWords", r.str("name"));
            poi.put("fontColor", "#333333");
            poi.put("user_id", me);
            poi.put("examineStatus", 1);
            poi.put("status", 1);
            poi.put("viewCount", 0);
            return view(s, s.add("pois", poi));
        });
        b.route("GET app/poi/relation/activitys", r -> {
            int poiId = r.num("poiId", 0);
            List<JSONObject> rows = s.all("activities").stream()
                    .filter(a -> a.getIntValue("poi_id") == poiId).collect(Collectors.toList());
            return list(State.page(rows, r, "num").stream().map(a -> activityView(s, a)));
        });
        b.route("GET app/poi/relation/materials", r -> {
            int poiId = r.num("poiId", 0);
            List<JSONObject> rows = MaterialApi.visible(s).filter(m -> has(m.getJSONArray("poiIds"), poiId)).collect(Collectors.toList());
            return list(State.page(rows, r, "num").stream().map(m -> MaterialApi.view(s, m, r.viewer())));
        });
        b.route("GET app/activity/list", r -> {
            String type = r.str("type").isEmpty() ? "activity" : r.str("type");
            String timeStatus = r.str("timeStatus");
            String search = r.str("search");
            int item = r.num("itemId", 0);
            Stream<JSONObject> rows = s.all("activities").stream()
                    .filter(a -> type.equals(a.getString("type")))
                    .filter(a -> timeStatus.isEmpty() || timeStatus.equals(a.getString("timeStatus")))
                    .filter(a -> item <= 0 || a.getIntValue("itemId") == item)
                    .filter(a -> search.isEmpty() || State.contains(a.getString("name"), search));
            List<JSONObject> sorted = sort(rows, r, a -> s.get("pois", a.getIntValue("poi_id"))).collect(Collectors.toList());
            return list(State.page(sorted, r, "num").stream().map(a -> activityView(s, a)));
        });
        b.route("GET app/activity/info", r -> {
            JSONObject a = s.require("activities", r.num("activityId", 0), "活动");
            a.put("viewCount", a.getIntValue("viewCount") + 1);
            JSONObject view = new JSONObject(true);
            view.put("activityId", a.getIntValue("id"));
            view.put("materialId", a.getIntValue("material_id"));
            view.put("name", a.getString("name"));
            view.put("shareWords", a.getString("shareWords"));
            view.put("description", a.getString("description"));
            view.put("headImgInfo", headImgInfo(a));
            return view;
        });
        b.route("GET app/activity/relation/materials", r -> {
            int activityId = r.num("activityId", 0);
            List<JSONObject> rows = MaterialApi.visible(s).filter(m -> has(m.getJSONArray("activityIds"), activityId)).collect(Collectors.toList());
            return list(State.page(rows, r, "num").stream().map(m -> MaterialApi.view(s, m, r.viewer())));
        });
    }

    /** Passed review and not disabled: shown to everyone. */
    static boolean visible(JSONObject poi) {
        return poi.getIntValue("examineStatus") == 1 && poi.getIntValue("status") == 1;
    }

    /**
     * Orders rows by listType: "nearby" by distance from latitude/longitude (when given), "newest"
     * by id, otherwise ("hot") by viewCount. place() gives the row's POI, for the distance.
     */
    static Stream<JSONObject> sort(Stream<JSONObject> rows, Req r, Function<JSONObject, JSONObject> place) {
        Double lat = r.dbl("latitude");
        Double lng = r.dbl("longitude");
        switch (r.str("listType")) {
            case "nearby":
                if (lat != null && lng != null) {
                    return rows.sorted(Comparator.comparingDouble(row -> distance(place.apply(row), lat, lng)));
                }
                return rows;
            case "newest":
                return rows.sorted(Comparator.comparingInt((JSONObject row) -> row.getIntValue("id")).reversed());
            default:
                return rows.sorted(Comparator.comparingInt((JSONObject row) -> row.getIntValue("viewCount")).reversed());
        }
    }

    static double distance(JSONObject poi, double lat, double lng) {
        return poi == null ? Double.MAX_VALUE
                : State.distanceKm(lat, lng, poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude"));
    }

    /** A place card (PoiListBean / HomeBean.HomeCheckBean / PubRoutePOIListBean keys). */
    static JSONObject view(State s, JSONObject poi) {
        JSONObject item = s.get("poiItems", poi.getIntValue("itemId"));
        JSONObject view = new JSONObject(true);
        view.put("poiId", poi.getIntValue("id"));
        view.put("versionId", poi.getIntValue("versionId"));
        view.put("type", "poi");
        view.put("name", poi.getString("name"));
        view.put("subTitle", poi.getString("subTitle"));
        view.put("address", poi.getString("address"));
        view.put("district", poi.getString("district"));
        view.put("latitude", poi.getDoubleValue("latitude"));
        view.put("longitude", poi.getDoubleValue("longitude"));
        view.put("itemIconInMap", item == null ? "" : item.getString("itemIconInMap"));
        view.put("coverImg", cover(poi));
        view.put("fontColor", poi.getString("fontColor"));
        view.put("examineStatus", poi.getIntValue("examineStatus"));
        view.put("status", poi.getIntValue("status"));
        view.put("viewCount", poi.getIntValue("viewCount"));
        view.put("headImgInfo", headImgInfo(poi));
        return view;
    }

    /**
     * An activity card (HomeBean.HomeGoingBean), also readable as a PoiListBean of type
     * "activity" (map markers): its place's address and position are copied in.
     */
    static JSONObject activityView(State s, JSONObject a) {
        JSONObject poi = s.get("pois", a.getIntValue("poi_id"));
        JSONObject item = s.get("activityItems", a.getIntValue("itemId"));
        JSONObject view = new JSONObject(true);
        view.put("activityId", a.getIntValue("id"));
        view.put("type", "activity");
        view.put("name", a.getString("name"));
        view.put("coverImg", cover(a));
        view.put("startAt", a.getString("startAt"));
        view.put("timeDes", a.getString("timeDes"));
        view.put("district", a.getString("district"));
        view.put("itemIconInMap", item == null ? "" : item.getString("itemIconInMap"));
        if (poi != null) {
            view.put("relationPoi", view(s, poi));
            view.put("subTitle", poi.getString("name"));
            view.put("address", poi.getString("address"));
            view.put("latitude", poi.getDoubleValue("latitude"));
            view.put("longitude", poi.getDoubleValue("longitude"));
        }
        view.put("headImgInfo", headImgInfo(a));
        return view;
    }

    static JSONObject items(State s, String table) {
        JSONArray list = new JSONArray();
        for (JSONObject item : s.all(table)) {
            JSONObject view = new JSONObject(true);
            view.put("itemId", item.getIntValue("id"));
            view.put("name", item.getString("name"));
            view.put("iconImg", item.getString("iconImg"));
            view.put("itemIconInMap", item.getString("itemIconInMap"));
            list.add(view);
        }
        JSONObject data = new JSONObject();
        data.put(table, list);
        return data;
    }

    /** [{"values": [url]}, …], one entry per image. */
    static JSONArray headImgInfo(JSONObject row) {
        JSONArray info = new JSONArray();
        JSONArray images = row.getJSONArray("images");
        for (int i = 0; images != null && i < images.size(); i++) {
            JSONObject entry = new JSONObject();
            JSONArray values = new JSONArray();
            values.add(images.getString(i));
            entry.put("values", values);
            info.add(entry);
        }
        return info;
    }

    static String cover(JSONObject row) {
        JSONArray images = row.getJSONArray("images");
        return images == null || images.isEmpty() ? "" : images.getString(0);
    }

    static boolean has(JSONArray ids, int id) {
        return ids != null && ids.contains(id);
    }

    static JSONObject list(Stream<JSONObject> rows) {
        JSONArray list = new JSONArray();
        rows.forEach(list::add);
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }
}
