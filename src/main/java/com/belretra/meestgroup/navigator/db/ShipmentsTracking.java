/*
 * Holds one tracking event for a shipment as nineteen String fields, each with a plain getter and
 * setter and no other logic. Unlike Tracking in the same package, it keeps the event time and the
 * action id as text rather than as a Date and an int. It has no AgentId field. The class is not
 * Serializable, so it cannot be written with Java object serialization.
 */
package com.belretra.meestgroup.navigator.db;

public class ShipmentsTracking {
	/**
	 * All fields start as null, not as empty strings, so callers must null-check any value that
	 * may not have been set.
	 */
	private String ShipmentIdRef;
	private String DocumentIdRef;
	private String ShipmentNumber;
	private String ShipmentNumberSender;
	private String ShipmentNumberTransit;
	/**
	 * DateTimeAction is raw text; sorting events by time needs parsing, because string order
	 * matches time order only for suitably ordered fixed-width formats.
	 */
	private String DateTimeAction;
	private String Country;
	private String City;
	/**
	 * ActionId is text here, so comparing it with the int ActionId of Tracking needs a conversion.
	 */
	private String ActionId;
	private String AgentsIdRef;
	private String AgentCode;
	/**
	 * Three message pairs are kept side by side: the unsuffixed pair and the _RU and _EN pairs.
	 * Choosing which one to show is left to the caller, and any of them may be null.
	 */
	private String ActionMessages;
	private String DetailMessages;
	private String ActionMessages_RU;
	private String DetailMessages_RU;
	private String ActionMessages_EN;
	private String DetailMessages_EN;
	private String DetailPlacesAction;
	/**
	 * Barcode is independent of ShipmentNumber; neither is checked against the other.
	 */
	private String Barcode;

	public String getShipmentIdRef() {
		return ShipmentIdRef;
	}

	public void setShipmentIdRef(String shipmentIdRef) {
		this.ShipmentIdRef = shipmentIdRef;
	}

	public String getDocumentIdRef() {
		return DocumentIdRef;
	}

	public void setDocumentIdRef(String documentIdRef) {
		this.DocumentIdRef = documentIdRef;
	}

	public String getShipmentNumber() {
		return ShipmentNumber;
	}

	public void setShipmentNumber(String shipmentNumber) {
		this.ShipmentNumber = shipmentNumber;
	}

	public String getShipmentNumberSender() {
		return ShipmentNumberSender;
	}

	public void setShipmentNumberSender(String shipmentNumberSender) {
		this.ShipmentNumberSender = shipmentNumberSender;
	}

	public String getShipmentNumberTransit() {
		return ShipmentNumberTransit;
	}

	public void setShipmentNumberTransit(String shipmentNumberTransit) {
		this.ShipmentNumberTransit = shipmentNumberTransit;
	}

	public String getDateTimeAction() {
		return DateTimeAction;
	}

	public void setDateTimeAction(String dateTimeAction) {
		this.DateTimeAction = dateTimeAction;
	}

	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getActionId() {
		return ActionId;
	}

	public void setActionId(String actionId) {
		this.ActionId = actionId;
	}

	public String getAgentsIdRef() {
		return AgentsIdRef;
	}

	public void setAgentsIdRef(String agentsIdRef) {
		this.AgentsIdRef = agentsIdRef;
	}

	public String getAgentCode() {
		return AgentCode;
	}

	public void setAgentCode(String agentCode) {
		this.AgentCode = agentCode;
	}

	public String getActionMessages() {
		return ActionMessages;
	}

	public void setActionMessages(String actionMessages) {
		this.ActionMessages = actionMessages;
	}

	public String getDetailMessages() {
		return DetailMessages;
	}

	public void setDetailMessages(String detailMessages) {
		this.DetailMessages = detailMessages;
	}

	public String getActionMessages_RU() {
		return ActionMessages_RU;
	}

	public void setActionMessages_RU(String actionMessages_RU) {
		this.ActionMessages_RU = actionMessages_RU;
	}

	public String getDetailMessages_RU() {
		return DetailMessages_RU;
	}

	public void setDetailMessages_RU(String detailMessages_RU) {
		this.DetailMessages_RU = detailMessages_RU;
	}

	public String getActionMessages_EN() {
		return ActionMessages_EN;
	}

	public void setActionMessages_EN(String actionMessages_EN) {
		this.ActionMessages_EN = actionMessages_EN;
	}

	public String getDetailMessages_EN() {
		return DetailMessages_EN;
	}

	public void setDetailMessages_EN(String detailMessages_EN) {
		this.DetailMessages_EN = detailMessages_EN;
	}

	public String getDetailPlacesAction() {
		return DetailPlacesAction;
	}

	public void setDetailPlacesAction(String detailPlacesAction) {
		this.DetailPlacesAction = detailPlacesAction;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		this.Barcode = barcode;
	}
}
