/*
 * Shows the About screen under a toolbar whose built-in title is cleared, so the layout's own
 * title view reads "About", and fills the version line with "Version " plus the installed version
 * name read from the package manager.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import np.com.sagardevkota.maptools.R;

/**
 * Shows the app's name and installed version name.
 */
public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's title is blanked because the title text lives in the layout's titletool
        // view set on the next line.
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.titletool)).setText("About");
        TextView version = (TextView) findViewById(R.id.text_view_about_version);
        // If the package lookup throws, the stack trace is logged and the version view keeps
        // whatever text the layout gave it.
        try {
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
