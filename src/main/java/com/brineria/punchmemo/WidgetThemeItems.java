/*
 * Builds two widget theme choices, types 0 and 4, each with a normal and a selected drawable;
 * index 1 reports type 4.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;

/* package */
final class WidgetThemeItems extends ArrayList
{
    /* package */ WidgetThemeItems(BackgroundPickerDialog p)
    {
        super();
        picker = p;
        add(new WidgetBackground(R.drawable.widget_theme_0, R.drawable.widget_theme_0_selected, 0));
        add(new WidgetBackground(R.drawable.widget_theme_transparent, R.drawable.widget_theme_transparent_selected, 4));
    }
    
    private BackgroundPickerDialog picker;
}
