// Stand-in for Play services' ConnectionResult: the outcome of a client connection.
package com.google.android.gms.common;

public class ConnectionResult {
}
