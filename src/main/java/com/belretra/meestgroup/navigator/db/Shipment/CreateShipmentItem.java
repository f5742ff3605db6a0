/*
 * Holds the data for one shipment to be created: sender and receiver names, phones, service and
 * branch or street references, house and flat, payment type and payer, a list of places, and
 * cash-on-delivery details. It is a plain holder with paired getters and setters and no checks, so
 * any value, null included, is stored as given. Most strings start as null, COD_Type starts as ""
 * and COD starts at 0.0. The places list starts empty and is shared by reference through its
 * accessors.
 */
package com.belretra.meestgroup.navigator.db.Shipment;

import java.util.ArrayList;

public class CreateShipmentItem {

    private String ReceiverService;
    private String SenderTel;
    private String Sender;
    private String TypePay;
    private String ClientIDRef;
    private String SenderBranch_IDRef;
    private String SenderStreet_IDRef;
    private String SenderHouse;
    private String SenderFlat;
    
    private String ReceiverTel;
    private String Receiver_Pay;
    private String SenderService;

    /**
     * Starts as an empty list, so callers can add places through getPlaces_items() right after
     * construction without a null check.
     */
    private ArrayList<Places_item> Places_items = new ArrayList<Places_item>();
    private String ReceiverBranch_IDRef;
    private String Receiver;
    private String ReceiverStreet_IDRef;
    private String ReceiverHouse;
    private String ReceiverFlat;
    private String ReceiverCity_IDRef;
    
    private String COD_CardNumber;
    private String COD_Phone;
    private String COD_FIO;
    /**
     * A primitive double, so an item that never had setCOD called reads back 0.0, the same as an
     * explicit zero amount.
     */
    private double COD;
    /**
     * This is the only string field with an initial value; every other string here stays null
     * until its setter runs.
     */
    private String COD_Type = "";
    
    
    public String getReceiverCity_IDRef() {
		return ReceiverCity_IDRef;
	}

	public void setReceiverCity_IDRef(String receiverCity_IDRef) {
		ReceiverCity_IDRef = receiverCity_IDRef;
	}

	public String getCOD_CardNumber() {
		return COD_CardNumber;
	}

	public void setCOD_CardNumber(String cOD_CardNumber) {
		COD_CardNumber = cOD_CardNumber;
	}

	public String getCOD_Phone() {
		return COD_Phone;
	}

	public void setCOD_Phone(String cOD_Phone) {
		COD_Phone = cOD_Phone;
	}

	public String getCOD_FIO() {
		return COD_FIO;
	}

	public void setCOD_FIO(String cOD_FIO) {
		COD_FIO = cOD_FIO;
	}

	public double getCOD() {
		return COD;
	}

	public void setCOD(double cOD) {
		COD = cOD;
	}

	public String getCOD_Type() {
		return COD_Type;
	}

	public void setCOD_Type(String cOD_Type) {
		COD_Type = cOD_Type;
	}

	public String getSenderHouse() {
		return SenderHouse;
	}

	public void setSenderHouse(String senderHouse) {
		SenderHouse = senderHouse;
	}

	public String getSenderFlat() {
		return SenderFlat;
	}

	public void setSenderFlat(String senderFlat) {
		SenderFlat = senderFlat;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing places through the returned list
	 * changes this item directly.
	 */
	public ArrayList<Places_item> getPlaces_items() {
		return Places_items;
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list show up here; passing
	 * null makes getPlaces_items() return null.
	 */
	public void setPlaces_items(ArrayList<Places_item> places_items) {
		Places_items = places_items;
	}

	public String getClientIDRef() {
		return ClientIDRef;
	}

	public void setClientIDRef(String clientIDRef) {
		ClientIDRef = clientIDRef;
	}

	public String getSender() {
		return Sender;
	}

	public void setSender(String sender) {
		Sender = sender;
	}

	public String getSenderService() {
		return SenderService;
	}

	public void setSenderService(String senderService) {
		SenderService = senderService;
	}

	public String getSenderBranch_IDRef() {
		return SenderBranch_IDRef;
	}

	public void setSenderBranch_IDRef(String senderBranch_IDRef) {
		SenderBranch_IDRef = senderBranch_IDRef;
	}

	public String getSenderStreet_IDRef() {
		return SenderStreet_IDRef;
	}

	public void setSenderStreet_IDRef(String senderStreet_IDRef) {
		SenderStreet_IDRef = senderStreet_IDRef;
	}

	public String getSenderTel() {
		return SenderTel;
	}

	public void setSenderTel(String senderTel) {
		SenderTel = senderTel;
	}

	public String getReceiver() {
		return Receiver;
	}

	public void setReceiver(String receiver) {
		Receiver = receiver;
	}

	public String getReceiverService() {
		return ReceiverService;
	}

	public void setReceiverService(String receiverService) {
		ReceiverService = receiverService;
	}

	public String getReceiverBranch_IDRef() {
		return ReceiverBranch_IDRef;
	}

	public void setReceiverBranch_IDRef(String receiverBranch_IDRef) {
		ReceiverBranch_IDRef = receiverBranch_IDRef;
	}

	public String getReceiverStreet_IDRef() {
		return ReceiverStreet_IDRef;
	}

	public void setReceiverStreet_IDRef(String receiverStreet_IDRef) {
		ReceiverStreet_IDRef = receiverStreet_IDRef;
	}

	public String getReceiverHouse() {
		return ReceiverHouse;
	}

	public void setReceiverHouse(String receiverHouse) {
		ReceiverHouse = receiverHouse;
	}

	public String getReceiverFlat() {
		return ReceiverFlat;
	}

	public void setReceiverFlat(String receiverFlat) {
		ReceiverFlat = receiverFlat;
	}

	public String getReceiverTel() {
		return ReceiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		ReceiverTel = receiverTel;
	}

	public String getReceiver_Pay() {
		return Receiver_Pay;
	}

	public void setReceiver_Pay(String receiver_Pay) {
		Receiver_Pay = receiver_Pay;
	}

	public String getTypePay() {
		return TypePay;
	}

	public void setTypePay(String typePay) {
		TypePay = typePay;
	}

}
