/*
 * Robolectric test that opens MapsActivity and checks that its map holds exactly one marker with
 * the expected title.
 */
package com.belretra.meestexpress.pub.activity;

import com.belretra.meestgroup.navigator.Screens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    @Test
    public void showsItsOneMarker() {
        MapsActivity a = Screens.open(MapsActivity.class, null);
        // One-element array so the lambda passed to getMapAsync can store the map it receives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.maps)).getMapAsync(m -> map[0] = m);
        // The map arrives on a later main-looper turn, so a tenth of a second must pass before
        // map[0] is read.
        Screens.settle(0.1);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Marker in Sydney", map[0].getMarkers().get(0).getTitle());
    }
}
