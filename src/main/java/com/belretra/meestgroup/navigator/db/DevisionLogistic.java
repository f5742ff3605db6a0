/*
 * Holds one logistics division record as plain string fields. These cover its id and UA and RU
 * descriptions, and the region, district, city and street it lies in, each as an id plus
 * descriptions. They also cover house and flat, branch type, coordinates, several limits, package
 * dimensions, and a few further values. Every field, numbers and coordinates included, is a String
 * that starts null, so any parsing or defaulting is left to the code that reads it. Getters and
 * setters copy values in and out with no checks.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class DevisionLogistic implements Serializable {




/**
 * Starts null, unlike IdRef in Branch and City, which starts as an empty string.
 */
private String IdRef;
private String DescriptionUA;
private String DescriptionRU;
private String RegionIdRef;
private String RegionDescriptionUA;
private String RegionDescriptionRU;
private String DistrictIdRef;
private String DistrictDescriptionUA ;
private String CityIdRef ;
private String CityDescriptionUA ;
private String CityDescriptionRU ;
private String StreetIdRef ;
private String StreetDescriptionUA ;
private String StreetDescriptionRU ;
private String House ;
private String Flat ;
private String LimitweightPlace ;
/**
 * Shares its name with Branch.Branchtype but is not linked to it; moving data between the two
 * classes is left to callers.
 */
private String Branchtype ;
/**
 * Coordinates are text here, while Branch keeps them as Double. A reader must parse them and
 * handle null or non-numeric values.
 */
private String Latitude ;
private String Longitude ;
/**
 * The weight, volume and place-count limits carry no unit or format rule here. Comparing them as
 * numbers needs parsing first, and parsing null or non-numeric text with Integer or Double throws.
 */
private String LimitweightTotal ;
private String LimitvolumeTotal ;
private String LimitCountPlaces ;
private String LimitFormat ;

/**
 * Height, length and width are independent strings; nothing here checks them against each other or
 * against LimitFormat.
 */
private String Height ;
private String Length ;
private String Width ;

/**
 * The receive, send-to and delivery limits are also free text; their encoding is set by whatever
 * fills them.
 */
private String LimitJustReceive ;
private String LimitSendTo ;
private String LimitDelivery ;

/**
 * Kept separate from CityIdRef; no setter copies one into the other.
 */
private String CitySearchIdRef ;
/**
 * These three are stored as strings like every other field, so any yes/no reading of them is up to
 * the code that uses them.
 */
private String B2C ;
private String BranchT;
private String NoCashPay;

