/*
 * Builds the basic widget color choices: the same ten color entries, types 0 to 9, as the full
 * list but without the transparent entry. Each entry pairs a normal and a selected drawable with
 * the type that a pick reports.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

/* package */
final class WidgetColorBasicItems extends ArrayList
{
    /* package */ WidgetColorBasicItems(BackgroundPickerDialog p)
    {
        super();
        picker = p;

        // Entries go in ascending type order, so every index equals its type; index 3 holds type
        // 3.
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
    }

    private BackgroundPickerDialog picker;
}
