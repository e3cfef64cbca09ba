package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection failure result; the stand-in client never fails.
 */
public class ConnectionResult {
}
