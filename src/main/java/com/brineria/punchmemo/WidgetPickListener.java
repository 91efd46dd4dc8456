/*
 * Handles a choice in a dialog listing WidgetMemoAdapter entries. The last entry, and any index
 * past it, shows an alert about creating a new post-it. Any other entry passes its widgetId and
 * the stored widgetId to activity.updateWidget, shows a toast saying whether that succeeded, and
 * reloads the memo list with the activity's current sort, search and folder.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class WidgetPickListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	private final long widgetId;
	private final WidgetMemoAdapter widgets;
	
	WidgetPickListener(final MemoListActivity activity, final WidgetMemoAdapter adapter, final long widgetId)
	{
		this.activity = activity;
		this.widgets = adapter;
		this.widgetId = widgetId;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		if (which >= (widgets.getCount() - 1))
		{
			FileNameUtil.showAlertDialog(activity, R.string.postit_popup_title, R.string.postit_new_widget);
		}
		else
		{
			WidgetItem memo = (WidgetItem)widgets.getItem(which);
			if (activity.updateWidget(memo.widgetId, widgetId, -1, -1, -1, 0, -1, -1))
			{
				Toast.makeText(activity,
						activity.getResources().getString(R.string.postit_setted), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(activity,
						activity.getResources().getString(R.string.postit_remove_invalid), Toast.LENGTH_SHORT).show();
			}
			activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
		}
	}
}
