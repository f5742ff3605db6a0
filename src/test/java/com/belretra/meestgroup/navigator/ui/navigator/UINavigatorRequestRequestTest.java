/*
 * Checks under Robolectric that the UINavigatorRequestRequest activity resolves through the
 * package manager, which an explicit intent only does when the manifest declares it, and that the
 * activity starts.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UINavigatorRequestRequestTest {

    @Test
    public void isDeclaredAndOpens() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, UINavigatorRequestRequest.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // setup() runs create, start, postCreate, resume and visible, so the window is checked
        // only after the full start-up lifecycle.
        assertTrue(Robolectric.buildActivity(UINavigatorRequestRequest.class, intent).setup().get().getWindow().isActive());
    }
}
