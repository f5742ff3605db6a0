/*
 * Describes one place in a calculation: its three dimensions, weight, insurance, quantity,
 * packaging and sending format. Each accessor simply stores or returns its field.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class ShipmentsCalcItems implements Serializable  {
	/**
	 * The dimensions and quantity are primitives, so they read 0 until set.
	 */
	private double With;
	private double Length;
	private double Height;
	/**
	 * Weight and insurance are boxed Double values, so they stay null until set. Unboxing a null
	 * one into a double throws NullPointerException.
	 */
	private Double Weight;
	private Double Insurance;
	private int Quantity;
	private String Packaging;
	/**
	 * The sending format defaults to "PAX" for every new item. SendingFormat_IdRef stays null
	 * until set.
	 */
	private String SendingFormat = "PAX" ; //PAK - фирменная упаковка, PAX - пакет клиента
	private String SendingFormat_IdRef; //тип отправки
	
	
	public String getSendingFormat() {
		return SendingFormat;
	}
	public void setSendingFormat(String sendingFormat) {
		SendingFormat = sendingFormat;
	}
	public double getWith() {
		return With;
	}
	public void setWith(double with) {
		With = with;
	}
	public double getLength() {
		return Length;
	}
	public void setLength(double length) {
		Length = length;
	}
	public double getHeight() {
		return Height;
	}
	public void setHeight(double height) {
		Height = height;
	}
	public String getSendingFormat_IdRef() {
		return SendingFormat_IdRef;
	}
	public void setSendingFormat_IdRef(String sendingFormat_IdRef) {
		SendingFormat_IdRef = sendingFormat_IdRef;
	}
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public Double getWeight() {
		return Weight;
	}
	public void setWeight(Double weight) {
		Weight = weight;
	}
	public Double getInsurance() {
		return Insurance;
	}
	public void setInsurance(Double insurance) {
		Insurance = insurance;
	}
	public String getPackaging() {
		return Packaging;
	}
	public void setPackaging(String packaging) {
		Packaging = packaging;
	}
	
	
}
