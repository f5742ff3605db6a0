/*
 * Shows service branches on a Google map and, through a toggle, in a list built from the same
 * data. onCreate sets up the layout and asks for the map; onMapReady either pins the camera to a
 * fixed point when no location permission is held, or builds and connects a GoogleApiClient. Once
 * connected, createLocationRequest checks the location settings and enableMyLocation starts fused
 * updates. The first non-null fix in onLocationChanged starts LoadingBranch, which queries
 * branches near that fix in the background and hands them to RefreshFilter to rebuild markers and
 * list. The callbacks share googleMap, branches, mymakers, loc and the loading flag.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterTSO;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own callback for the map, the API client connection and location updates, so
 * every one of these events arrives here.
 */
public class UINavigatorTSOGoogle extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback
{

  /**
   * Serves as the request code both for the runtime permission request in enableMyLocation and for
   * the settings resolution dialog; onActivityResult matches it to retry enableMyLocation.
   */
  private static final int REQUEST_ACCESS_FINE_LOCATION_PERMISSION = 101;
  private static final String TAG = "UINavigatorTSOGoogle";
  private GoogleMap googleMap;
  /**
   * Markers added by AddObject, kept so a list click can find the marker at a branch position;
   * cleared together with the map in RefreshFilter.
   */
  private ArrayList<Marker> mymakers = new ArrayList<>();
  /**
   * Replaced as a whole by each LoadingBranch result; the list adapter, the camera choice and the
   * info window lookup all read it.
   */
  private ArrayList<Branch> branches = new ArrayList<>();
  private MyProgressDialog pd = null;
  private GoogleApiClient googleApiClient;
  private LocationRequest locationRequest;
  /**
   * Last fix saved by onLocationChanged; RefreshFilter falls back to it when no branches came
   * back, and StartLocation loads around it.
   */
  private Location loc;
  private SupportMapFragment mapFragment;
  private ToggleButton ToggleButtonmap;
  private ToggleButton ToggleButton_blue;
  private ToggleButton ToggleButton_gren;
  private ToggleButton ToggleButton_red;
  private ListView lists;
  private ListView lv;
  private AdapterTSO adaptor;
  private String SityIdRef = "0x00";
  /**
   * Stays true until the first non-null fix, after which onLocationChanged ignores further
   * updates, so branch loading runs once per activity instance.
   */
  private boolean loading = true;
  private ActionBar actionBar;


  public String getSityIdRef() {
    return SityIdRef;
  }

