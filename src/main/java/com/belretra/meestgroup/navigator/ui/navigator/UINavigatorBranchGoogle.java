/*
 * Shows company branches either as markers on a Google map or as a list, with three toggles that
 * hide branch types. On creation it asks for fine location permission; once granted it reads the
 * last known GPS fix and opens the city search screen, whose picked city id drives a background
 * load from the database. The loaded set is kept whole in allBranches, and every toggle change or
 * new load rebuilds the filtered branches list, the markers in mymakers and the list adapter from
 * it through RefreshFilter. RefreshFilter does nothing until onMapReady has stored the map.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterBranch;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.BranchSeach;
import com.belretra.meestgroup.navigator.utils.Constant;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.Action;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorBranchGoogle extends AppCompatActivity implements
		OnMarkerClickListener, OnMapReadyCallback,
		ActivityCompat.OnRequestPermissionsResultCallback {

	private GoogleMap mMap;
	private SupportMapFragment mapFragment;
	private ToggleButton ToggleButtonmap, ToggleButton_blue, ToggleButton_red,
			ToggleButton_gren;
	/**
	 * Markers currently on the map. They are cleared together with mMap.clear() so list taps only
	 * search markers that are still shown.
	 */
	private ArrayList<Marker> mymakers = new ArrayList<Marker>();
	/**
	 * Filtered subset built by RefreshFilter. It backs both the list adapter and the info window
	 * lookup, so the two always agree.
	 */
	private ArrayList<Branch> branches;
	/**
	 * Full result of the last successful load, never filtered in place.
	 */
	private ArrayList<Branch> allBranches = new ArrayList<Branch>();
	private AdapterBranch adaptor;
	private ListView lists;
	/**
	 * Last known GPS fix, or null. It is only used as a camera fallback when the filter leaves no
	 * branches.
	 */
	private Location loc;
	private MyProgressDialog pd = null;
	private String SityIdRef = "0x00";
	private ListView lv;
	private ActionBar actionBar;

	public String getSityIdRef() {
		return SityIdRef;
	}

	public void setSityIdRef(String sityIdRef) {
		SityIdRef = sityIdRef;
	}

	/**
	 * Reuses request code 111, so a city picked here reloads branches exactly like the first pick.
	 */
	protected void goBranchSelect() {
		Intent intent = new Intent(this, UINavigatorSeachBranch.class);
		startActivityForResult(intent, 111);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform bar is hidden because the layout supplies its own ActionBar widget with
		// back and city-select actions.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().hide();
		// Any failure while building the screen, such as a missing view or map fragment, is logged
		// and closes the activity.
		try {
			setContentView(R.layout.uinavigatorbranchgoogle);
			pd = new MyProgressDialog(this);

			actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setHomeAction(new HomeAction());
			actionBar.addAction(new ShareAction());
			lists = (ListView) findViewById(R.id.lists);
			mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.maps);
			// mMap stays null until onMapReady runs, and RefreshFilter does nothing until then (a
			// toggle restored after a rotation fires before the map is ready).
			mapFragment.getMapAsync(this);

			ToggleButtonmap = (ToggleButton) findViewById(R.id.buttonmap);
			ToggleButtonmap
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean b) {
							// Checked shows the list and removes the map. Unchecked keeps the
							// list's space but shows the map over it.
							if (b) {
								lists.setVisibility(View.VISIBLE);
								mapFragment.getView().setVisibility(View.GONE);
							} else {
								lists.setVisibility(View.INVISIBLE);
								mapFragment.getView().setVisibility(
										View.VISIBLE);
							}

						}
					});
			ToggleButton_blue = (ToggleButton) findViewById(R.id.ToggleButton_blue);
			ToggleButton_red = (ToggleButton) findViewById(R.id.ToggleButton_red);
			ToggleButton_gren = (ToggleButton) findViewById(R.id.ToggleButton_gren);

			ToggleButton_blue
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean b) {
							RefreshFilter();
						}
					});

			ToggleButton_red
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean b) {
							RefreshFilter();
						}
					});

			ToggleButton_gren
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean b) {
							RefreshFilter();
						}
					});

			// Request code 200 must match the check in onRequestPermissionsResult. Without the
			// permission the city search is not opened automatically.
			boolean hasPermission = (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

			if (hasPermission) {
				StartLocation();
			} else {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
								200);
			}

			// The map stays hidden until RefreshFilter first runs after a load.
			mapFragment.getView().setVisibility(View.GONE);
		} catch (Exception ex) {
			Log.e("Open Google maps:", String.valueOf(ex.getMessage()));
			finish();
		}

	}

	/**
	 * Filter refresh
	 */
	private void RefreshFilter() {
		if (mMap == null)
			return;

		// Rebuilds branches, the markers and the adapter from allBranches on every toggle change,
		// so the full loaded set is never filtered in place.
		mymakers.clear();
		branches = new ArrayList<Branch>();
		mMap.clear();

		// A checked toggle hides its types: green hides ATP, red hides MPPV and PPV, blue hides
		// BRANCH and Point. With only blue checked, just ATP, MPPV and PPV branches remain. Types
		// matching none of the constants are always dropped.
		for (Branch branch : allBranches) {
			if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)
					&& !ToggleButton_gren.isChecked()) {
				branches.add(branch);
			} else if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_MPPV)
					&& !ToggleButton_red.isChecked()) {
				branches.add(branch);
			} else if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_PPV)
					&& !ToggleButton_red.isChecked()) {
				branches.add(branch);
			} else if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_BRANCH)
					&& !ToggleButton_blue.isChecked()) {
				branches.add(branch);
			} else if (branch.getBranchtype()
					.equalsIgnoreCase(Constant.Type_Point)
					&& !ToggleButton_blue.isChecked()) {
				branches.add(branch);
			}

		}

		int i = 0;
		for (Branch branch : branches) {
			// Branches with a zero latitude or longitude get no marker but stay in branches, so
			// they still appear in the list.
			if (branch.getLatitude() != 0 && branch.getLongitude() != 0) {
				// Every branch here passed one of the type checks above, so icon is always replaced
				// by a real drawable.
				int icon = 0;
				if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)) {
					icon = R.drawable.i_map_green;
				} else if (branch.getBranchtype().equalsIgnoreCase(
						Constant.Type_MPPV)
						|| branch.getBranchtype().equalsIgnoreCase(Constant.Type_PPV)) {
					icon = R.drawable.i_map_red;
				} else if (branch.getBranchtype().equalsIgnoreCase(
						Constant.Type_BRANCH)
						|| branch.getBranchtype().equalsIgnoreCase(
								Constant.Type_Point)) {
					icon = R.drawable.i_map_blue;
				}
				AddObject(i, branch.getLatitude(), branch.getLongitude(),
						branch.getNameBranch(), branch.getAddress(), icon);
			} else {
				Log.d("LOCATION NULL ", branch.getNameBranch());
			}
			i++;
		}

		// The camera centres at zoom 10 on the first filtered branch, else on the GPS fix, else on
		// a fixed position.
		if (branches.size() > 0) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					branches.get(0).getLatitude(), branches.get(0).getLongitude()),
					10));
		} else if (loc != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc
					.getLatitude(), loc.getLongitude()), 10));
		} else {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					49.81509691223823, 24.064518496108306), 10));
		}

		mapFragment.getView().setVisibility(View.VISIBLE);

		// The cap of 13 is lifted again by resetMinMaxZoomPreference below. After a refresh, list
		// taps can therefore zoom to 15.
		mMap.setMaxZoomPreference(13.0f);

		// Setting a custom info window adapter for the google map
		mMap.setInfoWindowAdapter(new InfoWindowAdapter() {

			// Use default InfoWindow frame
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			// Defines the contents of the InfoWindow
			@Override
			public View getInfoContents(Marker marker) {

				Branch branch = null;
				// Getting view from the layout file uinavigatorbranchlist
				TextView ibranch_name, ibranch_address, ibranch_time_work, ibranch_distanc;
				View v = getLayoutInflater().inflate(
						R.layout.uinavigatorbranchlist, null);

				// The marker is matched back to its branch by exact coordinate equality. If two
				// branches share a position, the first one in branches wins.
				for (Branch candidate : branches) {
					if ((candidate.getLatitude() == marker.getPosition().latitude)
							&& (candidate.getLongitude() == marker.getPosition().longitude)) {
						branch = candidate;
						break;
					}
				}

				ibranch_name = (TextView) v.findViewById(R.id.branch_name);
				ibranch_address = (TextView) v
						.findViewById(R.id.branch_address);
				ibranch_distanc = (TextView) v.findViewById(R.id.branch_distance);
				ibranch_time_work = (TextView) v.findViewById(R.id.branch_time_work);

				// Html.fromHtml renders the <b> tags as bold in the TextViews.
				String name = "<b>" + branch.getAddressMoreInformation() + "</b>, "
						+ branch.getDescriptionUA();
				String address = "№ " + "<b>" + branch.getBranchCode()
						+ "</b>, " + branch.getBranchtypeDesc();

				ibranch_name.setText(Html.fromHtml(name));
				ibranch_address.setText(Html.fromHtml(address));
				ibranch_time_work.setText(branch.getWorkingHours());

				// Distance is shown only up to 30, to two decimals in the default locale; for
				// example, 3.456 becomes "3.46 км.".
				if (branch.getDistance() <= 30) {
					ibranch_distanc.setText(String.format("%.2f км.", branch.getDistance()));
				} else {
					ibranch_distanc.setText("");
				}

				// Same type-to-colour mapping as the marker icons, drawn at the right of the name.
				int icon = 0;
				if (branch.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)) {
					icon = R.drawable.i_map_green;
				} else if (branch.getBranchtype().equalsIgnoreCase(
						Constant.Type_MPPV)
						|| branch.getBranchtype().equalsIgnoreCase(
								Constant.Type_PPV)) {
					icon = R.drawable.i_map_red;
				} else if (branch.getBranchtype().equalsIgnoreCase(
						Constant.Type_BRANCH)
						|| branch.getBranchtype().equalsIgnoreCase(
								Constant.Type_Point)) {
					icon = R.drawable.i_map_blue;
				}
				ibranch_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon,
						0);

				// Returning the view containing InfoWindow contents
				return v;

			}
		});

		mMap.resetMinMaxZoomPreference();
		adaptor = new AdapterBranch(this, R.layout.uinavigatorbranchlist,
				branches);
		lists.setAdapter(adaptor);
		lists.setFocusable(true);
		lists.setSelected(true);
		lists.setOnItemClickListener((new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Unchecking the map toggle fires its listener, which switches to the map before
				// the camera moves.
				if (position >= 0) {
					Branch branch = (Branch) lists.getItemAtPosition(position);
					ToggleButtonmap.setChecked(false);
					LatLng myLatLng = new LatLng(branch.getLatitude(),
							branch.getLongitude());
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15));
					for (Marker marker : mymakers) {
						// LatLng equality is exact, so any marker at the same position as the
						// tapped branch opens its info window.
						if (marker.getPosition().equals(myLatLng)) {
							marker.showInfoWindow();
						}
					}
					mapFragment.getChildFragmentManager().beginTransaction()
							.commit();
				}
			}

		}));

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("MissingPermission")
	private void StartLocation() {
		// getLastKnownLocation can return null when there is no GPS fix yet; RefreshFilter then
		// falls back to the fixed position.
		LocationManager lm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Intent intent = new Intent(this, UINavigatorSeachBranch.class);
		startActivityForResult(intent, 111);
	}

	/**
	 * Shows the progress dialog and pauses the calling thread 500 ms before starting the task. The
	 * task reads only the first argument, idRef.
	 */
	private void loading(String idRef, String lat, String lon) {
		try {
			pd.show();
			Thread.sleep(500);
			new LoadingBranch().execute(idRef, lat, lon);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The marker is kept in mymakers so list taps can find it; the index argument plays no part
	 * here.
	 */
	public void AddObject(int index, double lat, double lng, String name,
			String address, int icon) {
		LatLng position = new LatLng(lat, lng);
		MarkerOptions markerOptions = new MarkerOptions().position(position).title(name)
				.snippet(address)
				.icon(BitmapDescriptorFactory.fromResource(icon));
		mymakers.add(mMap.addMarker(markerOptions));
	}

	@Override
	public void onMapReady(GoogleMap myMap) {

		mMap = myMap;
		// With neither fine nor coarse permission, the map gets the fixed position and the 13 zoom
		// cap, and the my-location layer stays off.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					49.81509691223823, 24.064518496108306), 10));

			mMap.setMaxZoomPreference(13.0f); 

			return;
		}

		// Enables the map's own my-location dot and button; this is separate from the loc field.
		mMap.setMyLocationEnabled(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A cancelled search leaves the current branches and title
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 111) {
				Bundle bundles = data.getExtras();
				// The search screen returns the picked city as a BranchSeach under the "OBJECT"
				// extra; its idRef selects which branches are loaded.
				BranchSeach picked = (BranchSeach) bundles.get("OBJECT");
				String title = picked.getName() + " " + picked.getSubName();
				actionBar.setTitle(title);
				loading(picked.getIdRef(), "0.0", "0.0");
			} else if (requestCode == 100) {
				// Passes RETURN_ACTION through to this activity's caller, defaulting to -1 if
				// absent, and closes this screen.
				int action = data.getIntExtra("RETURN_ACTION", -1);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("RETURN_ACTION", action);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private class LoadingBranch extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Object result = null;
			try {
				// Any database error is printed and yields null, so onPostExecute keeps the
				// previous branches.
				result = myApplication.db.getSeachBranchList3(params[0]);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {

			// The dialog is dismissed whether or not the load succeeded.
			pd.cancel(); // HIDE

			if (result != null) {
				allBranches.clear();
				// The loaded list replaces allBranches, and RefreshFilter then rebuilds the map
				// and list using the current toggle states.
				allBranches = (ArrayList<Branch>) result;
				RefreshFilter();// refresh Filter
			}

		}
	}

	private class HomeAction implements Action {

		@Override
		public int getDrawable() {
			return R.drawable.ic_action_back;
		}

		@Override
		public void performAction(View view) {

			// Reports RETURN_ACTION 100 to the caller with RESULT_OK before closing.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RETURN_ACTION", 100);
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}

	}

	private class ShareAction implements Action {

		@Override
		public int getDrawable() {
			return R.drawable.slectcity;
		}

		@Override
		public void performAction(View view) {
			goBranchSelect();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {

		if (requestCode == 200) {
			// A grant continues to GPS lookup and the city search. A denial only shows a dialog,
			// leaving the user to pick a city through the action bar.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				StartLocation();
			} else {
				OppsNoPermision();
			}
		}

	}

	private void OppsNoPermision() {

		// The Ukrainian message asks the user to choose a city from the directory to see branches
		// on the map.
		info(R.string.Alert,
				"Ви не надали програмі дозвіл на отримання вашого місця знаходження. Оберіть місто з довідника для перегляду відділень на мапі.");

	}

	private AlertDialog info(int res, Object... args) {

		// Shows a message dialog whose single OK button just dismisses it.
		AlertDialog messageDialog = new AlertDialog.Builder(this).setMessage(
				getString(res, args)).setPositiveButton(android.R.string.ok,
				null).show();
		return messageDialog;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its font handling applies to views inflated
		// by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the map run its default marker click handling: centring on the
		// marker and opening its info window.
		return false;
	}

}
