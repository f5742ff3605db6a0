/*
 * Post-station hub with two buttons: one for handing shipments in (put) and one for picking them
 * up (get), each with a count badge. Every onResume shows a progress dialog and runs
 * LoadinShipments. That task reloads the shipments for the validated phone into the static
 * shipments list and counts the put and get candidates. onPostExecute then updates the badges or
 * shows an error text. Either button opens UINavigatorStartPoststationQRCode with a mode flag and
 * the current list. An OK result from it is passed up to this activity's caller, and then this
 * screen finishes.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartPoststation extends myActivity {

    /**
     * Back action: it returns RESULT_OK with RETURN_ACTION 100 and finishes, the same as
     * onBackPressed.
     */
    private class HomeAction implements ActionBar.Action {

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_OK, intent);
            UINavigatorStartPoststation.this.finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    private Button go_process_poststation_get, go_process_poststation_put;
    private BadgeView go_process_poststation_put_Badge;
    private BadgeView go_process_poststation_get_Badge;
    private MyProgressDialog pd = null;
    int myShipmentsDeliveryProcessing_Badge_int = 0;
    /**
     * Both counters are written on the background thread in LoadinShipments and read in its
     * onPostExecute.
     */
    int go_process_poststation_get_Badge_int = 0;
    int go_process_poststation_put_Badge_int = 0;
    /**
     * Static, and replaced by each load. It is passed to the QR screen as the "OBJECT" extra, so
     * it holds whatever the last completed load returned.
     */
    public static ArrayList<Shipments> shipments = new ArrayList<Shipments>();

    private class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.myShipmentsPostStation_Get:
                    Intent intent_get = new Intent(UINavigatorStartPoststation.this,
                            UINavigatorStartPoststationQRCode.class);
                    // Mode 1 is the get (pick up) flow; the put button below uses mode 0.
                    intent_get.putExtra("MODE_PULL_PUSH", 1);
                    intent_get.putExtra("OBJECT", shipments);
                    startActivityForResult(intent_get, 100);
                    break;
                case R.id.myShipmentsPostStation_Put:
                    Intent intent = new Intent(UINavigatorStartPoststation.this,
                            UINavigatorStartPoststationQRCode.class);
                    intent.putExtra("MODE_PULL_PUSH", 0);
                    intent.putExtra("OBJECT", shipments);
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, so the counts are refreshed after returning from the QR
        // screen.
        pd.Show();
        new LoadinShipments().execute("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume, which runs after onCreate and uses pd right away.
        pd = new MyProgressDialog(this);
        setContentView(R.layout.uinavigatorstartpoststation);
        //---making actionbar---//
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(com.trst.R.string.app_name));
        actionBar.setHomeAction(new HomeAction());
        //---senders phone---//
        TextView tv = (TextView) findViewById(R.id.topinfomessages);
        tv.setText(myApplication.validatePhoneToken.getPhone());
        //---user button---//
        CustomClickListener cl = new CustomClickListener();
        go_process_poststation_get = (Button) findViewById(R.id.myShipmentsPostStation_Get);
        //---get---//
        go_process_poststation_get.setOnClickListener(cl);
        // Each badge is attached to its button and stays hidden until RefreshBage gets a positive
        // count.
        go_process_poststation_get_Badge = new BadgeView(this, go_process_poststation_get);
        //---put---//
        go_process_poststation_put = (Button) findViewById(R.id.myShipmentsPostStation_Put);
        go_process_poststation_put.setOnClickListener(cl);
        go_process_poststation_put_Badge = new BadgeView(this, go_process_poststation_put);
    }

    /**
     * Applies the same style every time, then shows the count only when it is positive. For
     * example, 3 shows "3", while 0 or less hides the badge.
     */
    void RefreshBage(BadgeView myBadge_Type, int myBadge_Value) {
        myBadge_Type.setTextColor(Color.BLACK);
        myBadge_Type.setBackgroundColor(Color.TRANSPARENT);
        myBadge_Type.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        myBadge_Type.setTypeface(Typeface.DEFAULT);
        myBadge_Type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        if (myBadge_Value > 0) {
            myBadge_Type.setText(String.format("%d", myBadge_Value));
            myBadge_Type.show(true);
        } else {
            myBadge_Type.show(false);
        }
    }

    private class LoadinShipments extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                // The counters are reset before each reload so that repeated resumes do not add to
                // the previous counts.
                myShipmentsDeliveryProcessing_Badge_int = 0;
                go_process_poststation_get_Badge_int = 0;
                go_process_poststation_put_Badge_int = 0;
                // The phone is passed with "+" removed, for example "+123" becomes "123".
                shipments = myApplication.db.getShipmentsFilterRecipientPhone(myApplication.validatePhoneToken.getPhone().replace("+", ""));

                if (shipments.size() > 0) {
                    for (Shipments shipment : shipments) {
                        // Each shipment has its own try, so a record that throws is only logged
                        // and skipped while the loop continues.
                        try {
                            // Counted as put when the sender service type equals this fixed id and
                            // getIO() is 0. The get check below uses the recipient service type
                            // with getIO() 1, so one shipment can count toward both badges.
                            if (("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(shipment.getServiceTypeSenderIdRef())) && (shipment.getIO() == 0)) {
                                go_process_poststation_put_Badge_int++;
                            }
                            if (("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(shipment.getServiceTypeRecipientIdRef())) && (shipment.getIO() == 1)) {
                                go_process_poststation_get_Badge_int++;
                            }
                            Log.d("SHIPMENTS", shipment.getNumberShipments());
                        } catch (Exception ex) {
                            Log.d("PARSING ERROSR", String.valueOf(ex.getLocalizedMessage()));
                        }
                    }
                }
                return shipments;
            } catch (Exception ex) {
                // On failure the task returns a String instead of the list, and onPostExecute
                // tells the two apart by the result's class.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // On an error string the message is shown and the badges keep their previous state.
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorStartPoststation.this, (String) result);
            } else {
                RefreshBage(go_process_poststation_put_Badge, go_process_poststation_put_Badge_int);
                RefreshBage(go_process_poststation_get_Badge, go_process_poststation_get_Badge_int);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child's RETURN_ACTION, or -1 if it is missing, is passed up to this activity's
        // caller and this screen closes. Other results leave it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            int response = data.getIntExtra("RETURN_ACTION", -1);
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", response);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("RETURN_ACTION", 100);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }
}
