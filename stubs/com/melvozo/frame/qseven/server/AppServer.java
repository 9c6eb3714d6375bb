// Stand-in for the app's own server (not available): a loopback HTTP server answering the paths the app calls
// (api/getPolicyInfo and its page under m/, api/doRegister, api/doLogin, api/queryConfigByKey, api/doPay) from data it keeps:
// users in memory (VIP never paid: isVip 0, api/doPay answers code 3), ad settings and the policy page name from config.json.
// It keeps no videos (video/... answers 404), so a player pointed at one shows its error.
package com.melvozo.frame.qseven.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class AppServer {
    private static final String CONFIG_FILE = "stubs/com/melvozo/frame/qseven/server/config.json";
    private static final String POLICY_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width\"><title>隐私政策</title><script>\n"
        + "function fill(cls, s) { var e = document.getElementsByClassName(cls);"
        + " for (var i = 0; i < e.length; i++) e[i].textContent = s; }\n"
        + "function setCompany(s) { fill('company', s); }\n"
        + "function textModify(s) { fill('app', s); }\n"
        + "function setNotice(s) { document.getElementById('notice').textContent = s; }\n"
        + "</script></head><body><h3>隐私政策</h3>\n"
        + "<p>1.<span class=\"app\">本应用</span>由<span class=\"company\">本公司</span>提供，"
        + "您的照片只在本机处理，不会上传。</p>\n"
        + "<p>2.注册账号时我们仅保存您的账号名称，用于登录和会员服务。</p>\n"
        + "<p id=\"notice\"></p></body></html>\n";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final JsonObject config;
    private HttpServer server;

    public AppServer() {
        config = loadConfig();
    }

    /** Replaces the ad settings answered for one key, as an edit of the data file's "adConfig" would. */
    public void setAdConfig(String key, String json) {
        config.getAsJsonObject("adConfig").add(key, JsonParser.parseString(json));
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = params(exchange);
            String policyPath = "/m/" + config.get("policyPageUrl").getAsString();
            if (path.equals(policyPath)) {
                send(exchange, 200, "text/html; charset=utf-8", POLICY_PAGE);
                return;
            }
            if (path.startsWith("/video/")) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such video");
                return;
            }
            JsonObject answer;
            switch (path) {
                case "/api/getPolicyInfo": answer = policyInfo(); break;
                case "/api/doRegister": answer = register(p); break;
                case "/api/doLogin": answer = login(p); break;
                case "/api/queryConfigByKey": answer = adConfig(p.get("key")); break;
                // billing stand-in: a purchase is never paid
                case "/api/doPay": answer = result(3, "支付未完成"); break;
                default:
                    send(exchange, 404, "application/json; charset=utf-8", gson.toJson(result(404, "not found")));
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    private JsonObject policyInfo() {
        JsonObject obj = new JsonObject();
        obj.add("pageUrl", config.get("policyPageUrl"));
        JsonObject answer = result(200, "success");
        answer.add("obj", obj);
        return answer;
    }

    private JsonObject register(Map<String, String> p) {
        String username = p.getOrDefault("username", "").trim();
        String pwd = p.getOrDefault("pwd", "");
        if (username.isEmpty() || pwd.isEmpty()) return result(2, "账号或密码不能为空");
        JsonObject user = new JsonObject();
        user.addProperty("loginType", p.getOrDefault("loginType", "1"));
        user.addProperty("username", username);
        user.addProperty("nickName", username);
        user.addProperty("password", pwd);
        user.addProperty("isVip", 0);
        if (users.putIfAbsent(username, user) != null) return result(1, "账号已存在");
        return withUser(result(200, "注册成功"), user);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject user = users.get(p.getOrDefault("username", "").trim());
        if (user == null || !user.get("password").getAsString().equals(p.get("pwd"))) {
            return result(2, "账号或密码错误");
        }
        return withUser(result(200, "登录成功"), user);
    }

    private JsonObject adConfig(String key) {
        JsonElement entry = key == null ? null : config.getAsJsonObject("adConfig").get(key);
        if (entry == null) {
            JsonObject answer = result(1, "未找到配置");
            answer.addProperty("closeAd", 0);
            answer.addProperty("vacation", 0);
            return answer;
        }
        JsonObject answer = result(200, "success");
        for (Map.Entry<String, JsonElement> e : entry.getAsJsonObject().entrySet()) answer.add(e.getKey(), e.getValue());
        return answer;
    }

    private static JsonObject withUser(JsonObject answer, JsonObject user) {
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        answer.add("obj", shown);
        return answer;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** The query parameters and, for a POST, the application/x-www-form-urlencoded body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), map);
        try (InputStream in = exchange.getRequestBody()) {
            decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** config.json as a class-path resource next to this class, else from the source folder. */
    private JsonObject loadConfig() {
        try (InputStream res = AppServer.class.getResourceAsStream("config.json")) {
            InputStream in = res != null ? res : Files.newInputStream(new File(CONFIG_FILE).toPath());
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, JsonObject.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("AppServer: cannot read config.json (class path or " + CONFIG_FILE + ")", e);
        }
    }

    /** Runs the server by hand: java ... AppServer [port], default 8360. */
    public static void main(String[] args) throws Exception {
        AppServer appServer = new AppServer();
        appServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("AppServer listening on " + appServer.getBaseUrl());
        new CountDownLatch(1).await();
    }
}
