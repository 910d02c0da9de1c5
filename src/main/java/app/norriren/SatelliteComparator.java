package app.norriren;

import java.util.Comparator;

/**
 * The order in which the plot joins the satellites. Kinds 0 and 3 (north) go from east to west,
 * so that azimuth grows; kinds 1 and 2 (south) go from west to east through north. Kinds 2 and 3,
 * for observers beyond ±90 of longitude, take longitudes in 0..360 so the arc does not break at
 * 180.
 */
public final class SatelliteComparator implements Comparator<Satellite> {
    public final int kind;

    public SatelliteComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Satellite a, Satellite b) {
        double first = a.longitude;
        double second = b.longitude;
        if (kind == 2 || kind == 3) {
            first = (first + 360.0) % 360.0;
            second = (second + 360.0) % 360.0;
        }
        return kind == 0 || kind == 3 ? Double.compare(second, first) : Double.compare(first, second);
    }
}
