/*
 * Runs a shipping-cost calculator screen. The user picks the sender and the receiver, each as
 * either a branch or a city address, then a start date and up to four cargo rows. Each picker runs
 * as a separate activity, and its result returns through onActivityResult keyed by request code.
 * On save, the rows and choices are copied into one shared ShipmentsCalc request and validated.
 * Two background tasks then run in a chain, price first and then delivery date, and their results
 * are shown together in one message. Startup must finish loading the default format type before
 * the first cargo row exists, because addRows copies that type into each new row.
 */
package com.belretra.meestgroup.navigator.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.AO_Date;
import com.belretra.meestgroup.navigator.db.AO_Routing_Plan;
import com.belretra.meestgroup.navigator.db.AdapterShipmentsLoans;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.ShipmentsCalc;
import com.belretra.meestgroup.navigator.db.ShipmentsCalcItems;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatTypePack;
import com.belretra.meestgroup.navigator.db.ShipmentsLoans;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.ui.select.UIBranch;
import com.belretra.meestgroup.navigator.ui.select.UICity;
import com.belretra.meestgroup.navigator.ui.select.UIDate;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class UICalculate extends Activity {
	private Button uisendername,uisenderoffice,uisenderaddress,uidatestart,uiaddformat;
	private Button uirecivename,uireciveoffice,uireciveaddress;
	private Button save;
	/**
	 * True means branch (office) mode and false means courier-to-city mode. The flag decides the
	 * button icons in Refresh, which picker the name button opens, and which ID Validation
	 * requires.
	 */
	private boolean branchaddressSender =true,branchaddressRecive=true;
	private  Branch branchSender ,branchRecive;
	private  City citySender ,cityRecive;
	private  ShipmentsCalc shipmentsCalc;
	private  ShipmentsFormatType defaultShipmentsFormatType;
	
	private  MyProgressDialog pd;
	/**
	 * The adapter is built over this same instance, so adding, removing or replacing rows only
	 * shows on screen after notifyDataSetChanged. The list is also sent to the branch picker as an
	 * extra.
	 */
	private ArrayList<ShipmentsLoans> list;
	private AdapterShipmentsLoans adaptor;
	private  ListView listview;
	private  int listheight;
	/**
	 * Holds the price from the first background task until the date task formats the final
	 * message.
	 */
	private String summaCalculate;
	private  AO_Routing_Plan routingplan;
	
	private LinearLayout shipmentslistLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Created first because goLoadingDefaultformatType, called at the end of onCreate,
			// shows it at once.
			pd= new MyProgressDialog(this);
			
			 // The window feature has to be requested before setContentView, or the platform
			 // throws.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
		     Analitic.push("callcalculate");
		     
			 // The request, default type and row list must exist before the adapter is built and
			 // before StatringSetting and Refresh touch them.
			 shipmentsCalc = new ShipmentsCalc();
			 defaultShipmentsFormatType= new ShipmentsFormatType();
		     list = new ArrayList<ShipmentsLoans>();		     
		     setContentView(R.layout.uicalculate);
			
		     ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		     actionBar.setTitle(getString(R.string.calculate));
		     actionBar.setHomeAction(new HomeAction());
		     actionBar.addAction(new ClearAction());
		    
			 CustomClickListener listener = new CustomClickListener();
			 
			 uisendername = (Button)findViewById(R.id.uisendername);
			 uisenderoffice = (Button)findViewById(R.id.uisenderoffice);
			 uisenderaddress = (Button)findViewById(R.id.uisenderaddress);
			 
			 uirecivename =(Button)findViewById(R.id.uirecivename);
			 uireciveoffice = (Button)findViewById(R.id.uireciveoffice);
			 uireciveaddress=(Button)findViewById(R.id.uireciveaddress);
			 uidatestart=(Button)findViewById(R.id.uidatestart);
			 uiaddformat =(Button)findViewById(R.id.uiaddformat);	
			 shipmentslistLayout =(LinearLayout)findViewById(R.id.shipmentslistLayout);
			 listheight= 470;			
			 listview = (ListView) findViewById(R.id.shipmentslist);
			 save = (Button)findViewById(R.id.save);
			
			 
			 uisendername.setOnClickListener(listener);
			 uisenderoffice.setOnClickListener(listener);
			 uisenderaddress.setOnClickListener(listener);
			 
			 uirecivename.setOnClickListener(listener);
			 uireciveoffice.setOnClickListener(listener);
			 uireciveaddress.setOnClickListener(listener);
			 uidatestart.setOnClickListener(listener);
			 uiaddformat.setOnClickListener(listener);
			 save.setOnClickListener(listener);
			
			 
			 // The adapter keeps a reference to list rather than a snapshot, so later changes to
			 // list are what it displays.
			 adaptor = new AdapterShipmentsLoans(UICalculate.this,R.layout.uishipmentsloanslist, list);
		    
			 listview.setTextFilterEnabled(true);
			 listview.setAdapter(adaptor);
			 registerForContextMenu(listview);
			 listview.setItemsCanFocus(false);

			 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// Tapping a row opens the edit/delete dialog for that row object.
					if(position>=0){
						ShipmentsLoans row = (ShipmentsLoans)listview.getItemAtPosition(position);
						ShowSelectEditchnageDialog(row);}
				}});
			 
			 // Resets labels, modes and selections first. The default-type load then appends the
			 // first row asynchronously once it returns.
			 StatringSetting();
			 goLoadingDefaultformatType();
	}
	/**
	 * Offers two choices for one row. Edit sends the row to UICalculateLoans under request 120,
	 * and the edited row comes back to setUpdateShipmentsLoans. Delete removes the row with
	 * ArrayList.remove, which matches by equals, and then redraws and resizes the list.
	 */
	private  void ShowSelectEditchnageDialog(final ShipmentsLoans tmp){
		String[] menu = {getString(R.string.edit),getString(R.string.delete)};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(UICalculate.this);
		builder.setTitle(tmp.getShipmentsFortmatType().getName())
	    .setCancelable(false)
	    .setNeutralButton(getString(R.string.close),  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
			  dialog.cancel();
					}
			   })
	     .setItems(menu, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	
	        	switch (item) {
				case 0:{
					Intent loans = new Intent(UICalculate.this,UICalculateLoans.class);
				     loans.putExtra("OBJECT", tmp);
					startActivityForResult(loans,120);
					}
					break;
				case 1:{
					if (list.size()>0){						
						list.remove(tmp);
						Refresh();}
					}
					break;

					
				default:
					break;
				}
	       }
	    });
		// The create result is not kept; show builds and displays the dialog itself.
		builder.create();
		builder.show();
	}
	private void goLoadingDefaultformatType(){
		pd.show();
		// Passes a fixed format identifier, with an empty second argument, to the data layer's
		// LoadingFormatType.
		new LoadingDefaultformatType().execute(new String[]{"0x9fc40030485903e811df4954c29bb3cf"});
	}
	/**
	 * All three tasks in this class follow the same contract: doInBackground returns either the
	 * result object or a String error. The error is the exception message, or toString when the
	 * message is null, so onPostExecute can tell failure from success by type.
	 */
	private  class LoadingDefaultformatType extends AsyncTask<String, Void, Object>{
		@Override
		protected Object doInBackground(String... args) {
			Object resultAPI=null;
			try {
				resultAPI = myApplication.db.LoadingFormatType(args[0], "");
			} catch (Exception e) {
			  resultAPI = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return resultAPI;
		}
		@Override
		protected void onPostExecute(Object result) {
			pd.hide();
			// Only an exact String counts as an error; any other result is cast to
			// ShipmentsFormatType.
			if (result.getClass().getName().equals("java.lang.String")){messages.ShowInfoMessages(UICalculate.this, (String)result);}
			else {
				defaultShipmentsFormatType =(ShipmentsFormatType)result;
				// Both sides go back to branch mode before the first row is appended and Refresh
				// redraws the icons.
				branchaddressSender =true;
				branchaddressRecive=true;
				addRows();

			}
		}
	}
	/**
	 * Appends one row with defaults: count 1, insurance 0.01, weight 1, all three dimensions 0,
	 * the loaded default format, packaging "no pack" with an empty IdRef, and type pack "3". It
	 * then redraws the screen.
	 */
	private void addRows() {
		ShipmentsLoans tmp = new ShipmentsLoans();
		tmp.setCount(1);
		tmp.setSummaInsurance(0.01);
		tmp.setWeight(1);
		tmp.setWith(0);
		tmp.setHeight(0);
		tmp.setLength(0);
		tmp.setShipmentsFortmatType(defaultShipmentsFormatType);
		
		// The same pack object serves as both the packaging and the palette pack, so a change made
		// through one reference shows in the other. goProcessing sends its empty IdRef as the
		// packaging of an unedited row.
		ShipmentsFormatTypePack sftp =new ShipmentsFormatTypePack("", getString(R.string.nopack));
		sftp.setName(getString(R.string.nopack));
		sftp.setIdRef("");
						
		tmp.setShipmentsFortmatTypePack(sftp);
		tmp.setTypePack(new ShipmentsFormatTypePack("3", getString(R.string.selectTypeItems_3)));
		tmp.setPaletteTypePack(sftp);
		// The index is how setUpdateShipmentsLoans finds this row again after editing. Rows are
		// only appended, so one past the last row's index stays unique after deletions.
		tmp.setIndex(list.isEmpty() ? 0 : list.get(list.size() - 1).getIndex() + 1);
		list.add(tmp);
		Refresh();
	}
	/**
	 * Sets the branch and courier icons for each side from its mode flag. The name text changes
	 * only when the matching selection is non-null; otherwise the previous text, such as the
	 * placeholder from StatringSetting, stays.
	 */
	private void Refresh() {
		
		int skladon=R.drawable.cklad_1;
		int skladoff=R.drawable.cklad_2;
		int courieron=R.drawable.courier_1;
		int courieroff=R.drawable.courier_2;
		
		if (branchaddressSender){
			uisenderoffice.setBackgroundResource(skladon);			
			uisenderaddress.setBackgroundResource(courieroff);
			if (branchSender!=null){
				uisendername.setText(branchSender.getNameBranch()+"\n"+branchSender.getAddress());
			}
		}else{
			uisenderoffice.setBackgroundResource(skladoff);			
			uisenderaddress.setBackgroundResource(courieron);
			if (citySender!=null){
				uisendername.setText(citySender.getName()+"\n"+citySender.getSubName());
			}
		}
		if (branchaddressRecive){
			uireciveoffice.setBackgroundResource(skladon);			
			uireciveaddress.setBackgroundResource(courieroff);
			if (branchRecive!=null){
				uirecivename.setText(branchRecive.getNameBranch()+"\n"+branchRecive.getAddress());
			}
		}else{
			uireciveoffice.setBackgroundResource(skladoff);			
			uireciveaddress.setBackgroundResource(courieron);		
			if (cityRecive!=null){
				uirecivename.setText(cityRecive.getName()+"\n"+cityRecive.getSubName());
			}
		}
		
		// Resizes from the adapter's current contents, which already reflect the change to list,
		// and then notifies the adapter.
		setListViewHeightBasedOnItems(listview);
		adaptor.notifyDataSetChanged();
	}
	
	
	/**
	 * Puts both sides back to branch mode with no selection and shows placeholder labels and an
	 * empty date. The ShipmentsCalc request object itself is not touched here.
	 */
	private void StatringSetting() {		
	 uisendername.setText(getString(R.string.uioffice)+" / "+getString(R.string.uiaddrrss)); 
	 uirecivename.setText(getString(R.string.uioffice)+" / "+getString(R.string.uiaddrrss)); 
	 uidatestart.setText("");			
				branchaddressSender =true;
				branchaddressRecive=true;
				
				branchSender=null;
				branchRecive=null;
				cityRecive=null;
				citySender=null;
	
	}
	/**
	 * Rebuilds the request's place items from the rows on each save. Clearing first keeps repeated
	 * saves from piling up items; two rows always give exactly two items. Validation runs after
	 * the copy, and only an empty result starts the price task.
	 */
	private void goProcessing(){
		shipmentsCalc.getPlaces_items().clear();
		for (ShipmentsLoans t: list){
			ShipmentsCalcItems s = new ShipmentsCalcItems ();
			s.setInsurance(t.getSummaInsurance());
			s.setPackaging(t.getShipmentsFortmatTypePack().getIdRef());
			s.setQuantity(t.getCount());
			s.setSendingFormat_IdRef(t.getShipmentsFortmatType().getIdRef());
			s.setWeight(t.getWeight());
			shipmentsCalc.getPlaces_items().add(s);			
		}
		String erros = Validation();
		if (erros.equals("")){
			pd.show();
			new goThredProessing().execute(new String[]{""});
			}
		else {messages.ShowInfoMessages(UICalculate.this, erros);}
	}
	
	/**
	 * Second step of the chain. It asks the data layer for delivery days using the same request.
	 * On error code 0 it fills the two %s slots with summaCalculate and then the delivery date;
	 * any other code shows the generic calculation error.
	 */
	private  class goCalculateDayProessing extends AsyncTask<String, Void, Object>{
		
		@Override
		protected Object doInBackground(String... args) {
			Object resultAPI=null;
			
			try {
				
				resultAPI = myApplication.db.GetDeliveryDays(shipmentsCalc);
			} catch (Exception e) {
			  resultAPI = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return resultAPI;
		}
		@Override
		protected void onPostExecute(Object result) {
			
			pd.hide();
			// A String here is a transport or exception message, not a server answer.
			if (result.getClass().getName().equals("java.lang.String")){messages.ShowInfoMessages(UICalculate.this, (String)result);}
			else {
				resultChange results = (resultChange)result;
				if (results.getErrorCode()==0){
					String  ff = "\u0420\u043e\u0437\u0440\u0430\u0445\u0443\u043d\u043a\u043e\u0432\u0430 \u0432\u0430\u0440\u0442\u0456\u0441\u0442\u044c: \n %s  \u0433\u0440\u043d.\n \u0420\u043e\u0437\u0440\u0430\u0445\u0443\u043d\u043a\u043e\u0432\u0430 \u0434\u0430\u0442\u0430 \u0434\u043e\u0440\u0443\u0447\u0435\u043d\u043d\u044f: \n %s\n\n*\u041e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u0430 \u0432\u0430\u0440\u0442\u0456\u0441\u0442\u044c \u0432\u0456\u0434\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u043d\u044f \u0442\u0430 \u0434\u0430\u0442\u0430 \u0434\u043e\u0440\u0443\u0447\u0435\u043d\u043d\u044f \u043c\u043e\u0436\u0435 \u043d\u0435\u0441\u0443\u0442\u0442\u0454\u0432\u043e \u0432\u0456\u0434\u0440\u0456\u0437\u043d\u044f\u0454\u0442\u044c\u0441\u044f \u0432\u0456\u0434 \u0440\u043e\u0437\u0440\u0430\u0445\u0443\u043d\u043a\u043e\u0432\u043e\u0457.";
					ff =String.format(ff , summaCalculate ,results.getDelivetyDate());
					messages.ShowInfoMessages(UICalculate.this, ff);		
				}else {messages.ShowInfoMessages(UICalculate.this, getString(R.string.errorcalculate));}
				}
			}
		}
	
	/**
	 * First step of the chain. On error code 0 it stores the price and starts the date task. Any
	 * String result or nonzero code ends the chain with a message, so the date is never requested
	 * for a failed price.
	 */
	private  class goThredProessing extends AsyncTask<String, Void, Object>{
		@Override
		protected Object doInBackground(String... args) {
			Object resultAPI=null;
			
			try {
				
				resultAPI = myApplication.db.calculate(shipmentsCalc);
			} catch (Exception e) {
			  resultAPI = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return resultAPI;
		}
		@Override
		protected void onPostExecute(Object result) {
			
			pd.hide();
			if (result.getClass().getName().equals("java.lang.String")){messages.ShowInfoMessages(UICalculate.this, (String)result);}
			else {
				resultChange results=(resultChange)result;
				if (results.getErrorCode()==0){
					summaCalculate=results.getPriceOfDelivery();
					// Рассчитать дату. 
					pd.show();
					// The dialog was hidden at the top of this method, so it is shown again for
					// the second request.
					new goCalculateDayProessing().execute(new String[]{""});					
				}else {messages.ShowInfoMessages(UICalculate.this, getString(R.string.errorcalculate));}
				}
			}
		
	}
	/**
	 * Choosing a city switches the sender to courier mode. The branch ID is cleared so only one
	 * location kind is filled. Service code "1" is written even when the returned city is null.
	 */
	private void setAddressSender(City city) {
	   if (city!=null){
		citySender = city;
		branchaddressSender=false;
		shipmentsCalc.setSenderCity_IDRef(city.getIdRef());
		shipmentsCalc.setSenderBranch_IDRef("");
		}
	   shipmentsCalc.setSenderService("1");
	}
	/**
	 * The mirror of setAddressSender: the branch ID is set, the city ID cleared, and service "0"
	 * is written whether or not a branch arrived.
	 */
	private void setOfficeSender(Branch branch) {

		if (branch!=null){
		branchSender = branch;
		branchaddressSender=true;
		shipmentsCalc.setSenderBranch_IDRef(branch.getIdRef());
		shipmentsCalc.setSenderCity_IDRef("");
		}
		shipmentsCalc.setSenderService("0");
	}
	/**
	 * Same rule as the sender version, but for the receiving side.
	 */
	private void setAddressRecive(City city) {
		if (city!=null){
		cityRecive = city;
		branchaddressRecive=false;
		shipmentsCalc.setReciveCity_IDRef(city.getIdRef());
		shipmentsCalc.setReciveBranch_IDRef("");}
		shipmentsCalc.setReciveService("1");
	}
	private void setOfficeRecive(Branch branch) {
		if (branch!=null){
		branchRecive = branch;
		branchaddressRecive=true;
		shipmentsCalc.setReciveBranch_IDRef(branch.getIdRef());
		shipmentsCalc.setReciveCity_IDRef("");}
		shipmentsCalc.setReciveService("0");
	}
	/**
	 * Stores the planned date in the request and shows its description. Until this runs,
	 * Validation rejects the request because the start date is null.
	 */
	private void setDate(AO_Date date) {
		if (date!=null){
		shipmentsCalc.setStartDate(date.getPlaned()); 
		uidatestart.setText(date.getDesctiption());
		}
	}
	/**
	 * Finds the row to replace by getIndex, not by object identity, and replaces it in place so
	 * its position is kept. If no index matches, for example because the row was deleted while the
	 * editor was open, nothing changes.
	 */
	private void setUpdateShipmentsLoans(ShipmentsLoans tmp) {
		if (tmp!=null){
			int i=0;
			for (ShipmentsLoans t:list){
				if (t.getIndex()==tmp.getIndex()){
					list.set(i, tmp);
					adaptor.notifyDataSetChanged();
					break;
				}
				i++;
			}
		}
	}
	
	 /**
	  * Request codes: 116 sender city, 117 receiver city, 118 sender branch, 119 receiver branch,
	  * 114 date, 120 row edit. Any non-OK result is ignored, so a cancelled picker leaves all
	  * state as it was.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 if (resultCode == RESULT_OK)
	     {					
			  if (requestCode == 116) { setAddressSender((City)data.getExtras().get("OBJECT"));}
			  else if (requestCode == 117) { setAddressRecive((City)data.getExtras().get("OBJECT"));}
			  else if (requestCode == 118) { setOfficeSender((Branch)data.getExtras().get("OBJECT"));}
		      else if (requestCode == 119) { setOfficeRecive((Branch)data.getExtras().get("OBJECT"));}
			  else if (requestCode ==  114) { setDate((AO_Date)data.getExtras().get("OBJECT"));}
			  else if (requestCode ==  120) { setUpdateShipmentsLoans((ShipmentsLoans)data.getExtras().get("OBJECT"));}
		         
			  // Runs after every OK result so that icons, labels and list height match the new
			  // state.
			  Refresh();
		 }
	 }
	 
	 /**
	  * Returns RESULT_OK with RETURN_ACTION 100 to the caller and then closes the screen.
	  */
	 private   class  HomeAction implements ActionBar.Action{
	        @Override
	         public int getDrawable() {return R.drawable.ic_action_back;}
	        @Override
	         public void performAction(View view) { 
	        	 Intent i=new Intent();					
	        	 	i.putExtra("RETURN_ACTION",100);
					setResult(RESULT_OK, i);
	        	 finish(); 
	        	
	        	 }
	        
	    	}
	 /**
	  * Clears everything and starts over with a single row of the last loaded default format type.
	  * The list must be emptied before addRows, or the new row's index would continue from the old
	  * rows.
	  */
	 private   class  ClearAction implements ActionBar.Action{
	        @Override
	         public int getDrawable() {return R.drawable.korzina;}
	        @Override
	         public void performAction(View view) { 
	        	 StatringSetting();
	        	 list.clear();
	        	 addRows();
	        		}
	    	}
		/**
		 * Routes each button to its picker. The name button follows the current mode: branch mode
		 * opens UIBranch, courier mode opens UICity. The office and address buttons open their
		 * picker whatever the mode is. UIBranch gets MODE 0 for the sender and 1 for the receiver,
		 * along with the current request and rows.
		 */
		private  class CustomClickListener implements View.OnClickListener{
				   @Override
				  public void onClick(View v) {				    	
						 Intent intentsenderAddress;
						 Intent intentreciveAddress;
						 Intent intentsenderOffice;
						 Intent intentreciveOffice;			 
						 switch (v.getId()){							 
							 case R.id.uisendername:
								 if (branchaddressSender){
									 intentsenderOffice= new Intent (UICalculate.this,UIBranch.class);
									 intentsenderOffice.putExtra("MODE",0);	
									 intentsenderOffice.putExtra("SHIPMENST", shipmentsCalc);
									 intentsenderOffice.putExtra("SHIPMENST_LOANS", list);
								     startActivityForResult(intentsenderOffice, 118);
									}
								  else{
									 intentsenderAddress = new Intent (UICalculate.this,UICity.class);
									 startActivityForResult(intentsenderAddress, 116);}									
								 break;
								 
								 case R.id.uisenderoffice:
									 intentsenderOffice= new Intent (UICalculate.this,UIBranch.class);
									 intentsenderOffice.putExtra("MODE",0);	
									 intentsenderOffice.putExtra("SHIPMENST", shipmentsCalc);
									 intentsenderOffice.putExtra("SHIPMENST_LOANS", list);
								     startActivityForResult(intentsenderOffice, 118);
									 break;
								 
								 case R.id.uisenderaddress:
									 intentsenderAddress = new Intent (UICalculate.this,UICity.class);
									 startActivityForResult(intentsenderAddress, 116);							
										break;
								 
								 case R.id.uirecivename:
									 if (branchaddressRecive){
										 intentreciveOffice= new Intent (UICalculate.this,UIBranch.class);
										 intentreciveOffice.putExtra("MODE",1);	
										 intentreciveOffice.putExtra("SHIPMENST", shipmentsCalc);
										 intentreciveOffice.putExtra("SHIPMENST_LOANS", list);
									     startActivityForResult(intentreciveOffice, 119);
										}
									  else{
										 intentreciveAddress = new Intent (UICalculate.this,UICity.class);
										 startActivityForResult(intentreciveAddress, 117);}	
									 break;
								 
								 case R.id.uireciveoffice:
									 intentreciveOffice= new Intent (UICalculate.this,UIBranch.class);
									 intentreciveOffice.putExtra("MODE",1);	
									 intentreciveOffice.putExtra("SHIPMENST", shipmentsCalc);
									 intentreciveOffice.putExtra("SHIPMENST_LOANS", list);
									 startActivityForResult(intentreciveOffice, 119);
										break;
								 case R.id.uireciveaddress:
									 intentreciveAddress = new Intent (UICalculate.this,UICity.class);
									 startActivityForResult(intentreciveAddress, 117);								
								 break;
								 
								 case R.id.uidatestart:
								     Intent seectdate = new Intent(UICalculate.this,UIDate.class);
								     seectdate.putExtra("DATE_MODE",1);								
								     startActivityForResult(seectdate, 114);		     						 					
										break;
								 case R.id.uiaddformat:								
										// Allows adding only while fewer than four rows exist, so
										// the list tops out at four. With three rows, a press adds
										// the fourth; the next press only shows the limit message.
										// The confirmation message is shown before the row is
										// appended.
										if (list.size()<4){
											messages.ShowInfoMessages(UICalculate.this, getString(R.string.addformatcompleated));
										   addRows();
										}else messages.ShowInfoMessages(UICalculate.this, getString(R.string.limitsizeformat));
									break;
								 case R.id.save:								    	
								    	goProcessing();
										break;
										
								 default:
									 
									 break;
							 }
							 
						}
					
					}
	
	/**
	 * Checks in a fixed order and reports only the first failure: sender location for its mode,
	 * receiver location for its mode, start date, then at least one row. An empty string means the
	 * request may be sent.
	 */
	private String Validation(){
		String alerts="";
		if (branchaddressSender&&shipmentsCalc.getSenderBranch_IDRef().equals("")){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0432\u0456\u0434\u0434\u0456\u043b\u0435\u043d\u043d\u044f \u0432\u0456\u0434\u043f\u0440\u0430\u0432\u043a\u0438";}
		else if(branchaddressSender==false&&shipmentsCalc.getSenderCity_IDRef().equals("")){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u043c\u0456\u0441\u0442\u043e \u0432\u0456\u0434\u043f\u0440\u0430\u0432\u043a\u0438";}
		else if(branchaddressRecive&&shipmentsCalc.getReciveBranch_IDRef().equals("")){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0432\u0456\u0434\u0434\u0456\u043b\u0435\u043d\u043d\u044f \u043e\u0442\u0440\u0438\u043c\u0430\u043d\u043d\u044f";}
		else if (branchaddressRecive==false&&shipmentsCalc.getReciveCity_IDRef().equals("")){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u043c\u0456\u0441\u0442\u043e \u043e\u0442\u0440\u0438\u043c\u0430\u043d\u043d\u044f";}
		else if(shipmentsCalc.getStartDate()==null){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0434\u0430\u0442\u0443 \u0432\u0456\u0434\u0432\u0430\u043d\u0442\u0430\u0436\u0435\u043d\u043d\u044f";}
		else if(list.size()==0){alerts = "\u041d\u0435 \u043e\u0431\u0440\u0430\u043d\u043e \u0444\u043e\u0440\u043c\u0430\u0442 \u0432\u0430\u043d\u0442\u0430\u0436\u0443";}
		return alerts;
	}
	
	   /**
	    * Sizes the list to show every row at once. Each row is measured through the adapter and
	    * the heights are summed, plus one divider between each pair of rows. Example: three rows
	    * of 100 px each with 2 px dividers give 300 + 2 × 2 = 304. Returns false and changes
	    * nothing when the list has no adapter.
	    */
	   public static boolean setListViewHeightBasedOnItems(ListView listView) {

         ListAdapter listAdapter = listView.getAdapter(); 
         if (listAdapter != null) {

             int numberOfItems = listAdapter.getCount();

             // Get total height of all items.
             int totalItemsHeight = 0;
             for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                 // A fresh view is built for each row, so the cost grows with the row count, which
                 // is at most four here.
                 View item = listAdapter.getView(itemPos, null, listView);
                 // Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height
                 // instead of being limited by the parent.
                 item.measure(0, 0);
                 totalItemsHeight += item.getMeasuredHeight();
             }

             // Get total height of all item dividers.
             int totalDividersHeight = listView.getDividerHeight() *  (numberOfItems - 1);

             // Set list height.
             ViewGroup.LayoutParams params = listView.getLayoutParams();
             params.height = totalItemsHeight + totalDividersHeight;
             listView.setLayoutParams(params);
             listView.requestLayout();

             return true;

         } else {
             return false;
         }

     }
	   
	   /**
	    * These lifecycle overrides only call super and hold no screen state.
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

}
