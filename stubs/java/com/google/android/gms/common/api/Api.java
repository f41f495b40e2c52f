// Stand-in for Google Play services' Api: a service of the device that this host lacks.
package com.google.android.gms.common.api;

/**
 * Names a service that a GoogleApiClient is built for.
 */
public final class Api {
}
