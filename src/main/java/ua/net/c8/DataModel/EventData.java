/*
 * Holds one tracked event together with the app, device, OS, location and connection details sent
 * with it. DataBaseAdapter copies its fields into a table row. SyncDataService builds one per
 * stored row and posts its fields as a form. The class itself checks nothing; each field is set
 * separately through its setter.
 */
package ua.net.c8.DataModel;

public class EventData {
    private String app_id;
    private String app_name;
    private String app_version;
    private String track_name;
    private String track_parameter;
    private String track_date_time;
    private String android_id;
    /**
     * google_ad_id and device_id start as empty strings, while the other string fields start as
     * null.
     */
    private String google_ad_id = "";
    private String device_id = "";
    private String device_model;
    private String device_vendor;
    /**
     * Public with a fixed default and no accessor. It is written to the table, but SyncDataService
     * does not read it back, so uploads send this default.
     */
    public String os = "Android";
    private String os_version;
    /**
     * -1000 lies outside any valid latitude or longitude. SyncDataService checks for it and leaves
     * both GPS fields out of the form.
     */
    private double gps_lat = -1000;
    private double gps_lon = -1000;
    private String connection_type;

    public String getAppId() {
        return app_id;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Stored as text here, and sent unchanged as the event_dt form field.
     */
    public String getTrackDateTime() {
        return track_date_time;
    }

    public void setTrackDateTime(String track_date_time) {
        this.track_date_time = track_date_time;
    }

    public String getTrackName() {
        return track_name;
    }

    public void setTrackName(String track_name) {
        this.track_name = track_name;
    }

    public String getAppVersion() {
        return app_version;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public String getAndroidId() {
        return android_id;
    }

    public void setAndroidId(String android_id) {
        this.android_id = android_id;
    }

    public String getGoogleAdId() {
        return google_ad_id;
    }

    public void setGoogleAdId(String google_ad_id) {
        this.google_ad_id = google_ad_id;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceModel() {
        return device_model;
    }

    public void setDeviceModel(String device_model) {
        this.device_model = device_model;
    }

    public String getDeviceVendor() {
        return device_vendor;
    }

    public void setDeviceVendor(String device_vendor) {
        this.device_vendor = device_vendor;
    }

    public String getOsVersion() {
        return os_version;
    }

    public void setOsVersion(String os_version) {
        this.os_version = os_version;
    }

    public double getGpsLat() {
        return gps_lat;
    }

    public void setGpsLat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public double getGpsLon() {
        return gps_lon;
    }

    public void setGpsLon(double gps_lon) {
        this.gps_lon = gps_lon;
    }

    /**
     * Set at send time by SyncDataService, replacing whatever value was stored with the row.
     */
    public String getConnectionType() {
        return connection_type;
    }

    public void setConnectionType(String connection_type) {
        this.connection_type = connection_type;
    }

    public String getTrackParameter() {
        return track_parameter;
    }

    /**
     * Must be non-null before DataBaseAdapter.insertTrack runs, because that method calls toString
     * on it.
     */
    public void setTrackParameter(String track_parameter) {
        this.track_parameter = track_parameter;
    }


}
