// Part of the stand-in for the app's backend (stubs/server): the map tab and the guide maps.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Map rows: id, name, itemId (mapItems: the tabs of the map list page), images, district,
 * viewCount, youMap (shown on the map tab), tabs ([{itemName, itemIconInMap, pois, activities}]),
 * selected ([{type "poi"/"activity", id, tag}]: the two picks on its map-tab card).
 */
final class MapApi {
    private MapApi() {
    }

    static void register(Backend b, State s) {
        b.route("GET app/mappage", r -> {
            JSONObject data = new JSONObject(true);
            data.put("banner", s.seed.getJSONObject("banners").getJSONArray("map"));
            JSONArray youMap = new JSONArray();
            for (JSONObject map : s.all("maps")) {
                if (map.getBooleanValue("youMap")) {
                    youMap.add(card(s, map));
                }
            }
            data.put("youMap", youMap);
            JSONArray routes = new JSONArray();
            s.all("routes").stream().filter(RouteApi::published)
                    .sorted(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("poll")))
                    .limit(s.settings.getIntValue("sectionSize"))
                    .forEach(x -> routes.add(RouteApi.view(s, x)));
            data.put("route", routes);
            return data;
        });
        b.route("GET app/maplistpage", r -> {
            JSONArray items = new JSONArray();
            for (JSONObject item : s.all("mapItems")) {
                JSONObject view = new JSONObject(true);
                view.put("itemId", item.getIntValue("id"));
                view.put("name", item.getString("name"));
                items.add(view);
            }
            JSONObject data = new JSONObject();
            data.put("items", items);
            return data;
        });
        b.route("GET app/map/list", r -> {
            int item = r.num("itemId", 0);
            String search = r.str("search");
            List<JSONObject> rows = s.all("maps").stream()
                    .filter(m -> item <= 0 || m.getIntValue("itemId") == item)
                    .filter(m -> search.isEmpty() || State.contains(m.getString("name"), search))
                    .collect(Collectors.toList());
            return PoiApi.list(State.page(rows, r, "num").stream().map(m -> listView(s, m)));
        });
        b.route("GET app/map/info", r -> {
            JSONObject map = s.require("maps", r.num("mapId", 0), "地图");
            map.put("viewCount", map.getIntValue("viewCount") + 1);
            JSONArray tabs = new JSONArray();
            JSONArray given = map.getJSONArray("tabs");
            for (int i = 0; i < given.size(); i++) {
                JSONObject tab = given.getJSONObject(i);
                JSONArray places = new JSONArray();
                for (JSONObject poi : rows(s, "pois", tab.getJSONArray("pois"))) {
                    places.add(PoiApi.view(s, poi));
                }
                for (JSONObject activity : rows(s, "activities", tab.getJSONArray("activities"))) {
                    places.add(PoiApi.activityView(s, activity));
                }
                JSONObject view = new JSONObject(true);
                view.put("itemName", tab.getString("itemName"));
                view.put("itemIconInMap", tab.getString("itemIconInMap") == null ? "" : tab.getString("itemIconInMap"));
                view.put("relationPoi", places);
                tabs.add(view);
            }
            JSONObject data = new JSONObject(true);
            data.put("mapId", map.getIntValue("id"));
            data.put("name", map.getString("name"));
            data.put("tabs", tabs);
            return data;
        });
    }

    /** MoreMapListBean keys. */
    static JSONObject listView(State s, JSONObject map) {
        int count = 0;
        JSONArray tabs = map.getJSONArray("tabs");
        for (int i = 0; i < tabs.size(); i++) {
            count += rows(s, "pois", tabs.getJSONObject(i).getJSONArray("pois")).size()
                    + rows(s, "activities", tabs.getJSONObject(i).getJSONArray("activities")).size();
        }
        JSONObject view = new JSONObject(true);
        view.put("id", map.getIntValue("id"));
        view.put("mapId", map.getIntValue("id"));
        view.put("name", map.getString("name"));
        view.put("coverImg", PoiApi.cover(map));
        view.put("poiCount", count);
        view.put("viewCount", map.getIntValue("viewCount"));
        return view;
    }

    /** MapBean.MapYouMapItemBean keys. */
    private static JSONObject card(State s, JSONObject map) {
        JSONArray selected = new JSONArray();
        JSONArray picks = map.getJSONArray("selected");
        for (int i = 0; picks != null && i < picks.size(); i++) {
            JSONObject pick = picks.getJSONObject(i);
            boolean activity = "activity".equals(pick.getString("type"));
            JSONObject target = s.get(activity ? "activities" : "pois", pick.getIntValue("id"));
            if (target == null) {
                continue;
            }
            JSONObject place = activity ? s.get("pois", target.getIntValue("poi_id")) : target;
            JSONObject view = new JSONObject(true);
            view.put("type", activity ? "activity" : "poi");
            view.put("activityId", activity ? target.getIntValue("id") : 0);
            view.put("poiId", activity ? 0 : target.getIntValue("id"));
            view.put("versionId", activity ? 0 : target.getIntValue("versionId"));
            view.put("coverImg", PoiApi.cover(target));
            view.put("name", target.getString("name"));
            view.put("address", place == null ? "" : place.getString("address"));
            view.put("tag", pick.getString("tag"));
            selected.add(view);
        }
        JSONObject view = new JSONObject(true);
        view.put("mapId", map.getIntValue("id"));
        view.put("name", map.getString("name"));
        view.put("coverImg", PoiApi.cover(map));
        view.put("selected", selected);
        return view;
    }

    static List<JSONObject> rows(State s, String table, JSONArray ids) {
        return ids == null ? List.of() : ids.stream().map(id -> s.get(table, (Integer) id))
                .filter(row -> row != null).collect(Collectors.toList());
    }
}
