/*
 * Static integer arrays of attribute ids, one array per kind of value. Callers pass a whole array
 * at once, so the order of entries in each array is the order in which results come back by index.
 */
package com.brineria.punchmemo;

public final class AttrIds
{
    /**
     * Two entries: the memo icon at index 0 and the reminder icon at index 1.
     */
    public final static int[] iconAttrs = { R.attr.icon_memo, R.attr.icon_reminder };
    
    public final static int[] dividerAttrs = { R.attr.divider };
    
    /**
     * Literal ids rather than R.attr references, so their values do not change when the app's own
     * resources are regenerated.
     */
    public final static int[] colorAttrs = { 16843014, 16843016 };
    
    /**
     * Ten entries in three groups: main list texts, then target and repeat, then calendar and date
     * labels. Unlike the other arrays it is private and not final.
     */
    private static int[] textSizeAttrs = {
                                          R.attr.text_main,
                                          R.attr.text_main_bold,
                                          R.attr.text_sub,
                                          R.attr.text_time,
                                          
                                          R.attr.text_target,
                                          R.attr.text_repeat,
                                          
                                          R.attr.text_calendar_item,
                                          R.attr.text_calendar_date_small,
                                          R.attr.text_calendar_label,
                                          R.attr.text_date_label,
                                         };
    
    public final static int[] paddingAttrs = { 16842930, 16843256 };
}
