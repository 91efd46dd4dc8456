/*
 * Plain data holder with public fields and no behaviour; id starts at -1.
 */
package com.brineria.punchmemo;

/**
 * Memo draft object
 */
public final class MemoDraft {
    public long id = -1;
    public String title;
    public String imagePath;
    public String publisher;
    public String pubDate;
    public String isbn;
    public String author;
}
