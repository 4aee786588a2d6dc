package com.evvavo.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's servers, on this machine (loopback only): answers the requests of the
 * SDK stand-ins (com.evvavo.sdk.DownloadManager, UpdateChecker, InternalService) and of the
 * project's own request code (the Request*Loader, DownloadTask, reporters, AdviseManager,
 * SmartAppManager, PromoCache, CityQuery) from the data it is given, a JSON object:
 * <pre>
 * "store":      [ {"tabType", "tabName", "tabid", "items": [ {"cid", "ctype", "pn", "title", "an", "desc",
 *                 "iurl", "purl", "size", "total", "apptype", "aurl", "md5", "dt", "dcount"} ] } ]
 * "shortcuts":  [ {"cid", "appName", "title", "desc", "dd", "ig", "ctype", "pn", "iurl", "size", "total",
 *                 "apptype", "purl"} ]
 * "pageSize":   shortcuts and tab items per page (8)
 * "layid", "dt", "dcount", "dd", "ig": the store layout's id and flags (1, 1, 1, 0, 0)
 * "apk":        path of the file served as every item's package (its "aurl" unless the item has one)
 * "update":     {"vc", "vn", "url", "desc"}
 * "categories": {package: {"gn", "mtype", "stype"}}
 * "advise":     [ advise rules ], "adviseTime"   "top": [ promoted groups ]   "report": {"all", "once", "ops"}
 * "weather":    {city: forecast}        "location": location answer       "cities": [ {"city", "country"} ]
 * </pre>
 * Reports (analytics, actions, settings, feedback) are kept in getReports(); analytics and actions
 * are answered "OK".
 * Run (org.json from the android-all jar on the class path):
 * java com.evvavo.sdk.server.StandInServer data.json [port]   (port of R.string.sdk_server_address, 18760)
 */
public class StandInServer {
    public static final int DEFAULT_PORT = 18760;

