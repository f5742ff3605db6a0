/*
 * Creates and versions the SQLite file that holds track rows. The framework calls onCreate when
 * the file is first created, and onUpgrade or onDowngrade when DATABASE_VERSION differs from the
 * version stored in the file. Both version paths drop the table and rebuild it, so stored rows are
 * lost. The CREATE statement is assembled from the names in DataContract.C8Track, so the schema
 * and DataBaseAdapter's queries share one set of column names.
 */
package ua.net.c8.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final String DATABASE_NAME = "Pstat.db";
    /**
     * Passed to the super constructor. A changed value makes the next open run onUpgrade or
     * onDowngrade.
     */
    public static final int DATABASE_VERSION = 1;
    private static final String TEXT_TYPE = " TEXT";
    /**
     * LONG is not a SQLite type keyword. Under SQLite's type-affinity rules, a column declared
     * this way gets numeric affinity.
     */
    private static final String LONG_TYPE = " LONG";
    private static final String COMMA_SEP = ", ";

    /**
     * The track id is INTEGER PRIMARY KEY autoincrement, so SQLite assigns increasing ids and does
     * not reuse ids of deleted rows. Every other column is TEXT except the date-time.
     */
    private static final String SQL_CREATE_TRACKS =
            "CREATE TABLE " + DataContract.C8Track.TABLE_NAME + " ("
                    + DataContract.C8Track.COLUMN_NAME_TRACK_ID + " INTEGER PRIMARY KEY autoincrement" + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_TRACK_NAME + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_TRACK_PARAMETER + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_TRACK_DATE_TIME + LONG_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_APP_ID + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_APP_NAME + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_APP_VERSION + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_ANDROID_ID + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_GOOGLEADID + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_DEVICE_ID + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_DEVICE_MODEL + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_DEVICE_VENDOR + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_OS + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_OS_VERSION + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_GPS_LAT + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_GPS_LON + TEXT_TYPE + COMMA_SEP
                    + DataContract.C8Track.COLUMN_NAME_CONNECTION_TYPE + TEXT_TYPE + " )";

    /**
     * IF EXISTS lets the drop succeed even when the table is absent.
     */
    private static final String SQL_DELETE_TRACKS =
            "DROP TABLE IF EXISTS " + DataContract.C8Track.TABLE_NAME;

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.v("Android","DataBaseHelper.onCreate SQL_CREATE_TRACKS = " + SQL_CREATE_TRACKS);
        db.execSQL(SQL_CREATE_TRACKS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the stored tracks and recreate the table
        db.execSQL(SQL_DELETE_TRACKS);
        // Recreating right after the drop leaves the table in the current schema. Without it,
        // later queries would find no table.
        onCreate(db);
        Log.v("Android","DataBaseHelper.onUpgrade");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v("Android","DataBaseHelper.onDowngrade");
        // Downgrades reuse the drop-and-recreate path. SQLiteOpenHelper's default onDowngrade
        // throws instead.
        onUpgrade(db, oldVersion, newVersion);
    }



}
