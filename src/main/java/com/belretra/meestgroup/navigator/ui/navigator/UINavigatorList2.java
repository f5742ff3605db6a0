/*
 * Shows the parcels linked to the value stored under one settings key, split into incoming and
 * outgoing by two toggles that are kept opposite. On create, and on each refresh, LoadinShipments
 * fills the static shipments list from the local db and then starts LoadingTask, which sorts that
 * list, adds branch and tracking data, counts both sides and builds the adapter for the checked
 * side. Tapping a row runs getDEBTShipments to fetch the amount due, then opens an action dialog
 * that leads to payment, deletion, tracking, edit screens or the barcode screen. LoadinShipments,
 * getDEBTShipments and DELETE_SHIPMENTS report a failure by returning the exception text as a
 * String, which onPostExecute detects by class name.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterShipments2;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.SummaForPay;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.ui.calc.UICalculate_Create;
import com.belretra.meestgroup.navigator.ui.tracking.UITrackingResult;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.amazonaws.mobile.AWSMobileClient;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorList2 extends ListActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown before each background load. It is cancelled in onPostExecute of whichever task ends
     * the chain, so it stays up from the db query until the list is built.
     */
    private MyProgressDialog pd=null;
    /**
     * Both counters are reset and filled by LoadingTask on its background thread, then read in
     * onPostExecute to build the toggle labels.
     */
    private int outSh=0;
    private int inSh=0;
    /**
     * Static, so the list outlives this activity. LoadinShipments replaces it on each reload, and
     * LoadingTask sorts it in place and stores lookups on its elements so later passes can reuse
     * them.
     */
    public static ArrayList<Shipments> shipments=new ArrayList<Shipments>();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ToggleButton inShipments;
    private ToggleButton outShipments;

    /**
     * Home action in the action bar. finishAffinity closes this activity and those below it in the
     * task, and the flags start UIMain as the root of a fresh task.
     */
    private class HomeAction implements ActionBar.Action {
        @Override
        public void performAction(View view) {
            Intent intent = new Intent(UINavigatorList2.this, UIMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            UINavigatorList2.this.finishAffinity();
            UINavigatorList2.this.startActivity(intent);
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        pd=new MyProgressDialog(this);
        setContentView(R.layout.uinavigatorlist2);
        ActionBar actionbar=(ActionBar)findViewById(R.id.actionbar);
        // The title is the string stored under this key, or empty when nothing is stored.
        // LoadinShipments and RegisterDevice read the same key.
        actionbar.setTitle(myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));
        actionbar.setHomeAction(new HomeAction());

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        Button createShipments= (Button) findViewById(R.id.createShipments);
        createShipments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(UINavigatorList2.this, UICalculate_Create.class);
                in.putExtra("CREATE_SHIPMENTS", true);
                // Request code 100 only tags the call. onActivityResult ignores request codes, so
                // this screen triggers a reload only by returning RESULT_OK with the shared
                // REFRESH flag set.
                startActivityForResult(in, 100);
            }
        });

        inShipments = (ToggleButton) findViewById(R.id.inShipmenmts);
        outShipments = (ToggleButton) findViewById(R.id.outShipmenmts);
        // Each label starts with a count of 0 until the first LoadingTask finishes. The on and off
        // texts are both set, so the label reads the same in either state.
        inShipments.setTextOff(String.format(getString(R.string.inShipmenmts), 0));
        inShipments.setTextOn(String.format(getString(R.string.inShipmenmts), 0));
        outShipments.setTextOff(String.format(getString(R.string.outShipmenmts), 0));
        outShipments.setTextOn(String.format(getString(R.string.outShipmenmts), 0));

        // Keeps the toggles opposite, then rebuilds the list from the cached shipments without
        // querying the db again. Changing the other toggle fires that toggle's own listener as
        // well, which also shows the dialog and starts a LoadingTask.
        inShipments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) outShipments.setChecked(false);
                else outShipments.setChecked(true);
                pd.Show();
                new LoadingTask().execute("");
            }
        });

        outShipments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (isChecked) inShipments.setChecked(false);
                else inShipments.setChecked(true);
                pd.Show();
                new LoadingTask().execute("");
            }
        });

        // First load. The list stays empty until the LoadinShipments and LoadingTask chain
        // completes.
        RefreshList();
    }

    /**
     * Only shows the dialog and starts the db query. LoadingTask is started from
     * LoadinShipments.onPostExecute, so the dialog stays open across both tasks.
     */
    private void RefreshList(){
        pd.Show();
        new LoadinShipments().execute("");

    }

    private class LoadinShipments extends AsyncTask<String, Void, Object> {
        protected Object doInBackground(String... args) {
            try {
                // Every "+" is removed from the stored value before it is used as the filter, so
                // "+123" becomes "123". The result replaces the static list before any filtering
                // runs.
                shipments=myApplication.db.getShipmentsFilterRecipientPhone(myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", "").replace("+",""));
                return shipments;
            } catch (Exception e) {
                // Falls back to toString when the exception has no message, so the String branch
                // in onPostExecute never receives null.
                return (e.getMessage() != null ? e.getMessage() : e.toString());
            }
        }

        protected void onPostExecute(Object result) {
            // A String result means the query failed: close the dialog and show the text.
            // Otherwise the dialog is left open, and LoadingTask cancels it when the list is
            // ready.
            if (result.getClass().getName().equals("java.lang.String"))
            {
                pd.cancel();
                messages.ShowInfoMessages(UINavigatorList2.this, (String) result);
            }
            else {
                new LoadingTask().execute("");
            }
        }
    }

    /**
     * Builds the visible list from the static shipments list according to the toggle that is
     * checked, and sets the incoming and outgoing totals.
     */
    private class LoadingTask extends AsyncTask<String, Void, Object> {
        private static final String JAVA_LANG_STRING="java.lang.String";
        @Override
        protected Object doInBackground(String... params) {

            // Collects only the parcels that match the checked toggle. This is what the adapter
            // receives.
            ArrayList<Shipments> s=new ArrayList<Shipments>();

            // Reset on each pass, so the totals describe only the current contents of the list.
            inSh=0;
            outSh=0;

            // newest shipments first
            Collections.sort(shipments, new Comparator<Shipments>() {
                @Override
                public int compare(Shipments lhs, Shipments rhs) {
                    // Comparing rhs to lhs reverses the natural date order, so later dates come
                    // first. A pair where either date is missing counts as equal.
                    if (lhs.getDateCreateShipments()!=null && rhs.getDateCreateShipments()!=null)
                        return rhs.getDateCreateShipments().compareTo(lhs.getDateCreateShipments());
                    else return 0;
                }
            });

            // Every parcel is counted toward inSh or outSh, whatever the filter. IO 0 counts as
            // incoming and any other value as outgoing. A failed lookup leaves the parcel without
            // what it would have loaded; the parcel is still listed and counted.
            for (Shipments parcel : shipments){
                try {
                    // Parcels whose recipient service type matches this fixed id get their branch
                    // looked up once and stored on the parcel. Later loads skip the lookup because
                    // getBranch is no longer null. A null service type matches no id.
                    if ("0x91ffd60af5c135cf42339f7fbbc55a5b".equals(parcel.getServiceTypeRecipientIdRef()) && parcel.getBranch() == null) {
                        if (parcel.getBranchRecipientIdRef() != null) {
                            try {
                                // The result is stored on the parcel in the static list. A failed
                                // lookup is only logged and leaves the branch null, so the next
                                // pass tries again.
                                Branch b = myApplication.db.getBranch(parcel.getBranchRecipientIdRef());
                                if (b != null) {
                                    parcel.setBranchRecipient(b.getName());
                                    parcel.setBranch(b);
                                }
                            } catch (Exception g) {
                                g.printStackTrace();
                            }
                        }
                    }

                    // Three cases, and exactly one applies to each parcel: delivered (delivery
                    // date set), not entered (no entry and no delivery date), and entered but not
                    // delivered. Example: IO 1, entry date set, no delivery date, outShipments
                    // checked, so only the third block adds the parcel. A parcel whose IO is
                    // neither 0 nor 1 is counted as outgoing but added by no block.
                    if (parcel.getDateDeliveryShipments() != null) {

                        if (inShipments.isChecked() && parcel.getIO() == 0) {
                            // Tracking is fetched only while it is null and is then kept on the
                            // parcel in the static list. Switching toggles therefore reuses the
                            // data instead of querying the db again.
                            if (parcel.getTracking() == null) {
                                try {
                                    parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                } catch (Exception g) {
                                    g.printStackTrace();
                                }
                            }
                            s.add(parcel);
                        }

                        if (outShipments.isChecked() && parcel.getIO() == 1) {
                            if (parcel.getTracking() == null) {
                                try {
                                    parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                } catch (Exception g) {
                                    g.printStackTrace();
                                }
                            }
                            s.add(parcel);
                        }
                    } else if (parcel.getDateEntryShipments() == null) {
                        // Not yet entered: neither an entry date nor a delivery date. It is listed
                        // with the same IO rules and tracking fetch as delivered parcels.
                        if (inShipments.isChecked() && parcel.getIO() == 0) {
                            if (parcel.getTracking() == null) {
                                try {
                                    parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                } catch (Exception g) {
                                    g.printStackTrace();
                                }
                            }
                            s.add(parcel);
                        }

                        if (outShipments.isChecked() && parcel.getIO() == 1) {
                            if (parcel.getTracking() == null) {
                                try {
                                    parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                } catch (Exception g) {
                                    g.printStackTrace();
                                }
                            }
                            s.add(parcel);
                        }
                    }

                    // Entered but not delivered. Delivered parcels were handled above, so none of
                    // them can reach this block.
                    if (parcel.getDateEntryShipments() != null && parcel.getDateDeliveryShipments() == null) {
                        if (parcel.getDateEntryShipments() != null && parcel.getDateDeliveryShipments() == null) {
                            if (inShipments.isChecked() && parcel.getIO() == 0) {
                                if (parcel.getTracking() == null) {
                                    try {
                                        parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                    } catch (Exception g) {
                                        g.printStackTrace();
                                    }
                                }
                                s.add(parcel);
                            }
                            if (outShipments.isChecked() && parcel.getIO() == 1) {
                                if (parcel.getTracking() == null) {
                                    try {
                                        parcel.setTracking(myApplication.db.getShipmentsTrackingFilterSipmentdNumber(parcel.getNumberShipments()));
                                    } catch (Exception g) {
                                        g.printStackTrace();
                                    }
                                }
                                s.add(parcel);
                            }
                        }

                    }

                    // Counting happens after filtering, so both totals cover every parcel,
                    // whichever toggle is checked.
                    if (parcel.getIO()==0) inSh++;
                    else outSh++;

                }catch (Exception g){
                    // Any exception outside the inner lookups is only logged and the loop moves
                    // on. If it is thrown before the count, that parcel is missing from both list
                    // and totals.
                    Log.d("PARSING ERROSR",String.valueOf(g.getLocalizedMessage()));
                }
            }

            // Always returns the filtered list, possibly empty, and never an error String.
            return s;
        }
        @Override
        protected void onPostExecute(Object result) {
            // The dialog is closed before the view work, whatever the result.
            pd.cancel();
            ArrayList<Shipments> s = (ArrayList<Shipments>) result;
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorList2.this, (String) result);
            }else{
                inShipments.setTextOff(String.format(getString(R.string.inShipmenmts), inSh));
                inShipments.setTextOn(String.format(getString(R.string.inShipmenmts), inSh));
                outShipments.setTextOff(String.format(getString(R.string.outShipmenmts), outSh));
                outShipments.setTextOn(String.format(getString(R.string.outShipmenmts), outSh));
                // ToggleButton refreshes its text on setChecked even when the state is unchanged,
                // which shows the new counts. An unchanged state fires no listener, so no reload
                // is started.
                inShipments.setChecked(inShipments.isChecked());
                outShipments.setChecked(outShipments.isChecked());

                // Stops the swipe spinner if a pull-to-refresh started this load.
                mSwipeRefreshLayout.setRefreshing(false);
                if (s!=null) {


                    // A new adapter is built on each pass over the filtered list, replacing the
                    // previous one.
                    AdapterShipments2 adapter = new AdapterShipments2(UINavigatorList2.this, R.layout.uinavigatorlist2item, s);
                    setListAdapter(adapter);

                    ListView listView = getListView();

                    listView.setTextFilterEnabled(true);
                    listView.setAdapter(adapter);

                    // Registers the list for context menus. Rows are opened through the item click
                    // listener below.
                    registerForContextMenu(listView);

                    listView.setFocusable(true);
                    listView.setSelected(true);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position>=0) {
                                Shipments selected= (Shipments) getListView().getItemAtPosition(position);
                                // Starts the amount-due query. getDEBTShipments.onPostExecute then
                                // opens the matching dialog.
                                goChewckPay(selected);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Keeps the tapped parcel in a field so onPostExecute can pick a dialog for it. The db is
     * queried with the sender number and the IO value as text, and the result is a SummaForPay.
     */
    private class getDEBTShipments extends  AsyncTask<Shipments, Void, Object>{
        Shipments selected=null;

        @Override
        protected Object doInBackground(Shipments... params) {
            try {
                selected=params[0];
                return myApplication.db.getShipmentsForPay(params[0].getNumberShipmentsSender(),String.valueOf(params[0].getIO()));
            }catch (Exception g){
                return g.getMessage() != null ? g.getMessage() : g.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorList2.this, (String) result);
            }else{
                SummaForPay summaForPay= (SummaForPay) result;
                // A parcel with neither a delivery date nor a return date gets the full action
                // menu with the amount. Any other parcel gets the dialog that offers only the
                // barcode screen.
                if (selected.getDateDeliveryShipments()==null && selected.getDateReturnShipments()==null )
                    ShowChoiseDialog(selected,summaForPay);
                else  ShowChoiseDialogNull(selected);
            }
        }
    }

    private void goChewckPay(Shipments selected) {
        new getDEBTShipments().execute(selected);
    }

    /**
     * Sends a delete for the parcel's id ref with a fixed id. On success RefreshList reloads the
     * parcels from the db, so the removed parcel drops out of the static list.
     */
    private class DELETE_SHIPMENTS extends  AsyncTask<Shipments, Void, Object>{
        @Override
        protected Object doInBackground(Shipments... params) {
            try {
                return myApplication.db.setDELETE_SHIPMENTS("0xBB6700215AEE3EBE11DFCD1962F66C7C",params[0].getIdRef());


            }catch (Exception g){
                return g.getMessage() != null ? g.getMessage() : g.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorList2.this, (String) result);
            }else{
                // The dialog, already cancelled above, is shown again by RefreshList for the
                // reload.
                RefreshList();
            }
        }
    }


    private void goShowBarcodeScreen(Shipments s){
        Intent i = new Intent(UINavigatorList2.this, UIShowBarCode.class);
        i.putExtra("SHIPMENST", s);
        // A negative request code makes startActivityForResult act like startActivity, so no
        // result comes back and onActivityResult is not called for this screen.
        startActivityForResult(i, -1);
    }

    /**
     * Picks one of two menus. The courier menu applies when the parcel has a non-empty courier id
     * ref; a null or empty id gives the edit menu.
     */
    private void ShowChoiseDialog(final Shipments shipment, final SummaForPay summaPay) {

        boolean Courier=true;

        if (shipment.getCourierIdRef()==null) {
            Courier=false;
        }else{
            if (shipment.getCourierIdRef().equals("")) Courier=false;
        }

        final boolean menuCourier=Courier;

        // Each position here must match a case in the click switch below. Adding or reordering
        // items means changing both the array and the switch.
        final String[] items_s0 = {getString(R.string.pay),getString(R.string.deleteShipmemnts),getString(R.string.bartracking),getString(R.string.changefio),getString(R.string.changeadress),getString(R.string.changedevision),getString(R.string.changedatetime),getString(R.string.Status5)};
        final String[] items_s1 = {getString(R.string.pay),getString(R.string.deleteShipmemnts),getString(R.string.bartracking),getString(R.string.accesscourier),getString(R.string.Status4),getString(R.string.Status5)};

        // Sets the first item's label. Amount > 0 with EPS gives the pay text with the amount;
        // amount > 0 without EPS gives the pay2 text; otherwise a fixed literal. Example: amount
        // 150 and isEPS false gives pay2 with 150, and tapping it does nothing, because case 0
        // calls goPay only when EPS is set.
        if (summaPay.getTotalAmount()>0 && summaPay.isEPS()) items_s0[0] = String.format(getString(R.string.pay),summaPay.getTotalAmount());
        else {
            if (summaPay.getTotalAmount()>0) items_s0[0] = String.format(getString(R.string.pay2),summaPay.getTotalAmount());
            else items_s0[0] ="Оплати Вами не потребує !";
        }
        if (summaPay.getTotalAmount()>0 && summaPay.isEPS()) items_s1[0] = String.format(getString(R.string.pay),summaPay.getTotalAmount());
        else {
            if (summaPay.getTotalAmount()>0) items_s1[0] = String.format(getString(R.string.pay2),summaPay.getTotalAmount());
            else items_s1[0] ="Оплати Вами не потребує !";
        }

        // Not cancelable, so the dialog closes only through Close or an item tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(shipment.getNumberShipmentsSender())
                .setCancelable(false)
                .setNeutralButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                ).setItems(menuCourier?items_s1:items_s0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Which switch runs must match the array passed to setItems, because the same
                // index means different actions in each menu.
                if (menuCourier){
                    switch (which) {
                        case 0:
                            if (summaPay.getTotalAmount()>0 && summaPay.isEPS()) goPay(shipment);
                            break;
                        case 1:
                            deleteShipments(shipment);
                            break;
                        case 2:
                            // The courier menu tracks by the sender's shipment number; the edit
                            // menu (case 2 below) tracks by getNumberShipments.
                            goTrackingNumber(shipment.getNumberShipmentsSender());
                            break;
                        case 3:
                            goAccessCourier(shipment);
                            break;
                        case 4:
                            goShowCourierPosition(shipment);
                            break;
                        case 5:
                            goShowBarcodeScreen(shipment);
                            break;
                    }

                }else {

                    switch (which) {

                        case 0:
                            if (summaPay.getTotalAmount()>0 && summaPay.isEPS()) goPay(shipment);
                            break;

                        case 1:
                                deleteShipments(shipment);
                            break;

                        case 2:
                            goTrackingNumber(shipment.getNumberShipments());
                            break;

                        case 3:
                            // The name-change screen opens only when the sender country id equals
                            // this fixed id, compared case-insensitively. A null id or any other
                            // country shows an info message instead.
                            if (shipment.getCountrySenderIdRef()!=null && shipment.getCountrySenderIdRef().compareToIgnoreCase("0x8591001D600938F811DE4EA3C35B6195")==0)  goChangeFio(shipment);
                            else messages.ShowInfoMessages(UINavigatorList2.this,getString(R.string.changefioonlyua));
                            break;

                        case 4:
                            goChangeAddress(shipment);
                            break;

                        case 5:
                            goChangeBranch(shipment);
                            break;

                        case 6:
                            goChangeDateTime(shipment);
                            break;

                        case 7:
                            goShowBarcodeScreen(shipment);
                            break;
                    }
                }
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Asks for confirmation first. Yes shows the progress dialog and starts DELETE_SHIPMENTS; No
     * only closes.
     */
    private void deleteShipments(final Shipments sh){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.i_kabinet);
        builder.setMessage(getString(R.string.deleteShipmemnts)+ " : "+ sh.getNumberShipments())
                .setNegativeButton(getString(R.string.alert_No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(getString(R.string.alert_Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        pd.show();
                        new DELETE_SHIPMENTS().execute(sh);
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void goChangeFio(Shipments sh) {
        Intent i = new Intent(this, UINavigatorChangeFio.class);
        i.putExtra("SHIPMENST", sh);
        // Request code 1. The request code is ignored on return; only RESULT_OK together with the
        // REFRESH flag causes a reload.
        startActivityForResult(i, 1);
    }

    private void goAccessCourier(Shipments shipment) {
        Intent i = new Intent(this, UINavigatorAccessCourier.class);
        i.putExtra("SHIPMENST", shipment);
        // A negative request code: no result comes back from this screen.
        startActivityForResult(i, -1);

    }

    /**
     * Shown for delivered or returned parcels. Its single item opens the barcode screen.
     */
    private void ShowChoiseDialogNull(final Shipments shipments) {

        final String[] items_s0 = {getString(R.string.Status5)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(shipments.getNumberShipmentsSender())
                .setCancelable(false)
                .setNeutralButton(getString(R.string.close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                ).setItems(items_s0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        goShowBarcodeScreen(shipments);
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    private void goTrackingNumber(String shipmentsNumber) {
        Intent i = new Intent(this, UITrackingResult.class);
        i.putExtra("SHIPMENTS_NUMBER", shipmentsNumber);
        // Passes only the number string, not the parcel, and expects no result because of the
        // negative request code.
        startActivityForResult(i, -1);
    }

    protected void goChangeAddress(Shipments sh) {
        Intent in = new Intent(this, UINavigatorChangeAddress.class);
        in.putExtra("SHIPMENST", sh);
        // Request code 2, like the other edit screens, serves only as a tag; a reload depends on
        // RESULT_OK and REFRESH.
        startActivityForResult(in, 2);
    }

    protected void goChangeBranch(Shipments sh) {
        Intent in = new Intent(this, UINavigatorChangeBranch.class);
        in.putExtra("SHIPMENST", sh);
        startActivityForResult(in, 3);
    }

    protected void goChangeDateTime(Shipments sh) {
        Intent in = new Intent(this, UINavigatorChangeDeliveryDateTime.class);
        in.putExtra("SHIPMENST", sh);
        // Request code 5. No screen here uses code 4.
        startActivityForResult(in, 5);
    }



    private void goShowCourierPosition(Shipments shipment) {
        Intent i = new Intent(this, UINavigatorShowCourierMaps.class);
        i.putExtra("SHIPMENST", shipment);
        startActivityForResult(i, -1);
    }

    private void goPay(Shipments shipment) {

        // The sender number is inserted into the query string as it is, without URL encoding, and
        // the result is opened in whatever app handles ACTION_VIEW.
        String url = String.format("https://www.parcel-carrier.example/ua/portmone?n=%s",shipment.getNumberShipmentsSender());
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }



    /**
     * Left empty, so the back button does nothing here. The action bar home action is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Stops the swipe spinner at once and reloads 500 ms later on the UI thread. The progress
     * dialog then shows the reload.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshList();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK with REFRESH set causes a reload. Clearing the flag first means a single
        // setting causes only one reload.
        if (resultCode==RESULT_OK) {
            if (myApplication.REFRESH) {
                myApplication.REFRESH = false;
                onRefresh();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Sends the cached identity user id and the push endpoint, both read from AWSMobileClient, to
     * the db together with the value under the settings key. It returns "" on success and null
     * when the db call fails, and onPostExecute ignores the result.
     */
    private class RegisterDevice extends  AsyncTask<String, Void, Object>{
        @Override
        protected Object doInBackground(String... params) {

            String userId=null;
            String endpointArn=null;

            // Both values are read outside the try block, so only a failure of the db call is
            // turned into a null result.
            userId = AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID();

            endpointArn= AWSMobileClient.defaultMobileClient().getPushManager().getEndpointArn();


            try {

                myApplication.db.RegisteredDevice(userId, endpointArn, myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", ""));

                return "";

            }catch (Exception f){
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

}
