package server;

/** Branches of a city and payment terminals near a point, for the map screens. */
final class Maps {
    private Maps() {
    }

    static void register(CarrierServer s) {
    }
}
