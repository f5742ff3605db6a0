/*
 * Lets the user type or scan a shipment number and opens UITrackingResult for it. onCreate wires
 * both buttons to one shared CustomClickListener. onResume refills an empty field from the
 * SHIPMENTS_NUMBER preference and raises the keyboard. A search click passes the field text to
 * goTrackingShipmentsNumber, which writes the full text back to that preference and starts the
 * result screen. A scan click checks the camera permission and, if it is granted, starts a barcode
 * scanner whose result replaces the field text, so the preference carries the last searched number
 * into the next visit.
 */
package com.belretra.meestgroup.navigator.ui.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.markupartist.android.widget.ActionBar;

public class UITracking extends Activity {

    private EditText fieldShipmentNumber;
	private Button ProcessingSeachShipments,buttonScan;
    private final int MY_PERMISSION_REQUEST_CAMERA = 1001;
    private static final String TAG = "ScanClass";

    @Override
	protected void onResume() {
		super.onResume();
		// показываем клавиатуру
        fieldShipmentNumber.setSelectAllOnFocus(true);
        fieldShipmentNumber.requestFocus(); 
        // Only an empty field is refilled from the saved preference, so text typed or scanned
        // before the activity paused is kept as it is.
        if (fieldShipmentNumber.getText().toString().equals("")){
               //И передать значение
        	fieldShipmentNumber.setText(myApplication.settings.getString("SHIPMENTS_NUMBER", ""));
        }
        // эта строка позволит не ставить курсор в начало набранного текста, а отображать его в конце.
        fieldShipmentNumber.setSelection(fieldShipmentNumber.getText().length()); 
        
        final Runnable task = new Runnable() {
        	
            public void run() {
               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               imm.showSoftInput(fieldShipmentNumber, 0);
            }
        };

        // The keyboard request is posted to the field with a 200 ms delay rather than made at
        // once, so it runs after onResume returns and the focus request above has taken effect.
        fieldShipmentNumber.postDelayed(task, 200);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uitracking);
    	ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.ActionBartitle_myButtonTracking));
        // The home action does not simply finish this screen; it starts UIMain through
        // createIntent, whose CLEAR_TOP flag finishes this and any other activity above an
        // existing UIMain in the task.
        actionBar.setHomeAction(new ActionBar.IntentAction(this, UITracking.createIntent(this), R.drawable.ic_action_back));
        // One listener instance serves both buttons and tells them apart by view id in onClick.
        CustomClickListener buttonClickListener = new CustomClickListener();
        fieldShipmentNumber = (EditText) findViewById(R.id.fieldShipmentNumber);
		ProcessingSeachShipments = (Button)findViewById(R.id.ProcessingSeachShipments);
		ProcessingSeachShipments.setOnClickListener(buttonClickListener);
        buttonScan = (Button)findViewById(R.id.buttonScan);
        buttonScan.setOnClickListener(buttonClickListener);
	}
	
    
    private class CustomClickListener implements View.OnClickListener{
         
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			//обработка клика клавиши найти
			case R.id.ProcessingSeachShipments:
				// An empty field is ignored, so nothing is saved and no screen opens. The text is
				// not trimmed, so whitespace alone counts as a number.
				if (!fieldShipmentNumber.getText().toString().equals("")){
					//запускаем процедуру обработки
					goTrackingShipmentsNumber(fieldShipmentNumber.getText().toString());
				}

				break;
			//обработка клика клавиши сканироование
			case R.id.buttonScan:
				goScan();
				break;

			default:
				break;
			}
		}
    }

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, UIMain.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    return i;
	}

	private void goScan() {
        StartingScanner();
	}

    /**
     * Example: a 20-character input "12345678901234567890" is sent to the result screen as
     * "1234567890", while the preference keeps all 20 characters, so the field later shows the
     * scanned text unchanged. Input of any other length is sent as it is.
     */
    private void goTrackingShipmentsNumber(String Number) {
		String trackingNumber = Number;
		if (Number.length()==20){
			//Тут делаем слайс
			trackingNumber = Number.substring(0, 10);
		} 	
		//записываем в настройки
		SharedPreferences.Editor sedit = myApplication.settings.edit();
        // The untrimmed input is saved rather than trackingNumber, so onResume restores exactly
        // what the user entered or scanned.
        sedit.putString("SHIPMENTS_NUMBER", Number);
        sedit.commit();
			
		Intent intent = new Intent(this, UITrackingResult.class);
		intent.putExtra("SHIPMENTS_NUMBER", trackingNumber); //Ключ второму активити
		startActivityForResult(intent, RESULT_OK);
	  }
	
	@Override
    protected void onStart() {
			super.onStart();
    }

	@Override
	protected void onStop() {
		super.onStop();
	  }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	  }


    /**
	 * Starts barcode scanning, requesting camera permission first if it is not granted.
	 */
    public void StartingScanner()
    {
        // Check whether the permission is already granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // This branch starts scanning at once; the other branch only asks for the permission
            // and starts no scan.
            Log.d(TAG, getResources().getString(R.string.camera_permission_granted));
            // You are allowed to invoke the camera API
            startScanningBarcode();
        } else {
            // You are not allowed to invoke the camera API, so request permission
            requestCameraPermission();
        }
    }

    /**
     * Both branches make the same request, using MY_PERMISSION_REQUEST_CAMERA as the request code.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            // This would happen if the user denied the request
            // previously, but didn't check the "Don't ask again" checkbox
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        } else {
            // Request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        }
    }

    private MaterialBarcodeScanner materialBarcodeScanner;

    /**
     * Builds a scanner on the back camera with autofocus, a beep and a center tracker, keeps it in
     * materialBarcodeScanner and starts it immediately.
     */
    private void startScanningBarcode() {
        materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
				.withResultListener(new MaterialBarcodeScanner.OnResultListener()
				{
					@Override
					public void onResult(Barcode barcode)
					{
						// A barcode with no raw value leaves the field untouched. Otherwise the
						// decoded text replaces whatever was typed, and the user still has to tap
						// search to look it up.
						if(barcode.rawValue != null){
                            fieldShipmentNumber.setText(barcode.rawValue);
						}
						
					}
				})
                .build();
        materialBarcodeScanner.startScan();

    }

}
