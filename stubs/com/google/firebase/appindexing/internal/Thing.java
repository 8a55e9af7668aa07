// Stand-in for Firebase App Indexing's Thing: an indexable with its properties, metadata, url and type.
package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import com.google.firebase.appindexing.g;

public final class Thing implements g {
    private final Bundle properties;
    private final a_2 metadata;
    private final String url;
    private final String type;

    public Thing(Bundle properties, a_2 metadata, String url, String type) {
        this.properties = properties;
        this.metadata = metadata;
        this.url = url;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Thing{type=" + type + ", url=" + url + ", properties=" + properties + ", " + metadata + "}";
    }

    /** Indexable metadata: works offline, score, account name, extras. */
    public static final class a_2 {
        private final boolean worksOffline;
        private final int score;
        private final String accountName;
        private final Bundle extras;

        public a_2(boolean worksOffline, int score, String accountName, Bundle extras) {
            this.worksOffline = worksOffline;
            this.score = score;
            this.accountName = accountName;
            this.extras = extras;
        }

        @Override
        public String toString() {
            return "worksOffline=" + worksOffline + ", score=" + score + ", accountName=" + accountName + ", extras=" + extras;
        }
    }
}
