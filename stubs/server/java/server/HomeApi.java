// Part of the stand-in for the app's backend (stubs/server): start ad, home and find pages, weather, nearby, hot words.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The page sections are computed from the state (the hottest places and routes, activities,
 * specials, talents, districts, latest material), each at most settings.sectionSize long; banners,
 * nav, popup, hot words and the weather come from the seed.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET start", r -> s.seed.getJSONObject("banners").getJSONArray("start"));
        b.route("GET app/home", r -> {
            int size = s.settings.getIntValue("sectionSize");
            JSONObject data = new JSONObject(true);
            data.put("popup", s.seed.getJSONArray("popup"));
            data.put("banner", s.seed.getJSONObject("banners").getJSONArray("home"));
            data.put("nav", s.seed.getJSONArray("nav"));
            data.put("goodPlace", array(s.all("pois").stream().filter(PoiApi::visible)
                    .sorted(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("viewCount")))
                    .limit(size).map(p -> PoiApi.view(s, p)).collect(Collectors.toList())));
            data.put("route", array(s.all("routes").stream().filter(RouteApi::published)
                    .sorted(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("poll")))
                    .limit(size).map(x -> RouteApi.view(s, x)).collect(Collectors.toList())));
            data.put("activity", array(s.all("activities").stream().filter(a -> "activity".equals(a.getString("type")))
                    .sorted(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("id")))
                    .limit(size).map(a -> PoiApi.activityView(s, a)).collect(Collectors.toList())));
            data.put("specials", array(s.all("specials").stream().limit(size).map(DistrictApi::listView).collect(Collectors.toList())));
            data.put("talent", array(s.all("users").stream().filter(u -> u.getIntValue("rule_id") == UserApi.DAREN)
                    .sorted(Comparator.comparingInt((JSONObject u) -> -UserApi.followers(s, u.getIntValue("id"))))
                    .limit(size).map(u -> UserApi.finder(s, u, r.viewer())).collect(Collectors.toList())));
            return data;
        });
        b.route("GET app/home/weather-onlinecount", r -> {
            LocalDate today = LocalDate.now();
            JSONObject weather = new JSONObject(true);
            weather.putAll(s.settings.getJSONObject("weather"));
            weather.put("month_en", today.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH) + ".");
            weather.put("day", String.valueOf(today.getDayOfMonth()));
            JSONObject data = new JSONObject(true);
            data.put("weather", weather);
            data.put("onlinecount", s.tokens.size());
            return data;
        });
        b.route("GET app/search/init", r -> {
            JSONObject data = new JSONObject();
            data.put("hotKeys", s.settings.getJSONArray("hotKeys"));
            return data;
        });
        b.route("GET app/findpage", r -> {
            int size = s.settings.getIntValue("sectionSize");
            JSONObject data = new JSONObject(true);
            data.put("banner", s.seed.getJSONObject("banners").getJSONArray("find"));
            JSONArray tips = new JSONArray();
            JSONArray albums = new JSONArray();
            for (JSONObject item : s.all("poiItems")) {
                JSONObject tip = new JSONObject(true);
                tip.put("itemId", item.getIntValue("id"));
                tip.put("name", item.getString("name"));
                tip.put("iconImg", item.getString("iconImg"));
                // A tip with a target (obj_type, obj_id) opens it instead of its places.
                tip.put("obj_type", item.getIntValue("obj_type"));
                tip.put("obj_id", item.getString("obj_id"));
                tip.put("versionId", item.getIntValue("versionId"));
                tips.add(tip);
                List<JSONObject> pois = s.all("pois").stream()
                        .filter(p -> PoiApi.visible(p) && p.getIntValue("itemId") == item.getIntValue("id"))
                        .limit(size).map(p -> PoiApi.view(s, p)).collect(Collectors.toList());
                if (!pois.isEmpty()) {
                    JSONObject album = new JSONObject(true);
                    album.put("name", item.getString("name"));
                    album.put("pois", array(pois));
                    albums.add(album);
                }
            }
            data.put("poiItems", tips);
            data.put("poiAlbums", albums);
            data.put("districts", array(s.all("districts").stream().map(DistrictApi::listView).collect(Collectors.toList())));
            data.put("materials", array(MaterialApi.visible(s)
                    .sorted(Comparator.comparingInt((JSONObject m) -> -m.getIntValue("id")))
                    .limit(size).map(m -> MaterialApi.view(s, m, r.viewer())).collect(Collectors.toList())));
            return data;
        });
        b.route("GET app/findpage/nearby", r -> {
            Double lat = r.dbl("latitude");
            Double lng = r.dbl("longitude");
            if (lat == null || lng == null) {
                throw new ApiError(ApiError.ERROR, "缺少位置");
            }
            double radius = s.settings.getDoubleValue("nearbyKm");
            JSONArray nearby = new JSONArray();
            Set<String> heads = new LinkedHashSet<>();
            s.all("pois").stream().filter(PoiApi::visible)
                    .filter(p -> PoiApi.distance(p, lat, lng) <= radius)
                    .sorted(Comparator.comparingDouble(p -> PoiApi.distance(p, lat, lng)))
                    .forEach(p -> {
                        nearby.add(near(p.getString("name"), PoiApi.distance(p, lat, lng), PoiApi.cover(p), "poi",
                                p.getIntValue("id"), p.getIntValue("versionId")));
                        s.all("yfeeds").stream().filter(f -> f.getIntValue("poi_id") == p.getIntValue("id") && f.getIntValue("status") == 1)
                                .forEach(f -> heads.add(s.get("users", f.getIntValue("user_id")).getString("avatar")));
                        s.all("activities").stream().filter(a -> a.getIntValue("poi_id") == p.getIntValue("id") && "activity".equals(a.getString("type")))
                                .forEach(a -> nearby.add(near(a.getString("name"), PoiApi.distance(p, lat, lng), PoiApi.cover(a),
                                        "activity", a.getIntValue("id"), 0)));
                    });
            JSONArray who = new JSONArray();
            for (String head : heads) {
                JSONObject entry = new JSONObject();
                entry.put("userHeadImg", head);
                who.add(entry);
            }
            JSONObject data = new JSONObject(true);
            data.put("nearby", nearby);
            data.put("whoComeOn", who);
            return data;
        });
    }

    /** FindBean.NearbyBean keys; for an activity poiId carries the activity id. */
    private static JSONObject near(String name, double km, String cover, String type, int id, int versionId) {
        JSONObject view = new JSONObject(true);
        view.put("name", name);
        view.put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        view.put("coverImg", cover);
        view.put("type", type);
        view.put("poiId", id);
        view.put("versionId", versionId);
        return view;
    }

    private static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(rows.stream().map(row -> (Object) row).collect(Collectors.toList()));
    }
}
