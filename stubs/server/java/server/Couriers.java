package server;

import static server.CarrierServer.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Courier pickups (call a courier), routes of streets, courier applications. */
final class Couriers {
    private Couriers() {
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // (cityRef, '%filter%', 'ua'): the city's streets whose name is like the filter.
        s.on("STREET_LOCATION", r -> {
            String like = "(?iu)" + Arrays.stream(r.arg(1).split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
            return d.select("streets", st -> Data.str(st, "CityIdRef").equalsIgnoreCase(r.arg(0)) && Data.str(st, "Name").matches(like));
        });
        // (streetRef): the route serving the street.
        s.on("AO_GETROUTE", r -> {
            JsonArray out = new JsonArray();
            JsonObject st = d.find("streets", "IdRef", r.arg(0));
            if (st != null && !Data.str(st, "RouteIdRef").isEmpty()) {
                JsonObject route = new JsonObject();
                route.addProperty("IdRef", Data.str(st, "RouteIdRef"));
                out.add(route);
            }
            return out;
        });
        // (routeRef): the route's weekdays (Mon…Sun) and ZoneOne.
        s.on("AO_ROUTING_PLAN", r -> d.select("routes", p -> Data.str(p, "IdRef").equalsIgnoreCase(r.arg(0))));
        s.on("CreatePickUp", r -> createPickUp(d, r.obj()));
        // (phone, firstname, lastname, surname, email, birth yyyy-MM-dd, passport series, number, tax number, city name, city ref).
        s.on("NAVIGATOR_REGISTER_NEW_COURIER", r -> {
            String[] keys = {"Phone", "Firstname", "Lastname", "Surname", "Email", "Date_of_birth",
                    "Passport_seria", "Passport_number", "Ipn", "Cityname", "CityIdRef"};
            if (r.arg(0).replaceAll("\\D", "").isEmpty()) throw new CarrierServer.Failure(1, "Не вказано номер телефону");
            if (d.find("cities", "IdRef", r.arg(10)) == null) throw new CarrierServer.Failure(2, "Місто не знайдено");
            JsonObject a = new JsonObject();
            for (int i = 0; i < keys.length; i++) a.addProperty(keys[i], r.arg(i));
            a.addProperty("Created", LocalDateTime.now().withNano(0).toString());
            d.table("courier_applications").add(a);
            return one(a.deepCopy());
        });
    }

    /** Keeps a pickup on a day the street's route runs, numbered after the last one kept. */
    private static JsonArray createPickUp(Data d, JsonObject req) {
        JsonObject answer = new JsonObject();
        JsonObject street = d.find("streets", "IdRef", Data.str(req, "SenderStreet_IDRef"));
        JsonObject route = street == null ? null : d.find("routes", "IdRef", Data.str(street, "RouteIdRef"));
        LocalDate day = null;
        try {
            day = LocalDate.parse(Data.str(req, "PickUpDate"), DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        } catch (RuntimeException e) {
            // no date: refused below
        }
        if (route == null || !Data.str(street, "CityIdRef").equalsIgnoreCase(Data.str(req, "SenderCity_IDRef"))) {
            answer.addProperty("ErrorCode", 1);
            answer.addProperty("ErrorName", "Адресу не знайдено в обраному місті");
        } else if (day == null || day.isBefore(LocalDate.now())
                || !route.get(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH)).getAsBoolean()) {
            answer.addProperty("ErrorCode", 2);
            answer.addProperty("ErrorName", "Кур'єр не працює за цією адресою в обрану дату");
        } else {
            long last = 0;
            for (JsonElement e : d.table("pickups")) last = Math.max(last, Long.parseLong(Data.str(e.getAsJsonObject(), "PickUpNumber")));
            JsonObject pickup = req.deepCopy();
            pickup.addProperty("PickUpNumber", String.valueOf(last + 1));
            pickup.addProperty("Created", LocalDateTime.now().withNano(0).toString());
            d.table("pickups").add(pickup);
            answer.addProperty("ErrorCode", 0);
            answer.addProperty("PickUpNumber", String.valueOf(last + 1));
            answer.addProperty("ErrorName", "");
        }
        return one(answer);
    }
}
