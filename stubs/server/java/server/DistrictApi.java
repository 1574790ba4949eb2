// Part of the stand-in for the app's backend (stubs/server): districts (区县) and special zones (专题) with their content.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * District rows: id, name, title, sub_title, focus_image, images; a district's content is what
 * carries its name (POIs, articles, videos, maps and activities by "district", routes by "area",
 * posts by their POI). Special rows add items: {pois, material, video, routes, maps, activity,
 * yfeeds} as id lists.
 */
final class DistrictApi {
    static final String[] KINDS = {"material", "video", "routes", "maps", "pois", "activity", "yfeeds"};

    private DistrictApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET district/index", r -> {
            JSONObject data = PoiApi.list(s.all("districts").stream().map(DistrictApi::listView));
            data.put("banner", s.seed.getJSONObject("banners").getJSONArray("district"));
            return data;
        });
        b.route("GET special", r -> PoiApi.list(State.page(s.all("specials"), r, "num").stream().map(DistrictApi::listView)));
        b.route("GET district/show", r -> detail(s, s.require("districts", r.num("ydistrict_id", 0), "区县"), r.viewer()));
        b.route("GET special/show", r -> detail(s, s.require("specials", r.num("special_id", 0), "专题"), r.viewer()));
        b.route("GET district/item", r -> {
            JSONObject district = s.all("districts").stream()
                    .filter(d -> d.getString("name").equals(r.str("district"))).findFirst().orElse(null);
            if (district == null) {
                throw ApiError.notFound("区县");
            }
            return page(content(s, district, r.str("type"), r.viewer()), r);
        });
        b.route("GET special/item", r ->
                page(content(s, s.require("specials", r.num("special_id", 0), "专题"), r.str("type"), r.viewer()), r));
    }

    private static JSONArray page(List<JSONObject> rows, Req r) {
        return new JSONArray(State.page(rows, r, "num").stream().map(row -> (Object) row).collect(Collectors.toList()));
    }

    /** The zone's content of one kind, as the views the lists read. */
    static List<JSONObject> content(State s, JSONObject zone, String kind, int viewer) {
        JSONObject items = zone.getJSONObject("items");
        String name = zone.getString("name");
        switch (kind) {
            case "pois":
                return pick(s, items, kind, "pois", p -> name.equals(p.getString("district")))
                        .filter(PoiApi::visible).map(p -> PoiApi.view(s, p)).collect(Collectors.toList());
            case "material":
            case "video":
                return pick(s, items, kind, "materials", m -> name.equals(m.getString("district")))
                        .filter(m -> m.getIntValue("examineStatus") == 1 && kind.equals("video") == "video".equals(m.getString("type")))
                        .map(m -> MaterialApi.view(s, m, viewer)).collect(Collectors.toList());
            case "routes":
                return pick(s, items, kind, "routes", x -> name.equals(x.getString("area")))
                        .filter(RouteApi::published).map(x -> RouteApi.view(s, x)).collect(Collectors.toList());
            case "maps":
                return pick(s, items, kind, "maps", m -> name.equals(m.getString("district")))
                        .map(m -> MapApi.listView(s, m)).collect(Collectors.toList());
            case "activity":
                return pick(s, items, kind, "activities", a -> name.equals(a.getString("district")))
                        .map(a -> PoiApi.activityView(s, a)).collect(Collectors.toList());
            case "yfeeds":
                return pick(s, items, kind, "yfeeds", f -> {
                    JSONObject poi = s.get("pois", f.getIntValue("poi_id"));
                    return poi != null && name.equals(poi.getString("district"));
                }).filter(f -> f.getIntValue("status") == 1).map(f -> PostApi.view(s, f, viewer)).collect(Collectors.toList());
            default:
                return List.of();
        }
    }

    /** A special's listed ids, or for a district the rows that match it. */
    private static Stream<JSONObject> pick(State s, JSONObject items, String kind, String table, Function<JSONObject, Boolean> inDistrict) {
        if (items != null) {
            return MapApi.rows(s, table, items.getJSONArray(kind)).stream();
        }
        return s.all(table).stream().filter(inDistrict::apply);
    }

    /** DistrictListBean keys. */
    static JSONObject listView(JSONObject zone) {
        JSONObject view = new JSONObject(true);
        view.put("id", zone.getIntValue("id"));
        view.put("name", zone.getString("name"));
        view.put("title", zone.getString("title"));
        view.put("sub_title", zone.getString("sub_title"));
        view.put("focus_image", zone.getString("focus_image"));
        view.put("image_url", zone.getJSONArray("images"));
        return view;
    }

    /** DistrictDetailBean keys: sub_menu counts the content of each kind. */
    private static JSONObject detail(State s, JSONObject zone, int viewer) {
        JSONObject view = listView(zone);
        JSONObject menu = new JSONObject(true);
        for (String kind : KINDS) {
            menu.put(kind, content(s, zone, kind, viewer).size());
        }
        view.put("sub_menu", menu);
        return view;
    }
}
