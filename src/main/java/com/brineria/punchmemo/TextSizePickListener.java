/*
 * Applies a text size picked from a TextSizeAdapter dialog. It marks the size as selected in the
 * adapter, saves it to custom_widget_text_size only when the activity's mMode is 2, stores it in
 * mWidgetStyle, asks the activity to update the widget text size, and then closes the dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class TextSizePickListener implements DialogInterface.OnClickListener
{
	private final TextSizeAdapter sizeAdapter;
	private MemoListActivity activity;

	TextSizePickListener(final MemoListActivity activity, final TextSizeAdapter adapter)
	{
		this.activity = activity;
		this.sizeAdapter = adapter;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		final int size = (Integer)sizeAdapter.getItem(which);
		sizeAdapter.setSelectedValue(size);
		sizeAdapter.notifyDataSetChanged();
		if (activity.mMode == 2)
		{
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			editor.putInt("custom_widget_text_size", size);
			editor.commit();
		}
		activity.mWidgetStyle.textSize = size;
		activity.updateWidgetTextSize(activity.mWidgetStyle.textSize);
		dialog.dismiss();
	}
}
