/*
 * Defines a_2 with builder a_3, which takes a type at construction, a name and url pair, and
 * optional metadata from a nested b.a_3 builder, then builds an internal.a_2. Without metadata,
 * build uses a fresh b.a_3 whose upload flag is true.
 */
package com.google.firebase.appindexing;

import com.google.android.gms.common.internal.am;

public interface a_2 {
    public static class a_3 {
        private final String a;
        private String b;
        private String c;
        private com.google.firebase.appindexing.internal.c e;
        private String d;
        private String f;

        public a_3(String type) {
            this.a = type;
        }

        public a_3 a(a_2.b.a_3 metadataBuilder) {
            am.a(metadataBuilder);
            e = metadataBuilder.a();
            return this;
        }

        public a_3 a(String name, String url) {
            am.a((Object) name);
            am.a((Object) url);
            this.b = name;
            this.c = url;
            return this;
        }

        public a_2 a() {
            // Both checks carry the same message, and b and c are only set together by a(name,
            // url), so that call must come before build().
            am.a((Object) b, "setObject is required before calling build().");
            am.a((Object) c, "setObject is required before calling build().");
            return new com.google.firebase.appindexing.internal.a_2(a, b, c, d, e == null ? new a_2.b.a_3().a() : e, f);
        }
    }

    public interface b {
        public static class a_3 {
            private boolean a;
            private boolean b;

            public a_3() {
                // Flag a starts true and stays so until a(false) is called.
                this.a = true;
                this.b = false;
            }

            public a_3 a(boolean upload) {
                this.a = upload;
                return this;
            }

            public final com.google.firebase.appindexing.internal.c a() {
                // Only flag a reaches the result; the other arguments are fixed at null or false.
                return new com.google.firebase.appindexing.internal.c(this.a, null, null, null, false);
            }
        }
    }
}
