// Stand-in for the image slider's description animation (com.glide.slider.library.Animations.DescriptionAnimation): fades the shown page's description in.
package com.glide.slider.library.Animations;

import android.view.View;

public class DescriptionAnimation {
    public void onPageShown(View page) {
        View description = page.findViewById(android.R.id.text1);
        if (description != null) {
            description.setAlpha(0f);
            description.animate().alpha(1f).setDuration(400);
        }
    }
}
