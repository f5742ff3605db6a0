/*
 * Serializable time slot tied to an AO_Date. The constructor builds the display text from the two
 * period strings. addFail appends a fixed suffix to that text, and addIncCount raises a counter
 * that starts at zero.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class AO_Time implements Serializable{

	private String PerioFrom;
	private String PerioTo;
	private String Desctiption;
	private AO_Date Ao_Date;
	private int count = 0;
	public AO_Time(String PerioFrom, String PerioTo, AO_Date Ao_Date){
		// For example, "10:00" and "12:00" give "10:00 - 12:00". The period strings are stored as
		// given and are not parsed.
		this.Desctiption = PerioFrom + " - " + PerioTo;
		this.PerioFrom = PerioFrom;
		this.PerioTo = PerioTo;
		this.Ao_Date = Ao_Date;
		setCount(0);
	}
	
	public void addOk(){
		
	}
	
	public void addIncCount(){
		setCount(getCount() + 1);
	}
	
	public void addFail(){
		// The suffix is appended on each call, so two calls add it twice.
		this.Desctiption = this.Desctiption + "(недоступно)";
	}
	public String getDesctiption() {
		return Desctiption;
	}
	public void setDesctiption(String desctiption) {
		Desctiption = desctiption;
	}



	public String getPerioFrom() {
		return PerioFrom;
	}

	public void setPerioFrom(String perioFrom) {
		PerioFrom = perioFrom;
	}

	public String getPerioTo() {
		return PerioTo;
	}

	public void setPerioTo(String perioTo) {
		PerioTo = perioTo;
	}

	public AO_Date getAo_Date() {
		return Ao_Date;
	}
	public void setAo_Date(AO_Date ao_Date) {
		Ao_Date = ao_Date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
