/*
 * Locks or unlocks one folder on a background thread while a progress dialog blocks the screen.
 * doInBackground takes four string params in order: folder id, password, list position and an
 * unlocked flag. It loads the folder's memos into pendingItems before changing the lock, then
 * either unlocks or locks according to the folder's current state. On success, onPostExecute
 * refreshes the folder list, sends a widget update for each loaded memo and re-posts repeating
 * reminders. It always clears activity.passwordTask.
 */
package com.brineria.punchmemo;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

final class FolderLockTask extends AsyncTask<String, String, Boolean> {
	private MemoFolderManagerActivity activity;
    private ArrayList<MemoItem> pendingItems;

	FolderLockTask(MemoFolderManagerActivity act) {
		activity = act;
	}
	
	@Override
    protected final void onPreExecute() {
		// The arguments are an indeterminate spinner (true) that cannot be cancelled (false), so
		// the user waits for the task to finish.
		activity.progressDialog = ProgressDialog.show( 
				activity, 
				activity.getResources().getString(R.string.folder_title_locking), 
				activity.getResources().getString(R.string.folder_msg_locking),
				true, 
				false );
        super.onPreExecute();
    }
    
	@Override
	protected final Boolean doInBackground(String... params) {
		boolean result;

		pendingItems = new ArrayList<MemoItem>();
			
		// Long.valueOf and Integer.valueOf throw NumberFormatException when given non-numeric
		// params.
		long folderId = Long.valueOf(params[0]);
		String password = params[1];
		int position = Integer.valueOf(params[2]);
		boolean isUnlocked = Boolean.valueOf(params[3]);
		
		ReminderData folder = activity.app.getDatabase().getFolder(folderId);
		// An unknown folder fails early; pendingItems is then an empty list, so onPostExecute has
		// nothing to broadcast.
		if( folder == null ) return false;

		// The memos are loaded before the lock changes, so onPostExecute can update every memo of
		// this folder afterwards.
		activity.app.getDatabase().loadMemoList(-1, null, folderId, null, null, null, pendingItems);
    	if( folder.isLockedFolder == 1 ) {
    		result = activity.app.getDatabase().unlockFolder(folderId, password, isUnlocked);
    		if( result ) {
    			if( isUnlocked ) {
    				// When isUnlocked is true, a successful unlock hands the folder id to
    				// folderDeleteHandler and returns at once, skipping the update of the
    				// in-memory folders entry.
    				activity.folderDeleteHandler.sendEmptyMessage((int)folderId);
    				return true;
    			} if( position >= 0 ) {
    				activity.folders.get(position).isLockedFolder = 0;
    			}
    		}
    	} else {
	    	// The "lock_title" preference, false by default, is passed on to lockFolder.
	    	boolean lockTitle = activity.prefs.getBoolean("lock_title", false);
	    	result = activity.app.getDatabase().lockFolder(folderId, password, lockTitle);
	    	if( result ) {
	    		if( position >= 0 ) {
	    			activity.folders.get(position).isLockedFolder = 1;
	    		}
	    	}
    	}
		
		return result;
	}
	
    @Override
    protected final void onPostExecute(final Boolean result) {
    	if( activity.progressDialog != null ) {
        	activity.progressDialog.dismiss();
        	activity.progressDialog = null;
        }
    	
    	// On failure nothing is refreshed or broadcast, but passwordTask is still cleared below.
    	if( result ) {
        	if( activity.folderAdapter != null )
				activity.folderAdapter.notifyDataSetChanged();
        	
            if( pendingItems != null ) {
                for( int i = 0; i < pendingItems.size(); i++ ) {
                    MemoItem memo = pendingItems.get(i);
                    Intent intent = new Intent();
                    intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
                    intent.putExtra("memo_id", memo.id);
                    activity.sendBroadcast(intent);
	        		// For memos with remindRepeat 1, the notification with id startNotiId + memo
	        		// id is cancelled and then shown again.
	        		if( memo.remindRepeat == 1 ) {
	        			((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ApplicationStartupTask.startNotiId + (int)memo.id );
	        			MemoFolderManagerActivity.showMemoNotification(activity, memo.id);
	        		}
                }
                pendingItems.clear();
                pendingItems = null;
            }
    	}
    	
		// Cleared in every outcome of onPostExecute.
		activity.passwordTask = null;
	}
    
    @Override
    protected final void onCancelled() {
    	super.onCancelled();
    }
}
