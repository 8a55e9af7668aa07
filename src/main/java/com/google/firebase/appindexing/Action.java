package com.google.firebase.appindexing;

import com.google.android.gms.common.internal.Preconditions;

public interface Action {
    /**
     * Builder for Action; the type given to the constructor is fixed, while name and url must be set
     * before build.
     */
    public static class Builder {
        private final String a;
        private String b;
        private String c;
        private com.google.firebase.appindexing.internal.c e;
        private String d;
        private String f;

        public Builder(String type) {
            this.a = type;
        }

        public Builder a(Action.Metadata.Builder metadataBuilder) {
            // Builds the metadata immediately, so later changes to that builder do not reach this
            // one.
            Preconditions.a(metadataBuilder);
            e = metadataBuilder.a();
            return this;
        }

        public Builder a(String name, String url) {
            Preconditions.a((Object) name);
            Preconditions.a((Object) url);
            // Name and url are only ever set together.
            this.b = name;
            this.c = url;
            return this;
        }

        public Action a() {
            // Both values stay null until a(String, String) is called; build passes them to Preconditions.a
            // with this message.
            Preconditions.a((Object) b, "setObject is required before calling build().");
            Preconditions.a((Object) c, "setObject is required before calling build().");
            // When no metadata was supplied, a fresh default builder's result is used: upload
            // true.
            return new com.google.firebase.appindexing.internal.a_2(a, b, c, d, e == null ? new Action.Metadata.Builder().a() : e, f);
        }
    }

    public interface Metadata {
        public static class Builder {
            private boolean a;
            private boolean b;

            public Builder() {
                // Defaults: a (upload) true, b false; b has no setter here.
                this.a = true;
                this.b = false;
            }

            public Builder a(boolean upload) {
                this.a = upload;
                return this;
            }

            public final com.google.firebase.appindexing.internal.c a() {
                return new com.google.firebase.appindexing.internal.c(this.a, null, null, null, false);
            }
        }
    }
}
