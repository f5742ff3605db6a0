/*
 * Describes a sending format. It has identifying text (own and master references, code, name),
 * limits (minimum and maximum weight, volume and insurance, maximum width, length and height) and
 * a separate lowercase group holding an item's actual measurements. Each accessor only stores or
 * returns its field; no method compares the actual values with the limits, so any such check lives
 * with the caller. Limit fields default to 0 implicitly and measurement fields explicitly, so an
 * unset limit cannot be told apart from a zero one.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class ShipmentsFormatType implements Serializable {

	private String MasterIdRef;
	private String FormatCode;
	private String IdRef;
	private String Name;
	/**
	 * The insurance-calculation setting is kept as text, not a boolean, and is stored as given.
	 */
	private String CalcOnlyDeclarationInshurance;
	/**
	 * Paired minimum/maximum limits. Nothing here enforces that a minimum is no greater than its
	 * maximum.
	 */
	private double MinWeight;
	private double MaxWeight;
	private double MinVolume;
	private double MaxVolume;
	private double MinSummaInshurance;
	private double MaxSummaInshurance;
	/**
	 * Only maxima exist for the three dimensions; there are no minimum dimension fields.
	 */
	private double MaxWidth;
	private double MaxLength;
	private double MaxHeight;
	/**
	 * These lowercase fields hold measured values and are distinct from the capitalised limit
	 * fields with similar names, for example length versus MaxLength.
	 */
	private double length = 0;
	private double width = 0;
	private double hight = 0;
	private double weight = 0;
	private double volume = 0;
	private double inshurance = 0;

	public String getFormatCode() {
		return FormatCode;
	}

	public void setFormatCode(String formatCode) {
		FormatCode = formatCode;
	}
	
	public String getMasterIdRef() {
		return MasterIdRef;
	}

	public void setMasterIdRef(String masterIdRef) {
		MasterIdRef = masterIdRef;
	}

	public double getMaxWidth() {
		return MaxWidth;
	}

	public void setMaxWidth(double maxWidth) {
		MaxWidth = maxWidth;
	}

	public String getIdRef() {
		return IdRef;
	}

	public void setIdRef(String idRef) {
		IdRef = idRef;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCalcOnlyDeclarationInshurance() {
		return CalcOnlyDeclarationInshurance;
	}

	public void setCalcOnlyDeclarationInshurance(
			String calcOnlyDeclarationInshurance) {
		CalcOnlyDeclarationInshurance = calcOnlyDeclarationInshurance;
	}

	public double getMinWeight() {
		return MinWeight;
	}

	public void setMinWeight(double minWeight) {
		MinWeight = minWeight;
	}

	public double getMaxWeight() {
		return MaxWeight;
	}

	public void setMaxWeight(double maxWeight) {
		MaxWeight = maxWeight;
	}

	public double getMinVolume() {
		return MinVolume;
	}

	public void setMinVolume(double minVolume) {
		MinVolume = minVolume;
	}

	public double getMaxVolume() {
		return MaxVolume;
	}

	public void setMaxVolume(double maxVolume) {
		MaxVolume = maxVolume;
	}

	public double getMinSummaInshurance() {
		return MinSummaInshurance;
	}

	public void setMinSummaInshurance(double minSummaInshurance) {
		MinSummaInshurance = minSummaInshurance;
	}

	public double getMaxSummaInshurance() {
		return MaxSummaInshurance;
	}

	public void setMaxSummaInshurance(double maxSummaInshurance) {
		MaxSummaInshurance = maxSummaInshurance;
	}

	public double getMaxLength() {
		return MaxLength;
	}

	public void setMaxLength(double maxLength) {
		MaxLength = maxLength;
	}

	public double getMaxHeight() {
		return MaxHeight;
	}

	public void setMaxHeight(double maxHeight) {
		MaxHeight = maxHeight;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * The height accessors are spelled "Hight" and pair with the MaxHeight limit.
	 */
	public double getHight() {
		return hight;
	}

	public void setHight(double hight) {
		this.hight = hight;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getInshurance() {
		return inshurance;
	}

	public void setInshurance(double inshurance) {
		this.inshurance = inshurance;
	}

}
