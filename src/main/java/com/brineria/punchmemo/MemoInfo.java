/*
 * Plain holder for a memo's text and image fields; id stays -1 until it is assigned.
 */
package com.brineria.punchmemo;

public final class MemoInfo 
{
    public String title;
    public String imagePath;
    public String pubDate;
    public String subtitle;
    public String actor;
    public String director;
    
    public long id = -1;
}
