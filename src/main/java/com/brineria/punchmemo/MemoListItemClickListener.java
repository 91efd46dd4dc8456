package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Handles taps on the memo list; what a tap does depends on activity.listMode, checkMode and
 * whether the tapped row is a header.
 */
final class MemoListItemClickListener implements AdapterView.OnItemClickListener {

	private MemoListActivity activity;
	
	MemoListItemClickListener(MemoListActivity _activity) {
		activity = _activity;
	}
    
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String msg = "onListItemClick position = " + position;
		
		// In list mode 1 a header row gets no header handling and goes on to the branch below like
		// any other row.
		if (activity.listMode != 1 && activity.memoAdapter.isHeaderPosition(position)) {
			// Modes 2 and 3 pass true and request code 2 to openMemo; every other mode passes
			// false and 1.
			if (activity.listMode == 2 || activity.listMode == 3) {
		    	// Only a locked folder hands on folderPassword; an unlocked folder passes null.
		    	if (activity.isCurrentFolderLocked()) {
		    		activity.openMemo(true, -1, true, activity.folderName, activity.folderPassword, 2);
		    	} else {
		    		activity.openMemo(true, -1, true, activity.folderName, null, 2);
		    	}				
			} else {
		    	if (activity.isCurrentFolderLocked()) {
		    		activity.openMemo(true, -1, false, activity.folderName, activity.folderPassword, 1);
		    	} else {
		    		activity.openMemo(true, -1, false, activity.folderName, null, 1);
		    	}
			}
		} else if (activity.memoAdapter != null) {
			// In check mode a tap changes the selection instead of opening anything, and the list
			// is redrawn so the new check state shows.
			if (activity.checkMode) {
				if (activity.memoAdapter.getItemViewType(position) == 0) {
					activity.memoAdapter.toggleHeader(position);
				} else {
					activity.memoAdapter.toggleMemo(position);
				}
				activity.memoAdapter.notifyDataSetChanged();
			} else {
				int memoIndex = activity.memoAdapter.toMemoIndex(position);
				// Positions that map outside memos, such as a negative index, are ignored.
				if (memoIndex >= 0 && memoIndex < activity.memos.size()) {
		            MemoItem memo = activity.memos.get(memoIndex);
		            if (activity.listMode != 2) {
		            	if (activity.listMode == 3) {
		                    // Mode 3 updates the widget in place and closes the list, while mode 2
		                    // hands the choice back to the caller through setResult.
		                    activity.updateWidget(activity.widgetId, memo.id, activity.widgetStyle.theme, 
		                    		activity.widgetStyle.background, activity.widgetStyle.textSize, activity.widgetStyle.textColor, 
		                    		activity.widgetStyle.textAlign, activity.widgetStyle.showTitle);
		                    Toast.makeText(activity, activity.getResources().getString(R.string.postit_widget_updated), Toast.LENGTH_SHORT).show();
		                    activity.finish();
		            	} else {
		            		activity.openMemo(false, memo.id, false, false, null, 1);
		            	}
		            } else {
		                Intent resultIntent = new Intent();
		                resultIntent.putExtra("memo_id", memo.id);
		                resultIntent.putExtra("theme", activity.widgetStyle.theme);
		                resultIntent.putExtra("background", activity.widgetStyle.background);
		                resultIntent.putExtra("text_size", activity.widgetStyle.textSize);
		                resultIntent.putExtra("text_color", activity.widgetStyle.textColor);
		                resultIntent.putExtra("text_align", activity.widgetStyle.textAlign);
		                resultIntent.putExtra("show_title", activity.widgetStyle.showTitle);
		                // setResult comes before finish so the caller receives RESULT_OK together
		                // with these extras.
		                activity.setResult(Activity.RESULT_OK, resultIntent);
		                activity.finish();
		            }
				}
			}
		}
	}
}
