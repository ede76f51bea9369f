package np.com.sagardevkota.maptools.activities;

import android.support.v7.app.AppCompatActivity;

public class SpeedometerActivity extends AppCompatActivity {
}
