/*
 * Chooses the directory for saved images under the app-specific external files folders and writes
 * bitmaps there as JPEG files. The directory lookup also stores the chosen roots in the public
 * static path fields, so those fields reflect the last call. saveBitmap looks up the directory on
 * every call and creates it when needed.
 */
package com.cybedor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageUtils {
    public static String primaryStoragePath = "";
    public static String secondaryStoragePath = "";

    @SuppressLint("NewApi")
    public static String getImageDirectory(Context context) {

        String newImageDirectory = null;

        // Holds one entry per storage volume, with the primary first; an entry is null when its
        // volume is not available.
        File[] appCacheDirs = ContextCompat.getExternalFilesDirs(context, null);
        File appCacheDir = appCacheDirs[0];
        File appCacheAlternativeDir = (appCacheDirs.length > 1) ?
                appCacheDirs[1] : null;


        if (appCacheDir != null) {
            primaryStoragePath = appCacheDir.getAbsolutePath();
            newImageDirectory = primaryStoragePath + Constants.IMAGES_PATH;
        }

        // When primary storage is removable, the primary folder is used; otherwise a second
        // volume, when present, takes priority over the primary folder.
        if (Environment.isExternalStorageRemovable()) {
            if (appCacheDir != null) {
                secondaryStoragePath = appCacheDir.getAbsolutePath();
                newImageDirectory = secondaryStoragePath + Constants.IMAGES_PATH;
            }
        } else
        {
            if (appCacheAlternativeDir != null) {
                secondaryStoragePath = appCacheAlternativeDir.getAbsolutePath();
                newImageDirectory = secondaryStoragePath + Constants.IMAGES_PATH;
            }
        }

        // Only when no app folder was found does it fall back to the root of external storage.
        if (newImageDirectory == null) {
            primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            newImageDirectory = primaryStoragePath + Constants.IMAGES_PATH;
        }

        return newImageDirectory;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String imageName) {
        String file_path;

        if (TextUtils.isEmpty(imageName)) {
            // With no name given, the file is named by the current time in milliseconds, plus
            // .jpg.
            imageName = String.valueOf(System.currentTimeMillis());
        }

        File dir = new File(getImageDirectory(context));
        dir.mkdirs();
        File file = new File(dir, imageName + ".jpg");
        if (file != null && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // Quality 100 keeps the most detail; an existing file of the same name is overwritten,
            // since FileOutputStream truncates it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        file_path = file.getAbsolutePath();
        return file_path;
    }
}
