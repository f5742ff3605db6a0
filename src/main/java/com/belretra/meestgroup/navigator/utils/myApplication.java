package com.belretra.meestgroup.navigator.utils;

import android.app.Application;
import android.content.SharedPreferences;

import co.cyvelor.PostStation;
import co.cyvelor.ValidatePhoneToken;

import com.amazonaws.mobile.AWSMobileClient;
import com.belretra.meestgroup.navigator.db.Db;

/**
 * Holds the app-wide objects the screens share. The stored phone is restored here, so screens
 * opened after a restart see it before UIMain runs.
 */
public class myApplication extends Application {

	public static SharedPreferences settings;
	public static Db db;
	public static ValidatePhoneToken validatePhoneToken;
	public static PostStation postStation;
	public static Sms sms;
	public static boolean REFRESH = false;

	@Override
	public void onCreate() {
		super.onCreate();
		settings = getSharedPreferences("navigator_settings", MODE_PRIVATE);
		db = new Db();
		postStation = new PostStation();
		validatePhoneToken = new ValidatePhoneToken();
		sms = new Sms();
		String phone = settings.getString("vfefeggdrgk32in4\u043577doiwq", "");
		validatePhoneToken.setPhone(phone);
		sms.setPhone(phone);
		REFRESH = false;
		// Analytics may be recorded before UIMain (login screen, install referrer).
		AWSMobileClient.initializeMobileClientIfNecessary(this);
	}
}
