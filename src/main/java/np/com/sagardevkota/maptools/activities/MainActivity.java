/*
 * Runs the app's home screen. onCreate compares a stored server version with the installed version
 * code, fills a RecyclerView with feature cards, and builds a navigation drawer whose header and
 * three entries all route through selectItem. selectItem matches on the entry's text: it opens
 * another screen or the store page, or else marks an entry and retitles the toolbar. When Google
 * Play services is available, onCreate starts the registration service, and a local broadcast
 * receiver, registered from onResume to onPause, hides the progress dialog when registration
 * finishes. onResume also reads extras from the current intent, which onNewIntent replaces, to
 * show a message or an update prompt.
 */
package np.com.sagardevkota.maptools.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.adapters.DrawerAdapter;
import np.com.sagardevkota.maptools.adapters.HomeCardAdapter;
import np.com.sagardevkota.maptools.models.CardItem;
import np.com.sagardevkota.maptools.models.DrawerItem;
import np.com.sagardevkota.maptools.services.RegistrationIntentService;
import np.com.sagardevkota.maptools.viewholders.DrawerItemHolder;
import np.com.sagardevkota.maptools.widgets.AlertDialogManager;
import np.com.sagardevkota.maptools.widgets.CustomProgressDialog;

public class MainActivity extends AppCompatActivity {
    static private final String TAG = "Main Activity";
    private String[] mPlanetTitles;
    /**
     * The drawer list's position 0 is the header view, so adapter positions are always one lower
     * than list positions; see selectItem.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;


    /**
     * Shown in the toolbar while the drawer is open; both this and mTitle start as the activity
     * title.
     */
    private CharSequence mDrawerTitle;
    /**
     * Shown in the toolbar while the drawer is closed; setTitle keeps it current.
     */
    private CharSequence mTitle;
    TextView toolbartitle;
    ViewGroup header;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    DrawerAdapter dad;
    /**
     * Back-press counter. It starts at 1, is never reset, and decides in onBackPressed when the
     * activity really closes.
     */
    int count = 1;

    /**
     * currentVersion is the installed versionCode, and serverVersion the newest code known from
     * preferences or from an update intent; 0 means unknown.
     */
    int currentVersion, serverVersion;


