/*
 * Carries one shipment record as a flat set of text fields plus one int, each read and written by
 * a plain getter and setter with no parsing, validation or cross-field logic. Every String field
 * starts as an empty string rather than null, so a fresh instance can be read and concatenated
 * without null checks. A field stays non-null unless a setter is given null. Amounts, weights,
 * counts, dimensions and dates are kept as the text supplied, so any numeric or date handling
 * happens in the callers.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class ShipmentsPoint24 implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible changes such as added fields;
	 * changing it makes streams written with the old value fail with InvalidClassException on
	 * read.
	 */
	private static final long serialVersionUID = 8155883727794576620L;

	/**
	 * IO is the only int field and starts at zero; Mode starts as the text "0", the one String
	 * field whose default is not empty.
	 */
	private int IO = 0;
	private String Mode = "0";
	/**
	 * The IdRef fields hold reference strings exactly as set; no format is checked here.
	 */
	private String IdRef = "";
	private String AgentIdRef = "";
	private String DateCreateShipments = "";
	private String AddressSender = "";
	private String AddressRecipient = "";
	private String FIOSender = "";
	private String FIORecipient = "";
	/**
	 * Weight and the sums below are text, so any string is accepted, including the empty default;
	 * converting them to numbers is left to the caller, which must handle the empty case.
	 */
	private String Weight = "";
	private String SummaCOD = "";
	private String ServiceTypeSenderIdRef = "";
	private String ServiceTypeRecipientIdRef = "";
	private String PaymentsTypeIdRef = "";
	private String WhoPayIdRef = "";
	private String Note = "";
	private String NumberShipmentsSender = "";
	private String NumberShipments = "";
	/**
	 * Counts and CountsOffice are separate text fields; neither is derived from Places or from the
	 * other.
	 */
	private String Counts = "";
	private String CountsOffice = "";
	private String SummaCommision = "";
	private String SummaDocument = "";
	private String PhoneSender = "";
	private String PhoneRecipient = "";
	private String SummaCODPay = "";
	private String SummaCommisionPay = "";
	/**
	 * Dates are stored as unparsed text in whatever format the setter received, so ordering or
	 * comparing them needs parsing by the caller.
	 */
	private String DateEntryShipments = "";
	private String DateReturnShipments = "";
	private String DateDeliveryShipments = "";
	private String Sklad = "";
	private String Places = "";
	private String DateCouriersRegister = "";
	private String SendReturn = "";
	private String DevisionSender = "";
	/**
	 * Length, Height, Width and Volume are independent strings; Volume is not recalculated when a
	 * dimension changes.
	 */
	private String Length = "";
	private String Height = "";
	private String Width = "";
	private String Volume = "";
	private String CodeDevisionRecive = "";
	/**
	 * TOKEN_ID is kept per record as its own text field, independent of any Token instance.
	 */
	private String TOKEN_ID = "";
	private String SizeCell = "";

	public int getIO() {
		return IO;
	}

	/**
	 * Writes the IO field directly; the parameter name iO differs only in case, so no this
	 * qualifier is needed.
	 */
	public void setIO(int iO) {
		IO = iO;
	}

	public String getTOKEN_ID() {
		return TOKEN_ID;
	}

	/**
	 * Stores the token text as given; a record whose setter is never called keeps the empty
	 * default.
	 */
	public void setTOKEN_ID(String token_id) {
		this.TOKEN_ID = token_id;
	}

	public String getSizeCell() {
		return SizeCell;
	}

	public void setSizeCell(String size_cell) {
		this.SizeCell = size_cell;
	}

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		this.IdRef = idRef;
	}

	public String getDateCreateShipments() {
		return DateCreateShipments;
	}

	public void setDateCreateShipments(String dateCreateShipments) {
		this.DateCreateShipments = dateCreateShipments;
	}

	public String getAddressSender() {
		return AddressSender;
	}

	public void setAddressSender(String addressSender) {
		this.AddressSender = addressSender;
	}

	public String getAddressRecipient() {
		return AddressRecipient;
	}

	public void setAddressRecipient(String addressRecipient) {
		this.AddressRecipient = addressRecipient;
	}

	public String getFIOSender() {
		return FIOSender;
	}

	public void setFIOSender(String fIOSender) {
		this.FIOSender = fIOSender;
	}

	public String getFIORecipient() {
		return FIORecipient;
	}

	public void setFIORecipient(String fIORecipient) {
		this.FIORecipient = fIORecipient;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		this.Weight = weight;
	}

	public String getSummaCOD() {
		return SummaCOD;
	}

	public void setSummaCOD(String summaCOD) {
		this.SummaCOD = summaCOD;
	}

	public String getServiceTypeSenderIdRef() {
		return ServiceTypeSenderIdRef;
	}

	public void setServiceTypeSenderIdRef(String serviceTypeSenderIdRef) {
		this.ServiceTypeSenderIdRef = serviceTypeSenderIdRef;
	}

	public String getServiceTypeRecipientIdRef() {
		return ServiceTypeRecipientIdRef;
	}

	public void setServiceTypeRecipientIdRef(String serviceTypeRecipientIdRef) {
		this.ServiceTypeRecipientIdRef = serviceTypeRecipientIdRef;
	}

	public String getPaymentsTypeIdRef() {
		return PaymentsTypeIdRef;
	}

	public void setPaymentsTypeIdRef(String paymentsTypeIdRef) {
		this.PaymentsTypeIdRef = paymentsTypeIdRef;
	}

	public String getWhoPayIdRef() {
		return WhoPayIdRef;
	}

	public void setWhoPayIdRef(String whoPayIdRef) {
		this.WhoPayIdRef = whoPayIdRef;
	}

	public String getNote() {
		return Note;
	}

	public void setNote(String note) {
		this.Note = note;
	}

	public String getNumberShipmentsSender() {
		return NumberShipmentsSender;
	}

	public void setNumberShipmentsSender(String numberShipmentsSender) {
		this.NumberShipmentsSender = numberShipmentsSender;
	}

	public String getNumberShipments() {
		return NumberShipments;
	}

	public void setNumberShipments(String numberShipments) {
		this.NumberShipments = numberShipments;
	}

	public String getCounts() {
		return Counts;
	}

	public void setCounts(String counts) {
		this.Counts = counts;
	}
	
	public String getSummaCommision() {
		return SummaCommision;
	}

	public void setSummaCommision(String summaCommision) {
		this.SummaCommision = summaCommision;
	}

	public String getSummaDocument() {
		return SummaDocument;
	}

	public void setSummaDocument(String summaDocument) {
		this.SummaDocument = summaDocument;
	}

	public String getPhoneSender() {
		return PhoneSender;
	}

	public void setPhoneSender(String phoneSender) {
		this.PhoneSender = phoneSender;
	}

	public String getPhoneRecipient() {
		return PhoneRecipient;
	}

	public void setPhoneRecipient(String phoneRecipient) {
		this.PhoneRecipient = phoneRecipient;
	}

	public String getSummaCODPay() {
		return SummaCODPay;
	}

	public void setSummaCODPay(String summaCODPay) {
		this.SummaCODPay = summaCODPay;
	}

	public String getSummaCommisionPay() {
		return SummaCommisionPay;
	}

	public void setSummaCommisionPay(String summaCommisionPay) {
		this.SummaCommisionPay = summaCommisionPay;
	}

	public String getDateEntryShipments() {
		return DateEntryShipments;
	}

	public void setDateEntryShipments(String dateEntryShipments) {
		this.DateEntryShipments = dateEntryShipments;
	}

	public String getDateReturnShipments() {
		return DateReturnShipments;
	}

	public void setDateReturnShipments(String dateReturnShipments) {
		this.DateReturnShipments = dateReturnShipments;
	}

	public String getDateDeliveryShipments() {
		return DateDeliveryShipments;
	}

	public void setDateDeliveryShipments(String dateDeliveryShipments) {
		this.DateDeliveryShipments = dateDeliveryShipments;
	}

	public String getSklad() {
		return Sklad;
	}

	public void setSklad(String sklad) {
		this.Sklad = sklad;
	}

	public String getPlaces() {
		return Places;
	}

	public void setPlaces(String places) {
		this.Places = places;
	}

	public String getDateCouriersRegister() {
		return DateCouriersRegister;
	}

	public void setDateCouriersRegister(String dateCouriersRegister) {
		this.DateCouriersRegister = dateCouriersRegister;
	}

	public String getSendReturn() {
		return SendReturn;
	}

	public void setSendReturn(String sendReturn) {
		this.SendReturn = sendReturn;
	}

	public String getDevisionSender() {
		return DevisionSender;
	}

	public void setDevisionSender(String devisionSender) {
		this.DevisionSender = devisionSender;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		this.Length = length;
	}

	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		this.Height = height;
	}

	public String getWidth() {
		return Width;
	}

	public void setWidth(String width) {
		this.Width = width;
	}

	public String getCodeDevisionRecive() {
		return CodeDevisionRecive;
	}

	public void setCodeDevisionRecive(String codeDevisionRecive) {
		this.CodeDevisionRecive = codeDevisionRecive;
	}

	public String getCountsOffice() {
		return CountsOffice;
	}

	public void setCountsOffice(String countsOffice) {
		this.CountsOffice = countsOffice;
	}

	public String getVolume() {
		return Volume;
	}

	/**
	 * The parameter Volume shadows the field, so this.Volume is required here; without it the
	 * assignment would write the parameter to itself and leave the field unchanged.
	 */
	public void setVolume(String Volume) {
		this.Volume = Volume;
	}

	public String getMode() {
		return Mode;
	}

	/**
	 * Same shadowing as in setVolume: the this qualifier is what makes the field change.
	 */
	public void setMode(String Mode) {
		this.Mode = Mode;
	}

	public String getAgentIdRef() {
		return AgentIdRef;
	}

	/**
	 * Again the parameter shadows the field, so this is required.
	 */
	public void setAgentIdRef(String AgentIdRef) {
		this.AgentIdRef = AgentIdRef;
	}
	
	
}
