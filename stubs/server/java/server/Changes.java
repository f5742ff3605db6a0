package server;

/** Changes to a shipment: price, apply, and the address, branch and route look-ups they use. */
final class Changes {
    private Changes() {
    }

    static void register(CarrierServer s) {
    }
}
