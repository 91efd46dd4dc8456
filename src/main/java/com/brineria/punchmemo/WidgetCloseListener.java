/*
 * Click listener that finishes the widget month picker activity without saving any month.
 */
package com.brineria.punchmemo;

import android.view.View;

final class WidgetCloseListener implements View.OnClickListener
{
    private WidgetMonthSelectActivity activity;
    
    WidgetCloseListener(WidgetMonthSelectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View v)
    {
        this.activity.finish();
    }
}
