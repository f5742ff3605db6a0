/*
 * Builds a list of three-hour time windows for a date passed in by the calling screen and returns
 * the one the user taps. The windows are computed in onCreate through generateAODate, with no
 * database or background work. Each starts on a full hour, the last at 15:00 and ending at 18:00.
 * Which starts are offered depends on whether the date is today, tomorrow or later.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.AO_Time;
import com.belretra.meestgroup.navigator.db.AdapterTime;
import com.markupartist.android.widget.ActionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UITime extends ListActivity {

	/**
	 * Expected as "dd.MM.yyyy", the same pattern generateAODate compares and parses it with.
	 */
	private String startDate;
	private ArrayList<AO_Time> times = new ArrayList<AO_Time>();
    private AdapterTime adaptor;
    private EditText filter; 
    private ListView lv;
    
    private AO_Routing_Plan aO_Routing_Plan;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    setContentView(R.layout.uitime);
	    ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
	    ab.setHomeAction(new HomeAction());
	    
	    Bundle extras = getIntent().getExtras();
	    // Precondition: the starting intent carries the date under "DATE"; generateAODate compares
	    // it without a null check.
	    startDate = extras.getString("DATE");
	    
	    generateAODate();
	}
	
	private void generateAODate(){
		AO_Time newtime; 
		
		SimpleDateFormat specialdateFormat = new SimpleDateFormat("dd.MM.yyyy");
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		
		// Hour of the current time in 24-hour form, 0 to 23; only today's branch uses it.
		int currentHour = Integer.valueOf(hourFormat.format(date));
		
		// The else branch runs for today. Windows start at the next full hour, e.g. at 13:40 they
		// are 14:00-17:00 and 15:00-18:00; from 15:00 on none is left.
		if (startDate.compareToIgnoreCase(specialdateFormat.format(date)) != 0){
			long diffDays = 0;
			try {
				Date pickdate =  specialdateFormat.parse(startDate);
				// The gap in calendar days, from midnight of today to midnight of the picked date:
				// tomorrow is 1, the day after 2. Rounded, as a day across a clock change has 23 or
				// 25 hours. A parse failure leaves 0.
				long diff = Math.abs(pickdate.getTime() - specialdateFormat.parse(specialdateFormat.format(date)).getTime());
				diffDays = Math.round(diff / (24 * 60 * 60 * 1000d));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// slots start at 11:00, or at 08:00 when the date is more than a day away
			for (int i = 8; i <= 15; i++){
				// Tomorrow (diffDays 1) gives the five windows 11:00-14:00 through 15:00-18:00;
				// two or more days ahead gives eight, starting with 08:00-11:00.
				if (diffDays <= 1 && i < 11) continue;
				newtime = new AO_Time("", "", null);
				newtime.setPerioFrom(String.format("%02d:00", i));
				newtime.setPerioTo(String.format("%02d:00", i+3));
				newtime.setDesctiption(String.format("%02d:00 - %02d:00", i, i+3));
				times.add(newtime);
			}
			
		}else{
			// At 09:xx the loop runs for starts 10 to 15, giving six windows from 10:00-13:00 to
			// 15:00-18:00.
			for (int i = currentHour+1; i <= 15; i++){
				newtime = new AO_Time("", "", null);
				newtime.setPerioFrom(String.format("%02d:00", i));
				newtime.setPerioTo(String.format("%02d:00", i+3));
				newtime.setDesctiption(String.format("%02d:00 - %02d:00", i, i+3));
				
				times.add(newtime);
			}
		}
		
		// The adapter shows the windows in the order built, earliest first.
		adaptor = new AdapterTime(UITime.this,  R.layout.uitimelist, times);
		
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
	    			AO_Time item = (AO_Time) getListView().getItemAtPosition(position);
	    			Intent intent = new Intent();
	    			// 115 tells the caller that the result carries the chosen AO_Time under
	    			// "OBJECT".
	    			intent.putExtra("RETURN_ACTION", 115);
	    			intent.putExtra("OBJECT", item);
	    			setResult(RESULT_OK, intent);
             			
	    			finish();
	    		}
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
		  finish();
     	}
	}

	private class HomeAction implements ActionBar.Action {

		@Override
		public void performAction(View view) {
	   	  Intent intent = new Intent();
       	  // 100 marks a back press, returned with RESULT_CANCELED and no time window.
       	  intent.putExtra("RETURN_ACTION", 100);
       	  setResult(RESULT_CANCELED, intent);
       	 
       	  finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}
	
	  @Override
	  protected void attachBaseContext(Context newBase) {
	      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	  }

}
