// Stands in for the style-transfer server PhotoAddFilterActivity uploads to: on 127.0.0.1, port 0, it takes the
// editor's multipart POST at /style (image: the photo as JPEG; resid: the style id; sign: the lowercase hex MD5 of
// the image bytes) and answers a stylised JPEG computed from that photo: a posterised duotone whose number of
// levels and two colours derive from resid. Any other request (not a POST, parts missing, resid not a number,
// sign not matching, image unreadable) gets 400. startFor also stores the setting the editor reads for its URL.
package com.brinedor.stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StyleServer {
    /** The setting PhotoAddFilterActivity reads for its upload URL (SharedPreferences "SP"). */
    public static final String URL_PREF = "style_server_url";
    private static final String LATIN1 = "ISO-8859-1";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public StyleServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/style", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                byte[] image = null;
                try {
                    image = answer(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] body = image != null ? image : "bad request".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", image != null ? "image/jpeg" : "text/plain");
                exchange.sendResponseHeaders(image != null ? 200 : 400, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Starts a server and points the app's setting at it. */
    public static StyleServer startFor(Context context) throws IOException {
        StyleServer server = new StyleServer();
        context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString(URL_PREF, server.url()).commit();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/style";
    }

    /** How many requests have come in. */
    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] answer(HttpExchange exchange) throws Exception {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            return null;
        }
        Map<String, byte[]> parts = parts(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        byte[] image = parts.get("image");
        if (image == null || parts.get("resid") == null || parts.get("sign") == null
                || !md5(image).equals(new String(parts.get("sign"), "UTF-8"))) {
            return null;
        }
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(image));
        return photo == null ? null : stylise(photo, Integer.parseInt(new String(parts.get("resid"), "UTF-8").trim()));
    }

    /** Posterises the brightness into 3 to 6 levels and maps them from a dark to a light colour chosen by resid. */
    private static byte[] stylise(BufferedImage photo, int resid) throws IOException {
        int levels = 3 + Math.abs(resid % 4);
        float hue = (Math.abs(resid) * 0.618034f) % 1f;
        int dark = java.awt.Color.HSBtoRGB(hue, 0.9f, 0.25f);
        int light = java.awt.Color.HSBtoRGB((hue + 0.15f) % 1f, 0.4f, 1f);
        int w = photo.getWidth(), h = photo.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = photo.getRGB(x, y);
                float lum = (0.299f * ((p >> 16) & 255) + 0.587f * ((p >> 8) & 255) + 0.114f * (p & 255)) / 255f;
                float t = Math.round(lum * (levels - 1)) / (float) (levels - 1);
                int rgb = 0;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int c = Math.round(((dark >> shift) & 255) * (1 - t) + ((light >> shift) & 255) * t);
                    rgb |= c << shift;
                }
                out.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) throws IOException {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        for (String part : new String(body, LATIN1).split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd || !part.endsWith("\r\n")) {
                continue;
            }
            String content = part.substring(headEnd + 4, part.length() - 2);
            parts.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)), content.getBytes(LATIN1));
        }
        return parts;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
