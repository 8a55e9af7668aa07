/*
 * Groups callback interfaces as nested types, with no state or behaviour of its own; each
 * interface lets asynchronous work report back to its caller. Most pair a success method with a
 * failure method that carries a message, so an implementer must handle both paths.
 */
package com.cybedor.callback;

import android.net.Uri;

import com.cybedor.model.AppInfo;
import com.cybedor.model.Business;
import com.cybedor.model.LatSearchEntry;
import com.cybedor.model.LngSearchEntry;
import com.cybedor.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's callback types: data reads and writes, sign-in, dialogs, image pick and upload.
 */
public class AuthHelper {

    public interface AppInfoCallback {
        void onLoaded(AppInfo info);
    }

    public interface BusinessListCallback {
        void onSuccess(ArrayList<Business> businesses);

        void onError(String message);
    }

    public interface BusinessMarkerCallback {
        void onBusinessLoaded(Business business);

        void onError(String error);
    }

    /** Used for writes and deletes alike; onComplete carries the outcome. */
    public interface SaveCallback {
        void onComplete(boolean success);

        void onError(String error);
    }

    public interface LocationCallback {
        void onSaved();

        void onError(String error);
    }

    public interface UserCallback {
        void onUserLoaded(UserInfo userInfo);
    }

    /**
     * Latitude and longitude index results come through separate methods, each with its own
     * string-keyed map; matching entries across the two is left to the implementer.
     */
    public interface MarkersCallback {
        void onLatResults(HashMap<String, LatSearchEntry> latResults);

        void onLngResults(HashMap<String, LngSearchEntry> lngResults);
    }

    /**
     * Passes the pick-image library's PickResult together with a plain path string.
     */
    public interface ImagePickCallback {
        void onImagePicked(com.vansuita.pickimage.bean.PickResult result, String imagePath);

        void onImagePathPicked(String path);
    }

    public interface UploadCallback {
        void onSaved(String savedFilePath);

        void onFailure(String message);
    }

    /**
     * Unlike UploadCallback, which reports a saved path as a string, this one reports a Uri and
     * the raw exception.
     */
    public interface UploadCallback2 {
        void onUploaded(Uri uri);

        void onUploadFailed(Exception e);
    }

    /** Answer to a yes/no question such as the sign-out dialog. */
    public interface AuthCallback {
        void onConfirmed();

        void onCancelled();
    }

    public interface AuthCallback2 {
        void onSuccess(String msg);

        void onFailure(String error);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
