package com.brineria.punchmemo;

import java.util.Comparator;

final class MemoEntryComparator implements Comparator {

    private MemoEditActivity activity;

    MemoEntryComparator(MemoEditActivity a) {
        activity = a;
    }

    /**
     * Sorts by theme first, then by widget id within the same theme, both ascending, as
     * ItemOrderComparator orders the same widget list.
     */
    public final int compare(Object lhs, Object rhs) {
        WidgetItem lr = (WidgetItem) lhs;
        WidgetItem rr = (WidgetItem) rhs;
        if (lr.theme == rr.theme) {
            return lr.widgetId - rr.widgetId;
        } else {
            return lr.theme - rr.theme;
        }
    }
}
