// Stand-in for Play services' OnFailureListener (shortened c).
package com.google.android.gms.d;

public interface c {
    void a(Exception exception);
}
