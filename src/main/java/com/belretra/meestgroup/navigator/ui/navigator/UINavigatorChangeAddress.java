/*
 * Lets the user pick a new city, street, house and flat for a shipment, editing only a clone of
 * the Shipments object passed in the intent. onCreate makes the clone, wires the views and starts
 * LoadinData, which fills missing city and street names from myApplication.db in the background
 * and then copies the clone's values into the views. City and street come back from UICity and
 * UIStreet through onActivityResult. House and flat are copied into the clone after each text
 * change. Save checks the three texts, then either returns the clone to the caller or forwards it
 * to UINavigatorCalculate.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.Street;
import com.belretra.meestgroup.navigator.db.myApiObject;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.ui.select.UIStreet;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorChangeAddress extends Activity {
	private static final String TAG = UINavigatorChangeAddress.class
			.getSimpleName();
	private Button changecity;
	private Button changestreet;
	private Button goProcess;
	private EditText house;
	private EditText flat;
	private EditText tectchangecity;
	private EditText infochangestreet;
	private Shipments shipments;
	/**
	 * The object received in the intent; only its clone in shipments is edited, so the caller's
	 * copy keeps its old address.
	 */
	private Shipments original;
	private MyProgressDialog pd = null;
	/**
	 * Chooses which pair of prompt texts is shown in tectchangecity and infochangestreet.
	 */
	private boolean senderrecive;
	/**
	 * When true, the action bar title is left alone and the top info text shows the address string
	 * instead.
	 */
	private boolean CreateShipments = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uinavigatorcnageaddress);
		Analitic.push("cabinetchangeaddressdelivery");
		CustomClickListener click = new CustomClickListener();
		pd = new MyProgressDialog(this);
		Bundle b = getIntent().getExtras();

		// The key is read exactly as spelled here, and the same key is used when forwarding to
		// UINavigatorCalculate.
		original = (Shipments) b.getSerializable("SHIPMENST");
		senderrecive = b.getBoolean("FIO_SENDERRECIVE", false);

		CreateShipments = b.getBoolean("CREATE_SHIPMENTS", false);

		try {
			// Clone so the edits below do not change original. The service type is then set to the
			// fixed value used for address delivery.
			shipments = (Shipments) original.clone();
			shipments
					.setServiceTypeRecipientIdRef("0x9db732ded93988b04ca605da692fada6");
		} catch (CloneNotSupportedException ex) {
		}
		TextView infoaddress = (TextView) findViewById(R.id.infomessagetop);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (!CreateShipments) {
			if (shipments.getNumberShipmentsSender() != null)
				actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title)
						+ " " + shipments.getNumberShipmentsSender());
		} else
			infoaddress.setText(getString(R.string.address));

		actionBar.setHomeAction(new HomeAction());
		changecity = (Button) findViewById(R.id.changecity);
		changestreet = (Button) findViewById(R.id.changestreet);
		house = (EditText) findViewById(R.id.changehouse);
		flat = (EditText) findViewById(R.id.changeflat);
		tectchangecity = (EditText) findViewById(R.id.tectchangecity);
		infochangestreet = (EditText) findViewById(R.id.infochangestreet);
		if (senderrecive) {
			tectchangecity
					.setText("Оберіть місто відправлення");
			infochangestreet
					.setText("Оберіть вулицю відправлення");
		} else {
			tectchangecity
					.setText("Оберіть місто доручення");
			infochangestreet
					.setText("Оберіть вулицю доручення");
		}
		goProcess = (Button) findViewById(R.id.save);
		changecity.setOnClickListener(click);
		changestreet.setOnClickListener(click);
		goProcess.setOnClickListener(click);
		// The watchers keep the clone in step with what is typed, so save sends the current house
		// and flat without reading the fields again.
		house.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				shipments.setHouse(s.toString());

			}
		});
		flat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				shipments.setFlat(s.toString());

			}
		});
		// The dialog stays up until LoadinData.onPostExecute cancels it, on success or on failure.
		pd.show();
		new LoadinData().execute("");
	}

	/**
	 * Returns true only when all three strings are non-empty, so ("Lviv", "", "5") gives false;
	 * the callers pass button and field texts, not the clone's fields.
	 */
	protected boolean validateCityStreetHouse(String city, String street,
			String house) {
		boolean status = false;
		if (!city.equals("") && !street.equals("") && !house.equals(""))
			status = true;
		return status;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			// The codes match the ones used in onClick: 112 for the city picker, 113 for the
			// street picker.
			if (requestCode == 112) {
				City cur = (City) data.getExtras().get("OBJECT");
				setCity(cur);
			} else if (requestCode == 113) {
				Street cur = (Street) data.getExtras().get("OBJECT");
				setStreet(cur);
			}

		}
	}

	protected void setCity(City city) {
		shipments.setCityRecipient(city.getName());
		shipments.setCityIdRef(city.getIdRef());
		// The old street belongs to the previous city, so the street button is emptied and save
		// fails validation until a new street is picked.
		changestreet.setText("");
		// The button shows the city name and sub-name on two lines.
		changecity.setText(city.getName() + "\n" + city.getSubName());
	}

	protected void setStreet(Street street) {
		shipments.setStreetRecipient(street.getName());
		shipments.setStreetIdRef(street.getIdRef());
		changestreet.setText(street.getName());
	}

	/**
	 * Wraps the context so the Calligraphy library can apply its fonts to the inflated views.
	 */
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private class CustomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.changecity: {
				Intent i = new Intent(UINavigatorChangeAddress.this,
						UICity.class);
				startActivityForResult(i, 112);
				break;
			}
			case R.id.changestreet: {
				Intent i = new Intent(UINavigatorChangeAddress.this,
						UIStreet.class);
				// The street picker gets the clone's current city id ref under the CITY key.
				i.putExtra("CITY", shipments.getCityIdRef());
				startActivityForResult(i, 113);
				break;
			}
			case R.id.save: {
				if (validateCityStreetHouse(changecity.getText().toString(), changestreet.getText().toString(), house.getText().toString())) {
					// Without a creation date, the clone goes straight back to the caller with
					// RESULT_OK. Otherwise it goes to UINavigatorCalculate in mode 2 with request
					// code 2, and onActivityResult does not handle that code.
					if(shipments.getDateCreateShipments()==null){
						Intent result = new Intent();
						result.putExtra("OBJECT", shipments);
						setResult(RESULT_OK, result);
						finish();
					}
					else{
					Intent i = new Intent(UINavigatorChangeAddress.this,
							UINavigatorCalculate.class);
					i.putExtra("SHIPMENST", shipments);
					i.putExtra("MODE", 2);
					startActivityForResult(i, 2);}
				} else
					messages.ShowInfoMessages(UINavigatorChangeAddress.this,
							getString(R.string.changeaddresserror));
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Returns a new myApiObject on success or a message string on failure, and onPostExecute tells
	 * the two apart by the result's class.
	 */
	private class LoadinData extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				// Only names missing from the clone are looked up, by their id refs. Names already
				// set are left as they are.
				if (shipments.getCityRecipient() == null
						|| shipments.getCityRecipient().equals("")) {
					myApiObject city = myApplication.db
							.getCityIdRef(shipments.getCityIdRef());
					if (city != null)
						shipments.setCityRecipient(city.getName());
				}
				if (shipments.getStreetRecipient() == null
						|| shipments.getStreetRecipient().equals("")) {
					myApiObject street = myApplication.db
							.getStreetIdRef(shipments.getStreetIdRef());
					if (street != null)
						shipments.setStreetRecipient(street.getName());
				}
				return new myApiObject();
			} catch (Exception ex) {
				// Falls back to toString so the result is never null, because onPostExecute calls
				// getClass on it.
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			pd.cancel();
			// A String result means the lookup failed: the views keep their layout contents,
			// though the dialog is still cancelled.
			if (!result.getClass().getName().equals("java.lang.String")) {
				changecity.setText(shipments.getCityRecipient());
				changestreet.setText(shipments.getStreetRecipient());
				house.setText(shipments.getHouse());
				flat.setText(shipments.getFlat());

			}
		}
	}

	/**
	 * Returns RESULT_OK with RETURN_ACTION 100 and no OBJECT extra, so the caller can tell going
	 * back apart from a save.
	 */
	private class HomeAction implements ActionBar.Action {
		@Override
		public void performAction(View view) {
			Intent result = new Intent();
			result.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_OK, result);
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}
	}
}
