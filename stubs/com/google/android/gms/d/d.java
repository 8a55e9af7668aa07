// Stand-in for Play services' OnSuccessListener (shortened d).
package com.google.android.gms.d;

public interface d<TResult> {
    void a(TResult result);
}