    private TextView mInformationTextView;
    /**
     * Created in onCreate but only registered between onResume and onPause, so broadcasts sent
     * while paused are not received.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private CustomProgressDialog mRegistrationProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_drawer);


        // This local toolbar is the one passed to the drawer toggle and given the menu listener
        // below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            currentVersion = info.versionCode;
            // Both values come from the private "MAPTOOLS" preferences. A missing "version" key
            // gives 0, which the check below treats as no known server version. For example, a
            // stored 5 against an installed 4 shows the update dialog with the stored version
            // name, or "1.0" if none is stored.
            serverVersion = getSharedPreferences("MAPTOOLS", Context.MODE_PRIVATE).getInt("version", 0);
            String ver = getSharedPreferences("MAPTOOLS", Context.MODE_PRIVATE).getString("versionname", "1.0");

            if (serverVersion > 0) {
                if (serverVersion > currentVersion) {
                    AlertDialogManager.showUpdateDialog(this, ver);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                        }
                        return false;
                    }
                });

        // The first card has no action text or tag, unlike every other card. The tags
        // ("coordinates", "distance" and so on) are the only field that tells the cards apart
        // apart from their text.
        final List<CardItem> mItems = new ArrayList<>();
        CardItem ci = new CardItem();
        ci.setIcon(R.drawable.ic_error_black_24dp)
                .setTitle("Welcome, ")
                .setDescription("Maps Tools is all in one collection of utilities which contains mock location, mock routing, Co-ordinate picker, Distance calculator");
        mItems.add(ci);

        ci = new CardItem();
        ci.setIcon(R.drawable.ic_map_black_24dp)
                .setTitle("Map Coordinates")
                .setDescription("Copy coordinate of any location easily and Share as URL. You can also use values for development purpose")
                .setActionText("Start Now")
                .setTag("coordinates");
        mItems.add(ci);

        ci = new CardItem();
        ci.setIcon(R.drawable.ic_call_split_black_24dp)
                .setTitle("Measure Distance")
                .setDescription("Calculate distance of any two locations easily")
                .setActionText("Start Now")
                .setTag("distance");
        mItems.add(ci);


        ci = new CardItem();
        ci.setIcon(R.drawable.ic_fullscreen_black_24dp)
                .setTitle("Compute Area")
                .setDescription("Calculate area of polygon path in Earth")
                .setActionText("Start Now")
                .setTag("area");
        mItems.add(ci);


        ci = new CardItem();
        ci.setIcon(R.drawable.ic_access_alarm_black_24dp)
                .setTitle("Compass")
                .setDescription("Use magnetic compass for navigation")
                .setActionText("Start Now")
                .setTag("compass");
        mItems.add(ci);

        ci = new CardItem();
        ci.setIcon(R.drawable.ic_keyboard_capslock_black_24dp)
                .setTitle("Heading Angle calculator")
                .setDescription("Calculate heading angle from your location to any another location")
                .setActionText("Start Now")
                .setTag("heading");
        mItems.add(ci);

        ci = new CardItem();
        // This card reuses the same icon as the Compass card.
        ci.setIcon(R.drawable.ic_access_alarm_black_24dp)
                .setTitle("Speedo Meter")
                .setDescription("Start speedometer and calculate total distance travelled")
                .setActionText("Start Now")
                .setTag("speed");
        mItems.add(ci);


        ci = new CardItem();
        ci.setIcon(R.drawable.ic_my_location_black_24dp)
                .setTitle("Fake Location Simulation")
                .setDescription("Mock Location is useful for developers. It allows you to set fake location and the location can be used by other applications. Need to turn GPS on to use this feature.")
                .setActionText("Start Now")
                .setTag("mock-location");
        mItems.add(ci);

        ci = new CardItem();
        ci.setIcon(R.drawable.ic_directions_black_24dp)
                .setTitle("Routing Simulation")
                .setDescription("Mock Routing is useful for developers. It allows you to set two locations as source and destination and perform routing with Simulation. Need to turn GPS on to use this feature.")
                .setActionText("Start Now")
                .setTag("mock-routing");
        mItems.add(ci);


        mRecyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new HomeCardAdapter(this, mItems);
        mRecyclerView.setAdapter(mAdapter);
        // Both titles are read before setTitle runs, so they start out the same.
        mTitle = mDrawerTitle = getTitle();
        mPlanetTitles = getResources().getStringArray(R.array.planets_array);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerList = (ListView) findViewById(R.id.left_drawer);

        toolbartitle = (TextView) findViewById(R.id.titletool);

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // set up the drawer's list view with items and click listener

        setupDrawer();

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                   /* host Activity */
                mDrawerLayout,          /* DrawerLayout object */
                toolbar,                /* toolbar hosting the drawer toggle */
                R.string.drawer_open,   /* "open drawer" description for accessibility */
                R.string.drawer_close   /* "close drawer" description for accessibility */
        ) {
            // Restores the section title that setTitle last stored.
            public void onDrawerClosed(View view) {
                toolbartitle.setText(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                toolbartitle.setText(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Called again in onPostCreate; this first call happens before any saved drawer state is
        // restored.
        mDrawerToggle.syncState();


        // The initial selection runs only on a fresh start, not when the activity is recreated
        // from saved state. Position 0 is the header, so no drawer entry is marked as the section.
        if (savedInstanceState == null)
            selectItem(0, "Map Tools");
        // Built before the receiver that hides it, because the receiver captures this field.
        mRegistrationProgressBar = new CustomProgressDialog(this);

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the RegistrationIntentService.REGISTRATION_COMPLETE local broadcast, the
                // only action the filter in onResume accepts.
                mRegistrationProgressBar.hide();
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                sharedPreferences.getBoolean("sentTokenToServer", false);
            }
        };
        // If checkPlayServices returns false, registration is never started, and on an unsupported
        // device the activity is already finishing.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Builds three drawer entries in a fixed order: Rate Us, Check Update, About. With the header
     * at list position 0, they sit at list positions 1, 2 and 3 and adapter positions 0, 1 and 2.
     */
    public void setupDrawer() {
        List<Object> items = new ArrayList<Object>();

        List<Object> recent = new ArrayList<Object>();
        DrawerItem dw = new DrawerItem().text("Rate Us")
                .icon(R.drawable.ic_grade_black_18dp);
        items.add(dw);
        dw = new DrawerItem().text("Check Update")
                .icon(R.drawable.ic_check_black_18dp);
        items.add(dw);

        dw = new DrawerItem().text("About")
                .icon(R.drawable.ic_account_circle_black_18dp);
        items.add(dw);
        dad = new DrawerAdapter(this, items);
        LayoutInflater inflater = getLayoutInflater();
        // Removing the old header first means a second call to setupDrawer does not stack two
        // headers above the list.
        if (header != null) mDrawerList.removeHeaderView(header);

        header = (ViewGroup) inflater.inflate(R.layout.header_drawer, mDrawerList, false);
        // Passing false for isSelectable makes the header unclickable, so taps on it never reach
        // DrawerItemClickListener.
        mDrawerList.addHeaderView(header, null, false);
        mDrawerList.setAdapter(dad);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    @Override
    public void onBackPressed() {
        // Trace, starting from count 1: the first press only raises count to 2, the second shows
        // the toast and raises it to 3, and the third reaches super.onBackPressed. Since count
        // stays at 3, every later press also goes straight to the default back behaviour.
        if (count == 2) {
            Toast.makeText(this, "Press back again to exit ", Toast.LENGTH_SHORT).show();
            count++;
        } else if (count == 1) {
            count++;
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Reads the entry from the row's view tag rather than from the adapter by position. Rows whose
     * tag is not a DrawerItemHolder are ignored.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Object tag = view.getTag();
            if (tag instanceof DrawerItemHolder) {
                DrawerItemHolder viewHolder = (DrawerItemHolder) tag;
                DrawerItem dw = viewHolder.item;
                selectItem(position, dw.text());
            }
        }
    }


    /**
     * Branches on the entry's display text, so renaming an entry in setupDrawer changes which
     * branch it takes. Example: tapping "About" at list position 3 opens AboutActivity and sets no
     * selection.
     */
    private void selectItem(int position, String name) {
        if (name.equals("About")) {
            Intent i = new Intent(this, AboutActivity.class);
            startActivity(i);
        } else if (name.equals("Check Update")) {
            // Check Update and Rate Us build the same market URI from this package's name.
            // startActivity needs an app on the device that can handle the market scheme.
            String link = "market://details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        } else if (name.equals("Rate Us")) {
            String link = "market://details?id=" + getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        } else if (name.equals("Post New Rent") || name.equals("Feedback")) {
            // no action for these entries
        } else {
            // Subtracts 1 to skip the header row. List position 2 becomes adapter item 1.
            dad.setItemSelected(position - 1);
            dad.notifyDataSetChanged();
            setTitle(name);
        }
        // close the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored so that onDrawerClosed can restore it after the drawer showed mDrawerTitle.
        mTitle = title;
        toolbartitle.setText(mTitle);
    }
    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // By this point onRestoreInstanceState has run, so the toggle icon can match a drawer that
        // was restored open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver is active only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(RegistrationIntentService.REGISTRATION_COMPLETE));
        // Reads the intent set most recently, which onNewIntent updates, so a new intent delivered
        // to a running activity is handled here too.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String message = extras.getString("content");
            String type = extras.getString("type");
            if (type != null) {
                // A "message" intent shows its "content" extra under the fixed title "Dear Users".
                if (type.equals("message")) {
                    String title = "Dear Users";
                    AlertDialogManager.showAlertDialog(this, title, message, true);
                } else if (type.equals("update")) {
                    // A missing "version" extra reads as 0, so neither dialog is shown. With
                    // version 7 against an installed 6, the update dialog appears; with 6 against
                    // 6, the up-to-date notice appears.
                    serverVersion = extras.getInt("version");
                    String verName = extras.getString("versionname");
                    PackageManager manager = this.getPackageManager();
                    try {
                        currentVersion = manager.getPackageInfo(this.getPackageName(), 0).versionCode;
                        if (serverVersion > 0) {
                            if (serverVersion > currentVersion) {
                                AlertDialogManager.showUpdateDialog(this, verName);
                            } else {
                                AlertDialogManager.showAlertDialog(this, "Update", "You have latest version installed, No need to update", true);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (type.equals("refresh")) {

                }
                // Removing "type" makes it null on the next resume, so the same dialog is not
                // shown again whenever the activity returns to the foreground.
                getIntent().removeExtra("type");
                getIntent().removeExtra("message");
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause pairs with the registration in onResume, so the
        // receiver is not registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false. A problem the user can fix shows Google's
        // error dialog with request code 9000; any other problem logs the device as unsupported
        // and finishes the activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in the onResume that follows would still return the
        // original launching intent, and the new extras would be ignored.
        setIntent(intent);
    }
}
