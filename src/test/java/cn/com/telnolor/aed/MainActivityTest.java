/*
 * Each test builds a fresh MainActivity in open, then clicks tabs, feeds network fixes through the
 * shadow LocationManager and drains the main looper. Draining lets posted cloud-search answers run
 * before the test asserts on fragments, dialogs, map markers and the AED pager. Searches read
 * sample tables from the folder named by amap.cloud.dir. Helpers find a fragment by class, read
 * the progress dialog's message, find a pager page by its title, and list marker titles and hues.
 */
package cn.com.telnolor.aed;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, driven through MainActivity as a user drives them, on the sample tables. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The fix used by most tests: the three buildings and three hospitals asserted below are the
     * sample rows within 10 km of it.
     */
    private static final double LAT = 39.9042;
    private static final double LNG = 116.4074;

    /**
     * Kept so that a test can recreate the activity and get back the new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocationManager locationManager;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void resetTables() {
        // The property is JVM-wide, so a test that points it at another folder must not leave it
        // set for the next test.
        System.clearProperty("amap.cloud.dir");
    }

    @Test
    public void openingShowsFourTabsAndSearchesForAeds() {
        RadioGroup bar = (RadioGroup) activity.findViewById(R.id.main_tab_bar);
        assertEquals(4, bar.getChildCount());
        assertEquals(R.id.tab_aed, bar.getCheckedRadioButtonId());
        assertTrue(fragment(AedFragment.class).isVisible());
        // The AED search dialog is already showing at opening, before any fix has arrived.
        assertEquals("正在搜索附近10公里以内可用的AED仪器", dialogMessage());
    }

    @Test
    public void eachTabKeepsItsFragmentAndOnlyTheShownMapIsVisible() {
        AedFragment aed = fragment(AedFragment.class);
        click(R.id.tab_guide);
        GuideFragment guide = fragment(GuideFragment.class);
        assertTrue(guide.isVisible());
        assertTrue(aed.isHidden());
        // Switching tabs hides fragments rather than replacing them; a hidden fragment's map view
        // is set to GONE.
        assertEquals(View.GONE, aed.mapView.getVisibility());

        click(R.id.tab_volunteer);
        click(R.id.tab_hospital);
        HospitalFragment hospital = fragment(HospitalFragment.class);
        assertEquals(View.GONE, fragment(VolunteerFragment.class).mapViewV.getVisibility());
        assertTrue(guide.isHidden());

        click(R.id.tab_aed);
        assertSame(aed, fragment(AedFragment.class));
        assertTrue(aed.isVisible());
        assertEquals(View.VISIBLE, aed.mapView.getVisibility());
        assertEquals(View.GONE, hospital.mapViewH.getVisibility());
        click(R.id.tab_hospital);
        assertSame(hospital, fragment(HospitalFragment.class));
        assertEquals(View.VISIBLE, hospital.mapViewH.getVisibility());
        // Each tab was visited and its fragment was reused on return, so exactly four fragments
        // exist.
        assertEquals(4, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRecreatedActivityKeepsItsFragments() {
        click(R.id.tab_hospital);
        // The FragmentManager restores the saved fragments. Only the AED and hospital tabs had
        // been opened, so there are 2, and clicking AED afterwards reuses the restored one rather
        // than adding a third.
        activity = controller.recreate().get();
        idle();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment(HospitalFragment.class).isVisible());
        click(R.id.tab_aed);
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(fragment(AedFragment.class).isVisible());
        assertTrue(fragment(HospitalFragment.class).isHidden());
    }

    @Test
    public void aFixShowsOneMarkerAndPagePerBuildingWithinTenKilometres() {
        fix();
        AedFragment aed = fragment(AedFragment.class);
        List<Marker> markers = aed.mapView.getMap().getMapScreenMarkers();
        assertEquals("[东城示例大厦, 示例火车站, 西城示例商场]", titles(markers));
        assertEquals(3, ((ViewPager) aed.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        // Right after the first answer only the first marker carries an icon (hue 0); the second
        // has none until a selection recolours them, as tappingAMarker shows.
        assertEquals(0f, markers.get(0).getIcon().getHue(), 0);
        assertNull(markers.get(1).getIcon());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachAnswerReplacesTheOneBefore() {
        fix(39.1361, 117.2100);
        AedFragment aed = fragment(AedFragment.class);
        View main = aed.getView();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Two answers in a row that hold only one building: it keeps its page.
        aed.searchByBound(39.1361, 117.2100);
        idle();
        assertEquals(1, pager.getAdapter().getCount());

        // Two answers for LAT, LNG in a row: if pages were appended there would be 6. Instead page
        // 1 holds the station alone on screen with hue 0, and the first building's details still
        // list 2 AEDs, the same count as in detailsList.
        aed.searchByBound(LAT, LNG);
        aed.searchByBound(LAT, LNG);
        idle();
        pager.setCurrentItem(1);
        List<Marker> onScreen = aed.mapView.getMap().getMapScreenMarkers();
        assertEquals("[示例火车站]", titles(onScreen));
        assertEquals("[0.0]", hues(onScreen));
        page(main, "东城示例大厦").findViewById(R.id.xqbutton).performClick();
        assertEquals(2, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void tappingAMarkerOrTurningAPageSelectsItsBuilding() {
        fix();
        AedFragment aed = fragment(AedFragment.class);
        AMap map = aed.mapView.getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        ViewPager pager = (ViewPager) aed.getView().findViewById(R.id.viewpager);

        // Tapping the second marker turns the pager to page 1 and recolours the markers: hue 0 for
        // the selected one and 240 for the rest.
        aed.onMarkerClick(markers.get(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[240.0, 0.0, 240.0]", hues(markers));

        pager.setCurrentItem(2);
        assertEquals("[240.0, 240.0, 0.0]", hues(markers));
        // The camera is refitted to that building and the user, so it alone is on screen.
        assertEquals("[西城示例商场]", titles(map.getMapScreenMarkers()));
    }

    @Test
    public void detailsListOnlyTheAedsOfTheirBuildingAndBackHidesThem() {
        fix();
        View main = fragment(AedFragment.class).getView();
        page(main, "东城示例大厦").findViewById(R.id.xqbutton).performClick();
        View panel = main.findViewById(R.id.aedxqlayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("地址：东城示例大厦东长安街1号", text(main, R.id.aedxqtext));
        assertEquals("电话：010-00000001", text(main, R.id.aedxqtelephone));
        ListView rows = (ListView) main.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Each row is a map: item 1, the building's second AED, holds its floor under ItemTitle
        // and its location under ItemText.
        assertEquals("楼层：3层", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("ItemTitle"));
        assertEquals("位置:电梯厅", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("ItemText"));

        main.findViewById(R.id.backbutton).performClick();
        // Back only hides the panel; the same ListView is refilled by the next details click, and
        // the station shows 1 row.
        assertEquals(View.GONE, panel.getVisibility());

        page(main, "示例火车站").findViewById(R.id.xqbutton).performClick();
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void theHospitalTabShowsHospitalsWithinTenKilometres() {
        click(R.id.tab_hospital);
        // The hospital tab starts its own search, with its own dialog text, before any fix
        // arrives.
        assertEquals("正在搜索附近10公里以内的医院", dialogMessage());
        fix();
        List<Marker> markers = fragment(HospitalFragment.class).mapViewH.getMap().getMapScreenMarkers();
        assertEquals("[示例协和医院, 示例同仁医院, 示例人民医院]", titles(markers));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mapViewsMadeAgainGetTheMarkers() {
        click(R.id.tab_hospital);
        AedFragment aed = fragment(AedFragment.class);
        HospitalFragment hospital = fragment(HospitalFragment.class);
        // Detaching and reattaching rebuilds both fragments' views, so the fix that follows must
        // put its markers on the new map views, 3 on each.
        activity.getSupportFragmentManager().beginTransaction().detach(aed).detach(hospital).commit();
        activity.getSupportFragmentManager().beginTransaction().attach(aed).attach(hospital).commit();
        idle();
        fix();
        assertEquals(3, aed.mapView.getMap().getMapScreenMarkers().size());
        assertEquals(3, hospital.mapViewH.getMap().getMapScreenMarkers().size());
    }

    @Test
    public void theGuideTabShowsTheGuide() {
        click(R.id.tab_guide);
        ViewGroup guide = (ViewGroup) fragment(GuideFragment.class).getView();
        TextView text = (TextView) guide.getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().startsWith("AED（自动体外除颤器）使用指南"));
    }

    @Test
    public void theVolunteerTabShowsItsMap() {
        click(R.id.tab_volunteer);
        assertTrue(fragment(VolunteerFragment.class).mapViewV.isShown());
    }

    @Test
    public void failedFixesAndSearchesShowNoMarkers() {
        // A provider switched off reaches the fragment as a fix with a non-zero error code.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The table file can't be read, so the answer carries TABLE_NOT_FOUND and no result; the
        // dialog is still dismissed and no marker is added.
        System.setProperty("amap.cloud.dir", "no-such-folder");
        fix();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, fragment(AedFragment.class).mapView.getMap().getMapScreenMarkers().size());
    }

    @Test
    public void theCameraIsFittedOnlyOnce() {
        click(R.id.tab_hospital);
        fix();
        AedFragment aed = fragment(AedFragment.class);
        HospitalFragment hospital = fragment(HospitalFragment.class);
        // The user zooms in where no marker is; a second answer leaves the camera there.
        aed.mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
        hospital.mapViewH.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
        aed.searchByBound(LAT, LNG);
        hospital.searchByBound(LAT, LNG);
        idle();
        assertEquals(0, aed.mapView.getMap().getMapScreenMarkers().size());
        assertEquals(0, hospital.mapViewH.getMap().getMapScreenMarkers().size());
    }

    private void fix() {
        fix(LAT, LNG);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Each fix gets a fresh timestamp; idle then delivers it and runs the search answer that
        // it posts.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    private void click(int tab) {
        ((RadioButton) activity.findViewById(tab)).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of that class, or null when none has been added yet.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts that the dialog is showing before reading it; the cast expects the latest dialog
        // to be a ProgressDialog.
        assertTrue(dialog.isShowing());
        return shadowOf((ProgressDialog) dialog).getMessage().toString();
    }

    private static View page(View main, String title) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Only pages the pager has attached as children are searched, so the title must be on or
        // near the current page; otherwise this throws AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.text).equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
        }
        return titles.toString();
    }

    private static String hues(List<Marker> markers) {
        List<Float> hues = new ArrayList<>();
        for (Marker marker : markers) {
            // Expects every marker to carry an icon, which holds only after a selection has
            // recoloured them; an icon-less marker throws a NullPointerException here.
            hues.add(marker.getIcon().getHue());
        }
        return hues.toString();
    }
}
