package server;

/** Courier pickups (call a courier), routes of streets, courier applications. */
final class Couriers {
    private Couriers() {
    }

    static void register(CarrierServer s) {
    }
}
