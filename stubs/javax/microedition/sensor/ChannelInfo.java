/*
 * Stand-in for the phone's JSR-256 sensor API (a device): a channel of doubles (type 1) within
 * one measurement range.
 */
package javax.microedition.sensor;

public final class ChannelInfo {

    public static final int TYPE_DOUBLE = 1;
    public static final int TYPE_INT = 2;

    private final MeasurementRange range;

    public ChannelInfo(MeasurementRange range) {
        this.range = range;
    }

    public int getDataType() {
        // In this stub the type is always double. In JSR-256 it is the channel's own type.
        return TYPE_DOUBLE;
    }

    public MeasurementRange[] getMeasurementRanges() {
        return new MeasurementRange[] {range};
    }
}
