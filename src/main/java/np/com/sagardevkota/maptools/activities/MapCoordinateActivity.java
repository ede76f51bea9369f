/*
 * Lets the user long-press the map to pick one point, marks it, shows its latitude and longitude
 * in the info panel, and builds a Google Maps query link for it. The share menu item sends that
 * link as plain text, and the copy item puts "latitude,longitude" on the clipboard. Map, toolbar
 * and long-press wiring come from MapScreenActivity.setUp, which calls pick.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import np.com.sagardevkota.maptools.R;

public class MapCoordinateActivity extends MapScreenActivity {
    Marker marker;
    String link;
    private ShareActionProvider mShareActionProvider;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the distance layout; its info panel stays as the layout leaves it until the first
        // pick makes it visible.
        setUp(R.layout.activity_measure_distance, "Map Coordinates");
        result = (TextView) findViewById(R.id.text_view_activity_measure_info);
    }

    @Override
    void pick(LatLng point) {
        // Only one point is kept: the previous marker gives way to the new one.
        if (marker != null) {
            marker.remove();
        }
        marker = mMap.addMarker(new MarkerOptions().position(point).title("Location"));
        link = "http://maps.google.com/maps?q=" + point.latitude + "," + point.longitude;
        result.setText("Latitude : " + point.latitude + "\nLongitude : " + point.longitude);
        findViewById(R.id.layout_distance_info).setVisibility(View.VISIBLE);
        // The provider only exists once onCreateOptionsMenu has run, so the share intent is
        // updated only on picks made after that.
        if (mShareActionProvider != null) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
            mShareActionProvider.setShareIntent(intent.putExtra(Intent.EXTRA_TEXT, link));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_map_coordinates, menu);
        // The share item's action provider is kept so later picks can hand it a new share intent.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(menu.findItem(R.id.menu_item_share));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copy does nothing until a point is picked; the clip holds only "latitude,longitude", not
        // the link.
        if (item.getItemId() == R.id.menu_item_copy && marker != null) {
            LatLng point = marker.getPosition();
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(
                    ClipData.newPlainText("Coordinates", point.latitude + "," + point.longitude));
        }
        // Other items, such as the toolbar's up arrow, are left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
