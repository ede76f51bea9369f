package np.com.sagardevkota.maptools.common;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * State shared between screens.
 */
public class Global {
    public static GoogleApiClient googleApiClient;
}
