// Stand-in for Play services base (the served AARs are androidx-based): checked "services missing" error.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
