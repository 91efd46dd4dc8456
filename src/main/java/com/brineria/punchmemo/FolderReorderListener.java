/*
 * Handles a drag-and-drop move in the folder list. The database move runs first, and only when it
 * succeeds is the in-memory list reordered and its order numbers shifted to match. The adapter is
 * refreshed either way so the rows redraw.
 */
package com.brineria.punchmemo;

import java.util.Iterator;

final class FolderReorderListener implements OnItemMovedListener {

    private MemoFolderManagerActivity activity;

    FolderReorderListener(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onItemMoved(int from, int to) {
        if (from != to) {
            ReminderData fromFolder = (ReminderData) activity.folders.get(from);
            ReminderData toFolder = (ReminderData) activity.folders.get(to);
            int toNumber = toFolder.orderPos;
            int newNumber = toNumber;
            // up stays true when the folder moves toward the start of the list, i.e. to a smaller
            // index.
            boolean up = true;
            if (to > from) {
                up = false;
            }
            boolean moved = activity.app.getDatabase().moveFolder(fromFolder.id, toNumber, up);
            if (moved) {
                activity.folders.remove(from);
                activity.folders.add(to, fromFolder);
                // Moving down places the folder after the target, so its number is one higher;
                // target orderPos 5 gives 6.
                if (!up) newNumber = newNumber + 1;
                for (Iterator iterator = activity.folders.iterator(); iterator.hasNext();) {
                    ReminderData f = (ReminderData) iterator.next();
                    if (f.orderPos >= newNumber) f.orderPos = f.orderPos + 1; 
                }
                ((ReminderData)activity.folders.get(to)).orderPos = newNumber;
            }
            activity.folderAdapter.notifyDataSetChanged();
        }
    }

}
