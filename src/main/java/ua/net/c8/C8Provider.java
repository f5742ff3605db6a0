/*
 * Collects app, device, network and location details for each named event and sends them as an
 * HTTP form post, keeping the event in a local database when it cannot be sent. The constructor
 * asks for phone-state and location permissions when given an Activity, and each later addEvent
 * builds an EventData whose optional fields depend on which of those permissions are granted.
 * GetGAIDTask adds the advertising id, then checks connectivity to decide between sendTrack and
 * saveTrack. sendTrack posts on its own thread and calls saveTrack when the reply is not 200 or
 * the post throws. Every saveTrack call registers a new NetworkChangeReceiver and stores it in the
 * static receiver field.
 */
package ua.net.c8;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

import ua.net.c8.BroadcastReceiver.NetworkChangeReceiver;
import ua.net.c8.DataBase.DataBaseAdapter;
import ua.net.c8.DataModel.EventData;

/**
 * Collects device and app details for named events and posts them to the url_sdk address. When
 * offline, on a reply other than 200 or when the post fails, the event is stored in the local
 * database instead.
 */
public class C8Provider {

    /**
     * Used as the request code for the single request that asks for every missing permission at
     * once.
     */
    private int REQUEST_READ_PHONE_STATE = 1;
    private int REQUEST_ACCESS_COARSE_LOCATION = 1;
    /**
     * Holds only the permissions not yet granted when the constructor runs.
     */
    private ArrayList<String> listPermissions = new ArrayList<>();
    private String[] permissions;
    private Context mContext;
    private Activity activity;
    /**
     * Overwritten with a new receiver by each saveTrack call.
     */
    public static NetworkChangeReceiver receiver;
    private DataBaseAdapter mDbHelper;

