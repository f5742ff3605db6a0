/*
 * Registers server handlers that pick a parcel format, filter a city's branches, quote price and
 * delivery date, and create shipments, all reading tables of the shared Data. The format and
 * branch checks both use fits, and the quote handlers and create all use price and delivery, so a
 * quote and a created shipment agree. Each answer is wrapped by one() as a single element. Some
 * refusals are answers carrying ErrorCode through error(); others are a CarrierServer.Failure
 * thrown from price or delivery.
 */
package server;

import static server.CarrierServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

/**
 * Formats, tariffs, branches for a parcel, price and delivery date, created shipments.
 * A format ("formats") takes a place up to its MaxWeight whose sides, largest first, fit its
 * MaxLength/MaxWidth/MaxHeight; the smallest such format is chosen. A branch takes a place within
 * its limits (LimitweightPlace, LimitvolumeTotal, Length/Width/Height; a 0 limit is none).
 * Price: per place the format's Base x quantity + PerKg x weight + the pack's Price x quantity, plus
 * the "insurance" percent of the declared value, the "address" price per side served at an
 * address, the "recipient_pays" price and the "cod" percent of cash on delivery ("tariffs").
 * Delivery: Days after the start date in one city, DaysIntercity between cities, moved past
 * Sundays, and to an address only on a day the street's route runs.
 */
