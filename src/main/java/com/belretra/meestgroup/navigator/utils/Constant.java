/*
 * String constants: the Branchtype codes compared against Branch rows, and the POINT24 service
 * address with its account name and password.
 */
package com.belretra.meestgroup.navigator.utils;

public class Constant {

	// Branchtype codes of Branch rows
	public static final String Type_BRANCH = "ОВ";
	public static final String Type_ATP = "АПТ";
	public static final String Type_MPPV = "МППВ";
	public static final String Type_PPV = "ППВ";
	public static final String Type_Point = "ТОЧКА";

	// POINT24 XML service
	public static final String URL_SERVICES_POINT24 = "https://point24.carrier.example/API";
	public static final String USER_POINT24 = "point24";
	public static final String PASSWORD_POINT24 = "<POINT24_PASSWORD>";
}
