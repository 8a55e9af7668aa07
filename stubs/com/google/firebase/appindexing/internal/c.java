// Stand-in for Firebase App Indexing's action metadata (shortened c).
package com.google.firebase.appindexing.internal;

public final class c {
    private final boolean upload;
    private final String completionToken;
    private final String accountName;
    private final byte[] context;
    private final boolean passive;

    public c(boolean upload, String completionToken, String accountName, byte[] context, boolean passive) {
        this.upload = upload;
        this.completionToken = completionToken;
        this.accountName = accountName;
        this.context = context;
        this.passive = passive;
    }

    @Override
    public String toString() {
        return "upload=" + upload + ", completionToken=" + completionToken + ", accountName=" + accountName + ", passive=" + passive;
    }
}
