package server;

import static server.CarrierServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Changes to a shipment: price, apply, and the address, branch and route look-ups they use.
 * A change's price: the base for its kind (recipient's name, delivery address, delivery branch),
 * plus, when the shipment goes to another city, a redirection fee and a charge per kg.
 */
final class Changes {
    static final double NAME = 15, ADDRESS = 40, BRANCH = 20, OTHER_CITY = 25, PER_KG = 3;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private Changes() {
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // (city ref, 'ua') and (street ref, 'ua'): the city's or the street's name.
        s.on("CITY_LOCATION_IDREF", r -> d.select("cities", c -> Data.str(c, "IdRef").equalsIgnoreCase(r.arg(0))));
        s.on("STREET_LOCATION_IDREF", r -> d.select("streets", c -> Data.str(c, "IdRef").equalsIgnoreCase(r.arg(0))));
        // (city ref or 0x00 for all, 'ua', '%TEXT%'): branches that hand in (sender) or hand out (recipient).
        s.on("BRANCH_LOCATION_LIST_SENDER", r -> branches(d, r, "OnlyRecive"));
        s.on("BRANCH_LOCATION_LIST4", r -> branches(d, r, "OnlySending"));
        s.on("CHANGE_SHIPMENTS_PARAMETRS", r -> one(change(d, r.obj())));
        s.on("AO_PLANED_SET_TIME", r -> one(plan(d, r.obj())));
    }

    private static JsonArray branches(Data d, CarrierServer.Request r, String ruledOutBy) {
        String city = r.arg(0), text = r.arg(2).replace("%", "").toUpperCase();
        return d.select("branches", b -> (city.equals("0x00") || Data.str(b, "CityIdRef").equalsIgnoreCase(city))
                && !Data.str(b, ruledOutBy).equals("true") && (Data.str(b, "NameBranch") + " " + Data.str(b, "Address")).toUpperCase().contains(text));
    }


    private static JsonObject answer(int error, String message, double summa) {
        JsonObject o = new JsonObject();
        o.addProperty("Error", error);
        o.addProperty("ErrorDetail", message);
        o.addProperty("ErrorsDetail", message);
        o.addProperty("Summa", String.format(Locale.US, "%.2f", summa));
        return o;
    }

    /** Prices (ModeCalc True) or applies (False) a new name, address (rStreetIDRef) or branch (rBranchIDRef). */
    private static JsonObject change(Data d, JsonObject q) {
        JsonObject sh = d.find("shipments", "IdRef", Data.str(q, "IdRef"));
        if (sh == null) return answer(1, "Відправлення не знайдено", 0);
        if (sh.has("DateDeliveryShipments")) return answer(2, "Відправлення вже вручене, змінити його неможливо", 0);
        String name = Data.str(q, "rFio").trim();
        if (name.isEmpty()) return answer(3, "Вкажіть ПІБ отримувача", 0);
        JsonObject street = d.find("streets", "IdRef", Data.str(q, "rStreetIDRef"));
        JsonObject branch = d.find("branches", "IdRef", Data.str(q, "rBranchIDRef"));
        String city;
        double price;
        if (q.has("rStreetIDRef")) {
            city = Data.str(q, "rCityIDRef");
            if (street == null || !Data.str(street, "CityIdRef").equalsIgnoreCase(city)) return answer(4, "Вулицю не знайдено в обраному місті", 0);
            price = ADDRESS;
        } else if (q.has("rBranchIDRef")) {
            if (branch == null || Data.str(branch, "OnlySending").equals("true")) return answer(5, "Відділення не видає відправлення", 0);
            city = Data.str(branch, "CityIdRef");
            price = BRANCH;
        } else {
            city = Data.str(sh, "CityIdRef");
            price = name.equals(Data.str(sh, "FIORecipient")) ? 0 : NAME;
        }
        if (!city.equalsIgnoreCase(Data.str(sh, "CityIdRef"))) price += OTHER_CITY + PER_KG * (sh.has("Weight") ? sh.get("Weight").getAsDouble() : 0);
        if (!"False".equalsIgnoreCase(Data.str(q, "ModeCalc"))) return answer(0, "", price);
        sh.addProperty("FIORecipient", name);
        if (street != null || branch != null) {
            String cityName = Data.str(d.find("cities", "IdRef", city), "Name");
            sh.addProperty("ServiceTypeRecipientIdRef", Data.str(q, "rServicesTypeIdRef"));
            sh.addProperty("CityIdRef", city);
            sh.addProperty("CityRecipient", cityName);
            for (String k : new String[] {"StreetIdRef", "StreetRecipient", "House", "Flat", "BranchRecipientIdRef", "FinishBranchIdRef", "RouteAO"}) sh.remove(k);
            if (street != null) {
                String flat = Data.str(q, "rFlat");
                sh.addProperty("StreetIdRef", Data.str(street, "IdRef"));
                sh.addProperty("StreetRecipient", Data.str(street, "Name"));
                sh.addProperty("House", Data.str(q, "rHouse"));
                sh.addProperty("Flat", flat);
                sh.addProperty("RouteAO", Data.str(street, "RouteIdRef"));
                sh.addProperty("AddressRecipient", cityName + ", " + Data.str(street, "Name") + ", " + Data.str(q, "rHouse") + (flat.isEmpty() ? "" : ", кв. " + flat));
            } else {
                sh.addProperty("BranchRecipientIdRef", Data.str(branch, "IdRef"));
                sh.addProperty("FinishBranchIdRef", Data.str(branch, "IdRef"));
                sh.addProperty("AddressRecipient", cityName + ", " + Data.str(branch, "Address") + " (" + Data.str(branch, "NameBranch") + ")");
            }
        }
        CarrierServer.say("change of " + Data.str(sh, "NumberShipmentsSender") + " applied: " + price);
        return answer(0, "", price);
    }

    /** Plans the delivery on a day of the shipment's route, from tomorrow on, within 10:00-18:00. */
    private static JsonObject plan(Data d, JsonObject q) {
        JsonObject sh = d.find("shipments", "IdRef", Data.str(q, "ShipmentsIdRef"));
        if (sh == null) return answer(1, "Відправлення не знайдено", 0);
        JsonObject route = d.find("routes", "IdRef", Data.str(sh, "RouteAO"));
        LocalDate day;
        LocalTime from, to;
        try {
            day = LocalDate.parse(Data.str(q, "PlanedDate"), DAY);
            from = LocalTime.parse(Data.str(q, "PlanedTimeFrom"));
            to = LocalTime.parse(Data.str(q, "PlanedTimeTo"));
        } catch (RuntimeException e) {
            return answer(2, "Оберіть дату та час доставки", 0);
        }
        if (route == null || !day.isAfter(LocalDate.now())
                || !route.get(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).getAsBoolean())
            return answer(3, "Доставки за адресою в цей день немає", 0);
        if (from.isBefore(LocalTime.of(10, 0)) || to.isAfter(LocalTime.of(18, 0)) || !from.isBefore(to))
            return answer(4, "Доставка можлива з 10:00 до 18:00", 0);
        JsonObject p = new JsonObject();
        p.addProperty("PlanedDelivery", day + " 00:00:00");
        p.addProperty("PlanedDeliveryFrom", day + " " + from + ":00");
        p.addProperty("PlanedDeliveryTo", day + " " + to + ":00");
        sh.add("plan", p);
        sh.addProperty("PlanedDateDelivery", day + "T00:00:00");
        sh.addProperty("TimeFrom", from.toString());
        sh.addProperty("TimeTo", to.toString());
        return answer(0, "", 0);
    }
}
