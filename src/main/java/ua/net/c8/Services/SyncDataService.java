/*
 * Uploads stored tracks to a server URL read from resources and deletes each row once the server
 * accepts it. Each start command reads every table row into tracksData keyed by track id. It then
 * posts each entry as a form on its own background thread and stops itself without waiting for
 * those threads. A thread deletes its row only on HTTP 200, so rows whose post fails or gets
 * another status stay for a later run. One adapter is opened in onCreate and shared by the loading
 * code and every upload thread.
 */
package ua.net.c8.Services;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import ua.net.c8.DataBase.DataBaseAdapter;
import ua.net.c8.DataBase.DataContract;
import ua.net.c8.DataModel.EventData;
import ua.net.c8.R;
import ua.net.c8.Utils;

public class SyncDataService extends Service {


    /**
     * Opened in onCreate, which runs before onStartCommand. It is then used from both the main
     * thread and the upload threads.
     */
    private DataBaseAdapter mDbAdapter;

    /**
     * Keyed by track id, so each upload can tell which row to delete. As a HashMap, its iteration
     * order need not match table order.
     */
    private HashMap<Integer, EventData> tracksData = new HashMap<>();

    public SyncDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("Android","SyncDataService onCreate");

        mDbAdapter = new DataBaseAdapter(this);
        mDbAdapter.open();

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is meant to be started with startService, as
        // NetworkChangeReceiver does.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("Android","SyncDataService.onStartCommand");
        // The table read runs on the calling thread; only the HTTP calls and deletes move to
        // background threads.
        pushTrackes();

        return super.onStartCommand(intent, flags, startId);
    }



    private void pushTrackes() {


        Cursor cursor = mDbAdapter.fetchAllTracks();

        // On an empty table, moveToFirst leaves the cursor after the last row. The loop is then
        // skipped, and stopSelf is still reached.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            EventData eventData = new EventData();
            // getColumnIndex finds columns by name, so the order of fetchAllTracks' projection
            // does not matter here.
            eventData.setTrackName(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_TRACK_NAME)));
            eventData.setTrackParameter(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_TRACK_PARAMETER)));
            eventData.setTrackDateTime(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_TRACK_DATE_TIME)));
            eventData.setAppId(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_APP_ID)));
            eventData.setAppVersion(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_APP_VERSION)));
            eventData.setAppName(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_APP_NAME)));
            eventData.setAndroidId(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_ANDROID_ID)));
            eventData.setGoogleAdId(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_GOOGLEADID)));
            eventData.setDeviceId(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_DEVICE_ID)));
            eventData.setDeviceModel(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_DEVICE_MODEL)));
            eventData.setDeviceVendor(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_DEVICE_VENDOR)));
            eventData.setOsVersion(cursor.getString(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_OS_VERSION)));
            // getDouble converts the numeric text stored in the TEXT column, so a stored -1000
            // comes back as -1000.0.
            eventData.setGpsLat(cursor.getDouble(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_GPS_LAT)));
            eventData.setGpsLon(cursor.getDouble(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_GPS_LON)));
            // The connection type is taken at send time, not from the stored row
            eventData.setConnectionType(Utils.getNetworkClass(getApplicationContext()));

            // For example, row 12 becomes map key 12, and a successful upload later calls
            // deleteTrack(12).
            tracksData.put(cursor.getInt(cursor.getColumnIndex(DataContract.C8Track.COLUMN_NAME_TRACK_ID)), eventData);

            cursor.moveToNext();

        }
        cursor.close();

        Log.d("Android","SyncDataService.pushTrackes ftracksData.size()= " + tracksData.size());


        // Each iteration only starts a thread inside sendTrack, so the loop finishes before any
        // upload completes.
        for (Map.Entry<Integer, EventData> entry: tracksData.entrySet()) {
            Integer key = entry.getKey();
            EventData value = entry.getValue();
            Log.d("Android","SyncDataService.pushTrackes for value = " + value);

            sendTrack(key, value);

        }

        Log.d("Android","SyncDataService.pushTrackes onStop");
        // Called right after all threads are started; the upload threads run on independently of
        // the service's stop.
        stopSelf();

    }



    /**
     * Builds the form and request on the calling thread, then runs the blocking HTTP call and the
     * row delete on a new thread. The parameters are final so the anonymous Runnable can capture
     * them.
     */
    private void sendTrack(final int eventId, final EventData eventData) {

        Log.d("Android","SyncDataService.sendTrack eventData = " + eventData.getAppName());
        Log.d("Android","SyncDataService.sendTrack eventId = " + eventId);
        Log.d("Android","SyncDataService.sendTrack eventData.getTrackName() = " + eventData.getTrackName());
        Log.d("Android","SyncDataService.sendTrack eventData.getGpsLat() = " + eventData.getGpsLat());
        Log.d("Android","SyncDataService.sendTrack eventData.getGpsLon() = " + eventData.getGpsLon());


        // Form keys do not all match column names: the track name goes as event_name and the
        // device id as did. Android id and device id are replaced by an empty string when null, so
        // those two keys are always present.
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

        // -1000 marks an unknown position
        if (!(eventData.getGpsLat() == -1000 || eventData.getGpsLon() == -1000)) {
            // Both coordinates are added only when neither equals -1000. For example, lat 50.4
            // with lon -1000 sends neither.
            formBuilder
                    .add("gps_lat", String.valueOf(eventData.getGpsLat()))
                    .add("gps_lon", String.valueOf(eventData.getGpsLon()));

        }

        RequestBody formBody = formBuilder.build();

        // The header reads Android/<OS version>/<package name>/<lib_version string resource>, the
        // same value the request sets below.
        Log.d("Android","SyncDataService.sendTrack User-Agent: Android/" + eventData.getOsVersion() + "/" + getApplicationContext().getPackageName() + "/" + getString(R.string.lib_version));

        // A new client is created for each track sent.
        final OkHttpClient client = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(getString(R.string.url_sdk))
                .addHeader("User-Agent","Android/" + eventData.getOsVersion() + "/" + getApplicationContext().getPackageName() + "/" + getString(R.string.lib_version))
                .post(formBody)
                .build();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                    try {

                        // execute blocks until a response arrives, which is why it runs here.
                        // Android does not allow network calls on the main thread.
                        Response response = client.newCall(request).execute();
                        Log.d("Android","SyncDataService.sendTrack post response.code() " + response.code());

                        // Only status 200 counts as delivered. Any other code, including other 2xx
                        // codes, leaves the row in the table.
                        if (response.code() == 200) {

                            Log.d("Android","SyncDataService.sendTrack start delete");
                            // The delete goes through the adapter opened in onCreate, now used
                            // from this background thread.
                            Boolean result = mDbAdapter.deleteTrack(eventId);
                            Log.d("Android","SyncDataService.sendTrack and delete eventId = " + eventId + " result = " + result);
                        }

                    } catch (Exception e) {
                        // Failures are only logged. The row stays in the table and is sent again
                        // on the next run.
                        Log.d("Android","SyncDataService.sendTrack post error: " + e);
                    }
            }
        });

        t.start();

    }


    @Override
    public void onDestroy() {
        // Only logs; nothing is released here.
        super.onDestroy();
        Log.d("Android","SyncDataService.onDestroy");
    }
}
