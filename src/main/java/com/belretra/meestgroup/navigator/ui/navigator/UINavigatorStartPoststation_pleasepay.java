/*
 * Shows the sender, recipient and address of the shipment passed in the intent and offers close
 * and pay actions. The pay button is visible only when the SummaForPay extra reports isEPS;
 * tapping it opens a browser page keyed by the shipment's sender number. Closing, back, home and
 * an OK result for request code 100 each return RESULT_OK with RETURN_ACTION 100.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.SummaForPay;
import com.belretra.meestgroup.navigator.utils.myActivity;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorStartPoststation_pleasepay extends myActivity {

    private TextView shipmentsaddress,shipmentsfio,shipmentssender;

    private Shipments shipments;
    private int          mode;
    private Button       go_pay, go_close;

    private SummaForPay summa_for_pay;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras     = getIntent().getExtras();
        shipments        = (Shipments) extras.getSerializable("SHIPMENST");
        summa_for_pay    = (SummaForPay)extras.getSerializable("SHIPMENST_SUMMA");
        mode             = extras.getInt("MODE_PULL_PUSH");

        setContentView(R.layout.uinavigatopoststation_pleasepay);

        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // The title appends a value read from app settings under a fixed key, or an empty string
        // when none is stored.
        mActionBar.setTitle(getString(R.string.title_myButtonPrivateRooms) + " " + myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq","") );
        mActionBar.setHomeAction(new HomeAction());

        CustomClickListener listenerBTN = new CustomClickListener();

        shipmentsfio        = (TextView) findViewById(R.id.shipmentsfio);
        shipmentsaddress    = (TextView) findViewById(R.id.shipmentsaddress);
        shipmentssender     = (TextView) findViewById(R.id.shipmentssender);


        shipmentssender.setText(shipments.getFIOSender());
        shipmentsaddress.setText(shipments.getAddressRecipient());
        shipmentsfio.setText(shipments.getFIORecipient());





        go_pay   = (Button)findViewById(R.id.go_pay);
        go_pay.setOnClickListener(listenerBTN);

        go_close = (Button)findViewById(R.id.go_close);
        go_close.setOnClickListener(listenerBTN);


        // INVISIBLE hides the pay button but keeps its space in the layout.
        if ( summa_for_pay.isEPS() ) {
            go_pay.setVisibility(View.VISIBLE);
        } else {
            go_pay.setVisibility(View.INVISIBLE);
        }



    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * An OK result for request code 100 closes this screen as well and passes RETURN_ACTION 100
     * back to its caller.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( resultCode == RESULT_OK && requestCode == 100 ) {
            Intent newIntent = new Intent();
            newIntent.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, newIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("RETURN_ACTION", 100);
        setResult(RESULT_OK, data);
        finish();
    }

    private class HomeAction implements ActionBar.Action {

        public void performAction(View view) {
            Intent data = new Intent();
            data.putExtra("RETURN_ACTION", 100);
            setResult(RESULT_OK, data);
            finish();
        }

        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    /**
     * Handles only go_close and go_pay.
     */
    private  class CustomClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch ( v.getId() ) {
                case R.id.go_close:
                    Intent data = new Intent();
                    data.putExtra("RETURN_ACTION", 100);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case R.id.go_pay:
                    // The sender number is the only value put into the URL. The page opens through
                    // ACTION_VIEW, and this screen stays open underneath it.
                    String url = String.format("https://www.parcel-service.example/ua/portmone?n=%s",shipments.getNumberShipmentsSender());

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    break;
            }


        }
    }

}
