/*
 * Handles taps on checklist rows in the memo editor, choosing behavior from two flags on the
 * activity. In edit mode with select mode on, a tap flips the row's selection flag. In edit mode
 * without select mode, a dialog opens to edit the row's label through three button listeners.
 * Outside edit mode, a tap toggles the row's checked state, writes the states back to the memo,
 * updates completion and the title's look, and marks the memo modified.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class ChecklistItemClickListener implements AdapterView.OnItemClickListener {
	final MemoEditActivity editActivity;
	
	ChecklistItemClickListener(MemoEditActivity activity) {
        editActivity = activity;
    }

	@Override
	public final void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		if(editActivity.editMode == true) {
			if(editActivity.isSelectMode == true) {
		        if(editActivity.checklistAdapter != null) {
		        	MemoFileInfo selInfo = editActivity.checklistAdapter.getItem(position);
		        	
		        	// Only the in-memory item flag changes here; notifyDataSetChanged redraws the
		        	// list to show it.
		        	selInfo.isChecked = !selInfo.isChecked;
		    		
			    	editActivity.checklistAdapter.notifyDataSetChanged();
		        }
			} else {
				editActivity.focusView.requestFocus();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(editActivity);
				LayoutInflater inflater = (LayoutInflater)editActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.dialog_view_checklist, null);
				
				final EditText editValue = (EditText)dialogView.findViewById(R.id.edit_checklist_item);
				// LengthFilter caps the edited label at 50 characters, trimming longer typed or
				// pasted text.
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(50);
				editValue.setFilters(FilterArray);
				editValue.setText(editActivity.checklistAdapter.getItem(position).label);
				
				alert.setView(dialogView);
				alert.setTitle(editActivity.getResources().getString(R.string.checklist_title_edit_item));
		    	alert.setCancelable(true);
		    	
		    	// Each button listener receives this object, and the update and delete listeners
		    	// also get the tapped position.
		    	alert.setPositiveButton(editActivity.getResources().getString(R.string.checklist_button_update), new FolderEditRenameListener(this, editValue, position));
		    	alert.setNeutralButton(editActivity.getResources().getString(R.string.checklist_button_delete), new FolderSelectionListener(this, position));
		    	alert.setNegativeButton(editActivity.getResources().getString(R.string.common_button_close), new FolderDialogCancelListener(this));
		    	
		    	alert.show();
		    	
		    	editActivity.showSoftInput(editValue);
			}
		} else {
			// The adapter's state is toggled first, because the sort, the serialization and the
			// completion check below all read the updated list.
			editActivity.checklistAdapter.toggleItem(position);
			
			SharedPreferences prefs = editActivity.preferences;
			// With checklist_autodown on, which is the default, lines are reordered before
			// serialization, so the stored states follow the sorted order.
			if(prefs.getBoolean("checklist_autodown", true) == true) {
				CheckedLines.sortLines(editActivity.checklistAdapter.getItems());
			}
			
			String[] toArray = editActivity.checklistAdapter.toTextAndStates(editActivity.editMode);
			editActivity.memo.lineChecked = toArray[1];
	    	
	    	// When every line is checked, isCompleted becomes 1 with the completed color and
	    	// strike-through; otherwise a completed memo returns to 0 with white text and no
	    	// strike-through, and a memo already at 0 is left alone.
	    	if(CheckedLines.isAllChecked(editActivity.memo.lineChecked) == true) {
	    		editActivity.memo.isCompleted = 1;
	    		
	    		editActivity.titleText.setTextColor(editActivity.getResources().getColor(R.color.color_completedText));
	    		
	    		int flags = editActivity.titleText.getPaintFlags();
	    		editActivity.titleText.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
	    	} else {
	    		if(editActivity.memo.isCompleted == 1) {
	    			editActivity.memo.isCompleted = 0;
	    			
	    			editActivity.titleText.setTextColor(editActivity.getResources().getColor(R.color.color_white));
	    			
	    			int flags = editActivity.titleText.getPaintFlags();
	    			flags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
	    			editActivity.titleText.setPaintFlags(flags);
	    		}
	    	}
	    	
	    	// Set on every view-mode tap, even when the completion state did not change.
	    	editActivity.modified = true;
			
			editActivity.checklistAdapter.notifyDataSetChanged();
		}
		
	}

}
