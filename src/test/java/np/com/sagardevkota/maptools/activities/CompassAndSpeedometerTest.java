/*
 * Robolectric tests of the compass and speedometer screens, each reached by pressing a home card
 * through MainActivityTest's static helpers and then building the activity from the intent
 * nextStarted returns. The compass test registers fake sensors, sends readings and checks both the
 * heading text and the Rose's private direction field. The speedometer test feeds three fixes and
 * checks the last speed and the summed distance.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.widgets.Rose;

import static np.com.sagardevkota.maptools.activities.MainActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassAndSpeedometerTest {

    @Test
    public void compassTurnsRoseWithMagneticHeading() throws Exception {
        // The sensors are added before the activity is built, because onResume asks the sensor
        // manager for the default accelerometer and magnetometer.
        ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnet);
        pressCard(launch(), "compass");
        // setup() runs create, start and resume, so the sensor listener is registered before
        // readings are sent.
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class, nextStarted()).setup().get();
        assertEquals("Compass", ((TextView) activity.findViewById(R.id.titletool)).getText().toString());
        Rose rose = (Rose) ((FrameLayout) activity.findViewById(R.id.layout_compass_rose)).getChildAt(0);
        // direction is private in Rose, so it is read by reflection.
        Field direction = Rose.class.getDeclaredField("direction");
        direction.setAccessible(true);
        TextView heading = (TextView) activity.findViewById(R.id.text_view_compass_heading);

        // Gravity along +z only: the device lies flat, face up.
        send(sensors, accel, 0, 0, 9.81f);
        send(sensors, magnet, 0, 30, -40); // device top points to magnetic north
        // A field along +y with a downward part gives azimuth 0, so the text is "0°" and the rose
        // gets -0, which is 0.
        assertEquals("0°", heading.getText().toString());
        assertEquals(0, direction.getInt(rose));

        send(sensors, magnet, -30, 0, -40); // north is on the device's left: facing east
        // A field along -x gives azimuth +90 degrees: (90 + 360) % 360 = 90 shown, and the rose
        // turns to -90.
        assertEquals("90°", heading.getText().toString());
        assertEquals(-90, direction.getInt(rose));
    }

    private static void send(ShadowSensorManager sensors, Sensor sensor, float x, float y, float z) {
        // Sends one three-axis reading from the given sensor to all registered listeners.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[]{x, y, z}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void speedometerShowsSpeedAndSumsDistance() {
        pressCard(launch(), "speed");
        SpeedometerActivity activity = Robolectric.buildActivity(SpeedometerActivity.class, nextStarted()).setup().get();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // b is 0.001 degrees of latitude north of a, about 111 m; c is 0.0015 degrees of longitude
        // east of b, about 148 m at this latitude.
        Location a = fix(27.7000, 85.3000, 5, 0);
        Location b = fix(27.7010, 85.3000, 10, 10000);
        Location c = fix(27.7010, 85.3015, 12.5f, 20000);
        for (Location l : new Location[]{a, b, c}) {
            shadowOf(lm).simulateLocation(l);
            // Idling the main looper lets any posted delivery run before the next fix is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the last fix's speed shows: 12.5 m/s times 3.6 is 45.00.
        assertEquals("45.00 Km/h",
                ((TextView) activity.findViewById(R.id.text_view_speedometer_speed)).getText().toString());
        // Summing as double mirrors the activity's double total of float distances, here about
        // 0.26 km.
        double km = ((double) a.distanceTo(b) + b.distanceTo(c)) / 1000;
        assertEquals("Distance : " + String.format("%.2f", km) + " Km",
                ((TextView) activity.findViewById(R.id.text_view_speedometer_distance)).getText().toString());
    }

    private static Location fix(double lat, double lng, float speed, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        // Wall-clock time is a fixed base plus the offset in milliseconds.
        l.setTime(1_000_000 + time);
        // Converts the millisecond offset to nanoseconds, so 10000 ms becomes 10,000,000,000 ns.
        l.setElapsedRealtimeNanos(time * 1_000_000);
        return l;
    }
}
