/*
 * Runs MainActivity under Robolectric and prints what each screen shows. It reads a default fix
 * from a properties file, which -Dlat and -Dlng can override, and builds the activity. It then
 * clicks each tab in turn and reports the fix after every click, and finally opens and closes the
 * details of the AED page that is on screen. Each step drains the main looper before anything is
 * printed, so location callbacks and search answers posted to the main thread have already run.
 * print walks a view tree, and printDialog adds the latest dialog while it is still showing.
 */
package cn.com.telnolor.aed;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the phone's launcher starts MainActivity; here Robolectric is that host. The device
 * reports a fix (-Dlat and -Dlng, by default those in stubs/cloud/default-fix.properties) after
 * each tab opens, and what each screen shows is printed. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * One Location reused for every report; reportFix stamps the current time on it each time.
     */
    private Location fix;

    @Test
    public void start() throws IOException {
        Properties defaults = new Properties();
        try (Reader reader = new FileReader("stubs/cloud/default-fix.properties")) {
            defaults.load(reader);
        }
        fix = new Location(LocationManager.NETWORK_PROVIDER);
        // A system property wins and the file value is the fallback; parseDouble throws if neither
        // gives a number, including a NullPointerException when both are absent.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat", defaults.getProperty("lat"))));
        fix.setLongitude(Double.parseDouble(System.getProperty("lng", defaults.getProperty("lng"))));

        // setup() takes the activity through create, start and resume, so the tab bar and first
        // fragment exist before anything is printed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== opened");
        print(activity.getWindow().getDecorView(), "");
        printDialog();
        // The fix is reported after the click, so it reaches whatever location listeners are
        // registered once that tab is shown.
        for (int tab : new int[]{R.id.tab_aed, R.id.tab_guide, R.id.tab_volunteer, R.id.tab_hospital}) {
            activity.findViewById(tab).performClick();
            reportFix();
            System.out.println("== tab " + ((Button) activity.findViewById(tab)).getText());
            print(activity.findViewById(R.id.frameLayout_content), "");
            printDialog();
        }

        // Back on the AED tab, whose pager was filled by the fixes reported above.
        activity.findViewById(R.id.tab_aed).performClick();
        idle();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewpager);
        // Clicking the button on every attached child would open several buildings in turn, so
        // only the child whose left edge equals the scroll offset is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the one at the pager's scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.xqbutton).performClick();
            }
        }
        idle();
        System.out.println("== AED tab after 详情");
        print(activity.findViewById(R.id.frameLayout_content), "");
        // Pressing back should hide the details panel again; the next print shows the screen after
        // that.
        activity.findViewById(R.id.backbutton).performClick();
        idle();
        System.out.println("== AED tab after 返回");
        print(activity.findViewById(R.id.frameLayout_content), "");
    }

    private void reportFix() {
        // Draining first lets the tab click's posted work finish, so listeners are registered
        // before the fix arrives. Draining after delivers the fix and any search answer posted on
        // the main thread.
        idle();
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void printDialog() {
        // getLatestDialog may be null if no dialog was ever made, and it still returns one that
        // was dismissed, hence both checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            print(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /** Prints the texts, buttons and map markers that are on screen below view. */
    private static void print(View view, String indent) {
        // isShown is false when this view or any ancestor is not visible, so whole trees of hidden
        // fragments are skipped.
        if (!view.isShown()) {
            return;
        }
        // Button extends TextView, so it is tested first. TextViews with no text print nothing,
        // and a MapView prints its markers instead of having its children walked.
        if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof MapView) {
            System.out.println(indent + "map:");
            for (Marker marker : ((MapView) view).getMap().getMapScreenMarkers()) {
                // The hue is added only when the marker has an icon; a null icon prints the marker
                // without one.
                System.out.println(indent + "  marker " + marker.getTitle() + " at " + marker.getPosition()
                        + (marker.getIcon() == null ? "" : ", hue " + marker.getIcon().getHue()));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
