// Part of the stand-in for the app's backend (stubs/server): articles and videos ("material").
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Material rows: id, versionId, type ("article", "url" = an outside page in url, or "video" with
 * video_url), title, description, images, url, video_url, viewCount, shareWords, user_id,
 * district, poiIds, activityIds, examineStatus (1 = published).
 */
final class MaterialApi {
    private MaterialApi() {
    }

    static void register(Backend b, State s) {
        // type=video lists videos; without it, articles.
        b.route("GET app/material/list", r -> {
            boolean videos = "video".equals(r.str("type"));
            int owner = r.owner("userId");
            String search = r.str("search");
            Stream<JSONObject> rows = visible(s)
                    .filter(m -> videos == "video".equals(m.getString("type")))
                    .filter(m -> owner == 0 || m.getIntValue("user_id") == owner)
                    .filter(m -> search.isEmpty() || State.contains(m.getString("title"), search)
                            || State.contains(m.getString("description"), search));
            List<JSONObject> sorted = PoiApi.sort(rows, r, m -> null).collect(Collectors.toList());
            return PoiApi.list(State.page(sorted, r, "num").stream().map(m -> view(s, m, r.viewer())));
        });
        b.route("GET app/material/info", r -> {
            JSONObject m = s.require("materials", r.num("materialId", 0), "图文");
            m.put("viewCount", m.getIntValue("viewCount") + 1);
            return view(s, m, r.viewer());
        });
    }

    static Stream<JSONObject> visible(State s) {
        return s.all("materials").stream().filter(m -> m.getIntValue("examineStatus") == 1);
    }

    /** ArticleBean / VideoListBean / FindBean.VideoBean / the collected material's keys. */
    static JSONObject view(State s, JSONObject m, int viewer) {
        JSONObject view = new JSONObject(true);
        view.put("materialId", m.getIntValue("id"));
        view.put("versionId", m.getIntValue("versionId"));
        view.put("type", m.getString("type"));
        view.put("title", m.getString("title"));
        view.put("description", m.getString("description"));
        view.put("descr", m.getString("description"));
        view.put("coverImg", PoiApi.cover(m));
        view.put("url", m.getString("url"));
        view.put("video_url", m.getString("video_url"));
        view.put("videoUrl", m.getString("video_url"));
        view.put("viewCount", m.getIntValue("viewCount"));
        view.put("view_count", m.getIntValue("viewCount"));
        view.put("shareWords", m.getString("shareWords"));
        view.put("examineStatus", m.getIntValue("examineStatus"));
        view.put("isHas_collect", CollectApi.collected(s, viewer, "material", m.getIntValue("id")));
        view.put("headImgInfo", PoiApi.headImgInfo(m));
        return view;
    }
}
