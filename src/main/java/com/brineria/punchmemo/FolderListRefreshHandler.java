/*
 * Applies a freshly loaded folder list to the folder manager screen when its message arrives. The
 * activity's folderIds list becomes the shown list, the existing adapter gets it or a new adapter
 * is built, the empty-list text is toggled, the selected row is scrolled into view and the button
 * states are refreshed.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FolderListRefreshHandler extends Handler {

    private MemoFolderManagerActivity activity;

    FolderListRefreshHandler(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void handleMessage(Message msg) {
        if (activity.folders != null) {
            activity.folders.clear();
        }
        activity.folders = activity.folderIds;
        
        if (activity.folderAdapter != null && activity.folderAdapter.getFolders() != null) {
            // Update the adapter's folder list
            activity.folderAdapter.setFolders(activity.folders);
            activity.folderAdapter.notifyDataSetChanged();
        } else {
            // A new adapter is built only when none exists or it holds no list; calendar sync
            // status is read now and fixed into the adapter.
            boolean syncCalendar = FileNameUtil.isGoogleCalendarEnabled(activity);
            activity.folderAdapter = new FolderListAdapter(
                    activity,
                    activity.folders,
                    activity.selectedFolderId,
                    0,
                    true,
                    syncCalendar,
                    activity.listTextSize,
                    activity.app.getCustomFont(),
                    activity.getResources().getColor(R.color.color_black)
                    );
            // Setting the list adapter happens only here, so later refreshes reuse the same
            // adapter object.
            activity.setListAdapter(activity.folderAdapter);
        }

        int count = activity.folderAdapter.getCount();
        if (count == 0) {
            activity.noFolderText.setVisibility(View.VISIBLE);
        } else {
            activity.noFolderText.setVisibility(View.GONE);
        }
        
        int pos = activity.folderAdapter.getSelectedPosition();
        // The selected row is placed half the list view's height from the top, e.g. 400 px down in
        // an 800 px view.
        activity.getListView().setSelectionFromTop(pos, activity.getListView().getHeight()/2);

        activity.updateButtonStates();
    }
}
