/*
 * Handles the message sent when a folder delete finishes, using the message's what field as the
 * outcome: a negative value means failure, otherwise it is the deleted folder's id. On success it
 * drops the selected row, fixes the selection, refreshes the list, empty text and buttons, and
 * resets stored preferences that still point at that folder. A toast reports the outcome either
 * way.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

final class FolderDeleteHandler extends Handler {

    private MemoFolderManagerActivity activity;

    FolderDeleteHandler(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void handleMessage(Message msg) {
        // The progress dialog is closed and cleared first, for both failure and success.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        if (msg.what < 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_delete_folder_failed) , Toast.LENGTH_SHORT).show();
        } else {
            // The removed row is the one currently selected in the adapter, not one looked up by
            // id.
            int position = activity.folderAdapter.getSelectedPosition();
            activity.folders.remove(position);
            // A selection now past the end moves to the last row; deleting the last of 4 rows
            // leaves size 3 and selection 2, and with no rows left it becomes -1.
            if (position < 0 || position >= activity.folders.size()) {
                activity.folderAdapter.setSelectedPosition(activity.folders.size() - 1);
            }
            activity.folderAdapter.notifyDataSetChanged();

            if (activity.folderAdapter.getCount() == 0) {
                activity.noFolderText.setVisibility(View.VISIBLE);
            }
            activity.updateButtonStates();
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            long deleted = msg.what;
            // -1 is the default when nothing is stored and is written back to mean no folder.
            long current = prefs.getLong("current_folder", -1L);
            if (deleted == current) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("current_folder", -1L);
                editor.commit();
            }
            long listwidget = prefs.getLong("listwidget_folder", -1L);
            if (deleted == listwidget) {
                SharedPreferences.Editor editor = prefs.edit();
                // Besides forgetting the folder, the list widget goes back to its first page.
                editor.putLong("listwidget_folder", -1L);
                editor.putInt("listwidget_current_page", 0);
                editor.commit();
            }
            Toast.makeText(activity, activity.getResources().getString(R.string.folder_msg_deleted_folder) , Toast.LENGTH_SHORT).show();
        }
    }
}
