/*
 * Describes one place in a shipment: sending format name and reference, height, length and width,
 * quantity, volume, weight and insurance. It is a plain holder with paired accessors and no
 * checks. Volume is stored as given and is not worked out from the three dimensions.
 */
package com.belretra.meestgroup.navigator.db.Shipment;

public class Places_item {
    private String SendingFormat;
    private String SendingFormat_IDRef;
    
    /**
     * The size, volume, weight and insurance values are boxed Doubles, so any never set read back
     * as null, and unboxing one into a double throws a NullPointerException.
     */
    private Double Height;
    private Double Length;
    private Double Width;
    
    /**
     * A primitive int, so an unset quantity reads as 0 rather than null.
     */
    private int Quantity;
    private Double Volume;
    private Double Weight;
    private Double Insurance;

    public Double getWidth() {
		return Width;
	}

	public void setWidth(Double width) {
		Width = width;
	}

	public Double getLength() {
		return Length;
	}

	public void setLength(Double length) {
		Length = length;
	}

	public Double getHeight() {
		return Height;
	}

	public void setHeight(Double height) {
		Height = height;
	}

	public String getSendingFormat_IDRef() {
        return this.SendingFormat_IDRef;
    }

    public void setSendingFormat_IDRef(String value) {
        this.SendingFormat_IDRef = value;
    }

    public String getSendingFormat() {
        return this.SendingFormat;
    }

    public void setSendingFormat(String value) {
        this.SendingFormat = value;
    }

    public int getQuantity() {
        return this.Quantity;
    }

    public void setQuantity(int value) {
        this.Quantity = value;
    }

    public Double getVolume() {
        return this.Volume;
    }

    public void setVolume(Double value) {
        this.Volume = value;
    }

    public Double getWeight() {
        return this.Weight;
    }

    public void setWeight(Double value) {
        this.Weight = value;
    }

    public Double getInsurance() {
        return this.Insurance;
    }

    public void setInsurance(Double value) {
        this.Insurance = value;
    }
}