public String getIdRef() {
	return IdRef;
}
public void setIdRef(String idRef) {
	IdRef = idRef;
}
public String getDescriptionUA() {
	return DescriptionUA;
}
public void setDescriptionUA(String descriptionUA) {
	DescriptionUA = descriptionUA;
}
public String getDescriptionRU() {
	return DescriptionRU;
}
public void setDescriptionRU(String descriptionRU) {
	DescriptionRU = descriptionRU;
}
public String getRegionIdRef() {
	return RegionIdRef;
}
public void setRegionIdRef(String regionIdRef) {
	RegionIdRef = regionIdRef;
}
public String getRegionDescriptionUA() {
	return RegionDescriptionUA;
}
public void setRegionDescriptionUA(String regionDescriptionUA) {
	RegionDescriptionUA = regionDescriptionUA;
}
public String getRegionDescriptionRU() {
	return RegionDescriptionRU;
}
public void setRegionDescriptionRU(String regionDescriptionRU) {
	RegionDescriptionRU = regionDescriptionRU;
}
public String getDistrictIdRef() {
	return DistrictIdRef;
}
public void setDistrictIdRef(String districtIdRef) {
	DistrictIdRef = districtIdRef;
}
public String getDistrictDescriptionUA() {
	return DistrictDescriptionUA;
}
public void setDistrictDescriptionUA(String districtDescriptionUA) {
	DistrictDescriptionUA = districtDescriptionUA;
}
public String getCityIdRef() {
	return CityIdRef;
}
public void setCityIdRef(String cityIdRef) {
	CityIdRef = cityIdRef;
}
public String getCityDescriptionUA() {
	return CityDescriptionUA;
}
public void setCityDescriptionUA(String cityDescriptionUA) {
	CityDescriptionUA = cityDescriptionUA;
}
public String getCityDescriptionRU() {
	return CityDescriptionRU;
}
public void setCityDescriptionRU(String cityDescriptionRU) {
	CityDescriptionRU = cityDescriptionRU;
}
public String getStreetIdRef() {
	return StreetIdRef;
}
public void setStreetIdRef(String streetIdRef) {
	StreetIdRef = streetIdRef;
}
public String getStreetDescriptionUA() {
	return StreetDescriptionUA;
}
public void setStreetDescriptionUA(String streetDescriptionUA) {
	StreetDescriptionUA = streetDescriptionUA;
}
public String getStreetDescriptionRU() {
	return StreetDescriptionRU;
}
public void setStreetDescriptionRU(String streetDescriptionRU) {
	StreetDescriptionRU = streetDescriptionRU;
}
public String getHouse() {
	return House;
}
public void setHouse(String house) {
	House = house;
}
public String getFlat() {
	return Flat;
}
public void setFlat(String flat) {
	Flat = flat;
}
public String getLimitweightPlace() {
	return LimitweightPlace;
}
public void setLimitweightPlace(String limitweightPlace) {
	LimitweightPlace = limitweightPlace;
}
public String getBranchtype() {
	return Branchtype;
}
public void setBranchtype(String branchtype) {
	Branchtype = branchtype;
}
public String getLatitude() {
	return Latitude;
}
public void setLatitude(String latitude) {
	Latitude = latitude;
}
public String getLongitude() {
	return Longitude;
}
public void setLongitude(String longitude) {
	Longitude = longitude;
}
public String getLimitweightTotal() {
	return LimitweightTotal;
}
public void setLimitweightTotal(String limitweightTotal) {
	LimitweightTotal = limitweightTotal;
}
public String getLimitvolumeTotal() {
	return LimitvolumeTotal;
}
public void setLimitvolumeTotal(String limitvolumeTotal) {
	LimitvolumeTotal = limitvolumeTotal;
}
public String getLimitCountPlaces() {
	return LimitCountPlaces;
}
public void setLimitCountPlaces(String limitCountPlaces) {
	LimitCountPlaces = limitCountPlaces;
}
/**
 * Returned as text, while Branch keeps LimitFormat as a boolean, so copying between the two
 * classes needs a conversion.
 */
public String getLimitFormat() {
	return LimitFormat;
}
public void setLimitFormat(String limitFormat) {
	LimitFormat = limitFormat;
}
public String getHeight() {
	return Height;
}
public void setHeight(String height) {
	Height = height;
}
public String getLength() {
	return Length;
}
public void setLength(String length) {
	Length = length;
}
public String getWidth() {
	return Width;
}
public void setWidth(String width) {
	Width = width;
}
public String getLimitJustReceive() {
	return LimitJustReceive;
}
public void setLimitJustReceive(String limitJustReceive) {
	LimitJustReceive = limitJustReceive;
}
public String getLimitSendTo() {
	return LimitSendTo;
}
public void setLimitSendTo(String limitSendTo) {
	LimitSendTo = limitSendTo;
}
public String getLimitDelivery() {
	return LimitDelivery;
}
public void setLimitDelivery(String limitDelivery) {
	LimitDelivery = limitDelivery;
}
public String getCitySearchIdRef() {
	return CitySearchIdRef;
}
public void setCitySearchIdRef(String citySearchIdRef) {
	CitySearchIdRef = citySearchIdRef;
}
public String getB2C() {
	return B2C;
}
public void setB2C(String b2c) {
	B2C = b2c;
}
public String getBranchT() {
	return BranchT;
}
public void setBranchT(String branchT) {
	BranchT = branchT;
}
public String getNoCashPay() {
	return NoCashPay;
}
public void setNoCashPay(String noCashPay) {
	NoCashPay = noCashPay;
}

}
