/*
 * Lets the user search the streets of a city passed in by the calling screen and returns the
 * chosen street. Typing into the filter field, or the show-all action, starts a DownloadTask that
 * queries the database off the main thread with the city and a search string. Its onPostExecute
 * closes the progress dialog and replaces the list adapter with the results. Tapping a row saves
 * the street as JSON in the app settings and returns it to the caller with RESULT_OK.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterStreet;
import com.belretra.meestgroup.navigator.db.Street;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIStreet extends ListActivity {

	/**
	 * Replaced on each completed search; row clicks read their item through the list view, not
	 * through this field.
	 */
	private ArrayList<Street> streets = new ArrayList<Street>();
	private String city;
    private AdapterStreet adaptor;
    private EditText filter; 
    private ListView lv;
    private MyProgressDialog pd = null;
    private Street savesettingobj = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
        // Precondition: the starting intent carries the city under "CITY"; every search is limited
        // to it.
        city = extras.getString("CITY");
		pd = new MyProgressDialog(this);
	    
	    setContentView(R.layout.uistreet);
	    ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
	    ab.setHomeAction(new HomeAction());
	    ab.addAction(new ShowAll());
	    
	    filter = (EditText) findViewById(R.id.filter);
	    filter.addTextChangedListener(new TextWatcher() {
      	  @Override
      	  public void afterTextChanged(Editable s) {
      		  // search once at least two characters are typed
      		  if (s.length() > 1){
      			  // Each qualifying change starts its own task, so typing "Ma" then "Mai" runs two
      			  // searches, and each one that finishes replaces the adapter in turn.
      			  pd.show();
      			  new DownloadTask().execute(city, s.toString());
      		  }
      	  }

      	  @Override
      	  public void beforeTextChanged(CharSequence s, int start, int count,
      			int after) {
      		// Abstract Method of TextWatcher Interface.
      	  }

      	  @Override
      	  public void onTextChanged(CharSequence s, int start, int before,
      			int count) {
      		// Abstract Method of TextWatcher Interface.
      	  }
        });
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent i){
		// Passes a successful child's RETURN_ACTION, or -1 if it set none, back to the caller with
		// RESULT_OK and closes; other result codes leave the screen open.
		if (resultCode == RESULT_OK){
       	  int r = i.getIntExtra("RETURN_ACTION", -1);
       	  Intent intent = new Intent();
       	  intent.putExtra("RETURN_ACTION", r);
       	  setResult(RESULT_OK, intent);
       	  pd.dismiss();
		  finish();
     	}
	}
	
	private class HomeAction implements ActionBar.Action {

		@Override
		public void performAction(View view) {
	   	  Intent intent = new Intent();
       	  intent.putExtra("RETURN_ACTION", 100);
       	  setResult(RESULT_CANCELED, intent);
       	  pd.dismiss();
       	  finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}

	private class ShowAll implements ActionBar.Action {

		@Override
		public void performAction(View view) {
			pd.show();
			// Sends the fixed string "%%" in place of typed text, so this search does not wait for
			// two characters in the filter field.
			new DownloadTask().execute(city, "%%");
		}

		@Override
		public int getDrawable() {
			return R.drawable.slectcity;
		}

	}
	
    private class DownloadTask extends AsyncTask<String, Void, Object> {
    	
    	@Override
    	protected Object doInBackground(String... params) {
    		streets = new ArrayList<Street>();
    		try {
    			// params[0] is the city and params[1] the search text; any exception yields null,
    			// which onPostExecute treats as nothing to show.
    			return myApplication.db.getStreet(params[0], params[1]);
    			
    		} catch (Exception e) { 
    			return null;
    		}
    	}

    	@Override  
    	protected void onPostExecute(Object result) {
    		pd.cancel();
    		if (result != null){
    			// The unchecked cast relies on getStreet returning an ArrayList of Street.
    			streets = (ArrayList<Street>) result;
    			adaptor = new AdapterStreet(UIStreet.this,  R.layout.uistreetlist, streets);
                  
    			setListAdapter(adaptor);
    			lv = getListView();
    			lv.setTextFilterEnabled(true);
    			lv.setAdapter(adaptor);
                  
    			registerForContextMenu(lv);
    			lv.setFocusable(true);
    			lv.setSelected(true);
                  
    			lv.setOnItemClickListener(new OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view,
                		int position, long id) {
    					if (position >= 0) {
    						Street item = (Street) getListView().getItemAtPosition(position);
    						
    						// The street is serialized with Gson and stored under "STREET"; commit
    						// writes synchronously, so the setting is saved before the activity
    						// finishes.
    						SharedPreferences.Editor e = myApplication.settings.edit(); 
    						
    						Gson gson = new Gson();
    						e.putString("STREET", gson.toJson(item));

    						e.commit();
    						
    						Intent intent = new Intent();
    						// 113 tells the caller that the result carries the chosen Street under
    						// "OBJECT".
    						intent.putExtra("RETURN_ACTION", 113);
    						intent.putExtra("OBJECT", item);
    						setResult(RESULT_OK, intent);
                		
    		    			pd.dismiss();
    		    			finish();
    					}
    				}
    			});
    		}
    	}  
    }
    
	  @Override
	  protected void attachBaseContext(Context newBase) {
	      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	  }

}
