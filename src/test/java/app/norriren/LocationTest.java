/*
 * Checks how Main picks and shows the observer's position: a reported fix, the same fix kept
 * across a restart once the location manager has none, manual coordinates from the preferences,
 * and the override that holds them against later fixes. The header() helper gives Main a 320 by
 * 470 surface, draws a frame and returns the drawn text containing "Lat ", so assertions compare
 * formatted header strings. Settings changes are checked against the next frame and
 * LocationTracker.instance without a restart. With location turned off, the start must offer a
 * dialog that leads to the system location settings.
 */
package app.norriren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The surface is set before each frame, so the header is laid out for the same size in every
     * test.
     */
    static String header(Main main) {
        Host.surface(main, 320, 470);
        return Host.frame(main).find("Lat ");
    }

    @Test
    public void fixIsShownSavedAndUsedAfterARestartWithoutOne() {
        Main main = Host.start().get();
        Host.fix("gps", 48.2, 16.37);
        // Coordinates are printed with two decimals and a degree sign, so 48.2 becomes "48.20°",
        // followed by the provider tag.
        assertTrue(header(main).startsWith("Lat 48.20\u00B0 Lon 16.37\u00B0  (gps)"));
        // Clearing the manager's last gps location means the next Main has no fix from the
        // manager, so the coordinates it shows can only come from what the first run kept, marked
        // with the "(cac)" tag.
        shadowOf(LocationTracker.instance.locationManager).setLastKnownLocation("gps", null);
        assertTrue(header(Host.start().get()).startsWith("Lat 48.20\u00B0 Lon 16.37\u00B0  (cac)"));
    }

    @Test
    public void manualCoordinatesWithoutAFixOrWhenOverridden() {
        // commit() writes synchronously, so the manual coordinates are in place before Main
        // starts; -33.9f appears as "-33.90°" in the header.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("manualLatitude", -33.9f).putFloat("manualLongitude", 151.2f).commit();
        Main main = Host.start().get();
        assertTrue(header(main).startsWith("Lat -33.90\u00B0 Lon 151.20\u00B0  (man)"));
        // With overrideLocation set, the gps fix that follows must not replace the manual
        // position.
        LocationTracker.instance.preferences.edit().putBoolean("overrideLocation", true).commit();
        Host.fix("gps", 48.2, 16.37);
        assertTrue(header(main).startsWith("Lat -33.90\u00B0 Lon 151.20\u00B0  (man)"));
    }

    @Test
    public void settingsApplyAtOnce() {
        Main main = Host.start().get();
        Host.fix("gps", 51.5, -0.13);
        // Drawing a frame now gives the later frame something to differ from once the satellite
        // list changes.
        header(main);
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        MultiSelectListPreference satList = (MultiSelectListPreference) settings.findPreference("satList");
        // The preference offers exactly one entry per catalogue satellite.
        assertEquals(Satellite.catalogue().size(), satList.getEntryValues().length);
        String name = Satellite.catalogue().get(10).getName();
        satList.setValues(Set.of(name));
        RecordingCanvas frame = Host.frame(main);
        // With a single satellite chosen, the next frame draws just two texts: the header at index
        // 0 and that satellite's name, which shows the selection reached the view at once.
        assertEquals(2, frame.texts.size());
        assertEquals(name, frame.texts.get(1));

        FloatPreference latitude = (FloatPreference) settings.findPreference("manualLatitude");
        // A latitude that does not parse as a number is refused by the change listener.
        assertFalse(latitude.callChangeListener("north"));
        ((CheckBoxPreference) settings.findPreference("overrideLocation")).setChecked(true);
        latitude.setText("10.5");
        // With the override checked, setting the text 10.5 immediately moves lastLocation to
        // latitude 10.5 with provider "manual".
        assertEquals(10.5, LocationTracker.instance.lastLocation.getLatitude(), 1e-6);
        assertEquals("manual", LocationTracker.instance.lastLocation.getProvider());
    }

    @Test
    public void locationOffOffersTheSystemSettings() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is disabled before Main starts, so the check runs during start-up.
        shadowOf(manager).setLocationEnabled(false);
        Main main = Host.start().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals(main.getString(R.string.dialog_enable_location_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the button click run before the started
        // activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
