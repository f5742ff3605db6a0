/*
 * Tests the splash screen: after its logo delay it starts the login screen for a result when no
 * phone is stored, or starts the main screen and finishes when a phone and the login flag are
 * stored, and it finishes when login is cancelled. Each test advances the main looper by 3 seconds
 * so the delayed step runs.
 */
package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.content.Intent;

import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorLogin;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIStartTest {

    private UIStart startAndWaitForLogo() {
        UIStart start = Robolectric.buildActivity(UIStart.class).setup().get();
        // Advances the main looper clock by 3 seconds so the delayed step after the logo runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return start;
    }

    @Test
    public void withoutStoredPhoneOpensLogin() {
        UIStart start = startAndWaitForLogo();
        // Login is started for a result, so the splash stays open to receive its answer.
        Intent next = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(UINavigatorLogin.class.getName(), next.getComponent().getClassName());
        assertFalse(start.isFinishing());
    }

    @Test
    public void withStoredPhoneOpensMain() {
        // The same phone and login-flag keys as in UIMainTest.
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", "0501234567")
                .putBoolean("vk32in4c\u043577doiwq", true).commit();
        UIStart start = startAndWaitForLogo();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(UIMain.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void backingOutOfLoginClosesTheSplash() {
        // The controller is kept so the test can pause the splash, deliver the result and resume
        // it, in the order Android uses when returning from another screen.
        ActivityController<UIStart> c = Robolectric.buildActivity(UIStart.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        c.pause();
        // RESULT_CANCELED with no data, as when the user backs out of login.
        shadowOf(c.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        c.resume();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // After the cancel the splash starts nothing more and finishes.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertTrue(c.get().isFinishing());
    }
}
