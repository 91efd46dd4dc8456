/*
 * Builds nine text-alignment choices for the background picker, with types 0 to 8. Every entry
 * uses the same pair of normal and selected drawables, so entries differ only by the type that a
 * pick reports. Index and type match, so tapping index 5 reports 5.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

/* package */
final class WidgetTextAlignAllItems extends ArrayList
{
    /* package */ WidgetTextAlignAllItems(BackgroundPickerDialog p)
    {
        super();
        picker = p;
        
        // The drawable is shared, so the type is the only thing that tells these entries apart.
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 0));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 1));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 2));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 3));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 4));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 5));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 6));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 7));
        add(new WidgetBackground(R.drawable.widget_text_align, R.drawable.widget_text_align_selected, 8));
    }

    private BackgroundPickerDialog picker;
}
