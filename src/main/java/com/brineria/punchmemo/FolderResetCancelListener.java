/*
 * On dialog cancel, sets calendar_use_google to false, resets the list to folder -1, stores that
 * folder, updates the folder list's selection and reloads the memos with the current sort and
 * search.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class FolderResetCancelListener implements DialogInterface.OnCancelListener {

	private final SharedPreferences.Editor mEditor;
	private MemoListActivity mActivity;
	
	FolderResetCancelListener(MemoListActivity activity, SharedPreferences.Editor editor) {
		mActivity = activity;
		mEditor = editor;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		mEditor.putBoolean("calendar_use_google", false);
		mEditor.commit();
		// -1 is set on the activity and also saved under current_folder, so the field and the
		// stored preference agree.
		mActivity.mCurrentFolderId = -1L;
		SharedPreferences.Editor editor = mActivity.mPrefs.edit();
        editor.putLong("current_folder", mActivity.mCurrentFolderId);
        editor.commit();
        // The folder adapter may not exist yet; the memo reload below runs in either case.
        if( mActivity.mFolderAdapter != null ) {
        	mActivity.mFolderAdapter.setShowTotals(false);
        	mActivity.mFolderAdapter.setSelectedFolderId(mActivity.mCurrentFolderId);
        }
        mActivity.loadMemos(mActivity.mSortOption, mActivity.mSearchStr, mActivity.mCurrentFolderId, false);
	}
}
