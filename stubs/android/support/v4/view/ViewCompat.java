// Stand-in for the support library's ViewCompat: view-property animation over the platform's ViewPropertyAnimator.
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class ViewCompat {

    /** Animate the view's properties. */
    public static Animation animate(View view) {
        // Returns this stub's own Animation type, where the support library returns a
        // ViewPropertyAnimatorCompat.
        return new Animation(view);
    }

    /** The view's property animation; starts on the next frame, as the platform's does. */
    public static class Animation {
        private final View view;
        private final ViewPropertyAnimator animator;

        Animation(View view) {
            this.view = view;
            this.animator = view.animate();
        }

        /** Target alpha. */
        public Animation alpha(float alpha) {
            animator.alpha(alpha);
            return this;
        }

        /** Duration in ms. */
        public Animation setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        /** Listener for start, end and cancel (null clears it). */
        public Animation setListener(final ViewPropertyAnimatorListener listener) {
            animator.setListener(listener == null ? null : new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(view);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(view);
                }
            });
            return this;
        }
    }
}
