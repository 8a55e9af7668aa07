/*
 * Shows brief messages to the user as Snackbars on an activity's content view with a teal
 * background, or as a Toast when no activity is at hand. showToast picks the target: the given
 * context if it is an Activity, else the context held by ContextHolder, else a Toast on the
 * application context. Every Snackbar method casts its context to Activity, so it needs one.
 */
package com.cybedor.manager;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.findnearby.placesandneeds.R;
import com.cybedor.main.NeedaApplication;

public class MessageManager {

    private static MessageManager instance;

    private MessageManager() {
        //Access using getInstance()
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Always uses the short display length.
     */
    public void showMessage(Context context, String message) {
        showToast(context, message, false);
    }

    public interface ActionListener {
        void onAction();
    }

    public void showSnackbar(final Context context, final String message, final int duration) {
        View rootView = ((Activity) context).findViewById(android.R.id.content);

        // Prefixing "" turns a null message into the text "null" instead of failing.
        Snackbar snackbar = Snackbar
                .make(rootView, "" + message, duration);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(context.getResources().getColor(R.color.teal));

        snackbar.show();
    }

    /**
     * Long-duration Snackbar whose action button, in the orange text color, calls
     * actionListener.onAction() on tap; actionListener must be non-null or the tap throws.
     */
    public void showActionSnackbar(final Context context, final String actionText, final String message, final ActionListener actionListener) {
        View rootView = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar
                .make(rootView, "" + message, Snackbar.LENGTH_LONG)
                .setActionTextColor(context.getResources().getColor(R.color.needa_orange_text))
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onAction();
                    }
                });

        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(context.getResources().getColor(R.color.teal));

        snackbar.show();
    }

    public void showToast(Context context, final String message, boolean longDisplay) {

        if (context != null && context instanceof Activity) {

            showMessageSnackbar(context, message, longDisplay);

        } else if (ContextHolder.getContext() != null) {

            // The held context is cast to Activity inside showMessageSnackbar, so whatever was
            // stored there must be one.
            showMessageSnackbar(ContextHolder.getContext(), message, longDisplay);

        } else {

            // The Toast fallback always uses LENGTH_LONG, whatever longDisplay says.
            Toast.makeText(NeedaApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessageSnackbar(Context context, String message, boolean longDisplay) {

        Snackbar snackbar;

        if (!longDisplay) {
            snackbar = Snackbar
                    .make(((Activity) context).findViewById(android.R.id.content), "" + message, Snackbar.LENGTH_SHORT);
        } else {
            snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), "" + message, Snackbar.LENGTH_LONG);
        }

        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(context.getResources().getColor(R.color.teal));

        snackbar.show();
    }
}