  public void setSityIdRef(String sityIdRef) {
    SityIdRef = sityIdRef;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The support action bar is hidden; the ActionBar view from the layout carries the title and
    // the back action instead.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().hide();
    // Any exception while building the screen, for example the map fragment not being found, is
    // logged and closes the activity.
    try {
      setContentView(R.layout.uinavigatortsogoogle);
      pd = new MyProgressDialog(this);
      actionBar = (ActionBar) findViewById(R.id.actionbar);
      actionBar.setHomeAction(new HomeAction());
      actionBar.setTitle(getString(R.string.TSO));
      lists = (ListView) findViewById(R.id.lists);
      mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.maps);
      // onMapReady runs later, and googleMap stays null until then, so every method that touches
      // googleMap relies on that callback having happened first.
      mapFragment.getMapAsync(this);
      ToggleButtonmap = (ToggleButton) findViewById(R.id.buttonmap);
      // Checked shows the list and hides the map; unchecked shows the map and makes the list
      // INVISIBLE, which keeps its layout space.
      ToggleButtonmap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (isChecked) {
            lists.setVisibility(View.VISIBLE);
            mapFragment.getView().setVisibility(View.GONE);
          } else {
            lists.setVisibility(View.INVISIBLE);
            mapFragment.getView().setVisibility(View.VISIBLE);
          }
        }
      });
      // The map starts hidden; RefreshFilter makes it visible once branches have loaded.
      mapFragment.getView().setVisibility(View.GONE);
    } catch (Exception e) {
      Log.e("Open Google maps:", String.valueOf(e.getMessage()));
      finish();
    }

  }

  /**
   * Rebuilds markers, camera, info window and list from branches, and needs googleMap to be set. A
   * branch with a zero latitude or longitude gets no marker but still appears in the list. i
   * counts every branch, including skipped ones.
   */
  private void RefreshFilter() {
    mymakers.clear();
    googleMap.clear();
    int i = 0;
    for (Branch branch : branches) {
      if ((branch.getLatitude() != 0) && (branch.getLongitude() != 0)) {
        AddObject(i, branch.getLatitude(), branch.getLongitude(), branch.getNameBranch(),
            branch.getAddress(), R.drawable.i_map_money);
      } else {
        Log.d("LOCATION NULL ", branch.getNameBranch());
      }
      i++;
    }
    // Camera target is the first branch, else the last fix, else a fixed point, each at zoom 14.
    if (branches.size() > 0) {
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
          new LatLng(branches.get(0).getLatitude(),
              branches.get(0).getLongitude()), 14));
    } else {
      if (loc != null) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
            new LatLng(loc.getLatitude(), loc.getLongitude()), 14));
      } else {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
            new LatLng(49.81509691223823, 24.064518496108306), 14));
      }
    }
      mapFragment.getView().setVisibility(View.VISIBLE);

      // This cap of 13 is lifted again by resetMinMaxZoomPreference below, which also clears the
      // cap of 10 that onMapReady sets without permission.
      googleMap.setMaxZoomPreference(13);
      googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

        // Returning null keeps the default info window frame, so only the inner content comes from
        // getInfoContents.
        public View getInfoWindow(Marker arg0) {
          return null;
        }

        // Finds the branch by exact equality of coordinates, which matches because each marker was
        // created from that branch's own latitude and longitude values. Distance is shown with two
        // decimals only up to 30, so 1.5 becomes "1.50 км." while 31 leaves the field empty.
        public View getInfoContents(Marker marker) {
          View inflatedView = null;
          Branch bran = null;
          for (Branch candidate : branches) {
            if ((candidate.getLatitude() == marker.getPosition().latitude) && (candidate.getLongitude() == marker.getPosition().longitude)) {
              bran = candidate;
              break;
            }
          }
          inflatedView = UINavigatorTSOGoogle.this.getLayoutInflater().inflate(R.layout.uinavigatortsolist, null);
          TextView textView1 = (TextView) inflatedView.findViewById(R.id.branch_name);
          TextView textView2 = (TextView) inflatedView.findViewById(R.id.branch_address);
          TextView textView3 = (TextView) inflatedView.findViewById(R.id.branch_distance);
          TextView textView4 = (TextView) inflatedView.findViewById(R.id.branch_time_work);
          String texta = "<b>" + bran.getNameBranch() + "</b>";
          String textb = bran.getAddress();
          textView1.setText(Html.fromHtml(texta));
          textView2.setText(Html.fromHtml(textb));
          textView4.setText(bran.getTimeWork());
          if (bran.getDistance() <= 30) {
            String outs = String.format("%.2f км.", bran.getDistance());
            textView3.setText(outs);
          }else {
            textView3.setText("");
          }
          textView1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.i_map_money, 0);
          return inflatedView;
        }
      });
    googleMap.resetMinMaxZoomPreference();
      // The list adapter uses the same row layout that the info window inflates, so both show
      // name, address, distance and hours alike.
      adaptor = new AdapterTSO(UINavigatorTSOGoogle.this, R.layout.uinavigatortsolist, branches);
      lists.setAdapter(adaptor);
      lists.setFocusable(true);
      lists.setSelected(true);
      lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      // Unchecking the toggle fires its listener, which shows the map; the camera then moves to
      // the branch at zoom 16 and opens the info window of the marker at an equal position.
      // Branches skipped for zero coordinates have no marker, so nothing opens for them.
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
          Branch branch = (Branch) lists.getItemAtPosition(position);
          ToggleButtonmap.setChecked(false);
          LatLng point = new LatLng(branch.getLatitude(), branch.getLongitude());
          googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
          for (Marker marker : mymakers) {
            if (marker.getPosition().equals(point)) {
              marker.showInfoWindow();
              FragmentTransaction ft = mapFragment.getChildFragmentManager().beginTransaction();
              ft.commit();
              break;
            }
          }
        }
      }
    });
  }

  /**
   * Returns silently when neither location permission is held; with no saved fix it shows an alert
   * asking the user to try later or turn on geolocation, otherwise it loads branches around the
   * fix.
   */
  private void StartLocation() {
    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    if (loc == null) {
      info(R.string.Alert, "Ми не можемо визначити ваші координати. Спробуйте пізніше або включіть геолокацію у Вашому телефоні !");
    }else {
      loading(loc.getLatitude(), loc.getLongitude());
    }
  }


  /**
   * Asks for high-accuracy updates (priority 100) every 30 seconds and at most every 5 seconds.
   * setAlwaysShow makes the settings prompt appear whenever settings need a change. SUCCESS goes
   * straight to enableMyLocation; RESOLUTION_REQUIRED opens the system dialog, whose result
   * reaches onActivityResult and calls enableMyLocation again. Any other status code is ignored.
   * Runs on every onConnected and every onResume once the client exists.
   */
  protected void createLocationRequest() {
    locationRequest = LocationRequest.create();
    locationRequest.setPriority(100);
    locationRequest.setInterval(30000);
    locationRequest.setFastestInterval(5000);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
    builder.setAlwaysShow(true);
    PendingResult<LocationSettingsResult> locationSettingsResult =
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
    locationSettingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
      public void onResult(@NonNull LocationSettingsResult result) {
        Status status = result.getStatus();
        switch (status.getStatusCode()) {
          case LocationSettingsStatusCodes.SUCCESS:
            enableMyLocation();
            break;
          case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
            try {
              status.startResolutionForResult(UINavigatorTSOGoogle.this, REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
            } catch (IntentSender.SendIntentException e) {
            }
            break;
        }
      }
    });
  }

  /**
   * Without fine permission it requests it and stops. Otherwise it starts updates only when both
   * the client and locationRequest exist, which createLocationRequest guarantees on its SUCCESS
   * path.
   */
  private void enableMyLocation() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
    } else if (googleApiClient != null) {
      if (locationRequest != null) {
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        googleMap.setMyLocationEnabled(true);
      }
    }
  }
  /**
   * Shows the progress dialog, then blocks the UI thread for 500 ms before starting the background
   * query; onPostExecute cancels the dialog.
   */
  private void loading(double Latitude,double Longitude) {
    try {
      pd.show();
      Thread.sleep(500);
      new LoadingBranch().execute(Latitude, Longitude);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds one marker with name as title, address as snippet and the given drawable as icon, and
   * records it in mymakers for the list click lookup.
   */
  public void AddObject(int i, double latitude, double longitude, String name_branch, String address_branch, int icon) {
    LatLng point = new LatLng(latitude, longitude);
    MarkerOptions markerOptions = new MarkerOptions().position(point).title(name_branch).snippet(address_branch).icon(BitmapDescriptorFactory.fromResource(icon));
    mymakers.add(googleMap.addMarker(markerOptions));
  }


  /**
   * The client carries only the location services API and reports connect and failure events to
   * this activity; connect is called from onMapReady.
   */
  protected synchronized void buildGoogleApiClient() {
    googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(UINavigatorTSOGoogle.this).addOnConnectionFailedListener(UINavigatorTSOGoogle.this).addApi(LocationServices.API).build();
  }

  /**
   * Without either location permission, the camera is set to zoom 20 at a fixed point with the
   * maximum zoom capped at 10, and no client is built, so onResume and enableMyLocation skip their
   * location work. With permission, the my-location layer is turned on and the client connects,
   * which leads to onConnected.
   */
  @Override
  public void onMapReady(GoogleMap googleMap) {
    this.googleMap = googleMap;
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.81509691223823, 24.064518496108306), 20));
      this.googleMap.setMaxZoomPreference(10);
    } else {
      googleMap.setMyLocationEnabled(true);
      buildGoogleApiClient();
      googleApiClient.connect();
    }
  }

  /**
   * A grant runs StartLocation; a denial shows an alert telling the user to pick a city from the
   * directory to see branches on the map.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 200) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        StartLocation();
      } else {
        OppsNoPermision();
      }
    }
  }

  private void OppsNoPermision() {
    info(R.string.Alert, "Ви не надали программі дозвіл на отримання вашого місця знаходження. Оберіть місто з довідника для перегляду відділень на мапі.");
  }

  /**
   * Shows a message dialog whose OK button just dismisses it, and returns that already shown
   * dialog.
   */
  private  AlertDialog info(int title, String msg) {return new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();}

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context lets the Calligraphy library apply its custom fonts to views
    // inflated by this activity.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_ACCESS_FINE_LOCATION_PERMISSION) {
      enableMyLocation();
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    createLocationRequest();
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    Log.e(TAG, "ConnectionFailed");
  }

  /**
   * Clears the map, places a "current location" marker at zoom 17 and starts the branch load. When
   * that load returns data, RefreshFilter clears the map again, so this marker disappears once
   * branches arrive.
   */
  @Override
  public void onLocationChanged(Location loc) {
    if (loading) {
      googleMap.clear();
      this.loc = loc;
      if (this.loc != null) {
        loading = false;
        LatLng point = new LatLng(loc.getLatitude(), loc.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(point).title("Це моє поточне місце."));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
        loading(this.loc.getLatitude(), this.loc.getLongitude());
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The client exists only if onMapReady found a permission; after a pause this checks the
    // settings again and restarts updates.
    if (googleApiClient != null) {
      createLocationRequest();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Updates stop while the screen is not shown; onResume asks for them again through
    // createLocationRequest.
    if (googleApiClient != null && googleApiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disconnecting ends the client session started in onMapReady.
    if (googleApiClient != null) {
      googleApiClient.disconnect();
    }
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  /**
   * Queries myApplication.db.getTSO with latitude and longitude off the UI thread. An exception is
   * printed and becomes a null result, in which case only the dialog is dismissed and the old
   * branches, list and markers stay. A non-null result is cast to ArrayList<Branch> and replaces
   * branches before RefreshFilter rebuilds the screen.
   */
  private class LoadingBranch extends AsyncTask<Double, Void, Object> {

    protected Object doInBackground(Double... param) {
      Object dataToReturn = null;
      try {
        dataToReturn = myApplication.db.getTSO(param[0], param[1]);
      } catch (Exception e) {
        System.out.println(e.getMessage());
      }
      return (dataToReturn);
    }

    protected void onPostExecute(Object result) {

      pd.cancel();
      if (result != null) {
        branches.clear();
        branches = (ArrayList<Branch>) result;
        RefreshFilter();
      }
    }
  }

  /**
   * Back action: returns RESULT_OK with extra RETURN_ACTION set to 100 and closes the screen.
   */
  private class HomeAction implements ActionBar.Action {

    public void performAction(View view) {
      Intent MyoutIntent = new Intent();
      MyoutIntent.putExtra("RETURN_ACTION", 100);
      setResult(Activity.RESULT_OK, MyoutIntent);
      finish();
    }

    public int getDrawable() {
      return R.drawable.ic_action_back;
    }
  }
}
