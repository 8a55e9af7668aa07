// Stand-in for the support library's ActionBar, wrapping android.app.ActionBar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Show home as up. */
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Home button enabled. */
    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** Title. */
    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    /** Background. */
    public void setBackgroundDrawable(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    /** Hide. */
    public void hide() {
        bar.hide();
    }
}
