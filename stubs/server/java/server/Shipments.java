package server;

import static server.CarrierServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shipments, their tracking, couriers and ratings (My shipments, tracking, courier on the map).
 * A "shipments" row holds the app's Shipments keys (IO left out) plus SenderPhone, RecipientPhone,
 * PayerType ("0" sender pays, "1" recipient pays), SummaTotalAmount (UAH; the debt is answered in
 * kopecks), Paid, EPS (payable online) and an optional plan {PlanedDelivery, PlanedDeliveryFrom,
 * PlanedDeliveryTo} (apij1c dates). IO is worked out for the asking phone:
 * 0 when it sent the shipment, 1 when it receives it (the app asks the debt with PayerType = IO,
 * and its post-station screens hand in IO 0 and pick up IO 1).
 */
final class Shipments {
    private Shipments() {
    }

    /** A phone as 380XXXXXXXXX, however it was typed. */
    static String phone(String p) {
        String d = p.replaceAll("\\D", "");
        return d.length() == 10 && d.startsWith("0") ? "38" + d : d;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static JsonObject byNumber(Data d, String number) throws CarrierServer.Failure {
        JsonObject s = d.find("shipments", "NumberShipmentsSender", number);
        if (s == null) s = d.find("shipments", "NumberShipments", number);
        if (s == null) throw new CarrierServer.Failure(404, "Відправлення " + number + " не знайдено");
        return s;
    }


    private static JsonObject result(String key, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty(key, code);
        if (key.equals("Error")) {
            o.addProperty("ErrorDetail", message);
            o.addProperty("ErrorsDetail", message);
        } else {
            o.addProperty("ErrorName", message);
        }
        return o;
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // Courier positions in the seed are given as minutes before the server starts.
        for (JsonElement e : d.table("courier_positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("MinutesAgo")) p.addProperty("SystemDate", time(System.currentTimeMillis() - p.remove("MinutesAgo").getAsLong() * 60000));
        }
        s.on("SHIPMENTS_FILTER_PHONE_SENDER_AND_RECIVE", r -> {
            String me = phone(r.arg(0));
            JsonArray out = new JsonArray();
            for (JsonElement e : d.table("shipments")) {
                JsonObject sh = e.getAsJsonObject();
                boolean sender = phone(Data.str(sh, "SenderPhone")).equals(me);
                if (!sender && !phone(Data.str(sh, "RecipientPhone")).equals(me)) continue;
                JsonObject row = sh.deepCopy();
                row.addProperty("IO", sender ? 0 : 1);
                out.add(row);
            }
            return out;
        });
        s.on("SHIPMENTS_NUMBER", r -> {
            Set<String> refs = new HashSet<>();
            String n = r.arg(0);
            for (JsonElement e : d.table("shipments")) {
                JsonObject sh = e.getAsJsonObject();
                if (n.equalsIgnoreCase(Data.str(sh, "NumberShipments")) || n.equalsIgnoreCase(Data.str(sh, "NumberShipmentsSender"))) refs.add(Data.str(sh, "IdRef"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.select("tracking", t -> refs.contains(Data.str(t, "ShipmentIdRef")))) {
                JsonObject t = e.getAsJsonObject();
                JsonObject sh = d.find("shipments", "IdRef", Data.str(t, "ShipmentIdRef"));
                t.addProperty("ShipmentNumber", Data.str(sh, "NumberShipments"));
                t.addProperty("ShipmentNumberSender", Data.str(sh, "NumberShipmentsSender"));
                rows.add(t);
            }
            rows.sort((a, b) -> Data.str(a, "DateTimeAction").compareTo(Data.str(b, "DateTimeAction")));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
        s.on("BRANCH_LOCATION_IDREF", r -> d.select("branches", b -> Data.str(b, "IdRef").equalsIgnoreCase(r.arg(0))));
        s.on("SHIPMENTS_DELIVERYPLANEDDATETIME", r -> {
            JsonObject sh = d.find("shipments", "IdRef", r.arg(0));
            return sh != null && sh.has("plan") ? one(sh.getAsJsonObject("plan").deepCopy()) : new JsonArray();
        });
        s.on("LOGISTICA_GETDEBTQUERY", r -> {
            JsonObject q = r.obj();
            JsonObject sh = q.has("ShipmentIdRef") ? d.find("shipments", "IdRef", Data.str(q, "ShipmentIdRef")) : byNumber(d, Data.str(q, "ClientsShipmentRef"));
            if (sh == null) throw new CarrierServer.Failure(404, "Відправлення не знайдено");
            boolean due = Data.str(sh, "PayerType").equals(Data.str(q, "PayerType")) && !Data.str(sh, "Paid").equals("true");
            JsonObject debt = new JsonObject();
            debt.addProperty("ClientsShipmentRef", Data.str(sh, "NumberShipmentsSender"));
            debt.addProperty("ShipmentUUID", Data.str(sh, "IdRef"));
            debt.addProperty("TotalAmount", due && sh.has("SummaTotalAmount") ? Math.round(sh.get("SummaTotalAmount").getAsDouble() * 100) : 0);
            debt.addProperty("EPS", due && Data.str(sh, "EPS").equals("true"));
            return one(debt);
        });
        // A client may delete only a shipment not yet handed in to the carrier.
        s.on("DeleteShipments", r -> {
            String ref = Data.str(r.obj().getAsJsonObject("Shipments").getAsJsonObject("DeleteShipment"), "ClientsShipmentIdRef");
            JsonObject sh = d.find("shipments", "IdRef", ref);
            if (sh == null) return one(result("ErrorCode", 1, "Відправлення не знайдено"));
            if (sh.has("DateEntryShipments")) return one(result("ErrorCode", 2, "Відправлення вже прийняте до перевезення, видалити його неможливо"));
            d.table("shipments").remove(sh);
            return one(result("ErrorCode", 0, ""));
        });
        s.on("N_GETCOURIERNAMEPHONE", r -> d.select("couriers", c -> Data.str(c, "IdRef").equalsIgnoreCase(r.arg(0))));
        // Positions of the courier between the two times, newest first.
        s.on("LOCATION_COURIER", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : d.select("courier_positions", p -> Data.str(p, "AgentId").equalsIgnoreCase(r.arg(0))
                    && Data.str(p, "SystemDate").compareTo(r.arg(1)) >= 0 && Data.str(p, "SystemDate").compareTo(r.arg(2)) <= 0)) rows.add(e.getAsJsonObject());
            rows.sort((a, b) -> Data.str(b, "SystemDate").compareTo(Data.str(a, "SystemDate")));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return out;
        });
        // One rating per shipment, from 1 to 5 stars, for the courier who delivers it.
        s.on("SET_RAITING_COURIER", r -> {
            JsonObject q = r.obj();
            JsonObject sh = d.find("shipments", "IdRef", Data.str(q, "IdRefShipments"));
            if (sh == null || !Data.str(sh, "CourierIdRef").equalsIgnoreCase(Data.str(q, "IdRefCourier")) || Data.str(q, "IdRefCourier").isEmpty())
                return one(result("Error", 1, "Кур'єра цього відправлення не знайдено"));
            float stars = q.get("Raiting").getAsFloat();
            if (stars < 1 || stars > 5) return one(result("Error", 2, "Оцініть кур'єра від 1 до 5 зірок"));
            JsonObject old = d.find("ratings", "IdRefShipments", Data.str(q, "IdRefShipments"));
            if (old != null) d.table("ratings").remove(old);
            d.table("ratings").add(q.deepCopy());
            return one(result("Error", 0, ""));
        });
    }
}
