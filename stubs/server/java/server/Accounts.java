package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Phone login (token + SMS pass), profiles, devices, app version, cities and messages. */
final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** token -> {phone, pass}. */
    private static final Map<String, String[]> tokens = new HashMap<>();

    private Accounts() {
    }

    static String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    /** POST …/getToken {"phone"}: a token for the phone, and an SMS pass sent to it. */
    static String phoneToken(CarrierServer s, String body) {
        String phone = new JsonParser().parse(body).getAsJsonObject().get("phone").getAsString();
        if (!phone.matches("380\\d{9}")) return failure("Невірний номер телефону");
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, new String[] {phone, CarrierServer.sms(phone, code(4))});
        }
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("expiresIn", "300");
        return ok(result);
    }

    /** POST …/confirmToken {"token","pass"}: verified when the pass is the one sent for the token. */
    static String phoneConfirm(CarrierServer s, String body) {
        JsonObject in = new JsonParser().parse(body).getAsJsonObject();
        String[] t;
        synchronized (tokens) {
            t = tokens.get(Data.str(in, "token"));
        }
        if (t == null) return failure("Токен не знайдено");
        JsonObject result = new JsonObject();
        result.addProperty("verified", t[1].equals(Data.str(in, "pass")));
        return ok(result);
    }

    private static String ok(JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.add("result", result);
        return o.toString();
    }

    private static String failure(String info) {
        JsonObject st = new JsonObject();
        st.addProperty("info", info);
        JsonObject o = new JsonObject();
        o.add("status", st);
        return o.toString();
    }

    /** The digits of a phone as the app sends it ("+380…" or "380…"). */
    static String digits(String phone) {
        return phone.replaceAll("\\D", "");
    }

    /** The stored profile of a phone, or null. */
    static JsonObject profile(Data d, String phone) {
        for (JsonElement e : d.table("profiles")) {
            if (digits(Data.str(e.getAsJsonObject(), "Phone")).equals(digits(phone))) return e.getAsJsonObject();
        }
        return null;
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        s.on("NAVIGATOR_VERSION_ANDROID", r -> d.select("version", v -> Data.str(v, "IdRef").equals("android")));
        // (user id, push endpoint, phone, 1): one row per device, its phone "" after a logout.
        s.on("NAVIGATOR_REGISTER_CLIENT", r -> {
            JsonObject dev = d.find("devices", "UserId", r.arg(0));
            if (dev == null) d.table("devices").add(dev = new JsonObject());
            dev.addProperty("UserId", r.arg(0));
            dev.addProperty("Endpoint", r.arg(1));
            dev.addProperty("Phone", r.arg(2));
            return new JsonArray();
        });
        // (phone): the profile; once the phone applied as a courier, its latest application fills what the
        // profile lacks or leaves empty (e-mail, passport, tax number, birth date as the form takes it, dd.MM.yyyy).
        s.on("NAVIGATOR_SELECT_CLIENT_DETAIL_CONFIG", r -> {
            JsonArray profiles = d.select("profiles", p -> digits(Data.str(p, "Phone")).equals(digits(r.arg(0))));
            JsonObject applied = null;
            for (JsonElement e : d.select("courier_applications", a -> digits(Data.str(a, "Phone")).equals(digits(r.arg(0))))) {
                applied = e.getAsJsonObject();
            }
            if (applied == null) return profiles;
            String[] ymd = Data.str(applied, "Date_of_birth").split("-");
            applied.addProperty("Date_of_birth", ymd[2] + "." + ymd[1] + "." + ymd[0]);
            for (JsonElement p : profiles) {
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet()) {
                    if (!Data.str(p.getAsJsonObject(), e.getKey()).isEmpty()) applied.add(e.getKey(), e.getValue());
                }
            }
            return CarrierServer.one(applied);
        });
        // The app sends (phone, firstname, lastname, surname, email, city name, city ref).
        s.on("NAVIGATOR_REGISTER_CLIENT_DETAIL_CONFIG", r -> {
            if (!digits(r.arg(0)).matches("380\\d{9}")) throw new CarrierServer.Failure(400, "Невірний номер телефону");
            String email = r.arg(4);
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new CarrierServer.Failure(400, "Невірна адреса електронної пошти");
            }
            JsonObject p = profile(d, r.arg(0));
            if (p == null) d.table("profiles").add(p = new JsonObject());
            String[] keys = {"Phone", "Firstname", "Lastname", "Surname", "Email", "Cityname", "CityIdRef"};
            for (int i = 0; i < keys.length; i++) p.addProperty(keys[i], r.arg(i));
            return new JsonArray();
        });
        // (country ref, 'text%%', 'ua'): the cities whose name starts with the text.
        s.on("CITY_LOCATION2", r -> {
            String prefix = r.arg(1).replace("%", "").toLowerCase();
            return d.select("cities", c -> Data.str(c, "Name").toLowerCase().startsWith(prefix));
        });
        s.on("NAVIGATOR_LIST_MESSAGES", r -> d.select("messages", m -> digits(Data.str(m, "phone")).equals(digits(r.arg(0)))));
    }
}
