// Stand-in for the image slider's base slide (com.glide.slider.library.SliderTypes.BaseSliderView, shortened b.a_2):
// description, image URL loaded through the image loader and cut by the transformation, click listener, extras.
package com.glide.slider.library.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public abstract class a_2 {

    public interface b {
        void a(a_2 slider);
    }

    protected final Context context;
    protected String description;
    private String url;
    private com.b.a.c.d.a.h transformation;
    private b clickListener;
    private Bundle bundle;

    protected a_2(Context context) {
        this.context = context;
    }

    public a_2 a(String description) {
        this.description = description;
        return this;
    }

    public a_2 b(String url) {
        this.url = url;
        return this;
    }

    public a_2 a(com.b.a.c.d.a.h transformation) {
        this.transformation = transformation;
        return this;
    }

    public a_2 a(b listener) {
        clickListener = listener;
        return this;
    }

    public a_2 a(Bundle bundle) {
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
        com.b.a.c_2.b(context).f().a(url).a(new com.b.a.g.a.f<Bitmap>() {
            @Override
            public void a(Bitmap bitmap, com.b.a.g.b.b<? super Bitmap> transition) {
                int width = target.getWidth();
                int height = target.getHeight();
                target.setImageBitmap(transformation != null && width > 0 && height > 0
                        ? transformation.a(bitmap, width, height) : bitmap);
            }
        });
    }
}
