/*
 * Reacts to a connectivity broadcast by showing the connection status as a toast. When a
 * connection is reported, it counts the stored tracks and starts SyncDataService to upload them if
 * any exist. On every connected broadcast it then unregisters itself from the context that
 * delivered it, whether or not rows exist. When no connection is reported, it only logs and stays
 * registered for the next change.
 */
package ua.net.c8.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import ua.net.c8.DataBase.DataBaseAdapter;
import ua.net.c8.Services.SyncDataService;
import ua.net.c8.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        Log.d("Android", "NetworkChangeReceiver.onReceive start");

        String status = Utils.getConnectivityStatusString(context);
        Toast.makeText(context, status, Toast.LENGTH_LONG).show();

        // A status above zero counts as connected. Zero or below falls through to the logging
        // branch, and the receiver stays registered.
        if (Utils.getConnectivityStatus(context) > 0) {

            Log.d("Android", "NetworkChangeReceiver: appeared Internet status = " + Utils.getConnectivityStatus(context));

                // The adapter is opened here only to count rows. SyncDataService opens its own
                // adapter when it starts.
                DataBaseAdapter mDbAdapter = new DataBaseAdapter(context);
                mDbAdapter.open();
                Cursor cursor = mDbAdapter.fetchAllTracks();

                if (cursor.getCount() > 0) {

                    Log.d("Android", "NetworkChangeReceiver: DB count = " + cursor.getCount());
                    Intent i = new Intent(context, SyncDataService.class);
                    context.startService(i);
                    Log.d("Android", "NetworkChangeReceiver: appeared Internet - start service");
                    // Unregistering right after starting the service stops further broadcasts to
                    // this instance, so one connection change launches at most one sync.
                    context.unregisterReceiver(this);
                    Log.d("Android", "NetworkChangeReceiver: unregister NetworkChangeReceiver");

                } else {
                    context.unregisterReceiver(this);
                    Log.d("Android", "NetworkChangeReceiver: unregister NetworkChangeReceiver");
                }
                // Cursor and adapter are closed after both branches, so they are released whether
                // or not a sync was started.
                cursor.close();
                mDbAdapter.close();

        } else {
            Log.d("Android", "NetworkChangeReceiver: disappeared Internet status = " + Utils.getConnectivityStatus(context));
        }
    }
}
