/*
 * Handles confirmation of deleting the memo shown at one list row. It maps the row to an index in
 * the activity's memo list and drops any reminder. It then deletes the memo from the database and,
 * on success, removes its files. Finally it either finishes an emptied mode-1 screen or refreshes
 * the widget, the folders, the title and the list.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class DeleteMemoClickListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    private final int position;

    DeleteMemoClickListener(MemoListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The row position is converted through the list adapter. An index outside the memo list
        // makes the click do nothing at all.
        int memoIndex = activity.mListAdapter.toMemoIndex(position);

        if (memoIndex >= 0 && memoIndex < activity.mMemos.size()) {
            MemoItem oneMemo = (MemoItem) activity.mMemos.get(memoIndex);
            // A nonzero remindRepeat marks a scheduled reminder. A REMINDER_REMOVED broadcast
            // carrying the memo id is sent before the reminder is cancelled.
            if (oneMemo.remindRepeat != 0) {
                Intent intent = new Intent();
                intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                intent.putExtra("memo_id", oneMemo.id);
                activity.sendBroadcast(intent);

                FileNameUtil.cancelReminder(activity, oneMemo.remindRepeat, oneMemo.id);
            }

            // The full memo is loaded before the delete, because the attachment and resource
            // cleanup below still needs it after the database row is gone.
            MemoItem oneMemoFull = activity.mApp.getDatabase().getMemo(oneMemo.id, null);
            boolean success = activity.mApp.getDatabase().deleteMemo(oneMemo.id, oneMemo.folderId, true);
            if (success) {
                // Attachment files are removed only when the activity's mDeleteAttached setting is
                // on. Memo resources are removed whenever the delete succeeds.
                if (activity.mDeleteAttached) {
                    FileNameUtil.deleteAttachmentFiles(activity, oneMemoFull);
                }
                FileNameUtil.deleteMemoResources(activity.mApp, oneMemoFull);
            }

            // The index is recomputed from the same position. The in-memory entry is removed
            // whatever the database call returned.
            activity.mMemos.remove(activity.mListAdapter.toMemoIndex(position));

            activity.mListAdapter.notifyDataSetChanged();

            boolean shouldClose = false;
            // In mode 1, removing the last memo finishes the activity and skips the refresh steps
            // below. When a search string is set, a toast quoting it shows first.
            if (activity.mMode == 1) {
                if (activity.mMemos.size() == 0) {
                    shouldClose = true;
                    if (activity.mSearchStr != null && activity.mSearchStr.length() > 0) {
                        String msg = String.format(activity.getResources().getString(R.string.list_msg_no_search_results),
                                activity.mSearchStr);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    activity.finish();
                }
            }

            // The widget update broadcast, the folder, title and list refreshes, and the toast run
            // in every case except the mode-1 close.
            if (!shouldClose) {
                activity.sendWidgetUpdateBroadcast(oneMemo.id);
                activity.refreshFolderList();
                activity.updateFolderTitle();
                activity.refreshMemoList();

                Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_delete_one), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
