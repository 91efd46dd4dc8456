/*
 * Handles a choice in a widget picker dialog. The final entry leads to a message about adding a
 * new widget, and any other entry links the open memo to that widget for the given folder,
 * reporting success or failure with a toast.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class PostItSetListener implements DialogInterface.OnClickListener {

    private final WidgetListAdapter adapter;
    private final long folderId;
    private MemoEditActivity activity;

    PostItSetListener(MemoEditActivity a, final WidgetListAdapter widgets, long folder) {
        activity = a;
        adapter = widgets;
        folderId = folder;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // get selected widget item
        int maxPos = adapter.getCount() - 1;
        // which counts from 0, so with 4 entries maxPos is 3 and only the fourth entry, or any
        // larger index, takes this branch.
        if (which >= maxPos) {
            FileNameUtil.showAlertDialog(activity, R.string.postit_popup_title, R.string.postit_new_widget);
        } else {
            WidgetItem item = (WidgetItem) adapter.getItem(which);
            // A successful link puts the memo on a widget, as the database now holds it.
            if (activity.setPostItWidget(item.widgetId, folderId)) {
                // Post-it state is switched on only after the link succeeds.
                activity.setPostItEnabled(true);
                Toast.makeText(activity, activity.getResources().getString(R.string.postit_setted), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.postit_remove_invalid), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
