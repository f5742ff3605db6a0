/*
 * Lets the user pick a branch from a list loaded in the background and narrowed by a text filter,
 * then returns the pick to the calling activity. onCreate reads the mode and shipment data from
 * the intent extras, and DownloadTask queries myApplication.db for that mode's branch list; once
 * the list returns, it attaches the adapter and the click handlers. In modes 0 and 1 a click
 * starts CheckValidation, which loads the branch's logistic record and runs
 * ValidateranchAndParamentersShipments against the shipment. Only when that yields no errors is
 * the branch saved as JSON in the shared settings and returned. Errors pile up in the Result field
 * through CompleatedErrorResult, so it is reset before each check.
 */
package com.belretra.meestgroup.navigator.ui.select;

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
import com.belretra.meestgroup.navigator.db.AdapterUIBranch;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.DevisionLogistic;
import com.belretra.meestgroup.navigator.db.ShipmentsCalc;
import com.belretra.meestgroup.navigator.db.ShipmentsLoans;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorShowBranchMaps;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIBranch extends ListActivity {

    private EditText filter;
    /**
     * Rows shown in the list. allBranches holds the full unfiltered result that this list is
     * rebuilt from.
     */
    private ArrayList<Branch> branches = new ArrayList<Branch>();
    private ArrayList<Branch> allBranches = new ArrayList<Branch>();
    private ListView lv;
    private AdapterUIBranch adaptor;
    /**
     * One progress dialog shared by the loading, validation and closing paths; it is shown before
     * each background task and cancelled in that task's onPostExecute.
     */
    private MyProgressDialog pd = null;

    private Branch savesettingobj = null;

    /**
     * Selection mode from the MODE extra: 0 lists sender branches, 1 recipient branches, and 2 the
     * branches for CityFilterIdRef; mode 2 skips validation and saving.
     */
    private int Mode = 0;

    /**
     * Shipment data from the extras, used only by the validation; Shipmentsloans holds the entries
     * whose counts, weights, volumes and dimensions are summed or compared against the branch
     * limits.
     */
    private ShipmentsCalc Shipmentscalc;
    private ArrayList<ShipmentsLoans> Shipmentsloans = new ArrayList<ShipmentsLoans>();
    /**
     * Set only in mode 2, from the CITY extra, and passed to that mode's query.
     */
    private String CityFilterIdRef;
    /**
     * Newline-separated error messages appended by CompleatedErrorResult; it only grows, so it is
     * cleared before each new validation.
     */
    private String Result = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Result = "";

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd = new MyProgressDialog(this);

        setContentView(R.layout.uinavigatorselectbranch);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());

        Bundle extras = getIntent().getExtras();
        this.Mode = extras.getInt("MODE");
        this.Shipmentscalc = (ShipmentsCalc) extras.get("SHIPMENST");
        this.Shipmentsloans = (ArrayList<ShipmentsLoans>) extras.get("SHIPMENST_LOANS");

        if(this.Mode==2)
        {
            this.CityFilterIdRef = extras.getString("CITY");
        }

        this.filter = ((EditText) findViewById(R.id.filter));
        this.filter.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // A non-empty text keeps a branch if getDescriptionUA, getNameBranch or getAddress
                // contains it; String.contains is case-sensitive, so typing "kyiv" does not match
                // "Kyiv".
                if (s.length() > 0) {
                    UIBranch.this.branches.clear();
                    for (Branch bc : UIBranch.this.allBranches) {
                        if ((!bc.getDescriptionUA().contains(s)) && (!bc.getNameBranch().contains(s)) && (!bc.getAddress().contains(s)))
                            continue;
                        UIBranch.this.branches.add(bc);
                    }
                } else {
                    // Clearing the text restores every loaded row.
                    UIBranch.this.branches.clear();
                    UIBranch.this.branches.addAll(UIBranch.this.allBranches);
                }
                // the adapter is attached once the list has loaded
                if (UIBranch.this.adaptor != null)
                    UIBranch.this.adaptor.notifyDataSetChanged();

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        // Mode 0 reads the sender's saved branch, while modes 1 and 2 both read the recipient's.
        String savedBranch="";
        if(this.Mode==0)
        {
            savedBranch=myApplication.settings.getString("BRANCH_SENDER", "");
        }
        else
        {
            savedBranch=myApplication.settings.getString("BRANCH_RECIPIENT", "");
        }
        // The dialog stays up until DownloadTask's onPostExecute cancels it.
        pd.show();
        // The query runs with an empty search text. The saved value is not used by it.
        new DownloadTask().execute("", savedBranch);
    }

    /**
     * Reached when the map screen opened by a long click returns; on RESULT_OK it passes that
     * screen's RETURN_ACTION up to its own caller and closes, using -1 if the extra is absent. Any
     * other result leaves the list open.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        if (resultCode == RESULT_OK) {
            int returnAction = data.getIntExtra("RETURN_ACTION", -1);
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", returnAction);
            setResult(RESULT_OK, intent);

            this.pd.dismiss();
            finish();
        }
    }

    /**
     * Back arrow on the action bar: reports RESULT_CANCELED with RETURN_ACTION 100 and closes.
     */
    private class HomeAction implements ActionBar.Action {

        public void performAction(View view) {
            Intent i = new Intent();
            i.putExtra("RETURN_ACTION", 100);
            UIBranch.this.setResult(RESULT_CANCELED, i);
            UIBranch.this.pd.dismiss();
            finish();
        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... params) {
            // A fresh list is assigned here, before any adapter exists; onPostExecute fills it and
            // binds the adapter to it.
            branches = new ArrayList<Branch>();
            try {
                // Modes 0 and 1 pass the search text, which onCreate always sends empty; mode 2
                // and any other value query by the city reference instead.
                if (UIBranch.this.Mode == 0)
                    return myApplication.db.getSeachBranchListSender(params[0]);
                else {
                    if (UIBranch.this.Mode == 1)
                        return myApplication.db.getSeachBranchListRecipient(params[0]);
                    else
                        return myApplication.db.getSeachBranchList3(UIBranch.this.CityFilterIdRef);
                }

            } catch (Exception e) {
                // Any query failure yields null, which onPostExecute treats as nothing loaded.
                return null;
            }
        }

        protected void onPostExecute(Object result) {
            UIBranch.this.pd.cancel();
            // When loading fails nothing is attached, so the list stays empty and the filter only
            // edits branches.
            if (result != null) {
                // Kept as the unfiltered source that the text filter rebuilds branches from.
                UIBranch.this.allBranches = (ArrayList<Branch>)result;

                UIBranch.this.branches.clear();
                UIBranch.this.branches.addAll(UIBranch.this.allBranches);
                // The adapter keeps a reference to branches, so the filter must change that list in
                // place with clear and add. Assigning a new list would leave the adapter showing
                // stale rows.
                UIBranch.this.adaptor=new AdapterUIBranch(UIBranch.this, R.layout.uinavigatorselectbranchlist, UIBranch.this.branches);
                // setListAdapter and lv.setAdapter both attach the same adapter to the
                // ListActivity's list view.
                setListAdapter(UIBranch.this.adaptor);
                lv = getListView();
                lv.setTextFilterEnabled(true);
                lv.setAdapter(UIBranch.this.adaptor);
                UIBranch.this.registerForContextMenu(UIBranch.this.lv);

                lv.setFocusable(true);
                lv.setSelected(true);
                // A long click opens the branch on a map screen; its result comes back through
                // onActivityResult under request code 100.
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> a, View v,
                                                   int position, long id)
                    {
                        if (position>=0)
                        {
                            // getItemAtPosition reads from the adapter, so the position indexes
                            // the filtered branches list, not allBranches.
                            Branch branc = (Branch) (UIBranch.this.getListView().getItemAtPosition(position));
                            Intent intent = new Intent(UIBranch.this, UINavigatorShowBranchMaps.class);
                            intent.putExtra("OBJECT", branc);
                            startActivityForResult(intent, 100);

                        }
                        return true;
                    }
                });
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        if(position>=0)
                        {
                            Branch branc = (Branch)(UIBranch.this.getListView().getItemAtPosition(position));
                            // Modes 0 and 1 must pass the limit check before returning; mode 2
                            // returns the branch at once with RETURN_ACTION 111 and stores
                            // nothing.
                            if(UIBranch.this.Mode!=2)
                            {
                                UIBranch.this.pd.show();
                                new CheckValidation().execute(branc.getIdRef(), branc);
                            }
                            else
                            {
                                Intent intent = new Intent();
                                intent.putExtra("RETURN_ACTION", 111);
                                intent.putExtra("OBJECT", branc);
                                UIBranch.this.setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });

            }
        }	// конец - onPostExecute
    }
    /**
     * Looks up the branch's logistic record by its id in the background; tmp carries the clicked
     * branch from doInBackground to onPostExecute.
     */
    private class CheckValidation extends AsyncTask<Object, Void, Object> {
        protected Branch tmp;
        protected Object doInBackground(Object... params) {
            try {
                tmp = (Branch)params[1];
                return myApplication.db.getDevisionLogisticIdRef((String)params[0]);
            } catch (Exception e) {
                // A failure returns the exception message as a String, which onPostExecute tells
                // apart from a DevisionLogistic by its class name.
                return e.getMessage();
            }
        }
        protected void onPostExecute(Object result) {
            UIBranch.this.pd.cancel();

            // isError is true only for a String result. A null result, from the lookup or from a
            // null exception message, matches neither branch, so the dialog just closes and the
            // list stays open.
            Boolean isError = (result != null) && result.getClass().getName().equals("java.lang.String");
            if (result != null && !isError) {
                DevisionLogistic dl = (DevisionLogistic)result;
                UIBranch.this.Result="";
                String errstr = UIBranch.this.ValidateranchAndParamentersShipments(dl);
                // An empty errstr means every check passed.
                if(errstr.equals(""))
                {
                    SharedPreferences.Editor editor = myApplication.settings.edit();
                    Gson gson = new Gson();
                    // The branch is stored as JSON under the same key that onCreate reads for this
                    // mode on the next visit.
                    String json = gson.toJson(tmp);

                    // Mode 0 stores the branch under BRANCH_SENDER and any other mode under
                    // BRANCH_RECIPIENT.
                    if(UIBranch.this.Mode==0)
                    {
                        editor.putString("BRANCH_SENDER",json);
                    }
                    else
                    {
                        editor.putString("BRANCH_RECIPIENT",json);
                    }
                    // commit writes synchronously, so the saved choice is stored before the result
                    // is sent.
                    editor.commit();

                    Intent intent = new Intent();
                    intent.putExtra("RETURN_ACTION", 111);
                    intent.putExtra("OBJECT", tmp);
                    UIBranch.this.setResult(RESULT_OK, intent);
                    UIBranch.this.pd.dismiss();
                    finish();
                }
                else
                {
                    // The activity stays open after the message, so another branch can be picked.
                    messages.ShowInfoMessages(UIBranch.this, errstr);
                }
            }
        }
    }

    // Checks the shipment against the branch limits; returns the collected errors or "" when it fits
    protected String ValidateranchAndParamentersShipments(DevisionLogistic dl)
    {
        // The cashless check and the place count always run. Each later check runs only while
        // count_error is still 0, so usually only the first failing limit is reported.
        int count_error = 0;
        if (dl != null) {
            if(this.Shipmentscalc.isCalculate()==false)
            {


                // Applies only when getNoCashPay is "1" and isCalculate() is false, and only in
                // three cases: isPAY_SenderReceiver true in mode 0, false in mode 1, or true in
                // mode 1 with getCOD() above 0. For example, mode 1 with the flag true and COD 0
                // adds no error.
                if((this.Shipmentscalc!=null)
                        && (((this.Shipmentscalc.isPAY_SenderReceiver() && this.Mode==0)
                        || (!this.Shipmentscalc.isPAY_SenderReceiver() && this.Mode==1)
                        || (this.Shipmentscalc.isPAY_SenderReceiver() && this.Mode==1 && this.Shipmentscalc.getCOD()>0)))
                        && ("1".equals(dl.getNoCashPay())))
                {
                    CompleatedErrorResult("Дане відділення обслуговує тільки по без готівковій системі");
                    count_error++;
                }
            }

            // Every limit is a numeric string. An empty or missing one counts as 0, and a limit of 0
            // turns its check off.
            Integer limitCountPlaces = (int) limit(dl.getLimitCountPlaces());
            Double limitweightTotal = limit(dl.getLimitweightTotal());
            Double limitvolumeTotal = limit(dl.getLimitvolumeTotal());
            Double limitweightPlace = limit(dl.getLimitweightPlace());

            if((limitCountPlaces!=0) && (dl.getLimitCountPlaces()!=""))
            {
                // Sums getCount over all entries; counts 2 and 3 against a limit of 4 give 5 > 4,
                // one error and two message lines.
                Integer ShipmentIsloan_count = 0;
                if(this.Shipmentsloans!=null)
                {
                    for (ShipmentsLoans Sl : this.Shipmentsloans)
                        ShipmentIsloan_count+=Sl.getCount();
                }
                if(ShipmentIsloan_count>limitCountPlaces)
                {
                    CompleatedErrorResult(String.format("Перевищення ліміту к-ті місць: %s", String.valueOf(ShipmentIsloan_count)));
                    CompleatedErrorResult(String.format("Максимально допустиме значення заг. кількості = %s у даному підрозділі", String.valueOf(limitCountPlaces)));
                    count_error++;
                }
            }
            if((count_error==0) && ((dl.getLimitweightTotal() != null) && (limitweightTotal!=0)))
            {
                Double ShipmentIsloan_weightTotal = Double.valueOf(0);
                if(this.Shipmentsloans!=null)
                {
                    for (ShipmentsLoans Sl : this.Shipmentsloans)
                        ShipmentIsloan_weightTotal+=Sl.getWeight();
                }
                // The comparison is strict, so a total exactly equal to the limit passes.
                if(ShipmentIsloan_weightTotal>limitweightTotal)
                {
                    CompleatedErrorResult(String.format("Перевищення ліміту ваги по посилці: %s", String.valueOf(ShipmentIsloan_weightTotal)));
                    CompleatedErrorResult(String.format("Максимально допустиме значення заг. ваги по посилці = %s", String.valueOf(limitweightTotal)));
                    count_error++;
                }
            }

            if((count_error==0) && ((dl.getLimitvolumeTotal() != null) && (limitvolumeTotal != 0)))
            {
                Double ShipmentIsloan_volumeTotal = Double.valueOf(0);
                if(this.Shipmentsloans!=null)
                {
                    for (ShipmentsLoans Sl : this.Shipmentsloans)
                        ShipmentIsloan_volumeTotal+=Sl.getVolume();
                }
                if(ShipmentIsloan_volumeTotal>limitvolumeTotal)
                {
                    CompleatedErrorResult(String.format("Перевищення ліміту об'єму по посилці: %s", String.valueOf(ShipmentIsloan_volumeTotal)));
                    CompleatedErrorResult(String.format("Максимально допустиме значення об'єму по посилці = %s", String.valueOf(limitvolumeTotal)));
                    count_error++;
                }
            }

            if((count_error==0) && (dl.getLimitweightPlace()!="") && (limitweightPlace!=0))
            {
                if(this.Shipmentsloans!=null)
                {
                    // Each entry's weight per place is its weight divided by its count; 30 over 2
                    // places is 15, which fails a limit of 10. Every entry over the limit adds its
                    // own messages and increments count_error.
                    for (ShipmentsLoans Sl : this.Shipmentsloans)
                        if(limitweightPlace<(Sl.getWeight()/Sl.getCount()))
                        {
                            CompleatedErrorResult(String.format("Перевищення ліміту ваги (по місцях): %s", String.valueOf(Sl.getWeight()/Sl.getCount())));
                            CompleatedErrorResult(String.format("Максимальне значення заг. ваги для одного місця = %s", String.valueOf(limitweightPlace)));
                            count_error++;
                        }
                }
            }
            if(count_error==0)
            {
                // Dimension limits apply only when all three are set; any zero turns off the whole
                // dimension check.
                Double length=limit(dl.getLength());
                Double width=limit(dl.getWidth());
                Double height=limit(dl.getHeight());
                if((length!=0) && (width!=0)  && (height!=0))
                {
                    if(this.Shipmentsloans!=null)
                    {
                        for (ShipmentsLoans Sl : this.Shipmentsloans)
                        {

                            // The first dimension an entry exceeds stops the loop, so at most one
                            // dimension error is reported.
                            if(length<Sl.getLength())
                            {
                                CompleatedErrorResult(String.format("Перевищення ліміту довжини: %.2f", Sl.getLength()));
                                CompleatedErrorResult(String.format("Максимальне значення довжини для даного підрозділу = %s", String.valueOf(length)));
                                count_error++;
                                break;
                            }
                            if(width<Sl.getWith())
                            {
                                CompleatedErrorResult(String.format("Перевищення ліміту ширини: %.2f", Sl.getWith()));
                                CompleatedErrorResult(String.format("Максимальне значення ширини для даного підрозділу = %s", String.valueOf(width)));
                                count_error++;
                                break;
                            }
                            if(height<Sl.getHeight())
                            {
                                CompleatedErrorResult(String.format("Перевищення ліміту висоти: %.2f", Sl.getHeight()));
                                CompleatedErrorResult(String.format("Максимальне значення висоти для даного підрозділу = %s", String.valueOf(height)));
                                count_error++;
                                break;
                            }
                        }
                    }


                }
            }
            // With no errors the caller gets "" even if Result holds text; otherwise it gets the
            // accumulated messages, each prefixed by a newline.
            return (count_error==0)? "":this.Result;
        }
        else
        {
            // With no record, the not-found message is returned without checking the shipment.
            CompleatedErrorResult("Підрозділ не знайдено !");
            return this.Result;
        }
    }

    // A branch's limit as a number; empty or missing is 0, no limit.
    private static double limit(String s)
    {
        // Only null or whitespace-only text counts as 0; anything else must parse as a double, so
        // " 2.5 " gives 2.5 and non-numeric text throws NumberFormatException.
        return (s == null || s.trim().equals("")) ? 0 : Double.parseDouble(s);
    }

    /**
     * Wraps the base context with Calligraphy so the activity's views get its font handling.
     */
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void CompleatedErrorResult(String errstr)
    {
        // Each message is prefixed with a newline, so the joined text begins with a line break.
        this.Result+="\n"+errstr;
    }

}
