// Stand-in for Firebase StorageReference: a path in a bucket; putFile copies into files/storage/BUCKET/PATH.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path.replaceAll("/+$", "");
    }

    /** Child reference. */
    public StorageReference child(String child) {
        return new StorageReference(bucket, path + "/" + child.replaceAll("^/+", ""));
    }

    /** Upload a file. */
    public UploadTask putFile(Uri file) {
        Context context = com.google.firebase.FirebaseApp.getInstance().getApplicationContext();
        // The file is copied into the app's own files folder here, while the Firebase SDK uploads
        // it to Cloud Storage.
        return new UploadTask(context, file, new File(context.getFilesDir(), "storage/" + bucket + path));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }
}
