package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

/**
 * Deletes the memo shown at a list row after confirmation. The row is mapped to an index in
 * activity.memos through the adapter.
 */
final class DeleteMemoClickListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    private final int position;

    DeleteMemoClickListener(MemoListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        int memoIndex = activity.memoAdapter.memoIndexAt(position);

        // A position that maps outside memos does nothing.
        if (memoIndex >= 0 && memoIndex < activity.memos.size()) {
            MemoItem oneMemo = (MemoItem) activity.memos.get(memoIndex);
            // A nonzero reminderId means a reminder exists. It is announced as removed and
            // cancelled before the memo is deleted.
            if (oneMemo.reminderId != 0) {
                Intent intent = new Intent();
                intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                intent.putExtra("memo_id", oneMemo.id);
                activity.sendBroadcast(intent);

                FileNameUtil.cancelReminder(activity, oneMemo.reminderId, oneMemo.id);
            }

            // The full memo is loaded before deletion, because the attachment and resource cleanup
            // below still need it.
            MemoItem oneMemoFull = activity.app.getDatabase().getMemo(oneMemo.id, null);
            if (activity.deleteAttachments) {
                FileNameUtil.deleteAttachmentFiles(activity, oneMemoFull);
            }

            boolean success = activity.app.getDatabase().deleteMemo(oneMemo.id, oneMemo.folderId, true);
            if (success) {
                FileNameUtil.deleteMemoResources(activity.app, oneMemoFull);
            }

            // This uses remove(int), so the memo is removed by index.
            activity.memos.remove(activity.memoAdapter.memoIndexAt(position));

            activity.memoAdapter.notifyDataSetChanged();

            boolean shouldClose = false;
            // In list mode 1, emptying the list closes the activity instead of refreshing it.
            if (activity.listMode == 1) {
                if (activity.memos.size() == 0) {
                    shouldClose = true;
                    if (activity.searchString != null && activity.searchString.length() > 0) {
                        String msg = String.format(activity.getResources().getString(R.string.list_msg_no_search_results),
                                activity.searchString);
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    activity.finish();
                }
            }

            if (!shouldClose) {
                activity.clearMemoReferences(oneMemo.id);
                activity.refreshFolderList();
                activity.updateFolderTitle();
                activity.refreshMemoList();

                Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_delete_one), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
