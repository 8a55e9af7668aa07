/*
 * Static factory that passes type and url to am.a, then builds a g whose builder receives the url
 * through b and the type through a.
 */
package com.google.firebase.appindexing.a;

import com.google.android.gms.common.internal.am;
import com.google.firebase.appindexing.g;

public final class b {
    public static g a(String type, String url) {
        am.a((Object) type);
        am.a((Object) url);
        return new g.a_2().b(url).a(type).a();
    }
}
