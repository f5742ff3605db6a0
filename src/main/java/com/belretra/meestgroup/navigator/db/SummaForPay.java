/*
 * Holds payment details for one shipment: party names and phones, the payer, and amounts kept in
 * hundredths. Setters store raw values. The string getters divide by 100 and format with two
 * decimals using the default locale, so a stored 12345 reads back as "123.45", or with a comma
 * where the locale uses one.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class SummaForPay implements Serializable {

	private static final long serialVersionUID = -412406123789896524L;
	private String ShipmentUUID = "";
	private String ClientsShipmentRef = "";
	private String SenderFIO = "";
	private String SenderTel = "";
	private String ReceiverFIO = "";
	private String ReceiverTel = "";
	private String ReceiverTelPayment = "";
	private String Payer = "";
	private double TotalAmount = 0;
	private int Commission = 0;
	private double COD = 0;
	private double Delivery = 0;
	private int PaymentType = 0;

	/**
	 * busy and EPS are plain flags with no effect inside this class; callers set and read them.
	 */
	private boolean busy = false;

	private boolean EPS = false;

	public boolean isEPS() {
		return EPS;
	}

	public void setEPS(boolean value) {
		this.EPS = value;
	}

	public String getShipmentUUID() {
		return ShipmentUUID;
	}

	public void setShipmentUUID(String shipmentUUID) {
		this.ShipmentUUID = shipmentUUID;
	}

	public String getClientsShipmentRef() {
		return ClientsShipmentRef;
	}

	public void setClientsShipmentRef(String clientsShipmentRef) {
		this.ClientsShipmentRef = clientsShipmentRef;
	}

	public String getSenderFIO() {
		return SenderFIO;
	}

	public void setSenderFIO(String senderFIO) {
		this.SenderFIO = senderFIO;
	}

	public String getSenderTel() {
		return SenderTel;
	}

	public void setSenderTel(String senderTel) {
		this.SenderTel = senderTel;
	}

	public String getReceiverFIO() {
		return ReceiverFIO;
	}

	public void setReceiverFIO(String receiverFIO) {
		this.ReceiverFIO = receiverFIO;
	}

	public String getReceiverTel() {
		return ReceiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		this.ReceiverTel = receiverTel;
	}

	public String getPayer() {
		return Payer;
	}

	public void setPayer(String payer) {
		this.Payer = payer;
	}

	public String getTotalAmountString() {
		double d = TotalAmount / 100;

		return String.format("%.2f", d);
	}
	
	/**
	 * Returns whole units, not the stored value: after setTotalAmount(12345) this gives 123.45, so
	 * passing the result back to setTotalAmount would make the amount a hundred times smaller.
	 */
	public double getTotalAmount() {
		return TotalAmount / 100;
	}

	public void setTotalAmount(double totalAmount) {
		this.TotalAmount = totalAmount;
	}

	public String getCommission() {
		// The cast makes the division floating point: a stored 250 gives 2.50, while int division
		// would give 2 and format as 2.00.
		double d = (double) Commission / 100;

		return String.format("%.2f", d);
	}

	public void setCommission(int commission) {
		this.Commission = commission;
	}

	public String getCODString() {
		double d = COD / 100;

		return String.format("%.2f", d);
	}

	public void setCOD(double cOD) {
		this.COD = cOD;
	}

	/**
	 * Unlike getCODString, returns the raw stored hundredths without dividing by 100.
	 */
	public double getCOD() {
		return COD;
	}

	public String getDelivery() {
		// Delivery has no raw getter; this formatted text is the only way to read it.
		double d = Delivery / 100;

		return String.format("%.2f", d);
	}

	public void setDelivery(double delivery) {
		this.Delivery = delivery;
	}

	public int getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(int PaymentType) {
		this.PaymentType = PaymentType;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public String getReceiverTelPayment() {
		return ReceiverTelPayment;
	}

	public void setReceiverTelPayment(String receiverTelPayment) {
		this.ReceiverTelPayment = receiverTelPayment;
	}
}
