package np.com.sagardevkota.maptools.activities;

import android.support.v7.app.AppCompatActivity;

public class MockRoutingActivity extends AppCompatActivity {
}
