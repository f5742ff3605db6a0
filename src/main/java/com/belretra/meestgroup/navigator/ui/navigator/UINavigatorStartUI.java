/*
 * Start screen with two buttons whose badges show shipment counts for the validated phone,
 * reloaded by LoadinShipments on every resume and after any child screen returns RESULT_OK. The
 * load runs in the background, fills the static shipments list and the post-station counters, and
 * then refreshes the badges on the UI thread. The action bar's home action restarts the app from
 * its launch intent. The config popup either opens the settings screen once LoadingDetailConfig
 * has fetched the detail settings, or logs out by clearing stored values, starting RegisterDevice
 * and restarting the app. onCreate must build the progress dialog and badges before onResume first
 * uses them.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartUI extends myActivity {


    /**
     * Replaced by each LoadinShipments run, so it holds the result of the last completed load; the
     * delivery button hands this same list to the list screen.
     */
    public static ArrayList<Shipments> shipments = new ArrayList<Shipments>();

    private Button go_process_point24_get;
    private Button go_process_point24_put;
    private BadgeView go_process_poststation_go_Badge;
    private Button go_process_poststation_go;
    private BadgeView go_process_poststation_put_Badge;
    private Button myShipmentsCraeteProcessing;
    private Button myShipmentsDeliveryProcessing;
    private BadgeView myShipmentsDeliveryProcessing_Badge;

    /**
     * Shown before each shipment load and cancelled in LoadinShipments.onPostExecute.
     */
    private MyProgressDialog  pd = null;

    int myShipmentsDeliveryProcessing_Badge_int = 0;
    /**
     * Reset at the start of each background load, then counted per shipment and read in
     * onPostExecute, where the post-station badge shows the sum of the get and put counts.
     */
    int go_process_poststation_get_Badge_int = 0;
    int go_process_poststation_put_Badge_int = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        pd = new MyProgressDialog(UINavigatorStartUI.this);
        setContentView(R.layout.uinavigatorstartui);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(com.trst.R.string.app_name));
        actionBar.setHomeAction(new HomeAction());
        actionBar.addAction(new Configure());
        CustomClickListener custmCL = new CustomClickListener();
        myShipmentsDeliveryProcessing= (Button) findViewById(R.id.myShipmentsDeliveryProcessing);
        myShipmentsDeliveryProcessing.setOnClickListener(custmCL);
        // The badge wraps the button and stays hidden until RefreshBage shows it with a positive
        // count.
        myShipmentsDeliveryProcessing_Badge = new BadgeView(this, myShipmentsDeliveryProcessing);

        go_process_poststation_go= (Button) findViewById(R.id.PostStation_Go);
        go_process_poststation_go.setOnClickListener(custmCL);
        go_process_poststation_go_Badge= new BadgeView(this, go_process_poststation_go);
    }

    private class Configure implements ActionBar.Action
    {
        @Override
        public int getDrawable()
        {
            return  R.drawable.config;

        }
        @Override
        public void performAction(View view)
        {
            showPopupMenu(view);
        }

    }
    /**
     * Anchors menu2 at the tapped action view; items other than settings and logout return false,
     * so the click is not consumed.
     */
    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu2);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.setChecked(!item.isChecked());

                switch (item.getItemId()) {

                    case R.id.settings:

                        // The settings screen is opened only from this task's onPostExecute, after
                        // the detail settings are fetched off the UI thread.
                        new LoadingDetailConfig().execute("");

                        return true;
                    case R.id.logout:
                        // Clear the stored login data and restart the app
                        SharedPreferences.Editor editor = myApplication.settings.edit();
                        // The same key is the intent extra LoadingDetailConfig uses for the phone,
                        // and RegisterDevice reads this setting.
                        editor.putString("vfefeggdrgk32in4\u043577doiwq", "");
                        editor.putBoolean("vk32in4c\u043577doiwq", false);
                        editor.commit();
                        editor.apply();
                        // Started before the restart below; the task keeps running after this
                        // activity finishes.
                        new RegisterDevice().execute("");
                        // The clear-task and new-task flags start the launch activity in a fresh
                        // task, so Back cannot return to this screen.
                        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mStartActivity);
                        finish();
                        return true;
                    default:
                        return false;
                }

            }
        });
        popup.show();

    }

    /**
     * Reads the cached user ID and the push endpoint ARN, then calls registerDevice and records
     * user, token and the stored setting in the local db. It returns an empty string on success or
     * null on any db exception, and onPostExecute ignores the result.
     */
    private class RegisterDevice  extends AsyncTask<String,Void,Object> {

        @Override
        protected Object doInBackground(String... params) {
            String user_id = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();
            // The ARN is read before registerDevice runs, so the token saved is the endpoint known
            // at that moment.
            String token = AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();
            AWSMobileClient.defaultMobileClient().getPushManager().registerDevice();
            try {

                myApplication.db.RegisteredDevice(user_id,token,myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq",""));


                return "";
            }catch (Exception ex){
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object data) {


        }
    }



    /**
     * Looks up NavigatorDetailSetting for the validated phone; on an exception it logs and returns
     * null, and onPostExecute still opens the screen with a null OBJECT extra.
     */
    private class LoadingDetailConfig  extends AsyncTask<String,Void,Object> {

        protected Object doInBackground(String... params) {

            try {
                return myApplication.db.getNavigatorDetailSetting(myApplication.validatePhoneToken.getPhone());
            }catch (Exception ex){
                Log.e("Register fail:", String.valueOf(ex.getMessage()));
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object data) {
            Intent i = new Intent(UINavigatorStartUI.this, UINavigatorRegisterCompleatedRegisteredFio.class);
            i.putExtra("vfefeggdrgk32in4\u043577doiwq",myApplication.validatePhoneToken.getPhone() );
            i.putExtra("post_change",true);
            i.putExtra("OBJECT", (NavigatorDetailSetting)data);
            // Request code 1; onActivityResult reloads shipments on RESULT_OK without checking the
            // code.
            UINavigatorStartUI.this.startActivityForResult(i, 1);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        pd.Show();
        // Every resume, including the return from any child screen, starts a new load.
        new LoadinShipments().execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK triggers a reload, in addition to the one onResume
        // starts when the activity comes back.
        if (resultCode == Activity.RESULT_OK) {
            pd.Show();
            new LoadinShipments().execute("");
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so its font settings apply to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }




    /**
     * Restyles the badge on each call (black text, transparent background, top right, 8sp) and
     * shows the count only when positive: 3 shows "3", while 0 or less hides the badge.
     */
    void   RefreshBage(BadgeView badge, int count){



        badge.setTextColor(Color.BLACK);
        badge.setBackgroundColor(Color.TRANSPARENT);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setTypeface(Typeface.DEFAULT);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
        if (count > 0) {

            badge.setText(String.format("%d",count));
            badge.show(true);

        } else {
            badge.show(false);
        }

    }

    private class LoadinShipments  extends AsyncTask<String,Void,Object>{

        @Override
        protected Object doInBackground(String... params) {

            try{
                myShipmentsDeliveryProcessing_Badge_int = 0;
                 go_process_poststation_get_Badge_int = 0;
                 go_process_poststation_put_Badge_int = 0;


                // The phone loses every "+" before the filter, so "+123" is looked up as "123".
                shipments = myApplication.db.getShipmentsFilterRecipientPhone(myApplication.validatePhoneToken.getPhone().replace("+",""));



                if(shipments.size()>0) {
                    // Count shipments handed in at or picked up from a post station
                    for (Shipments shipment : shipments) {
                        // The per-shipment try lets one bad record be logged while the loop goes
                        // on with the rest.
                        try {

                            // A shipment adds to at most one counter, because the put test needs
                            // IO 0 and the get test needs IO 1.
                            if ("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(shipment.getServiceTypeSenderIdRef()) && (shipment.getIO() == 0 )) {
                                go_process_poststation_put_Badge_int++;

                            }
                            if ("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(shipment.getServiceTypeRecipientIdRef()) && (shipment.getIO() == 1 )) {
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
                // Falls back to toString when the message is null, so a failure always reaches
                // onPostExecute as a String.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }

        }

        protected void onPostExecute(Object data) {
            UINavigatorStartUI.this.pd.cancel();
            // A String result is an error to show; otherwise the badges are built from the static
            // list and counters rather than from data.
            if(data.getClass().getName().equals("java.lang.String")){
                messages.ShowInfoMessages(UINavigatorStartUI.this,(String)data);
            }else{

                RefreshBage(myShipmentsDeliveryProcessing_Badge,shipments.size());
                // Two put and one get shipments give a badge of 3.
                RefreshBage(go_process_poststation_go_Badge,go_process_poststation_put_Badge_int+go_process_poststation_get_Badge_int);
            }
        }


    }




    private class HomeAction implements ActionBar.Action {

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }

        public void performAction(View view) {
            // Same restart as logout, but stored settings are left untouched.
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
            finish();
        }
    }

    private class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Both buttons share this listener and dispatch on view id; both use request code 100,
            // so an OK return triggers the reload in onActivityResult.
            switch (v.getId()) {

                case R.id.PostStation_Go:
                    Intent i3 = new Intent(UINavigatorStartUI.this, UINavigatorStartPoststation.class);
                    UINavigatorStartUI.this.startActivityForResult(i3, 100);

                    break;
                case R.id.myShipmentsDeliveryProcessing:
                    Intent i4 = new Intent(UINavigatorStartUI.this, UINavigatorList2.class);
                    // Passes the list from the last completed load, which may be stale if the
                    // current load has not finished yet.
                    i4.putExtra("OBJECT",UINavigatorStartUI.shipments);
                    UINavigatorStartUI.this.startActivityForResult(i4, 100);
                    break;



                default:

                    break;

            }


        }
    }
}
