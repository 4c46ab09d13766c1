/*
 * Stand-in for the phone's JSR-256 sensor API (a device): one acceleration sensor. Its readings
 * come from a text file named by the system property "sensor.file" ("x y z" in m/s2), read ten
 * times a second; without the file every reading is 0 0 0. The property "sensor.denied" makes
 * opening the sensor fail, as a phone does when the user refuses access.
 */
package javax.microedition.sensor;

public final class SensorManager {

    private static final SensorInfo acceleration = new SensorInfo() {
        public String getUrl() {
            return "sensor:acceleration;contextType=user;model=stand-in";
        }
    };

    /**
     * contextType is ignored here, and a null quantity finds nothing, whereas JSR-256 treats null
     * as matching any quantity.
     */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if ("acceleration".equals(quantity)) {
            return new SensorInfo[] {acceleration};
        }
        return new SensorInfo[0];
    }
}
