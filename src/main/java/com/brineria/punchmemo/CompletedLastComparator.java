package com.brineria.punchmemo;

import java.util.Comparator;

final class CompletedLastComparator implements Comparator {

    public final int compare(Object o, Object o1) {
        MemoFileInfo mf1 = (MemoFileInfo) o;
        MemoFileInfo mf2 = (MemoFileInfo) o1;

        // entries with the flag set sort after the others, then by level
        if (mf1.isDone && !mf2.isDone) {
            return 1;
        } else if (!mf1.isDone && mf2.isDone) {
            return -1;
        } else {
            // same ordering as AscendingOrderComparator when both entries share the flag
            return mf1.level - mf2.level;
        }
    }
}
