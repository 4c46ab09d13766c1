/*
 * Stand-in for the phone's JSR-256 sensor connection (a device): MicroEmulator's Connector opens
 * "sensor:" URLs through this class. It reads the file named by "sensor.file" ("x y z") ten times
 * a second and hands each reading to the listener, one sample per channel.
 */
package org.microemu.cldc.sensor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.MeasurementRange;
import javax.microedition.sensor.SensorConnection;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, SensorConnection, Runnable {

    private static final ChannelInfo channel = new ChannelInfo(new MeasurementRange(-19.6, 19.6));

    private DataListener listener;
    private volatile boolean open;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (System.getProperty("sensor.denied") != null) {
            throw new SecurityException("access to the sensor was refused");
        }
        Connection connection = new Connection();
        connection.open = true;
        return connection;
    }

    /**
     * bufferSize is ignored: every dataReceived call carries one sample per channel, whereas
     * JSR-256 delivers bufferSize samples at a time.
     */
    public void setDataListener(DataListener listener, int bufferSize) {
        this.listener = listener;
        new Thread(this).start();
    }

    public void run() {
        while (open) {
            double[] reading = read();
            Data[] data = new Data[3];
            for (int i = 0; i < 3; i++) {
                data[i] = new Data(channel, new double[] {reading[i]});
            }
            listener.dataReceived(this, data, false);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static double[] read() {
        double[] xyz = new double[3];
        String file = System.getProperty("sensor.file");
        if (file == null) {
            return xyz;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String[] parts = in.readLine().trim().split("\\s+");
            in.close();
            for (int i = 0; i < 3 && i < parts.length; i++) {
                xyz[i] = Double.parseDouble(parts[i]);
            }
        } catch (Exception e) {
            // no reading yet: level
        }
        return xyz;
    }

    public void close() {
        open = false;
    }
}
