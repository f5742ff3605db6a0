/*
 * Shows the shipments addressed to the logged-in phone number as a pull-to-refresh list, with a
 * settings popup and a per-shipment action dialog. A refresh runs two background tasks in a chain.
 * LoadinShipments fetches the full list into the static shipments field, then LoadingTask enriches
 * each entry from myApplication.db, filters it by the saved show-new and show-delivered flags, and
 * installs a new adapter. The progress dialog is shown before the chain starts and closed by
 * whichever task ends it. Child screens opened from the dialog cause a reload on return only when
 * they report success and set the shared refresh flag.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterShipments;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.ShipmentsDeliveryPlaned;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.ui.tracking.UITrackingResult;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Iterator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the swipe listener so that a pull-down gesture on the layout calls onRefresh below.
 */
public class UINavigatorList extends ListActivity implements SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyProgressDialog pd= null;

	/**
	 * This field is static, so the list is shared by LoadinShipments, LoadingTask and loading()
	 * and outlives any one activity instance. Each fetch replaces the whole list rather than
	 * appending to it.
	 */
	public static ArrayList<Shipments> shipments =new ArrayList<Shipments>();
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before RefreshList below, which shows it straight away.
		pd = new MyProgressDialog(this);
		setContentView(R.layout.uinavigatorlist);

		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(myApplication.validatePhoneToken.getPhone());
		actionBar.setHomeAction(new HomeAction());
		actionBar.addAction(new Configure());
		
		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		RefreshList();
	}

	/**
	 * Shows the progress dialog and starts the two-step load. The dialog stays up until
	 * LoadinShipments fails or LoadingTask finishes.
	 */
	private void RefreshList(){
			pd.Show();
			new LoadinShipments().execute("");
	}
	
	private void showPopupMenu(View v) {
	    PopupMenu popup = new PopupMenu(this, v);
	    popup.inflate(R.menu.menu);
	    
	    
	    // The checkmarks mirror the saved flags. Both default to true when never saved, so a fresh
	    // install shows every shipment.
	    popup.getMenu().findItem(R.id.newshipments).setChecked(myApplication.settings.getBoolean("SAVE_SHOWNEW", true));
	    popup.getMenu().findItem(R.id.deliveryshipments).setChecked(myApplication.settings.getBoolean("SAVE_SHOWDELIVERY", true));
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The popup does not toggle checkable items by itself, so the state is flipped
				// here and the new value is the one saved.
				item.setChecked(!item.isChecked());
				boolean check = item.isChecked();
				int id = item.getItemId();

				switch (id) {
					case R.id.newshipments:
						SharedPreferences.Editor editor = myApplication.settings.edit();
						editor.putBoolean("SAVE_SHOWNEW", check);
						editor.apply();
						pd.Show();
						// Only LoadingTask runs here: the already loaded static list is filtered
						// again under the new flag, with no new fetch.
						new LoadingTask().execute("");
						return true;

					case R.id.deliveryshipments:
						editor = myApplication.settings.edit();
						editor.putBoolean("SAVE_SHOWDELIVERY", check);
						editor.apply();
						pd.Show();
						new LoadingTask().execute("");
						return true;

					case R.id.logout:

						// apply updates the in-memory preferences at once, so RegisterDevice below
						// already reads the cleared string value.
						editor = myApplication.settings.edit();
						editor.putString("vfefeggdrgk32in4\u043577doiwq", "");
						editor.putBoolean("vk32in4c\u043577doiwq", false);
						editor.apply();
						new RegisterDevice().execute("");
						Intent intent = new Intent(getApplicationContext(),UIMain.class);
						// With CLEAR_TOP, if UIMain is already in the task, the activities above
						// it, including this one, are finished.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						return true;
						
					case R.id.settings:
						// Opens the registration screen in change mode with the current phone. Its
						// result comes back through onActivityResult.
						intent = new Intent(UINavigatorList.this , UINavigatorRegisterCompleatedRegisteredFio.class);
						intent.putExtra("vfefeggdrgk32in4\u043577doiwq",myApplication.validatePhoneToken.getPhone());
						intent.putExtra("post_change", true);
						startActivityForResult(intent, 1);
						return true;
				}   				    
				
				// Returning false for any other item leaves the click unconsumed.
				return false;
			}
	       
	    });

	    popup.show();
	}
	
	
	/**
	 * Action-bar button that opens the settings popup, anchored on the pressed view.
	 */
	private class Configure implements ActionBar.Action {

		@Override
		public void performAction(View view) {
			showPopupMenu(view);
		}

		@Override
		public int getDrawable() {
			return R.drawable.config;
		}
	}
	
	/**
	 * Action-bar back button. It hands RESULT_OK with RETURN_ACTION 100 to the caller and closes
	 * this screen.
	 */
	private class HomeAction implements ActionBar.Action {

		@Override
		public void performAction(View view) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_OK, resultIntent);
			finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}
	
	/**
	 * Enriches and filters the static list on the calling thread and installs the adapter
	 * directly, in one step. Here tracking is reloaded only when the current list is non-null and
	 * empty, and a missing branch or plan record shows up as an exception caught below.
	 */
	private void loading(){
		final ArrayList<Shipments> listed = new ArrayList<Shipments>();
		Shipments sh;
		for (Iterator<Shipments> iter = shipments.iterator(); iter.hasNext();) {
			sh = iter.next();
        	try{
					// A shipment counts as in transit when it has an entry date but no delivery or
					// return date. Only these get their tracking history.
					if(sh.getDateDeliveryShipments()==null && sh.getDateReturnShipments()==null && sh.getDateEntryShipments()!=null)
						if(sh.getTracking()!=null && sh.getTracking().size()==0){	
							sh.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(sh.getNumberShipmentsSender()));
						}
					
					// Calling equals on the literal means a null service type simply fails the
					// test. Checking getBranch first means the branch is looked up at most once
					// per shipment.
					if("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(sh.getServiceTypeRecipientIdRef()) && sh.getBranch() == null) {
		        		if(sh.getBranchRecipientIdRef()!=null){
		        			Branch branch = myApplication.db.getBranch(sh.getBranchRecipientIdRef());
		        			sh.setBranchRecipient(branch.getName());
		        			sh.setBranch(branch);
		        		}
		        	}
					
					// Plan details are queried only when a date exists but the end of the window
					// is still missing, so entries that are already filled skip the query.
					if(sh.getPlanedDateDelivery()!=null && sh.getPlanedDeliveryTo()==null) {
		        		ShipmentsDeliveryPlaned sp = myApplication.db.getShipmentsDeliveryDateTime(sh.getIdRef());
		        		sh.setPlanedDateDelivery(sp.getPlanedDelivery()); 
		        		sh.setPlanedDeliveryFrom(sp.getPlanedDeliveryFrom());
		        		sh.setPlanedDeliveryTo(sp.getPlanedDeliveryTo());
		        	}
			}catch(Exception e){
				Log.d("PARSING ERROSR",String.valueOf(e.getLocalizedMessage()));
				
			}
        // Classification examples: no entry date is shown only if SAVE_SHOWNEW is set. An entry
        // date plus a delivery date is shown only if SAVE_SHOWDELIVERY is set. An entry date
        // without a delivery date is always shown, returned shipments included.
        if(sh.getDateEntryShipments()==null){
        	boolean NEW= myApplication.settings.getBoolean("SAVE_SHOWNEW", true);
        	if(NEW) listed.add(sh);
        }
        else if(sh.getDateDeliveryShipments()!=null){
        	boolean DELIVERY= myApplication.settings.getBoolean("SAVE_SHOWDELIVERY", true);
        	if(DELIVERY)listed.add(sh);
        } else if(sh.getDateEntryShipments()!=null && sh.getDateDeliveryShipments()==null){
        	listed.add(sh);
        }
	       
		}
		
		AdapterShipments adapter = new AdapterShipments(UINavigatorList.this, R.layout.uinavigatorlistitem, listed);
	     
		this.setListAdapter(adapter);
		ListView lstView = getListView();
		lstView.setTextFilterEnabled(true);
		lstView.setAdapter(adapter);
		this.registerForContextMenu(lstView);
		lstView.setFocusable(true);
		lstView.setSelected(true);
		lstView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The full action dialog opens only for in-transit shipments. Other rows ignore
				// taps here.
				if(position >= 0){
					Shipments sh = (Shipments) getListView().getItemAtPosition(position);  
					if(sh.getDateDeliveryShipments()==null && sh.getDateReturnShipments()==null && sh.getDateEntryShipments()!=null)
						ShowChoiseDialog(sh);

				   }	
				}
			});
	}
	
	/**
	 * Asks a ZXing-compatible app to display the number as a CODE_128 barcode. startActivity
	 * throws ActivityNotFoundException if no installed app handles the action.
	 */
	private void goShowBarcodeScreen(String barcode){
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", barcode);
		intent.putExtra("ENCODE_FORMAT", "CODE_128");
		startActivity(intent);
	}
	
	private void ShowChoiseDialog(Shipments sh){
		// A non-empty courier id selects the four-item courier menu, otherwise the six-item menu
		// is used. The switch cases below follow the array order, so reordering an array means
		// updating its switch.
		boolean iscurier = !sh.getCourierIdRef().equals("");
		
		final String[] menu_text_admin = new String[]{getString(R.string.Status5)};
		final String[] menu_text = new String[]{getString(R.string.bartracking),getString(R.string.changefio),getString(R.string.changeadress),getString(R.string.changedevision),getString(R.string.changedatetime),getString(R.string.Status5)};
		final String[] menu_text_courier = new String[]{getString(R.string.bartracking),getString(R.string.accesscourier),getString(R.string.Status4),getString(R.string.Status5)};
		
		final Shipments shipment= sh;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so back presses and outside taps do nothing. The dialog closes only
        // through Close or an item.
        builder.setTitle(sh.getNumberShipmentsSender()).setCancelable(false).setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            
			public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
                }
            })
			.setItems(iscurier ? menu_text_courier : menu_text, new DialogInterface.OnClickListener() {
             
				public void onClick(DialogInterface dialog, int which) {
            	// Courier menu indices: 0 opens tracking, 1 opens courier access, 2 opens the
            	// courier map, 3 shows the barcode.
            	if(iscurier)
	           		switch(which){
	            	case 0:
	            		goTrackingNumber(shipment.getNumberShipmentsSender());
	            		break;
	            	case 1:
	            		goAccessCourier(shipment);
	            		break;
	            	case 2:
	            		goShowCourierPosition(shipment);
	            		break;
	           		case 3:
	           			goShowBarcodeScreen(shipment.getNumberShipments());
	           			break;
	            	}
            	else 
	           		switch(which){
	            	case 0:
	            		goTrackingNumber(shipment.getNumberShipmentsSender());
	            		break;
	            	case 1:
	            		// The name change is offered only when the sender country id matches this
	            		// value, compared ignoring case. A null or different id shows an info
	            		// message instead.
	            		if(shipment.getCountrySenderIdRef()!=null && shipment.getCountrySenderIdRef().compareToIgnoreCase("0x8591001D600938F811DE4EA3C35B6195")==0)
	            			goChangeFio(shipment);
	           		
	            		else
	            			messages.ShowInfoMessages(UINavigatorList.this, getString(R.string.changefioonlyua));
	            		break;
	           		case 2:
	                	goChangeAddress(shipment);
	           			break;
	            	case 3:
	            		goChangeBranch(shipment);
	            		break;
	           		case 4:
	           			goChangeDateTime(shipment);
	           			break;
	           		case 5:
	           			goShowBarcodeScreen(shipment.getNumberShipments());
	           			break;
	           		}
            	
                }
            });
        
       
        builder.create();
        builder.show();
    }
	
