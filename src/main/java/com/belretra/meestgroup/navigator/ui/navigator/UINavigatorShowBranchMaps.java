/*
 * Shows one branch, passed in the `OBJECT` extra, as a marker on a Google map. `onCreate` opens a
 * progress dialog, hides the support action bar in favour of the layout's own `ActionBar`, and
 * requests the map asynchronously; any failure while setting up logs and closes the screen.
 * `onMapReady` stores the map, centres it on the branch, picks a marker icon from the branch type,
 * adds the marker and closes the dialog. `mMap` is only set in `onMapReady`, so `AddObject` works
 * only after that callback.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.db.Branch;
import com.belretra.meestgroup.navigator.utils.Constant;
import com.belretra.meestgroup.navigator.utils.MyProgressDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.markupartist.android.widget.ActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UINavigatorShowBranchMaps  extends AppCompatActivity implements GoogleMap.OnMarkerClickListener,  OnMapReadyCallback{
	
	private GoogleMap mMap; 
	private Branch branch; 
	private String SityIdRef="0x00";
	private MyProgressDialog pd = null;
	private SupportMapFragment mapFragment;
	private ActionBar actionBar ;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		super.onCreate(savedInstanceState);
		
		  pd = new MyProgressDialog(UINavigatorShowBranchMaps.this);
		  pd.show();
		
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();
		 
		 
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
        // The intent must carry a `Branch` here; `onMapReady` reads it without a null check.
        branch = (Branch)extras.get("OBJECT");
         
        try
		{
        	
			setContentView(R.layout.uinavigatorshowbranchmaps);
			actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle("Відділення на мапі");
			actionBar.setHomeAction(new HomeAction());
			mapFragment = (SupportMapFragment) getSupportFragmentManager()
		            .findFragmentById(R.id.maps);
		        // The map arrives later through `onMapReady` on the main thread, and the dialog
		        // stays up until then.
		        mapFragment.getMapAsync(this);
			
		}
		catch(Exception ex)
		{
			// `String.valueOf` lets an exception without a message be logged as "null".
			Log.e("Open Google maps:",String.valueOf(ex.getMessage()));
			finish();
		}
	}
	
	
	/**
	 * Adds a marker with title and snippet and opens its info window at once, so the name and
	 * address show without a tap. It needs `mMap` from `onMapReady`.
	 */
	public void AddObject(int id,double Latitude,double Longitude,String Name,String Adres
			,int resource)
	{
	
	            
			MarkerOptions m = new MarkerOptions()
					.position(new LatLng(Latitude, Longitude)).title(Name)
					.snippet(Adres)
					.icon(BitmapDescriptorFactory.fromResource(resource));	
				

			Marker marker=mMap.addMarker(m);
			marker.showInfoWindow();
		
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             // Only a successful result for request code 100 is forwarded, carrying the child's
             // `RETURN_ACTION`, or -1.
             if(resultCode==RESULT_OK && requestCode==100){
                     int action = data.getIntExtra("RETURN_ACTION", -1);
       	             Intent intent = new Intent();
       	             intent.putExtra("RETURN_ACTION", action);
       	          setResult(RESULT_OK, intent);
                     finish();
             }
     }
	 
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click behaviour of centring and showing
		// the info window.
		return false;
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		mMap=googleMap;
		// The camera moves even for zero coordinates, in which case no marker is drawn.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(branch.getLatitude(), branch.getLongitude()), 15));
        // limit the zoom
        mMap.setMaxZoomPreference(20);
		// A zero in either coordinate counts as no location. For example, latitude 50.45 with
		// longitude 0 only logs the branch name.
		if(branch.getLatitude()!=0&&branch.getLongitude()!=0)
		{
			int icon=R.drawable.i_map_blue;
			// The first matching rule wins: ATP or type "5" gives green; MPPV or "4" gives blue;
			// PPV, "1", BRANCH or "3" gives red; Point or "2" gives blue; anything else gives red.
			// For example, type "3" gives red.
			if(branch.getBranchtype().equalsIgnoreCase(Constant.Type_ATP)||
					branch.getType().equalsIgnoreCase("5"))
			{
				icon=R.drawable.i_map_green;
			}
			else
			{
				if(branch.getBranchtype().equalsIgnoreCase(Constant.Type_MPPV)||
						branch.getType().equalsIgnoreCase("4"))
				{
					icon=R.drawable.i_map_blue;
				}
				else
				{
					if(branch.getBranchtype().equalsIgnoreCase(Constant.Type_PPV)||
							branch.getType().equalsIgnoreCase("1")||
							branch.getBranchtype().equalsIgnoreCase(Constant.Type_BRANCH)||
							branch.getType().equalsIgnoreCase("3")
							)
					{
						icon=R.drawable.i_map_red;
						
					}
					else
					{
						if(branch.getBranchtype().equalsIgnoreCase(Constant.Type_Point)||
								branch.getType().equalsIgnoreCase("2"))
						{
							icon=R.drawable.i_map_blue;
							
						}
						else
						{
							icon=R.drawable.i_map_red;
						}
					}
				}
			}
		
		
		AddObject(1,branch.getLatitude(),branch.getLongitude(),
	   			      branch.getNameBranch(), branch.getAddress(),
	   			   icon);
		}
		else
		{
			Log.d("LOCATION NULL ",branch.getNameBranch());
		}
		
		// Closes the dialog whether or not a marker was added.
		pd.Cance();
	}
	
	 
	 

	private class HomeAction implements ActionBar.Action {
	    @Override
	    public void performAction(View view) {
		   // Closes the map without setting a result.
		   finish();
	    }

	    @Override
	    public int getDrawable() {
	        return R.drawable.ic_action_back;
	    }
	}
 
	
	
	@Override
    protected void attachBaseContext(Context context) {
	  super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
	}
    
}
