/*
 * Shows a live compass heading built from the accelerometer and magnetometer. One listener is
 * registered for both sensors in onResume and removed in onPause. Each event replaces the latest
 * copy of its own sensor's values in gravity or geomagnetic. Once both are present, every event
 * rebuilds the rotation matrix, takes the azimuth, writes it as whole degrees and turns the Rose
 * the other way. The two readings are not cleared on pause, so after a resume the first event of
 * either sensor can already produce a heading.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.widgets.Rose;

public class CompassActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private SensorManager sensorManager;
    private Rose rose;
    private TextView heading;
    /**
     * Latest accelerometer values, null until the first accelerometer event; geomagnetic below is
     * the same for the magnetometer.
     */
    private float[] gravity;
    private float[] geomagnetic;

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The framework may reuse the event's values array for later events, so a copy is
                // kept instead of the reference.
                gravity = event.values.clone();
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone();
            }
            // A heading needs one reading of each sensor.
            if (gravity == null || geomagnetic == null) return;
            float[] rotation = new float[9];
            // getRotationMatrix returns false when it cannot build a matrix from the two readings,
            // for example in free fall; then the heading and rose keep their last values.
            if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
                float[] orientation = new float[3];
                // getOrientation fills azimuth, pitch and roll in that order; only orientation[0],
                // the azimuth, is used.
                SensorManager.getOrientation(rotation, orientation);
                // Azimuth is in radians, -PI..PI; shown as whole degrees 0-359.
                int degree = (int) (Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
                heading.setText(degree + "°");
                // The rose turns the opposite way so its north points to magnetic north.
                rose.setDirection(-degree);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // Accuracy changes are only logged; they do not affect the heading.
            Log.d(TAG, "Accuracy changed: " + accuracy);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        TextView titleText = (TextView) findViewById(R.id.titletool);
        titleText.setText("Compass");

        heading = (TextView) findViewById(R.id.text_view_compass_heading);
        // The rose is built in code and added to the frame layout, where it becomes that frame's
        // child.
        rose = new Rose(this);
        ((FrameLayout) findViewById(R.id.layout_compass_rose)).addView(rose);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors feed the same listener at the UI rate; the type check in onSensorChanged
        // tells their events apart.
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // One call removes the listener from both sensors.
        sensorManager.unregisterListener(sensorListener);
    }
}
