// Stand-in for Play services' OnCompleteListener (shortened b).
package com.google.android.gms.d;

public interface b<TResult> {
    void a(f<TResult> task);
}
