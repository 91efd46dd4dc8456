/*
 * Applies a chosen text alignment index to the widget style and refreshes the widget. The index is
 * also saved to preferences, but only in mode 2.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;

final class WidgetTextAlignListener implements IndexListener
{
	private TextAlignClickListener owner;
	
	WidgetTextAlignListener(TextAlignClickListener owner)
	{
		this.owner = owner;
	}
	
	public final void onIndexChanged(int index)
	{
		if (owner.activity.mMode == 2)
		{
			final SharedPreferences.Editor editor = owner.activity.mPrefs.edit();
			editor.putInt("widget_text_align", index);
			editor.commit();
		}
		
		owner.activity.mWidgetStyle.textAlign = index; 
		owner.activity.updateWidgetTextAlign(owner.activity.mWidgetStyle.textAlign);
	}
}
