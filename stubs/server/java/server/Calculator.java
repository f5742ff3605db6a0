package server;

/** Formats, tariffs, branches for a parcel, price and delivery date, created shipments. */
final class Calculator {
    private Calculator() {
    }

    static void register(CarrierServer s) {
    }
}
