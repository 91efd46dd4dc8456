/*
 * On a background thread, marks every list memo with a non-zero state as completed or not
 * completed and writes each change to the database. The single String parameter picks the
 * direction. onPreExecute sizes a cancelable progress dialog to the number of such memos.
 * doInBackground checks the cancel flag before each memo, and onPostExecute or onCancelled sends a
 * widget update broadcast for each memo collected in mTargetMemos.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

final class SetCompletedTask extends AsyncTask
{
    final MemoListActivity mActivity;
    private ArrayList mTargetMemos;

    protected final Object doInBackground(Object... params)
    {
        // Boolean.valueOf returns true only for "true", ignoring case; any other string unmarks
        // the memos.
        boolean checked = Boolean.valueOf(((String[])params)[0]).booleanValue();
        mTargetMemos = new ArrayList();
        for(int i = 0; i < mActivity.mListAdapter.getMemos().size(); i++)
        {
            if(mActivity.mCompleteCanceled)
            {
                mActivity.mCompleteHandler.sendEmptyMessage(2);
                return Integer.valueOf(0);
            }
            MemoItem item = (MemoItem)mActivity.mListAdapter.getMemos().get(i);
            // Memos with state 0 are skipped and report no progress, which matches the maximum
            // counted in onPreExecute.
            if(item.state == 0)
                continue;
            // Breaking out of this labelled block leaves a memo that is no longer in the database
            // out of mTargetMemos, but its progress is still reported.
            updated: {
            if( checked )
            {
                // The memo is reloaded from the database before it is changed. A memo already in
                // the wanted state is not written, but it is still collected for a widget update.
                if( item.isCompleted == 0 ) {
                	MemoItem stored = mActivity.mApp.getDatabase().getMemo(item.id, null);
                	if( stored == null ) {
                		break updated;
                	}
                	stored.isCompleted = 1;
                	// Completing a checklist also sets lineChecked: "2" for a locked memo,
                	// otherwise a mask that CheckedLines builds from the content.
                	if( stored.isChecklist == 1 ) {
                		if( stored.isLocked == 1 ) {
                			stored.lineChecked = "2";
                		}
                		else {
                			stored.lineChecked = CheckedLines.makeMask(stored.content);
                		}
                	}
                	mActivity.mApp.getDatabase().updateMemo(stored, false, false, false);
                }
            }
            else {
                if( item.isCompleted == 1 ) {
                	MemoItem stored = mActivity.mApp.getDatabase().getMemo(item.id, null);
                	if( stored == null ) {
                		break updated;
                	}
                	stored.isCompleted = 0;
                	if( stored.isChecklist == 1 )
                		stored.lineChecked = "";
                	mActivity.mApp.getDatabase().updateMemo(stored, false, false, false);
                }
            }
            if( mTargetMemos != null )
            	mTargetMemos.add(item);
            }
            publishProgress(new Integer[] { i });
        }

        // The handler gets message 0 after marking and 1 after unmarking; a cancel sends 2 and
        // returns early.
        if( checked )
            mActivity.mCompleteHandler.sendEmptyMessage(0);
        else
            mActivity.mCompleteHandler.sendEmptyMessage(1);

        return Integer.valueOf(1);
    }

    protected final void onPostExecute(Object obj)
    {
    	String str = "SetCompletedTask : [onPostExecute] mTargetMemos size = " + mTargetMemos.size();
    	if( mTargetMemos != null ) {
    		for( int i = 0; i < mTargetMemos.size(); i++ ) {
    			MemoItem item = (MemoItem)mTargetMemos.get(i);
    			mActivity.sendWidgetUpdateBroadcast(item.id);
    		}
    		mTargetMemos.clear();
    		mTargetMemos = null;
    	}
    	mActivity.mCompleteTask = null;
    }

    protected final void onProgressUpdate(Object aobj[])
    {
        // Each report stands for one checked memo handled, so the bar advances by one.
        mActivity.mProgressDialog.incrementProgressBy(1);
    }

    SetCompletedTask(MemoListActivity activity)
    {
        this(activity, (byte)0);
    }

    private SetCompletedTask(MemoListActivity activity, byte byte0)
    {
        super();
        mActivity = activity;
    }

    protected final void onPreExecute()
    {
        int i = 0;
        for(int j = 0; j < mActivity.mListAdapter.getMemos().size(); j++)
            if(((MemoItem)mActivity.mListAdapter.getMemos().get(j)).state != 0)
                i++;

        mActivity.mProgressDialog = new ProgressDialog(mActivity);
        mActivity.mProgressDialog.setIcon(R.drawable.icon);
        mActivity.mProgressDialog.setTitle(R.string.msg_setting_completed);
        mActivity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mActivity.mProgressDialog.setMax(i);
        mActivity.mProgressDialog.setButton(mActivity.getText(R.string.msg_completed_button_cancel), new TaskStopClickListener(this));
        mActivity.mProgressDialog.setCancelable(true);
        mActivity.mProgressDialog.setOnCancelListener(new TaskCancelListener(this));
        mActivity.mProgressDialog.show();
        // Resetting the flag before the task starts keeps a cancel from an earlier run from
        // stopping this one.
        mActivity.mCompleteCanceled = false;
        super.onPreExecute();
    }

	@Override
	protected final void onCancelled() {
		String str = "SetCompletedTask : [onCancelled] mTargetMemos size = " + mTargetMemos.size();
    	if( mTargetMemos != null ) {
    		for( int i = 0; i < mTargetMemos.size(); i++ ) {
    			MemoItem item = (MemoItem)mTargetMemos.get(i);
    			mActivity.sendWidgetUpdateBroadcast(item.id);
    		}
    		mTargetMemos.clear();
    		mTargetMemos = null;
    	}
    	super.onCancelled();
	}
}
