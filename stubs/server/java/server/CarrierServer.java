// Replacement for the carrier's servers (they can't be had here): one small HTTPS (443) + HTTP (80)
// server that answers every API the app calls, by host and path, doing the work on
// stubs/server/data.json and keeping each change in memory. Codes a phone would receive by SMS are
// printed on its log (see log and lastCode). The app's JVM reaches it through a generated hosts
// file and trusts its certificate through a generated trust store (see build/server-setup.sh).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CarrierServer {
    /** A function of the 1C JSON APIs: gets the request's arguments, returns the rows. */
    public interface Function {
        JsonArray call(Request r) throws Exception;
    }

    /** An error the 1C APIs report in their envelope. */
    public static class Failure extends Exception {
        final int code;
        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its function, its arguments ('where' or 'parameters' text, or the PUT request). */
    public static class Request {
        public final String function;
        public final String text;
        public final JsonElement json;

        Request(String function, String text, JsonElement json) {
            this.function = function;
            this.text = text;
            this.json = json;
        }

        /** The arguments of a 'where' / 'parameters' text: 'quoted', 0x refs, numbers, {ts '…'}. */
        public List<String> args() {
            return Args.split(text);
        }

        public String arg(int i) {
            List<String> a = args();
            return i < a.size() ? a.get(i) : "";
        }

        public JsonObject obj() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonParser().parse(text).getAsJsonObject();
        }
    }

    private static CarrierServer running;
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());

    public final Data data;
    final Map<String, Function> functions = new HashMap<>();
    final Map<String, Function> paths = new HashMap<>();

    private CarrierServer(Data data) {
        this.data = data;
        Accounts.register(this);
        Shipments.register(this);
        Changes.register(this);
        Calculator.register(this);
        Couriers.register(this);
        Maps.register(this);
        Lockers.register(this);
        Analytics.register(this);
    }

    public void on(String function, Function f) {
        functions.put(function, f);
    }

    /** A REST-like path ("host/path", or "host/dir/*" for any last segment); it answers the first row. */
    public void onPath(String hostAndPath, Function f) {
        paths.put(hostAndPath, f);
    }

    /** Starts the server once per JVM (tests and the start command share it). */
    public static synchronized CarrierServer start() throws Exception {
        if (running != null) return running;
        CarrierServer s = new CarrierServer(Data.load(Paths.get(System.getProperty("server.data", "stubs/server/data.json"))));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("server.http", 80)), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("server.https", 443)), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        char[] pw = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer h : new HttpServer[] {http, https}) {
            h.createContext("/", s::handle);
            h.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "carrier-server");
                t.setDaemon(true);
                return t;
            }));
            h.start();
        }
        say("carrier server up on 443 and 80");
        running = s;
        return s;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** An answer of one row. */
    public static JsonArray one(JsonObject row) {
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }

    public static void say(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** Records a code sent by SMS to a phone (digits only), as the phone would receive it. */
    public static String sms(String phone, String code) {
        String p = phone.replaceAll("\\D", "");
        codes.put(p, code);
        say("SMS to +" + p + ": " + code);
        return code;
    }

    /** The last code sent by SMS to a phone, as a test reads it from the log. */
    public static String lastCode(String phone) {
        return codes.get(phone.replaceAll("\\D", ""));
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            answer = route(host, path, body, ex);
        } catch (Exception e) {
            status = 500;
            answer = "{\"error\":\"" + e + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private String route(String host, String path, String body, HttpExchange ex) throws Exception {
        if (path.endsWith("/get.php") || path.endsWith("/put.php")) return oneC(body, path.endsWith("/put.php"));
        if (host.startsWith("api2.") || host.startsWith("poststation.")) return api2(body);
        if (path.endsWith("/getToken") && !host.startsWith("api.lockers.")) return Accounts.phoneToken(this, body);
        if (path.endsWith("/confirmToken")) return Accounts.phoneConfirm(this, body);
        Function f = paths.get(host + path.replaceAll("/[^/]*$", "/*"));
        if (f == null) f = paths.get(host + path);
        if (f == null) throw new IllegalArgumentException("no such path " + host + path);
        return f.call(new Request(path, body, null)).get(0).toString();
    }

    /** apij1c: {login,function,where,order,sign} or {login,function,request,…}; answers errors + result_table. */
    private String oneC(String body, boolean put) {
        JsonObject in = new JsonParser().parse(body).getAsJsonObject();
        String fn = in.get("function").getAsString();
        JsonObject out = new JsonObject();
        JsonObject err = new JsonObject();
        JsonArray rows = new JsonArray();
        try {
            JsonElement req = put ? in.get("request") : null;
            String text = put ? String.valueOf(req) : in.get("where").getAsString();
            rows = call(new Request(fn, text, req));
            err.addProperty("code", 0);
            err.addProperty("name", "");
        } catch (Failure f) {
            err.addProperty("code", f.code);
            err.addProperty("name", f.getMessage());
        } catch (Exception e) {
            err.addProperty("code", 500);
            err.addProperty("name", String.valueOf(e.getMessage()));
        }
        out.add("errors", err);
        out.add("result_table", rows);
        return out.toString();
    }

    /** api1c_2: {user,sign,request:{time,function,parameters}}; answers successful + executed.result.Items. */
    private String api2(String body) {
        JsonObject req = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("request");
        JsonObject out = new JsonObject();
        try {
            JsonArray items = call(new Request(req.get("function").getAsString(), req.get("parameters").getAsString(), null));
            JsonObject result = new JsonObject();
            result.add("Items", items);
            JsonObject executed = new JsonObject();
            executed.add("result", result);
            out.addProperty("successful", true);
            out.add("executed", executed);
        } catch (Exception e) {
            JsonObject detail = new JsonObject();
            detail.addProperty("code", e instanceof Failure ? ((Failure) e).code : 500);
            detail.addProperty("name", String.valueOf(e.getMessage()));
            out.addProperty("successful", false);
            out.add("detail", detail);
        }
        return out.toString();
    }

    private JsonArray call(Request r) throws Exception {
        Function f = functions.get(r.function);
        if (f == null) throw new Failure(404, "Функція " + r.function + " не підтримується");
        synchronized (data) {
            JsonArray rows = f.call(r);
            say(r.function + "(" + r.text + ") -> " + rows.size() + " rows");
            return rows;
        }
    }
}
