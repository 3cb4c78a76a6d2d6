// Stand-in for the MJAd SDK's own backend (config, activation, reports and FM ads), which can't be had here:
// one small HTTP server on this machine. It checks each request's "log" header against its time, decrypts
// the "params" with the SDK's scheme (AES/ECB/PKCS5Padding, key = first 16 chars of MD5(time), Base64),
// serves the config kept for the app id (apps/<appId>.json: "config", "active", "ads" by code id),
// assigns and remembers an mjid per device, and stores the reports it receives.
package com.renrimex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MJAdServer {
    /** The data files kept beside this class. */
    public static final File DATA = new File("stubs/com/renrimex/server/apps");

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, String> mjidByDevice = new ConcurrentHashMap<>();
    private final Set<String> activeMjids = ConcurrentHashMap.newKeySet();
    /** Each report received, decrypted: one request id's acts. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public MJAdServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> answer(exchange, this::config));
        server.createContext("/active", exchange -> answer(exchange, this::active));
        server.createContext("/report", exchange -> answer(exchange, this::report));
        server.createContext("/ad", exchange -> answer(exchange, this::ad));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every act reported so far, in order. */
    public List<Integer> acts() {
        List<Integer> acts = new CopyOnWriteArrayList<>();
        for (JSONObject report : reports) {
            for (Object item : report.getJSONArray("acts")) {
                acts.add(((JSONObject) item).getIntValue("act"));
            }
        }
        return acts;
    }

    private interface Handler {
        String handle(String appId, JSONObject params) throws IOException;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            String appId = parseForm(query == null ? "" : query).get("appId");
            String time = form.get("time");
            String log = exchange.getRequestHeaders().getFirst("log");
            if (time == null || log == null || !log.equals(logOf(time))) {
                code = 403;
                body = "bad log header";
            } else {
                body = handler.handle(appId, JSON.parseObject(decrypt(form.get("params"), time)));
                if (body == null) {
                    code = 404;
                    body = "no app " + appId;
                }
            }
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject app(String appId) throws IOException {
        File file = new File(dataDir, appId + ".json");
        return appId == null || !file.isFile() ? null : JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private String config(String appId, JSONObject device) throws IOException {
        JSONObject app = app(appId);
        if (app == null) {
            return null;
        }
        String mjid = device.getString("mjid");
        if (mjid == null || mjid.isEmpty() || !mjidByDevice.containsValue(mjid)) {
            String key = device.getString("androidId") + "|" + device.getString("imei") + "|" + device.getString("oaid");
            mjid = mjidByDevice.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject answer = app.getJSONObject("config");
        answer.put("mjid", mjid);
        answer.put("result", activeMjids.contains(mjid) ? 1 : 0);
        return answer.toJSONString();
    }

    private String active(String appId, JSONObject device) throws IOException {
        JSONObject app = app(appId);
        if (app == null) {
            return null;
        }
        String mjid = device.getString("mjid");
        JSONObject answer = new JSONObject();
        if (mjid == null || !mjidByDevice.containsValue(mjid)) {
            answer.put("result", 0);
            return answer.toJSONString();
        }
        activeMjids.add(mjid);
        answer.putAll(app.getJSONObject("active"));
        answer.put("mjid", mjid);
        answer.put("result", 1);
        return answer.toJSONString();
    }

    private String report(String appId, JSONObject report) {
        reports.add(report);
        return "{\"result\":1}";
    }

    private String ad(String appId, JSONObject request) throws IOException {
        JSONObject app = app(appId);
        if (app == null) {
            return null;
        }
        JSONObject ads = app.getJSONObject("ads");
        JSONArray list = ads == null ? null : ads.getJSONArray(request.getString("codeId"));
        JSONArray answer = new JSONArray();
        int size = request.getIntValue("size");
        for (int i = 0; list != null && i < list.size() && i < size; i++) {
            answer.add(list.get(i));
        }
        return answer.toJSONString();
    }

    static String logOf(String time) {
        String part = time.substring(Integer.parseInt(time.substring(time.length() - 1)));
        return Base64.getEncoder().encodeToString(part.getBytes(StandardCharsets.UTF_8));
    }

    static String decrypt(String params, String time) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(time.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02X", b));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(params)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                values.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"), URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