    private final JSONObject data;
    private final HttpServer server;
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    public StandInServer(int port, JSONObject data) throws java.io.IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                answer(exchange);
            }
        });
    }

    public static void main(String[] args) throws Exception {
        JSONObject data = new JSONObject(new String(readAll(new FileInputStream(args[0])), "UTF-8"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        new StandInServer(port, data).start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<Map<String, String>>(reports);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            if (path.equals("/store/apk")) {
                String apk = data.optString("apk", null);
                if (apk == null || findItem(params.get("cid")) == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                body = readAll(new FileInputStream(new File(apk)));
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/store/page")) {
                JSONObject item = findItem(params.get("id"));
                if (item == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                type = "text/html; charset=UTF-8";
                body = ("<html><body><h3>" + escape(item.optString("title")) + "</h3><p>"
                        + escape(item.optString("desc")) + "</p></body></html>").getBytes("UTF-8");
            } else {
                String text = answerJson(path, params);
                if (text == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                body = text.getBytes("UTF-8");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, type, body);
    }

    /** The answer to a path, or null for an unknown path or an item that is not in the data. */
    String answerJson(String path, Map<String, String> params) throws Exception {
        if (path.equals("/store/cp")) {
            JSONObject item = findItem(params.get("cid"));
            return item == null ? null : withApkUrl(item).toString();
        } else if (path.equals("/store/shortcuts")) {
            return shortcutPage(params.get("page")).toString();
        } else if (path.equals("/sdk/update")) {
            return data.optJSONObject("update") == null ? null : data.getJSONObject("update").toString();
        } else if (path.equals("/sdk/store")) {
            return answerStore(params);
        } else if (path.equals("/sdk/advise")) {
            if (params.get("infos") != null && params.get("infos").length() > 0) {
                record(path, params);
            }
            JSONArray rules = data.optJSONArray("advise") == null ? new JSONArray() : data.getJSONArray("advise");
            return new JSONObject().put("ut", data.optString("adviseTime", "1")).put("infos", rules.toString()).toString();
        } else if (path.equals("/sdk/group")) {
            return answerGroups(params.get("at"), params.get("infos"));
        } else if (path.equals("/sdk/top")) {
            return data.optJSONArray("top") == null ? "[]" : data.getJSONArray("top").toString();
        } else if (path.equals("/sdk/weather")) {
            JSONObject weather = data.optJSONObject("weather");
            Object forecast = weather == null ? null : weather.opt(params.get("city"));
            return forecast == null ? null : forecast.toString();
        } else if (path.equals("/sdk/location")) {
            return data.opt("location") == null ? null : data.get("location").toString();
        } else if (path.equals("/sdk/city")) {
            return answerCities(params.get("city"));
        } else if (path.equals("/sdk/report")) {
            record(path, params);
            return data.optJSONObject("report") == null ? "{}" : data.getJSONObject("report").toString();
        } else if (path.equals("/sdk/analytics") || path.equals("/sdk/action")) {
            record(path, params);
            return "OK";
        }
        return null;
    }

    private synchronized void record(String path, Map<String, String> params) {
        params.put("path", path);
        reports.add(params);
    }

    /** The project's store requests: at=requestAll (whole layout), requestTab, requestCp. */
    private String answerStore(Map<String, String> params) throws Exception {
        String at = params.get("at");
        JSONArray tabs = data.optJSONArray("store") == null ? new JSONArray() : data.getJSONArray("store");
        if ("requestAll".equals(at)) {
            JSONArray infos = new JSONArray();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                JSONObject info = new JSONObject();
                info.put("index", String.valueOf(i));
                info.put("name", tab.optString("tabName", tab.optString("tabType")));
                info.put("type", tab.optString("tabType"));
                info.put("tabid", tab.optString("tabid", String.valueOf(i + 1)));
                JSONArray items = new JSONArray();
                for (int j = 0; tab.optJSONArray("items") != null && j < tab.getJSONArray("items").length(); j++) {
                    items.put(withApkUrl(tab.getJSONArray("items").getJSONObject(j)));
                }
                info.put("items", items.toString());
                infos.put(info.toString());
            }
            JSONObject answer = new JSONObject();
            answer.put("count", String.valueOf(tabs.length()));
            answer.put("dt", data.optString("dt", "1"));
            answer.put("dcount", data.optString("dcount", "1"));
            answer.put("layid", data.optString("layid", "1"));
            answer.put("dd", data.optString("dd", "0"));
            answer.put("ig", data.optString("ig", "0"));
            answer.put("infos", infos.toString());
            return answer.toString();
        } else if ("requestTab".equals(at)) {
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                if (tab.optString("tabid", String.valueOf(i + 1)).equals(params.get("tabid"))) {
                    // Pages count from 1; past the last page they are empty.
                    int n = params.get("index") == null ? 1 : Integer.parseInt(params.get("index").trim());
                    return page(tab.optJSONArray("items"), (n - 1) * pageSize()).toString();
                }
            }
            return "[]";
        } else if ("requestCp".equals(at)) {
            JSONObject item = findItem(params.get("cid"));
            return item == null ? null : withApkUrl(item).toString();
        }
        return null;
    }

    /**
     * App groups from "categories" ({package: {"gn", "mtype", "stype"}}) for the {"pn"} entries of
     * infos: at=all gives {"total", "groups": [{gn, mtype, stype, pkgs "a#b"}]} over the known
     * packages, at=folder the group most of the packages belong to.
     */
    private String answerGroups(String at, String infos) throws Exception {
        JSONObject categories = data.optJSONObject("categories") == null ? new JSONObject() : data.getJSONObject("categories");
        JSONArray apps = infos == null || infos.length() == 0 ? new JSONArray() : new JSONArray(infos);
        Map<String, JSONObject> groups = new java.util.LinkedHashMap<String, JSONObject>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (int i = 0; i < apps.length(); i++) {
            String pn = apps.getJSONObject(i).optString("pn");
            JSONObject category = categories.optJSONObject(pn);
            if (category == null) {
                continue;
            }
            String key = category.optString("mtype") + "#" + category.optString("stype") + "#" + category.optString("gn");
            JSONObject group = groups.get(key);
            if (group == null) {
                group = new JSONObject(category.toString());
                groups.put(key, group);
                counts.put(key, 0);
            }
            group.put("pkgs", group.has("pkgs") ? group.getString("pkgs") + "#" + pn : pn);
            counts.put(key, counts.get(key) + 1);
        }
        if ("folder".equals(at)) {
            String best = null;
            for (String key : groups.keySet()) {
                if (best == null || counts.get(key) > counts.get(best)) {
                    best = key;
                }
            }
            if (best == null) {
                return "{}";
            }
            JSONObject answer = groups.get(best);
            answer.remove("pkgs");
            return answer.toString();
        }
        JSONArray list = new JSONArray();
        for (JSONObject group : groups.values()) {
            list.put(group);
        }
        return new JSONObject().put("total", String.valueOf(list.length())).put("groups", list.toString()).toString();
    }

    /** The cities whose name contains the query, as the weather search reads them: {"city", "country"}. */
    private String answerCities(String query) {
        JSONArray cities = data.optJSONArray("cities");
        JSONArray answer = new JSONArray();
        for (int i = 0; cities != null && query != null && i < cities.length(); i++) {
            JSONObject city = cities.optJSONObject(i);
            if (city != null && city.optString("city").toLowerCase().contains(query.toLowerCase())) {
                answer.put(city);
            }
        }
        return answer.toString();
    }

    /** Page n of the shortcuts; past the last page it starts again at the first. */
    private JSONArray shortcutPage(String page) throws Exception {
        JSONArray all = data.optJSONArray("shortcuts") == null ? new JSONArray() : data.getJSONArray("shortcuts");
        int size = pageSize();
        int pages = Math.max(1, (all.length() + size - 1) / size);
        int n = page == null ? 0 : Integer.parseInt(page.trim());
        return page(all, (n % pages) * size);
    }

    private int pageSize() {
        return Math.max(1, data.optInt("pageSize", 8));
    }

    /** The items (null: none) of one page, from start. */
    private JSONArray page(JSONArray all, int start) throws Exception {
        JSONArray answer = new JSONArray();
        for (int i = start; all != null && i < all.length() && i < start + pageSize(); i++) {
            answer.put(withApkUrl(all.getJSONObject(i)));
        }
        return answer;
    }

    /** A copy of the item whose package address ("aurl"), when the data gives none, is this server's. */
    private JSONObject withApkUrl(JSONObject item) throws Exception {
        JSONObject copy = new JSONObject(item.toString());
        if (!copy.has("aurl") && data.has("apk")) {
            copy.put("aurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/store/apk?cid=" + copy.optString("cid"));
        }
        return copy;
    }

    /** The store item or shortcut with this cid. */
    private JSONObject findItem(String cid) throws Exception {
        if (cid == null) {
            return null;
        }
        JSONArray tabs = data.optJSONArray("store");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONArray items = tabs.getJSONObject(i).optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                if (cid.equals(items.getJSONObject(j).optString("cid"))) {
                    return items.getJSONObject(j);
                }
            }
        }
        JSONArray shortcuts = data.optJSONArray("shortcuts");
        for (int i = 0; shortcuts != null && i < shortcuts.length(); i++) {
            if (cid.equals(shortcuts.getJSONObject(i).optString("cid"))) {
                return shortcuts.getJSONObject(i);
            }
        }
        return null;
    }

    /** Form fields; a value that is not URL-encoded (the project sends JSON as is) is kept as sent. */
    static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.length() == 0) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            params.put(key, value);
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
