package server;

/** Changes to a shipment: price, apply, and the address, branch and route look-ups they use. */
final class Changes {
    private Changes() {
    }

    static void register(CarrierServer s) {
        Data d = s.data;
        // (city ref, 'ua') and (street ref, 'ua'): the city's or the street's name.
        s.on("CITY_LOCATION_IDREF", r -> d.select("cities", c -> Data.str(c, "IdRef").equalsIgnoreCase(r.arg(0))));
        s.on("STREET_LOCATION_IDREF", r -> d.select("streets", c -> Data.str(c, "IdRef").equalsIgnoreCase(r.arg(0))));
    }
}