final class Calculator {
    static final String MASTER = "0x9379979adc316c7446dce01e0ab4be46";
    /**
     * create writes BY_BRANCH or BY_ADDRESS as each side's service type, depending on whether that
     * side's Service field is "1".
     */
    static final String BY_BRANCH = "0x91ffd60af5c135cf42339f7fbbc55a5b";
    static final String BY_ADDRESS = "0x9db732ded93988b04ca605da692fada6";
    /**
     * Used only for the dates sent back; StartDate is read in a separate pattern with no dots.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private Calculator() {
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // (master ref): the formats to choose from; (format ref): that format.
        s.on("SHIPMENTS_FORMAT_TYPE", r -> d.select("formats", f -> Data.str(f, "IdRef").equalsIgnoreCase(r.arg(0))
                || Data.str(f, "MasterIdRef").equalsIgnoreCase(r.arg(0))));
        // The packs offered for one format ref, matched without regard to case.
        s.on("SHIPMENTS_FORMAT_TYPE_PACK", r -> d.select("packs", p -> Data.str(p, "FormatIdRef").equalsIgnoreCase(r.arg(0))));
        s.on("LOGISTICA_SHIPMENTS_GETFORMAT", r -> {
            JsonObject q = r.obj();
            // Weight is divided per place, so 10 kg over quantity 4 chooses a format for 2.5 kg; a
            // missing or 0 quantity counts as 1.
            double n = Math.max(1, num(q, "quantity"));
            JsonObject f = format(d, num(q, "weight") / n, num(q, "length"), num(q, "width"), num(q, "height"));
            JsonObject a = new JsonObject();
            // Nothing fits: ErrorCode 1 comes back as a normal answer, not as a Failure.
            if (f == null) return one(error(a, 1, "Відправлення перевищує допустимі розміри або вагу"));
            a.addProperty("ErrorCode", 0);
            a.add("FormatIdRef", f.get("IdRef"));
            a.add("FormatCode", f.get("FormatCode"));
            return one(a);
        });
        // The city's branches that take the place (Places_items) and, for a recipient with cash on delivery, take cash.
        s.on("GET_Branches", r -> {
            // Places_items is one object here, and its sides use lower-case keys; if it is absent,
            // num gives 0 for every value, so every branch of the city takes it.
            JsonObject q = r.obj(), p = q.getAsJsonObject("Places_items");
            // Cash-on-delivery filtering applies only when Mode is exactly "Recipient" and COD is
            // above 0; branches whose NoCashPay is "1" are then left out.
            boolean cod = "Recipient".equals(Data.str(q, "Mode")) && num(q, "COD") > 0;
            JsonObject a = new JsonObject();
            a.add("Branch", d.select("branches", b -> Data.str(b, "CityIdRef").equalsIgnoreCase(Data.str(q, "CityIdRef"))
                    && takes(b, num(p, "Weight"), num(p, "Volume"), num(p, "length"), num(p, "width"), num(p, "height"))
                    && !(cod && Data.str(b, "NoCashPay").equals("1"))));
            return one(a);
        });
        s.on("CalculateShipments", r -> {
            JsonObject q = r.obj(), a = new JsonObject();
            a.addProperty("ErrorCode", 0);
            // Two decimals with a dot, for example 123.456 gives "123.46"; recipientPays is false,
            // so here only PAY_SenderReceiver set to false adds that charge.
            a.addProperty("PriceOfDelivery", String.format(Locale.US, "%.2f", price(d, q, q.getAsJsonArray("Places_items"), false)));
            a.addProperty("DelivetyDate", delivery(d, q).format(DAY));
            return one(a);
        });
        s.on("GetDeliveryDays", r -> {
            JsonObject a = new JsonObject();
            a.addProperty("ErrorCode", 0);
            a.addProperty("DelivetyDate", delivery(d, r.obj()).format(DAY));
            return one(a);
        });
        // Only the first Shipments entry and its first CreateShipment are read.
        s.on("CreateShipments", r -> one(create(d, r.obj().getAsJsonArray("Shipments").get(0).getAsJsonObject()
                .getAsJsonArray("CreateShipment").get(0).getAsJsonObject())));
    }


    private static JsonObject error(JsonObject a, int code, String message) {
        // The same message is set under all three detail keys; returning a lets callers wrap it in
        // one line.
        a.addProperty("ErrorCode", code);
        a.addProperty("ErrorName", message);
        a.addProperty("ErrorDetail", message);
        a.addProperty("ErrorsDetail", message);
        return a;
    }

    static double num(JsonObject o, String key) {
        String v = o == null ? "" : Data.str(o, key);
        // A null object or an empty value gives 0, and a decimal comma is accepted, so "2,5" gives
        // 2.5; other text makes parseDouble throw.
        return v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.'));
    }

    private static double num(JsonObject o, String... keys) {
        // The first key that is present wins, which lets the caller accept two spellings such as
        // "With" and "Width"; with none present the result is 0.
        for (String k : keys) if (o.has(k)) return num(o, k);
        return 0;
    }

    /** Whether sides, largest first, fit within the limits, largest first (a 0 limit is none). */
    static boolean fits(double[] sides, double[] limits) {
        // Both arrays are sorted ascending in place, pairing the smallest side with the smallest
        // limit. A 0 limit sorts first and is skipped: sides {30,20,10} against limits {0,25,40}
        // give 10 against 0 (skipped), 20 against 25 and 30 against 40, so the place fits.
        Arrays.sort(sides);
        Arrays.sort(limits);
        for (int i = 0; i < 3; i++) if (limits[i] > 0 && sides[i] > limits[i]) return false;
        return true;
    }

    /** The smallest format that takes a place of this weight and size. */
    static JsonObject format(Data d, double weight, double l, double w, double h) {
        JsonObject best = null;
        for (JsonElement e : d.table("formats")) {
            JsonObject f = e.getAsJsonObject();
            // A format without MaxWeight reads as 0 and takes only weightless places; with the
            // strict comparison, among formats of equal MaxWeight the first in the table is kept.
            if (weight <= num(f, "MaxWeight") && fits(new double[] {l, w, h}, new double[] {num(f, "MaxLength"), num(f, "MaxWidth"), num(f, "MaxHeight")})
                    && (best == null || num(f, "MaxWeight") < num(best, "MaxWeight"))) best = f;
        }
        return best;
    }

    static boolean takes(JsonObject b, double weight, double volume, double l, double w, double h) {
        // For example, with LimitweightPlace 30, a 31 kg place is refused, while a branch whose
        // limit is 0 takes it.
        double kg = num(b, "LimitweightPlace"), m3 = num(b, "LimitvolumeTotal");
        return (kg == 0 || weight <= kg) && (m3 == 0 || volume <= m3)
                && fits(new double[] {l, w, h}, new double[] {num(b, "Length"), num(b, "Width"), num(b, "Height")});
    }

