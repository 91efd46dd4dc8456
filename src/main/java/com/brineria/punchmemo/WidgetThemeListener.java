/*
 * Index callback that applies a chosen theme index to the shared widget style and refreshes the
 * theme icons. Only in mode 2 is the index also saved to preferences under widget_theme.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;

final class WidgetThemeListener implements IndexListener {
    private ThemeClickListener owner;
    
    WidgetThemeListener(ThemeClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onIndexChanged(int position) {
        // Outside mode 2, the choice lives only in mWidgetStyle and is not written to preferences.
        if (owner.activity.mMode == 2) {
            SharedPreferences.Editor editor = owner.activity.mPrefs.edit();
            editor.putInt("widget_theme", position);
            editor.commit();
        }
        
        owner.activity.mWidgetStyle.theme = position;
        owner.activity.updateWidgetThemeIcons(owner.activity.mWidgetStyle.theme);
    }
}
