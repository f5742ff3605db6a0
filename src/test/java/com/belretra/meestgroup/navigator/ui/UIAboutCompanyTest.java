/*
 * Opens the about-company screen and checks that its WebView was given HTML containing the company
 * heading.
 */
package com.belretra.meestgroup.navigator.ui;

import android.content.Intent;
import android.webkit.WebView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIAboutCompanyTest {

    @Test
    public void showsTheCompanyText() {
        UIAboutCompany screen = Screens.open(UIAboutCompany.class, new Intent());
        WebView page = screen.findViewById(R.id.aboutcompany);
        // getLastLoadData only records content handed over as a data string, so this checks the
        // inline HTML rather than a loaded URL.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h3>Про компанію</h3>"));
    }
}
