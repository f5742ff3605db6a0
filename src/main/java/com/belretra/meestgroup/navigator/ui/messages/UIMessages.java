/*
 * Shows a list of messages that is loaded in the background. onCreate shows a progress dialog,
 * reads a stored string setting and passes it to DownloadTask. DownloadTask queries
 * myApplication.db off the UI thread, then closes the dialog and binds any returned list to an
 * AdapterUIMessages. Tapping an item or the back action finishes the screen. A RESULT_OK from a
 * child screen is passed back to this screen's caller.
 */
package com.belretra.meestgroup.navigator.ui.messages;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterUIMessages;
import com.belretra.meestgroup.navigator.db.City;
import com.belretra.meestgroup.navigator.db.Messages;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UIMessages extends ListActivity {

    private ListView lv;
    /**
     * Starts empty so the field is never null; onPostExecute replaces it with the loaded list.
     */
    private ArrayList<Messages> messageList = new ArrayList<Messages>();
    private EditText filter;
    private AdapterUIMessages adaptor;
    /**
     * Created in onCreate before anything can use it; every exit path dismisses it.
     */
    private MyProgressDialog pd = null;

    private City savesettingobj = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pd = new MyProgressDialog(UIMessages.this);
        setContentView(R.layout.uimessage);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());
        // The dialog is shown before the task starts; onPostExecute cancels it whether or not
        // loading succeeded.
        pd.show();
        // Missing settings give an empty string, which is still passed to the query as params[0].
        String setting = myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", "");
        DownloadTask pars = new DownloadTask();
        pars.execute(setting);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed on: the child's RETURN_ACTION, or -1 when absent, goes back up
        // with RESULT_OK, so a chain of screens can close together.
        if (resultCode == RESULT_OK) {
            int action = data.getIntExtra("RETURN_ACTION", -1);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RETURN_ACTION", action);
            setResult(RESULT_OK, returnIntent);
            pd.dismiss();
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Загружает список сообщений в фоне и показывает его в списке
     */
    private class DownloadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            messageList = new ArrayList<Messages>();
            try {
                return myApplication.db.getListMessages(params[0]);
            } catch (Exception e) {
                return null;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object response) {
            pd.cancel();
            if (response != null) {
                // The cast assumes getListMessages returns an ArrayList of Messages; another list
                // type would fail here at runtime.
                messageList = (ArrayList<Messages>) response;
                adaptor = new AdapterUIMessages(UIMessages.this, R.layout.uimessagelist, messageList);
                setListAdapter(adaptor);
                // включаем фильтрацию
                lv = getListView();
                // With text filtering on, keys typed while the list has focus filter the adapter's
                // items.
                lv.setTextFilterEnabled(true);
                lv.setAdapter(adaptor);
                registerForContextMenu(lv);
                lv.setFocusable(true);
                lv.setSelected(true);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (position >= 0) {
                            Messages message = (Messages) getListView().getItemAtPosition(position);
                            pd.dismiss();
                            finish();
                        }

                    }
                });
            }
        }
    }

    // действие
    private class HomeAction implements ActionBar.Action {
        public void performAction(View view) {
            Intent returnIntent = new Intent();
            // Action code 100 goes back with RESULT_CANCELED, so the caller can tell a back press
            // from a forwarded RESULT_OK.
            returnIntent.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_CANCELED, returnIntent);
            pd.dismiss();
            finish();
        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

}
