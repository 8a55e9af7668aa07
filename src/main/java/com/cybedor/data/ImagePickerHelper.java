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
     * Shows the picker with the instruction text and the camera and gallery icons. Once an image
     * is picked, a blocking progress dialog stays up until the scaled image is saved or uploaded.
     */
    public void showImagePicker(final AppCompatActivity activity,
                                final AuthHelper.ImagePickCallback callback) {
        com.f.a.c.a_2 config = new com.f.a.c.a_2();
        config.b(activity.getResources().getString(R.string.upload_pic_instruction));
        config.g(R.mipmap.icon_picker_camera);
        config.h(R.mipmap.icon_picker_gallery);

        com.f.a.d.b.b(config).b(new com.f.a.h.b() {
            @Override
            public void a(final com.f.a.b.a_2 result) {
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setIndeterminate(true);
                dialog.setMessage("Please wait...");
                dialog.show();
                // Either callback dismisses the dialog. The isShowing check makes a second
                // dismissal a no-op if both fire.
                AppUtils.saveScaledImage(activity, result.a(), 128, new AuthHelper.UploadCallback() {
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
        }).a(activity);
    }
}
