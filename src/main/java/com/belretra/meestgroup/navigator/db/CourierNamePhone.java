/*
 * Read-only courier name and phone; with no setters or constructor, both stay null unless filled
 * reflectively.
 */
package com.belretra.meestgroup.navigator.db;

/**
 * Courier name and phone (N_GETCOURIERNAMEPHONE).
 */
public class CourierNamePhone {

	private String Name;
	private String Phone;

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}
}
