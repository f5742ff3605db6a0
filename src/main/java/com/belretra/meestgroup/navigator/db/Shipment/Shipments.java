/*
 * Wraps a list of CreateShipments batches that starts empty. The accessors, named
 * getCreateShipment and setCreateShipment, read and replace this Shipments list by reference.
 */
package com.belretra.meestgroup.navigator.db.Shipment;

import java.util.ArrayList;

public class Shipments {

    private ArrayList<CreateShipments> Shipments = new ArrayList<CreateShipments>();

    public ArrayList<CreateShipments> getCreateShipment() {
        return this.Shipments;
    }

    public void setCreateShipment(ArrayList<CreateShipments> value) {
        this.Shipments = value;
    }
}
