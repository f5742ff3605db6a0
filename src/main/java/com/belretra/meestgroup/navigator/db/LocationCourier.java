package com.belretra.meestgroup.navigator.db;

import java.util.Date;

/**
 * One courier position row of LOCATION_COURIER.
 */
public class LocationCourier {

	private Date SystemDate;
	private float Latitude;
	private float Longitude;
}
