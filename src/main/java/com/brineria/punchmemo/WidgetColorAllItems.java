/*
 * Builds the full list of widget color choices for a background picker. It holds ten colors with
 * types 0 to 9 in order, followed by a transparent entry with type 1000. Each entry pairs a normal
 * drawable and a selected drawable with the type that a pick reports. The transparent entry sits
 * at index 10 but reports 1000.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

/* package */
final class WidgetColorAllItems extends ArrayList
{
    /* package */ WidgetColorAllItems(BackgroundPickerDialog p)
    {
        super();
        picker = p;

        add(new WidgetBackground(R.drawable.widget_color_0, R.drawable.widget_color_0_selected, 0));
        add(new WidgetBackground(R.drawable.widget_color_1, R.drawable.widget_color_1_selected, 1));
        add(new WidgetBackground(R.drawable.widget_color_2, R.drawable.widget_color_2_selected, 2));
        add(new WidgetBackground(R.drawable.widget_color_3, R.drawable.widget_color_3_selected, 3));
        add(new WidgetBackground(R.drawable.widget_color_4, R.drawable.widget_color_4_selected, 4));
        add(new WidgetBackground(R.drawable.widget_color_5, R.drawable.widget_color_5_selected, 5));
        add(new WidgetBackground(R.drawable.widget_color_6, R.drawable.widget_color_6_selected, 6));
        add(new WidgetBackground(R.drawable.widget_color_7, R.drawable.widget_color_7_selected, 7));
        add(new WidgetBackground(R.drawable.widget_color_8, R.drawable.widget_color_8_selected, 8));
        add(new WidgetBackground(R.drawable.widget_color_9, R.drawable.widget_color_9_selected, 9));
        
        // Type 1000 sits apart from the run of colors from 0 to 9.
        add(new WidgetBackground(R.drawable.widget_color_transparent, R.drawable.widget_color_transparent_selected, 1000));
    }

    private BackgroundPickerDialog picker;
}
