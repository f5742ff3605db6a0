/*
 * Lets the user rate the courier of one shipment and leave a comment. onCreate reads the Shipments
 * object passed in the launching intent, puts its sender number in the action bar title and wires
 * the save button to the Save task. Save sends the courier id, shipment id, star rating and
 * comment text through myApplication.db off the UI thread. A String result means the call threw,
 * and its text is shown. A resultChange with error 0 logs an analytics event and shows a
 * confirmation dialog whose Ok returns RESULT_OK with action 100. Any other error code shows the
 * returned error detail.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.resultChange;
import com.belretra.meestgroup.navigator.ui.RoundedImageView;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorAccessCourier extends Activity {
    private final static String TAG = "UINavigatorAccessCourier";

    private RoundedImageView roundedImageView;
    private MyProgressDialog pd = null;
    private Shipments shipments;
    private RatingBar ratingCourier;
    private EditText comments;
    private Button goProcess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uinavigatoraccesscourier);
        Analitic.push("raitingcourier");
        pd = new MyProgressDialog(UINavigatorAccessCourier.this);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the shipment under this exact key; without it shipments
        // is null and building the title below fails.
        shipments = (Shipments) extras.getSerializable("SHIPMENST");
        roundedImageView = (RoundedImageView) findViewById(R.id.fotoCouriera);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.UITrackingDetailActionBar_title) + " "
                + shipments.getNumberShipmentsSender());
        // The home action starts UIMain with CLEAR_TOP instead of returning a result, so
        // activities above an existing main screen are removed.
        actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this),
                R.drawable.ic_action_back));
        ratingCourier = (RatingBar) findViewById(R.id.ratingCourier);
        comments = (EditText) findViewById(R.id.comments);
        goProcess = (Button) findViewById(R.id.save);
        goProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An AsyncTask instance can run only once, so each tap creates a new Save task.
                Save save = new Save();
                save.execute("");
            }
        });
    }

    /**
     * Create an intent which will automatically load the right home activity.
     *
     * @param context The context used when creating the intent.
     * @return Returns a newly created intent.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, UIMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void goStartPages() {
        myApplication.REFRESH = false;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("RETURN_ACTION", 100);
        // Returns RESULT_OK with action code 100 to whichever activity started this one.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void goHome() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.i_pro_kompaniu);
        builder.setMessage(R.string.setaccesscouriercompleated)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        goStartPages();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful child result is forwarded with its RETURN_ACTION, or -1 when none was set,
        // and this screen closes as well.
        if (resultCode == RESULT_OK) {
            int action = data.getIntExtra("RETURN_ACTION", -1);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("RETURN_ACTION", action);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, so its window
        // is not left attached to a finished activity.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private class LoadinDataFotoCourier extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // A String result means no image was produced; only a non-String result is cast to
            // Bitmap and shown.
            if (!result.getClass().getName().equals("java.lang.String")) {
                roundedImageView.setImageBitmap((Bitmap) result);
            }
        }
    }

    private class Save extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                // The rating is the RatingBar's float value; the comment may be an empty string
                // when nothing was typed.
                return myApplication.db.putRaitingCourier(shipments.getCourierIdRef(),
                        shipments.getIdRef(), ratingCourier.getRating(), comments.getText().toString());
            } catch (Exception e) {
                // An exception becomes its message (or its name when it has none), so a String
                // result marks failure for onPostExecute.
                return e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            // Comparing class names works like instanceof here because String is final; this is
            // how failures from doInBackground are told apart from a resultChange.
            if (result.getClass().getName().equals("java.lang.String")) {
                messages.ShowInfoMessages(UINavigatorAccessCourier.this, (String) result);
            } else {
                resultChange resultLoad = (resultChange) result;
                // Error code 0 means the rating was stored; only then is the analytics event
                // pushed and the confirmation shown.
                if (resultLoad.getError() == 0) {
                    Analitic.push("settingraitingcourier");
                    goHome();
                } else {
                    // Any nonzero code keeps the user on this screen with the returned detail
                    // text, so the rating can be saved again.
                    messages.ShowInfoMessages(UINavigatorAccessCourier.this,
                            resultLoad.getErrorDetail());
                }
            }
        }
    }
}
