/*
 * A screen for placing a phone call to one of two fixed numbers, with a back action to the main
 * screen. onCreate gives both buttons one shared listener, which turns the clicked button's id
 * into 1 or 2 and passes it to call. call builds an ACTION_CALL intent and starts it only when
 * CALL_PHONE is already granted. Otherwise it requests the permission, and the call is not placed
 * on that tap.
 */
package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belretra.meestexpress.pub.activity.R;
import com.markupartist.android.widget.ActionBar;

public class UIPhone extends Activity {
    /**
     * Request code sent with the CALL_PHONE permission request; this class does not react to the
     * result, so after granting the user must tap the button again.
     */
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE=100;
    private Button myCall1;
    private Button myCall2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uicall);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new ActionBar.IntentAction(this, createIntent(this), R.drawable.ic_action_back));
        CustomClickListener customClickListener = new CustomClickListener();

        myCall1 =  (Button)findViewById(R.id.myCall1);
        myCall1.setOnClickListener(customClickListener);
        myCall2 =  (Button)findViewById(R.id.myCall2);
        myCall2.setOnClickListener(customClickListener);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if UIMain is already in the back stack, the activities
     * above it, including this one, are finished instead of a second UIMain being stacked.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, UIMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }
    /**
     * typecall 1 selects the first number; any other value, not only 2, selects the second.
     */
    private void call(int typecall) {
        Intent intentCall = new Intent(Intent.ACTION_CALL);
        String numbercall;
        if (typecall==1){
            numbercall="+380000000001";
        } else {
            numbercall="+380000000002";
        }
        intentCall.setData(Uri.parse("tel:"+numbercall));

        // On Android 6 and later CALL_PHONE is granted at runtime, and starting ACTION_CALL
        // without it throws a SecurityException, so the check must come first.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
			/*
             * if we dont have permission then ask for permission in runtime of marshmallow
			 */
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

        } else {
            startActivity(intentCall);
        }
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

    private class CustomClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Clicks from views other than the two call buttons are ignored.
            switch (v.getId()) {
                case R.id.myCall1:
                    call(1);
                    break;
                case R.id.myCall2:
                    call(2);
                    break;
                default:

            }
        }

    }

}
