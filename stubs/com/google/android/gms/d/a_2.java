// Stand-in for Play services' Continuation (shortened a_2): turns a finished task into the next result.
package com.google.android.gms.d;

public interface a_2<TResult, TContinuationResult> {
    TContinuationResult a(f<TResult> task) throws Exception;
}
