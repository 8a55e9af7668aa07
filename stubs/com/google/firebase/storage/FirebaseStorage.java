// Stand-in for FirebaseStorage: buckets kept in the app's files folder; download URLs answer their object (the storage's common files from common_files/ here).
package com.google.firebase.storage;

import android.net.Uri;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The object of a download URL (http(s)://HOST/v0/b/BUCKET/o/PATH): an uploaded one, else one the storage holds; every bucket is the one storage. */
    public static java.io.InputStream open(String downloadUrl) throws java.io.IOException {
        String path = Uri.parse(downloadUrl).getPath().replaceFirst("^/v0/b/[^/]+/o/", "");
        java.io.File[] buckets = new java.io.File(com.google.firebase.FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage").listFiles();
        for (java.io.File bucket : buckets == null ? new java.io.File[0] : buckets) {
            if (new java.io.File(bucket, path).isFile()) return new java.io.FileInputStream(new java.io.File(bucket, path));
        }
        java.io.InputStream in = FirebaseStorage.class.getResourceAsStream(path);
        if (in == null) throw new java.io.FileNotFoundException(downloadUrl);
        return in;
    }

    /** A gs://bucket/path reference. */
    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme())) throw new IllegalArgumentException("Not a gs:// URL: " + url);
        return new StorageReference(uri.getAuthority(), uri.getPath() == null ? "" : uri.getPath());
    }
}
