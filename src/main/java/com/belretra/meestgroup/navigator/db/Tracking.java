/*
 * Holds one tracking event for a shipment as a Serializable value with plain getters and setters
 * and no other logic. It carries the same fields as ShipmentsTracking, but stores the event time
 * as a java.util.Date and the action id as an int. It also adds an AgentId string next to
 * AgentsIdRef. All reference fields start null, and ActionId starts at zero.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.util.Date;

public class Tracking implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes streams written with the old
	 * value fail to read.
	 */
	private static final long serialVersionUID = -5819398495224109873L;
	private String ShipmentIdRef;
	private String DocumentIdRef;
	private String ShipmentNumber;
	private String ShipmentNumberSender;
	private String ShipmentNumberTransit;
	/**
	 * Stored as the Date object passed in, and getDateTimeAction returns that same object, so
	 * changing it through either reference changes this event's time.
	 */
	private Date DateTimeAction;
	private String Country;
	private String City;
	/**
	 * ActionId defaults to zero, so an unset id cannot be told apart from a real id of zero.
	 */
	private int ActionId;
	/**
	 * AgentId and AgentsIdRef are separate fields; setting one leaves the other unchanged.
	 */
	private String AgentId;
	private String AgentsIdRef;
	private String AgentCode;
	private String ActionMessages;
	private String DetailMessages;
	/**
	 * The _RU and _EN message pairs sit beside the unsuffixed pair; which one to show is the
	 * caller's choice, and any of them may be null.
	 */
	private String ActionMessages_RU;
	private String DetailMessages_RU;
	private String ActionMessages_EN;
	private String DetailMessages_EN;
	private String DetailPlacesAction;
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
	
	public String getBarcode() {
		return Barcode;
	}

	public void setBarcode(String barcode) {
		this.Barcode = barcode;
	}

	public Date getDateTimeAction() {
		// Can return null when no time was set, so callers that format or compare it must check
		// first.
		return DateTimeAction;
	}

	public void setDateTimeAction(Date dateTimeAction) {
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

	public int getActionId() {
		// Returns the int directly; unlike the text ActionId in ShipmentsTracking, it is never
		// null.
		return ActionId;
	}

	public void setActionId(int actionId) {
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

	public String getAgentId() {
		return AgentId;
	}

	public void setAgentId(String agentId) {
		this.AgentId = agentId;
	}
}
