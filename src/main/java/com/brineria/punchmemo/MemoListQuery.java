package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Click target of the attach type picker: opens a new memo with the picked attach type, keeping
 * the widget flag, password and request code of the openMemo call that showed the picker.
 */
final class MemoListQuery implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	private final String title;
	private final String filter;
	private final boolean ascending;
	private final String searchText;
	private final int sortMode;
	
	/**
	 * Title and filter are always null from this constructor; only order, search text and sort
	 * mode vary.
	 */
	MemoListQuery(MemoListActivity activity, boolean ascending, String searchText, int sortMode)
	{
		this.activity = activity;
		this.title = null;
		this.filter = null;
		this.ascending = ascending;
		this.searchText = searchText;
		this.sortMode = sortMode;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		int attachType = AttachTypePicker.getEnabledTypes(activity).get(which).intValue();
		activity.openNewMemo(title, filter, activity.mCurrentFolderId, attachType, null,
				ascending, false, searchText, sortMode);
	}
}
