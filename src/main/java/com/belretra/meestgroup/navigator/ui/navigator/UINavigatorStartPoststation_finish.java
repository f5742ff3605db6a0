/*
 * Shows the sender, the recipient name and the recipient address of one shipment with a
 * mode-dependent completion message, then closes with an OK result. The shipment, its list
 * position and the mode arrive as intent extras. Both the button and the back key finish with
 * RETURN_ACTION 100, but only the button also returns POSITION_LIST.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartPoststation_finish extends myActivity {

    private Shipments shipments;
    private TextView
                     shipmentsfio,
                     shipmentsaddress,
                     shipmentssender;

    /**
     * Index read from the POSITION_LIST extra and handed back unchanged in the button's result.
     */
    private int POSITION_LIST;

    private Button
            go_my_shipments,
            go_process_poststation;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        // The extra key is exactly SHIPMENST; if the caller uses another key, shipments is null
        // and the setText calls below throw.
        shipments = (Shipments) b.getSerializable("SHIPMENST");
        POSITION_LIST = b.getInt("POSITION_LIST");
        int mode = b.getInt("MODE_PULL_PUSH");

        setContentView(R.layout.uinavigatopoststation_finish);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        String s = getString(R.string.title_myButtonPrivateRooms);
        actionBar.setTitle(s + " " + myApplication.validatePhoneToken.getPhone());

        // With the home action removed, the user can leave this screen only through the button or
        // the back key.
        actionBar.clearHomeAction();

        CustomClickListener listener = new CustomClickListener();
        TextView infos;

        shipmentsfio = (TextView) findViewById(R.id.shipmentsfio);
        shipmentsaddress = (TextView) findViewById(R.id.shipmentsaddress);
        shipmentssender = (TextView) findViewById(R.id.shipmentssender);
        infos = (TextView) findViewById(R.id.infos);
        // Uses the same mode convention as the scanning screen: 1 selects the get text and
        // anything else selects the put text.
        if(mode ==1) {
            infos.setText(getString(R.string.shipments_get_finish));
        }else{
            infos.setText(getString(R.string.shipments_put_finish));
        }

        shipmentssender.setText(shipments.getFIOSender());
        shipmentsaddress.setText(shipments.getAddressRecipient());
        shipmentsfio.setText(shipments.getFIORecipient());
        go_my_shipments = (Button) findViewById(R.id.go_my_shipments);
        go_my_shipments.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        Intent rez = new Intent();
        rez.putExtra("RETURN_ACTION", 100);
        setResult(Activity.RESULT_OK, rez);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private class CustomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            switch (id) {
                case R.id.go_my_shipments:
                    // Works like the back key but also returns POSITION_LIST to the caller.
                    Intent rez = new Intent();
                    rez.putExtra("POSITION_LIST", POSITION_LIST);
                    rez.putExtra("RETURN_ACTION", 100);
                    setResult(Activity.RESULT_OK, rez);
                    finish();
                    break;
            }
        }
    }

}
