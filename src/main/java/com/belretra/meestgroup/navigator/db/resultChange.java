/*
 * Carries the result of a shipment request: barcode, client shipment reference, format id and
 * code, delivery price and date, error code, name and detail, a sum, a pickup number and a
 * SummaForPay object. Amounts and the date are kept as strings, so any arithmetic needs a parse
 * first. Most strings start as "" and Summa starts as "0.0". BarCode, ClientsShipmentRef,
 * ErrorName and summaForPay start as null, and the two int error fields start at 0.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class resultChange implements Serializable{

	/**
	 * Serialization checks this value when objects are read back, so changing it breaks loading of
	 * objects written with the old value.
	 */
	private static final long serialVersionUID = -7264409482845046236L;
	
	
    private String BarCode;
    private String ClientsShipmentRef;
    private String FormatIdRef = "";
    private String FormatCode = "";
    private String PriceOfDelivery = "";
    /**
     * Stored as plain text; no date parsing or format check happens here.
     */
    private String DelivetyDate = "";
    private int ErrorCode;
    private String ErrorName;
    /**
     * Error and ErrorCode are separate ints, both 0 until set; nothing in this class keeps them in
     * step.
     */
    private int Error;
    private String ErrorDetail = "";
    /**
     * Starts as "0.0", so Double.parseDouble on an unset sum gives 0.0 instead of throwing on an
     * empty string.
     */
    private String Summa = "0.0";
    private String PickUpNumber = "";
    /**
     * The only field holding another object rather than a string or number; it stays null until
     * setSummaForPay is called.
     */
    private SummaForPay summaForPay;
    
    
    public SummaForPay getSummaForPay() {
		return summaForPay;
	}

	public void setSummaForPay(SummaForPay summaForPay) {
		this.summaForPay = summaForPay;
	}

	public String getBarCode() {
        return this.BarCode;
    }

	public void setBarCode(String value) {
        this.BarCode = value;
    }

    public String getClientsShipmentRef() {
        return this.ClientsShipmentRef;
    }

    public void setClientsShipmentRef(String value) {
        this.ClientsShipmentRef = value;
    }

    public String getFormatIdRef() {
        return this.FormatIdRef;
    }

    public void setFormatIdRef(String value) {
        this.FormatIdRef = value;
    }

    public String getFormatCode() {
        return this.FormatCode;
    }

    public void setFormatCode(String value) {
        this.FormatCode = value;
    }

    public String getPriceOfDelivery() {
        return this.PriceOfDelivery;
    }

    public void setPriceOfDelivery(String value) {
        this.PriceOfDelivery = value;
    }

    public String getDelivetyDate() {
        return this.DelivetyDate;
    }

    public void setDelivetyDate(String value) {
        this.DelivetyDate = value;
    }

    public int getErrorCode() {
        return this.ErrorCode;
    }

    public void setErrorCode(int value) {
        this.ErrorCode = value;
    }

    public String getErrorName() {
        return this.ErrorName;
    }

    public void setErrorName(String value) {
        this.ErrorName = value;
    }

    public int getError() {
        return this.Error;
    }

    public void setError(int value) {
        this.Error = value;
    }

    public String getErrorDetail() {
        return this.ErrorDetail;
    }

    public void setErrorDetail(String value) {
        this.ErrorDetail = value;
    }
    
    public String getSumma() {
		return this.Summa;
	}
	public void setSumma(String summa) {
		this.Summa = summa;
	}
	
	public String getPickUpNumber() {
		return this.PickUpNumber;
	}
	
	public void setPickUpNumber(String value) {
		this.PickUpNumber = value;
	}
}
