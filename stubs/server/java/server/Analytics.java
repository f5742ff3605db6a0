package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The C8 event tracker's form posts: each event is kept in the table c8_events. */
final class Analytics {
    private Analytics() {
    }

    static void register(CarrierServer s) {
        s.onPath("c8.tracker.example/sdk/track", r -> track(s, r.text));
    }

    /** POST sdk/track, a form (app_id, event_name, event_dt, …): kept; an event without its name or app is refused. */
    static JsonArray track(CarrierServer s, String form) throws CarrierServer.Failure {
        JsonObject event = new JsonObject();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].isEmpty()) continue;
            event.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        if (Data.str(event, "event_name").isEmpty() || Data.str(event, "app_id").isEmpty())
            throw new CarrierServer.Failure(400, "event_name and app_id are required");
        JsonObject answer = new JsonObject();
        synchronized (s.data) {
            JsonArray events = s.data.table("c8_events");
            event.addProperty("id", events.size() + 1);
            events.add(event);
            answer.addProperty("id", events.size());
        }
        CarrierServer.say("C8 event " + Data.str(event, "event_name") + " from " + Data.str(event, "app_id"));
        answer.addProperty("status", "ok");
        return CarrierServer.one(answer);
    }
}
