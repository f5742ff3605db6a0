/*
 * Switches a shipment to branch delivery by editing a clone of the Shipments object from the
 * intent. onCreate sets a fixed service type on the clone and starts LoadinData. That task fills
 * missing branch and city names from myApplication.db and loads the Branch record, whose work
 * hours go into infoworkbranch. City and branch come back from UICity and UIBranch through
 * onActivityResult. Save requires both button texts to be non-empty, then forwards the clone to
 * UINavigatorCalculate in mode 3.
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
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.myApiObject;
import com.belretra.meestgroup.navigator.ui.select.UIBranch;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorChangeBranch extends Activity {
	private static final String TAG = UINavigatorChangeBranch.class
			.getSimpleName();
	private Button changecity;
	private Button changebranch;
	private Button goProcess;
	private TextView infoworkbranch;
	/**
	 * original is the object from the intent and is never edited; shipments is its clone.
	 */
	private Shipments shipments,original;
	private MyProgressDialog pd = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uinavigatorcnagebranch);
		Analitic.push("cabinetchangebranchdelivery");
		CustomClickListener click = new CustomClickListener();
		pd = new MyProgressDialog(this);
		Bundle b = getIntent().getExtras();
		original = (Shipments) b.getSerializable("SHIPMENST");
		try {
			// Clone so original is not changed. The service type is set to the fixed value used for
			// branch delivery.
			shipments = (Shipments) original.clone();
			shipments
					.setServiceTypeRecipientIdRef("0x91ffd60af5c135cf42339f7fbbc55a5b");
		} catch (CloneNotSupportedException ex) {
		}
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		if (shipments.getNumberShipmentsSender() != null)
			actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title)
					+ " " + shipments.getNumberShipmentsSender());

		actionBar.setHomeAction(new HomeAction());
		infoworkbranch = (TextView) findViewById(R.id.infoworkbranch);
		changecity = (Button) findViewById(R.id.changecity);
		changebranch = (Button) findViewById(R.id.changebranch);
		goProcess = (Button) findViewById(R.id.save);
		changecity.setOnClickListener(click);
		changebranch.setOnClickListener(click);
		goProcess.setOnClickListener(click);
		// The dialog stays up until LoadinData.onPostExecute cancels it.
		pd.show();
		new LoadinData().execute("");
	}

	/**
	 * Returns true only when both strings are non-empty; the callers pass the two button texts.
	 */
	protected boolean validateCityBranch(String city, String branch) {
		boolean status = false;
		if (!city.equals("") && !branch.equals(""))
			status = true;
		return status;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			// 112 is the city picker and 111 the branch picker, matching the codes used in
			// onClick.
			if (requestCode == 112) {
				City cur = (City) data.getExtras().get("OBJECT");
				setCity(cur);
			} else if (requestCode == 111) {
				Branch cur = (Branch) data.getExtras().get("OBJECT");
				setBranch(cur);
			}
		}
	}

	protected void setCity(City city) {
		shipments.setCityRecipient(city.getName());
		shipments.setCityIdRef(city.getIdRef());
		// The branch and its hours belong to the previous city, so both are cleared and save fails
		// validation until a new branch is picked.
		changebranch.setText("");
		changecity.setText(city.getName() + "\n" + city.getSubName());
		infoworkbranch.setText("");
	}

	protected void setBranch(Branch branch) {
		shipments.setBranchRecipient(branch.getName());
		shipments.setBranchRecipientIdRef(branch.getIdRef());
		// The button shows getNameBranch while the clone stores getName, so after a reload the
		// button shows the stored name instead.
		changebranch.setText(branch.getNameBranch());
		infoworkbranch.setText(branch.getTimeWork());
	}

	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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

	/**
	 * Returns the Branch for the clone's branch id ref, or the exception message when a lookup
	 * throws.
	 */
	private class LoadinData extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try {
				// Only the names missing from the clone are looked up, by their id refs.
				if (shipments.getBranchRecipient() == null
						|| shipments.getBranchRecipient().equals("")) {
					myApiObject branch = myApplication.db
							.getBranchIdRef(shipments
									.getBranchRecipientIdRef());
					if (branch != null)
						shipments.setBranchRecipient(branch.getName());
				}
				if (shipments.getCityRecipient() == null
						|| shipments.getCityRecipient().equals("")) {
					myApiObject city = myApplication.db
							.getCityIdRef(shipments.getCityIdRef());
					if (city != null)
						shipments.setCityRecipient(city.getName());
				}
				return myApplication.db.getBranch(shipments
						.getBranchRecipientIdRef());
			} catch (Exception ex) {
				Log.e(TAG, String.valueOf(ex.getMessage()));
				// getMessage can be null; onPostExecute then sees null and leaves the views as
				// they are.
				return ex.getMessage();
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			pd.cancel();
			// A null result, from the branch lookup or from a null message, and a String result
			// both skip the view update. Only a Branch result fills the views and the work hours.
			if (result != null)
				if (!result.getClass().getName().equals("java.lang.String")) {
					changecity.setText(shipments.getCityRecipient());
					changebranch.setText(shipments.getBranchRecipient());
					if (result != null)
						infoworkbranch.setText(((Branch) result).getTimeWork());

				}
		}
	}

	private class CustomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.changecity: {
				Intent i = new Intent(UINavigatorChangeBranch.this,
						UICity.class);
				startActivityForResult(i, 112);
				break;
			}
			case R.id.changebranch: {
				Intent i = new Intent(UINavigatorChangeBranch.this,
						UIBranch.class);
				// The branch picker gets the current city id ref under CITY and mode 2.
				i.putExtra("CITY", shipments.getCityIdRef());
				i.putExtra("MODE", 2);
				startActivityForResult(i, 111);
				break;
			}
			case R.id.save: {
				if (validateCityBranch(changecity.getText().toString(),
						changebranch.getText().toString())) {
					Intent i = new Intent(UINavigatorChangeBranch.this,
							UINavigatorCalculate.class);
					i.putExtra("SHIPMENST", shipments);
					i.putExtra("MODE", 3);
					// onActivityResult handles only 111 and 112, so a result returned for request
					// code 1 is ignored.
					startActivityForResult(i, 1);
				} else
					messages.ShowInfoMessages(UINavigatorChangeBranch.this,
							getString(R.string.changebrancherror));
				break;
			}
			default:
				break;
			}
		}
	}
}
