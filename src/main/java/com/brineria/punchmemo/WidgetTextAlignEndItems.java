/*
 * Builds a three-entry subset of the text-alignment choices, types 3, 4 and 5, which share one
 * drawable pair; index 0 reports type 3, not 0.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

/* package */
final class WidgetTextAlignEndItems extends ArrayList
{
    /* package */ WidgetTextAlignEndItems(BackgroundPickerDialog p)
    {
        super();
        picker = p;
        
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 3));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 4));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 5));
    }

    private BackgroundPickerDialog picker;
}
