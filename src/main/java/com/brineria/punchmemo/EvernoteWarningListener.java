/*
 * Confirm handler for the Evernote export warning. It saves the dialog checkbox as the
 * not_show_evernote_warning preference, then exports the memo at the given position.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class EvernoteWarningListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	private final CheckBox checkBox;
	/**
	 * Checkbox state captured when the dialog was built, compared with the state on confirm.
	 */
	private final boolean wasChecked;
	private final int position;
	
	EvernoteWarningListener(MemoListActivity activity, CheckBox checkBox, boolean wasChecked, int position)
	{
		this.activity = activity;
		this.checkBox = checkBox;
		this.wasChecked = wasChecked;
		this.position = position;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		boolean isChecked = checkBox.isChecked();
		
		// 상태가 변한 경우에만 setting update
		if (wasChecked != isChecked)
		{
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			
			editor.putBoolean("not_show_evernote_warning", isChecked);
			editor.commit();
		}
		
		activity.exportToEvernote(position);	// 확인인 경우 실행
	}
}
