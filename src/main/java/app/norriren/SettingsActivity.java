/*
 * Loads the settings screen from XML, then fills the satList choice with every catalogue
 * satellite's name, used both as the shown entry and the stored value, so the saved set holds the
 * same strings that Satellite.getAll compares against.
 */
package app.norriren;

import android.os.Bundle;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceActivity;

import com.ftpcafe.norriren.lite.R;

import java.util.List;

/**
 * The settings: override location, the manual coordinates and the satellites listed on the plot.
 */
public final class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        List<Satellite> catalogue = Satellite.catalogue();
        String[] names = new String[catalogue.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = catalogue.get(i).getName();
        }
        // The XML must declare a MultiSelectListPreference with the key satList; otherwise the
        // lookup or the cast fails here.
        MultiSelectListPreference satList = (MultiSelectListPreference) findPreference("satList");
        satList.setEntries(names);
        satList.setEntryValues(names);
    }
}
