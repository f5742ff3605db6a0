/*
 * Lets the user scan a branch QR code and then opens the list of matching shipments for that
 * branch. The activity receives a mode and a shipment list through its intent. The button starts
 * the camera scanner, and its result listener shows a progress dialog and runs LoadingBranch with
 * the scanned text. LoadingBranch looks up the branch in the local database off the main thread,
 * filters the static shipments list by mode and branch, and starts UINavigatorList2Poststation for
 * a result. When that screen returns OK with request code 100, its RETURN_ACTION is passed back to
 * this activity's caller and the activity finishes.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartPoststationQRCode extends myActivity {

    /**
     * Created in onCreate, shown just before a branch lookup starts and cancelled in
     * LoadingBranch.onPostExecute, so it must exist before any scan result arrives.
     */
    private MyProgressDialog pd = null;
    private TextView
            shipmentsfio,
            shipmentsaddress,
            shipmentssender;

    private Button
            go_my_shipments,
            go_process_poststation;
    private static final String TAG = "ScanClass";

    /**
     * Read from the MODE_PULL_PUSH extra; 1 selects filtering on the finishing branch, and any
     * other value selects filtering on the sender branch.
     */
    private int mode;
    /**
     * Static, so the list assigned in onCreate is shared by every instance of this class;
     * LoadingBranch iterates it to pick the shipments it passes on.
     */
    public static ArrayList<Shipments> shipments = new ArrayList<Shipments>();

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.uinavigatopoststationscanqrode);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        String s = getString(R.string.title_myButtonPrivateRooms);
        actionBar.setTitle(s + " " + myApplication.validatePhoneToken.getPhone());

        actionBar.setHomeAction(new HomeAction());
        // The intent must carry extras with MODE_PULL_PUSH and OBJECT; without a bundle the next
        // line throws, and without OBJECT the list is null when LoadingBranch iterates it.
        Bundle b = getIntent().getExtras();
        mode = b.getInt("MODE_PULL_PUSH");
        shipments = (ArrayList<Shipments>) b.getSerializable("OBJECT");
        CustomClickListener listener = new CustomClickListener();
        TextView infomessagetop = (TextView) findViewById(R.id.infomessagetop);
        // Only the top hint text depends on the mode here: 1 gets one string and every other value
        // gets the pull string.
        if (mode == 1) {
            infomessagetop.setText(getString(R.string.shipments_2_select2));
        } else {
            infomessagetop.setText(getString(R.string.shipments_2_select_pull));
        }
        go_my_shipments = (Button) findViewById(R.id.go_my_shipments);
        go_my_shipments.setOnClickListener(listener);
        pd = new MyProgressDialog(this);
    }

    /**
     * Called from the button; it goes straight to the scanner rather than through StartingScanner.
     */
    private void goScan(){
        startScanningBarcode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 100, the list screen started by LoadingBranch, is handled;
        // other codes and cancelled results leave this screen open. The list screen's
        // RETURN_ACTION, or -1 if it is absent, is forwarded to this activity's caller before it
        // closes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    int RETURN_ACTION = data.getIntExtra("RETURN_ACTION", -1);
                    Intent rezultat = new Intent();
                    rezultat.putExtra("RETURN_ACTION", RETURN_ACTION);
                    setResult(Activity.RESULT_OK, rezultat);
                    finish();
                    break;
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views get its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The result is a Branch on success, the exception message on failure, or null when the lookup
     * returns nothing; onPostExecute tells these apart by their runtime type.
     */
    private class LoadingBranch extends AsyncTask<String, Void, Object> {

        protected Object doInBackground(String... params) {
            try{
                // params[0] is the scanned barcode text, used as the branch key.
                return  myApplication.db.getBranch(params[0]);
            }catch (Exception e){
                Log.d("BRANCH LOADING ERROSR", String.valueOf(e.getLocalizedMessage()) );
                return e.getMessage();
            }

        }

        protected void onPostExecute(Object result) {
            // The dialog is closed first, so it disappears on every outcome below.
            pd.cancel();
            ArrayList<Shipments> shipmentsArrayList = new ArrayList<>();
            if (result == null) {
                messages.ShowInfoMessages(UINavigatorStartPoststationQRCode.this, getString(R.string.errors_noshowbranch));
            } else {
                // A String result means the lookup threw; it gets the same message as a missing
                // branch. A null exception message lands in the null case above with the same
                // text.
                if(result.getClass().getName().equals("java.lang.String")){
                    messages.ShowInfoMessages(UINavigatorStartPoststationQRCode.this, getString(R.string.errors_noshowbranch) );
                }else {
                    Branch branch = (Branch) result;


                    // Only shipments whose IO equals the mode are tested against the scanned
                    // branch, and branch ids are compared ignoring case.
                    for (Shipments element:
                         shipments) {
                        try{
                            if(element.getIO()==mode){
                                if(mode ==1) {

                                    // Mode 1 keeps a shipment when its finishing branch is the
                                    // scanned one, its recipient service type equals the fixed id,
                                    // and it has an entry date but no delivery date. For example,
                                    // a finish id of ABC matches a branch id of abc.
                                    if (
                                            (element.getFinishBranchIdRef() != null)
                                                    && (element.getFinishBranchIdRef().compareToIgnoreCase(branch.getIdRef()) == 0)
                                                    && (element.getServiceTypeRecipientIdRef().equals("0x91ffd60af5c135cf42339f7fbbc55a5b"))
                                                    && (element.getDateEntryShipments() != null)
                                                    && (element.getDateDeliveryShipments() == null)
                                            ) {
                                        shipmentsArrayList.add(element);
                                    }

                                }else{
                                    // Other modes keep a shipment when its sender branch is the
                                    // scanned one, its sender service type equals the fixed id,
                                    // and it has neither a delivery date nor an entry date.
                                    if (
                                                (element.getBranchSenderIdRef() != null )
                                                   &&(element.getBranchSenderIdRef().compareToIgnoreCase(branch.getIdRef()) == 0)
                                                   && (element.getServiceTypeSenderIdRef().equals("0x91ffd60af5c135cf42339f7fbbc55a5b"))
                                                   && (element.getDateDeliveryShipments() == null)
                                                   && element.getDateEntryShipments() == null

                                            ) {

                                        shipmentsArrayList.add(element);
                                    }
                                }
                            }
                        } catch (Exception e){
                            // An exception on one shipment, such as a null service type id, shows
                            // a message and skips only that shipment; the loop goes on with the
                            // rest.
                            messages.ShowInfoMessages(UINavigatorStartPoststationQRCode.this, "CRASH LOADING " + e.getMessage());
                        }

                    }
                    // The list screen opens only when at least one shipment matched; request code
                    // 100 ties its result to onActivityResult.
                    if(shipmentsArrayList.size() >0){
                        Intent intent = new Intent(UINavigatorStartPoststationQRCode.this, UINavigatorList2Poststation.class);
                        intent.putExtra("MODE_PULL_PUSH", mode);
                        intent.putExtra("BRANCH",branch);
                        intent.putExtra("OBJECT",shipmentsArrayList);
                        startActivityForResult(intent, 100);
                    }else{
                        messages.ShowInfoMessages(UINavigatorStartPoststationQRCode.this, getString(R.string.error_noshipments_processing_branch));
                    }
                }
            }

        }
    }

    /**
     * Starts the scanner when camera permission is already granted; otherwise it only asks for
     * permission, and this method does not start a scan in that case.
     */
    public void StartingScanner() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // You can use the API that requires the permission.

            Log.d(TAG, getResources().getString(R.string.camera_permission_granted));
            startScanningBarcode();

        } else {
            // You can directly ask for the permission.

            requestCameraPermission();

        }



    }

    private final int MY_PERMISSION_REQUEST_CAMERA = 1001;

    /**
     * Sends the same request with MY_PERMISSION_REQUEST_CAMERA whether or not a rationale should
     * be shown.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSION_REQUEST_CAMERA);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        }
    }


    private MaterialBarcodeScanner materialBarcodeScanner;

    /**
     * Builds a scanner tied to this activity that uses the back camera, autofocus and a beep, then
     * starts it; each decoded barcode goes to the listener below.
     */
    private void startScanningBarcode() {

        materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(this)
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {

                        // Null or empty values are ignored without a message, so the dialog shows
                        // and a lookup runs only for non-empty text.
                        if(barcode.rawValue != null) {
                                if (barcode.rawValue.length() > 0){
                                    pd.show();
                                    new LoadingBranch().execute(barcode.rawValue);
                                }
                        }


                    }

                })
                .build();


        materialBarcodeScanner.startScan();

    }

    private class CustomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            switch (id) {
                // Only the go_my_shipments button is wired, and it opens the scanner.
                case R.id.go_my_shipments:
                    goScan();

                    break;
            }
        }
    }

    /**
     * The action bar back action returns OK with RETURN_ACTION 100 to the caller rather than a
     * cancelled result.
     */
    private class HomeAction implements ActionBar.Action {
        public void performAction(View view) {


            Intent rez = new Intent();
            rez.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_OK, rez);
            finish();


        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

}
