/*
 * Confirms a new-folder dialog. It builds a folder record from the typed name and rejects a blank
 * or duplicate name with a toast. Otherwise it stores the record in the activity's database,
 * appends it to the activity's folder list, and then either moves one memo into the new folder or
 * starts a background move task. A negative position means no memo row was chosen.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class CreateFolderClickListener2 implements DialogInterface.OnClickListener
{
    private final EditText nameField;
    private final FolderListAdapter folder;
    private final int      position;
    private MemoListActivity activity;
    
    CreateFolderClickListener2(final MemoListActivity activity, final FolderListAdapter folder, final EditText nameField, final int position) {
    	this.activity = activity;
        this.folder    = folder;
        this.nameField = nameField;
        this.position  = position;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final ReminderData item = new ReminderData();
        item.createdTime = System.currentTimeMillis();
        item.orderPos = folder.getMaxDepth();
        item.isLockedFolder   = 0;
        item.googleAccount = -1;
        item.memoCount = 0;
        // Trimming makes a name of only spaces count as empty, so it is rejected as having no
        // name.
        item.name   = nameField.getText().toString().trim();
        if (item.name.length() == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_no_name), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // When the name is a duplicate, the toast is the only effect: nothing is inserted and the
        // dialog input is discarded.
        if (folder.hasFolderNamed(item.name)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_has_same_name), Toast.LENGTH_SHORT).show();
        }
        else {
        	final long insert = activity.mApp.getDatabase().insertFolder(item);
            // insertFolder reports failure with a negative value; only a non-negative result is
            // used as the new folder's id.
            if (insert >= 0L) {
                long memoId;
                
                if (position < 0) {
                	memoId = -1L;
                }
                else {
                	// The list row position is mapped through toMemoIndex before indexing mMemos,
                	// so the row number is not used directly as a memo index.
                	memoId = ((MemoItem)activity.mMemos.get(activity.mListAdapter.toMemoIndex(position))).id;
                }
                // The id is set before the record joins mFolders, so the list and its adapter see
                // the stored id.
                item.id = insert;
                activity.mFolders.add(item);
                activity.mFolderAdapter.notifyDataSetChanged();
                
                if (memoId != -1L) {
                	activity.moveMemoToFolder(memoId, insert, position);
                }
                else {
                    final String s = Long.toString(insert);
                    // With no memo chosen, the task gets the new folder id as a string plus a null
                    // second argument. The running task is kept in mMoveTask.
                    activity.mMoveTask = new MemoMoveTask(activity).execute(new String[] { s, null });
                }
            }
            else {
                Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_add_new_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
