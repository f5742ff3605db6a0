/*
 * Shows the tracking events of one shipment number as a list, newest first. onCreate reads the
 * number and an optional Shipments object from the intent extras, hides the detail block, shows a
 * non-cancelable progress dialog and starts DownloadTask. The task queries myApplication.db in the
 * background and returns either the sorted event list or an error message string. onPostExecute
 * tells these apart by type, then either fills the list or shows a blocking alert that finishes
 * the activity on OK, and finally dismisses the progress dialog. The share action sends the same
 * number as plain text.
 */
package com.belretra.meestgroup.navigator.ui.tracking;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.AdapterShipmentsTracking;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.Tracking;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UITrackingResult extends ListActivity {

    private Shipments shipments;
    private String shipments_Number;
    private TextView senderfio,
                     senderaddress,
                     recipientfio,
                     recipientaddress,
                     datedelivery,
                     datecreate;
    private LinearLayout detailshipments;
    private ProgressDialog pd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uitrackingdetail);
		Analitic.push("tracking");
        Bundle extras = getIntent().getExtras();
        // Both extras are read with getSerializable. When this screen is started from UITracking,
        // only SHIPMENTS_NUMBER is put in the intent, so shipments is null and the else branch
        // below leaves the title blank.
        shipments = (Shipments)extras.getSerializable("OBJECT");//тут назначаем полученную акцию
        shipments_Number=(String)extras.getSerializable("SHIPMENTS_NUMBER");//тут назначаем полученный номер отправления 


        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new ActionBar.IntentAction(this, UITrackingResult.createIntent(this), R.drawable.ic_action_back));
        actionBar.addAction(new ShareAction());
        detailshipments = (LinearLayout)findViewById(R.id.detailshipments);
        senderfio= (TextView) findViewById(R.id.senderfio);
        senderaddress= (TextView) findViewById(R.id.senderaddress);
        recipientfio= (TextView) findViewById(R.id.recipientfio);
        recipientaddress= (TextView) findViewById(R.id.recipientaddress);
        datedelivery= (TextView) findViewById(R.id.datedelivery);
        datecreate= (TextView) findViewById(R.id.datecreate);

        // Only the creation date and the sender name are filled from shipments; the other sender
        // and recipient views keep whatever the layout gives them.
        if (shipments!=null){
            actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title)+" "+shipments.getNumberShipments());
            datecreate.setText(shipments.getDateCreateShipmentsString());
            senderfio.setText(shipments.getFIOSender());
        }else{
            actionBar.setTitle("");
        }
        // The detail block is hidden in both cases, so only the event list is visible.
        detailshipments.setVisibility(View.GONE);
        //Инициализируем новое окно диалога
        pd = ProgressDialog.show(UITrackingResult.this, "", getString(R.string.loading_data), true,false);
		// The progress dialog shown just above is indeterminate and cannot be cancelled, so the
		// screen stays blocked until onPostExecute dismisses it.
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.execute(shipments_Number);
   }
    
		private class ShareAction implements ActionBar.Action {

			@Override
			public int getDrawable() {
				return R.drawable.ic_action_share;
			}

			@Override
			public void performAction(View view) {
		        shareIt();
				
			}
			
		}
	    
	    protected void shareIt() {
	    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    	sharingIntent.setType("text/plain");
	    	// The subject and the chooser title both join a localized prefix with the shipment
	    	// number; the body carries a tracking address built from the same number.
	    	String shareBodyText =  getString(R.string.UITrackingDetailShareAction)+" "+shipments_Number;
	    	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyText);
	    	sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://tracking.example/ua/"+shipments_Number);
	    	startActivity(Intent.createChooser(sharingIntent, shareBodyText));
		}
	    
		/**
		 * Target of the home action: it returns to UIMain and, through CLEAR_TOP, finishes the
		 * activities above it in the task.
		 */
		public static Intent createIntent(Context context) {
		    	Intent i = new Intent(context, UIMain.class);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	return i;
		    	}
		
		private void myClose() {
			UITrackingResult.this.finish();
		  }
		
		/**
		 * Used for both the error case and the not-found case. The dialog cannot be dismissed by
		 * back or by touching outside it, and its single button closes the dialog and then
		 * finishes this activity.
		 */
		public void ShowInfoMessages(String messages){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.atantion).setIcon(R.drawable.i_pro_kompaniu);
			builder.setMessage(messages)
		       .setCancelable(false)
		       .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                //закрываем активность
		                myClose();
		           }
		       });
			AlertDialog alert = builder.create();
			alert.show();
		}
		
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
		
		 private class DownloadTask extends AsyncTask<String, Void, Object> {
			 
			//Выполняем в фоне
			@Override
			protected Object doInBackground(String... params) {
				// Runs off the UI thread. Any exception from the query or the sort is turned into
				// its message, or into its toString when the message is null, so the result is
				// never null.
				String shipmentsNumber = params[0];
				ArrayList<Tracking> events=new ArrayList<Tracking>();
		   		try {
		   			events=myApplication.db.getShipmentsTrackingFilterSipmentdNumber(shipmentsNumber);
			   		//Сортировка по дате
		   			Collections.sort(events, new Comparator<Tracking>() {
						@Override
						public int compare(Tracking lhs, Tracking rhs) {
							//Сделаем проверку о том чтобы небыло пустых даты или времени 
							if (lhs.getDateTimeAction()!=null && rhs.getDateTimeAction()!=null){
				                // The arguments are swapped so later date-times sort first; for
				                // example, events at 10:00 and 12:00 compare as
				                // 12:00.compareTo(10:00) > 0, putting 12:00 ahead. If either
				                // date-time is null, the pair compares as equal.
				                return rhs.getDateTimeAction().compareTo(lhs.getDateTimeAction());
							}else
								return 0;
			            }
			        });
			        return events;
				} catch (Exception e) {
					return e.getMessage() != null ? e.getMessage() : e.toString();
				}
			}
			
			/**
			 * A String result always means the background step failed, because the success path
			 * returns an ArrayList; the message is filled into the localized error template.
			 */
			@Override
			protected void onPostExecute(Object result) {
				//проверяем на ошибки
				if (result.getClass().getName().equals("java.lang.String")){
					//рисуем окно в случае ошибки
					ShowInfoMessages(String.format(getString(R.string.error),(String) result));
				}else{
					ArrayList<Tracking> events = (ArrayList<Tracking>) result;
					// An empty list of events for this number shows the not-found alert instead of
					// an empty list, and that alert closes the screen on OK.
					if (events!=null && events.size()>0){
						AdapterShipmentsTracking adapter = new AdapterShipmentsTracking(UITrackingResult.this, R.layout.uitrackingdetaillist, events);
						//создаем листвеью
						ListView lv;
						setListAdapter(adapter);
						lv = getListView();
						lv.setTextFilterEnabled(true);
						lv.setAdapter(adapter);
						registerForContextMenu(lv);
						lv.setFocusable(true);
						lv.setSelected(true);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
							}});
					}else{//Если не найдено ни 1 результата
						ShowInfoMessages(getString(R.string.UITracking_NotFound));
						}
					}
				//закрываем диалоговое окно
				if (pd != null) {
					// The dialog is dismissed last on every result path, after the list has been
					// filled or the alert has been shown.
					pd.dismiss();
				}
			}
		 	
		}
	
}
