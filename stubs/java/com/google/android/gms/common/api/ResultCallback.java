// Stand-in for Play services base (the served AARs are androidx-based): receives a PendingResult's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
