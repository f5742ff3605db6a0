package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

/**
 * Weekdays a courier route runs (AO_ROUTING_PLAN). ZoneOne marks a route with a fixed pickup
 * window.
 */
public class AO_Routing_Plan implements Serializable {

	private boolean Mon;
	private boolean Tue;
	private boolean Wed;
	private boolean Thu;
	private boolean Fri;
	private boolean Sat;
	private boolean Sun;
	private boolean ZoneOne;

	public boolean isMon() {
		return Mon;
	}

	public boolean isTue() {
		return Tue;
	}

	public boolean isWed() {
		return Wed;
	}

	public boolean isThu() {
		return Thu;
	}

	public boolean isFri() {
		return Fri;
	}

	public boolean isSat() {
		return Sat;
	}

	public boolean isSun() {
		return Sun;
	}

	public boolean isZoneOne() {
		return ZoneOne;
	}
}
