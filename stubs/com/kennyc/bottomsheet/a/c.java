// Stand-in for the bottom-sheet library's row holder (shortened com.kennyc.bottomsheet.a.c): the row's text and icon; tags the row with itself.
package com.kennyc.bottomsheet.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class c {
    public final TextView a;
    public final ImageView b;

    public c(View row) {
        a = (TextView) row.findViewById(android.R.id.text1);
        b = (ImageView) row.findViewById(android.R.id.icon);
        row.setTag(this);
    }
}
