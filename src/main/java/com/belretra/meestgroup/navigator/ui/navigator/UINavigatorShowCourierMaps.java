/*
 * Shows on a Google map where the courier for the shipment passed in the intent is located, with
 * the courier's name and phone on the marker. The work runs as a chain. onCreate reads the
 * shipment and asks for the map asynchronously. onMapReady stores the map and calls loading, which
 * shows a progress dialog and starts LoadingCourierNamePhone. That task stores the name and phone,
 * or null, and then starts LoadingCourierPosition for the same courier id. LoadingCourierPosition
 * dismisses the dialog and drops a flag marker at the first returned position. Because the chain
 * starts from onMapReady, mMap is already set when AddObject and moveCamera use it.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.analitic.Analitic;
import com.belretra.meestgroup.navigator.db.CourierNamePhone;
import com.belretra.meestgroup.navigator.db.Shipments;
import com.belretra.meestgroup.navigator.db.courierposition;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorShowCourierMaps extends AppCompatActivity implements OnMapReadyCallback {
    private Shipments shipment;
    private SupportMapFragment mapFragment;
    private ActionBar actionBar;
    //google maps
    private GoogleMap mMap;
    /**
     * Shown in loading and cancelled only in LoadingCourierPosition.onPostExecute, so the dialog
     * spans both background lookups.
     */
    private MyProgressDialog pd = null;

    /**
     * Written by LoadingCourierNamePhone before the position lookup starts, and null when the name
     * lookup failed.
     */
    private CourierNamePhone courierNamePhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The support action bar is hidden because the layout supplies its own ActionBar widget,
        // which is set up below.
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().hide();
        pd = new MyProgressDialog(this);

        setContentView(R.layout.uinavigatorshowcourier);
        //---send data for analitika---//
        Analitic.push("trackingcourier");
        //---get shipment from intent---//
        shipment = (Shipments) getIntent().getExtras().getSerializable("SHIPMENST");

        //---making actionbar---//
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new HomeAction());
        actionBar.setTitle(R.string.showcourierdelivery);

        // getMapAsync calls onMapReady on this activity once the map is usable, and that callback
        // is what starts loading.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps);
        mapFragment.getMapAsync(this);
    }

    /**
     * Second stage of the chain: it fetches courier positions by courier id and places the marker.
     */
    private class LoadingCourierPosition extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                // Any exception becomes null, so onPostExecute then only dismisses the dialog and
                // shows nothing.
                return myApplication.db.getLocationCourier(params[0]);
            } catch (Exception ex1) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            pd.cancel();
            if (result != null) {
                // Only the element at index 0 is used for the marker and the camera.
                positions = (ArrayList<courierposition>) result;
                if (positions.size() > 0) {
                    try {
                        // With no name/phone, or if reading them throws, the marker gets an empty
                        // title and snippet instead.
                        if (getCourierNamePhone() != null) {
                            AddObject(positions.get(0).getLatitude(), positions.get(0).getLongitude(), getCourierNamePhone().getName(), getCourierNamePhone().getPhone(), R.drawable.i_flag);
                        } else {
                            AddObject(positions.get(0).getLatitude(), positions.get(0).getLongitude(), "", "", R.drawable.i_flag);
                        }
                    } catch (Exception ex) {
                        AddObject(positions.get(0).getLatitude(), positions.get(0).getLongitude(), "", "", R.drawable.i_flag);
                    }
                    // Centers on the same point at zoom 15, below the 20 cap set in onMapReady.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(positions.get(0).getLatitude(), positions.get(0).getLongitude()), 15));
                } else {
                    // An empty list means the lookup succeeded but returned no position, which is
                    // reported to the user.
                    messages.ShowInfoMessages(UINavigatorShowCourierMaps.this, getString(R.string.courierinfonotfound));
                }
            }
        }
    }

    private ArrayList<courierposition> positions;

    /**
     * Shows the dialog, then sleeps 500 ms on the calling thread before starting the name lookup.
     * If the sleep is interrupted, the lookup is not started.
     */
    private void loading(String courier) {
        try {
            pd.show();
            Thread.sleep(500);
            new LoadingCourierNamePhone().execute(courier);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back action in the custom action bar: it returns RESULT_OK with RETURN_ACTION 100 to the
     * caller and closes the screen.
     */
    private class HomeAction implements ActionBar.Action {

        @Override
        public void performAction(View view) {
            Intent intent = new Intent();
            intent.putExtra("RETURN_ACTION", 100);
            setResult(Activity.RESULT_OK, intent);
            UINavigatorShowCourierMaps.this.finish();
        }

        @Override
        public int getDrawable() {
            return R.drawable.ic_action_back;
        }
    }

    /**
     * Adds one marker with the name as title and the phone as snippet, and opens its info window
     * immediately. mMap must already be set.
     */
    public void AddObject(double lat, double lon, String name, String phone, int drawable) {
        LatLng position = new LatLng(lat, lon);
        MarkerOptions marker;
        marker = new MarkerOptions().position(position).snippet(phone).title(name)
                .icon(BitmapDescriptorFactory.fromResource(drawable));
        mMap.addMarker(marker).showInfoWindow();
    }

    private class LoadingCourierNamePhone extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            try {
                return myApplication.db.getCourierNamePhone(params[0]);
            } catch (Exception ex1) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result is stored as null rather than skipped, so the position lookup below
            // still runs.
            if (result != null) {
                setCourierNamePhone((CourierNamePhone) result);
            } else {
                setCourierNamePhone(null);
            }
            new LoadingCourierPosition().execute(shipment.getCourierIdRef());
        }
    }

    public CourierNamePhone getCourierNamePhone() {
        return courierNamePhone;
    }

    public void setCourierNamePhone(CourierNamePhone courierNamePhone) {
        this.courierNamePhone = courierNamePhone;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Caps user zoom at 20 before any marker is placed.
        mMap.setMaxZoomPreference(20.0f);
        loading(shipment.getCourierIdRef());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
