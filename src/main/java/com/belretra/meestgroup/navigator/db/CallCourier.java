/*
 * Gathers the fields of a courier pickup request: the sender's name and phone, city and street,
 * house and flat, the pickup date and time window, notes on the cargo, and a format id. App name,
 * client id, pay type and receiver-pay start with fixed values and can be overwritten. All other
 * fields start null. Dates and times are plain strings, so whoever fills them sets their format.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class CallCourier implements Serializable {

	// * Наименование пользователя приложения
	private String AppName = "navigator";
	// * ид клиента
private String ClientIDRef = "CLIENT_ID_REF_PLACEHOLDER";
/**
 * Pay type starts at 1 and receiver-pay at 0; the setters accept any int without checks.
 */
private int TypePay = 1;
private int Receiver_Pay = 0;

	// * Наименование отправителя
private String Sender;
	// * Наименование города
private String SenderCity_Name;
	// * Наименование улицы
private String SenderStreet_Name;
	// * Дата забора
private String PickUpDate;
	// * Время забора с
private String PickUpTimeFrom;
	// * Время забора по
private String PickUpTimeTo;
	// * Телефон отправителя
private String SenderTel;
	// * Город отправителя
private String SenderCity_IDRef;
	// * Улица отправителя
private String SenderStreet_IDRef;
	// * Дом отправителя
private String SenderHouse;
	// * Квартира отправителя
private String SenderFlat;
	// * Информация о забираемом грузе
private String Notes;
	// * Формат груза
private String SendingFormat_IDRef;

/**
 * City and street are each kept twice, as a display name and as an id reference. Each setter
 * writes only one field, so callers must set both fields of a pair to keep them in step.
 */
public String getSenderCity_Name() {
	return SenderCity_Name;
}

public void setSenderCity_Name(String senderCity_Name) {
	this.SenderCity_Name = senderCity_Name;
}

public String getSenderStreet_Name() {
	return SenderStreet_Name;
}

public void setSenderStreet_Name(String senderStreet_Name) {
	this.SenderStreet_Name = senderStreet_Name;
}

/**
 * The date and both time bounds are free strings; nothing here checks their format or that the
 * start time comes before the end time.
 */
public String getPickUpDate() {
	return PickUpDate;
}

public void setPickUpDate(String pickUpDate) {
	this.PickUpDate = pickUpDate;
}

public String getPickUpTimeTo() {
	return PickUpTimeTo;
}

public void setPickUpTimeTo(String pickUpTimeTo) {
	this.PickUpTimeTo = pickUpTimeTo;
}

public String getAppName() {
	return AppName;
}

public void setAppName(String appName) {
	this.AppName = appName;
}

public String getClientIDRef() {
	return ClientIDRef;
}

public void setClientIDRef(String clientIDRef) {
	this.ClientIDRef = clientIDRef;
}

public int getTypePay() {
	return TypePay;
}

public void setTypePay(int typePay) {
	this.TypePay = typePay;
}

public int getReceiver_Pay() {
	return Receiver_Pay;
}

public void setReceiver_Pay(int receiver_Pay) {
	this.Receiver_Pay = receiver_Pay;
}

public String getSender() {
	return Sender;
}

public void setSender(String sender) {
	this.Sender = sender;
}

public String getSenderFlat() {
	return SenderFlat;
}

public void setSenderFlat(String senderFlat) {
	this.SenderFlat = senderFlat;
}

public String getSenderHouse() {
	return SenderHouse;
}

public void setSenderHouse(String senderHouse) {
	this.SenderHouse = senderHouse;
}

public String getNotes() {
	return Notes;
}

public void setNotes(String notes) {
	Notes = notes;
}

/**
 * Only the format's id reference is stored; unlike city and street, it has no matching name field.
 */
public String getSendingFormat_IDRef() {
	return SendingFormat_IDRef;
}

public void setSendingFormat_IDRef(String sendingFormat_IDRef) {
	this.SendingFormat_IDRef = sendingFormat_IDRef;
}

public String getSenderTel() {
	return SenderTel;
}

public void setSenderTel(String senderTel) {
	this.SenderTel = senderTel;
}

public String getSenderStreet_IDRef() {
	return SenderStreet_IDRef;
}

public void setSenderStreet_IDRef(String senderStreet_IDRef) {
	this.SenderStreet_IDRef = senderStreet_IDRef;
}

public String getPickUpTimeFrom() {
	return PickUpTimeFrom;
}

public void setPickUpTimeFrom(String pickUpTimeFrom) {
	this.PickUpTimeFrom = pickUpTimeFrom;
}

public String getSenderCity_IDRef() {
	return SenderCity_IDRef;
}

public void setSenderCity_IDRef(String senderCity_IDRef) {
	this.SenderCity_IDRef = senderCity_IDRef;
}
}
