/*
 * Lets the user pick a new delivery day and time window for a shipment passed in the intent extra
 * "SHIPMENST", then hands the edited copy to UINavigatorCalculate in mode 4. onCreate wires the
 * two radio groups to write straight into the working copy. It then shows a progress dialog and
 * starts LoadinData, which reads the route's routing plan off the UI thread and labels up to five
 * date buttons with days that plan serves. Date choices depend on listDateAODate, which only the
 * loader fills, so a date button tapped before loading finishes passes null as the planned date. A
 * RESULT_OK reply from the calculate screen is passed back to this screen's caller.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorChangeDeliveryDateTime extends Activity {
	//Объекты активити
	public static final String LOG_TAG = Analitic.class.getSimpleName();

	/**
	 * Working copy that the radio groups edit and that is sent on save; the loader also reads its
	 * route and KPI date from it.
	 */
	private Shipments shipments = null;
	private Shipments original;

	private RadioGroup selectDate;
	private RadioGroup selectTime;

	/**
	 * Maps slot index 0–4 to that slot's date button; filled in onCreate and read by the loader to
	 * set each button's text.
	 */
	private HashMap<Integer, RadioButton> listDateAO = new HashMap<Integer, RadioButton>();
	/**
	 * Maps slot index to the date shown on that slot's button; holds only the slots the loader
	 * filled, so lookups for any other slot return null.
	 */
	private HashMap<Integer, Date> listDateAODate = new HashMap<Integer, Date>();
	//Кнопки
	private Button goProcess;

	/**
	 * Shown just before the loader starts and cancelled first thing in onPostExecute, whatever the
	 * load returned.
	 */
	private MyProgressDialog pd ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uinavigatorcnagedatetime);
		Analitic.push("cabinetchangedatetimedelivery");

		pd = new MyProgressDialog(this);
		// Начальная инициализация
		original = (Shipments) this.getIntent().getExtras()
				.getSerializable("SHIPMENST");
		try {
			// Choices are written into shipments, the clone() result, while original keeps the object
			// read from the intent.
			shipments = (Shipments) original.clone();
		} catch (CloneNotSupportedException e) {
		}

		//Инициализируем ActionBar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title)+" "+shipments.getNumberShipmentsSender());
		actionBar.setHomeAction(new HomeAction());

		selectDate = (RadioGroup)findViewById(R.id.SelectedDate);
		selectDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {


				// Each date button reads its slot's date from listDateAODate; if the loader found
				// fewer than five days, the higher slots pass null as the planned date.
				switch(group.getCheckedRadioButtonId()){
					case R.id.Date_0:
						shipments.setPlanedDateDelivery(listDateAODate.get(0));
						break;
					case R.id.Date_1:
						shipments.setPlanedDateDelivery(listDateAODate.get(1));

						break;
					case R.id.Date_2:
						shipments.setPlanedDateDelivery(listDateAODate.get(2));

						break;
					case R.id.Date_3:
						shipments.setPlanedDateDelivery(listDateAODate.get(3));

						break;
					case R.id.Date_4:
						shipments.setPlanedDateDelivery(listDateAODate.get(4));

						break;
				}

			}
		});

		selectTime = (RadioGroup)findViewById(R.id.SelectedTime);
		selectTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {


				// Three fixed windows: Time0 covers the whole 10:00–18:00 day, while Time1 and
				// Time2 split it at 14:00.
				switch(group.getCheckedRadioButtonId()){
					case R.id.Time0:
						shipments.setTimeFrom("10:00");
						shipments.setTimeTo("18:00");
						break;
					case R.id.Time1:
						shipments.setTimeFrom("10:00");
						shipments.setTimeTo("14:00");
						break;
					case R.id.Time2:
						shipments.setTimeFrom("14:00");
						shipments.setTimeTo("18:00");

						break;
				}

			}
		});

		RadioButton Date_0 = (RadioButton) findViewById(R.id.Date_0);
		RadioButton Date_1 = (RadioButton) findViewById(R.id.Date_1);
		RadioButton Date_2 = (RadioButton) findViewById(R.id.Date_2);
		RadioButton Date_3 = (RadioButton) findViewById(R.id.Date_3);
		RadioButton Date_4 = (RadioButton) findViewById(R.id.Date_4);

		Date_0.setSelected(true);
		// Keys 0–4 match the slot order that the loader and the date listener use for their
		// listDateAODate lookups.
		listDateAO.put(0,Date_0);
		listDateAO.put(1,Date_1);
		listDateAO.put(2,Date_2);
		listDateAO.put(3,Date_3);
		listDateAO.put(4,Date_4);

		//Инициализируем кнопки
		goProcess = (Button)findViewById(R.id.save);
		goProcess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isValid = validateDateTime();
				if (isValid) {
					//Переводим в режим обработки
					Intent intent = new Intent(UINavigatorChangeDeliveryDateTime.this,UINavigatorCalculate.class);
					intent.putExtra("SHIPMENST",shipments);
					// Mode 4 is the mode UINavigatorCalculate receives from this screen; request
					// code 5 is not checked in onActivityResult.
					intent.putExtra("MODE",4);

					startActivityForResult(intent,5);
				}else{
					messages.ShowInfoMessages(UINavigatorChangeDeliveryDateTime.this,getString(R.string.changedatetimeerror));
				}
			}
		});
		// The dialog stays up until onPostExecute cancels it; doInBackground never reads the ""
		// argument.
		pd.show();
		new LoadinData().execute("");

	}
	/**
	 * Only the planned date and the start time are checked, and values the working copy already
	 * held count, so a save can pass with no radio button tapped; timeTo is never tested.
	 */
	private boolean validateDateTime() {

		return shipments.getPlanedDateDelivery() != null && shipments.getTimeFrom() != null;
	}

	/**
	 * Only RESULT_OK is forwarded: the calculate screen's RETURN_ACTION, or -1 if absent, goes
	 * back to this screen's caller and the screen closes. Any other result leaves the screen open
	 * for another try.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			int ACTION = data.getIntExtra("RETURN_ACTION", -1);
			Intent intent = new Intent();
			intent.putExtra("RETURN_ACTION", ACTION);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The result is either the AO_Routing_Plan from the database or, on failure, the exception
	 * message as a String; onPostExecute tells the two apart by class name.
	 */
	private class LoadinData extends AsyncTask<String, Void, Object> {

		protected Object doInBackground(String... params) {
			try{
				return myApplication.db.getAORoutingPlan(shipments.getRouteAO());

			}catch (Exception e) {
				Log.e(LOG_TAG, String.valueOf(e.getMessage()));
				// A null message yields null, which onPostExecute treats like a missing plan and
				// leaves the buttons untouched.
				return e.getMessage();
			}
		}
		protected void onPostExecute(Object routingPlan) {
			// The pattern gives the day, the full month name and the weekday in parentheses,
			// formatted in the device's default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM (EEEE)");
			pd.cancel();
			if (routingPlan!=null){

				if (!routingPlan.getClass().getName().equals("java.lang.String")){
					int cnt = 0;
					Date date = null;

					// The search starts tomorrow (now plus 86,400,000 ms) when there is no KPI
					// date or it lies before the current moment; otherwise it starts on the KPI
					// date itself.
					if (shipments.getDateKPI_PDD()==null){
						date = new Date (new Date ().getTime()+1000*60*60*24);
					}else if(shipments.getDateKPI_PDD().compareTo(new Date())<0){
						date = new Date (new Date ().getTime()+1000*60*60*24);
					}else{
						date = shipments.getDateKPI_PDD();
					}
					// Подбираем до пяти дней доставки в ближайшие 15 дней
					for (int i = 0; i < 15; i++) {
						// Example: starting on a Thursday with a plan that serves only Monday and
						// Thursday, passes 0, 4, 7, 11 and 14 are taken, filling all five slots on
						// the last pass. A plan serving no weekday leaves every button with its
						// layout text.
						if(cnt==5)
							break;
						if (existAO((AO_Routing_Plan) routingPlan,date)){

							RadioButton dateButton = listDateAO.get(cnt);
							listDateAODate.put(cnt,date);
							dateButton.setText(sdf.format(date));
							cnt=cnt+1;
						}
						// Steps one day at a time; the 24-hour product is 86,400,000, which fits
						// in int range and is added to a long time value.
						date= new Date (date.getTime()+1000*60*60*24);
					}

				}
			}
		}
	}

	// Проверяет, есть ли доставка в день недели указанной даты
	private boolean existAO(AO_Routing_Plan ao_routing_plan,Date date){
		boolean isExist = false;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Reads the plan's flag for the date's weekday in the default calendar; all seven days
		// have a case, so the result is false only when that day's flag is false.
		switch (cal.get(Calendar.DAY_OF_WEEK)){
			case Calendar.SUNDAY: isExist = ao_routing_plan.isSun();
					break;
			case Calendar.MONDAY: isExist = ao_routing_plan.isMon();
				break;
			case Calendar.TUESDAY: isExist = ao_routing_plan.isTue();
				break;
			case Calendar.WEDNESDAY: isExist = ao_routing_plan.isWed();
				break;
			case Calendar.THURSDAY: isExist = ao_routing_plan.isThu();
				break;
			case Calendar.FRIDAY: isExist = ao_routing_plan.isFri();
				break;
			case Calendar.SATURDAY: isExist = ao_routing_plan.isSat();
				break;
		}
		return isExist;
	}
	/**
	 * Action-bar back button that sends RESULT_OK with RETURN_ACTION 100 rather than a plain
	 * cancel.
	 */
	private class HomeAction implements ActionBar.Action {

		@Override
		public void performAction(View view) {
			Intent intent = new Intent();
			intent.putExtra("RETURN_ACTION", 100);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}

	/**
	 * Wraps the base context with Calligraphy so this screen's views get its font handling.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

}
