/*
 * Shows company branches both as a list and as markers on a Yandex map, switching between the two
 * with a toggle button. onCreate builds the screen and then either loads branches near the last
 * known GPS fix or opens the branch search screen with request code 111. onActivityResult reloads
 * for the picked branch, or passes a code-100 result back to the caller. loading shows the
 * progress dialog and starts LoadingBranch, which queries myApplication.db off the main thread and
 * then, on the UI thread, places markers, centres the map and fills the list. The branches list,
 * the dialog pd, the map controller and loc are shared between these steps.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.AdapterBranch;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.db.BranchSeach;
import com.belretra.meestgroup.navigator.utils.Constant;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.belretra.meestgroup.navigator.utils.messages;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Each marker balloon reports its events to this activity, and all five OnBalloonListener
 * callbacks at the end of the class do nothing.
 */
public class UINavigatorBranch extends Activity implements OnBalloonListener{
    private MapController mMapController;
	
	private OverlayManager mOverlayManager;
			
	private ArrayList<Branch> branches;

	private ListView lv;

	private MapView maps;
	
	private ListView lists;
	
	private AdapterBranch adaptor;

	private MyProgressDialog pd = null;

	/**
	 * Id passed as the first search argument only when onCreate loads by GPS position; a branch
	 * picked in the search screen passes its own id instead of this field.
	 */
	private String SityIdRef="0x00";
	
	private ToggleButton ToggleButtonmap;
	
	private ActionBar actionBar;

	/**
	 * Last GPS fix read in onCreate; it stays null without a fix or without location permission,
	 * and onPostExecute falls back to it when the search returns no branches.
	 */
	private Location loc;
	
	

	/**
	 * @return the sityIdRef
	 */
	public String getSityIdRef() {
		return SityIdRef;
	}

	/**
	 * @param sityIdRef the sityIdRef to set
	 */
	public void setSityIdRef(String sityIdRef) {
		SityIdRef = sityIdRef;
	}
	

	

	/**
	 * Uses request code 111, the same code onActivityResult handles by reloading for the picked
	 * branch.
	 */
	protected void goBranchSelect(){
    	final Intent intent = new Intent(this,UINavigatorSeachBranch.class);
        startActivityForResult(intent, 111);
    }


