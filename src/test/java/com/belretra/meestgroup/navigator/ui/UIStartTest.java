package com.belretra.meestgroup.navigator.ui;

import android.content.Intent;

import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorLogin;
import com.belretra.meestgroup.navigator.utils.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIStartTest {

    private UIStart startAndWaitForLogo() {
        UIStart start = Robolectric.buildActivity(UIStart.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return start;
    }

    @Test
    public void withoutStoredPhoneOpensLogin() {
        UIStart start = startAndWaitForLogo();
        Intent next = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(UINavigatorLogin.class.getName(), next.getComponent().getClassName());
        assertFalse(start.isFinishing());
    }

    @Test
    public void withStoredPhoneOpensMain() {
        myApplication.settings.edit().putString("vfefeggdrgk32in4\u043577doiwq", "0501234567")
                .putBoolean("vk32in4c\u043577doiwq", true).commit();
        UIStart start = startAndWaitForLogo();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(UIMain.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
