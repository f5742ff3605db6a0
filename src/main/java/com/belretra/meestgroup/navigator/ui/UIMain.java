/*
 * Main menu activity: a set of buttons opens other screens, most of them only while a network
 * connection exists, and a no-network dialog appears otherwise. Each resume with a network shows a
 * progress dialog and runs Checking on a worker thread, which compares a version number from
 * myApplication.db with the installed versionCode. It also registers a local receiver for
 * "sns-notification" broadcasts and shows the stored phone string when the boolean preference is
 * set. If the check passes, RegisterDevice sends the cached identity and push endpoint to the
 * backend; if it fails, a dialog leads to the store page and finishes the activity. The action bar
 * popup reaches settings or logout, and phoneBool, shared by onResume, refreshIconButton and the
 * click listener, chooses between shipment creation and login.
 */
package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.meestexpress.pub.activity.PushListenerService;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.ui.calc.UICalculate_Create;
import com.belretra.meestgroup.navigator.ui.messages.UIMessages;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorBranchGoogle;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorList;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorList2;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorLogin;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorRegisterCompleatedRegisteredFio;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartCourierUI;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorStartPoststation;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorTSOGoogle;
import com.belretra.meestgroup.navigator.ui.tracking.UITracking;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.amazonaws.mobile.user.IdentityManager;
import com.markupartist.android.widget.ActionBar;
import com.trst.R;

public class UIMain extends Activity {
    private static final String LOG_TAG = UIMain.class.getSimpleName();

    /**
     * onResume sets this from the boolean preference alone, while refreshIconButton also requires
     * the stored string to be non-empty. The myDelivery click and request code 200 in
     * onActivityResult read it.
     */
    private boolean phoneBool;
    private Button myCalc;
    private Button myContacts;
    private Button myDelivery;
    private Button myButtonCourier;
    private Button myTrackung;
    private Button myBranches;
    private Button myButtonNews;
    private Button myButtonMessages;

    private Button myTSO;
    private TextView phone;
    /**
     * onCreate fills this with a MyProgressDialog, but onResume replaces it with the dialog it
     * shows, and Checking.onPostExecute cancels whichever dialog pd refers to when the task ends.
     */
    private ProgressDialog pd;
    private IdentityManager identityManager;
    private PushManager pushManager;
    private Button PostStation_Go;
    private Button myShipmentsDeliveryProcessing;
    private Button myInfoCompany;

    /**
     * SystemClock.elapsedRealtime readings in milliseconds, used by onBackPressed. Because
     * oldDelay starts at 0, the first press usually only shows the hint: a press at 50000 gives
     * 50000 > 2000, so the toast shows and oldDelay becomes 50000. A press at 51200 then gives
     * 1200 <= 2000 and finishes.
     */
    private Long oldDelay = 0L;
    private Long newDelay = 0L;

    /**
     * Intent action to notify of changes in settings
     */
    public static final String ACTION_SETTINGS_CHANGED = "user-settings-changed";

