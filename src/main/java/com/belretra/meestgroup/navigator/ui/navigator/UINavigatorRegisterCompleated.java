/*
 * Runs the second step of phone registration. The user enters the code sent by SMS, a background
 * task checks it, and a 20-second countdown holds back a button that asks for a new code. When the
 * code is verified, the phone and a true flag go into shared preferences and the detail settings
 * stored for that phone are fetched. A missing first name opens the name-entry screen; otherwise
 * the app is relaunched from its launcher intent in a fresh task. Each network step runs in an
 * AsyncTask that touches views only in onPostExecute, and the phone and token state are read from
 * myApplication.validatePhoneToken.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorRegisterCompleated extends myActivity {

    private Button register = null;
    private EditText smsCode = null;
    private Button smsretry = null;
    private TextView timerwait = null;
    /**
     * Attempt counter that starts at 1 and is raised after each check that is started, so the
     * number of checks per screen is limited.
     */
    private int globalparamssmserror = 1;
    private SharedPreferences settings = null;
    private MyProgressDialog pd = null;

    @Override
    protected void onResume() {
        super.onResume();
        register.requestFocus();
        // Focus is requested at once, but the keyboard request is posted 200 ms later so that it
        // runs after onResume has returned instead of inside it.
        register.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(register, 0);
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.uinavigatorregistercompleated);
        ActionBar tmpActionBar = (ActionBar) findViewById(R.id.actionbar);
        tmpActionBar.setTitle(getString(com.trst.R.string.app_name));

        smsCode = (EditText) findViewById(R.id.textinput);
        register = (Button) findViewById(R.id.register);
        smsretry = (Button) findViewById(R.id.smsretry);
        timerwait = (TextView) findViewById(R.id.timerwait);
        TextView infomessagetop = (TextView) findViewById(R.id.infomessagetop);
        // The header text is formatted with the phone number held by validatePhoneToken, so that
        // object must already hold a phone when this screen opens.
        infomessagetop.setText(String.format(getString(R.string.registerheader), myApplication.validatePhoneToken.getPhone()));
        pd = new MyProgressDialog(this);
        // The resend button stays hidden until the countdown from createTimer finishes.
        smsretry.setVisibility(View.GONE);
        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmpSMSCode = smsCode.getText().toString();
                // After three attempts the screen is closed
                if (globalparamssmserror <= 3) {
                    // With the counter at 1, clicks one to three each start a check and leave the
                    // counter at 2, 3 and 4. The fourth click finds 4 and closes the screen. Every
                    // attempt counts, whatever the outcome of the check.
                    new ValidateSMS().execute(tmpSMSCode);
                    globalparamssmserror++;
                } else {
                    goBack();
                }
            }

        });
        smsretry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new ResendSMS().execute("");
            }

        });
        // The countdown starts as soon as the screen is created, so resending is possible only
        // after 20 seconds.
        createTimer();
    }


    private void goBack() {
        // The progress dialog is dismissed before finishing, so it does not outlive the activity.
        pd.dismiss();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected boolean checkCode(String code) {
        return false;
    }

    private class ValidateSMS extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            try {
                // The check's outcome is kept inside validatePhoneToken. The returned value only
                // shows whether an exception was thrown, and exceptions are logged rather than
                // shown.
                myApplication.validatePhoneToken.verifyToken(params[0]);
                return "";
            } catch (Exception e) {
                Log.e("Register fail:", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            // Success is decided by the token state, not by the task result. A thrown exception
            // therefore lands in the failure branch only if the token is still unverified.
            if (myApplication.validatePhoneToken.isTokenVerify()) {
                SharedPreferences.Editor editor = myApplication.settings.edit();
                // Stores the phone under the string key and true under the boolean key;
                // LoadingDetailConfig writes these same two entries again on its relaunch path.
                editor.putString("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                editor.putBoolean("vk32in4c\u043577doiwq", true);
                editor.commit();
                editor.apply();
                // Disabling the button stops further checks while the detail settings load.
                register.setEnabled(false);
                new LoadingDetailConfig().execute("");
            } else {
                SharedPreferences.Editor editor = myApplication.settings.edit();
                // A failed check resets both entries to an empty phone and false.
                editor.putString("vfefeggdrgk32in4\u043577doiwq", "");
                editor.putBoolean("vk32in4c\u043577doiwq", false);
                editor.commit();
                editor.apply();
                messages.ShowInfoMessages(UINavigatorRegisterCompleated.this,
                        UINavigatorRegisterCompleated.this.getString(R.string.registererror));
            }

        }
    }

    /**
     * Sends the cached identity id and push endpoint to the database layer, along with the phone
     * stored in preferences. The result is ignored.
     */
    private class RegisterDevice extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            String userId = AWSMobileClient.defaultMobileClient()
                    .getIdentityManager().getCachedUserID();

            String deviceToken = AWSMobileClient.defaultMobileClient()
                    .getPushManager().getEndpointArn();
            try {
                myApplication.db.RegisteredDevice(userId, deviceToken,
                        myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
                return "";
            } catch (Exception e) {
                Log.e("Register fail:", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Object result) {
        }
    }

    private class LoadingDetailConfig extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            // The lookup is by the verified phone; an exception gives null, which onPostExecute
            // handles like a missing first name.
            try {
                //Loading data
                return myApplication.db.getNavigatorDetailSetting(myApplication.validatePhoneToken.getPhone());
            } catch (Exception e) {
                Log.e("Register fail:", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            // A null result and a first name that is null or empty both lead to the name-entry
            // screen.
            if (result != null) {
                NavigatorDetailSetting setting = (NavigatorDetailSetting) result;
                if (setting.getFirstname() == null || setting.getFirstname().equals("")) {
                    // Passes the phone, post_change false and an empty NavigatorDetailSetting, and
                    // starts the screen with request code 1.
                    Intent intent = new Intent(UINavigatorRegisterCompleated.this, UINavigatorRegisterCompleatedRegisteredFio.class);
                    intent.putExtra("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                    intent.putExtra("post_change", false);
                    intent.putExtra("OBJECT", new NavigatorDetailSetting());
                    startActivityForResult(intent, 1);
                } else {
                    SharedPreferences.Editor editor = myApplication.settings.edit();
                    editor.putString("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                    editor.putBoolean("vk32in4c\u043577doiwq", true);
                    editor.commit();
                    editor.apply();

                    // A known first name means registration is complete. The launcher intent with
                    // NEW_TASK and CLEAR_TASK starts the app again in a fresh task, and finish()
                    // removes this screen.
                    Intent mStartActivity = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(mStartActivity);
                    finish();
                }
            } else {
                Intent intent = new Intent(UINavigatorRegisterCompleated.this, UINavigatorRegisterCompleatedRegisteredFio.class);
                intent.putExtra("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                intent.putExtra("post_change", false);
                intent.putExtra("OBJECT", new NavigatorDetailSetting());
                startActivityForResult(intent, 1);
            }
        }

    }

    /**
     * Hides the resend button and counts 20000 ms in 1000 ms ticks. Each tick shows the whole
     * seconds left, so 12700 ms left displays 12. Each call starts a new timer.
     */
    private void createTimer() {
        smsretry.setVisibility(View.GONE);
        new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                timerwait.setText(String.format("Залишилось %d сек.", millisUntilFinished / 1000));
            }

            public void onFinish() {
                timerwait.setText("");
                // When the count ends, the label is cleared and resending is offered.
                smsretry.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    /**
     * Requests a new code for the same phone. It returns an empty string on success and otherwise
     * the exception's message, or its toString when the message is null, so the cast in
     * onPostExecute never sees null.
     */
    private class ResendSMS extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            try {
                //Loading data

                myApplication.validatePhoneToken.getTokens(myApplication.validatePhoneToken.getPhone());
                return "";
            } catch (Exception e) {
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        protected void onPostExecute(Object result) {
            // A non-empty result is an error to show. An empty one restarts the countdown, which
            // hides the resend button again.
            if (!((String) result).equalsIgnoreCase("")) {
                messages.ShowInfoMessages(UINavigatorRegisterCompleated.this, (String) result);
            } else {
                createTimer();
            }
        }
    }

}
