// Stand-in for the routing library's error (shortened com.d.a.e).
package com.d.a;

public class e extends Exception {
    public e(String message) { super(message); }
}
