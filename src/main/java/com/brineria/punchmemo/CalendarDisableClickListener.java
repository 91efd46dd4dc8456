/*
 * Handles the button that turns off the calendar_use_google preference. It saves that flag through
 * the editor it was given and dismisses the dialog. It then moves the memo list to folder -1,
 * stores that folder under current_folder in the activity's own preferences, updates the folder
 * adapter and reloads the memos with the current sort and search.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/* package */
final class CalendarDisableClickListener
    implements DialogInterface.OnClickListener
{
    /* package */ CalendarDisableClickListener(MemoListActivity l, SharedPreferences.Editor e)
    {
        super();
        activity = l;
        editor = e;
    }

    private MemoListActivity activity;
    
    private final SharedPreferences.Editor editor;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        editor.putBoolean("calendar_use_google", false);
        editor.commit();

        dialog.dismiss();
        
        activity.mCurrentFolderId = -1L;

        SharedPreferences.Editor prefs = activity.mPrefs.edit();
        prefs.putLong("current_folder", activity.mCurrentFolderId);
        prefs.commit();

        // The adapter is updated only when it is non-null; the memo reload below runs either way.
        if (activity.mFolderAdapter != null)
        {
            activity.mFolderAdapter.setShowTotals(false);
            activity.mFolderAdapter.setSelectedFolderId(activity.mCurrentFolderId);
        }

        activity.loadMemos(activity.mSortOption, activity.mSearchStr,
        				activity.mCurrentFolderId, false);
    }
}
