// Stand-in for the support library's FragmentTransaction, wrapping android.app.FragmentTransaction.
package android.support.v4.app;

import android.content.Context;

public class FragmentTransaction {
    private final Context context;
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(Context context, android.app.FragmentTransaction transaction) {
        this.context = context;
        this.transaction = transaction;
    }

    /** Replace the fragment in the container. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Add to the back stack under a name. */
    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** Commit; throws IllegalStateException after the state is saved, as the platform does. */
    public int commit() {
        return transaction.commit();
    }

    /** Platform transactions play property animators only; view-animation (anim) resources are left out. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // If either id is a view-animation (anim) resource, neither is applied, whereas the
        // support library plays both kinds.
        if (isAnimator(enter) && isAnimator(exit)) {
            transaction.setCustomAnimations(enter, exit);
        }
        return this;
    }

    private boolean isAnimator(int id) {
        return id == 0 || "animator".equals(context.getResources().getResourceTypeName(id));
    }
}
