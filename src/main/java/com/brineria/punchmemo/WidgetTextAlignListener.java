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
		// Only list mode 2 saves the alignment to preferences; other modes change the in-memory
		// style alone.
		if (owner.activity.listMode == 2)
		{
			final SharedPreferences.Editor editor = owner.activity.prefs.edit();
			editor.putInt("widget_text_align", index);
			editor.commit();
		}
		
		owner.activity.widgetStyle.textAlign = index; 
		owner.activity.updateWidgetTextAlign(owner.activity.widgetStyle.textAlign);
	}
}
