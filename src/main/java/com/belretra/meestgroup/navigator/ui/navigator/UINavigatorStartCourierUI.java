package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.ui.callcourier.UICallCourier;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.viewbadger.BadgeView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartCourierUI extends myActivity {

    /**
     * Back action: it returns RESULT_OK with RETURN_ACTION 100 and finishes.
     */
    private class HomeAction implements ActionBar.Action {

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_OK, intent);
            UINavigatorStartCourierUI.this.finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    private BadgeView myShipmentsDeliveryProcessing_Badge;
    private Button i_courier, i_courier_start;

    /**
     * A single listener serves both buttons and chooses the action by view id.
     */
    private class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.i_courier:
                    if (isNetworkAvailable()) {
                        Intent intent = new Intent(UINavigatorStartCourierUI.this,
                                UICallCourier.class);
                        // Passes the validated phone under the same fixed key string that the
                        // register branch uses.
                        intent.putExtra("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                        startActivityForResult(intent, 100);
                    } else {
                        SorryNotNetwork();
                    }

                    break;
                case R.id.i_courier_start:
                    // The analytics event is pushed before the register screen opens, whether or
                    // not a network is available.
                    Analitic.push("registernewcourier");
                    Intent intent_new = new Intent(UINavigatorStartCourierUI.this,
                            UINavigatorRegisterNewCourier.class);
                    intent_new.putExtra("vfefeggdrgk32in4\u043577doiwq", myApplication.validatePhoneToken.getPhone());
                    startActivityForResult(intent_new, 100);
                    break;
            }
        }
    }

    /**
     * Only calls the superclass; nothing on this screen is refreshed on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uinavigatorstartcourierui);
        //---making actionbar---//
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The title comes from the com.trst.R resource class, not the app's own R.
        actionBar.setTitle(getString(com.trst.R.string.app_name));
        actionBar.setHomeAction(new HomeAction());
        //---user phone---//
        TextView tv = (TextView) findViewById(R.id.topinfomessages);
        tv.setText(myApplication.validatePhoneToken.getPhone());
        //---register new courier---//
        CustomClickListener cl = new CustomClickListener();
        i_courier_start = (Button) findViewById(R.id.i_courier_start);
        i_courier_start.setOnClickListener(cl);
        //---i'm courier---//
        i_courier = (Button) findViewById(R.id.i_courier);
        i_courier.setOnClickListener(cl);
    }

    /**
     * Returns true whenever there is any active network info. It does not test whether that
     * network is actually connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * The alert is not cancelable, so only its "Ok" button dismisses it.
     */
    public void SorryNotNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.atantion);
        builder.setIcon(R.drawable.i_pro_kompaniu);
        builder.setMessage(R.string.ui_start_error_nonetwork)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
