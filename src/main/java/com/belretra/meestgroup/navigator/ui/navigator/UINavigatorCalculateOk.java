/*
 * Confirms a shipment change by checking the SMS code the user types against the key last sent,
 * then saves the change and restarts at the shipment list. onCreate takes the shipment, the mode
 * and the calculated resultChange from the extras and shows the calculated sum. The save button
 * runs checkCode, which allows a limited number of wrong codes before closing the screen; a match
 * starts Save. Save writes either the calculated change or the delivery plan, pushes analytics,
 * and on error 0 hands control to goStartPages.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorCalculateOk extends myActivity {
    private EditText smsCode;
    private Button save;
    private MyProgressDialog pd;
    private Shipments shipments;
    private int Mode;
    private resultChange calculateresultChange;
    private Double Summa;
    private EditText infoSumma;
    private SharedPreferences settings;
    /**
     * Attempt counter starting at 1. checkCode compares codes while it is at most 3, so three
     * wrong codes raise it to 4 and the next press closes the screen.
     */
    private int globalparamssmserror = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hide the window title.
        setContentView(R.layout.uinavigatorcalculateconfirmatedlist);
        Bundle extras = getIntent().getExtras();
        shipments = (Shipments) extras.getSerializable("SHIPMENST");
        Mode = extras.getInt("MODE");
        calculateresultChange = (resultChange) extras.getSerializable("RESULT_CALCULATE");
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title) + " " + shipments.getNumberShipmentsSender());
        actionBar.setHomeAction(new HomeAction());
        smsCode = (EditText) findViewById(R.id.textinput);
        save = (Button) findViewById((R.id.save));
        infoSumma = (EditText) findViewById(R.id.infoSumma);
        infoSumma.setText(String.format(getString(R.string.calcpriceresult), calculateresultChange.getSumma()));
        pd = new MyProgressDialog(this);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = smsCode.getText().toString();
                if (checkCode(code)) {
                    pd.show();
                    new Save().execute("");
                } else
                    messages.ShowInfoMessages(UINavigatorCalculateOk.this, getString(R.string.loginerrornumberphone));
            }
        });
        save.requestFocus();
    }

    protected boolean checkCode(String code) {
        if (globalparamssmserror <= 3) {
            // A match needs the typed text to equal the key held by myApplication.sms and to be
            // non-empty.
            if (code.equals(myApplication.sms.getGetKeys()) && !code.equals("")) {
                return true;
            } else
                globalparamssmserror++;
        } else
            goBack();
        return false;
    }

    private void goBack() {
        finish();
    }

    private void goStartPages() {
        // Raises the shared REFRESH flag and dismisses the dialog before finishing. The list then
        // starts in a new task with every earlier activity cleared.
        myApplication.REFRESH = true;
        pd.dismiss();
        Intent i = new Intent(UINavigatorCalculateOk.this, UINavigatorList2.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finishAffinity();
        startActivity(i);
    }

    private class Save extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(final String... args) {
            resultChange result;
            try {
                // Modes below 4 repeat the calculate call with false where the price screen passed
                // true. Other modes send the shipment's IdRef with the planned date as dd.MM.yyyy
                // and the time window.
                if (Mode < 4)
                    result = myApplication.db.setShipmentsChangeCalculate(shipments, Mode, false);
                else {
                    SimpleDateFormat formaterDate = new SimpleDateFormat("dd.MM.yyyy");
                    result = myApplication.db.putAOPlaning(shipments.getIdRef(), formaterDate.format(shipments.getPlanedDateDelivery()), shipments.getTimeFrom(), shipments.getTimeTo());
                }
                // Analytics are pushed whenever neither call throws, before the error code is
                // checked; the money figure is the sum from the earlier calculation.
                Analitic.push("cabinetchange");
                Analitic.pushMoney(shipments.getNumberShipments(), calculateresultChange.getSumma());
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object object) {
            pd.cancel();
            if (object.getClass().getName().equals("java.lang.String"))
                messages.ShowInfoMessages(UINavigatorCalculateOk.this, (String) object);
            else {
                resultChange result = (resultChange) object;
                // Only error 0 leaves for the list; any other code shows the detail and keeps the
                // screen open for another try.
                if (result.getError() == 0) {
                    goStartPages();
                } else
                    messages.ShowInfoMessages(UINavigatorCalculateOk.this, result.getErrorDetail());
            }
        }
    }

    private class HomeAction implements com.markupartist.android.widget.ActionBar.Action {
        @Override
        public void performAction(View view) {
            Intent i = new Intent();
            // This is the same RETURN_ACTION 100 that the calculate screen forwards to its own
            // caller.
            i.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, i);
            pd.dismiss();
            finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies Calligraphy fonts the same way as the calculate screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
