// Stand-in for Firebase StorageReference: a path in a bucket; putFile copies into files/storage/BUCKET/PATH.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.tasks.j;

import java.io.File;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path.replaceAll("/+$", "");
    }

    /** Child reference. */
    public StorageReference a(String child) {
        return new StorageReference(bucket, path + "/" + child.replaceAll("^/+", ""));
    }

    /** Upload a file. */
    public j a(Uri file) {
        Context context = com.google.firebase.b.d().a();
        return new j(context, file, new File(context.getFilesDir(), "storage/" + bucket + path));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + path;
    }
}
