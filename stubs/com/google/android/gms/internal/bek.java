// Stand-in for Play services' app-indexing metadata defaults (shortened bek): works offline, score, account name.
package com.google.android.gms.internal;

public final class bek {
    public boolean a = false;
    public int b = 0;
    public String c = null;
}
