/*
 * Wraps a list of CreateShipmentItem that starts empty; the getter returns the live list and the
 * setter replaces it by reference.
 */
package com.belretra.meestgroup.navigator.db.Shipment;

import java.util.ArrayList;

public class CreateShipments {

    private ArrayList<CreateShipmentItem> CreateShipment = new ArrayList<CreateShipmentItem>();

    public ArrayList<CreateShipmentItem> getCreateShipment() {
        return this.CreateShipment;
    }

    public void setCreateShipment(ArrayList<CreateShipmentItem> value) {
        this.CreateShipment = value;
    }
}
