/*
 * Handles a tap in a folder list dialog from the memo list, in one of two modes fixed at
 * construction. In move mode the tapped folder is the destination for one memo (listPosition at
 * least 0) or for the checked memos (negative listPosition). In that mode a null row opens a
 * new-folder dialog instead. A move first goes through PasswordInputActivity when it puts an
 * unlocked memo into a locked folder, or a locked memo into a folder with a Google account. In the
 * other mode the tap switches the list's current folder, saves it and reloads the memos.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

final class FolderSelectClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	private final boolean moveMode;
	private final int listPosition;
	private final FolderListAdapter adapter;
	
	
	FolderSelectClickListener(
			MemoListActivity theActivity,
			FolderListAdapter theAdapter, boolean isMoveMode, int listPos)
	{
		activity = theActivity;
		adapter = theAdapter;
		moveMode = isMoveMode;
		listPosition = listPos;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		// The tapped row is marked in both modes, even when the tap is later rejected.
		adapter.setSelectedPosition(which);
		adapter.notifyDataSetChanged();

		ReminderData item = adapter.getItem(which);
		if (moveMode)
		{
			// getItem returns null for a row with no folder behind it; in move mode that row
			// starts folder creation.
			if (item == null)
			{
				// Create a new folder
				d.dismiss();
				// The folder count is capped at 100, and the same number is formatted into the
				// warning text.
				if (adapter.getFolders().size() >= 100)
				{
					Toast.makeText(activity,
							String.format(activity.getResources().getString(R.string.folder_msg_over_max_count),
							Integer.valueOf(100)), Toast.LENGTH_SHORT)
						.show();
					return;
				}
				new AlertDialog.Builder(activity);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View view = ((LayoutInflater) activity.getSystemService("layout_inflater"))
						.inflate(R.layout.dialog_view_title, null);
				EditText text = (EditText) view.findViewById(R.id.title_edit);
				// Names are limited to 30 characters; the OK listener gets this field and
				// listPosition.
				text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
				text.setText("");
				builder.setView(view);
				builder.setTitle(activity.getResources().getString(R.string.folder_title_new));
				builder.setCancelable(true);
				builder.setPositiveButton(activity.getResources().getString(android.R.string.ok),
						new CreateFolderClickListener2(activity, adapter, text, listPosition));
				builder.setNegativeButton(activity.getResources().getString(android.R.string.cancel),
						new CancelDialogListener2(activity));
				builder.show();
				// The keyboard request is posted 100 ms later on this thread's Handler instead of
				// running at once, after the dialog has been shown.
				new Handler().postDelayed(new ShowKeyboardRunnableTwo(activity, text), 100L);
				return;
			}
			else
			{
				MemoItem memo = null;
				// curFolderId stays -1 for a bulk move outside modes 0, 4 and 5, so the
				// same-folder check compares against -1.
				long curFolderId = -1;
				if (listPosition < 0)
				{
					if ((activity.mMode == 0)
							|| (activity.mMode == 4)
							|| (activity.mMode == 5))
					{
						curFolderId = activity.mCurrentFolderId;
					}
				}
				else
				{
					// A list row is mapped through toMemoIndex before indexing mMemos, since list
					// positions and memo indexes can differ.
					memo = (MemoItem) activity.mMemos.get(activity.mListAdapter.toMemoIndex(listPosition));
					curFolderId = memo.folderId;
				}
				
				// A same-folder tap only shows a toast; the dialog still closes at the end.
				if (item.id == curFolderId)
				{
					// No change
					Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_same_folder), Toast.LENGTH_SHORT)
						.show();
				}
				else if (memo != null)
				{
					// The extras carry the list position, memo and target folder so the move can
					// be completed when the password screen returns under request code 16.
					if ((item.isLockedFolder == 1) && (memo.isLocked == 0))
					{
						Intent pwIntent = new Intent(activity, PasswordInputActivity.class);
						pwIntent.putExtra("for_move_folder", true);
						pwIntent.putExtra("list_pos", listPosition);
						pwIntent.putExtra("memo_id", memo.id);
						pwIntent.putExtra("folder_id", item.id);
						activity.startActivityForResult(pwIntent, 16);
					}
					else if ((item.googleAccount != -1) && (memo.isLocked == 1))
					{
						Intent pwIntent = new Intent(activity, PasswordInputActivity.class);
						pwIntent.putExtra("for_move_to_google", true);
						pwIntent.putExtra("list_pos", listPosition);
						pwIntent.putExtra("memo_id", memo.id);
						pwIntent.putExtra("folder_id", item.id);
						activity.startActivityForResult(pwIntent, 18);
					}
					else
					{
						activity.moveMemoToFolder(memo.id, item.id, listPosition);
					}
				}
				else if ((item.isLockedFolder == 1) && (activity.allCheckedLocked() == false))
				{
					Intent pwIntent = new Intent(activity, PasswordInputActivity.class);
					pwIntent.putExtra("for_move_folder", true);
					pwIntent.putExtra("folder_id", item.id);
					activity.startActivityForResult(pwIntent, 17);
				}
				else if ((item.googleAccount != -1) && (activity.anyLockedChecked() == true))
				{
					Intent pwIntent = new Intent(activity, PasswordInputActivity.class);
					pwIntent.putExtra("for_move_to_google", true);
					pwIntent.putExtra("folder_id", item.id);
					activity.startActivityForResult(pwIntent, 19);
				}
				else
				{
					String folderId = Long.toString(item.id);
					// The remaining bulk moves run in MemoMoveTask with the folder id passed as a
					// string; the running task is kept in mMoveTask.
					activity.mMoveTask = new MemoMoveTask(activity).execute(new String[] {folderId, null});
				}
			}
		}
		else			 // change folder
		{
			// In this mode a null item stands for folder id -1; tapping the folder that is already
			// current just closes the dialog.
			if (item == null)
			{
				if (activity.mCurrentFolderId == -1L)
				{
					d.dismiss();
					return;			// folder id not changed
				}
			}
			else if (item.id == activity.mCurrentFolderId)
			{
				d.dismiss();
				return;				// folder id not changed
			}
			
			if (item == null)
			{
				activity.mCurrentFolderId = -1L;
			}
			else
			{
				activity.mCurrentFolderId = item.id;
			}
			// The new id goes to the folder adapter, then to the "current_folder" preference, then
			// into loadMemos, so all three agree; mLastPassword is cleared on each switch.
			activity.mFolderAdapter.setSelectedFolderId(activity.mCurrentFolderId);
			activity.mFolderAdapter.notifyDataSetChanged();
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			editor.putLong("current_folder", activity.mCurrentFolderId);
			editor.commit();
			activity.mLastPassword = null;
			
			activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
			// The reloaded list is scrolled back to its first row.
			activity.mListView.setSelection(0);
		}

		// Each path that does not return early reaches this line, so the dialog also closes after
		// a same-folder toast or a password request.
		d.dismiss();
	}
}
