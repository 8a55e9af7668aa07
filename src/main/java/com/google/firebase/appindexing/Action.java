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

        public Builder setMetadata(Action.Metadata.Builder metadataBuilder) {
            // Builds the metadata immediately, so later changes to that builder do not reach this
            // one.
            Preconditions.checkNotNull(metadataBuilder);
            e = metadataBuilder.a();
            return this;
        }

        public Builder setObject(String name, String url) {
            Preconditions.checkNotNull((Object) name);
            Preconditions.checkNotNull((Object) url);
            // Name and url are only ever set together.
            this.b = name;
            this.c = url;
            return this;
        }

        public Action build() {
            // Both values stay null until setObject is called; build passes them to
            // Preconditions.checkNotNull with this message.
            Preconditions.checkNotNull((Object) b, "setObject is required before calling build().");
            Preconditions.checkNotNull((Object) c, "setObject is required before calling build().");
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

            public Builder setUpload(boolean upload) {
                this.a = upload;
                return this;
            }

            public final com.google.firebase.appindexing.internal.c a() {
                return new com.google.firebase.appindexing.internal.c(this.a, null, null, null, false);
            }
        }
    }
}
