package server;

/** Shipments, their tracking, couriers and ratings (My shipments, tracking, courier on the map). */
final class Shipments {
    private Shipments() {
    }

    static void register(CarrierServer s) {
    }
}
