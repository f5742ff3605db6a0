package com.belretra.meestgroup.navigator.db;

/**
 * One delivery time window of AO_PLANED_TIME.
 */
public class AO_Planed_Time {

	private String PlanedDate;
	private String PlanedTimeFrom;
	private String PlanedTimeTo;
}