    /**
     * Receiver for messages from SNS
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        // Gets the text from the "data" bundle extra through PushListenerService and shows it in a
        // dialog whose only button is OK. The receiver is live only between a networked onResume
        // and the next onPause.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "Received notification from local broadcast. Display it in a dialog.");

            Bundle data = intent.getBundleExtra("data");
            String message = PushListenerService.getMessage(data);

            new AlertDialog.Builder(UIMain.this)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    };

    /**
     * Called when activity is first created.
     * This is where we do all of the set up such as setContentView and finding view by ID
     *
     * @param savedInstanceState Bundle instance state data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because window features cannot be
        // requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Temporary: onResume replaces this dialog before it is used.
        pd = new MyProgressDialog(this);
		setContentView(com.belretra.meestexpress.pub.activity.R.layout.uimail);
		
        final ActionBar actionBar = (ActionBar) findViewById(com.belretra.meestexpress.pub.activity.R.id.actionbar);
        actionBar.setTitle(getString(R.string.app_name));
        // Adds the action bar icon that opens the settings/logout popup.
        actionBar.addAction(new Configure());
         
        phone = (TextView) findViewById(com.belretra.meestexpress.pub.activity.R.id.topinfomessages);
        // Starts empty; onResume and logout decide what it shows.
        phone.setText("");

        // A single listener serves every button and dispatches on the view id.
        CustomClickListener customClickListener = new CustomClickListener();
        myDelivery = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myDelivery);
        myDelivery.setOnClickListener(customClickListener);

        myShipmentsDeliveryProcessing = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myShipmentsDeliveryProcessing);
        myShipmentsDeliveryProcessing.setOnClickListener(customClickListener);

        PostStation_Go = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.PostStation_Go);
        PostStation_Go.setOnClickListener(customClickListener);

       myTrackung = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myTrackung);
        myTrackung.setOnClickListener(customClickListener);

        myBranches = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myBranches);
        myBranches.setOnClickListener(customClickListener);

        myButtonCourier = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myButtonCourier);
        myButtonCourier.setOnClickListener(customClickListener);

        myButtonMessages = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myButtonMessages);
        myButtonMessages.setOnClickListener(customClickListener);

        myTSO = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myTSO);
        myTSO.setOnClickListener(customClickListener);

        // Kept only as a local, because its click case needs no later reference and no network
        // check.
        Button myPhone = (Button) findViewById(com.belretra.meestexpress.pub.activity.R.id.myPhone);
        myPhone.setOnClickListener(customClickListener);
    }


    /**
     * Inflates menu2 anchored to the tapped action bar view. The listener returns true for the
     * settings and logout ids and false for any other item.
     */
    private void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(UIMain.this, v);
        popup.inflate(com.belretra.meestexpress.pub.activity.R.menu.menu2);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Every item's checked state is flipped before the id is examined, whichever item
                // it is.
                item.setChecked(!item.isChecked());

