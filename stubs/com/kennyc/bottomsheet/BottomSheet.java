// Stand-in for com.kennyc.bottomsheet.BottomSheet, over android.app.Dialog: a bottom dialog listing a menu resource's
// items through the library's adapter (a.a_2), each row with its item's id; a tapped row goes to the listener and closes the sheet.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.kennyc.bottomsheet.a.a_2;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {
    private static final int DISMISS_EVENT_CANCELED = 0;
    private static final int DISMISS_EVENT_ITEM_SELECTED = 1;

    private int dismissEvent = DISMISS_EVENT_CANCELED;

    BottomSheet(Context context, int style, int menuRes, int titleRes, final BottomSheetListener listener) {
        super(context, style);
        if (titleRes != 0) {
            setTitle(titleRes);
        }
        final Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        final List<MenuItem> visible = new ArrayList<>();
        List<a_2.a_3> rows = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                a_2.a_3 row = new a_2.a_3();
                row.a = String.valueOf(item.getTitle());
                row.d = item.getIcon();
                rows.add(row);
                visible.add(item);
            }
        }
        ListView list = new ListView(context);
        // Each row carries its menu item's id and picks that item when tapped.
        list.setAdapter(new a_2(context, rows, false) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final MenuItem item = visible.get(position);
                row.setId(item.getItemId());
                row.setOnClickListener(v -> {
                    dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                    listener.onSheetItemSelected(BottomSheet.this, item);
                    dismiss();
                });
                return row;
            }
        });
        setContentView(list);
        // This is only a plain dialog placed at the bottom at full width; unlike the library's
        // sheet, it cannot be swiped to dismiss.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnShowListener(d -> listener.onSheetShown(this));
        setOnDismissListener(d -> listener.onSheetDismissed(this, dismissEvent));
    }

    public static class Builder {
        private final Context context;
        private final int style;
        private int menuRes;
        private int titleRes;
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        public Builder b(int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder a(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet b() {
            BottomSheet sheet = new BottomSheet(context, style, menuRes, titleRes, listener);
            sheet.show();
            return sheet;
        }
    }
}
