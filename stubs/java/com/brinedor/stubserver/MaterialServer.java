// Stands in for the material server (MaterialApi's host): on 127.0.0.1, port 0, it serves the filter-group list at
// /material/paintlabFilter/getMaterialList ({"data":[group...]}), each group's zip at its groupZipUrl (conf.json plus
// the LUT or sky picture files it names, built from the app's own asset files) and the icons at /material/img/<asset path>.
// Groups: 3001 Autumn (free, Filter), 3002 Velvet (paid, Filter), 3003 Ink (free, Prisma), 3004 Sky (free, sky filter).
package com.brinedor.stubserver;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer {
    public static final String LIST_PATH = "/material/paintlabFilter/getMaterialList";
    /** The setting MaterialApi reads for its host (SharedPreferences "SP"). */
    public static final String HOST_PREF = "material_host";
    public static final String PAID_SKU = "com.brinedor.coolart.filter.velvet";

    // id, names (en, cn, tw), paid, type (multiFilterType: 0 Prisma, 1 Filter, 9 sky filter), then per filter: names,
    // LUT asset number (Filter), sky picture asset (sky filter) or none (Prisma), icon asset
    private static final Object[][] GROUPS = {
            {3001, new String[]{"Autumn", "秋日", "秋日"}, false, 1, new String[][]{
                    {"Amber", "琥珀", "琥珀", "27", "G4/a-23.png"}, {"Maple", "枫叶", "楓葉", "36", "G4/b-30.png"}, {"Rust", "铁锈", "鐵鏽", "39", "G4/d-17.png"}}},
            {3002, new String[]{"Velvet", "丝绒", "絲絨"}, true, 1, new String[][]{
                    {"Plum", "梅子", "梅子", "49", "G7/a-19.png"}, {"Wine", "红酒", "紅酒", "5", "G7/a-22.png"}, {"Rose", "玫瑰", "玫瑰", "9", "G7/d-18.png"}}},
            {3003, new String[]{"Ink", "水墨", "水墨"}, false, 0, new String[][]{
                    {"Brush", "笔触", "筆觸", null, "G4/kandinsky.png"}, {"Wash", "晕染", "暈染", null, "G4/l-21.png"}, {"Stroke", "线条", "線條", null, "G7/hair2.png"}}},
            {3004, new String[]{"Sky", "天空", "天空"}, false, 9, new String[][]{
                    {"Dawn", "黎明", "黎明", "filtericon/icon_big_free.jpg", "G4/e-18.png"}, {"Dusk", "黄昏", "黃昏", "filtericon/icon_big_jazz.jpg", "G7/e-12.png"}}},
    };
    private static final String[] COLORS = {"#C0392B", "#8E44AD", "#2980B9"};

    private final HttpServer server;
    private final File assets;

    public MaterialServer(File assets) throws IOException {
        this.assets = assets;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/material/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                try {
                    if (path.equals(LIST_PATH)) {
                        body = groupList().toString().getBytes("UTF-8");
                    } else if (path.startsWith("/material/zip/")) {
                        body = groupZip(Integer.parseInt(path.replaceAll("\\D", "")));
                    } else if (path.startsWith("/material/img/")) {
                        body = asset("filtericon/" + path.substring("/material/img/".length()));
                    }
                } catch (Exception e) {
                    body = null;
                }
                exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Starts a server on the app's assets and points the app's material host at it. */
    public static MaterialServer startFor(Context context) throws IOException {
        MaterialServer s = new MaterialServer(new File("src/main/assets"));
        context.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString(HOST_PREF, s.host()).commit();
        return s;
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    public void stop() {
        server.stop(0);
    }

    JSONObject groupList() throws Exception {
        JSONArray data = new JSONArray();
        for (Object[] g : GROUPS) {
            int id = (Integer) g[0];
            boolean paid = (Boolean) g[2];
            int type = (Integer) g[3];
            boolean prisma = type == 0;
            String[][] filters = (String[][]) g[4];
            JSONObject group = descriptions(names(new JSONObject().put("groupId", id), "groupName", (String[]) g[1]), (String[]) g[1])
                    .put("smallIcon", url("/material/img/" + filters[0][4])).put("bigIcon", url("/material/img/icon_big_jazz.jpg"))
                    .put("minVer", "1.0").put("needRate", 0).put("groupZipUrl", url("/material/zip/" + id + ".zip"))
                    .put("needBuy", paid ? 1 : 0).put("skuid", paid ? PAID_SKU : "")
                    .put("filterType", prisma ? 0 : 1).put("multiFilterType", type);
            JSONArray items = new JSONArray();
            for (int i = 0; i < filters.length; i++) {
                JSONObject item = names(new JSONObject(), "name", filters[i])
                        .put("icon", url("/material/img/" + filters[i][4])).put("bgColor", COLORS[i]);
                if (prisma) {
                    item.put("smallIcon", url("/material/img/" + filters[i][4])).put("resid", id * 10 + i + 1).put("version", "1");
                }
                items.put(item);
            }
            data.put(group.put(prisma ? "prismaInfo" : "filterInfos", items));
        }
        return new JSONObject().put("data", data);
    }

    /** The group's zip: conf.json (the names and descriptions, and per filter its icon URL and LUT or sky picture file) and those files. */
    byte[] groupZip(int id) throws Exception {
        for (Object[] g : GROUPS) {
            if ((Integer) g[0] != id) {
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            JSONArray infos = new JSONArray();
            String[][] filters = (String[][]) g[4];
            for (int i = 0; i < filters.length; i++) {
                JSONObject info = names(new JSONObject(), "name", filters[i]).put("icon", url("/material/img/" + filters[i][4]))
                        .put("smallIcon", "icon_" + i + ".png").put("type", -1);
                put(zip, "icon_" + i + ".png", asset("filtericon/" + filters[i][4]));
                if ((Integer) g[3] == 9) {
                    info.put("picPath", "sky_" + i + ".jpg");
                    put(zip, "sky_" + i + ".jpg", asset(filters[i][3]));
                } else if (filters[i][3] != null) {
                    info.put("lutPath", "lut_" + i + ".png");
                    put(zip, "lut_" + i + ".png", asset("fotobeauty/filter/" + filters[i][3] + ".png"));
                }
                infos.put(info);
            }
            JSONObject conf = descriptions(names(new JSONObject().put("groupId", id), "groupName", (String[]) g[1]), (String[]) g[1])
                    .put("groupIcon", "icon_0.png").put("filterInfos", infos);
            put(zip, "conf.json", conf.toString().getBytes("UTF-8"));
            zip.close();
            return bytes.toByteArray();
        }
        return null;
    }

    private static JSONObject names(JSONObject o, String key, String[] names) throws Exception {
        return o.put(key + "_en", names[0]).put(key + "_cn", names[1]).put(key + "_tw", names[2]);
    }

    private static JSONObject descriptions(JSONObject o, String[] names) throws Exception {
        return o.put("desc_en", names[0] + " filters").put("desc_cn", names[1] + "滤镜").put("desc_tw", names[2] + "濾鏡");
    }

    private byte[] asset(String path) throws IOException {
        return Files.readAllBytes(new File(assets, path).toPath());
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