    private static double service(Data d, String name, String key) {
        JsonObject t = d.find("tariffs", "Service", name);
        // A missing tariff row gives 0, so that service adds nothing to a price or a day count.
        return t == null ? 0 : num(t, key);
    }

    /** The price of the places with the services the request asks for. */
    static double price(Data d, JsonObject q, JsonArray places, boolean recipientPays) throws CarrierServer.Failure {
        double sum = 0, declared = 0;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double n = Math.max(1, num(p, "Quantity")), kg = num(p, "Weight");
            // A place's own format ref (either spelling) comes first; only when it matches no
            // format is one chosen by per-place weight and sides.
            JsonObject f = d.find("formats", "IdRef", Data.str(p, p.has("SendingFormat_IdRef") ? "SendingFormat_IdRef" : "SendingFormat_IDRef"));
            if (f == null) f = format(d, kg / n, num(p, "Length"), num(p, "With", "Width"), num(p, "Height"));
            // Failure code 2 is thrown, so callers get no price; a format taken by ref is still
            // checked against the per-place weight.
            if (f == null || kg / n > num(f, "MaxWeight")) throw new CarrierServer.Failure(2, "Відправлення перевищує допустимі розміри або вагу");
            JsonObject t = d.find("tariffs", "FormatCode", Data.str(f, "FormatCode"));
            JsonObject pack = d.find("packs", "IdRef", Data.str(p, "Packaging"));
            // A missing tariff or pack row adds 0. Base and pack are charged per unit and PerKg on
            // the total weight: Base 40, PerKg 5, pack Price 10, quantity 2 and weight 6 give 80 +
            // 30 + 20 = 130.
            sum += num(t, "Base") * n + num(t, "PerKg") * kg + num(pack, "Price") * n;
            declared += num(p, "Insurance");
        }
        // The address price is added once per side served at an address, so twice when both are.
        for (String side : new String[] {"SenderService", "ReceiverService"}) if (Data.str(q, side).equals("1")) sum += service(d, "address", "Price");
        if (recipientPays || q.has("PAY_SenderReceiver") && !q.get("PAY_SenderReceiver").getAsBoolean()) sum += service(d, "recipient_pays", "Price");
        // For example, a sum of 130, declared 1000 at 1% insurance and COD 500 at 2% give 130 + 10
        // + 10 = 150.
        return sum + declared * service(d, "insurance", "Percent") / 100 + num(q, "COD") * service(d, "cod", "Percent") / 100;
    }

    /** The city of a side: its branch's city, its city, or its street's city. */
    private static String city(Data d, String branch, String city, String street) {
        JsonObject b = d.find("branches", "IdRef", branch), st = d.find("streets", "IdRef", street);
        // A known branch decides first, then an explicit city, then the street's city; with none
        // of them the result is "".
        return b != null ? Data.str(b, "CityIdRef") : !city.isEmpty() ? city : st != null ? Data.str(st, "CityIdRef") : "";
    }

    static LocalDate delivery(Data d, JsonObject q) throws CarrierServer.Failure {
        String from = city(d, Data.str(q, "SenderBranch_IDRef"), Data.str(q, "SenderCity_IDRef"), Data.str(q, "SenderStreet_IDRef"));
        // Either spelling of the receiver street key is accepted.
        String street = Data.str(q, q.has("ReciverStreet_IDRef") ? "ReciverStreet_IDRef" : "ReceiverStreet_IDRef");
        String to = city(d, Data.str(q, "ReceiverBranch_IDRef"), Data.str(q, "ReceiverCity_IDRef"), street);
        if (from.isEmpty() || to.isEmpty()) throw new CarrierServer.Failure(3, "Не обрано відділення або місто відправки чи отримання");
        String start = Data.str(q, "StartDate");
        // StartDate is eight digits, day, month and year with no separators; when it is empty,
        // counting starts today.
        LocalDate day = start.isEmpty() ? LocalDate.now() : LocalDate.parse(start, DateTimeFormatter.ofPattern("ddMMyyyy"));
        // Cities equal without regard to case use Days, any others DaysIntercity; without a
        // "delivery" tariff no days are added.
        day = day.plusDays((long) service(d, "delivery", from.equalsIgnoreCase(to) ? "Days" : "DaysIntercity"));
        JsonObject st = d.find("streets", "IdRef", street);
        // A route is used only for delivery to an address on a known street.
        JsonObject route = Data.str(q, "ReceiverService").equals("1") && st != null ? d.find("routes", "IdRef", Data.str(st, "RouteIdRef")) : null;
        // At most 7 steps. Without a route a Sunday moves to Monday. With one, the day advances
        // until the route's flag for its short English name, such as "Mon", is true, or the 7
        // steps run out.
        for (int i = 0; i < 7 && (day.getDayOfWeek() == DayOfWeek.SUNDAY && route == null
                || route != null && !route.get(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).getAsBoolean()); i++) day = day.plusDays(1);
        return day;
    }

    /** Keeps the shipment as a new "shipments" row, numbered after the last one. */
    private static JsonObject create(Data d, JsonObject c) throws CarrierServer.Failure {
        JsonObject a = new JsonObject();
        boolean toAddress = Data.str(c, "ReceiverService").equals("1");
        JsonObject branch = d.find("branches", "IdRef", Data.str(c, "ReceiverBranch_IDRef"));
        JsonObject street = d.find("streets", "IdRef", Data.str(c, "ReceiverStreet_IDRef"));
        // Checks run in order and return the first failing one as ErrorCode 1 to 4: names, then
        // both phones, then the receiver's street or branch, then the branch limits.
        if (Data.str(c, "Sender").trim().isEmpty() || Data.str(c, "Receiver").trim().isEmpty()) return error(a, 1, "Не вказано відправника або отримувача");
        if (!Shipments.phone(Data.str(c, "SenderTel")).matches("380\\d{9}") || !Shipments.phone(Data.str(c, "ReceiverTel")).matches("380\\d{9}"))
            return error(a, 2, "Невірний номер телефону");
        if (toAddress ? street == null : branch == null) return error(a, 3, "Не вказано адресу або відділення отримувача");
        for (JsonElement e : c.getAsJsonArray("Places_items")) {
            JsonObject p = e.getAsJsonObject();
            // Branch limits apply only when the receiver collects at a branch; here the sides use
            // capitalised keys.
            if (!toAddress && !takes(branch, num(p, "Weight"), num(p, "Volume"), num(p, "Length"), num(p, "Width"), num(p, "Height")))
                return error(a, 4, "Відділення отримувача не приймає відправлення такої ваги або розміру");
        }
        // delivery and price may throw Failure codes 3 and 2. Both run before anything is written,
        // so a refusal leaves "shipments" unchanged.
        LocalDate day = delivery(d, c);
        double sum = price(d, c, c.getAsJsonArray("Places_items"), Data.str(c, "Receiver_Pay").equals("1"));
        long last = 0;
        // The digits of each stored number are read behind a leading "0", so an empty value counts
        // as 0 and "A-17" counts as 17.
        for (JsonElement e : d.table("shipments")) last = Math.max(last, Long.parseLong("0" + Data.str(e.getAsJsonObject(), "NumberShipmentsSender").replaceAll("\\D", "")));
        String number = String.valueOf(last + 1);
        String cityRef = toAddress ? Data.str(street, "CityIdRef") : Data.str(branch, "CityIdRef");
        String cityName = Data.str(d.find("cities", "IdRef", cityRef), "Name");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject sh = new JsonObject();
        // The number in 30 zero-padded upper-case hex digits after "0xA2"; 42 ends in "2A".
        sh.addProperty("IdRef", String.format("0xA2%030X", last + 1));
        // Today's ddMMyyyy, "N", then at most the last three digits of the number: "1234" gives
        // "234", "7" stays "7".
        sh.addProperty("NumberShipments", now.format(DateTimeFormatter.ofPattern("ddMMyyyy")) + "N" + number.substring(Math.max(0, number.length() - 3)));
        sh.addProperty("NumberShipmentsSender", number);
        sh.addProperty("SenderPhone", "+" + Shipments.phone(Data.str(c, "SenderTel")));
        sh.addProperty("RecipientPhone", "+" + Shipments.phone(Data.str(c, "ReceiverTel")));
        sh.addProperty("FIOSender", Data.str(c, "Sender"));
        sh.addProperty("FIORecipient", Data.str(c, "Receiver"));
        boolean fromAddress = Data.str(c, "SenderService").equals("1");
        sh.addProperty("ServiceTypeSenderIdRef", fromAddress ? BY_ADDRESS : BY_BRANCH);
        if (!fromAddress) sh.addProperty("BranchSenderIdRef", Data.str(c, "SenderBranch_IDRef"));
        sh.addProperty("ServiceTypeRecipientIdRef", toAddress ? BY_ADDRESS : BY_BRANCH);
        if (toAddress) {
            sh.addProperty("StreetIdRef", Data.str(street, "IdRef"));
            sh.addProperty("StreetRecipient", Data.str(street, "Name"));
            sh.addProperty("House", Data.str(c, "ReceiverHouse"));
            sh.addProperty("Flat", Data.str(c, "ReceiverFlat"));
            sh.addProperty("AddressRecipient", cityName + ", " + Data.str(street, "Name") + ", " + Data.str(c, "ReceiverHouse")
                    + (Data.str(c, "ReceiverFlat").isEmpty() ? "" : ", кв. " + Data.str(c, "ReceiverFlat")));
        } else {
            sh.addProperty("BranchRecipientIdRef", Data.str(branch, "IdRef"));
            sh.addProperty("FinishBranchIdRef", Data.str(branch, "IdRef"));
            sh.addProperty("BranchRecipient", Data.str(branch, "NameBranch"));
            sh.addProperty("AddressRecipient", cityName + ", " + Data.str(branch, "Address") + " (" + Data.str(branch, "NameBranch") + ")");
        }
        sh.addProperty("CityIdRef", cityRef);
        sh.addProperty("CityRecipient", cityName);
        sh.addProperty("CountrySenderIdRef", "0x8591001D600938F811DE4EA3C35B6195");
        sh.addProperty("CourierIdRef", "");
        double kg = 0;
        for (JsonElement e : c.getAsJsonArray("Places_items")) kg += num(e.getAsJsonObject(), "Weight");
        sh.addProperty("Weight", kg);
        sh.addProperty("SummaCOD", num(c, "COD"));
        // ISO text without fractions of a second; when the seconds are 0, LocalDateTime.toString
        // leaves them out too.
        sh.addProperty("DateCreateShipments", now.toString());
        sh.addProperty("PayerType", Data.str(c, "Receiver_Pay").equals("1") ? "1" : "0");
        // Stored as a number rounded to cents, 150.456 becoming 150.46, while PriceOfDelivery
        // below is formatted text.
        sh.addProperty("SummaTotalAmount", Math.round(sum * 100) / 100.0);
        sh.addProperty("EPS", true);
        JsonObject plan = new JsonObject();
        // The ISO date (yyyy-MM-dd) with a midnight time, unlike the dd.MM.yyyy DelivetyDate in
        // the answer.
        plan.addProperty("PlanedDelivery", day + " 00:00:00");
        sh.add("plan", plan);
        d.table("shipments").add(sh);
        a.addProperty("ErrorCode", 0);
        // Both the bar code and the client reference are the plain sequential number stored in
        // NumberShipmentsSender.
        a.addProperty("BarCode", number);
        a.addProperty("ClientsShipmentRef", number);
        a.addProperty("PriceOfDelivery", String.format(Locale.US, "%.2f", sum));
        a.addProperty("DelivetyDate", day.format(DAY));
        return a;
    }
}
