/*
 * Handles taps in the memo list, with the action chosen by mMode. A header tap, outside mode 1,
 * opens a new memo through openMemo. In check mode a row tap toggles a check. Otherwise the row is
 * mapped to a memo: mode 3 updates the widget, mode 2 returns the memo and style as the result,
 * and the remaining modes open it for editing.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class MemoListItemClickListener implements AdapterView.OnItemClickListener {

	private MemoListActivity activity;
	
	MemoListItemClickListener(MemoListActivity _activity) {
		activity = _activity;
	}
    
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String msg = "onListItemClick position = " + position;
		
		// A header tap opens a new memo with id -1. Modes 2 and 3 pass true and a last argument of
		// 2, while other modes pass false and 1. The last password is handed over only when the
		// current folder is locked.
		if (activity.mMode != 1 && activity.mListAdapter.isHeaderPosition(position)) {
			if (activity.mMode == 2 || activity.mMode == 3) {
		    	if (activity.isCurrentFolderLocked()) {
		    		activity.openMemo(true, -1, true, activity.mAddAttached, activity.mLastPassword, 2);
		    	} else {
		    		activity.openMemo(true, -1, true, activity.mAddAttached, null, 2);
		    	}				
			} else {
		    	if (activity.isCurrentFolderLocked()) {
		    		activity.openMemo(true, -1, false, activity.mAddAttached, activity.mLastPassword, 1);
		    	} else {
		    		activity.openMemo(true, -1, false, activity.mAddAttached, null, 1);
		    	}
			}
		} else if (activity.mListAdapter != null) {
			if (activity.mCheckMode) {
				// View type 0 rows go to toggleHeader and all other rows to toggleMemo. Either way
				// the adapter is told to redraw.
				if (activity.mListAdapter.getItemViewType(position) == 0) {
					activity.mListAdapter.toggleHeader(position);
				} else {
					activity.mListAdapter.toggleMemo(position);
				}
				activity.mListAdapter.notifyDataSetChanged();
			} else {
				// List positions include header rows, so each one is turned into a memo index.
				// Negative or out-of-range results are ignored, and the tap then does nothing.
				int memoIndex = activity.mListAdapter.toMemoIndex(position);
				if (memoIndex >= 0 && memoIndex < activity.mMemos.size()) {
		            MemoItem memo = (MemoItem) activity.mMemos.get(memoIndex);
		            if (activity.mMode != 2) {
		            	if (activity.mMode == 3) {
		                    // Mode 3 points the existing widget mWidgetId at this memo with the
		                    // stored style, confirms with a toast and closes the list.
		                    activity.updateWidget(activity.mWidgetId, memo.id, activity.mWidgetStyle.theme, 
		                    		activity.mWidgetStyle.background, activity.mWidgetStyle.textSize, activity.mWidgetStyle.textColor, 
		                    		activity.mWidgetStyle.textAlign, activity.mWidgetStyle.showTitle);
		                    Toast.makeText(activity, activity.getResources().getString(R.string.postit_widget_updated), Toast.LENGTH_SHORT).show();
		                    activity.finish();
		            	} else {
		            		activity.openMemo(false, memo.id, false, false, null, 1);
		            	}
		            } else {
		                // Mode 2 returns the memo id and every style field with RESULT_OK, so the
		                // caller gets all it needs in a single result.
		                Intent resultIntent = new Intent();
		                resultIntent.putExtra("memo_id", memo.id);
		                resultIntent.putExtra("theme", activity.mWidgetStyle.theme);
		                resultIntent.putExtra("background", activity.mWidgetStyle.background);
		                resultIntent.putExtra("text_size", activity.mWidgetStyle.textSize);
		                resultIntent.putExtra("text_color", activity.mWidgetStyle.textColor);
		                resultIntent.putExtra("text_align", activity.mWidgetStyle.textAlign);
		                resultIntent.putExtra("show_title", activity.mWidgetStyle.showTitle);
		                activity.setResult(Activity.RESULT_OK, resultIntent);
		                activity.finish();
		            }
				}
			}
		}
	}
}
