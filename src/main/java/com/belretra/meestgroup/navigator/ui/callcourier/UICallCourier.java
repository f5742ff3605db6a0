/*
 * Collects a courier pickup request on a form, saves it as JSON in the shared settings and submits
 * it through myApplication.db on a background task. onCreate binds the views to one click
 * listener, then StatringSetting either restores the last saved request or fills in first-run
 * defaults. City, street, date and time are chosen in child activities. Their results return
 * through onActivityResult and are written into the shared CallCourier object, and each choice
 * enables the next picker. Choosing a street starts DownloadTaskAOROTE, which loads the routing
 * plan that decides the pickup time window. call copies the text fields in, checkParametrs
 * validates them, and SaveParameters sends the request and reports the result.
 */
package com.belretra.meestgroup.navigator.ui.callcourier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.AO_Date;
import com.belretra.meestgroup.navigator.db.AO_Route;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.AO_Time;
import com.belretra.meestgroup.navigator.db.CallCourier;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.Street;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.ui.select.UIDate;
import com.belretra.meestgroup.navigator.ui.select.UIStreet;
import com.belretra.meestgroup.navigator.ui.select.UITime;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UICallCourier extends Activity {

    private EditText uicontacphoned;
    private Button uicallselectcity;
    private Button uicallselectstreet;
    private EditText contacemploye;
    private EditText uihouse;
    private EditText uiflat;
    private ImageButton uipack;
    private ImageButton uibox;
    private ImageButton uipalette;
    private Button uistartdate;
    private Button uitimefrom;
    private Button uitimeto;
    private EditText uinote;
    private Button uicallcourier;
    private MyProgressDialog pd;
    /**
     * Set only when DownloadTaskAOROTE loads a plan successfully; stays null until then and is
     * handed to the date picker as its DATE extra.
     */
    private AO_Routing_Plan routingplan;

    /**
     * Format flags: the click handlers keep exactly one of them true. StatringSetting overwrites
     * these initial values before the form is used, and when all three are false checkParametrs
     * reports a missing format.
     */
    private boolean UIPack = true;
    private boolean UIBox = true;
    private boolean UIPalette = true;
    /**
     * The single request object that every setter writes to and both background tasks read;
     * StatringSetting replaces it wholesale when a saved request exists.
     */
    private CallCourier callcourier = new CallCourier();

    private class HomeAction implements ActionBar.Action {
        public void performAction(View view) {
            Intent intent = new Intent();
            // The caller receives RESULT_OK with RETURN_ACTION 100 before this activity closes.
            intent.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    private class ClearAction implements ActionBar.Action {
        public void performAction(View view) {
            // Clears the form only; the JSON saved under CALLCOURIER is not removed, so the next
            // launch restores it again.
            ClearSetting();
        }

        @Override
        public int getDrawable() {
            return R.drawable.korzina;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before StatringSetting runs, because the restore path shows this dialog straight
        // away.
        pd=new MyProgressDialog(this);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		Analitic.push("courier");
		setContentView(R.layout.uicallcourier);
        /**
         * Setup view
         */
        ActionBar bar = (ActionBar) findViewById(R.id.actionbar);
        bar.setTitle(getString(R.string.uicallcouriertitle));
        bar.setHomeAction(new HomeAction());
        bar.addAction(new ClearAction());
        /**
         *Set click listener
         */
        CustomClickListener listener=new CustomClickListener();
        contacemploye = (EditText) findViewById(R.id.contacemploye);
        uicontacphoned = (EditText) findViewById(R.id.uicontacphoned);
		uicallselectcity = (Button)findViewById(R.id.uicallselectcity);
		uicallselectstreet = (Button)findViewById(R.id.uicallselectstreet);
		uihouse = (EditText) findViewById(R.id.uihouse);
		uiflat = (EditText) findViewById(R.id.uiflat);
		uipack = (ImageButton)findViewById(R.id.uipack);
		uibox = (ImageButton)findViewById(R.id.uibox);
		uipalette = (ImageButton)findViewById(R.id.uipalette);
		uistartdate = (Button)findViewById(R.id.uistartdate);
		uitimefrom = (Button)findViewById(R.id.uitimefrom);
		uitimeto = (Button)findViewById(R.id.uitimeto);
		uinote = (EditText) findViewById(R.id.uinote);
		uicallcourier = (Button)findViewById(R.id.uicallcourier);
        /**
         * Set listener
         */
        uicallselectcity.setOnClickListener(listener);
        uicallselectstreet.setOnClickListener(listener);
        uipack.setOnClickListener(listener);
        uibox.setOnClickListener(listener);
        uipalette.setOnClickListener(listener);
        uistartdate.setOnClickListener(listener);
        uitimefrom.setOnClickListener(listener);
        uitimeto.setOnClickListener(listener);
        uicallcourier.setOnClickListener(listener);
		// Runs after every view lookup, because both of its branches write to these fields.
		StatringSetting();
        /**
         * Set keyboard
         */
        uicontacphoned.requestFocus();
        // The keyboard request is posted with a 200 ms delay on the phone field's queue, not
        // issued directly in onCreate.
        uicontacphoned.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(uicontacphoned, 0);
            }
        }, 200);
        // Puts the cursor after the prefilled text, such as the default "+380", so typing
        // continues the number.
        uicontacphoned.setSelection(uicontacphoned.getText().length());
	}

    /**
     * Initial setting
     */
	private void StatringSetting(){
        // Both branches start from blank labels, cleared IDs and disabled downstream pickers.
        ClearSetting();
		String callcouriersettings = myApplication.settings.getString("CALLCOURIER","");
		if(!callcouriersettings.equals("")){
            // The stored JSON is read back with this date pattern.
            callcourier = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(callcouriersettings,CallCourier.class);
			uinote.setText(callcourier.getNotes());
			uiflat.setText(callcourier.getSenderFlat());
			uihouse.setText(callcourier.getSenderHouse());
			contacemploye.setText(callcourier.getSender());
			uicontacphoned.setText(callcourier.getSenderTel().trim());
			uicallselectcity.setText(callcourier.getSenderCity_Name());
			uicallselectstreet.setText(callcourier.getSenderStreet_Name());
            // A restored request already holds a city and a street, so the street and date pickers
            // are usable; the time pickers wait for the routing plan.
            uicallselectstreet.setEnabled(true);
            uistartdate.setEnabled(true);
            uitimefrom.setEnabled(false);
            uitimeto.setEnabled(false);
            // Clear all flags, then set the one whose stored format ID matches case-insensitively
            // one of the three IDs that call writes. If nothing matches, all stay false.
            UIPack = false;UIBox = false;UIPalette=false;
            if(callcourier.getSendingFormat_IDRef()!=null){
                if(callcourier.getSendingFormat_IDRef().compareToIgnoreCase("0x9fc40030485903e811df4954c29bb3ce")==0){
                    UIPack=true;
                }else if(callcourier.getSendingFormat_IDRef().compareToIgnoreCase("0x9fc40030485903e811df4954c29bb3cf")==0) {
                    UIBox=true;
                }else if(callcourier.getSendingFormat_IDRef().compareToIgnoreCase("0x9FC40030485903E811DF4954C29BB3D0")==0) {
                    UIPalette=true;
                }
                visileboxpakpalette();
            }
			pd.show();
			// Reloads the routing plan for the restored street. Its onPostExecute clears the
			// pickup date, so a restored request always needs a new date.
			new DownloadTaskAOROTE().execute("");
		}else{
            // First run with nothing saved: the phone is prefilled from another settings key,
            // "+380" by default.
            uicontacphoned.setText(myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq","+380").trim());
			UIPack = true;UIBox = false;UIPalette=false;
			uinote.setText("");
			uiflat.setText("");
			uihouse.setText("");
			contacemploye.setText("");
            uicallselectstreet.setEnabled(false);
            uistartdate.setEnabled(false);
            uitimefrom.setEnabled(false);
            uitimeto.setEnabled(false);
		}
	}

    /**
     * Resets the city, street and date labels and their values in callcourier, and disables every
     * picker after the city. The phone text, the format flags and the pickup time values held in
     * callcourier are left unchanged.
     */
    private void ClearSetting(){
        contacemploye.setText("");
        uihouse.setText("");
        uiflat.setText("");
        uistartdate.setText("");
        uitimefrom.setText("");
        uitimeto.setText("");
        uinote.setText("");
        uicallselectcity.setText(getString(R.string.uisity));
        uicallselectstreet.setText(getString(R.string.uistreet));
        callcourier.setSenderCity_IDRef(null);
        callcourier.setSenderStreet_IDRef(null);
        callcourier.setPickUpDate(null);
        uicallselectstreet.setEnabled(false);
        uistartdate.setEnabled(false);
        uitimefrom.setEnabled(false);
        uitimeto.setEnabled(false);
    }

    /**
     * Call courier
     */
	private void call(){
        // Text fields are copied into callcourier first, because checkParametrs reads only from
        // callcourier.
        callcourier.setSender(contacemploye.getText().toString());
		callcourier.setNotes(uinote.getText().toString());
		callcourier.setSenderFlat(uiflat.getText().toString());
		callcourier.setSenderHouse(uihouse.getText().toString());
		callcourier.setSenderTel(uicontacphoned.getText().toString());
		// Checked in the order pack, box, palette. When no flag is set, the format ID already in
		// callcourier stays.
		if(UIPack){
            callcourier.setSendingFormat_IDRef("0x9fc40030485903e811df4954c29bb3ce");
        }else if(UIBox){
            callcourier.setSendingFormat_IDRef("0x9fc40030485903e811df4954c29bb3cf");
        }else if(UIPalette){
            callcourier.setSendingFormat_IDRef("0x9FC40030485903E811DF4954C29BB3D0");
        }
		String check = checkParametrs();
		// An empty string from checkParametrs means every rule passed; otherwise the string is the
		// message to show.
		if(check.equals("")){
			// The request is saved before submission, so the next launch restores it even if the
			// network call fails.
			SharedPreferences.Editor e = myApplication.settings.edit();
			e.putString("CALLCOURIER", new Gson().toJson(callcourier));
			e.commit();
			new SaveParameters().execute("");
		}else{
			messages.ShowInfoMessages(this, check);
		}
	}

    private class SaveParameters extends AsyncTask<String, Void, Object> {
        /**
         * Returns either the service result (null when the answer has no row) or, on any
         * exception, the exception message as a String. onPostExecute tells them apart by type.
         */
        protected Object doInBackground(String... params) {
            try{
                return myApplication.db.callCourier(callcourier);
            }catch(Exception e){
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
        /**
         * Three outcomes. Null shows a fixed retry message. A String is an exception text and is
         * shown as is. A resultChange with error code 0 shows a success dialog that closes the
         * activity; any other code shows the server's error name.
         */
        protected void onPostExecute(Object result) {
            pd.cancel();
            // No answer row means the request was not registered.
            if(result==null){
                messages.ShowInfoMessages(UICallCourier.this, "Заявку не зареєстровано. Спробуйте ще раз.");
            }else if(result.getClass().getName().equals("java.lang.String")){
                messages.ShowInfoMessages(UICallCourier.this, (String) result);
            }else{
                resultChange rc = (resultChange) result;
                if(rc.getErrorCode()==0){
                    // The success text includes the pickup number returned by the service.
                    // Messagesfinish finishes the activity once the user confirms.
                    Messagesfinish("\u0417\u0430\u044f\u0432\u043a\u0430 \u043f\u0440\u0438\u0439\u043d\u044f\u0442\u0430 \u0442\u0430 \u0437\u0430\u0440\u0435\u0454\u0441\u0442\u0440\u043e\u0432\u0430\u043d\u0430 \u0437\u0430 \u043d\u043e\u043c\u0435\u0440\u043e\u043c "+"No: \n"+rc.getPickUpNumber()+"\n \u0414\u044f\u043a\u0443\u0454\u043c\u043e !");
                }else{
                    messages.ShowInfoMessages(UICallCourier.this, rc.getErrorName());
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only the OK button dismisses it, and that always finishes
     * the activity.
     */
    private void Messagesfinish(String mess){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Alert);
        builder.setIcon(R.drawable.i_pro_kompaniu);
        builder.setMessage(mess)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.Ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                UICallCourier.this.finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Looks up the routes for the current street ID and fetches the routing plan of the first
     * route. An empty route list or any exception yields null.
     */
    private class DownloadTaskAOROTE extends AsyncTask<String, Void, Object>{
        protected Object doInBackground(String... params) {
            try {
                ArrayList<AO_Route> aoroute = myApplication.db.getAORoute(callcourier.getSenderStreet_IDRef());
                if(aoroute.size()>0){
                    return myApplication.db.getAORoutingPlan(aoroute.get(0).getIdRef());
                }else{
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
        /**
         * With a null result, routingplan keeps its earlier value and the time labels show
         * whatever callcourier already holds. In every case the date is cleared below.
         */
        protected void onPostExecute(Object result) {
            pd.cancel();
            if(result!=null){
                routingplan = (AO_Routing_Plan)result;
                // Outside zone one the window is fixed at 10:00–16:00 and the time pickers stay
                // disabled. Zone one clears the times so the user must pick them.
                if(!routingplan.isZoneOne()){
                    callcourier.setPickUpTimeFrom("10:00");
                    callcourier.setPickUpTimeTo("16:00");
                    uitimefrom.setEnabled(false);
                    uitimeto.setEnabled(false);
                }else {
                    callcourier.setPickUpTimeFrom("");
                    callcourier.setPickUpTimeTo("");
                    uitimefrom.setEnabled(true);
                    uitimeto.setEnabled(true);
                }
            }
            uitimefrom.setText(callcourier.getPickUpTimeFrom());
            uitimeto.setText(callcourier.getPickUpTimeTo());
            // The date is reset because any date chosen earlier belonged to the previous street's
            // plan.
            uistartdate.setText("");
            callcourier.setPickUpDate("");
        }
    }

    /**
     * Request codes pair with onActivityResult: 112 city, 113 street, 114 date, 115 time.
     */
    private class CustomClickListener implements View.OnClickListener{
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()){
                case R.id.uicallcourier:
                    call();
                    break;
                case R.id.uicallselectcity:
                    intent = new Intent(UICallCourier.this, UICity.class);
                    startActivityForResult(intent, 112);
                    break;
                case R.id.uicallselectstreet:
                    intent = new Intent(UICallCourier.this, UIStreet.class);
                    // The street picker gets the chosen city's IDRef; this button is disabled
                    // until a city is set.
                    intent.putExtra("CITY", callcourier.getSenderCity_IDRef());
                    startActivityForResult(intent, 113);
                    break;
                case R.id.uistartdate:
                    intent = new Intent(UICallCourier.this, UIDate.class);
                    intent.putExtra("DATE_MODE",0);
                    // DATE_MODE 0 and the loaded routing plan go to the date picker.
                    intent.putExtra("DATE",routingplan);
                    startActivityForResult(intent, 114);
                    break;
                case R.id.uitimefrom:
                    intent = new Intent(UICallCourier.this, UITime.class);
                    intent.putExtra("DATE",callcourier.getPickUpDate());
                    // Both time buttons use request code 115, and setTime fills both ends from a
                    // single result.
                    startActivityForResult(intent, 115);
                    break;
                case R.id.uitimeto:
                    intent = new Intent(UICallCourier.this, UITime.class);
                    intent.putExtra("DATE",callcourier.getPickUpDate());
                    startActivityForResult(intent, 115);
                    break;
                case R.id.uibox:
                    // Each format button selects its own format and clears the other two, then
                    // refreshes the three backgrounds.
                    UIPack = false;UIBox = true;UIPalette=false;
                    visileboxpakpalette();
                    break;
                case R.id.uipack:
                    UIPack = true;UIBox = false;UIPalette=false;
                    visileboxpakpalette();
                    break;
                case R.id.uipalette:
                    UIPack = false;UIBox = false;UIPalette=true;
                    visileboxpakpalette();
                    break;
            }
        }
    }

    /**
     * Set information
     * @param city
     */
	private void setCity(City city){
		// A null city leaves the form unchanged.
		if(city!=null){
			// The label has two lines, name then sub-name. The same string is stored as
			// SenderCity_Name, and StatringSetting shows it on restore.
			uicallselectcity.setText(city.getName()+"\n"+city.getSubName());
            uicallselectstreet.setEnabled(true);
			callcourier.setSenderCity_IDRef(city.getIdRef());
			callcourier.setSenderCity_Name(city.getName()+"\n"+city.getSubName());
            // Choosing a new city blanks the street and the date, and disables date and time until
            // a street is picked.
            callcourier.setSenderStreet_IDRef(null);
            callcourier.setPickUpDate(null);
            uicallselectstreet.setText("");
            uistartdate.setText("");
            uicallselectstreet.setEnabled(true);
            uistartdate.setEnabled(false);
            uitimefrom.setEnabled(false);
            uitimeto.setEnabled(false);
		}
	}

    /**
     * Enables the date picker, locks the time pickers and reloads the routing plan for the new
     * street; the progress dialog is closed by DownloadTaskAOROTE.
     */
    private void setStreet(Street street){
        if(street!=null) {
            callcourier.setSenderStreet_IDRef(street.getIdRef());
            callcourier.setSenderStreet_Name(street.getName());
            uistartdate.setEnabled(true);
            uitimefrom.setEnabled(false);
            uitimeto.setEnabled(false);
            uicallselectstreet.setText(street.getName());
            pd.show();
            new DownloadTaskAOROTE().execute("");
        }
    }

    private void setDate(AO_Date date){
        uistartdate.setText(date.getDesctiption());
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        // The planned date is stored as text in the dd.MM.yyyy form, with a two-digit day and
        // month and a four-digit year.
        callcourier.setPickUpDate(df.format(date.getPlaned()));
        // A zone-one date fixes the window to "10" to "18" and locks the time pickers; any other
        // date lets the user choose.
        if(date.isZoneOne()){
            uitimefrom.setEnabled(false);
            uitimeto.setEnabled(false);
            callcourier.setPickUpTimeFrom("10");
            callcourier.setPickUpTimeTo("18");
        }else{
            uitimefrom.setEnabled(true);
            uitimeto.setEnabled(true);
        }
    }

    /**
     * One AO_Time supplies both ends of the window, and the same values are shown and stored.
     */
    private void setTime(AO_Time time){
        uitimefrom.setText(time.getPerioFrom());
        uitimeto.setText(time.getPerioTo());
        callcourier.setPickUpTimeFrom(time.getPerioFrom());
        callcourier.setPickUpTimeTo(time.getPerioTo());
    }

    private void visileboxpakpalette(){
        uipack.setBackgroundResource(UIPack?R.drawable.konvert_1:R.drawable.konvert_2);
        uibox.setBackgroundResource(UIBox?R.drawable.posulka_1:R.drawable.posulka_2);
        uipalette.setBackgroundResource(UIPalette?R.drawable.paleta_1:R.drawable.paleta_2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){
            if(requestCode==112){
                setCity((City) data.getExtras().get("OBJECT"));
            }else if(requestCode==113){
                setStreet((Street) data.getExtras().get("OBJECT"));
            }else if(requestCode==114){
                setDate((AO_Date) data.getExtras().get("OBJECT"));
            }else if(requestCode==115){
                setTime((AO_Time) data.getExtras().get("OBJECT"));
            }
        }
    }

    /**
     * Checks the rules in a fixed order and returns only the first failing message. The order is
     * phone present, phone format, mobile prefix, contact, city, street, house, flat, format,
     * date, time.
     */
    private String checkParametrs(){
        String result = "";
        if(callcourier.getSenderTel().equals("")){
            result = "\u041d\u0435 \u0437\u0430\u043f\u043e\u0432\u043d\u0435\u043d\u043e \u043d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0443";
        }else if(!checkPhone(callcourier.getSenderTel())){
            result = "\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0443 \u043d\u0435 \u0437\u0430\u043f\u043e\u0432\u043d\u0435\u043d\u043e, \u0430\u0431\u043e \u0437\u0430\u043f\u043e\u0432\u043d\u0435\u043d\u043e \u043d\u0435 \u043a\u043e\u0440\u0435\u043a\u0442\u043d\u043e";
        }else if(!checkPhoneMobile(callcourier.getSenderTel())){
            result = "\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0443 \u043f\u043e\u0432\u0438\u043d\u0435\u043d \u0431\u0443\u0442\u0438 \u043c\u043e\u0431\u0456\u043b\u044c\u043d\u0438\u0439";
        }else if(callcourier.getSender().equals("")||callcourier.getSender().length()<4){
            result = "\u041d\u0435 \u0437\u0430\u043f\u043e\u0432\u043d\u0435\u043d\u043e \u043a\u043e\u043d\u0442\u0430\u043a\u0442\u043d\u0443 \u043e\u0441\u043e\u0431\u0443";
        }else if(callcourier.getSenderCity_IDRef()==null||callcourier.getSenderCity_IDRef().equals("")){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u043c\u0456\u0441\u0442\u043e \u0432\u0456\u0434\u043f\u0440\u0430\u0432\u043a\u0438";
        }else if(callcourier.getSenderStreet_IDRef()==null||callcourier.getSenderStreet_IDRef().equals("")){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0432\u0443\u043b\u0438\u0446\u044e";
        }else if(callcourier.getSenderHouse().equals("")){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u2116 \u0431\u0443\u0434\u0438\u043d\u043a\u0430";
        }else if(!checkNumber(callcourier.getSenderHouse())){
            result = "\u041d\u043e\u043c\u0435\u0440 \u0431\u0443\u0434\u0438\u043d\u043a\u0443 \u043f\u043e\u0432\u0438\u043d\u0435\u043d \u0440\u043e\u0437\u043f\u043e\u0447\u0438\u043d\u0430\u0442\u0438\u0441\u044c \u0437 \u0446\u0438\u0444\u0440\u0438";
        }else if(!callcourier.getSenderFlat().equals("")&&!checkNumber(callcourier.getSenderFlat())){
            result = "\u041d\u043e\u043c\u0435\u0440 \u043a\u0432\u0430\u0440\u0442\u0438\u0440\u0438 \u043f\u043e\u0432\u0438\u043d\u0435\u043d \u0440\u043e\u0437\u043f\u043e\u0447\u0438\u043d\u0430\u0442\u0438\u0441\u044c \u0437 \u0446\u0438\u0444\u0440\u0438";
        }else if(!UIPack&&!UIBox&&!UIPalette){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0444\u043e\u0440\u043c\u0430\u0442 \u0432\u0430\u043d\u0442\u0430\u0436\u0443";
        }else if(callcourier.getPickUpDate()==null||callcourier.getPickUpDate().equals("")){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0434\u0430\u0442\u0443 \u0437\u0430\u0431\u043e\u0440\u0443 \u0432\u0430\u043d\u0442\u0430\u0436\u0443";
        }else if(callcourier.getPickUpTimeFrom()==null||callcourier.getPickUpTimeTo()==null||callcourier.getPickUpTimeFrom().equals("")||callcourier.getPickUpTimeTo().equals("")){
            result = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0447\u0430\u0441 \u0437\u0430\u0431\u043e\u0440\u0443 \u0432\u0430\u043d\u0442\u0430\u0436\u0443";
        }
        return result;
    }

    private boolean checkNumber(String s){
        // Requires a digit first, then any digits, letters in the Cyrillic range U+0430–U+044F and
        // U+0410–U+042F, slashes or hyphens. For example "12а" and "5/2" pass, "а12" fails.
        Pattern number = Pattern.compile("^[0-9]{1}[0-9\u0430-\u044f\u0410-\u042f/-]*$");
        Matcher match = number.matcher(s);
        return match.find();
    }

    private boolean checkPhone(String s){
        // Exactly a plus sign followed by twelve digits, so "+380" plus nine digits matches, while
        // the default "+380" alone fails.
        Pattern exp = Pattern.compile("^\\+{1}[0-9]{12}$");
        Matcher match1 = exp.matcher(s);
        return match1.find();
    }

    /**
     * The number must start with "+38" followed by one of the listed three-digit codes. For
     * example "+38050…" matches through code 050.
     */
    private boolean checkPhoneMobile(String s){
        boolean istrue = false;
        String[] mobile_codes = "098,067,096,097,039,050,063,066,068,073,091,092,093,094,095,099,073".split(",");
        for(String s1 : mobile_codes){
            if(s.startsWith("+38"+s1)){
                istrue = true;
                break;
            }
        }
        return istrue;
    }

	/**
	 * The lifecycle overrides only call the superclass.
	 */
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
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped with the Calligraphy wrapper, so that library's font
		// handling applies to the views this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

}
