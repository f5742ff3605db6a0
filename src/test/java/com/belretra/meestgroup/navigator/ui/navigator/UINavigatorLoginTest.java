/*
 * Robolectric tests of logging in by phone. type enters a local number through the mask, ticks
 * consent and asks for a code; login then enters the code the server texted and returns the screen
 * that opens next. A known phone gets a new code once the retry timer shows the button, and ends
 * in UIMain with the phone and the logged-in flag stored. A 044 number is refused, and so are
 * three wrong codes, after which a fourth press closes the code screen.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Activity;
import android.view.View;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.UIMain;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.CarrierServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UINavigatorLoginTest {
    /**
     * Settings keys for the stored phone and the logged-in flag; the other tests write these same
     * strings.
     */
    static final String PHONE = "vfefeggdrgk32in4\u043577doiwq", LOGGED = "vk32in4c\u043577doiwq";

    @Before
    public void server() {
        Screens.server();
    }

    /** Types the number through the mask, ticks the consent box and asks for a code. */
    static UINavigatorLogin type(String number) {
        UINavigatorLogin login = Screens.open(UINavigatorLogin.class, null);
        Screens.type(login, R.id.textinput, number);
        Screens.click(login, R.id.agreements);
        Screens.click(login, R.id.login);
        return login;
    }

    /** Logs in with the code the phone got by SMS; answers the screen that opens next. */
    static Activity login(String number) {
        UINavigatorRegisterCompleated sms = (UINavigatorRegisterCompleated) Screens.follow(type(number));
        // The server keys codes by the number with 38 in front: 0661234567 becomes 380661234567.
        Screens.type(sms, R.id.textinput, CarrierServer.lastCode("38" + number));
        Screens.click(sms, R.id.register);
        Screens.settle(1);
        return Screens.follow(sms);
    }

    @Test
    public void knownPhoneGetsNewCodeAfterTimerAndRestartsIntoMain() {
        UINavigatorRegisterCompleated sms = (UINavigatorRegisterCompleated) Screens.follow(type("0501234567"));
        // Log size before the retry, so only the texts sent after it are searched.
        int sent = CarrierServer.log.size();
        assertEquals(View.GONE, sms.findViewById(R.id.smsretry).getVisibility());
        // The retry button starts hidden; running the main looper 20 seconds ahead lets its timer
        // show it.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Screens.click(sms, R.id.smsretry);
        assertTrue(CarrierServer.log.subList(sent, CarrierServer.log.size()).contains("SMS to +380501234567: " + CarrierServer.lastCode("380501234567")));
        Screens.type(sms, R.id.textinput, CarrierServer.lastCode("380501234567"));
        Screens.click(sms, R.id.register);
        Screens.settle(1);
        // The phone is stored in full, with a plus.
        assertEquals("+380501234567", myApplication.settings.getString(PHONE, ""));
        assertTrue(myApplication.settings.getBoolean(LOGGED, false));
        Activity start = Screens.follow(sms);
        // Three seconds let the start screen move on to UIMain.
        Screens.settle(3);
        assertTrue(Screens.follow(start) instanceof UIMain);
    }

    @Test
    public void wrongNumberAndThreeWrongCodesAreRefused() {
        UINavigatorLogin login = Screens.open(UINavigatorLogin.class, null);
        // Login stays disabled until a number and consent are given.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        login = type("0441234567");
        assertEquals(login.getString(R.string.loginerrornumberphone), Screens.dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        UINavigatorRegisterCompleated sms = (UINavigatorRegisterCompleated) Screens.follow(type("0931234567"));
        Screens.type(sms, R.id.textinput, "12345");
        // Each of three wrong codes gives registererror and leaves the flag false; the fourth
        // press closes the screen.
        for (int i = 0; i < 3; i++) {
            Screens.click(sms, R.id.register);
            assertEquals(sms.getString(R.string.registererror), Screens.dialogMessage());
            assertFalse(myApplication.settings.getBoolean(LOGGED, true));
        }
        Screens.click(sms, R.id.register);
        assertTrue(sms.isFinishing());
    }
}
