/*
 * Collects the inputs for a shipment calculation request. These are the sender and recipient
 * services, the city, branch and street references, house and flat numbers, full addresses, names
 * and phones, who pays, the cash-on-delivery amount and card details, the insurance sum, a start
 * date and a list of places. Accessors store and return values with no validation or derivation.
 * Most string fields start as empty strings and the places list starts empty, so a fresh instance
 * reads as blank rather than null. Several recipient fields are reachable through two spellings of
 * accessor that read and write the same field.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ShipmentsCalc implements Serializable {

	/**
	 * Starts as "navigator" until setAppName replaces it.
	 */
	private String AppName = "navigator";
	private String ClientIDRef = "YOUR_CLIENT_ID_REF";
	private String SenderService; // услуга отправитель
	private String ReceiverService; // услуга получатель
	/**
	 * False by default. This class only stores the flag and returns it through isCalculate;
	 * nothing here acts on it.
	 */
	private boolean Calculate = false;

	public boolean isCalculate() {
		return Calculate;
	}

	public void setCalculate(boolean calculate) {
		Calculate = calculate;
	}

	public double getSummaInsurance() {
		return SummaInsurance;
	}

	public void setSummaInsurance(double summaInsurance) {
		SummaInsurance = summaInsurance;
	}

	/**
	 * This getter and getReceiverStreet_IDRef both read ReciverStreet_IDRef. The only setter for
	 * that field is setReciverStreet_IDRef.
	 */
	public String getReciverStreet_IDRef() {
		return ReciverStreet_IDRef;
	}

	public String getSenderFullAddress() {
		return SenderFullAddress;
	}

	public void setSenderFullAddress(String senderFullAddress) {
		SenderFullAddress = senderFullAddress;
	}

	public String getReciverFullAddress() {
		return ReciverFullAddress;
	}

	public void setReciverFullAddress(String reciverFullAddress) {
		ReciverFullAddress = reciverFullAddress;
	}

	/**
	 * The same field is also reached through getReciveService and setReciveService, so a value set
	 * through either spelling is seen by both.
	 */
	public String getReceiverService() {
		return ReceiverService;
	}

	public void setReceiverService(String receiverService) {
		ReceiverService = receiverService;
	}

	/**
	 * ReceiverCity_IDRef is also read and written by getReciveCity_IDRef and setReciveCity_IDRef.
	 */
	public String getReceiverCity_IDRef() {
		return ReceiverCity_IDRef;
	}

	public void setReceiverCity_IDRef(String receiverCity_IDRef) {
		ReceiverCity_IDRef = receiverCity_IDRef;
	}

	/**
	 * ReceiverBranch_IDRef is also reached through getReciveBranch_IDRef and
	 * setReciveBranch_IDRef.
	 */
	public String getReceiverBranch_IDRef() {
		return ReceiverBranch_IDRef;
	}

	public void setReceiverBranch_IDRef(String receiverBranch_IDRef) {
		ReceiverBranch_IDRef = receiverBranch_IDRef;
	}

	public String getSenderStreet_IDRef() {
		return SenderStreet_IDRef;
	}

	public void setSenderStreet_IDRef(String senderStreet_IDRef) {
		SenderStreet_IDRef = senderStreet_IDRef;
	}

	public String getReceiverStreet_IDRef() {
		return ReciverStreet_IDRef;
	}

	public void setReciverStreet_IDRef(String receiverStreet_IDRef) {
		ReciverStreet_IDRef = receiverStreet_IDRef;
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

	public String getSenderFio() {
		return SenderFio;
	}

	public void setSenderFio(String senderFio) {
		SenderFio = senderFio;
	}

	public String getSenderPhone() {
		return SenderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		SenderPhone = senderPhone;
	}

	public String getReciveFio() {
		return ReciveFio;
	}

	public void setReciveFio(String reciveFio) {
		ReciveFio = reciveFio;
	}

	public String getRecivePhone() {
		return RecivePhone;
	}

	public void setRecivePhone(String recivePhone) {
		RecivePhone = recivePhone;
	}

	/**
	 * The list flag is text, "False" by default, not a boolean. Whatever string is set is stored
	 * unchanged.
	 */
	public String getList() {
		return List;
	}

	public void setList(String list) {
		List = list;
	}

	/**
	 * True by default, which by the field's own note means the sender pays.
	 */
	public boolean isPAY_SenderReceiver() {
		return PAY_SenderReceiver;
	}

	public void setPAY_SenderReceiver(boolean pAY_SenderReceiver) {
		PAY_SenderReceiver = pAY_SenderReceiver;
	}

	/**
	 * Starts at 0. No range or sign check is made here.
	 */
	public double getCOD() {
		return COD;
	}

	public void setCOD(double cOD) {
		COD = cOD;
	}

	public String getPB_CardNumber() {
		return PB_CardNumber;
	}

	public void setPB_CardNumber(String pB_CardNumber) {
		PB_CardNumber = pB_CardNumber;
	}

	public String getPB_CardFio() {
		return PB_CardFio;
	}

	public void setPB_CardFio(String pB_CardFio) {
		PB_CardFio = pB_CardFio;
	}

	public Date getStartDate() {
		return StartDate;
	}

	public void setStartDate(Date startDate) {
		StartDate = startDate;
	}

	/**
	 * Returns the list object this instance holds, so adding places to it changes this instance.
	 * The setter replaces the reference and accepts null.
	 */
	public ArrayList<ShipmentsCalcItems> getPlaces_items() {
		return Places_items;
	}

	public void setPlaces_items(ArrayList<ShipmentsCalcItems> places_items) {
		Places_items = places_items;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public String getClientIDRef() {
		return ClientIDRef;
	}

	public void setClientIDRef(String clientIDRef) {
		ClientIDRef = clientIDRef;
	}

	public String getSenderService() {
		return SenderService;
	}

	public void setSenderService(String senderService) {
		SenderService = senderService;
	}

	/**
	 * Alias of getReceiverService, reading the same field.
	 */
	public String getReciveService() {
		return ReceiverService;
	}

	/**
	 * Alias of setReceiverService: it writes the same field.
	 */
	public void setReciveService(String reciveService) {
		ReceiverService = reciveService;
	}

	public String getSenderCity_IDRef() {
		return SenderCity_IDRef;
	}

	public void setSenderCity_IDRef(String senderCity_IDRef) {
		SenderCity_IDRef = senderCity_IDRef;
	}

	public String getSenderBranch_IDRef() {
		return SenderBranch_IDRef;
	}

	public void setSenderBranch_IDRef(String senderBranch_IDRef) {
		SenderBranch_IDRef = senderBranch_IDRef;
	}

	public String getReciveCity_IDRef() {
		return ReceiverCity_IDRef;
	}

	public void setReciveCity_IDRef(String reciveCity_IDRef) {
		ReceiverCity_IDRef = reciveCity_IDRef;
	}

	public String getReciveBranch_IDRef() {
		return ReceiverBranch_IDRef;
	}

	public void setReciveBranch_IDRef(String reciveBranch_IDRef) {
		ReceiverBranch_IDRef = reciveBranch_IDRef;
	}

	/**
	 * The reference, address, name and phone fields start as "", so their getters return "" until
	 * set. Passing null to a setter stores null.
	 */
	private String SenderCity_IDRef = ""; // город отправитель
	private String SenderBranch_IDRef = ""; // отделение отправитель
	private String ReceiverCity_IDRef = ""; // город получатель
	private String ReceiverBranch_IDRef = ""; // отделение получатель
	private String SenderStreet_IDRef = ""; // частный адрес отправитель
	private String ReciverStreet_IDRef = ""; // частный адрес получатель
	private String SenderFullAddress = ""; // полный адрес отправителя
	private String ReciverFullAddress = ""; // полный адрес получателя

	private String SenderHouse = ""; // дом отправитель
	private String SenderFlat = ""; // квартира отправитель
	private String ReceiverHouse = ""; // дом получатель
	private String ReceiverFlat = ""; // квартира получатель
	private String SenderFio = ""; // фио отправитель
	private String SenderPhone = ""; // тел отправитель
	private String ReciveFio = ""; // фио получатель
	private String RecivePhone = ""; // тел получатель
	private String List = "False"; // наличие списка
	private boolean PAY_SenderReceiver = true; // false -получатель платит //
												// true- платит отправитель
	private double COD = 0; // сумма наложенный платеж
	private double SummaInsurance = 0; // введенная страховая сумма
	private String PB_CardNumber = ""; // номер карты наложенного платежа
	private String PB_CardFio = ""; // карт фио карты НП
	private String PB_CardPhone = "";// карт тел карты НП
	/**
	 * Unlike the string fields, the start date has no default and stays null until set.
	 */
	private Date StartDate;
	/**
	 * Starts as an empty list rather than null, so callers can add places immediately.
	 */
	private ArrayList<ShipmentsCalcItems> Places_items = new ArrayList<ShipmentsCalcItems>();

}
