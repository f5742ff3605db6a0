package com.belretra.meestexpress.pub.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Receives a push as an intent whose extra "data" is the push's Bundle and hands it on as the
 * local broadcast "sns-notification" (extra "data"), which UIMain shows.
 */
public class PushListenerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent == null ? null : intent.getBundleExtra("data");
		if (data != null) {
			Intent local = new Intent("sns-notification");
			local.putExtra("data", data);
			LocalBroadcastManager.getInstance(this).sendBroadcast(local);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The push text: "default" for a plain-text push, else "message".
	 */
	public static String getMessage(Bundle data) {
		String message = data.getString("default");
		return message != null ? message : data.getString("message", "");
	}
}
