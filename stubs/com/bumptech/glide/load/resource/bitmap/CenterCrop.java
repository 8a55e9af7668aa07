// Stand-in for the image loader's centre-crop transformation (Glide's CenterCrop).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public class CenterCrop {
    // Scales the bitmap to cover width x height and cuts the overflow evenly from both sides.
    public Bitmap transform(Bitmap source, int width, int height) {
        // A bitmap that is already width x height is still scaled and copied here, where Glide
        // returns it unchanged.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(width, Math.round(source.getWidth() * scale)), Math.max(height, Math.round(source.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }
}
