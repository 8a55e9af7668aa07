/*
 * Shows a pick-image dialog with camera and gallery options. Once an image is chosen, it shows a
 * wait dialog while AppUtils.saveScaledImage stores a scaled copy, then passes the pick result and
 * the save outcome to the caller's ImagePickCallback. A single shared instance is created on first
 * use.
 */
package com.cybedor.data;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

import com.findnearby.placesandneeds.R;
import com.cybedor.callback.AuthHelper;
import com.cybedor.util.AppUtils;

public class ImagePickerHelper {
    private static ImagePickerHelper instance;

    private ImagePickerHelper() {
    }

    public static ImagePickerHelper getInstance() {
        if (instance == null) {
            instance = new ImagePickerHelper();
        }

        return instance;
    }

    /**
     * Both outcomes call onImagePicked with the original PickResult. The second argument is the
     * saved file path on success but the failure message on failure, so the caller must tell the
     * two apart itself. The wait dialog is dismissed only after the callback returns.
     */
    public void showImagePicker(final AppCompatActivity activity,
                                final AuthHelper.ImagePickCallback callback) {
        com.vansuita.pickimage.bundle.PickSetup config = new com.vansuita.pickimage.bundle.PickSetup();
        config.setTitle(activity.getResources().getString(R.string.upload_pic_instruction));
        config.setCameraIcon(R.mipmap.icon_picker_camera);
        config.setGalleryIcon(R.mipmap.icon_picker_gallery);

        com.vansuita.pickimage.dialog.PickImageDialog.build(config).setOnPickResult(new com.vansuita.pickimage.listeners.IPickResult() {
            @Override
            public void onPickResult(final com.vansuita.pickimage.bean.PickResult result) {
                // The wait dialog is bound to the activity, so it belongs to that screen and is
                // shown from inside the pick-result callback.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setIndeterminate(true);
                dialog.setMessage("Please wait...");
                dialog.show();
                AppUtils.saveScaledImage(activity, result.getUri(), 128, new AuthHelper.UploadCallback() {
                    @Override
                    public void onFailure(String message) {
                        callback.onImagePicked(result, message);
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }

                    @Override
                    public void onSaved(String filePath) {
                        callback.onImagePicked(result, filePath);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).show(activity);
    }
}
