// Stand-in for the image picker's result (shortened com.f.a.b.a_2): the picked image's Uri.
package com.f.a.b;

import android.net.Uri;

public class a_2 {
    private final Uri uri;

    public a_2(Uri uri) { this.uri = uri; }

    public Uri a() { return uri; }
}
