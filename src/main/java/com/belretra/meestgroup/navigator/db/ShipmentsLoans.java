/*
 * Holds the measurements, count, insurance sum and package references of one item as plain mutable
 * fields, with no checks and no derived values. Instances are Serializable, so they can be passed
 * or stored whole. Numbers start at zero and the flag at false. The three ShipmentsFormatTypePack
 * references and the ShipmentsFormatType reference start at null until set.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;

public class ShipmentsLoans implements Serializable {

	private static final long serialVersionUID = 6273843048337731024L;
	
	/**
	 * Marks the item for deletion; nothing in this class acts on it, so callers must read isDelete
	 * themselves.
	 */
	private boolean Delete;
	/**
	 * ShipmentsFortmatTypePack, TypePack and PaletteTypePack are three independent references of
	 * the same type; setting one never changes the others.
	 */
	private ShipmentsFormatTypePack ShipmentsFortmatTypePack;
	/**
	 * Index is a position assigned by the caller; this class does not keep it unique.
	 */
	private int Index;
	private double With;
	private int Count;
	private double Weight;
	private double Length;
	private double Height;
	/**
	 * Volume is stored as given, not computed from With, Length and Height, so a caller that
	 * changes a dimension must update it as well.
	 */
	private double Volume;
	private double SummaInsurance;
	private ShipmentsFormatType ShipmentsFortmatType;
	private ShipmentsFormatTypePack TypePack;
	private ShipmentsFormatTypePack PaletteTypePack;

	public double getVolume() {
		return Volume;
	}

	public void setVolume(double volume) {
		this.Volume = volume;
	}

	public ShipmentsFormatTypePack getPaletteTypePack() {
		return PaletteTypePack;
	}

	public void setPaletteTypePack(ShipmentsFormatTypePack paletteTypePack) {
		this.PaletteTypePack = paletteTypePack;
	}

	public ShipmentsFormatTypePack getTypePack() {
		return TypePack;
	}

	public void setTypePack(ShipmentsFormatTypePack packageTypePack) {
		this.TypePack = packageTypePack;
	}

	public ShipmentsLoans() {

	}

	/**************** Get, Set ****************/
	/******************************************/

	public boolean isDelete() {
		return Delete;
	}

	public void setDelete(boolean delete) {
		this.Delete = delete;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		this.Index = index;
	}
	
	public double getWith() {
		return With;
	}

	public void setWith(double with) {
		this.With = with;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		this.Count = count;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		this.Weight = weight;
	}

	public double getLength() {
		return Length;
	}

	public void setLength(double length) {
		this.Length = length;
	}

	public double getHeight() {
		return Height;
	}

	public void setHeight(double height) {
		this.Height = height;
	}

	public double getSummaInsurance() {
		return SummaInsurance;
	}

	public void setSummaInsurance(double summaInsurance) {
		this.SummaInsurance = summaInsurance;
	}

	public ShipmentsFormatType getShipmentsFortmatType() {
		return ShipmentsFortmatType;
	}

	public void setShipmentsFortmatType(ShipmentsFormatType shipmentsFortmatType) {
		this.ShipmentsFortmatType = shipmentsFortmatType;
	}

	public ShipmentsFormatTypePack getShipmentsFortmatTypePack() {
		return ShipmentsFortmatTypePack;
	}

	public void setShipmentsFortmatTypePack(ShipmentsFormatTypePack shipmentsFortmatTypePack) {
		this.ShipmentsFortmatTypePack = shipmentsFortmatTypePack;
	}
}
