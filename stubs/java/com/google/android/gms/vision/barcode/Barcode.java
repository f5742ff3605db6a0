// Stand-in for the Play services vision Barcode (not served for support-library apps): the decoded text only.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public String rawValue;

    public Barcode(String rawValue) { this.rawValue = rawValue; }
}
