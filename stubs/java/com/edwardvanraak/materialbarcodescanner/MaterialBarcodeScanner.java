// Stand-in for the edwardvanraak MaterialBarcodeScanner (not served by any registry): no camera here, it delivers the code held in front of it.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    /** The code "held in front of the camera"; the host or a test sets it. null delivers nothing. */
    public static String heldCode;

    private final Activity activity;
    private final OnResultListener listener;

    MaterialBarcodeScanner(Activity activity, OnResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startScan() {
        final String code = heldCode;
        if (code == null || listener == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() { listener.onResult(new Barcode(code)); }
        });
    }
}
