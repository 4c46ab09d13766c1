/*
 * Stand-in for the phone's JSR-256 sensor API (a device); see SensorManager.
 */
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
