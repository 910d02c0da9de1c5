package app.norriren;

import android.preference.PreferenceManager;

import com.ftpcafe.norriren.lite.Main;
import com.ftpcafe.norriren.lite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A geostationary satellite: its name and orbital position in degrees east (-180..180). The
 * catalogue is res/raw/satellites.txt, one satellite a line: the longitude, a space, the name.
 */
public final class Satellite {
    public final String name;
    public final double longitude;
    public final boolean labelled;
    private static List<Satellite> cache;

    public Satellite(String name, double longitude, boolean labelled) {
        this.name = name;
        this.longitude = longitude;
        this.labelled = labelled;
    }

    public final String getName() {
        return name;
    }

    /**
     * The whole catalogue in file order, all labelled. Read once.
     */
    public static synchronized List<Satellite> catalogue() {
        if (cache == null) {
            List<Satellite> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Main.app.getResources().openRawResource(R.raw.satellites), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    int space = line.indexOf(' ');
                    if (space < 0) continue;
                    list.add(new Satellite(line.substring(space + 1), Double.parseDouble(line.substring(0, space)), true));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            cache = list;
        }
        return cache;
    }

    /**
     * The satellites listed for the plot, by name: the catalogue filtered by the satList
     * preference (unset: all). The preference is read on every call, so a change shows at once.
     */
    public static Map<String, Satellite> getAll() {
        Set<String> names = PreferenceManager.getDefaultSharedPreferences(Main.app).getStringSet("satList", null);
        Map<String, Satellite> all = new LinkedHashMap<>();
        for (Satellite satellite : catalogue()) {
            if (names == null || names.contains(satellite.name)) all.put(satellite.name, satellite);
        }
        return all;
    }
}
