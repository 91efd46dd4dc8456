/*
 * Orders MemoFileInfo entries by ascending level, so level 2 comes before level 5.
 */
package com.brineria.punchmemo;

import java.util.Comparator;

final class AscendingOrderComparator implements Comparator {

    public final int compare(Object o, Object o1) {
        MemoFileInfo mf1 = (MemoFileInfo) o;
        MemoFileInfo mf2 = (MemoFileInfo) o1;

        return mf1.level - mf2.level;
    }
}
