// Stand-in for the edwardvanraak MaterialBarcodeScannerBuilder (not served by any registry): camera options are accepted and ignored.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {
    private Activity activity;
    private MaterialBarcodeScanner.OnResultListener listener;

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) { this.activity = activity; return this; }

    /**
     * These options are ignored here, while the library applies them to its scanner.
     */
    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enabled) { return this; }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enabled) { return this; }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() { return this; }

    public MaterialBarcodeScannerBuilder withCenterTracker() { return this; }

    public MaterialBarcodeScannerBuilder withText(String text) { return this; }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) { this.listener = listener; return this; }

    public MaterialBarcodeScanner build() { return new MaterialBarcodeScanner(activity, listener); }
}
