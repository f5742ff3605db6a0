package server;

/** The C8 event tracker's form posts. */
final class Analytics {
    private Analytics() {
    }

    static void register(CarrierServer s) {
    }
}
