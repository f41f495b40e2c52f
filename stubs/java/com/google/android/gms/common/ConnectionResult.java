// Stand-in for Google Play services' ConnectionResult: a service of the device that this host lacks.
package com.google.android.gms.common;

/**
 * What a failed connection reports; the stand-in client never fails.
 */
public class ConnectionResult {
}
