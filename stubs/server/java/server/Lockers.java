package server;

import static server.CarrierServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The post-station (lockers) API and the post-station plans.
 * A "plans" row is one parcel's way through a post station: ShipmentIdRef, Direction ("in": it waits in a
 * cell for its recipient; "out": its sender puts it in) and the order number TOKEN_ID; it keeps the pass
 * sent for it (token, pass, expires, verified) and the cell its last opening used (Cell, transID).
 * A "cells" row is one cell: BranchIDRef, Cell (its name), Size (S, M or L), ShipmentIDRef of the parcel in
 * it (Pending while a put-in is not yet confirmed).
 * Each opening shows in the shipment: its dates (DateEntryShipments, DateDeliveryShipments) and tracking.
 */
final class Lockers {
    private Lockers() {
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String HOST = "api.lockers.example/";

    /** The lockers envelope: result_info "ok" with the result, or the refusal in result_code/result_info. */
    private static JsonArray answer(int code, String info, JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_info", info);
        if (result != null) o.add("result", result);
        return one(o);
    }

    /** A cell operation's answer: Error 0 and what was done, or the error the app shows. */
    private static JsonArray cell(int error, String details, String transID) {
        JsonObject r = new JsonObject();
        r.addProperty("Error", error);
        r.addProperty("ErrorDetails", details);
        if (transID != null) r.addProperty("transID", transID);
        return answer(0, "ok", r);
    }

    private static JsonObject plan(Data d, String shipment, String direction) {
        for (JsonElement e : d.table("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (Data.str(p, "ShipmentIdRef").equalsIgnoreCase(shipment) && Data.str(p, "Direction").equals(direction)) return p;
        }
        return null;
    }

    private static JsonObject cellOf(Data d, String branch, String key, String value) {
        for (JsonElement e : d.table("cells")) {
            JsonObject c = e.getAsJsonObject();
            if (Data.str(c, "BranchIDRef").equalsIgnoreCase(branch) && Data.str(c, key).equalsIgnoreCase(value)) return c;
        }
        return null;
    }

    /** Keeps an opening in the shipment's tracking, as the station reports it. */
    private static void track(Data d, JsonObject shipment, String branch, String action, String detail) {
        JsonObject t = new JsonObject();
        t.addProperty("ShipmentIdRef", Data.str(shipment, "IdRef"));
        t.addProperty("DateTimeAction", Shipments.time(System.currentTimeMillis()));
        t.addProperty("Country", "Україна");
        JsonObject b = d.find("branches", "IdRef", branch);
        t.addProperty("City", b == null ? "" : Data.str(b, "Name"));
        t.addProperty("ActionMessages", action);
        t.addProperty("DetailMessages", detail);
        d.table("tracking").add(t);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** The plan of a cell operation, once its pass was confirmed and its order number matches. */
    private static JsonObject checked(Data d, JsonObject q, String direction) throws CarrierServer.Failure {
        JsonObject p = plan(d, Data.str(q, "ShipmentIDRref"), direction);
        if (p == null || !Data.str(p, "verified").equals("true")) throw new CarrierServer.Failure(1, "Спершу підтвердіть відправлення кодом з SMS");
        if (q.has("OrderID") && !Data.str(q, "OrderID").equals(Data.str(p, "TOKEN_ID"))) throw new CarrierServer.Failure(2, "Номер замовлення не відповідає відправленню");
        return p;
    }

    private interface CellOp {
        JsonArray run(JsonObject q) throws Exception;
    }

    private static void op(CarrierServer s, String path, CellOp f) {
        s.onPath(HOST + path, r -> {
            synchronized (s.data) {
                JsonArray a;
                try {
                    a = f.run(new JsonParser().parse(r.text).getAsJsonObject());
                } catch (CarrierServer.Failure e) {
                    a = cell(e.code, e.getMessage(), null);
                }
                CarrierServer.say(path + "(" + r.text + ") -> " + a.get(0));
                return a;
            }
        });
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        s.on("LOGISTICA_POSTSTATION_GETID_PLAN_IN", r -> order(d, r.arg(0), "in"));
        s.on("LOGISTICA_POSTSTATION_GETID_PLAN_OUT", r -> order(d, r.arg(0), "out"));
        // A pass for one shipment, sent by SMS to its recipient (getToken) or its sender (getTokenSender).
        for (String way : new String[] {"getToken", "getTokenSender"}) {
            boolean in = way.equals("getToken");
            s.onPath(HOST + way + "/*", r -> {
                synchronized (d) {
                    String ref = r.function.substring(r.function.lastIndexOf('/') + 1);
                    JsonObject p = plan(d, ref, in ? "in" : "out");
                    JsonObject sh = d.find("shipments", "IdRef", ref);
                    if (p == null || sh == null || sh.has(in ? "DateDeliveryShipments" : "DateEntryShipments"))
                        return answer(404, in ? "Відправлення не чекає на вас у поштоматі" : "Відправлення не очікується в поштоматі", null);
                    String token = UUID.randomUUID().toString().replace("-", "");
                    p.addProperty("token", token);
                    p.addProperty("pass", String.valueOf(100000 + RANDOM.nextInt(900000)));
                    p.addProperty("expires", System.currentTimeMillis() + 600000);
                    p.addProperty("verified", false);
                    CarrierServer.sms(Data.str(sh, in ? "RecipientPhone" : "SenderPhone"), Data.str(p, "pass"));
                    JsonObject res = new JsonObject();
                    res.addProperty("token", token);
                    res.addProperty("time_valid", 600);
                    return answer(0, "ok", res);
                }
            });
        }
        // A wrong pass spends the token (the app drops it too): the parcel is chosen again for a new pass.
        s.onPath(HOST + "verifyToken", r -> {
            synchronized (d) {
                JsonObject q = new JsonParser().parse(r.text).getAsJsonObject();
                JsonObject p = Data.str(q, "token").isEmpty() ? null : d.find("plans", "token", Data.str(q, "token"));
                if (p == null || p.get("expires").getAsLong() < System.currentTimeMillis())
                    return answer(3, "Код застарів: оберіть відправлення ще раз", null);
                if (!Data.str(p, "pass").equals(Data.str(q, "pass"))) {
                    p.remove("token");
                    return answer(2, "Невірний код з SMS: оберіть відправлення ще раз, щоб отримати новий", null);
                }
                p.addProperty("verified", true);
                return answer(0, "ok", new JsonObject());
            }
        });
        op(s, "customerRemove", q -> {
            JsonObject p = checked(d, q, "in");
            String branch = Data.str(q, "BranchIDRef");
            JsonObject c = cellOf(d, branch, "ShipmentIDRef", Data.str(q, "ShipmentIDRref"));
            if (c == null) return cell(4, "Відправлення немає в цьому поштоматі", null);
            c.remove("ShipmentIDRef");
            JsonObject sh = d.find("shipments", "IdRef", Data.str(q, "ShipmentIDRref"));
            sh.addProperty("DateDeliveryShipments", now());
            p.addProperty("Cell", Data.str(c, "Cell"));
            p.addProperty("transID", UUID.randomUUID().toString());
            track(d, sh, branch, "Видано з поштомата", "комірка " + Data.str(c, "Cell"));
            return cell(0, "Комірку " + Data.str(c, "Cell") + " відчинено", Data.str(p, "transID"));
        });
        op(s, "customerRemoveRepeat", q -> {
            JsonObject p = checked(d, q, "in");
            if (Data.str(q, "transID").isEmpty() || !Data.str(q, "transID").equals(Data.str(p, "transID")))
                return cell(5, "Цю комірку вже не можна відчинити", null);
            track(d, d.find("shipments", "IdRef", Data.str(q, "ShipmentIDRref")), Data.str(q, "BranchIDRef"), "Комірку відчинено повторно", "комірка " + Data.str(p, "Cell"));
            return cell(0, "Комірку " + Data.str(p, "Cell") + " відчинено ще раз", null);
        });
        // A cell of the chosen size is held for the parcel until the sender confirms it is in.
        op(s, "customerInsert", q -> {
            JsonObject p = checked(d, q, "out");
            String branch = Data.str(q, "BranchIDRef"), ref = Data.str(q, "ShipmentIDRref");
            JsonObject sh = d.find("shipments", "IdRef", ref);
            if (!Data.str(sh, "BranchSenderIdRef").equalsIgnoreCase(branch)) return cell(4, "Це відправлення здається в іншому поштоматі", null);
            if (sh.has("DateEntryShipments")) return cell(6, "Відправлення вже в поштоматі", null);
            JsonObject held = cellOf(d, branch, "ShipmentIDRef", ref);
            if (held != null) {
                held.remove("ShipmentIDRef");
                held.remove("Pending");
            }
            JsonObject c = null;
            for (JsonElement e : d.table("cells")) {
                JsonObject x = e.getAsJsonObject();
                if (c == null && Data.str(x, "BranchIDRef").equalsIgnoreCase(branch) && Data.str(x, "Size").equals(Data.str(q, "CellSize")) && !x.has("ShipmentIDRef")) c = x;
            }
            if (c == null) return cell(3, "Немає вільної комірки розміру " + Data.str(q, "CellSize") + ": оберіть інший розмір", null);
            c.addProperty("ShipmentIDRef", ref);
            c.addProperty("Pending", true);
            p.addProperty("Cell", Data.str(c, "Cell"));
            p.addProperty("transID", UUID.randomUUID().toString());
            return cell(0, "Комірку " + Data.str(c, "Cell") + " відчинено", Data.str(p, "transID"));
        });
        op(s, "customerInsertConfirm", q -> {
            JsonObject p = checked(d, q, "out");
            String branch = Data.str(q, "BranchIDRef");
            JsonObject c = cellOf(d, branch, "Cell", Data.str(p, "Cell"));
            if (Data.str(q, "transID").isEmpty() || !Data.str(q, "transID").equals(Data.str(p, "transID")) || c == null || !c.has("Pending"))
                return cell(5, "Комірку для цього відправлення не відчинено", null);
            c.remove("Pending");
            JsonObject sh = d.find("shipments", "IdRef", Data.str(q, "ShipmentIDRref"));
            sh.addProperty("DateEntryShipments", now());
            track(d, sh, branch, "Вкладено у поштомат", "комірка " + Data.str(c, "Cell"));
            return cell(0, "Відправлення в комірці " + Data.str(c, "Cell"), null);
        });
    }

    /** The order number of a shipment's plan through a post station (the app hands it to the station). */
    private static JsonArray order(Data d, String shipment, String direction) {
        JsonObject p = plan(d, shipment, direction);
        JsonArray a = new JsonArray();
        if (p == null) return a;
        JsonObject t = new JsonObject();
        t.addProperty("TOKEN_ID", Data.str(p, "TOKEN_ID"));
        a.add(t);
        return a;
    }
}
