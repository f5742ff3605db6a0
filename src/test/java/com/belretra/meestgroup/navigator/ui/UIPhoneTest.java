/*
 * Tests the phone screen's call buttons: before CALL_PHONE is granted a click only requests the
 * permission, and once it is granted each of the two buttons starts ACTION_CALL for its own
 * number.
 */
package com.belretra.meestgroup.navigator.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIPhoneTest {

    @Test
    public void buttonsCallTheirNumbersOnceCallPhoneIsGranted() {
        UIPhone phone = Screens.open(UIPhone.class, null);
        phone.findViewById(R.id.myCall1).performClick();
        // The request shows up both as the recorded permission request and as the started
        // permission-request intent; the next poll being null proves no call was started.
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(phone).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(phone).getNextStartedActivity().getAction());
        assertNull(shadowOf(phone).getNextStartedActivity());
        // Granting through the application shadow makes the screen's next permission check pass.
        shadowOf(phone.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        String[] numbers = {"tel:+380000000001", "tel:+380000000002"};
        int[] buttons = {R.id.myCall1, R.id.myCall2};
        for (int i = 0; i < 2; i++) {
            phone.findViewById(buttons[i]).performClick();
            Intent call = shadowOf(phone).getNextStartedActivity();
            // Action and data are joined so a failure shows both, e.g. "android.intent.action.CALL
            // tel:+380000000001".
            assertEquals(Intent.ACTION_CALL + " " + numbers[i], call.getAction() + " " + call.getData());
        }
    }
}
