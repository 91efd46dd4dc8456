/*
 * Backs the import file browser list. When the current folder is not the SD card root, the list
 * gets one extra leading ".." row, so getCount adds one and getItem shifts the position down by
 * one. Rows whose replaceExisting is true get a file-type icon from their MIME type and, for
 * import types 0 and 3, a checkbox. Other rows get the folder icon. countChecked and hasName query
 * the same list the ArrayAdapter was built on.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

final class ImportFileAdapter extends ArrayAdapter<ImportParams> {
	ArrayList<ImportParams> items;
	private MemoImportActivity activity;
	
	public ImportFileAdapter(MemoImportActivity act, Context context, ArrayList<ImportParams> list) {
		super(context, R.layout.list_item_import, list);
		activity = act;
		items=list;
	}
	
	/**
	 * Counts only rows that are both checkable (replaceExisting) and confirmed, so folder rows
	 * never count.
	 */
	public final int countChecked() {
		int countCheck = 0;
		for (ImportParams item : items) {
			if( item.replaceExisting && item.confirmed ) countCheck++;
		}
		return countCheck;
	}
	
	/**
	 * Matching ignores case, so "Notes.txt" matches "notes.TXT".
	 */
	public final boolean hasName( String name ) {
		for (ImportParams item : items) {
			if( item.fileName.equalsIgnoreCase(name) ) return true;
		}
		return false;
	}

	@Override
	public final int getCount() {
		// For example, 5 entries outside the root give 6 rows; at the root they give 5.
		int count = items.size();
		if( !MemoImportActivity.isSdCardRoot(activity.currentFolder) ) count++;
		return count;
	}

	@Override
	public final ImportParams getItem(int position) {
		// Outside the root, position 0 becomes -1 and returns null, which stands for the ".." row.
		if(!MemoImportActivity.isSdCardRoot(activity.currentFolder)) position--;
		if( position < 0 ) return null;
		return items.get(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; convertView is never reused.
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView;

		// the first row goes up to the parent folder unless this is the root
		if( !MemoImportActivity.isSdCardRoot(activity.currentFolder) && (position==0) ) {
			localView = inflater.inflate(R.layout.list_item_import, parent, false);
			ImageView fileImage = (ImageView)localView.findViewById(R.id.image_filetype);
			fileImage.setImageResource(R.drawable.import_folder);
			MemoCheckedTextView text = (MemoCheckedTextView)localView.findViewById(R.id.folder_name);
			text.showCheck(false);
			text.setText("..");
		} else {
			localView = inflater.inflate(R.layout.list_item_import, parent, false);

			// The index into items comes from the activity's adjustPosition, not from the offset
			// that getItem applies.
			ImportParams params = items.get(MemoImportActivity.adjustPosition(activity, position));
			if( params != null ) {
				ImageView fileImage = (ImageView)localView.findViewById(R.id.image_filetype);

				if( params.replaceExisting ) {
					fileImage.setImageResource(FileNameUtil.getFileTypeIcon(FileNameUtil.getMimeType(params.fileName)));
				} else {
					fileImage.setImageResource(R.drawable.import_folder);
				}
				
				MemoCheckedTextView text = (MemoCheckedTextView)localView.findViewById(R.id.folder_name);
				if( text != null ) {
					// Only import types 0 and 3 show checkboxes, and within them only on rows
					// whose replaceExisting is true.
					if( activity.importType == 0 || activity.importType == 3 ) {
						text.showCheck(params.replaceExisting);
						text.setChecked(params.confirmed);
					} else {
						text.showCheck(false);
					}
					text.setText(params.fileName);
				}
			}
		}
		
		return localView;
	}

}
