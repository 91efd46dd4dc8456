package com.brineria.punchmemo;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Toggles a folder's lock from the memo list. Returns the folder id on success, or -1 on failure
 * or when the folder is unknown.
 */
final class MemoListLockTask extends AsyncTask<String, String, Long> {
	private MemoListActivity activity;

	MemoListLockTask(MemoListActivity act) {
		activity = act;
	}
	
	@Override
    protected final void onPreExecute() {
		activity.progressDialog = ProgressDialog.show( 
				activity, 
				activity.getResources().getString(R.string.folder_title_locking), 
				activity.getResources().getString(R.string.folder_msg_locking),
				true, 
				false );
        super.onPreExecute();
    }
    
	@Override
	protected final Long doInBackground(String... params) {
		long result = -1;
		boolean transactionResult;
			
		long folderId = Long.valueOf(params[0]);
		String password = params[1];
		int position = Integer.valueOf(params[2]);
		
		ReminderData folder = activity.app.getDatabase().getFolder(folderId);
		if( folder == null ) return Long.valueOf(-1); 

    	if( folder.lunar == 1 ) {
    		// Always passes false as the third argument to unlockFolder.
    		transactionResult = activity.app.getDatabase().unlockFolder(folderId, password, false);
    		if( transactionResult ) {
    			if( position >= 0 ) {
    				activity.folders.get(position).lunar = 0;
    			}
    		}
    	} else {
	    	boolean lockTitle = activity.prefs.getBoolean("lock_title", false);
	    	transactionResult = activity.app.getDatabase().lockFolder(folderId, password, lockTitle);
	    	if( transactionResult ) {
	    		if( position >= 0 ) {
	    			activity.folders.get(position).lunar = 1;
	    		}
	    	}
    	}
    	
    	if( !transactionResult ) {
    		result = Long.valueOf(-1);
    	} else {
    		result = folderId;
    	}
		
		return Long.valueOf(result);
	}
	
    @Override
    protected final void onPostExecute(final Long result) {
    	// progressDialog is used without a null check; onPreExecute always sets it.
    	activity.progressDialog.dismiss();
    	
    	// A failure returns -1, so a failure while currentFolderId is -1 also takes this branch.
    	if( result.longValue() == activity.currentFolderId  ) {
	    	activity.refreshCurrentFolder();

	    	// In list modes 0, 2, 3, 4 and 5, an empty list shows the empty view. Every other mode
	    	// always shows the list.
	    	if((activity.listMode == 0 || activity.listMode == 4 || activity.listMode == 5 || activity.listMode == 2 || activity.listMode == 3)
					&& activity.isMemoListEmpty()) {
	    		activity.memoListView.setVisibility(ListView.GONE);
	    		activity.emptyView.setVisibility(ListView.VISIBLE);
	    	} else {
	    		activity.memoListView.setVisibility(ListView.VISIBLE);
	    		activity.emptyView.setVisibility(ListView.GONE);
	    	}
	    	
	    	activity.loadMemoListTask( activity.loadMode, activity.searchString, activity.currentFolderId, false );
    	} else if( activity.currentFolderId == -1 ) {
    		activity.loadMemoListTask( activity.loadMode, activity.searchString, activity.currentFolderId, false );
    	}
		
    	// Runs only on success. The memos are loaded on the UI thread after the lock change; each
    	// gets a widget update, and memos with reminder 1 lose notification 4030243 plus their id
    	// and their stored reminder.
    	if( result >= 0 ) {
    		activity.folderAdapter.notifyDataSetChanged();
            ArrayList<MemoItem> pendingItems = new ArrayList<MemoItem>();
            activity.app.getDatabase().loadMemoList(-1, null, result.longValue(), null, null, null, pendingItems);
            for( int i = 0; i < pendingItems.size(); i++ ) {
                MemoItem memo = pendingItems.get(i);
        		activity.requestWidgetUpdate(memo.id);
        		if( memo.reminder == 1 ) {
        			((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(4030243 + (int)memo.id );
        			activity.deleteReminder(memo.id);
        		}
            }
            pendingItems.clear();
    	}
    	
		// The folder panel is refreshed whether or not the task succeeded.
		activity.refreshFolderPanel();
	}
    
    @Override
    protected final void onCancelled() {
    	super.onCancelled();
    }
}