/**
 * Dialog for shipments that are not in transit. Its only item shows the barcode.
 */
private void ShowChoiseDialogNull(Shipments sh){
		
		final boolean iscurier = !sh.getCourierIdRef().equals("");
		
		final String[] menu_text = new String[]{getString(R.string.Status5)};
		
		final Shipments shipment= sh;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(sh.getNumberShipmentsSender()).setCancelable(false).setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            
			public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
                }
            })
			.setItems(menu_text, new DialogInterface.OnClickListener() {
             
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
		           		case 0:
		           			goShowBarcodeScreen(shipment.getNumberShipments());
		           			break;
		         	}               	
                }
            });

        builder.create();
        builder.show();
    }

    /**
     * Child screens receive the shipment under the extra key "SHIPMENST". onActivityResult never
     * reads the request code, only the result code and the refresh flag.
     */
    protected void goChangeDateTime(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorChangeDeliveryDateTime.class);
		intent.putExtra("SHIPMENST", shipments);
		startActivityForResult(intent,5);
	}

	private void goShowCourierPosition(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorShowCourierMaps.class);
		intent.putExtra("SHIPMENST", shipments);
		// A negative request code makes startActivityForResult behave like startActivity, so this
		// screen gets no result back.
		startActivityForResult(intent,-1);
	}

	protected void goChangeBranch(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorChangeBranch.class);
		intent.putExtra("SHIPMENST", shipments);
		startActivityForResult(intent,3);
	}

	protected void goChangeAddress(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorChangeAddress.class);
		intent.putExtra("SHIPMENST", shipments);
		startActivityForResult(intent,2);
	}

	private void goTrackingNumber(String number) {
		Intent intent = new Intent(this , UITrackingResult.class);
		intent.putExtra("SHIPMENTS_NUMBER", number);
		startActivityForResult(intent,-1);
	}

	private void goAccessCourier(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorAccessCourier.class);
		intent.putExtra("SHIPMENST", shipments);
		startActivityForResult(intent,-1);
	}

	private void goChangeFio(Shipments shipments) {
		Intent intent = new Intent(this , UINavigatorChangeFio.class);
		intent.putExtra("SHIPMENST", shipments);
		startActivityForResult(intent,1);
	}
	
	
	
	/*********************************************
	 * ОСНОВНЫЕ СОБЫТИЯ ФОРМЫ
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
	public void onRefresh() {
		 // The swipe spinner is stopped at once and the reload is posted 500 ms later on the UI
		 // thread. During the reload, the progress dialog shows progress in its place.
		 mSwipeRefreshLayout.setRefreshing(false);
         mSwipeRefreshLayout.postDelayed(new Runnable() {
             @Override public void run() {
                     RefreshList();
             }
    }, 500);
	}
	  
    //активность дочерняя была закрыта 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reloads only when the child returned RESULT_OK and raised the shared flag. The flag is
    	// cleared first, so a single change triggers one reload.
    	if(RESULT_OK==resultCode)
	   		if(myApplication.REFRESH){
		   		myApplication.REFRESH=false;
		   		onRefresh();
	   		}
    }

	@Override
	protected void attachBaseContext(Context newBase) {
		// The Calligraphy wrapper lets custom fonts apply to the views this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/***************************************
	 * ПОТОКИ
	 */
	
	private class RegisterDevice extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// Sends the cached Cognito identity and the push endpoint ARN to the database along
			// with the stored preference value, which is empty after logout.
			String cognitoId = AWSMobileClient.defaultMobileClient()
			        .getIdentityManager().getCachedUserID();

			String endpointArn = AWSMobileClient.defaultMobileClient()
			        .getPushManager().getEndpointArn();
			
			try {
				myApplication.db.RegisteredDevice(cognitoId, endpointArn, myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
			} catch (Exception e) {
				// null on failure and "" on success. onPostExecute ignores both.
				return null;
			}
			   return "";

		}
		
		@Override
		protected void onPostExecute(Object result) {

		}
   	}
	
	private class LoadinShipments extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			try{
				// The leading plus is stripped before the lookup, so "+12345" is queried as
				// "12345".
				shipments =myApplication.db.getShipmentsFilterRecipientPhone(myApplication.validatePhoneToken.getPhone().replace("+", ""));
			}catch(Exception e){
				// The message (or the exception's name when it has none) is returned instead of the
				// list. onPostExecute tells the two apart by class.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			// Returns the same list object it stored in the static field.
			return shipments;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// On error, the dialog is closed here because LoadingTask will not run. On success, it
			// stays up until LoadingTask's onPostExecute.
			if(result.getClass().getName().equals(JAVA_LANG_STRING))
				{
					pd.cancel();
					messages.ShowInfoMessages(UINavigatorList.this, (String) result);
				}
			else
				new LoadingTask().execute("");
		}
   	}
	
	/**
	 * Fully qualified class name used by both tasks to tell an error message apart from a list
	 * result.
	 */
	private static final String JAVA_LANG_STRING = "java.lang.String";
	private class LoadingTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			// The database lookups and preference reads all run off the UI thread. The adapter is
			// built later, in onPostExecute.
			final ArrayList<Shipments> listed = new ArrayList<Shipments>();
			Shipments sh;
			for (Iterator<Shipments> iter = shipments.iterator(); iter.hasNext();) {
				sh = iter.next();
	        	// A shipment whose lookups throw is logged and still classified, so it stays in
	        	// the list without what failed to load. The loop goes on to the next one.
	        	try{
						if(sh.getDateDeliveryShipments()==null && sh.getDateReturnShipments()==null && sh.getDateEntryShipments()!=null)
							if(sh.getTracking()==null){	
								sh.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(sh.getNumberShipmentsSender()));
							}
						
						if("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(sh.getServiceTypeRecipientIdRef()) && sh.getBranch() == null){
			        		if(sh.getBranchRecipientIdRef()!=null){
			        			Branch branch = myApplication.db.getBranch(sh.getBranchRecipientIdRef());
			        			// A null branch leaves the shipment as it was. Because getBranch
			        			// stays null, the lookup is tried again on the next pass.
			        			if(branch!=null){
			        				sh.setBranchRecipient(branch.getName());
			        				sh.setBranch(branch);
			        			}
			        		}
			        	}
						
						if(sh.getPlanedDateDelivery()!=null && sh.getPlanedDeliveryTo()==null){
			        		ShipmentsDeliveryPlaned sp = myApplication.db.getShipmentsDeliveryDateTime(sh.getIdRef());
			        		// Likewise, a missing plan record leaves the fields unset, and the
			        		// query repeats on the next pass.
			        		if(sp!=null){
			        			sh.setPlanedDateDelivery(sp.getPlanedDelivery()); 
			        			sh.setPlanedDeliveryFrom(sp.getPlanedDeliveryFrom());
			        			sh.setPlanedDeliveryTo(sp.getPlanedDeliveryTo());
			        		}
			        	}
				Log.d("SHIPMENTS",sh.getNumberShipments());
				}catch(Exception e){
					Log.d("PARSING ERROSR",String.valueOf(e.getLocalizedMessage()));
					
				}
	        if(sh.getDateEntryShipments()==null){
	     
		        	boolean NEW= myApplication.settings.getBoolean("SAVE_SHOWNEW", true);
		        	if(NEW) listed.add(sh);
		        }
	        else if(sh.getDateDeliveryShipments()!=null){
		        	boolean DELIVERY= myApplication.settings.getBoolean("SAVE_SHOWDELIVERY", true);
		        	if(DELIVERY)listed.add(sh);
		        } else if(sh.getDateEntryShipments()!=null && sh.getDateDeliveryShipments()==null){
		        	listed.add(sh);
		        }
			}
			// Always an ArrayList, possibly empty, never a String.
			return listed;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog is closed first, whatever the outcome.
			pd.cancel();
			final ArrayList<Shipments> listed;
			if(result.getClass().getName().equals(JAVA_LANG_STRING))
				{
					messages.ShowInfoMessages(UINavigatorList.this, (String) result);
				}
			else
				{
				// Clears any swipe spinner still showing before the new rows appear.
				mSwipeRefreshLayout.setRefreshing(false);
				listed = (ArrayList<Shipments>) result;
				// An empty filtered list replaces the adapter too, so no hidden or removed row
				// stays on screen.
				if(listed!=null)
				{
				AdapterShipments adapter = new AdapterShipments(UINavigatorList.this, R.layout.uinavigatorlistitem, listed);
			     
				UINavigatorList.this.setListAdapter(adapter);
				ListView lstView = getListView();
				lstView.setTextFilterEnabled(true);
				lstView.setAdapter(adapter);
				UINavigatorList.this.registerForContextMenu(lstView);
				lstView.setFocusable(true);
				lstView.setSelected(true);
				lstView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// In-transit rows get the full action dialog. All other rows get the
						// barcode-only dialog.
						if(position >= 0){
							Shipments sh = (Shipments) getListView().getItemAtPosition(position);  
							if(sh.getDateDeliveryShipments()==null && sh.getDateReturnShipments()==null && sh.getDateEntryShipments()!=null)
								ShowChoiseDialog(sh);
							else
								ShowChoiseDialogNull(sh);
						   }	
						}
					});
				}
				}
		}
   	}
}
