package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services needs its app on a phone).
 * The stand-in's client always connects, so no result is ever reported.
 */
public class ConnectionResult {
}
