/*
 * Holds one branch or service point as a serializable record: its id and names, type strings,
 * address parts, coordinates and distance, weight and format limits, send and receive flags, and
 * several time strings. It has no logic beyond getters and setters. AdapterUIBranch reads its
 * branch name, address, branch-type and type to build list rows. String fields given a value at
 * declaration start empty, while Type, Address, the time strings and CaptionMarker start null.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class Branch implements Serializable {

	/**
	 * The id is fixed so that stored or sent instances stay readable as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = -7714384341796482605L;

	private String IdRef = "";
	// * Наименование

	private String Name = "";
	/**
	 * AdapterUIBranch shows this as the row title; it is separate from Name, which the
	 * two-argument constructor sets.
	 */
	private String NameBranch = "";

	private double Distance;
//	* Тип
	private String Type;
	// * Адрес отпр. / доставки
	private String Address;
	// * Ограничение формата
	private boolean LimitFormat;
	// * Ограничение груз. up to 30kg
	private boolean Limitweight30kg;
	// * Широта
	private Double Latitude;
	// * Долгота
	private Double Longitude;

	private boolean OnlySending;
	private boolean OnlyRecive;
	private String TimeWork;
	private String TimeRecive;
	private String TimeSending;
	private String TimePickUp;


	private String CaptionMarker;

	private String WorkingHours = "";
	/**
	 * AdapterUIBranch compares this case-insensitively with the Constant type strings. If it is
	 * left empty, those checks fail and the type code decides the marker.
	 */
	private String Branchtype = "";
	private String DescriptionUA = "";
	private String BranchCode = "";
	private String AddressMoreInformation = "";
	private String BranchtypeDesc = "";
	private String Address_ua = "";
	private String place_ua = "";

	private boolean PostStationMeestExpress = false;

	public Branch() {
	}

	/**
	 * Fills only the name and id; every other field keeps its declared default.
	 */
	public Branch(String name, String idRef) {
		 setName(name);
		 setIdRef(idRef);
	}

	public String getWorkingHours() {
		return WorkingHours;
	}

	public void setWorkingHours(String mWorkingHours) {
		this.WorkingHours = mWorkingHours;
	}

	public String getBranchtype() {
		return Branchtype;
	}

	public void setBranchtype(String mBranchtype) {
		this.Branchtype = mBranchtype;
	}

	public String getDescriptionUA() {
		return DescriptionUA;
	}

	public void setDescriptionUA(String mDescriptionUA) {
		this.DescriptionUA = mDescriptionUA;
	}

	public String getBranchCode() {
		return BranchCode;
	}

	public void setBranchCode(String mBranchCode) {
		this.BranchCode = mBranchCode;
	}

	public String getAddressMoreInformation() {
		return AddressMoreInformation;
	}

	public void setAddressMoreInformation(String mAddressMoreInformation) {
		this.AddressMoreInformation = mAddressMoreInformation;
	}

	public String getBranchtypeDesc() {
		return BranchtypeDesc;
	}

	public void setBranchtypeDesc(String mBranchtypeDesc) {
		this.BranchtypeDesc = mBranchtypeDesc;
	}

	public String getAddress_ua() {
		return Address_ua;
	}

	public void setAddress_ua(String mAddress_ua) {
		this.Address_ua = mAddress_ua;
	}

	public String getPlace_ua() {
		return place_ua;
	}

	public void setPlace_ua(String place_ua) {
		this.place_ua = place_ua;
	}

	public boolean isPostStationMeestExpress() {
		return PostStationMeestExpress;
	}

	public void setPostStationMeestExpress(boolean PostStationMeestExpress) {
		this.PostStationMeestExpress = PostStationMeestExpress;
	}

	/**
	 * Distance is a primitive, so an unset record reports 0.0; nothing in this class computes it.
	 */
	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	/**
	 * Type has no default and stays null until setType is called. AdapterUIBranch compares it with
	 * codes such as 4 and 5.
	 */
	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isLimitweight30kg() {
		return Limitweight30kg;
	}

	public void setLimitweight30kg(boolean limitweight30kg) {
		Limitweight30kg = limitweight30kg;
	}

	public boolean isLimitFormat() {
		return LimitFormat;
	}

	public void setLimitFormat(boolean limitFormat) {
		this.LimitFormat = limitFormat;
	}

	/**
	 * Latitude is a boxed Double that starts null, so calling this before setLatitude throws a
	 * NullPointerException while unboxing.
	 */
	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	/**
	 * The same rule as getLatitude applies: an unset longitude throws on unboxing.
	 */
	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public boolean isOnlySending() {
		return OnlySending;
	}

	public void setOnlySending(boolean onlySending) {
		OnlySending = onlySending;
	}

	public boolean isOnlyRecive() {
		return OnlyRecive;
	}

	public void setOnlyRecive(boolean onlyRecive) {
		OnlyRecive = onlyRecive;
	}

	public String getTimeWork() {
		return TimeWork;
	}

	public void setTimeWork(String timeWork) {
		TimeWork = timeWork;
	}

	public String getTimeRecive() {
		return TimeRecive;
	}

	public void setTimeRecive(String timeRecive) {
		TimeRecive = timeRecive;
	}

	public String getTimeSending() {
		return TimeSending;
	}

	public void setTimeSending(String timeSending) {
		TimeSending = timeSending;
	}

	public String getTimePickUp() {
		return TimePickUp;
	}

	public void setTimePickUp(String timePickUp) {
		TimePickUp = timePickUp;
	}

	public String getCaptionMarker() {
		return CaptionMarker;
	}

	public void setCaptionMarker(String captionMarker) {
		CaptionMarker = captionMarker;
	}

	public String getNameBranch() {
		return NameBranch;
	}

	public void setNameBranch(String nameBranch) {
		NameBranch = nameBranch;
	}

}
