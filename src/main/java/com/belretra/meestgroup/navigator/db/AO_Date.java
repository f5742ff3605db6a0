/*
 * Serializable holder for one date choice: the Date, the text that AdapterDate shows for it and a
 * boolean zone flag, all read and written through plain getters and setters.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.util.Date;

public class AO_Date implements Serializable {

	private Date Planed;
	private String Desctiption;
	private boolean ZoneOne;
	
	
	public Date getPlaned() {
		return Planed;
	}
	public void setPlaned(Date planed) {
		Planed = planed;
	}
	public String getDesctiption() {
		return Desctiption;
	}
	public void setDesctiption(String desctiption) {
		Desctiption = desctiption;
	}
	public boolean isZoneOne() {
		return ZoneOne;
	}
	public void setZoneOne(boolean zoneOne) {
		ZoneOne = zoneOne;
	}
	
}
