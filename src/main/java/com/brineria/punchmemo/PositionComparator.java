/*
 * Orders MemoFileInfo objects by ascending level, by subtracting one level from the other.
 */
package com.brineria.punchmemo;

import java.util.Comparator;

final class PositionComparator implements Comparator {

    public final int compare(Object obj1, Object obj2)
    {
    	MemoFileInfo store1 = (MemoFileInfo)obj1;
    	MemoFileInfo store2 = (MemoFileInfo)obj2;
        return store1.level - store2.level;
    }
}
