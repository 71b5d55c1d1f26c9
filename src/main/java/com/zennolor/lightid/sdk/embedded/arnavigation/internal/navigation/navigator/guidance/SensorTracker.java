/*
 * Keeps the latest phone sensor readings supplied by callers and derives three things from them: a
 * relative height, integrated gyro angles and an orientation from accelerometer and magnetometer.
 * Pressure samples fill a 16-slot buffer whose first full pass sets a reference pressure; after
 * that, each sample nudges a smoothed height estimate. Gyro samples accumulate angles between
 * timestamps, and each accelerometer sample recomputes orientation from the last magnetic field
 * given to setMagneticField. While recording, each pressure sample writes one CSV row of all
 * values, so rows appear at the pressure rate.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.hardware.SensorManager;

import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.storage.NavigationLogger;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class SensorTracker {

    private static final String TAG = "r";

    private long firstPressureTime;
    private long lastPressureTime;
    private float referenceValue;
    private long lastGyroTime;

    /**
     * Sensor arrays start zeroed and are later replaced by the caller's arrays or by freshly
     * smoothed copies.
     */
    private float[] gyroscope = new float[3];
    private float [] accelerometer = new float[3];
    private float[] gravity = new float[3];
    private float [] linearAcceleration = new float[3];
    private float [] magneticField = new float[3];
    private float pressure;
    private float relativeHeight;
    /**
     * Running gyro integral in radians per axis; orientation holds the same angles in degrees.
     */
    private double [] gIntegral;
    private double azimuth;
    private double pitch;
    private double roll;

    private double [] orientation;
    private float[] pressures = new float[16];
    /**
     * Count of pressure samples taken; the buffer slot is this count modulo the buffer length.
     */
    private int pressureCount;

    /**
     * Set by the first pressure sample; no other sensor sets it.
     */
    private boolean ready;

    private NavigationLogger csvWriter = new NavigationLogger();
    private boolean recording = false;

    private void integrateGyro(long timeStamp) {
        if (lastGyroTime != 0) {
            // Timestamps are in nanoseconds, so the scale gives seconds. Example: a rate of 0.5
            // rad/s over 20 ms adds 0.01 rad, about 0.573 degrees; the first sample only stores
            // its time.
            final float dT = (timeStamp - lastGyroTime) * 0.000000001f;
            float [] g = gyroscope;
            float gx, gy, gz;
            gx = g[0]; gy = g[1]; gz = g[2];
            gIntegral[0] += gx * dT;
            gIntegral[1] += gy * dT;
            gIntegral[2] += gz * dT;
        }

        lastGyroTime = timeStamp;

        // Angles are not wrapped, so continued turning takes them past 360 degrees.
        orientation[0] = gIntegral[0] * 180 / Math.PI;
        orientation[1] = gIntegral[1] * 180 / Math.PI;
        orientation[2] = gIntegral[2] * 180 / Math.PI;
    }

    private void updateRelativeHeight(float pressure, long timeStamp) {
        pressures[pressureCount++ % pressures.length] = pressure;
        // Until 16 samples have arrived, the height keeps its previous value.
        if (pressureCount >= pressures.length) {
            float minPressure = pressure;
            float maxPressure = pressure;
            for (float p : pressures) {
                if (maxPressure < p) {
                    maxPressure = p;
                }
                if (minPressure > p) {
                    minPressure = p;
                }
            }

            if (firstPressureTime == 0){
                // 平面=１階と仮定する
                firstPressureTime = timeStamp;
                // The reference is the midpoint of the lowest and highest of the first 16 samples
                // and is not recomputed afterwards.
                referenceValue = (maxPressure + minPressure) / 2.0f;
            }

            // A pressure below the reference gives a positive height.
            float newRelativeHeight = referenceValue - pressure;

            // Convert to real meters
            final float scaleHeight = 8300.0f;

            // Scaling by 8300 and dividing by 1000 makes each unit of pressure difference 8.3 m.
            // Example: reference 1013.0 and pressure 1012.9 give 0.83 m.
            newRelativeHeight *= scaleHeight;
            newRelativeHeight /= 1000.0f;  // Convert to m

            final float alpha = 0.9f;
            relativeHeight *= alpha;
            // Smoothing moves the height 10% of the way toward each new value, so from 0 the
            // example above yields 0.083 m.
            relativeHeight += (1.0f - alpha)*newRelativeHeight;
        }

        lastPressureTime = timeStamp;
    }

    private void computeOrientation() {
        // getOrientation fills azimuth, pitch and roll in radians, unlike the degree values in
        // orientation.
        SensorManager.getRotationMatrix(rotationMatrix, null,
                accelerometer, magneticField);
        SensorManager.getOrientation(rotationMatrix, orientationAngles);

        azimuth = orientationAngles[0];
        pitch = orientationAngles[1];
        roll = orientationAngles[2];
    }

    /**
     * Writes a timestamp and then 26 values, in the same order as csvHeader's columns.
     */
    private void logSample() {
        StringBuffer sb = new StringBuffer();

        sb.append(String.format(Locale.getDefault(), "%s,", csvWriter.formatTimestamp(new Date())));

        // ここまではフォーマットで分かっている部分。
        // ここからはそれぞれの固有の部分

        sb.append(String.format(Locale.getDefault(), "%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,%f,"
                , gyroscope[0], gyroscope[1], gyroscope[2]
                , accelerometer[0], accelerometer[1], accelerometer[2]
                , gravity[0], gravity[1], gravity[2]
                , linearAcceleration[0], linearAcceleration[1], linearAcceleration[2]
                , magneticField[0], magneticField[1], magneticField[2]
                , pressure, relativeHeight
                , orientationAngles[0], orientationAngles[1], orientationAngles[2]
                , azimuth, pitch, roll
                , orientation[0], orientation[1], orientation[2]
        ));

        String logString = sb.toString();
        csvWriter.write(logString);
    }

    private String csvHeader() { return
            "Date," +
            "Gyroscope[x],Gyroscope[y],Gyroscope[z]," +
            "Accelerometer[x],Accelerometer[y],Accelerometer[z]," +
            "Gravity[x],Gravity[y],Gravity[z]," +
            "LinearAcceleration[x],LinearAcceleration[y],LinearAcceleration[z]," +
            "MagneticField[x],MagneticField[y],MagneticField[z]," +
            "Pressure,RelativeHeight," +
            "OrientationAngles,,," +
            "Azimuth,Pitch,Roll," +
            "DeviceLocalAngleDeg,,,";
                }

    /**
     * Scratch buffers reused on every accelerometer sample; orientationAngles also feeds the log
     * row.
     */
    final private float[] rotationMatrix = new float[9];
    final private float[] orientationAngles = new float[3];

    /**
     * Starts with zeroed readings, an empty gyro integral and no gyro timestamp, so the first gyro
     * sample only records its time.
     */
    public SensorTracker() {
        Arrays.fill(gyroscope, 0.0f);
        Arrays.fill(accelerometer, 0.0f);
        Arrays.fill(gravity, 0.0f);
        Arrays.fill(linearAcceleration, 0.0f);
        Arrays.fill(magneticField, 0.0f);
        pressure = 0.0f;
        relativeHeight = 0.0f;
        ready = false;
        gIntegral = new double[3];
        orientation = new double[3];
        Arrays.fill(gIntegral, 0.0);
        Arrays.fill(orientation, 0.0);
        lastGyroTime = 0;
    }

    public void startRecording() {
        recording = true;
        // Opens the sensor log with a fixed id in place of a route id, using the header from
        // csvHeader.
        csvWriter.writeRow("Sensor", "csv", "TBD", csvHeader());
    }

    public void onPressure(float pressure, long timeStamp) {
        this.pressure = pressure;
        this.ready = true;
        updateRelativeHeight(pressure, timeStamp);

        if (recording) {
            logSample();
        }
    }

    public void onAccelerometer(float accelerometer[]) {
        // The caller's array is kept as given and read by later orientation and log calls.
        this.accelerometer = accelerometer;

        computeOrientation();
    }

    public void onGyroscope(float[] gyroscope, long timeStamp) {
        this.gyroscope = gyroscope;
        integrateGyro(timeStamp);
    }

    public void smoothGravity(float[] newGravity) {
        float[] smoothed = new float[3];
        float alpha = 0.95f;
        // Smoothing with alpha 0.95: from zero, a steady input of 9.81 gives 0.49 after one sample
        // and about 95% of the input after 59 samples.
        smoothed[0] = gravity[0] * alpha + newGravity[0] * (1-alpha);
        smoothed[1] = gravity[1] * alpha + newGravity[1] * (1-alpha);
        smoothed[2] = gravity[2] * alpha + newGravity[2] * (1-alpha);
        gravity = smoothed.clone();
    }

    public double[] getOrientationDegrees() {
        // Returns the live array that each gyro sample overwrites in place.
        return orientation;
    }

    public void smoothLinearAcceleration(float[] newLinearAcceleration) {
        float[] smoothed = new float[3];
        float alpha = 0.95f;
        smoothed[0] = linearAcceleration[0] * alpha + newLinearAcceleration[0] * (1-alpha);
        smoothed[1] = linearAcceleration[1] * alpha + newLinearAcceleration[1] * (1-alpha);
        smoothed[2] = linearAcceleration[2] * alpha + newLinearAcceleration[2] * (1-alpha);
        linearAcceleration = smoothed.clone();
    }

    public float[] getGravity() {
        return gravity;
    }

    public float getRelativeHeight() {
        return relativeHeight;
    }

    public void setMagneticField(float[] magneticField) {
        // Only stored here; orientation is recomputed on the next accelerometer sample.
        this.magneticField = magneticField;
    }

    public boolean isReady() {
        return ready;
    }

    public void stopRecording() {
        recording = false;
        // Rows stop because onPressure checks recording; the flush writes out any pending rows.
        csvWriter.flush();
    }
}
