// Stand-in for the bottom-sheet library's resource class (com.kennyc.bottomsheet.R, shortened c), pointed at platform resources:
// the row layouts are the platform's icon-and-text row, the row text colour the platform's primary light-theme text colour.
package com.kennyc.bottomsheet;

public final class c {
    public static final class b {
        public static final int black_85 = android.R.color.primary_text_light;
    }

    public static final class f {
        public static final int bottom_sheet_grid_item = android.R.layout.activity_list_item;
        public static final int bottom_sheet_list_item = android.R.layout.activity_list_item;
    }
}
