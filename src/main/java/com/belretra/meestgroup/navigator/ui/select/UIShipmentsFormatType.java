/*
 * Loads shipment format types from the application database in the background and lets the user
 * pick one. onCreate shows a progress dialog and starts DownloadTask. The task's background step
 * replaces formats with the database list or returns an error message. Its onPostExecute cancels
 * the dialog, then either shows that message or binds formats through AdapterShipmentsFormatType
 * with a click listener. A pick returns RESULT_OK with RETURN_ACTION 121 and the
 * ShipmentsFormatType; the back arrow returns RESULT_CANCELED with 100.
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
import com.belretra.meestgroup.navigator.db.AdapterShipmentsFormatType;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIShipmentsFormatType extends ListActivity {

	private ListView lv;
	private AdapterShipmentsFormatType adaptor;

	/**
	 * doInBackground replaces this list wholesale, so the adapter binds to whatever list the
	 * database returned.
	 */
	private ArrayList<ShipmentsFormatType> formats = new ArrayList<ShipmentsFormatType>();
	private MyProgressDialog pd = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd = new MyProgressDialog(UIShipmentsFormatType.this);

		setContentView(R.layout.uishipmentsformattype);
		ActionBar actionBar=(ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.getshipmentsformattype));
		actionBar.setHomeAction(new HomeAction());

		// Shown before the task starts and cancelled first thing in onPostExecute, whether the
		// load succeeded or failed.
		pd.Show();
		new DownloadTask().execute("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){

			// The child's RETURN_ACTION, or -1 if absent, is forwarded with RESULT_OK before this
			// screen closes.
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
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	private class DownloadTask extends AsyncTask<String, Void, Object> {

		/**
		 * The result type doubles as a status: a list on success, or a String describing the
		 * exception on failure.
		 */
		protected Object doInBackground(String...args) {

			try{
				// Replaces formats with the list from the database rather than appending to it.
				formats = myApplication.db.getShipmentsFormatType();
				return formats;
			} catch(Exception ex){
				// An exception yields its message, which onPostExecute shows instead of a list.
				return ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
		}

		protected void onPostExecute(Object result) {
			// The dialog is closed before either branch, so it never stays up after the task ends.
			pd.cancel();
			// A String result means the catch branch ran; any other object is taken as the loaded
			// list.
			if(result.getClass().getName().equals("java.lang.String")){
				// Only the message is shown; no adapter is set, so the list stays empty and the
				// user can still go back.
				messages.ShowInfoMessages(UIShipmentsFormatType.this, (String) result);
			}else{
				// Binds formats itself rather than result, but after a successful load both refer
				// to the same list.
				adaptor = new AdapterShipmentsFormatType(UIShipmentsFormatType.this, R.layout.uishipmentsformattypelist, formats);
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
							ShipmentsFormatType item = (ShipmentsFormatType)getListView().getItemAtPosition(position);
							Intent ret = new Intent();
							// 121 identifies a shipment format pick to the caller.
							ret.putExtra("RETURN_ACTION", 121);
							ret.putExtra("OBJECT", item);
							setResult(RESULT_OK, ret);
							pd.dismiss();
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

			// Back returns RESULT_CANCELED with RETURN_ACTION 100 and no OBJECT extra.
			Intent ret = new Intent();
			ret.putExtra("RETURN_ACTION", 100);
			setResult(RESULT_CANCELED, ret);
			pd.dismiss();
			finish();
		}
	}
}
