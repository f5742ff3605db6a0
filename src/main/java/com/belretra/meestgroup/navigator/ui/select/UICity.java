/*
 * Lets the user search for a city and pick one, returning it to the caller with RETURN_ACTION 112.
 * Typing at least two characters in the filter box starts DownloadTask, which searches the
 * database for that text. At startup, a city saved earlier under CITY in settings is parsed back
 * from JSON and shown on its own. Each finished task binds a fresh adapter over its result. A tap
 * saves the chosen city as the new CITY setting and closes the screen.
 */
package com.belretra.meestgroup.navigator.ui.select;

import android.app.Activity;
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
import com.belretra.meestgroup.navigator.db.AdapterCity;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.gson.Gson;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UICity extends ListActivity {
    private AdapterCity adaptor;
    private ListView lv;
    private ArrayList<City> cities = new ArrayList<City>();
    private EditText filter;
    private MyProgressDialog pd = null;
    /**
     * Last city parsed from settings, assigned in doInBackground.
     */
    private City savesettingobj = null;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd = new MyProgressDialog(UICity.this);
        setContentView(R.layout.uicity);
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());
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
                String tmp = s.toString();
                // A single character starts no search. Each change that leaves two or more
                // characters starts a new task, so several can run at once and the last one to
                // finish fills the list.
                if (tmp.length() > 1) {
                    pd.show();
                    DownloadTask task = new DownloadTask();
                    task.execute(new String[]{s.toString(), ""});
                }
            }
        });
        // An empty default means no city was saved, so the list stays empty until the user types.
        String tmpCity = myApplication.settings.getString("CITY", "");
        if (!tmpCity.equals("")) {
            DownloadTask task = new DownloadTask();
            task.execute(new String[]{"", tmpCity});
        }
    }
    /**
     * params[0] is the search text and params[1] a saved city as JSON. A non-empty params[1] takes
     * priority, and no database search is made.
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            cities = new ArrayList<City>();
            try {
                if (!params[1].equals("")) {
                    Gson gson = new Gson();
                    savesettingobj = gson.fromJson(params[1], City.class);
                    cities.add(savesettingobj);
                    return cities;
                } else {
                    return myApplication.db.getSeachCityList(params[0]);
                }
            } catch (Exception se) {
                // Any failure, bad JSON included, yields null, which onPostExecute treats as no
                // result and leaves the current list in place.
                return null;
            }
        }
        @Override
        protected void onPostExecute(Object result) {
            // Cancels the dialog even for the startup load, which never showed it.
            pd.cancel();
            if ((result != null)) {
                cities = (ArrayList<City>) result;
                // Each result gets a new adapter, which replaces the previous list entirely.
                adaptor = new AdapterCity(UICity.this, R.layout.uicitylist, cities);
                setListAdapter(adaptor);
                lv = getListView();
                lv.setTextFilterEnabled(true);
                lv.setAdapter(adaptor);
                registerForContextMenu(lv);
                lv.setFocusable(true);
                lv.setSelected(true);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0) {
                            City obj = (City) getListView().getItemAtPosition(position);
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = myApplication.settings.edit();
                            // Saving the pick under CITY makes onCreate show it the next time this
                            // screen opens.
                            editor.putString("CITY", gson.toJson(obj));
                            editor.commit();
                            Intent intent = new Intent();
                            intent.putExtra("RETURN_ACTION", 112);
                            intent.putExtra("OBJECT", obj);
                            setResult(Activity.RESULT_OK, intent);
                            pd.dismiss();
                            finish();
                        }
                    }
                });
            }
        }
    }
    /**
     * Returns RESULT_CANCELED with action 100, the same back action as the branch screen.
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
        // Passes a child's RETURN_ACTION up, using -1 if absent, and closes. Any other result code
        // leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            int returnAction = data.getIntExtra("RETURN_ACTION", -1);
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", returnAction);
            setResult(Activity.RESULT_OK, intent);
            pd.dismiss();
            finish();
        }
    }
}
