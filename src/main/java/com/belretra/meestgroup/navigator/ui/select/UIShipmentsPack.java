/*
 * Lets the user pick a packaging entry for a shipment format passed in by the calling screen, and
 * hands the choice back as the activity result. onCreate reads the format, shows a progress dialog
 * and starts DownloadTask with the format's id reference. The task loads the entries off the main
 * thread into the packs field, and its onPostExecute closes the dialog and shows them in the list.
 * Tapping a row, the back action or a relayed child result each set a result and finish the
 * activity.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterShipmentsPack;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatTypePack;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIShipmentsPack extends ListActivity {

	private ShipmentsFormatType shipmentsFormatType;
	/**
	 * Filled by DownloadTask; the initial empty list is replaced by whatever the database call
	 * returns.
	 */
	private ArrayList<ShipmentsFormatTypePack> packs = new ArrayList<ShipmentsFormatTypePack>();
	private ListView lv;
	private AdapterShipmentsPack adaptor;
	private MyProgressDialog pd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    pd = new MyProgressDialog(this);
	    
	    setContentView(R.layout.uidate);
	    
	    Bundle extras = getIntent().getExtras();
	    // Precondition: the starting intent carries a ShipmentsFormatType under "OBJECT"; its id
	    // reference selects which entries are loaded.
	    shipmentsFormatType = (ShipmentsFormatType) extras.get("OBJECT");
	    
	    ActionBar ab = (ActionBar) findViewById(R.id.actionbar);
	    ab.setHomeAction(new HomeAction());
	    ab.setTitle(getResources().getString(R.string.uisetpack));
	    
	    // The dialog stays up until onPostExecute cancels it, which also happens when loading
	    // fails and the list is left empty.
	    pd.Show();
	    new DownloadTask().execute(shipmentsFormatType.getIdRef());
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent i){
		// Relays a successful child result: the child's RETURN_ACTION, or -1 if it set none, goes
		// back to this screen's caller with RESULT_OK. Other result codes are ignored and the
		// screen stays open.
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
       	  // 100 marks a back press; the caller gets RESULT_CANCELED and no pack.
       	  setResult(RESULT_CANCELED, intent);
       	  pd.dismiss();
       	  finish();
		}

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

	}
	
    private class DownloadTask extends AsyncTask<String, Void, Object> {
    	
    	@Override
    	protected Object doInBackground(String... params) {
    		try {
    			// The list is kept in the field because onPostExecute builds the adapter from
    			// packs, not from the returned object.
    			packs = myApplication.db.getShipmentsPack(params[0]);
    			if (packs != null){
    				// first entry stands for "no pack"
    				ShipmentsFormatTypePack sfp = new ShipmentsFormatTypePack("", "");
    				sfp.setName(getResources().getString(R.string.nopack));
    				sfp.setIdRef("");
    				packs.add(0, sfp);
    			}
    			
    		// Null when the database returns null, as in the catch below for any thrown exception;
    		// onPostExecute then builds no list.
    		return packs;
    			
    		} catch (Exception e) { 
				return null;
    		}
    	}  

    	@Override  
    	protected void onPostExecute(Object result) {
    		pd.cancel();
    		if (result != null){
    			adaptor = new AdapterShipmentsPack(UIShipmentsPack.this,  R.layout.uishipmentspack, packs);
                  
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
    					// Position 0 is the "no pack" entry, so choosing it returns an item whose
    					// id reference is empty.
    					if (position >= 0) {
    						ShipmentsFormatTypePack item = (ShipmentsFormatTypePack) getListView().getItemAtPosition(position);
    						Intent intent = new Intent();
    						// 122 tells the caller that the result carries the chosen pack under
    						// "OBJECT".
    						intent.putExtra("RETURN_ACTION", 122);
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
