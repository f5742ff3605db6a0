package server;

/** The post-station (lockers) API and the post-station plans. */
final class Lockers {
    private Lockers() {
    }

    static void register(CarrierServer s) {
    }
}
