/*
 * Shows two fixed choices built from string resources and returns the tapped one to its caller.
 * onCreate reuses the uidate layout, sets the action bar title and starts DownloadTask. The task's
 * background step fills packs, and its onPostExecute binds them through AdapterShipmentsPack and
 * installs the click listener. A pick returns RESULT_OK with RETURN_ACTION 129 and the item; the
 * back arrow returns RESULT_CANCELED with 100.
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
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterShipmentsPack;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatTypePack;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIPackPaletteFormat extends ListActivity {

	private ShipmentsFormatTypePack ShipmentsTypePack;
	private AdapterShipmentsPack adaptor;
	private ListView lv;
	
	private ArrayList<ShipmentsFormatTypePack> packs = new ArrayList<ShipmentsFormatTypePack>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uidate);
        
        Bundle bundle =this.getIntent().getExtras();
        
        ShipmentsTypePack = (ShipmentsFormatTypePack) bundle.get("OBJECT");
		
        ActionBar actionBar=(ActionBar)findViewById(R.id.actionbar);
		actionBar.setHomeAction(new HomeAction());
		actionBar.setTitle(getString(R.string.uisetpack));
		
		// The empty-string argument is never read by doInBackground.
		new DownloadTask().execute("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){

			// Passes a child activity's RETURN_ACTION (-1 when absent) up to this screen's caller,
			// but only for RESULT_OK.
			int action = data.getIntExtra("RETURN_ACTION", -1);
			Intent ret = new Intent();
			ret.putExtra("RETURN_ACTION", action);
			setResult(RESULT_OK, ret);
			finish();
		}
	}

	
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

	private class DownloadTask extends AsyncTask<String, Void, Object> {

		/**
		 * Appends entries with ids "1" and "2" whose labels come from string resources. A non-null
		 * return tells onPostExecute to build the list.
		 */
		protected Object doInBackground(String...args) {
			try{
				packs.add(new ShipmentsFormatTypePack("1",getString(R.string.selectTypeItems_PAX_1)));
				packs.add(new ShipmentsFormatTypePack("2",getString(R.string.selectTypeItems_PAX_2)));
				return packs;
			} catch(Exception ex){
				// A null result makes onPostExecute skip all list setup, so the screen stays
				// empty.
				return null;
			}
		}

		protected void onPostExecute(Object result) {
			if(result!=null){
				
				// Uses the same packs list that doInBackground filled. onPostExecute runs on the
				// UI thread after the background step has finished, so both entries are already
				// present.
				adaptor = new AdapterShipmentsPack(UIPackPaletteFormat.this, R.layout.uishipmentspack, packs);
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
	       					// getItemAtPosition hands back the adapter's own object, so the cast
	       					// holds because the adapter was built from packs.
	       					ShipmentsFormatTypePack item = (ShipmentsFormatTypePack)getListView().getItemAtPosition(position);
	       					Intent ret = new Intent();
	       					// 129 is how the caller recognises a result from this selector, as
	       					// opposed to 100 from the back arrow.
	       					ret.putExtra("RETURN_ACTION", 129);
	       					ret.putExtra("OBJECT", item);
	       					setResult(RESULT_OK, ret);
	       					finish();
	       				}
	       			}				 
	       		});	
			}
		}
	}
	
	private class HomeAction implements ActionBar.Action {

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}
		@Override
		public void performAction(View view) {

			// Backing out sends RESULT_CANCELED with code 100 and no OBJECT extra.
			Intent ret = new Intent();
			ret.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_CANCELED, ret);
			finish();
		}
	}
}
