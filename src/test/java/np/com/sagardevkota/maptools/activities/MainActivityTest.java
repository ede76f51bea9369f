/*
 * Robolectric tests of the home screen, plus the helpers that the other screen tests use to launch
 * it, press a card, read the latest dialog and fetch the activity a press started. Each test
 * checks one thing the home screen does: its cards and their GPS and mock-location gates, the side
 * drawer, version notices from stored preferences or pushed extras, registration of the token
 * service, and exit on the back key. Preferences written before launch decide which dialog
 * appears, so they must be committed first. nextStarted removes each intent it returns, so each
 * started activity can be read only once.
 */
package np.com.sagardevkota.maptools.activities;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import np.com.sagardevkota.maptools.R;
import np.com.sagardevkota.maptools.adapters.HomeCardAdapter;
import np.com.sagardevkota.maptools.services.RegistrationIntentService;
import np.com.sagardevkota.maptools.widgets.CustomProgressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application Robolectric creates for the current test; system services and preferences
     * are fetched through it.
     */
    static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Starts MainActivity as the launcher does, with the given extras. */
    static MainActivity launch(Intent intent) {
        // Giving the intent MainActivity's component while keeping its action and extras lets
        // pushed-notice tests pass any extras.
        intent.setClassName(app(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Presses the home card's button with the given tag, as a person scrolls to it and taps it. */
    static void pressCard(MainActivity activity, String tag) {
        // The adapter's count sets the loop bound; a card not bound yet is brought into view on
        // each pass.
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.card_recycler_view);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            // Scrolling alone does not lay out children, so the list is measured and laid out at
            // 480x800; after that findViewHolderForAdapterPosition can return the holder at i.
            cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            cards.layout(0, 0, 480, 800);
            HomeCardAdapter.ViewHolder holder = (HomeCardAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(i);
            // Comparing with tag.equals keeps a card whose button has no tag from matching, since
            // equals(null) is false.
            if (tag.equals(holder.mAction.getTag())) {
                holder.mAction.performClick();
                return;
            }
        }
        // Reached only when no card's button carries the tag, so a renamed tag fails with its
        // name.
        throw new AssertionError("no card " + tag);
    }

    /** Every text that the latest dialog shows, title, message and buttons. */
    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was dismissed; with no dialog at all, getLatestDialog gives
        // null and the next line throws.
        assertTrue(dialog.isShowing());
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // Buttons extend TextView, so button labels are collected as well; hidden views are
        // skipped, and every text ends in a newline, in depth-first order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
        }
    }

    static Intent nextStarted() {
        // Returns null when nothing has been started since the last call, which the gate checks
        // rely on.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void homeShowsTitleAndNineCards() {
        MainActivity activity = launch();
        assertEquals("Map Tools", ((TextView) activity.findViewById(R.id.titletool)).getText().toString());
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.card_recycler_view);
        // Nine cards; the first is a welcome card whose action button is hidden, so pressCard can
        // never match it.
        assertEquals(9, cards.getAdapter().getItemCount());
        HomeCardAdapter.ViewHolder welcome = (HomeCardAdapter.ViewHolder) cards.findViewHolderForAdapterPosition(0);
        assertEquals("Welcome, ", welcome.mTitle.getText().toString());
        assertEquals(View.GONE, welcome.mAction.getVisibility());
    }

    @Test
    public void cardButtonOpensItsScreenAndGatedCardsNeedGpsAndMockSetting() {
        MainActivity activity = launch();
        pressCard(activity, "distance");
        assertEquals(MeasureDistanceActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Setting the mock-location app-op to errored makes the mock card refuse to start and show
        // its gate dialog instead.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        pressCard(activity, "mock-location");
        assertNull(nextStarted());
        assertTrue(latestDialogText().contains("Please Enable GPS and ensure allow mock location enabled"));

        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, a GPS card such as speed shows an error dialog and starts
        // nothing.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pressCard(activity, "speed");
        assertNull(nextStarted());
        String dialog = latestDialogText();
        assertTrue(dialog.contains("Error"));
        assertTrue(dialog.contains("Please Enable GPS to use this feature"));
    }

    @Test
    public void drawerOpensAboutAndStorePage() {
        MainActivity activity = launch();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Position 0 is the header; then Rate Us, Check Update, About.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=np.com.sagardevkota.maptools", rate.getDataString());

        // Position 3, About, starts AboutActivity; building it from that intent checks the version
        // text it shows.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent about = nextStarted();
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0",
                ((TextView) aboutActivity.findViewById(R.id.text_view_about_version)).getText().toString());
    }

    @Test
    public void storedNewerVersionShowsUpdateDialogWhoseButtonOpensStore() {
        // commit writes synchronously, so MainActivity reads version 2 at startup; the next test
        // shows a stored 1 gives no dialog, so 2 counts as newer.
        app().getSharedPreferences("MAPTOOLS", Context.MODE_PRIVATE).edit()
                .putInt("version", 2).putString("versionname", "2.0").commit();
        launch();
        assertTrue(latestDialogText().contains("New version 2.0"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the click posted to the main looper before the store intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=np.com.sagardevkota.maptools", nextStarted().getDataString());
    }

    @Test
    public void storedSameVersionShowsNoDialog() {
        app().getSharedPreferences("MAPTOOLS", Context.MODE_PRIVATE).edit().putInt("version", 1).commit();
        launch();
        // No dialog has been shown in this test, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushedExtrasShowMessageAndUpdateNotices() {
        // Launch extras act as a pushed notice: type message shows the content under a greeting,
        // and type update compares the pushed version with the installed one.
        launch(new Intent().putExtra("type", "message").putExtra("content", "Maps are updated"));
        String message = latestDialogText();
        assertTrue(message.contains("Dear Users"));
        assertTrue(message.contains("Maps are updated"));

        // Version 1 equals the installed one, so the screen says no update is needed; version 3
        // below announces its version name.
        launch(new Intent().putExtra("type", "update").putExtra("version", 1));
        assertTrue(latestDialogText().contains("You have latest version installed, No need to update"));

        launch(new Intent().putExtra("type", "update").putExtra("version", 3).putExtra("versionname", "3.0"));
        assertTrue(latestDialogText().contains("New version 3.0"));
    }

    @Test
    public void registrationBroadcastReachesTheReceiver() throws Exception {
        MainActivity activity = launch();
        // Launching starts RegistrationIntentService; its intent is kept so the service can be run
        // by hand.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // The progress dialog is a private field, so it is reached by reflection and shown,
        // letting the test see the broadcast receiver dismiss it.
        java.lang.reflect.Field bar = MainActivity.class.getDeclaredField("mRegistrationProgressBar");
        bar.setAccessible(true);
        CustomProgressDialog progress = (CustomProgressDialog) bar.get(activity);
        progress.show();
        // handleIntent runs the service's work synchronously; idling then delivers the broadcast,
        // which must set sentTokenToServer and hide the progress dialog.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("sentTokenToServer", false));
        assertFalse(progress.isShowing());
    }

    @Test
    public void thirdBackPressCloses() {
        // Built with no intent, MainActivity starts without extras.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first back press shows nothing, the second only warns with a toast, and the third
        // finishes the activity.
        activity.onBackPressed();
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        assertEquals("Press back again to exit ", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
