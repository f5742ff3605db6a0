/*
 * Carries a planned delivery moment and its from/to window as three Date values, under the same
 * names used on Shipments. Setters keep the caller's Date objects without copying, and nothing
 * checks that the start of the window precedes its end.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.util.Date;

public class ShipmentsDeliveryPlaned implements Serializable {
	private static final long serialVersionUID = -8559150986566322181L;

	private Date PlanedDelivery;
	private Date PlanedDeliveryFrom;
	private Date PlanedDeliveryTo;

	public Date getPlanedDelivery() {
		return PlanedDelivery;
	}

	public void setPlanedDelivery(Date planedDelivery) {
		PlanedDelivery = planedDelivery;
	}

	public Date getPlanedDeliveryFrom() {
		return PlanedDeliveryFrom;
	}

	public void setPlanedDeliveryFrom(Date planedDeliveryFrom) {
		PlanedDeliveryFrom = planedDeliveryFrom;
	}

	public Date getPlanedDeliveryTo() {
		return PlanedDeliveryTo;
	}

	public void setPlanedDeliveryTo(Date planedDeliveryTo) {
		PlanedDeliveryTo = planedDeliveryTo;
	}

	
	
}
