// Stand-in for Play services base (the served AARs are androidx-based): checked "services need repair" error.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
