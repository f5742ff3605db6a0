/*
 * Holds the table and column names shared by the schema in DataBaseHelper, the queries in
 * DataBaseAdapter and the cursor reads in SyncDataService. A name changed here changes all three
 * together.
 */
package ua.net.c8.DataBase;

import android.provider.BaseColumns;

public class DataContract {

    /* Inner class that defines the table contents */
    public static abstract class C8Track implements BaseColumns {
        /**
         * C8Track also inherits _ID and _COUNT from BaseColumns, but the table built from these
         * constants uses track_id as its key.
         */
        public static final String TABLE_NAME = "c8_tracks";
        /**
         * Primary key of each row. DataBaseAdapter.deleteTrack filters on it, and SyncDataService
         * keys its upload map by it.
         */
        public static final String COLUMN_NAME_TRACK_ID = "track_id";
        public static final String COLUMN_NAME_TRACK_NAME = "track_name";
        public static final String COLUMN_NAME_TRACK_PARAMETER = "track_parameter";
        public static final String COLUMN_NAME_TRACK_DATE_TIME = "track_date_time";
        public static final String COLUMN_NAME_APP_ID = "app_id";
        public static final String COLUMN_NAME_APP_NAME = "app_name";
        public static final String COLUMN_NAME_APP_VERSION = "app_version";
        public static final String COLUMN_NAME_ANDROID_ID = "android_id";
        public static final String COLUMN_NAME_GOOGLEADID = "googleadid";
        public static final String COLUMN_NAME_DEVICE_ID = "device_id";
        public static final String COLUMN_NAME_DEVICE_MODEL = "device_model";
        public static final String COLUMN_NAME_DEVICE_VENDOR = "device_vendor";
        public static final String COLUMN_NAME_OS = "os";
        public static final String COLUMN_NAME_OS_VERSION = "os_version";
        public static final String COLUMN_NAME_GPS_LAT = "gps_lat";
        public static final String COLUMN_NAME_GPS_LON = "gps_lon";
        public static final String COLUMN_NAME_CONNECTION_TYPE = "connection_type";
    }
}
