// Stand-in for the HTTP queue library's factory (Volley's toolbox entry, shortened com.a.a.a.l): builds a request queue.
package com.a.a.a;

import android.content.Context;

import com.a.a.m;

public class l {
    public static m a(Context context) {
        return new m();
    }
}
