/*
 * Collects the user's names, email, city, card number and consent to data processing, pre-filling
 * them from the detail settings stored for the phone passed in the intent. Submitting validates
 * the required fields. A background task then sends the details, and the device's identity and
 * push endpoint, to the database layer. On success the card number, phone and a true flag are
 * saved to shared preferences and the app restarts from its launcher intent in a new task. The
 * city comes either from the city picker through onActivityResult or from the loaded settings, and
 * post_change relabels the screen for editing.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.ui.calc.UICalculate_Create;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorRegisterCompleatedRegisteredFio extends myActivity {

    private EditText fiestname = null;
    private EditText lastname = null;
    private EditText fasername = null;
    private EditText phonenumber = null;
    private EditText email = null;
    private Button registercompleated = null;
    private int globalparamssmserror = 1;
    private String myphone = null;
    private SharedPreferences settings = null;
    private MyProgressDialog pd = null;
    private Button buttoncity = null;
    /**
     * Stays null until a city is picked or loaded. validateDataFields refuses to submit without
     * it, and RegisterDevice relies on that.
     */
    private City city = null;
    private boolean postchange = false;
    private TextView infomessagetop = null;
    private CheckBox aceptedpersonaldata = null;
    private NavigatorDetailSetting detailSetting = null;
    private EditText shipments_create_card_number = null;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.uinavigatorregistercompleatedregisterfio);
        ActionBar tmpActionBar = (ActionBar) findViewById(R.id.actionbar);
        tmpActionBar.setTitle(getString(com.trst.R.string.app_name));
        Bundle extras = getIntent().getExtras();
        // The phone arrives under the same string key that the verification screen uses for its
        // extra and its preference.
        myphone = extras.getString("vfefeggdrgk32in4\u043577doiwq");
        String text = extras.getString("text");
        postchange = extras.getBoolean("post_change");
        detailSetting = (NavigatorDetailSetting) extras.getSerializable("OBJECT");

        phonenumber = (EditText) findViewById(R.id.phonenumber);
        fiestname = (EditText) findViewById(R.id.firstname);
        lastname = (EditText) findViewById(R.id.lasntname);
        fasername = (EditText) findViewById(R.id.fasername);
        email = (EditText) findViewById(com.andreabaccega.formedittext.R.id.email);
        aceptedpersonaldata = (CheckBox) findViewById(R.id.aceptedpersonaldata);

        shipments_create_card_number = (EditText) findViewById(R.id.shipments_create_card_number);
        // The card field is formatted by the watcher from UICalculate_Create, not by the watcher
        // declared in this class.
        shipments_create_card_number.addTextChangedListener(new UICalculate_Create.FourDigitCardFormatWatcher());
        // The saved card number is stored without spaces; setting it here passes it through the
        // watcher, which adds the spaces back.
        shipments_create_card_number.setText(myApplication.settings.getString("vfefeggdfefrgk32in4\u043577doiwq", ""));
        registercompleated = (Button) findViewById(R.id.registercompleated);
        buttoncity = (Button) findViewById(R.id.city);
        pd = new MyProgressDialog(this);
        phonenumber.setText(myphone);
        registercompleated.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmpValidat = validateDataFields();
                // An empty string from validateDataFields means every check passed.
                if (tmpValidat.equals("")) {
                    // The dialog shown here is cancelled in RegisterDevice.onPostExecute, whatever
                    // the outcome.
                    pd.Show();
                    new RegisterDevice().execute("");
                } else {
                    messages.ShowInfoMessages(UINavigatorRegisterCompleatedRegisteredFio.this, tmpValidat);
                }
            }

        });
        buttoncity.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(UINavigatorRegisterCompleatedRegisteredFio.this, UICity.class);
                intent.putExtra("CITY", "0x00");
                // Request code 112 is the only one onActivityResult acts on.
                startActivityForResult(intent, 112);
            }

        });

        // In edit mode only the header and the button label change; the submit path stays the
        // same.
        if (postchange) {
            infomessagetop = (TextView) findViewById(R.id.infomessagetop);
            infomessagetop.setText(getString(R.string.settings));
            registercompleated.setText(getString(R.string.save));
        }

        TextView agreementsLink = (TextView) findViewById(R.id.agreements2);
        agreementsLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // Opens the privacy policy document in whichever app handles ACTION_VIEW for that
                // URI.
                i.setData(Uri.parse("https://www.courier-app.example/images/files/privacy_policy.pdf"));
                startActivity(i);
            }

        });

        // Loading starts after the listeners are set, so the user can type before it ends. Loaded
        // values then overwrite whatever was typed, including a city already picked.
        new LoadingDetailConfig().execute("");
    }

    /**
     * Checks run in a fixed order: city, then the three name fields, then the consent box. Only
     * the first failure's message is returned, and email and card number are not checked.
     */
    private String validateDataFields() {
        String message = "";
        if (city == null || city.getIdRef() == null || city.getIdRef().equals(""))
            message = "Місто не обрано.";
        else if (fiestname.getText().toString().equals(""))
            message = "Прізвище на заповнено.";
        else if (lastname.getText().toString().equals(""))
            message = "Імя на заповнено.";
        else if (fasername.getText().toString().equals(""))
            message = "По батькові на заповнено.";
        else if (!aceptedpersonaldata.isChecked())
            message = "Надайте згоду на обробку Ваших персональних даних !";

        return message;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so any earlier city is kept.
        if (resultCode == RESULT_OK) {
            if (112 == requestCode) {
                // The picked City replaces the current object; its name becomes the button label.
                city = (City) data.getExtras().get("OBJECT");
                buttoncity.setText(city.getName());
            }
        }
    }

    private void goBack() {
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
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The user id and push endpoint are read before the try, so only the two database calls are
     * covered by the catch.
     */
    private class RegisterDevice extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            String userId = AWSMobileClient.defaultMobileClient()
                    .getIdentityManager().getCachedUserID();

            String deviceToken = AWSMobileClient.defaultMobileClient()
                    .getPushManager().getEndpointArn();
            try {
                // city.getName() and getIdRef() are safe to call here because the click handler
                // runs this task only after validateDataFields has confirmed a city.
                myApplication.db.RegisteredDeviceDetailConfog(myphone, fiestname.getText().toString(), lastname.getText().toString(), fasername.getText().toString(),
                        email.getText().toString(), city.getName(), city.getIdRef());

                myApplication.db.RegisteredDevice(userId, deviceToken, myphone);

                // Here null means success and a string means error, the opposite of ResendSMS in
                // the verification screen.
                return null;
            } catch (Exception e) {
                Log.e("Register fail:", String.valueOf(e.getMessage()));
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result == null) {
                SharedPreferences.Editor editor = myApplication.settings.edit();
                // Spaces are removed before saving, so "1234 5678" is stored as "12345678".
                editor.putString("vfefeggdfefrgk32in4\u043577doiwq", shipments_create_card_number.getText().toString().replaceAll(" ", ""));
                editor.putString("vfefeggdrgk32in4\u043577doiwq", myphone);
                editor.putBoolean("vk32in4c\u043577doiwq", true);
                editor.commit();

                // As on the verification screen, the app restarts from its launcher intent in a
                // fresh task and this screen finishes.
                Intent mStartActivity = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(mStartActivity);
                finish();
            } else {
                messages.ShowInfoMessages(UINavigatorRegisterCompleatedRegisteredFio.this, (String) result);
            }
        }
    }

    /**
     * Formats digits in groups of four separated by single spaces. Changing s from
     * afterTextChanged notifies the watcher again, and text that is already formatted passes
     * through both loops unchanged.
     */
    public static class FourDigitCardFormatWatcher implements TextWatcher {
        private static final char space = ' ';

        @Override
        public void afterTextChanged(Editable s) {
            // Remove spacing char
            for (int i = 0; i < s.length(); ) {
                // A space is kept only at indexes 4, 9, 14 and so on, and never as the last
                // character. For "1234 ", i is 4 and i + 1 equals the length, so the trailing
                // space is deleted.
                if (space == s.charAt(i) && (((i + 1) % 5) != 0 || i + 1 == s.length())) {
                    s.delete(i, i + 1);
                } else {
                    i++;
                }
            }

            // Check if we need to add space
            for (int i = 4; i < s.length(); i += 5) {
                // For "12345678", index 4 holds '5', so a space goes in before it, giving "1234
                // 5678". The next index, 9, equals the new length, so the loop ends.
                if ("0123456789".indexOf(s.charAt(i)) >= 0) {
                    s.insert(i, " ");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private class LoadingDetailConfig extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            try {
                //Loading data
                return myApplication.db.getNavigatorDetailSetting(myphone);
            } catch (Exception e) {
                Log.e("Register fail:", String.valueOf(e.getMessage()));
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            pd.Cance();
            // A null result leaves the fields as they are, empty on a first registration.
            if (result != null) {
                NavigatorDetailSetting setting = (NavigatorDetailSetting) result;
                fiestname.setText(setting.getFirstname());
                lastname.setText(setting.getLastname());
                fasername.setText(setting.getSurname());
                email.setText(setting.getEmail());
                // A City is created only if none exists; otherwise the current object's id and
                // name are overwritten. A stored, non-empty id then passes the city check.
                if (city == null) city = new City();
                city.setIdRef(setting.getCityIdRef());
                city.setName(setting.getCityname());
                buttoncity.setText(setting.getCityname());
            }
        }

    }
}
