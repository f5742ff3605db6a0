/*
 * Lets the user search branches by typed text and pick one, remembering the pick in shared
 * preferences as Gson JSON under `BRANCH`. On create, a saved branch is restored and shown as the
 * only list entry. Typing two or more characters runs `DownloadTask` against `myApplication.db`.
 * `DownloadTask.onPostExecute` replaces `branches`, builds the adapter and installs the item
 * click, which stores the branch and returns `RESULT_OK` with `RETURN_ACTION` 111 and the branch
 * as `OBJECT`. The home action returns `RESULT_CANCELED` with 100, and a result from a child
 * screen is forwarded unchanged to the caller.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterSeachBranch;
import com.belretra.meestgroup.navigator.db.BranchSeach;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorSeachBranch  extends ListActivity{
	
	private ListView lv;
	
	private EditText filter;
	/**
	 * Reset by each task and replaced by its result; the adapter is built on this list.
	 */
	private ArrayList<BranchSeach> branches = new ArrayList<BranchSeach>();
	private AdapterSeachBranch adaptor; 
	private MyProgressDialog pd = null;
	
	/**
	 * Holds the branch decoded from the saved JSON on the restore path.
	 */
	private BranchSeach savesettingobj=null;
	
	
	
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   pd = new MyProgressDialog(UINavigatorSeachBranch.this);
	   setContentView(R.layout.uinavigatorselectbranch);
	   ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	   actionBar.setHomeAction(new HomeAction());
	   
	   filter=(EditText) findViewById(R.id.filter);
	   filter.addTextChangedListener(new TextWatcher() {
		    @Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override
			public void afterTextChanged(Editable s) {
		    	// search once at least two characters are typed
		    	if(s.length()>1)
		    	{
		    		pd.show();
		    		// An empty second parameter sends `DownloadTask` down the db search path with
		    		// the typed text.
		    		new DownloadTask().execute(s.toString(),"");
		    	}
		    }
		});

	   
	   
	   SharedPreferences exSettings =myApplication.settings;
	   // The empty default means no branch was saved, so the list starts empty until the user
	   // types.
	   String json_branch=exSettings.getString("BRANCH", "");
	   
	   if(!json_branch.equals(""))
	   {
		   // An empty search text with the saved JSON selects the restore path in `DownloadTask`.
		   new DownloadTask().execute("",json_branch);
	   }
	   
	 }
	 

	
	 // in case the new screen returns something we close this whole screen
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             if(resultCode==RESULT_OK){
                     // -1 when the child gave no action; the value is passed on as it is.
                     int action = data.getIntExtra("RETURN_ACTION", -1);
       	             Intent intent = new Intent();
       	             intent.putExtra("RETURN_ACTION", action);
       	          	 setResult(RESULT_OK, intent);
                     pd.dismiss();
                     finish();
             }
     }
	
     private class DownloadTask extends AsyncTask<String, Void, Object> {
    	 
    	 
    		/**
    		 * Expects two strings: a non-empty second one is saved JSON to restore, otherwise the
    		 * first is the search text. An exception is swallowed and yields null, which leaves
    		 * the current list in place.
    		 */
    		protected Object doInBackground(String... texts) {
    			branches = new ArrayList<BranchSeach>();
 	    		
    			try
    			{
    				if(!texts[1].equals(""))
    				{
    					// restore the previously saved branch
    					Gson gson = new Gson();
	    		    	savesettingobj= gson.fromJson(texts[1], BranchSeach.class);
    					
    					
    					branches.add(savesettingobj);
    					
    					// The restore path skips the db, so the list holds exactly the one saved
    					// branch.
    					return branches;
    		    	
    					
    				}
    				else
    				{
    					return myApplication.db.getSeachBranchList(texts[0]);
    				}
    			}
    			catch(Exception ex)
    			{
    				
    			}
    			return null;
    		}

    		protected void onPostExecute(Object result) {
    			// Cancelling here closes the dialog opened in `afterTextChanged` whether or not
    			// results came back.
    			pd.cancel();
    			if(result!=null)
    			{
    				
    				
    				// The result must be an `ArrayList<BranchSeach>`; both paths above return one.
    				branches=(ArrayList<BranchSeach>) result;
    				
    				
					  adaptor = new AdapterSeachBranch(UINavigatorSeachBranch.this,R.layout.uinavigatorselectbranchlist,branches);		 
					  setListAdapter(adaptor);
					  
					  lv = getListView();
					  lv.setTextFilterEnabled(true);
					  lv.setAdapter(adaptor);
					  registerForContextMenu(lv); 
					  lv.setFocusable(true);
					  lv.setSelected(true);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int pos, long id) {
									
									if(pos>=0)
									{
							    		   	BranchSeach branch = (BranchSeach)getListView().getItemAtPosition(pos);
	    		    						    
							    		   	SharedPreferences.Editor  prefEditor=myApplication.settings.edit();
							    		   	
							    		   	 Gson gson = new Gson();
							    		     String json_branch = gson.toJson(branch);
							    		   	// This JSON is what `onCreate` reads back the next
							    		   	// time the screen opens, to show the last pick.
							    		   	prefEditor.putString("BRANCH",json_branch);
							    		   	prefEditor.commit(); 
	    		    					
	    		    						Intent intent = new Intent();
	    		    						// 111 tells the caller a branch was chosen; the home
	    		    						// action sends 100.
	    		    						intent.putExtra("RETURN_ACTION", 111);
	    		    						intent.putExtra("OBJECT", branch);
	    		    						setResult(RESULT_OK, intent);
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
	    public void performAction(View view) {
		    Intent intent = new Intent();
		    intent.putExtra("RETURN_ACTION", 100);
		    setResult(RESULT_CANCELED, intent);
		    pd.dismiss();
	        finish();
	    }

	    @Override
	    public int getDrawable() {
	        return R.drawable.ic_action_back;
	    }
	}
	 
	@Override
	  protected void attachBaseContext(Context context) {
		  super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
	  }
	 
	 	}
