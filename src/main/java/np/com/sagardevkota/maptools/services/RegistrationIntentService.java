/*
 * Runs on IntentService's worker thread for each start request. It asks InstanceID for a token for
 * the app's package in the messaging scope and logs it, then stores whether that succeeded and
 * sends a local broadcast.
 */
package np.com.sagardevkota.maptools.services;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Registers the device for push messages, records whether that worked under "sentTokenToServer"
 * and tells the app by a local broadcast.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Action of the local broadcast; receivers register for it and then read the stored flag.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent;
        try {
            // getToken blocks on the network, which the IntentService worker thread allows.
            String token = InstanceID.getInstance(this)
                    .getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "Registration token: " + token);
            sent = true;
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sent = false;
        }
        // apply writes the flag asynchronously; the broadcast carries no extras, so receivers read
        // this preference.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sent).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(REGISTRATION_COMPLETE));
    }
}
