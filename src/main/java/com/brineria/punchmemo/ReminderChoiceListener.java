/*
 * Handles a pick in the reminder option list.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

import java.util.Locale;

final class ReminderChoiceListener implements DialogInterface.OnClickListener {
	private final int choicesResId;
	private MemoReminder owner;

	ReminderChoiceListener(MemoReminder w, int choices) {
		owner = w;
		choicesResId = choices;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The index is kept on owner even when the dialog stays open.
		owner.selectedOption = which;
		String[] choices = owner.context.getResources().getStringArray(choicesResId);
		// The custom option is found by comparing its label text with the remind_custom string,
		// not by its index.
		if( choices[owner.selectedOption].equals(owner.context.getResources().getString(R.string.remind_custom)) ) {
			
			Locale locale = owner.context.getResources().getConfiguration().locale;
			// Matches either ko_KR (KOREA) or plain ko (KOREAN).
			if( locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN) ) {
				owner.showKoreanDateDialog();
			} else {
				owner.showDateDialog();
			}

			// Only the custom choice closes this list; any other choice leaves it open.
			dialog.cancel();
		}
	}
}
