// Stand-in for Firebase Storage's UploadTask: copies the file into the app's files folder; its snapshot answers the copy's file Uri.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.a.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadTask extends i<UploadTask.TaskSnapshot> {
    private final Context context;
    private final Uri file;
    private final File target;

    /**
     * Building it starts a local file copy on a worker thread straight away, not an upload to
     * Cloud Storage.
     */
    public UploadTask(Context context, Uri file, File target) {
        this.context = context;
        this.file = file;
        this.target = target;
        start();
    }

    @Override
    protected TaskSnapshot work() throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(file);
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        // The download Uri is the copy's file Uri, not an https URL.
        return new TaskSnapshot(Uri.fromFile(target));
    }

    /** Success listener. */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    /** Failure listener. */
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    /** Upload snapshot. */
    public static class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** Download URL. */
        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
