// Stand-in for the image slider's base slide (com.glide.slider.library.SliderTypes.BaseSliderView):
// description, image URL loaded through the image loader and cut by the transformation, click listener, extras.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    protected String description;
    private String url;
    private com.bumptech.glide.load.resource.bitmap.CenterCrop transformation;
    private OnSliderClickListener clickListener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView a(com.bumptech.glide.load.resource.bitmap.CenterCrop transformation) {
        this.transformation = transformation;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        clickListener = listener;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public abstract View getView();

    // A tap on the page goes to the click listener; the image is loaded into the target and cut to its size.
    protected void bindEventAndShow(View page, final ImageView target) {
        page.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onSliderClick(this);
        });
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                int width = target.getWidth();
                int height = target.getHeight();
                // A target not yet laid out (width or height 0) gets the bitmap uncut, and only
                // the CENTER_CROP scale type set above fits it to the view.
                target.setImageBitmap(transformation != null && width > 0 && height > 0
                        ? transformation.transform(bitmap, width, height) : bitmap);
            }
        });
    }
}
