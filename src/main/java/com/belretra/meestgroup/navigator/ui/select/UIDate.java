/*
 * Offers a list of dates and returns the tapped one to the calling activity. onCreate reads
 * DATE_MODE from the launching intent's extras. Mode 0 also reads a serialized AO_Routing_Plan and
 * keeps only the weekdays it marks as active; any other mode keeps Monday to Friday. Both
 * generators fill the shared dates list, bind it through AdapterDate and install a click listener
 * that returns the chosen AO_Date with RETURN_ACTION 114. The back arrow and results forwarded
 * from child activities also close the screen with a result code.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AO_Date;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.AdapterDate;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIDate extends ListActivity {

	private ListView lv;
	private AdapterDate adaptor;
	private EditText filter;
	private AO_Routing_Plan aO_Routing_Plan;
	private MyProgressDialog pd = null;

	/**
	 * Filled once by whichever generator onCreate calls; the adapter is bound to this same list
	 * object.
	 */
	private ArrayList<AO_Date> dates = new ArrayList<AO_Date>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd = new MyProgressDialog(UIDate.this);

		setContentView(R.layout.uidate);
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeAction());

		Bundle bundle =this.getIntent().getExtras();
		// Bundle.getInt yields 0 for a missing key, so an intent without DATE_MODE takes the
		// routing-plan branch.
		int mode = bundle.getInt("DATE_MODE");

		if(mode==0){
			// Must be set before generateAODate runs, because that method reads the weekday flags
			// from it.
			aO_Routing_Plan = (AO_Routing_Plan)bundle.getSerializable("DATE");
			generateAODate();
		} else {
			generateSenderDate();
		}
	}

	/**
	 * Walks forward one day at a time from now. It keeps each day whose weekday flag is set in
	 * aO_Routing_Plan and stops at 15 kept dates or after offset 49.
	 */
	private void generateAODate(){
		SimpleDateFormat df = new SimpleDateFormat("dd MMMM (EEEE) yyyy");
		Date d = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Hour on the 24-hour clock; from 15:00 on, today is no longer offered.
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		int PlusDay=0;
		// For example, at 16:30 hour is 16, PlusDay becomes 1 and the first candidate is tomorrow;
		// at 14:59 today is still the first.
		if(hour>=15){
			PlusDay=1;
		}

		for(int i=PlusDay; i<50; i++){
			// Reset to now on each pass so that add() offsets by i from today instead of adding to
			// the previous day.
			cal.setTime(d);
			cal.add(Calendar.DAY_OF_MONTH, i);
			AO_Date newDate = new AO_Date();
			// The label is day of month, full month name, full weekday name in parentheses and
			// year, in the device's default locale.
			String newDateStr = df.format(cal.getTime());
			newDate.setDesctiption(newDateStr);
			newDate.setPlaned(cal.getTime());

			switch(cal.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY:
				if(aO_Routing_Plan.isSun())	dates.add(newDate);
				break;
			case Calendar.MONDAY:
				if(aO_Routing_Plan.isMon())	dates.add(newDate);
				break;
			case Calendar.TUESDAY:
				if(aO_Routing_Plan.isTue())	dates.add(newDate);
				break;
			case Calendar.WEDNESDAY:
				if(aO_Routing_Plan.isWed())	dates.add(newDate);
				break;
			case Calendar.THURSDAY:
				if(aO_Routing_Plan.isThu())	dates.add(newDate);
				break;
			case Calendar.FRIDAY:
				if(aO_Routing_Plan.isFri())	dates.add(newDate);
				break;
			case Calendar.SATURDAY:
				if(aO_Routing_Plan.isSat())	dates.add(newDate);
				break;
			}

			// Stops once 15 dates are kept. With only one active weekday, 50 candidate days give
			// at most 8 dates, so the loop ends on its bound instead.
			if(dates.size()>14) break;
		}

		adaptor = new AdapterDate(UIDate.this, R.layout.uidatelist, dates);
		setListAdapter(adaptor);
		// Get the ListView that we could parse later on
		lv=getListView();
		// Set filter status to true
		lv.setTextFilterEnabled(true);
		// Bind the list-view
		lv.setAdapter(adaptor);
		// Register the list for a context menu
		registerForContextMenu(lv);
		lv.setFocusable(true);
		lv.setSelected(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position<0){

				}else{
					AO_Date item = (AO_Date)getListView().getItemAtPosition(position);
					Intent ret = new Intent();
					ret.putExtra("RETURN_ACTION", 114); //114=DATE
					// putExtra takes the AO_Date as an extra, which the compiler only allows for a
					// Serializable or Parcelable type.
					ret.putExtra("OBJECT", item);
					setResult(RESULT_OK, ret);
					pd.dismiss();
					finish();
				}
			}				 
		});	
	}

	/**
	 * Same walk, 15:00 cutoff and 15-date cap as generateAODate, but without a routing plan.
	 * Starting on a Monday, the 15 kept dates run to the Friday of the third week.
	 */
	private void generateSenderDate(){
		SimpleDateFormat df = new SimpleDateFormat("dd MMMM (EEEE) yyyy");
		Date d = new Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		int PlusDay=0;
		if(hour>=15){
			PlusDay=1;
		}

		for(int i=PlusDay; i<50; i++){
			cal.setTime(d);
			cal.add(Calendar.DAY_OF_MONTH, i);
			AO_Date newDate = new AO_Date();
			String newDateStr = df.format(cal.getTime());
			newDate.setDesctiption(newDateStr);
			newDate.setPlaned(cal.getTime());

			// The cases are Monday to Friday. Weekend days match no case and are skipped.
			switch(cal.get(Calendar.DAY_OF_WEEK)){
			case Calendar.MONDAY:
				dates.add(newDate);
				break;
			case Calendar.TUESDAY:
				dates.add(newDate);
				break;
			case Calendar.WEDNESDAY:
				dates.add(newDate);
				break;
			case Calendar.THURSDAY:
				dates.add(newDate);
				break;
			case Calendar.FRIDAY:
				dates.add(newDate);
				break;
			}

			if(dates.size()>14) break;
		}

		adaptor = new AdapterDate(UIDate.this, R.layout.uidatelist, dates);
		setListAdapter(adaptor);
		// Get the ListView that we could parse later on
		lv=getListView();
		// Set filter status to true
		lv.setTextFilterEnabled(true);
		// Bind the list-view
		lv.setAdapter(adaptor);
		// Register the list for a context menu
		registerForContextMenu(lv);
		lv.setFocusable(true);
		lv.setSelected(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position<0){

				}else{
					AO_Date item = (AO_Date)getListView().getItemAtPosition(position);
					Intent ret = new Intent();
					ret.putExtra("RETURN_ACTION", 114); //114=DATE
					ret.putExtra("OBJECT", item);
					setResult(RESULT_OK, ret);
					pd.dismiss();
					finish();
				}
			}				 
		});	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child's RETURN_ACTION, or -1 if it has none, is passed up with RESULT_OK and this
		// screen closes; other result codes leave it open.
		if(resultCode==RESULT_OK){

			int action = data.getIntExtra("RETURN_ACTION", -1);
			Intent ret = new Intent();
			ret.putExtra("RETURN_ACTION", action);
			setResult(RESULT_OK, ret);
			pd.dismiss();
			finish();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy wraps the base context so that views inflated here go through its font
		// handling.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private class HomeAction implements ActionBar.Action {

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}
		@Override
		public void performAction(View view) {
			Intent ret = new Intent();
			ret.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_CANCELED, ret);
			pd.dismiss();
			finish();
		}
	}
}
