// Stand-in for FirebaseStorage: buckets kept in the app's files folder.
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** A gs://bucket/path reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme())) throw new IllegalArgumentException("Not a gs:// URL: " + url);
        return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
    }
}