	@TargetApi(17)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Any exception during setup is logged and the activity closes instead of showing a
		// half-built screen.
		try{
			pd =new MyProgressDialog(this);
			setContentView(R.layout.uinavigatorbranch);
			
			actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setHomeAction(new HomeAction());
			actionBar.addAction(new ShareAction());
			
			
			lists = (ListView) findViewById(R.id.lists);
			maps = (MapView) findViewById(R.id.maps);
			
	 		mMapController =maps.getMapController();
			// Initial centre, shown until a load repositions the map.
			mMapController.setPositionAnimationTo(new GeoPoint(50.4697049,30.4909873));
			
			// получаем OverlayManager
			mOverlayManager = mMapController.getOverlayManager();
			// Turns on the map's own-location marker.
			mOverlayManager.getMyLocation().setEnabled(true);
			
		
	  	 	ToggleButtonmap = (ToggleButton) findViewById(R.id.buttonmap);
	  	 	// Checked shows the list and removes the map from layout (GONE); unchecked shows the
	  	 	// map and only hides the list (INVISIBLE), so the list keeps its space.
	  	 	ToggleButtonmap.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
	  	 	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	  	 	        if (isChecked) {
	   					lists.setVisibility(View.VISIBLE);
	   					maps.setVisibility(View.GONE);
	   				}else {
	   					lists.setVisibility(View.INVISIBLE);
	   					maps.setVisibility(View.VISIBLE);
	   				}
	  	 	    }
	  	 	});
	  	 	
	  	 	
	  	 	
	  	 	LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Nothing loads only when both fine and coarse location are denied; either one being
			// granted is enough to continue.
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				messages.ShowInfoMessages(this,getString(R.string.error_loationg_grant));
			} else {
				// Only the GPS provider is asked, and it can return null when it has no cached
				// fix.
				loc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc!=null){
					actionBar.setTitle(R.string.currentlocation);				
					// Coordinates travel as decimal strings, e.g. latitude 50.45 becomes "50.45".
					loading(SityIdRef, String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()));
				} else{			
					// Without a fix the user must pick a branch; the result comes back through
					// request code 111.
					final Intent intent = new Intent(this,UINavigatorSeachBranch.class);
	        		startActivityForResult(intent, 111);
				}
	  	 		// The map stays hidden until onPostExecute makes it visible after a successful
	  	 		// load.
	  	 		maps.setVisibility(View.GONE);
	  	 		maps.showZoomButtons(true);
	  	 		mMapController.setZoomCurrent(12);
			}
		} catch(Exception ex){
				Log.e("Open Yandex maps:", String.valueOf(ex.getMessage()));
				finish();
		}
	}
	
	private void loading(String idRef,String lat,String lon){
		try {
			// Clears the markers of an earlier load before the new results are added.
			if (maps.getOverlay()!=null){
				maps.getOverlay().clear();
			    maps.invalidate();
			}
			
			// Shown here and hidden in onPostExecute, which runs whether or not the query
			// succeeded.
			pd.show(); 
			// Pauses the calling thread for 500 ms before the background task starts.
			Thread.sleep(500);
			new LoadingBranch().execute(idRef,lat,lon);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each call builds its own Overlay holding one item, with a balloon that shows the given text
	 * when the marker is tapped.
	 */
	public void AddObject(int index,double Latitude, double Longitude, String text,int icon){
	
	 	Resources res = getResources();
	 	Overlay overlay = new Overlay(mMapController);
	 	
	 	OverlayItem item = new OverlayItem(new GeoPoint(
	 			Latitude, Longitude), res.getDrawable(icon));
	 	
	 	BalloonItem balloon = new BalloonItem(this, item.getGeoPoint());
	 	
	 	// Balloon texts
	 	balloon.setText(text);
	 	balloon.setOnBalloonListener(UINavigatorBranch.this);
	 	
		item.setBalloonItem(balloon);
		overlay.addOverlayItem(item);
	 	mOverlayManager.addOverlay(overlay);
	}
	
	/**
	 * Results other than RESULT_OK are ignored for both request codes.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
				final Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 111) { 
				// The search screen must put a BranchSeach under "OBJECT"; loading by id passes
				// "0.0" for both coordinates instead of a position.
				BranchSeach picked = (BranchSeach) data.getExtras().get("OBJECT");		
				actionBar.setTitle(picked.getName()+" "+picked.getSubName());				
				loading(picked.getIdRef(), "0.0", "0.0");
			}else if (requestCode == 100) { 
				// Forwards the child's RETURN_ACTION (-1 when absent) unchanged to this activity's
				// caller, then closes.
				final int action = data.getIntExtra("RETURN_ACTION", -1);
				final Intent i = new Intent();
				i.putExtra("RETURN_ACTION", action);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	
	}
	
	
	/**
	 * Back button: returns RETURN_ACTION 100 to the caller, the same value a parent would see
	 * forwarded from a child screen.
	 */
	private class HomeAction implements ActionBar.Action {

	        @Override
	        public void performAction(View view) {
				final Intent i = new Intent();
				i.putExtra("RETURN_ACTION", 100);
				UINavigatorBranch.this.setResult(RESULT_OK, i);
				finish();
	        }

	        @Override
	        public int getDrawable() {
	            return R.drawable.ic_action_back;
	        }

	    }
	
	  /**
	   * Action bar button that reopens the branch search screen.
	   */
	  private class ShareAction implements ActionBar.Action {

	        @Override
	        public void performAction(View view) {
	        	UINavigatorBranch.this.goBranchSelect();
	        }

	        @Override
	        public int getDrawable() {
	            return R.drawable.slectcity;
	        }

	    }
	  
	  /**
	   * Arguments arrive in the order idRef, latitude, longitude, as passed by loading.
	   */
	  private class LoadingBranch extends AsyncTask<String, Void, Object> {

			@Override
			protected Object doInBackground(String... args) {
	
				ArrayList<Branch> list = null;
				try {
					// A failing query is swallowed and yields null, so onPostExecute only hides
					// the dialog.
					list = myApplication.db.getSeachBranchList(args[0], args[1], args[2]);
				} catch (Exception x) {
				}
				return list;
			}

			@Override
			protected void onPostExecute(Object result) {	
	
				pd.hide();
				if (result!=null){			 
					branches= (ArrayList<Branch>) result;
					 int i = 0;
					for(Branch branch:branches) {
						 // A branch with either coordinate exactly 0 gets no marker but still
						 // appears in the list; e.g. latitude 0, longitude 30 is skipped.
						 if (branch.getLatitude()!=0 && branch.getLongitude()!=0)
							 {
							 // Marker colour by type, compared ignoring case: Constant.Type_ATP
							 // gives green, Constant.Type_MPPV blue, any other type red.
							 int res = R.drawable.i_map_red;
							 if ( branch.getType().compareToIgnoreCase(Constant.Type_ATP)==0 ){
							     res = R.drawable.i_map_green;
							 }else if 	( branch.getType().compareToIgnoreCase(Constant.Type_MPPV)==0 ){
								 res = R.drawable.i_map_blue;
							 }
							     
							 
								 AddObject(i, branch.getLatitude(),
										 branch.getLongitude(),branch.getNameBranch()+"\n"+branch.getAddress(),res);
							 }
						 else {							
							 Log.d("LOCATION IS LATITUDE AND LONGITUDE IS NULL ", branch.getNameBranch());
						 }
						 // Counts every branch, skipped ones too, so i always equals the position
						 // in branches.
						 i++;
					}
					
					
					
					// Centres on the first branch even if it was skipped for a zero coordinate;
					// with no branches it uses loc, and without loc a fixed point.
					if (branches.size()>0) mMapController.setPositionNoAnimationTo(new GeoPoint(branches.get(0).getLatitude(),
							branches.get(0).getLongitude()));
					else
						if (loc!=null) mMapController.setPositionNoAnimationTo(new GeoPoint(loc.getLatitude(),
												loc.getLongitude()));
						else mMapController.setPositionNoAnimationTo(new GeoPoint(49.81509691223823,24.064518496108306));
					
					maps.setVisibility(View.VISIBLE);
		  	 		mMapController.setZoomCurrent(13);
		  	 		maps.invalidate();
									
					// The adapter wraps the same branches list, so a list position matches the
					// element used for the map.
					adaptor = new AdapterBranch(UINavigatorBranch.this, R.layout.uinavigatorbranchlist,
							branches);
					lists.setAdapter(adaptor);
					lists.setFocusable(true);
					lists.setSelected(true);

					lists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Unchecking the toggle fires its listener, which brings the map back,
							// before the map animates to the tapped branch at zoom 17.
							if (position>=0) { 
								final Branch branch = (Branch) lists.getItemAtPosition(position);
								ToggleButtonmap.setChecked(false);							
								mMapController.setPositionAnimationTo(new GeoPoint(branch.getLatitude(),
										 branch.getLongitude()));
								mMapController.setZoomCurrent(17);
								maps.invalidate();
								}
							}
					});
				}
			}
		}

	/**
	 * Balloon events need no handling; the listener is registered only so balloons can be
	 * attached.
	 */
	@Override
	public void onBalloonAnimationEnd(BalloonItem arg0) {
		
	}

	@Override
	public void onBalloonAnimationStart(BalloonItem arg0) {
		
	}

	@Override
	public void onBalloonHide(BalloonItem arg0) {
		
	}

	@Override
	public void onBalloonShow(BalloonItem arg0) {
		
	}

	@Override
	public void onBalloonViewClick(BalloonItem arg0, View arg1) {
		
	}

}
