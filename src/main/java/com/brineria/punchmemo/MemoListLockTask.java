/*
 * Locks or unlocks one folder from the memo list screen behind a non-cancellable progress dialog.
 * doInBackground takes the folder id, password and list position as strings. It returns the folder
 * id on success and -1 on failure. onPostExecute then updates the title, switches between the list
 * and the locked panel, reloads the memos, and on success updates the widgets and reminders of
 * every memo in that folder. It always clears activity.mFolderLockTask.
 */
package com.brineria.punchmemo;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;

final class MemoListLockTask extends AsyncTask<String, String, Long> {
	private MemoListActivity activity;

	MemoListLockTask(MemoListActivity act) {
		activity = act;
	}
	
	@Override
    protected final void onPreExecute() {
		activity.mProgressDialog = ProgressDialog.show( 
				activity, 
				activity.getResources().getString(R.string.folder_title_locking), 
				activity.getResources().getString(R.string.folder_msg_locking),
				true, 
				false );
        super.onPreExecute();
    }
    
	@Override
	protected final Long doInBackground(String... params) {
		// -1 is the failure value; onPostExecute tests it with result >= 0.
		long result = -1;
		boolean transactionResult;
			
		long folderId = Long.valueOf(params[0]);
		String password = params[1];
		int position = Integer.valueOf(params[2]);
		
		ReminderData folder = activity.mApp.getDatabase().getFolder(folderId);
		if( folder == null ) return Long.valueOf(-1); 

    	if( folder.isLockedFolder == 1 ) {
    		// Unlocking always passes false as the third argument here.
    		transactionResult = activity.mApp.getDatabase().unlockFolder(folderId, password, false);
    		if( transactionResult ) {
    			if( position >= 0 ) {
    				((ReminderData) activity.mFolders.get(position)).isLockedFolder = 0;
    			}
    		}
    	} else {
	    	boolean lockTitle = activity.mPrefs.getBoolean("lock_title", false);
	    	transactionResult = activity.mApp.getDatabase().lockFolder(folderId, password, lockTitle);
	    	if( transactionResult ) {
	    		if( position >= 0 ) {
	    			((ReminderData) activity.mFolders.get(position)).isLockedFolder = 1;
	    		}
	    	}
    	}
    	
    	// For example, a successful lock of folder 12 returns 12, and any failed database call
    	// returns -1.
    	if( !transactionResult ) {
    		result = Long.valueOf(-1);
    	} else {
    		result = folderId;
    	}
		
		return Long.valueOf(result);
	}
	
    @Override
    protected final void onPostExecute(final Long result) {
    	activity.mProgressDialog.dismiss();
    	
    	// The screen is refreshed when the result matches the folder on screen; with current
    	// folder 12, a result of -1 skips this branch.
    	if( result.longValue() == activity.mCurrentFolderId  ) {
	    	activity.updateFolderTitle();

	    	// In modes 0, 2, 3, 4 and 5, a locked folder with no stored password hides the list
	    	// behind the locked panel.
	    	if((activity.mMode == 0 || activity.mMode == 4 || activity.mMode == 5 || activity.mMode == 2 || activity.mMode == 3)
					&& activity.isCurrentFolderLocked() && activity.mLastPassword == null) {
	    		activity.mListView.setVisibility(ListView.GONE);
	    		activity.mLockedFolderPanel.setVisibility(ListView.VISIBLE);
	    	} else {
	    		activity.mListView.setVisibility(ListView.VISIBLE);
	    		activity.mLockedFolderPanel.setVisibility(ListView.GONE);
	    	}
	    	
	    	activity.loadMemos( activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false );
    	} else if( activity.mCurrentFolderId == -1 ) {
    		activity.loadMemos( activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false );
    	}
		
    	// Runs only on success. The memos are loaded on the UI thread after the lock change; each
    	// gets a widget update, and memos with reminder 1 get notification 4030243 plus their id
    	// posted again, showing the new lock state.
    	if( result >= 0 ) {
    		// Redraws the folder list so it shows the isLockedFolder value changed in
    		// doInBackground.
    		activity.mFolderAdapter.notifyDataSetChanged();
            ArrayList<MemoItem> pendingItems = new ArrayList<MemoItem>();
            activity.mApp.getDatabase().loadMemoList(-1, null, result.longValue(), null, null, null, pendingItems);
            for( int i = 0; i < pendingItems.size(); i++ ) {
                MemoItem memo = pendingItems.get(i);
        		activity.sendWidgetUpdateBroadcast(memo.id);
        		if( memo.remindRepeat == 1 ) {
        			((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ApplicationStartupTask.startNotiId + (int)memo.id );
        			activity.showMemoNotification(memo.id);
        		}
            }
            pendingItems.clear();
    	}
    	
		// Cleared in every outcome of onPostExecute.
		activity.mFolderLockTask = null;
	}
    
    @Override
    protected final void onCancelled() {
    	super.onCancelled();
    }
}
