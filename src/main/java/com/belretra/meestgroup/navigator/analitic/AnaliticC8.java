/*
 * Records analytics events through a C8Provider created from the context passed to the
 * constructor. Each public method picks one event-name constant and passes it to push or
 * pushDetail. Both helpers build a one-element JSON array whose object uses the event name as a
 * key with an empty value, then hand it to addEvent under that same name. pushDetail also adds the
 * cached AWS identity user id and a phone field.
 */
package com.belretra.meestgroup.navigator.analitic;

import android.content.Context;

import com.amazonaws.mobile.AWSMobileClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.net.c8.C8Provider;

public class AnaliticC8 {

    C8Provider c8Provider;
    private final static String LOG_TAG = AnaliticC8.class.getSimpleName();

    public static final String INSTALL = "install";
    public static final String LAUNCH = "launch";
    public static final String CAB_NEW_USER = "cab_new_user";
    public static final String BASKET = "basket";
    public static final String RELEASE = "release";

    public static final String USERID = "userid";
    public static final String PHONE = "phone";


    public AnaliticC8(Context context) {
        c8Provider = new C8Provider(context);
    }

    /**
     * The payload is [{key: ""}], so the event name appears both as the addEvent name and inside
     * the data.
     */
    private void push(String key) {
        JSONArray eventData = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, "");
            eventData.put(obj);
            c8Provider.addEvent(key, eventData);

        } catch (JSONException e) {
            // On failure the trace is only printed, no event is sent, and the caller is not told.
            e.printStackTrace();
        }
    }

    private void pushDetail(String key) {
        JSONArray eventData = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put(key, "");
            // If the cached id is null, org.json's put removes the userid key rather than storing
            // null.
            obj.put(USERID, AWSMobileClient.defaultMobileClient().getIdentityManager().getCachedUserID());
            // The phone value is the same fixed literal on every call, not the user's number.
            obj.put("phone","******");
            eventData.put(obj);
            c8Provider.addEvent(key, eventData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void Install() {
        push(INSTALL);
    }

    //при входе в приложение
    public void Launch() {
        push(LAUNCH);
    }

    //при регистрации
    public void RegisterCabinetNewUser() {
        pushDetail(CAB_NEW_USER);
    }

    //перед вызовом курьера
    public void BeforeSendCallPickUp() {
        pushDetail(BASKET);
    }

    //после вызова курьера
    public void AfterSendCallPickUp() {
        pushDetail(RELEASE);
    }

}
