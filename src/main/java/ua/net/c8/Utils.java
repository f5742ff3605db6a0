/*
 * Static helpers for the current time and network state. Both connectivity helpers go through
 * activeNetwork, which yields the active NetworkInfo only when it is connected, so a missing or
 * still-connecting network counts as offline. getConnectivityStatus gives a numeric code,
 * getConnectivityStatusString turns that code into a Ukrainian user message, and getNetworkClass
 * gives a radio-generation label.
 */
package ua.net.c8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Utils {

	/**
	 * Codes returned by getConnectivityStatus and switched on in getConnectivityStatusString.
	 */
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	/** Current time as epoch milliseconds. */
	public static String getCurrentDateTime() {
		// The millisecond count as decimal digits, not a formatted date.
		return String.valueOf(System.currentTimeMillis());
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give null, the same as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/** 0 = no connection, 1 = Wi-Fi, 2 = mobile (other connected types count as mobile). */
	public static int getConnectivityStatus(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null)
			return TYPE_NOT_CONNECTED;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	public static String getConnectivityStatusString(Context context) {
		switch (getConnectivityStatus(context)) {
			case TYPE_WIFI:
				return "Підключено до Wi-Fi";
			case TYPE_MOBILE:
				return "Підключено до мобільної мережі";
			// Also covers TYPE_NOT_CONNECTED and any other code.
			default:
				return "Немає підключення до Інтернету";
		}
	}

	/** "WIFI", "2G", "3G", "4G", "5G", "unknown", or "-" when offline. */
	public static String getNetworkClass(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null)
			return "-";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		// Unlike getConnectivityStatus, a connected network that is neither Wi-Fi nor mobile is
		// reported as "unknown" here, not as mobile.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return "unknown";
		// For mobile networks the subtype is the radio technology, grouped by usual generation
		// naming; HSPA+ counts as 3G and IWLAN as 4G.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			// Subtypes not listed, including NETWORK_TYPE_UNKNOWN (0), fall here.
			default:
				return "unknown";
		}
	}
}
