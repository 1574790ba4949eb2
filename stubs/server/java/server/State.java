// Part of the stand-in for the app's backend (stubs/server): the in-memory state, seeded from server/seed.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables of JSON objects keyed by "id" (users, pois, poiItems, activities, activityItems, topics,
 * yfeeds, materials, routes, mapItems, maps, districts, specials, collections, messages, records),
 * the fixed parts of the seed (settings, banners, nav, popup, …), and the runtime state: follows,
 * likes, issued codes, login tokens, upload tokens, stored files, votes and feedback.
 * In the seed, "{cdn}" stands for baseUrl + "cdn/" and "{base}" for baseUrl.
 */
final class State {
    private static final String[] TABLES = {"users", "pois", "poiItems", "activities", "activityItems", "topics",
            "yfeeds", "materials", "routes", "mapItems", "maps", "districts", "specials", "collections",
            "messages", "records"};
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final String baseUrl;
    final String cdnUrl;
    final String signSalt;
    final JSONObject seed;
    final JSONObject settings;
    private final Map<String, Map<Integer, JSONObject>> tables = new HashMap<>();
    /** "follower>followee" */
    final Set<String> follows = new HashSet<>();
    /** "userId:type:id" */
    final Set<String> likes = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();
    /** token → {userId, expires (epoch ms)} */
    final Map<String, long[]> tokens = new HashMap<>();
    final Set<String> uploadTokens = new HashSet<>();
    final Map<String, Req.Upload> files = new HashMap<>();
    /** "userId:activityId" → votes used */
    final Map<String, Integer> votes = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();

    State(String baseUrl, String signSalt) throws IOException {
        this.baseUrl = baseUrl;
        this.cdnUrl = baseUrl + "cdn/";
        this.signSalt = signSalt;
        String text;
        try (InputStream in = State.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) {
                throw new IOException("server/seed.json is not on the class path");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        seed = JSON.parseObject(text.replace("{cdn}", cdnUrl).replace("{base}", baseUrl));
        settings = seed.getJSONObject("settings");
        for (String name : TABLES) {
            Map<Integer, JSONObject> table = new LinkedHashMap<>();
            JSONArray rows = seed.getJSONArray(name);
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    table.put(rows.getJSONObject(i).getIntValue("id"), rows.getJSONObject(i));
                }
            }
            tables.put(name, table);
        }
        for (Object pair : seed.getJSONArray("follows")) {
            follows.add(((JSONArray) pair).getIntValue(0) + ">" + ((JSONArray) pair).getIntValue(1));
        }
        for (Object like : seed.getJSONArray("likes")) {
            JSONArray l = (JSONArray) like;
            likes.add(l.getIntValue(0) + ":" + l.getString(1) + ":" + l.getIntValue(2));
        }
    }

    // ---- tables ----

    List<JSONObject> all(String table) {
        return new ArrayList<>(tables.get(table).values());
    }

    JSONObject get(String table, int id) {
        return tables.get(table).get(id);
    }

    JSONObject require(String table, int id, String what) throws ApiError {
        JSONObject row = get(table, id);
        if (row == null) {
            throw ApiError.notFound(what);
        }
        return row;
    }

    /** Adds the row with the next free id and the current time as "created". */
    JSONObject add(String table, JSONObject row) {
        Map<Integer, JSONObject> rows = tables.get(table);
        int id = rows.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        row.put("id", id);
        row.put("created", now());
        rows.put(id, row);
        return row;
    }

    void remove(String table, int id) {
        tables.get(table).remove(id);
    }

    // ---- login tokens ----

    String issueToken(int userId) {
        String token = randomKey(32);
        tokens.put(token, new long[]{userId, System.currentTimeMillis() + settings.getLongValue("tokenTtlHours") * 3600_000L});
        return token;
    }

    /** Sets req.userId when the Authorization token is known and not expired; otherwise the request is a guest's. */
    void resolveUser(Req req) {
        long[] entry = req.token == null ? null : tokens.get(req.token);
        if (entry != null && entry[1] < System.currentTimeMillis()) {
            tokens.remove(req.token);
            entry = null;
        }
        req.userId = entry == null ? null : (int) entry[0];
    }

    // ---- helpers ----

    /**
     * One page of rows already in list order: after a cursor ("after" = id of the last row the
     * app has), or else by "page" (from 1); the size is the parameter sizeParam ("limit" or "num").
     */
    static List<JSONObject> page(List<JSONObject> rows, Req req, String sizeParam) {
        int size = Math.max(1, req.num(sizeParam, 20));
        int from;
        String after = req.str("after");
        if (!after.isEmpty()) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (after.equals(rows.get(i).getString("id"))) {
                    from = i + 1;
                }
            }
        } else {
            from = (Math.max(1, req.num("page", 1)) - 1) * size;
        }
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean contains(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the app's MD5Util. */
    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomKey(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
