// Stand-in for the image picker's PickImageDialog: offers camera and gallery, starts the platform intent and hands the picked image's Uri to the listener.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class PickImageDialog extends Fragment {
    private static final int CAMERA = 7001, GALLERY = 7002;
    private com.vansuita.pickimage.bundle.PickSetup setup = new com.vansuita.pickimage.bundle.PickSetup();
    private com.vansuita.pickimage.listeners.IPickResult listener;

    public static PickImageDialog build(com.vansuita.pickimage.bundle.PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(com.vansuita.pickimage.listeners.IPickResult listener) {
        this.listener = listener;
        return this;
    }

    // Shows the choice; the pick's answer comes back to this (headless) fragment.
    public PickImageDialog show(Activity activity) {
        activity.getFragmentManager().beginTransaction().add(this, "image_picker").commitNow();
        final int[] icons = {setup.cameraIcon, setup.galleryIcon};
        ArrayAdapter<String> choices = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item, android.R.id.text1, new String[]{"Camera", "Gallery"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
                item.setCompoundDrawablePadding(24);
                return item;
            }
        };
        new AlertDialog.Builder(activity).setTitle(setup.title).setAdapter(choices, (d, which) -> {
            // The camera intent carries no EXTRA_OUTPUT, so the camera hands back only its small
            // thumbnail bitmap, which save() writes out; the library has the full-size photo
            // written to a file.
            if (which == 0) startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            else startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
        }).setOnCancelListener(d -> done()).show();
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            picked = data.getData();
            Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
            if (picked == null && requestCode == CAMERA && photo instanceof Bitmap) picked = save((Bitmap) photo);
        }
        done();
        // The listener hears only of a successful pick, and a cancel or failure passes silently,
        // unlike the library, whose PickResult also carries an error.
        if (picked != null && listener != null) listener.onPickResult(new com.vansuita.pickimage.bean.PickResult(picked));
    }

    // The camera's thumbnail, kept as a file in the app's cache.
    private Uri save(Bitmap photo) {
        File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    private void done() {
        if (isAdded()) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
