/*
 * Read-only client profile: name parts, email, city id and name, passport, Ipn and birth date, all
 * kept as strings. Nothing here assigns the fields, so every getter returns null until an instance
 * is filled reflectively, for example by a JSON mapper. Being Serializable, a whole profile can be
 * put into an Intent or Bundle.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

/**
 * Client profile from NAVIGATOR_SELECT_CLIENT_DETAIL_CONFIG. Fields are null until read from the
 * server, so an empty profile has a null Firstname.
 */
public class NavigatorDetailSetting implements Serializable {

	private String Firstname;
	private String Lastname;
	private String Surname;
	private String Email;
	private String CityIdRef;
	private String Cityname;
	private String Passport_seria;
	private String Passport_number;
	private String Ipn;
	/**
	 * Kept as raw text; no date parsing or format check happens here.
	 */
	private String Date_of_birth;

	public String getFirstname() {
		return Firstname;
	}

	public String getLastname() {
		return Lastname;
	}

	public String getSurname() {
		return Surname;
	}

	public String getEmail() {
		return Email;
	}

	public String getCityIdRef() {
		return CityIdRef;
	}

	public String getCityname() {
		return Cityname;
	}

	public String getPassport_seria() {
		return Passport_seria;
	}

	public String getPassport_number() {
		return Passport_number;
	}

	public String getIpn() {
		return Ipn;
	}

	public String getDate_of_birth() {
		return Date_of_birth;
	}
}
