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
        void a(BaseSliderView slider);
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

    public BaseSliderView a(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView b(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView a(com.bumptech.glide.load.resource.bitmap.CenterCrop transformation) {
        this.transformation = transformation;
        return this;
    }

    public BaseSliderView a(OnSliderClickListener listener) {
        clickListener = listener;
        return this;
    }

    public BaseSliderView a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle f() {
        return bundle;
    }

    public abstract View getView();

    // A tap on the page goes to the click listener; the image is loaded into the target and cut to its size.
    protected void bindEventAndShow(View page, final ImageView target) {
        page.setOnClickListener(v -> {
            if (clickListener != null) clickListener.a(this);
        });
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.b(context).f().a(url).a(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void a(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                int width = target.getWidth();
                int height = target.getHeight();
                target.setImageBitmap(transformation != null && width > 0 && height > 0
                        ? transformation.a(bitmap, width, height) : bitmap);
            }
        });
    }
}
