package com.brineria.punchmemo;

import java.util.Comparator;

final class MemoEntryComparator implements Comparator {

    private MemoEditActivity activity;

    MemoEntryComparator(MemoEditActivity a) {
        activity = a;
    }

    /**
     * Sorts by groupOrder first, then by itemOrder within the same group, both ascending.
     */
    public final int compare(Object lhs, Object rhs) {
        WidgetItem lr = (WidgetItem) lhs;
        WidgetItem rr = (WidgetItem) rhs;
        if (lr.groupOrder == rr.groupOrder) {
            return lr.itemOrder - rr.itemOrder;
        } else {
            return lr.groupOrder - rr.groupOrder;
        }
    }
}