                switch (item.getItemId()) {
                    case com.belretra.meestexpress.pub.activity.R.id.settings:
                        new LoadingDetailConfig().execute("");
                        return true;
                    case com.belretra.meestexpress.pub.activity.R.id.logout:

                        // Logout empties the string preference and sets the boolean to false, so
                        // later onResume and refreshIconButton calls treat no phone as stored.
                        SharedPreferences.Editor ed = myApplication.settings.edit();
                        ed.putString("vfefeggdrgk32in4\u043577doiwq", "");
                        ed.putBoolean("vk32in4c\u043577doiwq", false);
                        ed.commit();
                        ed.apply();


                        // Runs after the preferences are cleared, so the backend receives an empty
                        // string as the third argument.
                        new RegisterDevice().execute("");

                        // Relaunches the app's launcher activity. CLEAR_TASK with NEW_TASK
                        // discards the current task, and this activity also finishes itself.
                        final PackageManager pm = getBaseContext().getPackageManager();
                        Intent j = pm.getLaunchIntentForPackage(getBaseContext().getPackageName());
                        j.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(j);
                        UIMain.this.finish();

                        return true;

                }
                return false;
            }
        });

        popup.show();

    }


    /**
     * On resume, we reset the UI and refresh from preferences.
     */
    @Override
    protected void onResume() {
        // Runs after onCreate and after every return to this screen, so the version check and
        // receiver registration repeat on each resume.
        super.onResume();

        // Without a network, only the no-network dialog appears: no check runs, no receiver is
        // registered, and the phone label keeps its previous text.
        if (isNetworkAvailable()) {
            // Indeterminate and cancelable, so the user can dismiss it before Checking finishes.
            pd = ProgressDialog.show(UIMain.this, "", getString(com.belretra.meestexpress.pub.activity.R.string.ui_start_savetoserver), true, true);
            pd.show();

            // The task's result decides between the update dialog and RegisterDevice; see
            // Checking.onPostExecute.
            new Checking().execute("");
            // This runs synchronously on the main thread before Checking.onPostExecute can run
            // there. The mobile client is therefore initialised before RegisterDevice calls
            // defaultMobileClient.
            AWSMobileClient.initializeMobileClientIfNecessary(this);

            // register notification receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                    new IntentFilter("sns-notification"));

            // Only the boolean flag is checked here; an empty stored string with the flag set
            // shows a blank label.
            phoneBool = myApplication.settings.getBoolean("vk32in4c\u043577doiwq", false);
            if (phoneBool) {
                String phoneNumber = myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", "");
                phone.setText(phoneNumber);
            } else {
                phone.setText("");
            }
        } else {
            SorryNotNetwork();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so push dialogs are not shown while the
        // activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Button listener
     */
    private class CustomClickListener implements View.OnClickListener {
        /**
         * Every screen opens with request code 100, which onActivityResult answers only by
         * refreshing the delivery icon.
         */
        public void onClick(View v) {
        	switch (v.getId()) {
	            case com.belretra.meestexpress.pub.activity.R.id.myDelivery: {
	                if (isNetworkAvailable()) {
                        // With a stored phone, shipment creation opens with CREATE_SHIPMENTS set;
                        // without one, the login screen opens instead.
                        if (phoneBool) {
                            Intent intent = new Intent(UIMain.this, UICalculate_Create.class);
                            intent.putExtra("CREATE_SHIPMENTS", true);
                            startActivityForResult(intent, 100);
                        } else {
                            Intent intent = new Intent(UIMain.this, UINavigatorLogin.class);
                            UIMain.this.startActivityForResult(intent, 100);
                        }

	                } else {
	                	SorryNotNetwork();
	                }
	                break;
	            }
                case com.belretra.meestexpress.pub.activity.R.id.myShipmentsDeliveryProcessing: {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UINavigatorList2.class);
                        UIMain.this.startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }
                    break;
                }
                case com.belretra.meestexpress.pub.activity.R.id.PostStation_Go: {

                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UINavigatorStartPoststation.class);
                        UIMain.this.startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }
                    break;
                }
	            case com.belretra.meestexpress.pub.activity.R.id.myTrackung: {
                    if (isNetworkAvailable()) {
	                    Intent intent = new Intent(UIMain.this, UITracking.class);
	                    startActivityForResult(intent, 100);
                    } else {
                    	SorryNotNetwork();
                    }
	                break;
	            }
	            case com.belretra.meestexpress.pub.activity.R.id.myBranches: {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UINavigatorBranchGoogle.class);
                        startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
	            }
                case com.belretra.meestexpress.pub.activity.R.id.myButtonCourier: {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UINavigatorStartCourierUI.class);
                        startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
                }
                case com.belretra.meestexpress.pub.activity.R.id.myButtonMessages: {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UIMessages.class);
                        startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
                }
                // Opens UIPhone with no network check, so this works offline.
                case com.belretra.meestexpress.pub.activity.R.id.myPhone: {
                        Intent intent = new Intent(UIMain.this, UIPhone.class);
                        startActivityForResult(intent, 100);
                    break;
                }
                case com.belretra.meestexpress.pub.activity.R.id.myCalc: {
                    if (isNetworkAvailable()) {
                        // Opens an external browser with startActivity, so no result comes back to
                        // onActivityResult.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.courier.example/ua/kalkulyator/"));
                        startActivity(browserIntent);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
                }
                case com.belretra.meestexpress.pub.activity.R.id.myTSO: {
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UIMain.this, UINavigatorTSOGoogle.class);
                        startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
                }
	       }
	    }
    }

    /**
     * Sends the cached user id, the push endpoint ARN and the stored phone string to the backend;
     * onPostExecute ignores the outcome.
     */
    private class RegisterDevice extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... urls) {

            String userid = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();
            String deviceToken = AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();
            Boolean registered = AWSMobileClient.defaultMobileClient().getPushManager().getDefaultTopic().isSubscribed();

            try {
                // Only this backend call is inside the try. A failure is logged and returns null.
                myApplication.db.RegisteredDevice(userid, deviceToken, myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
                return "";
            } catch (Exception ex) {
                Log.e("Register fail:", String.valueOf(ex.getMessage()));
                return null;

            }
        }

        protected void onPostExecute(Object result) {
            return;
        }
    }

    private class Checking extends AsyncTask<String, Void, Object> {
        /**
         * Calls the outer Checking method on a worker thread, because it queries the backend
         * database.
         */
        protected Object doInBackground(String... urls) {
                return Checking();
        }

        protected void onPostExecute(Object result) {
            pd.cancel();
            // The result is always the autoboxed boolean from Checking, so the cast holds. False
            // leads to the update dialog and true leads to RegisterDevice.
            if (!((Boolean) result))
            {
                ShowUptateProgramm(getString(com.belretra.meestexpress.pub.activity.R.string.ui_start_error_no_version));
            } else {
                new RegisterDevice().execute("");
            }

        }
    }


    /**
     * Returns false only when the backend version is greater than the installed versionCode. For
     * example, backend 12 and installed 11 gives 12 <= 11, false, and the update dialog appears.
     * No network or any exception returns true, so errors never block the user.
     */
    public boolean Checking() {
        if (isNetworkAvailable()) {
            try {
                int versionMobile = myApplication.db.gtVersion();
                int VersionCurrent = getVersionApp();
                return versionMobile <= VersionCurrent;
            } catch (Exception ex) {
                Log.e("", String.valueOf(ex.getMessage()));
                return true;
            }
        } else
        {
            return true;
        }
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails. With 0, any positive
     * backend version makes Checking return false.
     */
    public int getVersionApp() {
        int versionCode = 0;
        try {

        PackageManager manager = this.getApplicationContext().getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                this.getApplicationContext().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e){
                Log.e("",String.valueOf(e.getMessage()));
        }
        return versionCode;

    }

    /**
     * Not cancelable by Back or an outside tap; only the Ok button closes it.
     */
    public void SorryNotNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UIMain.this);
        builder.setTitle(com.belretra.meestexpress.pub.activity.R.string.atantion);
        builder.setIcon(com.belretra.meestexpress.pub.activity.R.drawable.i_pro_kompaniu);

        builder.setMessage(com.belretra.meestexpress.pub.activity.R.string.ui_start_error_nonetwork)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Not cancelable, and its single button calls goMarketUpdate. The only way out of this dialog
     * is therefore the store page.
     */
    public void ShowUptateProgramm(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UIMain.this);
        builder.setTitle(com.belretra.meestexpress.pub.activity.R.string.atantion);
        builder.setIcon(com.belretra.meestexpress.pub.activity.R.drawable.i_pro_kompaniu);

        builder.setMessage(message)
                .setCancelable(false)
                .setNegativeButton("Розпочати оновлення", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goMarketUpdate();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void goMarketUpdate() {
        // Finishes this activity first. NEW_TASK then starts the market: URI details page in its
        // own task.
        finish();
        Intent myIntent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.belretra.meestexpress.pub.activity"));
                myIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
            UIMain.this.startActivity(myIntent);
     }

    @Override
    public void onBackPressed() {
        // getName and getCanonicalName agree only for this top-level class itself, so a subclass
        // instance falls through to the default back handling.
        if (this.getClass().getName().equals(UIMain.class.getCanonicalName())) {
            newDelay = SystemClock.elapsedRealtime();
            // A second press at most 2000 ms (while the hint toast shows) after the stored one
            // finishes the activity. Otherwise a hint toast is shown and the reading is kept for
            // the next press.
            if (newDelay - oldDelay <= 2000) {
                this.finish();
            } else {
                Toast.makeText(this, getString(com.belretra.meestexpress.pub.activity.R.string.ui_start_pressback_exit), Toast.LENGTH_SHORT).show();
                oldDelay = newDelay;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for every result code, so a login done in a child screen updates the icon when the
        // user returns.
        refreshIconButton();
        // Code 100 needs nothing beyond the icon refresh. Code 1, from LoadingDetailConfig,
        // matches neither branch.
        if (requestCode == 100) {

        } else if (requestCode == 200) {
            // On OK for code 200, the list screen opens only if refreshIconButton just confirmed a
            // stored, non-empty phone.
            if (resultCode == Activity.RESULT_OK) {
                if (phoneBool) {
                    Intent intent = new Intent(UIMain.this, UINavigatorList.class);
                    startActivityForResult(intent, 100);
                }
            }
        }

    }

    /**
     * Recomputes phoneBool from both preferences. When it is true, it hands the number to
     * myApplication.sms and uses the i_my icon; otherwise it uses i_my2. Example: flag true with
     * an empty string gives false and i_my2. The icon is drawn above the myDelivery label.
     */
    private void refreshIconButton() {
        Drawable icon;

        String phoneNumber = myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", "");
        phoneBool = myApplication.settings.getBoolean("vk32in4c\u043577doiwq", false) && !phoneNumber.equals("");
        if (!phoneBool) {
            icon = getResources().getDrawable(com.belretra.meestexpress.pub.activity.R.drawable.i_my2);
        } else {
            myApplication.sms.setPhone(phoneNumber);
            icon = getResources().getDrawable(com.belretra.meestexpress.pub.activity.R.drawable.i_my);
        }

        myDelivery.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    /**
     * Shows a waiting dialog, then on a worker thread registers the device, sets the push-enabled
     * state and, when enabling, subscribes to the default topic. The background step returns null
     * on success or an error text, which onPostExecute shows after dismissing the dialog.
     */
    private void toggleNotification(final boolean enabled) {
        final ProgressDialog dialog = showWaitingDialog(enabled
                ? com.belretra.meestexpress.pub.activity.R.string.push_wait_message_update_notification
                : com.belretra.meestexpress.pub.activity.R.string.push_wait_message_update_notification);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // register if needed
                pushManager.registerDevice();

                // If registration did not succeed, the state is left unchanged and a fixed failure
                // text is returned.
                if (pushManager.isRegistered()) {
                    try {
                        pushManager.setPushEnabled(enabled);


                        if (enabled) {
                            pushManager.subscribeToTopic(pushManager.getDefaultTopic());
                        }
                    } catch (AmazonClientException ex) {
                        Log.e(LOG_TAG, "Failed to change push notification status", ex);
                        return ex.getMessage();
                    }

                    return null;
                }

                return "Failed to register for push notifications.";
            }

            @Override
            protected void onPostExecute(String error) {
                dialog.dismiss();

                if (error != null) {
                    showErrorMessage(com.belretra.meestexpress.pub.activity.R.string.push_error_message_update_notification, error);
                }
            }
        }.execute();
    }



    /**
     * Shows an error message dialog box.
     *
     * @param messageId     ID of the message in the string resource file
     * @param messageParams the message parameters, if any
     * @return shown dialog
     */
    private AlertDialog showErrorMessage(final int messageId, Object... messageParams) {
        return new AlertDialog.Builder(this)
                .setMessage(getString(messageId, messageParams))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows waiting dialog
     *
     * @param messageId     ID of the message in the string resource file
     * @param messageParams the message parameters, if any
     * @return shown dialog
     */
    private ProgressDialog showWaitingDialog(final int messageId, Object... messageParams) {
        // The title comes from push_progress_dialog_title; only the message is formatted with
        // messageParams.
        return ProgressDialog.show(
                this,
                getString(com.belretra.meestexpress.pub.activity.R.string.push_progress_dialog_title),
                getString(messageId,  messageParams));
    }

    /**
     * Checks if network is available
     *
     * @return true if network is connected, false otherwise
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as available, and no active network counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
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
     * Fetches the detail settings for the phone held by validatePhoneToken, then opens the
     * registration screen with request code 1.
     */
    private class LoadingDetailConfig extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... urls) {
            try {
                return myApplication.db.getNavigatorDetailSetting(myApplication.validatePhoneToken.getPhone());
            } catch (Exception ex) {
                // On failure, null is returned and onPostExecute still opens the screen, with a
                // null OBJECT extra.
                Log.e("Register fail:", String.valueOf(ex.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            Intent intent = new Intent(UIMain.this, UINavigatorRegisterCompleatedRegisteredFio.class);
            // Passes the stored phone string under the same key the preferences use, and sets
            // post_change to true.
            intent.putExtra("vfefeggdrgk32in4\u043577doiwq", myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
            intent.putExtra("post_change", true);
            intent.putExtra("OBJECT", (NavigatorDetailSetting) result);
            startActivityForResult(intent, 1);
            return;
        }


    }

   /**
    * Action bar entry that shows the config drawable and opens the settings/logout popup anchored
    * at the tapped view.
    */
   private class Configure implements ActionBar.Action {

        public Configure() {
        }

        public void performAction(View view) {
            showPopupMenu(view);
        }

        public int getDrawable() {
            return com.belretra.meestexpress.pub.activity.R.drawable.config;
        }

    }

}
