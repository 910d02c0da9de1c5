package astronomy;

/**
 * A direction in the observer's sky, in degrees: azimuth clockwise from true north, elevation
 * above the horizon (negative below).
 */
public final class HorizonCoordinate {
    public double azimuth;
    public double elevation;

    public HorizonCoordinate(double azimuth, double elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
    }
}
