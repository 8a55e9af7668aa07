// Stand-in for com.kennyc.bottomsheet.BottomSheetListener.
package com.kennyc.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {
    void onSheetShown(BottomSheet bottomSheet);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item);

    // dismissEvent: 1 after an item was picked, else 0.
    void onSheetDismissed(BottomSheet bottomSheet, int dismissEvent);
}
