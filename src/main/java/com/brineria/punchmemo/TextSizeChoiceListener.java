/*
 * Applies a size picked in the custom text size dialog. The adapter marks the size as selected and
 * custom_list_text_size stores it. The first entry of the text size preference is then relabelled
 * before the dialog closes.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class TextSizeChoiceListener implements DialogInterface.OnClickListener {

	private MemoSettingsListActivity activity;
	private final TextSizeAdapter2 adapter;
	private final SharedPreferences preferences;
	
	TextSizeChoiceListener(final MemoSettingsListActivity activity, 
			final TextSizeAdapter2 adapter,
			final SharedPreferences preferences) {
		this.activity = activity;
		this.adapter = adapter;
		this.preferences = preferences;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final int textSize = (Integer) adapter.getItem(which);
		adapter.setSelectedSize(textSize);
		// The redraw moves the check mark to the new row right away.
		adapter.notifyDataSetChanged();
		final SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("custom_list_text_size", textSize);
		editor.commit();

		// Entry 0 is the custom choice, so its label becomes the custom label followed by the
		// size, for example " (18)".
		activity.textSizeEntries[0] = activity.getResources().getString(R.string.textsize_custom) + " (" + textSize + ")";
		activity.textSizePreference.setEntries(activity.textSizeEntries);
		
		dialog.dismiss();
	}

}
