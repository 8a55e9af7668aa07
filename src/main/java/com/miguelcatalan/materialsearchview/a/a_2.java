/*
 * Static helpers that animate a view into sight, either with a fade from transparent to opaque or,
 * on API 21 and up, with a circular reveal. Both report progress to an a_3 listener whose three
 * methods are called on start, end and cancel.
 */
package com.miguelcatalan.materialsearchview.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

public class a_2 {

    public static int a = 150;
    public static int b = 400;
    public static int c = 800;

    public static void a(View view, int duration, final a_3 listener) {
        // The view is made visible at alpha 0 first so it does not flash at full opacity before
        // the fade begins.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);

		ViewPropertyAnimatorListener animatorListener = null;
		if (listener != null) {
			animatorListener = new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // The drawing cache is turned on for the fade only when the listener's a
                    // returns false, and off at the end only when its b returns false; with a null
                    // listener, setListener(null) clears any earlier one and the cache is left
                    // alone.
                    if (!listener.a(view)) {
                        view.setDrawingCacheEnabled(true);
                    }
                }

                @Override
                public void onAnimationEnd(View view) {
                    if (!listener.b(view)) {
                        view.setDrawingCacheEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            };
        }

        ViewCompat.animate(view)
                .alpha(1.0F)
                .setDuration(duration)
                .setListener(animatorListener);
    }

    @TargetApi(21)
    public static void a(final View view, final a_3 listener) {
        // The reveal centre sits 24dp in from the right edge, half way down: a view 1080px wide
        // and 168px high at density 3 gives x = 1080 - 72 = 1008 and y = 84.
        int x = view.getWidth() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics()));
        int y = view.getHeight() / 2;
        Animator anim;

        // The end radius is the larger side, 1080 in that example, which exceeds the farthest
        // corner's distance of about 1012 from (1008, 84).
        anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, Math.max(view.getWidth(), view.getHeight()));

        view.setVisibility(View.VISIBLE);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is called without a null check, and its return values are ignored
                // here.
                listener.b(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // An Android Animator calls onAnimationEnd after onAnimationCancel, so a cancelled
                // reveal reaches both c and b.
                listener.c(view);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        anim.start();
    }

    public interface a_3 {
        boolean a(View view);

        boolean b(View view);

        boolean c(View view);
    }
}
