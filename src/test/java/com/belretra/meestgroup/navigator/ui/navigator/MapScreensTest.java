/*
 * Robolectric tests of the map screens. They cover the branch map with its type toggles and list,
 * the toggle state kept across recreation, the refused location permission, the picker's
 * single-branch map, terminals sorted by distance, and the older finder's overlay. Helpers grant
 * fine location, read Google Map markers through getMapAsync, build list rows through the adapter,
 * and run a search screen's pick and hand its result back. The Screens test server is started
 * before each test and supplies the branches.
 */
package com.belretra.meestgroup.navigator.ui.navigator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.Screens;
import com.belretra.meestgroup.navigator.ui.select.UIBranch;
import com.belretra.meestgroup.navigator.utils.myApplication;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.overlay.Overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    private static final String KYIV = "0x8591001D600938F811DE4EA3C35B6201", LVIV = "0x8591001D600938F811DE4EA3C35B6202";

    @Before
    public void setUp() {
        Screens.server();
    }

    private static void allowLocation() {
        // Grants fine location on the application shadow. The test that skips it reaches the
        // permission-refused dialog instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static List<Marker> markers(FragmentActivity a) {
        // getMapAsync hands the map to a callback, so the map is kept in a one-element array and
        // read after settle. If the callback has not run yet, map[0] stays null.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.maps)).getMapAsync(m -> map[0] = m);
        Screens.settle(0.1);
        return map[0].getMarkers();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(ListView l, int n) {
        // Settles first so the adapter has its data, then builds row n with no recycled view.
        Screens.settle(0.5);
        return l.getAdapter().getView(n, null, l);
    }

    /** In the search the screen opened, types the text and picks row n; the result goes back to the screen. */
    private static void pick(Activity from, String typed, int n) {
        Activity search = Screens.follow(from);
        Screens.type(search, R.id.filter, typed);
        // The settle after typing gives the filter time to run before a row is taken.
        Screens.settle(1);
        ListView l = search.findViewById(android.R.id.list);
        // performItemClick gets the row view, with n passed as both position and id.
        l.performItemClick(row(l, n), n, n);
        Screens.result(search, from);
        Screens.settle(1);
    }

    @Test
    public void cityBranchesOnMapWithTypeTogglesAndList() {
        allowLocation();
        UINavigatorBranchGoogle a = Screens.open(UINavigatorBranchGoogle.class, null);
        // Picking Kyiv gives five markers, and the first uses the blue icon.
        pick(a, "Ки", 0);
        assertEquals(5, markers(a).size());
        assertEquals("вул. Хрещатик, 22 Київ-1", markers(a).get(0).getTitle());
        assertEquals(R.drawable.i_map_blue, markers(a).get(0).getIconResource());
        // Turning off blue and red leaves only the green marker. Turning green off and blue back
        // on leaves two rows in the list.
        a.findViewById(R.id.ToggleButton_blue).performClick();
        a.findViewById(R.id.ToggleButton_red).performClick();
        assertEquals(1, markers(a).size());
        assertEquals(R.drawable.i_map_green, markers(a).get(0).getIconResource());
        a.findViewById(R.id.ToggleButton_gren).performClick();
        a.findViewById(R.id.ToggleButton_blue).performClick();
        ListView list = a.findViewById(R.id.lists);
        assertEquals(2, list.getCount());
        // Clicking list row 1 comes before reading marker 1's info window, whose branch_address
        // text is then checked.
        list.performItemClick(row(list, 1), 1, 1);
        Marker m = markers(a).get(1);
        assertEquals("№ 7105, Точка прийому", text(m.getInfoWindowView(), R.id.branch_address));
        // The search remembers the last pick.
        ArrayList<View> cityIcon = new ArrayList<>();
        // The city icon is found by its content description and the first match is clicked; this
        // reopens the search.
        a.getWindow().getDecorView().findViewsWithText(cityIcon, "slectcity", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cityIcon.get(0).performClick();
        ListView remembered = Screens.follow(a).findViewById(android.R.id.list);
        // The reopened search lists only one row, Kyiv, the city picked before.
        assertEquals(1, remembered.getCount());
        assertEquals("Київ", text(row(remembered, 0), R.id.branch_name));
    }

    @Test
    public void branchMapTurnsWithATypeHidden() {
        allowLocation();
        // The screen is built with a controller instead of Screens.open so it can be recreated.
        // Blue, hidden before recreate, must stay hidden, leaving 3 of Kyiv's 5 markers after the
        // pick.
        ActivityController<UINavigatorBranchGoogle> c = Robolectric.buildActivity(UINavigatorBranchGoogle.class).setup();
        Screens.settle(1);
        c.get().findViewById(R.id.ToggleButton_blue).performClick();
        c.recreate();
        Screens.settle(1);
        pick(c.get(), "Ки", 0);
        assertEquals(3, markers(c.get()).size());
    }

    @Test
    public void withoutLocationPermissionTheBranchMapSaysSo() {
        UINavigatorBranchGoogle a = Screens.open(UINavigatorBranchGoogle.class, null);
        // The permission result is delivered by hand, with request code 200 and DENIED and no
        // grant beforehand, and the screen must answer with a dialog.
        a.onRequestPermissionsResult(200, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(Screens.dialogMessage().contains("не надали програмі дозвіл"));
    }

    @Test
    public void branchPickerShowsOneBranchWithItsTypeIcon() {
        myApplication.settings.edit().putString("BRANCH_RECIPIENT", "{}").commit();
        // MODE 2 and the Lviv city id open the picker. A long click on row 1 then opens a map
        // showing just that branch.
        UIBranch picker = Screens.open(UIBranch.class, new Intent(RuntimeEnvironment.getApplication(), UIBranch.class)
                .putExtra("MODE", 2).putExtra("CITY", LVIV));
        ListView l = picker.findViewById(android.R.id.list);
        // The long-click listener is called directly rather than through a touch gesture.
        l.getOnItemLongClickListener().onItemLongClick(l, row(l, 1), 1, 1);
        UINavigatorShowBranchMaps map = (UINavigatorShowBranchMaps) Screens.follow(picker);
        assertEquals(1, markers(map).size());
        assertEquals("вул. Городоцька, 100 Львів-2", markers(map).get(0).getTitle());
        assertEquals(R.drawable.i_map_green, markers(map).get(0).getIconResource());
    }

    @Test
    public void terminalsNearTheDeviceNearestFirstWithDistanceAndHours() {
        allowLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.45);
        here.setLongitude(30.52);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sets the last GPS fix to 50.45, 30.52; the terminal screen orders its markers by
        // distance from this point.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        UINavigatorTSOGoogle a = Screens.open(UINavigatorTSOGoogle.class, null);
        Screens.settle(1);
        List<Marker> m = markers(a);
        assertEquals(3, m.size());
        String[] nearestFirst = {"вул. Хрещатик, 15", "пл. Льва Толстого, 1", "вул. Велика Васильківська, 40"};
        // Each snippet must contain its address in this order, nearest first; a failure prints the
        // snippet.
        for (int i = 0; i < 3; i++) assertTrue(m.get(i).getSnippet(), m.get(i).getSnippet().contains(nearestFirst[i]));
        View first = row(a.findViewById(R.id.lists), 0);
        // 50.4482,30.5214 is 224 m from the device.
        assertEquals("0.22 км.", text(first, R.id.branch_distance));
        // The working-hours text must end with the Sunday entry shown as dashes.
        assertTrue(text(first, R.id.branch_time_work).endsWith("Нд --:--"));
    }

    @Test
    public void legacyFinderShowsThePickedBranchAsOverlayAndRow() {
        allowLocation();
        // This screen uses the Yandex MapView, so the picked branch is read as an overlay balloon
        // rather than a Google marker.
        UINavigatorBranch a = Screens.open(UINavigatorBranch.class, null);
        pick(a, "Львів-2", 0);
        List<Overlay> overlays = ((MapView) a.findViewById(R.id.maps)).getMapController().getOverlayManager().getOverlays();
        assertEquals(1, overlays.size());
        // The single overlay's balloon puts the type and name on the first line and the address on
        // the second.
        assertEquals("Поштомат Львів-2\nвул. Городоцька, 100", overlays.get(0).getOverlayItems().get(0).getBalloonItem().getText());
        ListView list = a.findViewById(R.id.lists);
        assertEquals(1, list.getCount());
        assertEquals("№ 7202, Поштомат", text(row(list, 0), R.id.branch_address));
    }
}
