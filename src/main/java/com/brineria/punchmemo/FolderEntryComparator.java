/*
 * Orders MemoInfo2 entries newest first by createdTime. Equal times compare as 0, so a stable sort
 * keeps them in their existing relative order.
 */
package com.brineria.punchmemo;

import java.util.Comparator;

final class FolderEntryComparator implements Comparator
{
    private BackupListLoadTask owner;
    
    FolderEntryComparator(BackupListLoadTask task)
    {
        this.owner = task;
    }
    
    public final int compare(Object obj1, Object obj2)
    {
        MemoInfo2 info1 = (MemoInfo2) obj1;
        MemoInfo2 info2 = (MemoInfo2) obj2;
        
        // Example: comparing time 5 with time 9 returns 1, so 9 sorts ahead of 5.
        if (info2.createdTime > info1.createdTime)
        {
            return 1;
        }
        else if (info2.createdTime < info1.createdTime)
        {
            return -1;
        }
        else
        {
            return 0;
        }
    }
}
