// Stand-in for the AWS Mobile Hub helper IdentityManager (generated project code, not a served artifact): a user id made once and kept in the app's preferences.
package com.amazonaws.mobile.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class IdentityManager {
    private final SharedPreferences prefs;

    public IdentityManager(Context context) {
        prefs = context.getSharedPreferences("com.amazonaws.mobile.user", Context.MODE_PRIVATE);
    }

    public synchronized String getCachedUserID() {
        String id = prefs.getString("userId", null);
        if (id == null) {
            id = "us-east-1:" + UUID.randomUUID();
            prefs.edit().putString("userId", id).commit();
        }
        return id;
    }
}
