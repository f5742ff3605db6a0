/*
 * Shows the shipments for one branch that belong to the phone number stored in the application,
 * and lets the user pick one to continue with. On each resume LoadinShipments reads that phone's
 * shipments from the database on a background thread. It keeps those matching the branch and the
 * direction given by the MODE_PULL_PUSH extra, and stores them in the static shipments list that
 * the adapter, LoadingTask and the next screen all read. Clicking a row records the shipment and
 * its index, then getDEBTShipments looks up the amount due; a positive amount starts
 * UINavigatorStartPoststation_pleasepay, and anything else starts
 * UINavigatorStartPoststation_opencell. The options popup either saves display settings or clears
 * stored values and re-registers the device.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterShipments2Poststation;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.SummaForPay;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.Sms;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorList2Poststation extends ListActivity {

	private AdapterShipments2Poststation adaptor;
	private MyProgressDialog pd = null;
	/**
	 * Static, so it outlives this activity instance and is shared with any other one.
	 * LoadinShipments first fills it with every shipment for the phone, then replaces it with the
	 * filtered list, and getDEBTShipments passes it on as the OBJECT extra.
	 */
	public static ArrayList<Shipments> shipments = new ArrayList<Shipments>();
	private ListView lv;
    private Branch branchfilter;
    /**
     * Direction from the MODE_PULL_PUSH extra: 1 selects shipments arriving at the branch, and any
     * other value selects those sent from it. It is compared with each shipment's getIO() and sent
     * as "1" or "0" to the amount lookup.
     */
    private int mode;
	/**
	 * Row index of the last clicked shipment, forwarded as POSITION_LIST to whichever screen opens
	 * next.
	 */
	private int POSITION_LIST;
	private Shipments selectedShipments;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd = new MyProgressDialog(this);

        setContentView(R.layout.uinavigatorlist2poststation);
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The title shows the phone number held by validatePhoneToken, the same number
        // LoadinShipments queries with.
        actionBar.setTitle(myApplication.validatePhoneToken.getPhone());
        actionBar.setHomeAction(new HomeAction());

        // The starting intent must carry the BRANCH and MODE_PULL_PUSH extras; with no extras at
        // all getExtras() returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        branchfilter=(Branch)extras.getSerializable("BRANCH");
        mode=extras.getInt("MODE_PULL_PUSH");
		TextView infomessagetop=(TextView)findViewById(R.id.infomessagetop);
		if ((mode==1)) {
			infomessagetop.setText(getString(R.string.shipments_2_select2));
		}
		else {
			infomessagetop.setText(getString(R.string.shipments_2_select_pull));
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		// Runs each time the activity comes to the front, including on return from the follow-up
		// screens, so the list is re-read from the database every time. The dialog is cancelled in
		// onPostExecute.
		pd.Show();
		new LoadinShipments().execute("");
    }

	/**
	 * Styles the badge as small black text in the top-right corner. A positive amount such as 3 is
	 * shown as "3", while zero or a negative amount hides the badge.
	 */
	void RefreshBage(BadgeView badge, int amount){
		badge.setTextColor(Color.BLACK);
		badge.setBackgroundColor(Color.TRANSPARENT);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge.setTypeface(Typeface.DEFAULT);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		if (amount>0) {
			badge.setText(String.format("%d", amount));
			badge.show(true);
		}
		else badge.show(false);

	}

	
    /**
     * Action-bar back action: it hands RESULT_OK with RETURN_ACTION 100 to the caller, then closes
     * this screen.
     */
    private class HomeAction implements Action {

        @Override
        public void performAction(View view) {
			Intent sendDataIntent = new Intent();
			sendDataIntent.putExtra("RETURN_ACTION", 100);
			UINavigatorList2Poststation.this.setResult(Activity.RESULT_OK, sendDataIntent);
			finish();
			return;

        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }

    };

	 /**
	  * Action-bar action that opens the settings popup, anchored at the tapped view.
	  */
	 private class Configure implements Action {

	        @Override
	        public void performAction(View view) {
	            showPopupMenu(view);
	        }

	        @Override
	        public int getDrawable() {
                return R.drawable.config;
	        }

	    };

    private void showPopupMenu(View view) {
    	PopupMenu popupMenu = new PopupMenu(UINavigatorList2Poststation.this, view); //anchor is the component the popup should be shown on
    	popupMenu.inflate(R.menu.menu);
    	popupMenu.getMenu().findItem(R.id.newshipments).setChecked(myApplication.settings.getBoolean("SAVE_SHOWNEW", true));
    	popupMenu.getMenu().findItem(R.id.deliveryshipments).setChecked(myApplication.settings.getBoolean("SAVE_SHOWDELIVERY", true));
    	popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
    	        @Override
    	        public boolean onMenuItemClick(MenuItem item) {
    	        	// A click does not flip a checkable popup item by itself, so the state is
    	        	// toggled here, and the new state b is the value that gets saved.
    	        	item.setChecked(!item.isChecked());
					boolean b=item.isChecked();
    	            switch (item.getItemId()) {
    	            	case R.id.newshipments: SharedPreferences.Editor ed = myApplication.settings.edit();
    	            		ed.putBoolean("SAVE_SHOWNEW",b);
    	            		ed.apply();
    	            		pd.Show();
    	            		// LoadingTask only re-binds the current static list; it does not query
    	            		// the database again.
    	            		new LoadingTask().execute("");
    	                    return true;
    	            	case R.id.deliveryshipments: SharedPreferences.Editor ed2 = myApplication.settings.edit();
	            		ed2.putBoolean("SAVE_SHOWDELIVERY",b);
	            		ed2.apply();
	            		pd.Show();
	            		new LoadingTask().execute("");
	                    return true;
						// Logout clears one stored string and one stored flag, then RegisterDevice
						// reads the string back from the same key. apply() updates the in-memory
						// preferences at once, so that read sees the cleared value.
						case R.id.logout:
							SharedPreferences.Editor edl= myApplication.settings.edit();
							edl.putString("vfefeggdrgk32in4\u043577doiwq", "");
							edl.putBoolean("vk32in4c\u043577doiwq", false);
							edl.apply();
							new RegisterDevice().execute("");
							finish();
							return true;
    	                default: return false;
    	            }
    	        }
    	    });
    	popupMenu.show(); //showing popup menu
    	}

	@Override
	protected void onStart() {
		super.onStart();  // Always call the superclass method first
	}

	@Override
	protected void onStop() {
		super.onStop();  // Always call the superclass method first
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Returns the filtered list on success or a message string on failure, and onPostExecute tells
	 * the two apart by class name.
	 */
	private class LoadinShipments extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(final String... params) {
			try {
				// The stored phone is matched without its plus sign; for example, +380671234567
				// becomes 380671234567.
				shipments = myApplication.db.getShipmentsFilterRecipientPhone(myApplication.validatePhoneToken.getPhone().replace("+", ""));

				ArrayList<Shipments> ship=new ArrayList<Shipments>();

				for (Shipments s : shipments) {
					// Each shipment has its own try, so one that throws (for example, on a null
					// service type id) is skipped and reported in its own dialog while the loop
					// goes on.
					try {
						// keep only shipments of the current direction
						if (s.getIO() == mode) {
							// compareToIgnoreCase(...) == 0 tests branch ids for equality
							// regardless of case. Both directions also require a service type id
							// equal to the fixed value, on the recipient side when arriving and on
							// the sender side when sending.
							if (mode == 1) {
								// arrived at the branch and not yet delivered
								if ((s.getFinishBranchIdRef() != null) && (s.getFinishBranchIdRef().compareToIgnoreCase(branchfilter.getIdRef()) == 0) && (s.getServiceTypeRecipientIdRef().equals("0x91ffd60af5c135cf42339f7fbbc55a5b")) && (s.getDateEntryShipments() != null) && (s.getDateDeliveryShipments() == null)) {

									ship.add(s);
								}
							} else {
								// sent from the branch, not yet entered or delivered
								if ((s.getBranchSenderIdRef() != null) && (s.getBranchSenderIdRef().compareToIgnoreCase(branchfilter.getIdRef()) == 0) && (s.getServiceTypeSenderIdRef().equals("0x91ffd60af5c135cf42339f7fbbc55a5b")) && (s.getDateDeliveryShipments() == null) && (s.getDateEntryShipments() == null)) {

									ship.add(s);
								}
							}
						}
					} catch (Exception e) {
						// A dialog can only be shown on the UI thread.
						final String crash = "CRASH LOADING "+e.getMessage();
						runOnUiThread(new Runnable() { public void run() { messages.ShowInfoMessages(UINavigatorList2Poststation.this, crash); } });
					}

				}
				// From here on the static field holds only the filtered list, which onPostExecute
				// binds and getDEBTShipments forwards.
				shipments=ship;
				return ship;

			} catch (Exception e) {
				// A failing database query ends the task with a message; getMessage() can be null,
				// so toString() is the fallback.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			pd.cancel();
			// A String result means failure; anything else is the list, which is bound from the
			// shipments field even when it is empty.
			if (result.getClass().getName().equals("java.lang.String")) {
				String message = (String) result;
				messages.ShowInfoMessages(UINavigatorList2Poststation.this, message);
			} else {
				adaptor = new AdapterShipments2Poststation(UINavigatorList2Poststation.this, R.layout.uinavigatorlist2poststationitem, shipments);
				setListAdapter(adaptor);
 				lv = getListView();
				lv.setTextFilterEnabled(true);
				lv.setAdapter(adaptor);
				registerForContextMenu(lv);
				lv.setFocusable(true);
				lv.setSelected(true);
				lv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// Stores the clicked shipment and its index before go_checkispay, whose
						// task reads them again after the lookup finishes.
						if (position >= 0) {
							selectedShipments = (Shipments) getListView().getItemAtPosition(position);
							POSITION_LIST=position;
							go_checkispay();
						}
					}

				});

			}

		}
	}



	/**
	 * Re-binds the static list after a settings change. doInBackground only returns the current
	 * list, and a null or empty list leaves the previous adapter in place.
	 */
	private class LoadingTask extends AsyncTask<String, Void, Object> {
		private static final String JAVA_LANG_STRING = "java.lang.String";


		@Override
		protected Object doInBackground(final String... params) {
			return shipments;
		}

		@Override
		protected void onPostExecute(final Object result) {
			pd.cancel();
			ArrayList<Shipments> sm = null;

			if (result.getClass().getName().equals(JAVA_LANG_STRING)) {
				String message = (String) result;
				messages.ShowInfoMessages(UINavigatorList2Poststation.this, message);
			} else {

				sm = (ArrayList<Shipments>) result;

				if ((sm != null) && (sm.size() > 0)) {
					adaptor = new AdapterShipments2Poststation(UINavigatorList2Poststation.this,
							R.layout.uinavigatorlist2poststationitem, sm);
					setListAdapter(adaptor);
					lv = getListView();
					lv.setTextFilterEnabled(true);
					lv.setAdapter(adaptor);
					registerForContextMenu(lv);
					lv.setFocusable(true);
					lv.setSelected(true);
					lv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
							if (position >= 0) {
								selectedShipments = (Shipments)getListView().getItemAtPosition(position);
								POSITION_LIST=position;
								go_checkispay();

							}
						}

					});
				}
			}
		}
	}
	
	
    /**
     * The sender's number, the shipment id and the direction ("1" when arriving, "0" otherwise)
     * become params[0], params[1] and params[2] of the lookup.
     */
    private void go_checkispay(){
		pd.show();
		if (mode==1){
			new getDEBTShipments().execute(selectedShipments.getNumberShipmentsSender(), selectedShipments.getIdRef(), "1");
		}
		else {
			new getDEBTShipments().execute(selectedShipments.getNumberShipmentsSender(), selectedShipments.getIdRef(), "0");
		}
    }

	private class getDEBTShipments extends AsyncTask<String, Void, Object> {

	    Sms sms = new Sms();
	    /**
	     * Generated with the task object on the UI thread, before execute(), and passed only to
	     * the opencell screen as GENKEYS.
	     */
	    final String kesyopencell = sms.GenetagePhoneKeys();

		@Override
		protected Object doInBackground(final String... params) {
			try {
				// The amount due is looked up by the sender's number and the direction flag.
				SummaForPay s = myApplication.db.getShipmentsForPay(params[0], params[2]);

				// With nothing to pay, a token is requested for the shipment id right away:
				// getToken when arriving, getTokenSender otherwise. If either call throws, the
				// whole result becomes a message string.
				if (s.getTotalAmount() == 0.0) {
					if (mode == 1){
							myApplication.postStation.getToken(params[1]);
					} else {
						myApplication.postStation.getTokenSender(params[1]);
					}

				}
				return s;

			} catch (Exception e) {
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			pd.cancel();

			if (result.getClass().getName().equals("java.lang.String")) {
				String message = (String) result;
				messages.ShowInfoMessages(UINavigatorList2Poststation.this, message);
			} else {
				SummaForPay s = (SummaForPay) result;
				// A positive total, for example 25.0, starts the pleasepay screen with the amount.
				// Otherwise the opencell screen gets the shipment, the whole list and the
				// generated keys. Both screens use request code 100.
				if (s.getTotalAmount() > 0.0) {

					Intent mI = new Intent(UINavigatorList2Poststation.this, UINavigatorStartPoststation_pleasepay.class);
					mI.putExtra("SHIPMENST_SUMMA", s);
					mI.putExtra("SHIPMENST", selectedShipments);
					mI.putExtra("BRANCH", branchfilter);
					mI.putExtra("MODE_PULL_PUSH", mode);
					mI.putExtra("POSITION_LIST", POSITION_LIST);

					startActivityForResult(mI, 100);
				} else {

					Intent mI = new Intent(UINavigatorList2Poststation.this, UINavigatorStartPoststation_opencell.class);
					mI.putExtra("SHIPMENST", selectedShipments);
					mI.putExtra("OBJECT", shipments);
					mI.putExtra("BRANCH", branchfilter);
					mI.putExtra("MODE_PULL_PUSH", mode);
					mI.putExtra("POSITION_LIST", POSITION_LIST);
					mI.putExtra("GENKEYS", kesyopencell);

					startActivityForResult(mI, 100);
				}

			}
		}
	}
	

	/**
	 * Sends the cached identity id, the push endpoint ARN and the stored string to the database in
	 * the background. The "" or null it returns is not used, since onPostExecute is empty.
	 */
	private class RegisterDevice extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(final String... params) {

			String deviceID = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();
			String endpointArn = AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();
			try {

				// Registering a device
				myApplication.db.RegisteredDevice(deviceID, endpointArn, myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));

				return "";
			}
			catch (Exception e){
				return null;
			}

		}



		@Override
		protected void onPostExecute(final Object result) {
		}
	}


	/**
	 * Wraps the base context with Calligraphy's wrapper so that the library's font handling
	 * applies to the views this activity inflates.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Results for request 100 are not read here; the list is refreshed anyway, because onResume
	 * runs when this activity returns to the front.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


	}
    
    
}
