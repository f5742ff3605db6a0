/*
 * Collects a courier's registration details in a form, checks them, and saves them through
 * `myApplication.db` on a background task. `onCreate` reads the phone number and the `post_change`
 * flag from the launching intent and puts the phone into its field. It wires the save and city
 * buttons, and when the phone is non-empty it starts `LoadingDetailConfig` to prefill the form
 * from stored settings. The shared `city` field is filled either by the `UICity` picker (request
 * code 112, received in `onActivityResult`) or by that loader. `Save` runs only after
 * `validateDataFields` returns an empty string, and it closes the screen on success or shows the
 * error text.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.NavigatorDetailSetting;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorRegisterNewCourier extends myActivity{
	
	private SharedPreferences settings;

	private EditText phonenumber;
	private EditText fiestname;
	private EditText lastname;
	private EditText fasername;
	private EditText email;
	private CheckBox aceptedpersonaldata;
	private EditText passportseries;
	private EditText passportnumber;
	private EditText date_of_bidth;
	private EditText ipn;
	private Button buttoncity;
	private Button registercompleated;
	/**
	 * Set by the picker result or built by the loader; validation needs it non-null with a
	 * non-empty id ref before `Save` reads its name and id.
	 */
	private City city;
	
	private MyProgressDialog pd;
	private TextView infomessagetop;
	
	/**
	 * The phone passed in; it fills the phone field, and an empty value means no stored settings
	 * are loaded.
	 */
	private String myphone;
	private boolean postchange;
	
	private int globalparamssmserror=1;
	
	
	
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uinavigatorregisternewcourier);
		
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		 actionBar.setTitle(getString(com.trst.R.string.app_name));
		
		Intent intent = getIntent();
	 
		
		Bundle extras = intent.getExtras();			
		// The launching intent must carry extras, since `getExtras` is dereferenced here with no
		// check.
		myphone=extras.getString("vfefeggdrgk32in4\u043577doiwq");
		extras.getString("text");
		// `getBoolean` gives false when the extra is absent.
		postchange=extras.getBoolean("post_change"); 
		
		
		
		
		
		
		phonenumber=(EditText)findViewById(R.id.phonenumber);
		fiestname=(EditText)findViewById(R.id.firstname);
		lastname=(EditText)findViewById(R.id.lasntname);
		fasername=(EditText)findViewById(R.id.fasername);
		email=(EditText)findViewById(com.andreabaccega.formedittext.R.id.email);
		aceptedpersonaldata=(CheckBox) findViewById(R.id.aceptedpersonaldata);
		passportseries=(EditText)findViewById(R.id.passportseries);
		passportnumber=(EditText)findViewById(R.id.passportnumber);
		date_of_bidth=(EditText)findViewById(R.id.date_of_bidth);
		ipn=(EditText)findViewById(R.id.ipn);
		buttoncity=(Button) findViewById(R.id.city);
		registercompleated=(Button) findViewById(R.id.registercompleated);
		pd = new MyProgressDialog(UINavigatorRegisterNewCourier.this);
		
		
		phonenumber.setText(myphone);
		
		
		 registercompleated.setOnClickListener(new View.OnClickListener() {
    		    @Override
    		    public void onClick(View v) {
    		    	
    		    	// An empty string means every check passed; any other value is the message to
    		    	// show instead of saving.
    		    	String mess=validateDataFields();
    		    	
    		    	if(mess.equals(""))
    		    	{
    		    		// The dialog shown here is cancelled in `Save.onPostExecute`, whatever the
    		    		// outcome.
    		    		pd.Show();
    		    		new Save().execute("");
    		    		
    		    	}
    		    	else
    		    	{
    		    		messages.ShowInfoMessages(UINavigatorRegisterNewCourier.this, mess);
    		    		
    		    	}
    		    	
    		    }
    		});
		
		
		
		
		buttoncity.setOnClickListener(new View.OnClickListener() {
  		    @Override
  		    public void onClick(View v) {
   		    		Intent i = new Intent(UINavigatorRegisterNewCourier.this, UICity.class);
   		    		// Request code 112 is the one `onActivityResult` matches to take the chosen
   		    		// city.
   		    		i.putExtra("CITY", "0x00");
   		    		startActivityForResult(i, 112); 
   		    }
  		});
		
		
		
		
		// With an empty phone the form starts blank and nothing is fetched.
		if(!myphone.equals(""))
		{
			new LoadingDetailConfig().execute("");
		}
	 
		
		
	}
	
	
	
	
	/**
	 * Runs the checks in a fixed order and keeps the first failing message, so a missing city
	 * hides every later problem; the date parse below can still replace that message.
	 */
	private String  validateDataFields()
    {
    	
		String mess="";
		
			if(city==null||city.getIdRef()==null||city.getIdRef().equals(""))
			{
				mess="Місто не обрано.";
			}
			else if(fiestname.getText().toString().equals(""))
			{
				mess="Прізвище на заповнено.";
			}
			else if(lastname.getText().toString().equals(""))
			{
				mess="Імя на заповнено.";
			}
			else if(fasername.getText().toString().equals(""))
			{
				mess="По батькові на заповнено.";
			}
			else if(ipn.getText().toString().equals(""))
			{
				mess="Податковий код не заповнено.";
			}
			else if(date_of_bidth.getText().toString().equals("")||date_of_bidth.getText().equals("00.00.0000"))
			{
				mess="Дата народження не запонена.";
			}
			else if(!aceptedpersonaldata.isChecked())
			{
		    	mess="Надайте згоду на обробку Ваших персональних даних !";
			}
			
			// a parse error or a birth year outside 1958..2001 overrides the message above
			try{
				// Parse errors override any earlier message, so an empty date ends with the
				// parse-error text rather than the not-filled one. `SimpleDateFormat` is lenient
				// by default, so "32.01.1990" rolls over to 01.02.1990 and is accepted.
				Date date = new SimpleDateFormat("dd.MM.yyyy").parse(date_of_bidth.getText().toString());
				Calendar cal = new GregorianCalendar();
		        cal.setTime(date);
		        int year=cal.get(Calendar.YEAR);
		        // Both bounds are inclusive: "01.01.2001" passes, while "31.12.1957" returns the
		        // year message.
		        if(year>=1958 && year<=2001)
		        {
		        	
		        }
		        else
		        {
		        	return "Рік народження вказан з помилками.";
		        }
			}
			catch(Exception ex)
			{
				return "Дата народження вказана з помилками.";
			}
			
		return mess;
    }
	
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             // A cancelled picker leaves the previous city and button text untouched.
             if(resultCode==RESULT_OK){
            	      if(requestCode==112)
      			      {
      	             Bundle extras = data.getExtras();
      	             // The `OBJECT` extra must hold a `City`; the cast fails otherwise.
      	             city=(City)extras.get("OBJECT");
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
	    protected void attachBaseContext(Context context) 
		 {
			// Wrapping the base context lets the Calligraphy library apply its fonts to this
			// activity's views.
			super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
		 }
	
	 
/**
 * Saves the form through the db layer. It returns null on success, or the exception message (the
 * exception itself when it has none) for onPostExecute to show.
 */
private class Save extends AsyncTask<String, Void, Object> {
	        
    	
                @Override
                protected Object doInBackground(String... params) {
                	try
                	{
						// Reformats the entered date for the db layer, e.g. "05.07.1985" becomes
						// "1985-07-05". This repeats the parse that validation already passed.
						Date date = new SimpleDateFormat("dd.MM.yyyy").parse(date_of_bidth.getText().toString());
						String newDateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
						
						
					 	// `city` is non-null here only because validation required it before this
					 	// task started.
					 	myApplication.db.RegisteredNewClientCourier(phonenumber.getText().toString(),
					 			fiestname.getText().toString(),
					 			lastname.getText().toString(),fasername.getText().toString(),
					 			email.getText().toString(),newDateStr,
								passportseries.getText().toString(),passportnumber.getText().toString(),ipn.getText().toString(),
								city.getName(),city.getIdRef());
                		
                	}
                	catch(Exception ex)
                	{
                		Log.e("Save fail:", String.valueOf(ex.getMessage()));
                		return ex.getMessage() != null ? ex.getMessage() : ex.toString();
                	}
					return null;
                	
                }
                
                @Override
                protected void onPostExecute(Object result) {
	    			
                	// Closes the dialog opened by the save click on both the success and the
                	// failure path.
                	pd.cancel();
                	if(result!=null)
                	{
                		messages.ShowInfoMessages(UINavigatorRegisterNewCourier.this, (String)result);
                	}
                	else
                	{
	    			  // Success closes the form without setting a result for the caller.
	    			  finish();
                	}
                }

          
      }

/**
 * Fetches the stored settings for `myphone`. Any exception gives null, which leaves the form as
 * the user sees it.
 */
private class LoadingDetailConfig extends AsyncTask<String, Void, Object> {
	        
        @Override
        protected Object doInBackground(String... params) {
        	
        	try
        	{
        			return myApplication.db.getNavigatorDetailSetting(myphone);
        	}
        	catch(Exception ex)
        	{
        		Log.e("Register fail:", String.valueOf(ex.getMessage()));
        		return null;
        	}
        }
        
        @Override
        protected void onPostExecute(Object result) {
        	if(result!=null)
        	{
        		NavigatorDetailSetting setting=(NavigatorDetailSetting)result;
        		
        		
        		
	       		fiestname.setText(setting.getFirstname());
	       		lastname.setText(setting.getLastname());
	       		fasername.setText(setting.getSurname());
	       		email.setText(setting.getEmail());
	       		passportnumber.setText(setting.getPassport_number());
	       		passportseries.setText(setting.getPassport_seria());
	       		ipn.setText(setting.getIpn());
	       		// Without a stored date the field keeps whatever it already holds.
	       		if(setting.getDate_of_birth()!=null)
	       		{
	       			date_of_bidth.setText(setting.getDate_of_birth().toString());
	       		}
	       		// A city the user already picked is reused, and its id and name are overwritten
	       		// with the stored ones.
	       		if(city==null)
        		{
	       			city=new City();
        		}
	       		city.setIdRef(setting.getCityIdRef());
    			city.setName(setting.getCityname());
    		
    			buttoncity.setText(setting.getCityname());
        		
        	}
        }
        
        
  }

	
	
}
