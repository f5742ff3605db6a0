/*
 * Shows the price of a requested shipment change and, once the user goes on, sends an SMS code
 * before handing over to the confirmation screen. onCreate reads the shipment and the change mode
 * from the intent extras, shows the progress dialog and runs Calculate. Calculate's result fills
 * in the price and the changed details and unlocks the save button. Pressing save runs sendSMS
 * with the validated phone, and on success UINavigatorCalculateOk is started for a result with the
 * shipment, the calculated resultChange and the mode. Both tasks report failure by returning a
 * String message instead of a result object.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorCalculate extends Activity {
    private Button goProcess;
    private Shipments shipments = null;
    private TextView infoMode;
    private TextView whochange;
    /**
     * Change mode from the MODE extra: case 1 shows the recipient FIO, 2 the address, 3 the branch
     * and 4 the planned delivery date and time window; only values below 4 get a priced
     * calculation.
     */
    private int Mode = 0;
    private MyProgressDialog pd;
    private EditText infoSumma;
    /**
     * Set by Calculate and passed on by sendSMS; it is null until the calculation finishes, which
     * is why save starts disabled.
     */
    private resultChange results = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Analitic.push("cabinetcalculation");
        Bundle extras = getIntent().getExtras();
        shipments = (Shipments) extras.getSerializable("SHIPMENST");
        Mode = extras.getInt("MODE");
        pd = new MyProgressDialog(this);
        setContentView(R.layout.uinavigatorcalculate);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // Prefers the sender's shipment number in the title and falls back to the plain shipment
        // number when the sender number is null.
        if (shipments.getNumberShipmentsSender() == null)
            actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title) + " " + shipments.getNumberShipments());
        else
            actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title) + " " + shipments.getNumberShipmentsSender());
        actionBar.setHomeAction(new HomeAction());
        infoMode = (TextView) findViewById(R.id.whochangenewdata);
        whochange = (TextView) findViewById(R.id.whochange);
        infoSumma = (EditText) findViewById(R.id.calculatesumma);
        goProcess = (Button) findViewById(R.id.save);
        // Stays disabled until Calculate reports error 0, so no SMS can be sent before results
        // holds a calculation.
        goProcess.setEnabled(false);
        goProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage(getString(R.string.sendsms));
                pd.show();
                // The phone comes from the shared validatePhoneToken, and the task sends a freshly
                // generated key to it.
                new sendSMS().execute(myApplication.validatePhoneToken.getPhone());
            }
        });
        // The dialog stays up until Calculate's onPostExecute cancels it; doInBackground ignores
        // the empty string argument.
        pd.show();
        new Calculate().execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from the confirmation screen is passed straight up: its RETURN_ACTION, or
        // -1 when absent, becomes this screen's result and the screen closes. A cancelled result,
        // as after goBack there, keeps this screen open.
        if (resultCode == RESULT_OK) {
            int Value = data.getIntExtra("RETURN_ACTION", -1);
            Intent i = new Intent();
            i.putExtra("RETURN_ACTION", Value);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private class sendSMS extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(final String... args) {
            try {
                // A failure while generating keys is caught by the outer handler and a failure of
                // Send by the inner one; both turn the exception into its message text.
                String keys = myApplication.sms.GenetagePhoneKeys();
                final String phone = args[0];
                try {
                    myApplication.sms.Send(phone, keys);
                    // Integer 0 signals success, since onPostExecute only tests whether the result
                    // is a String.
                    return 0;
                } catch (Exception e) {
                    return e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
                }
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            pd.cancel();
            // Exactly the String results, that is error text from doInBackground, match this
            // class-name check.
            if (object.getClass().getName().equals("java.lang.String"))
                messages.ShowInfoMessages(UINavigatorCalculate.this, (String) object);
            else {
                Intent intent = new Intent(UINavigatorCalculate.this, UINavigatorCalculateOk.class);
                intent.putExtra("SHIPMENST", shipments);
                intent.putExtra("RESULT_CALCULATE", results);
                intent.putExtra("MODE", Mode);
                startActivityForResult(intent, 4);
            }
        }
    }

    private class Calculate extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(final String... args) {
            resultChange result = new resultChange();
            try {
                // For mode 4 and above no lookup is made and the fresh resultChange is returned
                // untouched. If its error is 0, the screen then shows the free text instead of a
                // sum.
                if (Mode < 4)
                    result = myApplication.db.setShipmentsChangeCalculate(shipments, Mode, true);
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            pd.cancel();
            if (object.getClass().getName().equals("java.lang.String"))
                messages.ShowInfoMessages(UINavigatorCalculate.this, (String) object);
            else {
                results = (resultChange) object;
                // An error above 0 or below 0 shows the detail text; only exactly 0 unlocks save
                // and fills the fields.
                if (results.getError() > 0)
                    messages.ShowInfoMessages(UINavigatorCalculate.this, results.getErrorDetail());
                else if (results.getError() == 0) {
                    goProcess.setEnabled(true);
                    if (Mode<4)
                       infoSumma.setText(String.format(getString(R.string.calcpriceresult), results.getSumma()));
                    else
                        infoSumma.setText(getString(R.string.free));
                    // Mode picks the label and the shipment fields that describe the change; any
                    // other value leaves both text views as laid out.
                    switch (Mode) {
                        case 1:
                            whochange.setText(getString(R.string.changefio2));
                            infoMode.setText(shipments.getFIORecipient());
                        break;
                        case 2:
                            whochange.setText(getString(R.string.changeadress));
                            // Joins city, street, house and flat with commas.
                            infoMode.setText(shipments.getCityRecipient() + ", " + shipments.getStreetRecipient() + ", " + shipments.getHouse() + ", " + shipments.getFlat());
                            break;
                        case 3:
                            whochange.setText(getString(R.string.changedevision));
                            infoMode.setText(shipments.getBranchRecipient());
                            break;
                        case 4:
                            whochange.setText(getString(R.string.changedatetime));
                            SimpleDateFormat formaterDate = new SimpleDateFormat("dd.MM.yyyy");
                            // Shows the planned date as dd.MM.yyyy, then the from and to times in
                            // the pattern "date - from : to".
                            infoMode.setText(String.format("%s - %s : %s", formaterDate.format(shipments.getPlanedDateDelivery()), shipments.getTimeFrom(), shipments.getTimeTo()));
                            break;
                    }
                } else
                    messages.ShowInfoMessages(UINavigatorCalculate.this, results.getErrorDetail());
            }
        }
    }

    /**
     * The back arrow closes the screen and returns RETURN_ACTION 100 with RESULT_OK to the caller.
     */
    private class HomeAction implements com.markupartist.android.widget.ActionBar.Action {
        @Override
        public void performAction(View view) {
            Intent i = new Intent();
            i.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, i);
            finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its fonts apply to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
