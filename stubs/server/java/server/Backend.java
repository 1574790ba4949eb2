// Part of the stand-in for the app's backend (stubs/server): server start, routing and the response envelope.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server on 127.0.0.1: the API under "api/v2/" (answers {"code","message","data"}),
 * the Qiniu upload at "qiniu/upload" and stored files at "cdn/KEY". State lives in memory, seeded
 * from server/seed.json on the class path. Requests are handled one at a time.
 */
public final class Backend {
    static final String API = "/api/v2/";

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An answer sent as is, outside the envelope. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(int status, Object value) {
            return new Raw(status, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> routes = new HashMap<>();

    private Backend(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        AuthApi.register(this, state);
        UserApi.register(this, state);
        HomeApi.register(this, state);
        PoiApi.register(this, state);
        PostApi.register(this, state);
        MaterialApi.register(this, state);
        RouteApi.register(this, state);
        MapApi.register(this, state);
        DistrictApi.register(this, state);
        CollectApi.register(this, state);
        MessageApi.register(this, state);
        CashApi.register(this, state);
        UploadApi.register(this, state);
    }

    /**
     * Starts on 127.0.0.1 at the given port (0 = a free one). signSalt is the app's sign setting
     * (string resource app_sign_salt): register and WeChat binding check sign = MD5(signSalt + …).
     */
    public static Backend start(int port, String signSalt) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        State state = new State("http://127.0.0.1:" + http.getAddress().getPort() + "/", signSalt);
        Backend backend = new Backend(http, state);
        http.createContext("/", backend::serve);
        http.start();
        return backend;
    }

    public static Backend start(String signSalt) throws IOException {
        return start(0, signSalt);
    }

    /** "http://127.0.0.1:PORT/"; the API base is baseUrl() + "api/v2/". */
    public String baseUrl() {
        return state.baseUrl;
    }

    /** The last code verifycodes/auto issued for this phone (no SMS is sent), or null. */
    public String lastCode(String phone) {
        synchronized (state) {
            return state.codes.get(phone);
        }
    }

    /** Ends a login token before its time, as if it had run out. */
    public void expireToken(String token) {
        synchronized (state) {
            state.tokens.remove(token);
        }
    }

    /** Replaces the start ad list (GET start) with the given JSON array; "{cdn}" stands for baseUrl + "cdn/". */
    public void setStartBanners(String json) {
        synchronized (state) {
            state.seed.getJSONObject("banners").put("start", JSON.parseArray(json.replace("{cdn}", state.cdnUrl)));
        }
    }

    /** Sets a setting (e.g. customTheme) to the given JSON value. */
    public void setSetting(String name, String json) {
        synchronized (state) {
            state.settings.put(name, JSON.parse(json));
        }
    }

    /** Stores bytes served at baseUrl + "cdn/" + key. */
    public void putFile(String key, String contentType, byte[] bytes) {
        synchronized (state) {
            state.files.put(key, new Req.Upload(key, contentType, bytes));
        }
    }

    /** The feedback received so far, as a JSON array of {user_id, content, contact, created}. */
    public String feedback() {
        synchronized (state) {
            return toJson(state.feedback);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** Runs the server alone: java server.Backend PORT SIGN_SALT */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: server.Backend PORT SIGN_SALT");
            System.exit(2);
        }
        Backend backend = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("backend at " + backend.baseUrl() + " (API " + backend.baseUrl() + "api/v2/)");
    }

    void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw answer;
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex);
            synchronized (state) {
                state.resolveUser(req);
                if (path.startsWith(API)) {
                    answer = api(ex.getRequestMethod() + " " + routeKey(path.substring(API.length()), req), req);
                } else {
                    Handler handler = routes.get(ex.getRequestMethod() + " /" + routeKey(path.substring(1), req));
                    answer = handler == null ? Raw.json(404, error(404, "not found")) : (Raw) handler.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Raw.json(500, error(500, String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", answer.contentType);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** Numeric path segments become "{id}" (kept in req.pathId); "cdn/…" keys stay whole in req.pathKey. */
    private static String routeKey(String path, Req req) {
        if (path.startsWith("cdn/")) {
            req.pathKey = path.substring(4);
            return "cdn/{key}";
        }
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty() && parts[i].chars().allMatch(Character::isDigit)) {
                req.pathId = Integer.parseInt(parts[i]);
                parts[i] = "{id}";
            }
        }
        return String.join("/", parts);
    }

    private Raw api(String key, Req req) throws Exception {
        Handler handler = routes.get(key);
        if (handler == null) {
            return Raw.json(404, error(404, "not found"));
        }
        try {
            Object data = handler.handle(req);
            if (data instanceof Raw) {
                return (Raw) data;
            }
            JSONObject body = new JSONObject(true);
            body.put("code", 0);
            body.put("message", "ok");
            body.put("data", data);
            return Raw.json(200, body);
        } catch (ApiError e) {
            return Raw.json(200, error(e.code, e.getMessage()));
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", message);
        return body;
    }

    static String toJson(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }
}
