/*
 * Defines g with a builder whose type defaults to "Thing" and a metadata builder b.a_2 that starts
 * from defaults read from a shared static bek and yields a Thing.a_2.
 */
package com.google.firebase.appindexing;

import android.os.Bundle;

import com.google.android.gms.internal.bek;
import com.google.firebase.appindexing.internal.Thing;

public interface g {
    public static class a_2 extends com.google.firebase.appindexing.a.a_2<a_2> {
        public a_2() {
            this("Thing");
        }

        public a_2(String type) {
            super(type);
        }
    }

    public interface b {
        public static final class a_2 {
            private static final bek a = new bek();
            private boolean b;
            private int c;
            private String d;
            private final Bundle e;

            public a_2() {
                this.b = a.a;
                this.c = a.b;
                this.d = a.c;
                // Each builder gets its own empty Bundle, while a is one instance shared by all of
                // them.
                this.e = new Bundle();
            }

            public final Thing.a_2 a() {
                return new Thing.a_2(this.b, this.c, this.d, this.e);
            }
        }
    }
}
