// Stand-in for Google Play services' ConnectionResult (the host's part on a phone): only the result code the app reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
