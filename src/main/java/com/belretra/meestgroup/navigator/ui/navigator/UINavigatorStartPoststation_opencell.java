/*
 * Drives one parcel-locker step for the shipment passed in the intent. With MODE_PULL_PUSH 1 it
 * shows the pickup controls; any other value shows the drop-off block with three cell-size
 * buttons. Every action first needs the code typed into sms1, then runs an AsyncTask against
 * myApplication.postStation while pd covers the screen. Drop-off runs size button,
 * OpenCellForPullShipments, a confirm dialog, pullCompleated, then
 * UINavigatorStartPoststation_finish. Pickup runs go_my_shipments, ConfirmationTokenANDOpenCell,
 * then a dialog that either opens the finish screen or reopens the cell. The tasks share smsValid,
 * OrderID and repeatOpenCell, so after the first success later taps skip validation.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.Token;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartPoststation_opencell extends myActivity {

    private EditText                sms1 ;
    private TextView                shipmentsaddress,shipmentsfio,shipmentssender;
    private Button                atp_open_cell_l,atp_open_cell_m,atp_open_cell_s;
    private MyProgressDialog pd = null;
    private int                     countersmserror=0;
    private Button                  go_my_shipments;
    private Button                  go_process_poststation;
    /**
     * A value of 1 selects pickup; any other value selects the drop-off layout.
     */
    private int                     mode;
    /**
     * Read from the intent and passed on only by pullCompleated when it opens the finish screen.
     */
    private int                     POSITION_LIST;
    /**
     * Set only after ValidateToken and the plan lookup both succeed; while true, later tasks skip
     * validation and reuse OrderID.
     */
    private boolean                 smsValid = false;
    /**
     * Plan token loaded from the local db after validation. Drop-off falls back to an empty
     * TOKEN_ID when none is stored, while pickup parses it as an integer.
     */
    private Token                   OrderID = null;
    private ArrayList<Shipments>    shipmentsList;
    private Shipments               shipments;
    private Branch                  branchfilter;
    /**
     * Stays false until the first customerRemove returns; after that, pickup taps call
     * customerRemoveRepeat instead.
     */
    private boolean                 repeatOpenCell = false;
    /**
     * Code last read from sms1 on a click; the pickup follow-up dialog reuses it for a repeat
     * open.
     */
    private String                  smsfull     = "";
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same key spellings, including SHIPMENST, are used again when this screen forwards
        // data to the finish screen.
        Bundle extras = getIntent().getExtras();
        shipments           = (Shipments) extras.getSerializable("SHIPMENST");
        branchfilter        = (Branch) extras.getSerializable("BRANCH");
        POSITION_LIST       = extras.getInt("POSITION_LIST");
        mode                = extras.getInt("MODE_PULL_PUSH");

        setContentView(R.layout.uinavigatopoststation_opencell);

        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(getString(R.string.title_myButtonPrivateRooms) + " " + myApplication.validatePhoneToken.getPhone() );
        mActionBar.setHomeAction(new HomeAction());

        CustomClickListener listenerBTN = new CustomClickListener();

        shipmentsfio        = (TextView) findViewById(R.id.shipmentsfio);
        shipmentsaddress    = (TextView) findViewById(R.id.shipmentsaddress);
        shipmentssender     = (TextView) findViewById(R.id.shipmentssender);
        LinearLayout opencell_put  = (LinearLayout) findViewById(R.id.opencell_put);
        // The params are taken now so pickup mode can set the drop-off block's height to 0 below.
        // INVISIBLE alone would still reserve its space.
        ViewGroup.LayoutParams layoutParams = opencell_put.getLayoutParams();
        LinearLayout opencell_get  = (LinearLayout) findViewById(R.id.opencell_get);
        sms1                = (EditText)findViewById(R.id.sms1 );
        go_my_shipments     = (Button)findViewById(R.id.go_my_shipments);
        go_my_shipments.setOnClickListener(listenerBTN);

        atp_open_cell_l   = (Button)findViewById(R.id.atp_open_cell_l);
        atp_open_cell_m   = (Button)findViewById(R.id.atp_open_cell_m);
        atp_open_cell_s   = (Button)findViewById(R.id.atp_open_cell_s);
        atp_open_cell_s.setText( getString(R.string.info_open_cell_s) );
        atp_open_cell_m.setText( getString(R.string.info_open_cell_m) );
        atp_open_cell_l.setText( getString(R.string.info_open_cell_l) );

        atp_open_cell_l.setOnClickListener(listenerBTN);
        atp_open_cell_m.setOnClickListener(listenerBTN);
        atp_open_cell_s.setOnClickListener(listenerBTN);

        final TextView          infotop = (TextView) findViewById(R.id.infomessagetop);

        opencell_get.setVisibility(View.VISIBLE);
        sms1.requestFocus();

        // Pickup shows go_my_shipments, collapses the drop-off block and asks for the soft
        // keyboard on sms1. The two branches fill shipmentsfio and shipmentssender with sender and
        // recipient names in opposite order.
        if (mode == 1) {
            infotop.setText( getString(R.string.shipments_2_go_process_poststation_get) + " : " + shipments.getNumberShipmentsSender());
            go_my_shipments.setVisibility(View.VISIBLE);
            opencell_put.setVisibility(View.INVISIBLE);
            layoutParams.height = 0;
            opencell_put.setLayoutParams(layoutParams);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(sms1, InputMethodManager.SHOW_IMPLICIT);
            shipmentssender.setText(shipments.getFIOSender());
            shipmentsaddress.setText(shipments.getAddressRecipient());
            shipmentsfio.setText(shipments.getFIORecipient());
        } else {
            opencell_put.setVisibility(View.VISIBLE);
            infotop.setText( getString(R.string.shipments_2_go_process_poststation_put) + " : " + shipments.getNumberShipmentsSender());
            go_my_shipments.setVisibility(View.INVISIBLE);
            // Setting the height to 0 also removes the space that INVISIBLE would otherwise keep.
            go_my_shipments.setHeight(0);
            shipmentsfio.setText(shipments.getFIOSender());
            shipmentsaddress.setText(shipments.getAddressRecipient());
            shipmentssender.setText(shipments.getFIORecipient());
        }


        // Every click handler and task below shows or cancels this one dialog instance.
        pd = new MyProgressDialog(this);

    }

    @Override
    public void onBackPressed() {
        // Sends RETURN_ACTION 100 with RESULT_OK, the same result that the home action and a
        // finished child screen send.
        Intent data = new Intent();
        data.putExtra("RETURN_ACTION", 100);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Appears after a successful drop-off insert. Confirming runs pullCompleated with pd showing.
     * Cancelling only closes the dialog, so the size buttons stay usable and a retry skips
     * validation because smsValid is already true.
     */
    private void QuestionOpenClosePull() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.i_status_new);
        builder.setMessage(getString(R.string.compleated_push_shipments))
                .setNegativeButton(getString(R.string.compleated_push_shipments_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.compleated_push_shipments_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pd.show();
                        try {
                            // The try covers only the start of the task; errors inside
                            // doInBackground come back as its String result.
                            pullCompleated pullCompleated = new pullCompleated();
                            pullCompleated.execute("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Request code 100 belongs to the finish screen, which is started from either dialog path.
     * When that screen ends OK, this one closes too and passes RETURN_ACTION 100 up to its caller.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( resultCode == RESULT_OK && requestCode == 100 ) {
            Intent newIntent = new Intent();
            newIntent.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, newIntent);
            finish();
        }
    }

    /**
     * Appears after a pickup cell has opened. The negative button reruns
     * ConfirmationTokenANDOpenCell with the same code, which now calls customerRemoveRepeat
     * because repeatOpenCell is true. The positive button opens the finish screen without
     * POSITION_LIST.
     */
    private void QuestionOpenRemoveShipments(final String SMS) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.i_status_new);
        builder.setMessage(getString(R.string.compleated_pull_opencell))
                .setNegativeButton(getString(R.string.compleated_pull_opencell_norepoet), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pd.show();
                new ConfirmationTokenANDOpenCell().execute(SMS);
                dialog.cancel();
            }
        }).setPositiveButton(getString(R.string.compleated_pull_opencell_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(UINavigatorStartPoststation_opencell.this, UINavigatorStartPoststation_finish.class);

                        intent.putExtra("SHIPMENST",shipments);
                        intent.putExtra("BRANCH",branchfilter);
                        intent.putExtra("MODE_PULL_PUSH",mode);

                        startActivityForResult(intent, /*RUQUEST_CODE*/ 100);
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Action-bar back arrow; it returns the same result as the back button.
     */
    private class HomeAction implements ActionBar.Action {

        public void performAction(View view) {
            Intent data = new Intent();
            data.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, data);
            finish();
        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    /**
     * Wraps the base context so the Calligraphy library can apply its fonts to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * One listener is shared by the three size buttons and go_my_shipments. The code is checked
     * first, so an empty or short code such as "123" shows a prompt and starts no task.
     */
    private class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            smsfull = sms1.getText().toString();

            if ( smsfull.equals("") || smsfull.length() <  4 ) {
                messages.ShowInfoMessages(UINavigatorStartPoststation_opencell.this, getString(R.string.registeripleaseentercode));
                return;
            }
            pd.show();
            // Size buttons send their letter S, M or L as params[0] and the code as params[1];
            // go_my_shipments sends only the code.
            switch (v.getId()) {

                case R.id.atp_open_cell_s:
                    pd.show();
                    new OpenCellForPullShipments().execute("S", smsfull);
                    break;
                case R.id.atp_open_cell_m:
                    pd.show();
                    new OpenCellForPullShipments().execute("M", smsfull);
                    break;
                case R.id.atp_open_cell_l:
                    pd.show();
                    new OpenCellForPullShipments().execute("L", smsfull);
                    break;
                case R.id.go_my_shipments:
                    new ConfirmationTokenANDOpenCell().execute(smsfull);
                    break;
            }
        }
    }

    /**
     * Drop-off request. It validates the code and loads the outgoing plan id only on the first
     * successful run, then calls custometInsert with branch, shipment, sender number, order token
     * and size letter. It returns "" on success or the exception text.
     */
    private class OpenCellForPullShipments extends AsyncTask<String, Void, Object> {

        private static final String JAVA_LANG_STRING = "java.lang.String";

        @Override
        protected Object doInBackground(String... params) {
            try {
                // If validation throws, smsValid stays false, so the next tap validates again.
                if ( smsValid == false ) {
                    myApplication.postStation.ValidateToken(params[1]);
                    OrderID                 = myApplication.db.atp_plan_getId_out(shipments.getIdRef());
                    // When no plan id is stored, the token gets an empty TOKEN_ID so the insert
                    // can still be sent.
                    if ( OrderID == null ) {
                        OrderID             = new Token();
                        OrderID.setTOKEN_ID("");
                    }
                    smsValid                = true;
                }

                myApplication.postStation.custometInsert(branchfilter.getIdRef(),shipments.getIdRef(),shipments.getNumberShipmentsSender(), OrderID.getTOKEN_ID(),params[0]);

            } catch (Exception e) {
                Log.d("GET SHIPMENTS ERROR", String.valueOf(e.getLocalizedMessage()) );
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            String rezult = (String) result;
            // An empty string means success. Any other text is an error message, which falls back
            // to the exception's toString when it has no message.
            if (rezult.length() > 0) {
                messages.ShowInfoMessages(UINavigatorStartPoststation_opencell.this, rezult);
            } else {
                QuestionOpenClosePull();
            }

        }
    }

    /**
     * Pickup request. It validates the code once and loads the incoming plan id, then opens the
     * cell with customerRemove the first time and customerRemoveRepeat after that. It returns null
     * on success or the error text.
     */
    private class ConfirmationTokenANDOpenCell extends AsyncTask<String, Void, Object> {

        private static final String JAVA_LANG_STRING = "java.lang.String";

        @Override
        protected Object doInBackground(String... params) {
            try {
                if ( smsValid == false ) {
                    myApplication.postStation.ValidateToken(params[0]);
                    OrderID                 = myApplication.db.atp_plan_getId_in(shipments.getIdRef());
                    smsValid                = true;
                }
                if ( repeatOpenCell == false ) {
                    // Integer.valueOf needs a numeric TOKEN_ID; any exception here is caught and
                    // shown like a server error.
                    myApplication.postStation.customerRemove(branchfilter.getIdRef(), shipments.getIdRef(), Integer.valueOf(OrderID.getTOKEN_ID()));
                    // This flag is set only after customerRemove returns, so a failed first open
                    // tries customerRemove again on the next tap.
                    repeatOpenCell =true;
                } else {
                    myApplication.postStation.customerRemoveRepeat(branchfilter.getIdRef(), shipments.getIdRef());
                }
            } catch (Exception e) {
                Log.d("VALIDATE TONEK ERROR : ", String.valueOf(e.getLocalizedMessage()) );
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // A null result means the cell opened; the follow-up dialog receives smsfull for a
            // possible repeat.
            if ( result == null ) {
                QuestionOpenRemoveShipments(smsfull);
            } else

                if ( result.getClass().getName().equals(JAVA_LANG_STRING) ) {
                    messages.ShowInfoMessages(UINavigatorStartPoststation_opencell.this, (String)result);
                }
        }
    }

    /**
     * Confirms the drop-off with custometInsertConfirm. It returns Boolean true on success or the
     * error text, and onPostExecute branches on the result's class.
     */
    private class pullCompleated extends AsyncTask<String, Void, Object> {


        @Override
        protected Object doInBackground(String... params) {
            try {
                myApplication.postStation.custometInsertConfirm(branchfilter.getIdRef(),shipments.getIdRef());
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();

            // On error the message is shown and all three size buttons are hidden, so no further
            // size can be chosen on this screen.
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorStartPoststation_opencell.this, (String)result);
                // Disabled Mode for Open
                atp_open_cell_l.setVisibility(View.INVISIBLE);
                atp_open_cell_m.setVisibility(View.INVISIBLE);
                atp_open_cell_s.setVisibility(View.INVISIBLE);

            } else {
                // Only success reaches this branch, and it always carries true. It forwards
                // POSITION_LIST, which the pickup dialog does not.
                if ((Boolean) result) {
                    Intent intent = new Intent(UINavigatorStartPoststation_opencell.this, UINavigatorStartPoststation_finish.class);

                    intent.putExtra("SHIPMENST", shipments);
                    intent.putExtra("POSITION_LIST", POSITION_LIST);
                    intent.putExtra("BRANCH", branchfilter);
                    intent.putExtra("MODE_PULL_PUSH", mode);
                    startActivityForResult(intent, /*RUQUEST_CODE*/ 100);
                }
            }
        }
    }


}
