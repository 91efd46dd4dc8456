/*
 * Index callback that applies a chosen background color index to the shared widget style and
 * refreshes the color icons. Only in mode 2 is the index also saved to preferences under
 * widget_bg_color.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;

final class WidgetBgColorListener implements IndexListener {
    private BgColorClickListener owner;
    
    WidgetBgColorListener(BgColorClickListener owner) {
        this.owner = owner;
    }
        
    @Override
    public final void onIndexChanged(int index) {
        if (owner.activity.mMode == 2) {
            SharedPreferences.Editor editor = owner.activity.mPrefs.edit();
            editor.putInt("widget_bg_color", index);
            // commit writes synchronously, so the preference is stored before the in-memory style
            // is updated.
            editor.commit();
        }
        
        owner.activity.mWidgetStyle.background = index;
        owner.activity.updateWidgetColorIcons(owner.activity.mWidgetStyle.background);
    }
}
