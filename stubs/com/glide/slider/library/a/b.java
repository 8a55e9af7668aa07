// Stand-in for the image slider's description animation (com.glide.slider.library.Animations.DescriptionAnimation, shortened a.b): fades the shown page's description in.
package com.glide.slider.library.a;

import android.view.View;

public class b {
    public void onPageShown(View page) {
        View description = page.findViewById(android.R.id.text1);
        if (description != null) {
            description.setAlpha(0f);
            description.animate().alpha(1f).setDuration(400);
        }
    }
}