    /**
     * Permission checks run only for an Activity context; any other context skips straight to
     * logging.
     */
    public C8Provider(Context appContext) {

        mContext = appContext;
        if (appContext instanceof Activity){
            activity = (Activity) appContext;
        }
        Log.d("Android", "C8Provider mContext = " + mContext);

        if (activity != null) {
            if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                listPermissions.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listPermissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listPermissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (listPermissions.size() > 0) {
                permissions = listPermissions.toArray(new String[listPermissions.size()]);
                Log.d("Android", "C8Provider.constructor checkSelfPermission");
                // Asks only when none of the three permissions needs a rationale; otherwise it
                // just logs and requests nothing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Log.d("Android", "C8Provider.constructor) requestPermissions");
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_READ_PHONE_STATE);
                } else {
                    Log.d("Android", "C8Provider.constructor shouldShowRequestPermissionRationale");
                }
            }
        }
    }

    /**
     * Builds one event record; the result is complete before the advertising id is added in
     * GetGAIDTask.
     */
    private EventData getEventData(String eventName, JSONArray params) {
        EventData eventData = new EventData();
        eventData.setTrackName(eventName);
        // A null params array is stored as an empty string, e.g. ["a",1] is stored as its JSON
        // text.
        if (params != null) {
            eventData.setTrackParameter(params.toString());
        } else {
            eventData.setTrackParameter("");
        }
        eventData.setTrackDateTime(Utils.getCurrentDateTime());

        String app_id = mContext.getApplicationInfo().packageName;
        eventData.setAppId(app_id);
        Log.d("Android", "C8Provider.getEventData() App ID: " + app_id);

        // Stays empty when the package lookup fails.
        String app_version = "";
        try {
            app_version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        eventData.setAppVersion(app_version);
        Log.d("Android", "C8Provider.getEventData() App version: " + app_version);

        // Combines the two string resources with a space, e.g. "App 1.2" from "App" and "1.2".
        String app_name = mContext.getResources().getString(R.string.app_name) + " " + mContext.getResources().getString(R.string.lib_version);
        eventData.setAppName(app_name);
        Log.d("Android", "C8Provider.getEventData() App name: " + app_name);

        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        eventData.setAndroidId(android_id);
        Log.d("Android", "C8Provider.getEventData() Android ID: " + android_id);

        // Starts empty and is filled only when READ_PHONE_STATE is granted, so getDeviceId is
        // never reached without it.
        eventData.setDeviceId("");
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            eventData.setDeviceId(getDeviceId());
        }

        eventData.setDeviceModel(Build.MODEL);
        Log.d("Android", "C8Provider.getEventData() Device model: " + Build.MODEL);

        eventData.setDeviceVendor(Build.MANUFACTURER);
        Log.d("Android", "C8Provider.getEventData() Device vendor: " + Build.MANUFACTURER);

        // The os value is read from the EventData field and is not set by this method.
        Log.d("Android", "C8Provider.getEventData() OS: " + eventData.os);

        eventData.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        Log.d("Android", "C8Provider.getEventData() OS version: " + Build.VERSION.SDK_INT);

        // Either coarse or fine location permission is enough to try for coordinates.
        Boolean access_location = false;
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Android", "C8Provider.getEventData() Manifest.permission.ACCESS_COARSE_LOCATION: app has permission");
            access_location = true;
        }
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Android", "C8Provider.getEventData() Manifest.permission.ACCESS_FINE_LOCATION: app has permission");
            access_location = true;
        }
        Log.d("Android", "C8Provider.getEventData() access_location = " + access_location);
        if (access_location) {
            GPS_Tracker gps = new GPS_Tracker(mContext);

            // Coordinates are set only when the tracker can provide them; sendTrack leaves out the
            // gps fields when either value is -1000.
            if(gps.canGetLocation()){
                double gps_lat = gps.getLatitude();
                double gps_lon = gps.getLongitude();
                eventData.setGpsLat(gps_lat);
                Log.d("Android", "C8Provider.getEventData() Gps lat: " + gps_lat);
                eventData.setGpsLon(gps_lon);
                Log.d("Android", "C8Provider.getEventData() Gps lon: " + gps_lon);
            }
        }

        String connection_type = Utils.getNetworkClass(mContext);
        eventData.setConnectionType(connection_type);
        Log.d("Android", "C8Provider.getEventData() connection_type: " + connection_type);

        return eventData;
    }

    /**
     * Reads the telephony device id; getEventData only calls it once READ_PHONE_STATE is granted.
     */
    private String getDeviceId(){
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String did = telephonyManager.getDeviceId();
        Log.d("Android", "C8Provider.getDeviceId() Device Id: " + did);
        return did;
    }


    public void addEvent(String eventName, JSONArray params) {
        EventData eventData = getEventData(eventName, params);
        Log.d("Android", "C8Provider.addEvent eventName: " + eventName + " eventData :" + eventData);
        // The advertising id lookup runs only when Play services report SUCCESS; otherwise the
        // event is sent or saved at once with an empty id.
        int exists = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (exists == ConnectionResult.SUCCESS) {
            new GetGAIDTask().execute(eventData);
        } else {
            // Without Play services the task is not executed: ed is set by hand and onPostExecute
            // runs on the calling thread with an empty id.
            GetGAIDTask task = new GetGAIDTask();
            task.ed = eventData;
            task.onPostExecute("");
        }
    }

    private class GetGAIDTask extends AsyncTask<EventData, Integer, String> {
        EventData ed;

        @Override
        protected String doInBackground(EventData... params) {
            // On the executed path ed is set here, before onPostExecute reads it.
            ed = params[0];
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
                // When the user limits ad tracking an empty id is sent instead of the real one.
                if (adInfo.isLimitAdTrackingEnabled()) return "";
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            // no advertising id is available when the lookup failed
            return adInfo != null ? adInfo.getId() : "";
        }

        @Override
        protected void onPostExecute(String s) {
            ed.setGoogleAdId(s);

            Log.d("Android", "C8Provider GetGAIDTask onPostExecute googleadid: " + s);
            ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conMgr.getActiveNetworkInfo();
            // Sends only when a network exists, is available and is connected; any failed check
            // stores the event.
            if (ni != null && ni.isAvailable() && ni.isConnected()) {

                sendTrack(ed);

                Log.d("Android", "C8Provider.addEvent There is an Internet - send track");
            } else {

                long resultId = saveTrack(ed);
                Log.d("Android", "C8Provider.addEvent There isn't an Internet - save track resultId=" + resultId);
            }

        }
    }

    /**
     * Opens the database for one insert and closes it again, returning the new row id; each call
     * also registers a fresh receiver for Wi-Fi state and connectivity changes.
     */
    private long saveTrack(EventData eventData) {
        mDbHelper = new DataBaseAdapter(mContext);
        mDbHelper.open();
        long result = mDbHelper.insertTrack(eventData);
        mDbHelper.close();

        Log.d("Android", "C8Provider.saveTrack() There isn\'t an Internet - save Track\'s data into DB");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        mContext.registerReceiver(receiver, filter);

        Log.d("Android", "C8Provider.saveTrack() registrate  NetworkChangeReceiver");
        return result;
    }

    private void sendTrack(final EventData eventData) {
        // Null Android and device ids are sent as empty strings; the other fields are added as
        // they are.
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("app_id", eventData.getAppId())
                .add("app_name", eventData.getAppName())
                .add("event_name", eventData.getTrackName())
                .add("app_version", eventData.getAppVersion())
                .add("android_id", eventData.getAndroidId() != null ? eventData.getAndroidId() : "")
                .add("googleadid", eventData.getGoogleAdId())
                .add("did", eventData.getDeviceId() != null ? eventData.getDeviceId() : "")
                .add("device_model", eventData.getDeviceModel())
                .add("device_vendor", eventData.getDeviceVendor())
                .add("os", eventData.os)
                .add("os_version", eventData.getOsVersion())
                .add("connection_type", eventData.getConnectionType())
                .add("parameter", eventData.getTrackParameter())
                .add("event_dt", eventData.getTrackDateTime());
        // Both coordinates are sent or neither, e.g. latitude 50.4 with longitude -1000 omits
        // both.
        if ((eventData.getGpsLat() != -1000) && (eventData.getGpsLon() != -1000)) {
            formBuilder
                    .add("gps_lat", String.valueOf(eventData.getGpsLat()))
                    .add("gps_lon", String.valueOf(eventData.getGpsLon()));
        }
        final RequestBody formBody = formBuilder.build();
        Log.d("Android", "C8Provider.sendTrack formBody=" + formBody);
        // The agent has the form "Android/<sdk int>/<package>/<lib_version>", e.g. "Android/28/"
        // followed by the package name and library version.
        Log.d("Android", "C8Provider.sendTrack User-Agent: Android/" + eventData.getOsVersion() + "/" + mContext.getPackageName() + "/" + mContext.getString(R.string.lib_version));
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(mContext.getString(R.string.url_sdk))
                .addHeader("User-Agent", "Android/" + eventData.getOsVersion() + "/" + mContext.getPackageName() + "/" + mContext.getString(R.string.lib_version))
                .post(formBody)
                .build();

        // The call blocks, so it runs on a new thread; saveTrack can therefore run off the main
        // thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Response response = client.newCall(request).execute();
                    Log.d("Android", "C8Provider.sendTrack post response.code: " + response.code());
                    // Only 200 counts as delivered; any other code, such as 201 or 500, stores the
                    // event.
                    if (response.code() == 200) {
                        Log.d("Android", "C8Provider.sendTrack There is an Internet - send Track ");
                    } else {
                        Log.d("Android", "C8Provider.sendTrack There is an Internet - send error and save track");
                        saveTrack(eventData);
                    }
                } catch (Exception e) {
                    // A failed post stores the event too, for a later sync.
                    Log.d("Android", "C8Provider.sendTrack post error: " + e);
                    saveTrack(eventData);
                }

            }
        });
        t.start();
    }


}
