/*
 * Builds the accelerometer input only when the sensor API class loads; any failure, including
 * instantiation, surfaces as ClassNotFoundException.
 */
package unnamed;

public abstract class MotionInput
{
	public abstract void start();
	public abstract void stop();
	
	public static MotionInput createMotionInput() throws ClassNotFoundException 
	{
		try {
			Class.forName("javax.microedition.sensor.SensorManager");
		
			return (MotionInput) Class.forName("unnamed.AccelerometerListener").newInstance();
    	}
    	catch (Exception e) { throw new ClassNotFoundException("No API"); }
	}
}
