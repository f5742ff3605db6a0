package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Branches of a city and payment terminals near a point, for the map screens. */
final class Maps {
    /** Terminals farther than this from the asked point (km) are not near it. */
    static final double NEAR_KM = 10;

    private Maps() {
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // (country ref, 'text%%', 'ua'): the cities with branches and the branches whose name starts with the text.
        s.on("CITY_LOCATION_BRANCH2", r -> {
            String prefix = r.arg(1).replace("%", "").toLowerCase();
            JsonArray out = d.select("cities", c -> Data.str(c, "Name").toLowerCase().startsWith(prefix)
                    && d.find("branches", "CityIdRef", Data.str(c, "IdRef")) != null);
            for (JsonElement e : d.select("branches", b -> Data.str(b, "Name").toLowerCase().startsWith(prefix))) {
                JsonObject b = e.getAsJsonObject(), o = new JsonObject();
                o.add("IdRef", b.get("IdRef"));
                o.add("Name", b.get("Name"));
                o.addProperty("SubName", Data.str(b, "Address"));
                out.add(o);
            }
            return out;
        });
        // (city ref, or a branch ref for its city): the city's branches, booleans as 0/1.
        s.on("CITY_LOCATION_BRANCH3", r -> {
            String city = cityOf(d, r.arg(0));
            JsonArray rows = d.select("branches", b -> Data.str(b, "CityIdRef").equalsIgnoreCase(city));
            for (JsonElement e : rows) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue();
                    if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) f.setValue(new JsonPrimitive(v.getAsBoolean() ? 1 : 0));
                }
            }
            return rows;
        });
        // (branch or city ref): that branch, or the city's branches; Type is the branch type.
        s.on("BRANCH_LOCATION_LIST2", r -> {
            String ref = r.arg(0);
            JsonArray rows = d.select("branches", b -> Data.str(b, "IdRef").equalsIgnoreCase(ref) || Data.str(b, "CityIdRef").equalsIgnoreCase(ref));
            for (JsonElement e : rows) e.getAsJsonObject().add("Type", e.getAsJsonObject().get("Branchtype"));
            return rows;
        });
        // (branch ref): the branch with its city and the limits of what it takes (DevisionLogistic).
        s.on("BRANCH_IDREF", r -> {
            JsonArray rows = d.select("branches", b -> Data.str(b, "IdRef").equalsIgnoreCase(r.arg(0)));
            for (JsonElement e : rows) {
                JsonObject city = d.find("cities", "IdRef", Data.str(e.getAsJsonObject(), "CityIdRef"));
                if (city != null) e.getAsJsonObject().add("CityDescriptionUA", city.get("Name"));
            }
            return rows;
        });
        // (lat,lon): the terminals near the point, the nearest first.
        s.on("GET_TERMINALS_BY_LOCATION", r -> {
            double lat = Double.parseDouble(r.arg(0)), lon = Double.parseDouble(r.arg(1));
            List<JsonObject> near = new ArrayList<>();
            for (JsonElement e : d.select("terminals", t -> km(lat, lon, t) <= NEAR_KM)) near.add(e.getAsJsonObject());
            near.sort((a, b) -> Double.compare(km(lat, lon, a), km(lat, lon, b)));
            JsonArray out = new JsonArray();
            near.forEach(out::add);
            return out;
        });
    }

    private static String cityOf(Data d, String ref) {
        JsonObject branch = d.find("branches", "IdRef", ref);
        return branch == null ? ref : Data.str(branch, "CityIdRef");
    }

    /** Great-circle distance in km from the point to a terminal's lat/lon. */
    static double km(double lat, double lon, JsonObject t) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(t.get("lat").getAsDouble());
        double dp = p2 - p1, dl = Math.toRadians(t.get("lon").getAsDouble() - lon);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
