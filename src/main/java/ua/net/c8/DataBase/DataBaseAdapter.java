/*
 * Wraps the SQLite track table behind insert, delete and fetch-all calls. A caller builds it with
 * a Context and must call open before any other method, because open creates the helper and the
 * writable database the other methods use. It calls close when done. insertTrack maps an EventData
 * to column values through createContentValues. fetchAllTracks returns a cursor over every row,
 * which the caller must close. deleteTrack removes one row by its track id.
 */
package ua.net.c8.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ua.net.c8.DataModel.EventData;

public class DataBaseAdapter {

    //Database fields
    private SQLiteDatabase database;
    /**
     * A new helper is created on each open, and close releases the database through it.
     */
    private DataBaseHelper dbHelper;
    private Context context;

    public DataBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns this so construction and opening can be chained. getWritableDatabase may create or
     * rebuild the table through DataBaseHelper on first use.
     */
    public DataBaseAdapter open () throws SQLException {
        dbHelper = new DataBaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Requires a prior open, since dbHelper is only assigned there.
     */
    public void close () {
        dbHelper.close();
    }





    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. The track id
     * column is not put, so SQLite assigns it through autoincrement.
     */
    public long insertTrack(EventData eventData) {

        ContentValues initialValues = createContentValues(eventData);
        Log.d("Android","DataBaseAdapter.insertTrack() initialValues: " + initialValues);
        return database.insert(DataContract.C8Track.TABLE_NAME, null, initialValues);
    }

    /**
     * The where clause is built by concatenating the int id, for example eventId 7 gives
     * "track_id=7". Returns true only when at least one row was removed.
     */
    public boolean deleteTrack(int eventId) {
        return database.delete(DataContract.C8Track.TABLE_NAME, DataContract.C8Track.COLUMN_NAME_TRACK_ID + "=" +  eventId, null) > 0;
    }

    /**
     * No selection, grouping or ordering is given, so the cursor covers every row in no specified
     * order.
     */
    public Cursor fetchAllTracks() {
        return database.query(DataContract.C8Track.TABLE_NAME,
                new String[]{
                        DataContract.C8Track.COLUMN_NAME_TRACK_ID,
                        DataContract.C8Track.COLUMN_NAME_TRACK_NAME,
                        DataContract.C8Track.COLUMN_NAME_TRACK_PARAMETER,
                        DataContract.C8Track.COLUMN_NAME_TRACK_DATE_TIME,
                        DataContract.C8Track.COLUMN_NAME_APP_ID,
                        DataContract.C8Track.COLUMN_NAME_APP_NAME,
                        DataContract.C8Track.COLUMN_NAME_APP_VERSION,
                        DataContract.C8Track.COLUMN_NAME_ANDROID_ID,
                        DataContract.C8Track.COLUMN_NAME_GOOGLEADID,
                        DataContract.C8Track.COLUMN_NAME_DEVICE_ID,
                        DataContract.C8Track.COLUMN_NAME_GOOGLEADID,
                        DataContract.C8Track.COLUMN_NAME_DEVICE_MODEL,
                        DataContract.C8Track.COLUMN_NAME_DEVICE_VENDOR,
                        DataContract.C8Track.COLUMN_NAME_OS,
                        DataContract.C8Track.COLUMN_NAME_OS_VERSION,
                        DataContract.C8Track.COLUMN_NAME_GPS_LAT,
                        DataContract.C8Track.COLUMN_NAME_GPS_LON,
                        DataContract.C8Track.COLUMN_NAME_CONNECTION_TYPE},
                null, null, null, null, null);
    }


    //Map the event fields to the table columns
    private ContentValues createContentValues(EventData eventData) {

        ContentValues values = new ContentValues();

        values.put(DataContract.C8Track.COLUMN_NAME_TRACK_NAME, eventData.getTrackName());
        // toString is called on the track parameter, so it must be set before insertTrack is
        // called.
        values.put(DataContract.C8Track.COLUMN_NAME_TRACK_PARAMETER, eventData.getTrackParameter().toString());
        values.put(DataContract.C8Track.COLUMN_NAME_TRACK_DATE_TIME, eventData.getTrackDateTime());
        values.put(DataContract.C8Track.COLUMN_NAME_APP_ID, eventData.getAppId());
        values.put(DataContract.C8Track.COLUMN_NAME_APP_NAME, eventData.getAppName());
        values.put(DataContract.C8Track.COLUMN_NAME_APP_VERSION, eventData.getAppVersion());
        values.put(DataContract.C8Track.COLUMN_NAME_ANDROID_ID, eventData.getAndroidId());
        values.put(DataContract.C8Track.COLUMN_NAME_GOOGLEADID, eventData.getGoogleAdId());
        values.put(DataContract.C8Track.COLUMN_NAME_DEVICE_ID, eventData.getDeviceId());
        values.put(DataContract.C8Track.COLUMN_NAME_DEVICE_MODEL, eventData.getDeviceModel());
        values.put(DataContract.C8Track.COLUMN_NAME_DEVICE_VENDOR, eventData.getDeviceVendor());
        // os is read as a public field, because EventData has no getter for it.
        values.put(DataContract.C8Track.COLUMN_NAME_OS, eventData.os);
        values.put(DataContract.C8Track.COLUMN_NAME_OS_VERSION, eventData.getOsVersion());
        // GPS doubles go into columns declared TEXT. A position that was never set keeps
        // EventData's -1000 default.
        values.put(DataContract.C8Track.COLUMN_NAME_GPS_LAT, eventData.getGpsLat());
        values.put(DataContract.C8Track.COLUMN_NAME_GPS_LON, eventData.getGpsLon());
        values.put(DataContract.C8Track.COLUMN_NAME_CONNECTION_TYPE, eventData.getConnectionType());

        return values;
    }
}
