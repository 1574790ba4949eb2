// Part of the stand-in for the app's backend (stubs/server): file uploads (own and Qiniu) and the stored files' CDN.
package server;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * "files" stores the multipart field "file" and answers the FileUploadBean keys; "qiniu/token"
 * issues a token for the Qiniu stand-in, which posts (token, key, file) to baseUrl + "qiniu/upload"
 * (its setting qiniu.upload.url). Stored bytes are served at baseUrl + "cdn/" + key; the seed's own
 * images ("cdn/seed/…", not videos) are one small grey PNG.
 */
final class UploadApi {
    private static final byte[] SEED_IMAGE = seedImage();

    private UploadApi() {
    }

    static void register(Backend b, State s) {
        b.route("POST files", r -> {
            r.user();
            Req.Upload file = r.files.get("file");
            if (file == null) {
                throw new ApiError(ApiError.ERROR, "请选择文件");
            }
            String key = "files/" + State.randomKey(12) + "-" + file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(key, file);
            BufferedImage image = image(file.bytes);
            JSONObject data = new JSONObject(true);
            data.put("key", key);
            data.put("hash", State.md5(file.bytes));
            data.put("width", image == null ? 0 : image.getWidth());
            data.put("height", image == null ? 0 : image.getHeight());
            data.put("type", file.contentType.startsWith("video/") ? 1 : 0);
            data.put("url", s.cdnUrl + key);
            data.put("thumb", s.cdnUrl + key);
            return data;
        });
        b.route("POST qiniu/token", r -> {
            r.user();
            String token = State.randomKey(24);
            s.uploadTokens.add(token);
            JSONObject data = new JSONObject(true);
            data.put("token", token);
            data.put("cdn_url", s.cdnUrl);
            return data;
        });
        b.route("POST /qiniu/upload", r -> {
            Req.Upload file = r.files.get("file");
            // Any token issued by qiniu/token is accepted here and is never spent or expired,
            // whereas a real Qiniu upload token is a signed put policy carrying a deadline.
            if (!s.uploadTokens.contains(r.str("token"))) {
                return Backend.Raw.json(401, error("bad token"));
            }
            if (r.str("key").isEmpty() || file == null) {
                return Backend.Raw.json(400, error("key and file are required"));
            }
            s.files.put(r.str("key"), file);
            JSONObject data = new JSONObject(true);
            data.put("key", r.str("key"));
            // Qiniu itself answers with a hash from its own etag algorithm; this stub returns the
            // plain MD5 hex of the bytes instead.
            data.put("hash", State.md5(file.bytes));
            return Backend.Raw.json(200, data);
        });
        b.route("GET /cdn/{key}", r -> {
            Req.Upload file = s.files.get(r.pathKey);
            if (file == null && r.pathKey.startsWith("seed/") && !r.pathKey.endsWith(".mp4")) {
                return new Backend.Raw(200, "image/png", SEED_IMAGE);
            }
            return file == null ? Backend.Raw.json(404, error("not found"))
                    : new Backend.Raw(200, file.contentType, file.bytes);
        });
    }

    private static JSONObject error(String message) {
        JSONObject body = new JSONObject();
        body.put("error", message);
        return body;
    }

    private static byte[] seedImage() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, 0xCCCCCC);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }
}
