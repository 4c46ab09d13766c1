/*
 * Reads the accelerometer through the JSR 256 sensor API and forwards each sample to the game.
 * start() runs run() on a new thread, which opens the first "acceleration" sensor and registers
 * this object as its listener. The sensor framework then calls dataReceived, which stores one
 * value per axis and the measurement range and passes them to GameMIDlet.instance.dataReceived. If
 * opening fails, a dialog asks the user to allow sensor access, and stop() closes whatever run()
 * opened.
 */
package unnamed;

import com.taltavik.platform.DialogUtil;
import com.taltavik.platform.GameMIDlet;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public class AccelerometerListener extends MotionInput implements Runnable, DataListener {
   /**
    * Set by run() on the worker thread; if opening fails it stays null, and stop() then only logs
    * the resulting exception from its catch.
    */
   private SensorConnection connection;
   private double accelX;
   private double accelY;
   private double accelZ;
   private double rangeMin;
   private double rangeMax;
   
   AccelerometerListener() {
   }
   
   public void run() {
      try {
         connection = openSensor();
         if (connection != null) {
            // Buffer size 1, so each callback carries one value per channel and index 0 below is
            // the latest reading.
            connection.setDataListener(this, 1);
            // marker value until the first reading arrives
            accelX = 65;
            return;
         }
         accelX = 66;
         return;
      }
      catch (Exception e) {
         System.out.println("Error:39nd:" + e);
         DialogUtil.showMessage("This game requires access to Accelerometer Sensor to work. Please restart this game and allow access to sensor.");
      }
   }
   
   public final void start() {
      new Thread(this).start();
   }
   
   /**
    * Takes the first match from findSensors and turns the open errors it catches into IOException,
    * so run() handles every failure in one catch; an empty match list also ends in IOException.
    */
   private static SensorConnection openSensor() throws IOException {
      SensorInfo[] sensors;
      if ((sensors = SensorManager.findSensors("acceleration", null)).length > 0) {
         String s = "334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34";
         if ("334co3434pyr45454i34ght 343re344n444de443r434ed 3434id343ea3434s34".equals("A")) {
            return null;
         } else {
            try {
               return (SensorConnection)Connector.open(sensors[0].getUrl());
            } catch (SecurityException e) {
               throw new IOException("could not open sensor");
            } catch (IOException e) {
               throw new IOException("could not open sensor");
            } catch (IllegalArgumentException e) {
               throw new IOException("could not open sensor");
            }
         }
      }
      throw new IOException("acceleration sensor not found");
   }
   
   public final void stop() {
      try {
         connection.close();
      }
      catch (Exception e) {
         System.out.println("error closing sensor:" + e);
      }
   }
   
   public void dataReceived(SensorConnection connection, Data[] data, boolean isReliable) {
      // Types 1 and 2 are the double and int channel types; with any other type the fields keep
      // their previous values and are forwarded unchanged. Needs at least three channels,
      // data[0..2] feeding X, Y and Z, and channel 0's first range serves for all.
      if (data[0].getChannelInfo().getDataType() == 1) {
         accelX = data[0].getDoubleValues()[0];
         accelY = data[1].getDoubleValues()[0];
         accelZ = data[2].getDoubleValues()[0];
         rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
         rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
      } else if (data[0].getChannelInfo().getDataType() == 2) {
         accelX = data[0].getIntValues()[0];
         accelY = data[1].getIntValues()[0];
         accelZ = data[2].getIntValues()[0];
         rangeMin = data[0].getChannelInfo().getMeasurementRanges()[0].getSmallestValue();
         rangeMax = data[0].getChannelInfo().getMeasurementRanges()[0].getLargestValue();
      }
      GameMIDlet.instance.dataReceived(accelX, accelY, accelZ, rangeMin, rangeMax);
   }
}
