/*
 * Lets the user pick a delivery branch in one city, using the sender query when MODE is 0 and the
 * recipient query otherwise. onCreate reads the shipment, the format type and the city from the
 * launch extras, then starts DownloadTask to load the branch list off the main thread.
 * goFilterBranchStreet narrows that list into filteredBranches, which is the list the adapter
 * displays. It runs again on each edit of the filter box and each tap of the three colour flags.
 * Tapping a branch starts CheckValidation, which saves the branch as JSON in settings and returns
 * it to the caller; in MODE 2 the branch is returned at once instead.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.belretra.meestgroup.navigator.db.AdapterUIBranch;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.DevisionLogistic;
import com.belretra.meestgroup.navigator.db.ShipmentsCalc;
import com.belretra.meestgroup.navigator.db.ShipmentsFormatType;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorShowBranchMaps;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIBranchCity extends ListActivity {
    /**
     * Built only once the branch list loads, so it stays null until then; goFilterBranchStreet
     * checks for that before notifying it.
     */
    private AdapterUIBranch adaptor;
    private ListView lv;
    /**
     * Full list from the database. Each DownloadTask replaces it, and it is never shown directly.
     */
    private ArrayList<Branch> branches = new ArrayList<>();
    /**
     * The list the adapter holds. It is cleared and refilled in place, never replaced, so the
     * adapter always sees the current content.
     */
    private ArrayList<Branch> filteredBranches = new ArrayList<>();
    private EditText filter = null;
    private MyProgressDialog pd = null;
    private Branch savesettingobj = null;
    /**
     * 0 selects the sender query and the BRANCH_SENDER setting. Any other value selects the
     * recipient ones, and 2 also returns a tapped branch without validation.
     */
    private int Mode = 0;
    private ShipmentsCalc Shipmentscalc;
    private String CityFilterIdRef;
    private ShipmentsFormatType selectedShipmentsFormatType = null;
    /**
     * Error text collected by CompleatedErrorResult; cleared in onCreate and after a successful
     * validation.
     */
    private String Result = "";

    /**
     * Targets UIBranch. NEW_TASK lets a non-activity context start it, and CLEAR_TOP reuses an
     * instance already on the back stack by closing the screens above it.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, UIBranch.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * One toggle per colour. goFilterBranchStreet reads each Status, so these are created with the
     * activity, before any filter run.
     */
    private flagGreen flaggreen = new flagGreen();
    private flagRed flagred = new flagRed();
    private flagBlue flagblue = new flagBlue();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result = "";
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd = new MyProgressDialog(this);
        setContentView(R.layout.uinavigatorselectbranchall);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());

        actionBar.addAction(flaggreen);
        actionBar.addAction(flagblue);
        actionBar.addAction(flagred);
        Intent in = getIntent();
        Bundle b = in.getExtras();
        // The caller must supply MODE, the ShipmentsCalc under SHIPMENST, the format type under
        // SHIPMENST_LOANS and the city reference under CITY. CITY may be empty but must be present
        // for the check below.
        Mode = b.getInt("MODE");
        Shipmentscalc = (ShipmentsCalc) b.get("SHIPMENST");
        selectedShipmentsFormatType = (ShipmentsFormatType) b.get("SHIPMENST_LOANS");
        CityFilterIdRef = b.getString("CITY");
        // With an empty city reference there is nothing to query. The screen shows a
        // non-cancelable alert and closes when OK is pressed.
        if (CityFilterIdRef.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.Alert);
            builder.setIcon(R.drawable.i_pro_kompaniu);
            builder.setMessage("Не обрано місто або формат відправлення.").setCancelable(false)
                    .setNegativeButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            DownloadTask task = new DownloadTask();
            // doInBackground does not read the two string arguments.
            task.execute(new String[]{"", ""});
        }
        // The watcher is attached after the task starts. Typing before the data arrives only
        // filters an empty list, and onPostExecute reapplies the current text anyway.
        filter = (EditText) findViewById(R.id.filter);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                goFilterBranchStreet(s.toString());
            }
        });
    }

    /**
     * Rebuilds filteredBranches from branches. An empty filter matches every branch; otherwise it does
     * a case-insensitive substring match on address or branch name, so "lv" matches an address
     * containing "LV". A match is kept only if its type is not hidden: "5" by green, "4" and "2"
     * by blue, "3" and "1" by red. Any other type is never shown.
     */
    private void goFilterBranchStreet(String filterStr) {
        filteredBranches.clear();
        for (Branch r : branches) {
            if (filterStr.equals("") || r.getAddress().toUpperCase().contains(filterStr.toUpperCase()) || r.getNameBranch().toUpperCase().contains(filterStr.toUpperCase())) {
                if (r.getType().equals("5") && flaggreen.Status == false) {
                    filteredBranches.add(r);
                } else if (r.getType().equals("4") && flagblue.Status == false) {
                    filteredBranches.add(r);
                } else if (r.getType().equals("3") && flagred.Status == false) {
                    filteredBranches.add(r);
                } else if (r.getType().equals("2") && flagblue.Status == false) {
                    filteredBranches.add(r);
                } else if (r.getType().equals("1") && flagred.Status == false) {
                    filteredBranches.add(r);
                }
            }
        }
        if (adaptor != null) {
            adaptor.notifyDataSetChanged();
        }
    }

    /**
     * Loads the city's branches in the background. On success the result is the branch list. On
     * any exception it is a String holding the error message, or the exception text when the
     * message is null. onPostExecute tells the two apart by class.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            // Clearing the list at the start means a failed load leaves no stale branches to
            // filter.
            branches = new ArrayList<Branch>();
            try {
                if (Mode == 0) {//SENDER
                    return myApplication.db.LOGISTICA_BRANCH_SENDER_CITY_LIST(Shipmentscalc.getCOD(), Shipmentscalc.getSenderPhone(), CityFilterIdRef, selectedShipmentsFormatType);
                } else {//RECIOPIENT
                    return myApplication.db.LOGISTICA_BRANCH_RECIOPIENT_CITY_LIST(Shipmentscalc.getCOD(), Shipmentscalc.getRecivePhone(), CityFilterIdRef, selectedShipmentsFormatType);
                }
            } catch (Exception se) {
                return se.getMessage() != null ? se.getMessage() : se.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Closes the progress dialog whether the load succeeded or failed.
            pd.cancel();
            if ((result != null)) {
                // A String result is the error, shown to the user. Only other results are cast
                // to the branch list.
                if (result.getClass().getName().equals("java.lang.String")) {
                    messages.ShowInfoMessages(UIBranchCity.this, (String) result);
                } else {
                    branches = (ArrayList<Branch>) result;
                    // Binds the adapter to filteredBranches, so later filtering only needs
                    // notifyDataSetChanged.
                    adaptor = new AdapterUIBranch(UIBranchCity.this, R.layout.uinavigatorselectbranchlistall, filteredBranches);
                    setListAdapter(adaptor);
                    lv = getListView();
                    lv.setTextFilterEnabled(true);
                    lv.setAdapter(adaptor);
                    registerForContextMenu(lv);
                    lv.setFocusable(true);
                    lv.setSelected(true);
                    // A long press opens the branch on a map with request code 100. If that screen
                    // returns RESULT_OK, onActivityResult closes this one too.
                    lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                            if (position >= 0) {
                                Branch branchObject = (Branch) getListView().getItemAtPosition(position);
                                Intent intent = new Intent(UIBranchCity.this, UINavigatorShowBranchMaps.class);
                                intent.putExtra("OBJECT", branchObject);
                                startActivityForResult(intent, 100);
                            }
                            return true;
                        }
                    });
                    // The adapter shows filteredBranches, which is still empty here. Without this
                    // call no branches appear until the user types or toggles a flag.
                    goFilterBranchStreet(filter.getText().toString());
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position >= 0) {
                                final Branch branch = (Branch) getListView().getItemAtPosition(position);
                                // Outside MODE 2 the branch must pass a logistics-division lookup
                                // before it is accepted. The idRef and the branch travel as the
                                // task's two parameters.
                                if (Mode != 2) {
                                    pd.show();
                                    CheckValidation task = new CheckValidation();
                                    task.execute(branch.getIdRef(), branch);
                                } else {
                                    // MODE 2 returns the branch with action 111 straight away and
                                    // does not save it to settings.
                                    Intent intent = new Intent();
                                    intent.putExtra("RETURN_ACTION", 111);
                                    intent.putExtra("OBJECT", branch);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Adds each message on a new line, so adding A and then B to an empty Result gives a leading
     * newline, then A, a newline, and B.
     */
    protected void CompleatedErrorResult(String Mes){
        Result  = Result +"\n" + Mes;
    }
    /**
     * Looks up the logistics division for the tapped branch's idRef. If the lookup succeeds, it
     * stores the branch and returns it to the caller.
     */
    private class CheckValidation extends AsyncTask<Object, Void, Object> {
        /**
         * The tapped branch, kept from doInBackground so that onPostExecute can save and return
         * it.
         */
        protected Branch tmp;

        @Override
        protected Object doInBackground(Object... params) {

            try {
                tmp = (Branch) params[1];
                return myApplication.db.getDevisionLogisticIdRef((String) params[0]);
            } catch (Exception se) {
                // Any error comes back as a String. If the exception has no message this is null,
                // and onPostExecute then does nothing beyond closing the dialog.
                return se.getMessage();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // Only a non-null, non-String result counts as success. On failure the dialog closes
            // and the screen stays open for another pick.
            if (result != null) {
                if (!result.getClass().getName().equals("java.lang.String")) {
                    DevisionLogistic savesettingobj = (DevisionLogistic) result;
                    Result= "";
                    SharedPreferences.Editor editor = myApplication.settings.edit();
                    Gson gson = new Gson();
                    // Saves the Branch itself, not the division record, as JSON under the key that
                    // Mode selects.
                    String json = gson.toJson(tmp);
                    if (Mode == 0) {
                        editor.putString("BRANCH_SENDER", json);
                    } else {
                        editor.putString("BRANCH_RECIPIENT", json);
                    }
                    // commit writes synchronously, so the saved branch is stored before the caller
                    // resumes.
                    editor.commit();
                    Intent intent = new Intent();
                    intent.putExtra("RETURN_ACTION", 111);
                    intent.putExtra("OBJECT", tmp);
                    setResult(Activity.RESULT_OK, intent);
                    pd.dismiss();
                    finish();
                }
            }
        }
    }



    /**
     * Back action: returns RESULT_CANCELED with action 100, so the caller can tell it apart from a
     * selection.
     */
    private class HomeAction implements ActionBar.Action {

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_CANCELED, intent);
            pd.dismiss();
            finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the child's RETURN_ACTION (-1 if absent) and closes this screen as well. Any
        // other result code leaves it open.
        if (resultCode == Activity.RESULT_OK) {
            int returnAction = data.getIntExtra("RETURN_ACTION", -1);
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", returnAction);
            setResult(Activity.RESULT_OK, intent);
            pd.dismiss();
            finish();
        }
    }

    /**
     * Toggles hiding of type 5 branches. Status true means hidden, and the button turns gray while
     * it is.
     */
    private class flagGreen implements ActionBar.Action {
        boolean Status = false;

        @Override
        public void performAction(View view) {
            Status = !Status;
            if (Status == true) {
                view.setBackgroundColor(Color.GRAY);
            } else {
                // Restores the normal action bar colour when the flag is turned off.
                view.setBackgroundColor(getResources().getColor(R.color.actionbackground));
            }
            // Refilters with the current text so the list reflects the new flag state at once.
            goFilterBranchStreet(filter.getText().toString());
        }

        @Override
        public int getDrawable() {
            return R.drawable.i_map_green;
        }
    }

    /**
     * Same toggle as the green flag, applied to types 4 and 2.
     */
    private class flagBlue implements ActionBar.Action {
        boolean Status = false;

        @Override
        public void performAction(View view) {
            Status = !Status;
            if (Status == true) {
                view.setBackgroundColor(Color.GRAY);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.actionbackground));
            }
            goFilterBranchStreet(filter.getText().toString());
        }

        @Override
        public int getDrawable() {
            return R.drawable.i_map_blue;
        }
    }

    /**
     * Same toggle as the green flag, applied to types 3 and 1.
     */
    private class flagRed implements ActionBar.Action {
        boolean Status = false;

        @Override
        public void performAction(View view) {
            Status = !Status;
            if (Status == true) {
                view.setBackgroundColor(Color.GRAY);
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.actionbackground));
            }
            goFilterBranchStreet(filter.getText().toString());
        }

        @Override
        public int getDrawable() {
            return R.drawable.i_map_red;
        }
    }
}
