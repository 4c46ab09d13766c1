/*
 * Stand-in for the phone's JSR-256 sensor API (a device).
 */
package javax.microedition.sensor;

/**
 * JSR-256's MeasurementRange constructor also takes a resolution; this stub has none.
 */
public final class MeasurementRange {

    private final double smallest, largest;

    public MeasurementRange(double smallest, double largest) {
        this.smallest = smallest;
        this.largest = largest;
    }

    public double getSmallestValue() {
        return smallest;
    }

    public double getLargestValue() {
        return largest;
    }
}
