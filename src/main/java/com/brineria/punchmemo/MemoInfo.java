package com.brineria.punchmemo;

public final class MemoInfo 
{
    public String title;
    public String body;
    public String location;
    public String note;
    public String source;
    public String url;
    
    /**
     * Defaults to -1 until an id is assigned; the string fields start as null.
     */
    public long id = -1;
}
