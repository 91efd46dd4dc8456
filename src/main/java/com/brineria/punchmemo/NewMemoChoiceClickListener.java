/*
 * Turns a choice in the new-memo popup into an ADD_MEMO intent for MemoListActivity, then finishes
 * the popup.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NewMemoChoiceClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private NewMemoPopup popup;
	
	
	NewMemoChoiceClickListener(NewMemoPopup thePopup)
	{
		popup = thePopup;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		// Rows 0 and 1 build the same intent except for the path segment placed before the default
		// folder id, 1 or 2; any other index starts nothing.
		if (which == 0)
		{
			Intent intent = new Intent(popup, MemoListActivity.class);
			intent.setAction("com.brineria.punchmemo.action.ADD_MEMO");
			intent.setData(Uri.parse("punchmemo://com.brineria/1/" + FileNameUtil.getDefaultFolderId(popup)));
			popup.startActivity(intent);
		}
		else if (which == 1)
		{
			Intent intent = new Intent(popup, MemoListActivity.class);
			intent.setAction("com.brineria.punchmemo.action.ADD_MEMO");
			intent.setData(Uri.parse("punchmemo://com.brineria/2/" + FileNameUtil.getDefaultFolderId(popup)));
			popup.startActivity(intent);
		}
		
		// This runs for every index, so the popup closes whether or not a memo screen was started.
		popup.finish();
	}
}
