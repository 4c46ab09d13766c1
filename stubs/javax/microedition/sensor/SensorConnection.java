/*
 * Stand-in for the phone's JSR-256 sensor API (a device); see SensorManager.
 */
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);
}
