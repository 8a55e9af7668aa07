package com.google.firebase.appindexing;

import android.os.Bundle;

import com.google.android.gms.internal.bek;
import com.google.firebase.appindexing.internal.Thing;

public interface Indexable {
    public static class Builder extends com.google.firebase.appindexing.builders.IndexableBuilder<Builder> {
        public Builder() {
            // With no argument the type defaults to "Thing".
            this("Thing");
        }

        public Builder(String type) {
            super(type);
        }
    }

    public interface Metadata {
        public static final class Builder {
            /**
             * One shared bek supplies the starting values for every builder.
             */
            private static final bek a = new bek();
            private boolean b;
            private int c;
            private String d;
            private final Bundle e;

            /**
             * Fields a, b and c of the shared bek are copied, so each builder starts from the same
             * defaults; the Bundle is new for each builder.
             */
            public Builder() {
                this.b = a.a;
                this.c = a.b;
                this.d = a.c;
                this.e = new Bundle();
            }

            public final Thing.a_2 a() {
                return new Thing.a_2(this.b, this.c, this.d, this.e);
            }
        }
    }
}
