package com.brineria.punchmemo;

/**
 * Plain mutable holder. Fields start as null, 0 and false.
 */
public final class MemoFileInfo
{
    public String label;
    public int level;
    public boolean isDone;
    public boolean isChecked;
    
    public MemoFileInfo()
    {
        super();
    }
}
