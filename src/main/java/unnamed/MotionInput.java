package unnamed;

public abstract class MotionInput
{
	public abstract void start2();
	public abstract void stop();
	
	/**
	 * Succeeds only when the sensor API class is present; any failure is reported as
	 * ClassNotFoundException.
	 */
	public static MotionInput createMotionInput() throws ClassNotFoundException 
	{
		try {
			Class.forName("javax.microedition.sensor.SensorManager");
		
			Class c;
			return (MotionInput) (c = Class.forName("unnamed.AccelerometerListener")).newInstance();
    	}
    	catch (Exception e) { throw new ClassNotFoundException("No API"); }
	}
}
