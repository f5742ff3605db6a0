/*
 * Courier menu: shows the phone from validatePhoneToken and wires two buttons, one to the shipment
 * list and one to the post station screen. On creation it shows a progress dialog while
 * RegisterDevice sends the cached identity and push endpoint to the backend. The home action
 * returns RESULT_OK with RETURN_ACTION 100 and finishes.
 */
package com.belretra.meestgroup.navigator.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorList2;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartPoststation;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class UIMainCourier extends myActivity {

    /**
     * Static, so it outlives any single activity instance and is shared by all of them. The
     * shipments button passes it as the OBJECT extra.
     */
    public static ArrayList<Shipments> shipments = new ArrayList<Shipments>();

    private Button myShipmentsDeliveryProcessing;
    private Button go_process_point24_get;
    private Button go_process_point24_put;
    private Button go_process_poststation_go;

    private MyProgressDialog pd = null;


  @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when activity is first created.
     * This is where we do all of the set up such as setContentView and finding view by ID
     *
     * @param savedInstanceState Bundle instance state data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = new MyProgressDialog(this);
        setContentView(R.layout.uimaincourier);

        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(com.trst.R.string.app_name));
        actionBar.setHomeAction(new HomeAction());

        TextView phone = (TextView) findViewById(R.id.topinfomessages);
        phone.setText(myApplication.validatePhoneToken.getPhone());

        CustomClickListener customClickListener = new CustomClickListener();

        myShipmentsDeliveryProcessing = (Button) findViewById(R.id.myShipmentsDeliveryProcessing);
        myShipmentsDeliveryProcessing.setOnClickListener(customClickListener);

        go_process_poststation_go = (Button) findViewById(R.id.PostStation_Go);
        go_process_poststation_go.setOnClickListener(customClickListener);

        // Shown before the task starts; RegisterDevice.onPostExecute closes it.
        pd.Show();
        new RegisterDevice().execute("");
    }


    /**
     * Button listener
     */
    private class CustomClickListener implements View.OnClickListener {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.myShipmentsDeliveryProcessing:
                    Intent shipmentsNewests = new Intent(UIMainCourier.this, UINavigatorList2.class);
                    // The list screen receives the shared static shipments list under the OBJECT
                    // extra.
                    shipmentsNewests.putExtra("OBJECT", shipments);
                    startActivityForResult(shipmentsNewests, 100);
                    break;
                case R.id.PostStation_Go:
                    final Intent postStation = new Intent(UIMainCourier.this, UINavigatorStartPoststation.class);
                    // Both buttons use request code 100.
                    startActivityForResult(postStation, 100);
                    break;
            }


        }
    }

    // our HomeAction (actionBar)

    private class HomeAction implements ActionBar.Action {


        public HomeAction() {
        }

        public void performAction(View view) {
            Intent i = new Intent();
            // Tells the calling screen, through RETURN_ACTION 100, that this menu was left through
            // the home action.
            i.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, i);
            finish();
        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }


    }

    /**
     * Registers the cached identity and push endpoint with the backend, then closes the progress
     * dialog that onCreate shows. Any exception from that call yields null, which onPostExecute
     * ignores.
     */
    private class RegisterDevice extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... urls) {
            String userid = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();
            String deviceToken = AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();

            try {
                // The third argument is the stored phone string from the shared preferences, or an
                // empty string if none is stored.
                myApplication.db.RegisteredDevice(userid, deviceToken, myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
                return "";
            } catch (Exception ex) {
                return null;

            }

        }

        protected void onPostExecute(Object result) {
            // onPostExecute runs after both success and failure, so the dialog from onCreate
            // closes either way.
            pd.Cance();
        }
    }


}
