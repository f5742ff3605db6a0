// Stand-in for Play services base (the served AARs are androidx-based): a connection outcome code.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
