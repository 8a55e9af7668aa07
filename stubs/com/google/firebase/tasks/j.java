// Stand-in for Firebase Storage's UploadTask (shortened j): copies the file into the app's files folder; its snapshot answers the copy's file Uri.
package com.google.firebase.tasks;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.d.c;
import com.google.android.gms.d.d;
import com.google.firebase.a.i;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class j extends i<j.a_2> {
    private final Context context;
    private final Uri file;
    private final File target;

    public j(Context context, Uri file, File target) {
        this.context = context;
        this.file = file;
        this.target = target;
        start();
    }

    @Override
    protected a_2 work() throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(file);
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        return new a_2(Uri.fromFile(target));
    }

    /** Success listener. */
    public j b(d<? super a_2> listener) {
        a(listener);
        return this;
    }

    /** Failure listener. */
    public j b(c listener) {
        a(listener);
        return this;
    }

    /** Upload snapshot. */
    public static class a_2 {
        private final Uri downloadUrl;

        a_2(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        /** Download URL. */
        public Uri c() {
            return downloadUrl;
        }
    }
}
