/*
 * Backs a folder index list whose position 0 is a synthetic "All" row, followed by one row per
 * ReminderData folder. The selection is kept as a folder id, with -1 meaning All, and every lookup
 * helper scans the folders list linearly. getView reuses convertView and always resets the icon,
 * text and highlight, so recycled rows do not carry over the previous row's styling. The setters
 * only replace fields; the displayed rows change the next time the list asks for views.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public final class FolderIndexAdapter extends ArrayAdapter {
	public FolderIndexAdapter(Context context, ArrayList folders, long selectedFolderId, boolean showCounts, boolean showTotals, Typeface typeface) {
		super(context, R.layout.list_item_folder, folders);
		this.context = context;
		this.folders = folders;
		this.selectedFolderId = selectedFolderId;
		this.showCounts = showCounts;
		this.showTotals = showTotals;
		this.typeface = typeface;
		// showIndex starts true; when false, getView returns the inflated or recycled view
		// untouched.
		this.showIndex = true;
	}	
	
	public final ArrayList getFolders() {
		return this.folders;
	}
	/**
	 * getCount and getView read this field, not the list handed to the superclass.
	 */
	public final void setFolders(ArrayList items) {
		folders = items;
	}
	public final long getSelectedFolderId() {
		return selectedFolderId;
	}
	public final void setSelectedFolderId(long id) {
		selectedFolderId = id;
	}
	public final void setShowIndex(boolean flag) {
		showIndex = flag;
	}
	public final void setTypeface(Typeface tf) {
		typeface = tf;
	}
	public final boolean getShowTotals() {
		return showTotals;
	}
	public final void setShowTotals(boolean flag) {
		showTotals = flag;
	}
	/**
	 * Returns null when no folder carries selectedFolderId, which covers the All selection unless
	 * a folder has id -1.
	 */
	public final ReminderData getSelectedFolder() {
		Iterator<ReminderData> iterator = folders.iterator();
		ReminderData folder;
		while (iterator.hasNext()) {
			folder = (ReminderData) iterator.next();
			if (folder.id == selectedFolderId) {
				return folder;
			}
		}
		return null;
	}
	/**
	 * Positions are offset by one for the All row: a selected folder at list index 2 returns 3. An
	 * id that is not found returns folders.size() + 1, one past the last row.
	 */
	public final int getSelectedPosition() {
		if (selectedFolderId == -1) return 0;
		int counter = 0;
		Iterator<ReminderData> iterator = folders.iterator();
		counter++; /* for action all */
		while (iterator.hasNext()) {
			if (iterator.next().id == selectedFolderId) return counter;
			counter++;
		}
		return counter;
	}
	/**
	 * Returns "" when no folder has the id.
	 */
	public final String getFolderName(long folderId) {
		String name = "";
		Iterator<ReminderData> iterator = folders.iterator();		
		ReminderData folder;
		while (iterator.hasNext()) {
			folder = (ReminderData) iterator.next();
			if (folder.id == folderId) {
				name = folder.name;
				break;
			}
		}
		return name;
	}
	/**
	 * Computes from orderPos, not from folder ids: the maximum orderPos plus one. Orders 1, 4 and
	 * 2 give 5, and an empty list gives 1.
	 */
	public final int getNextFolderId() {
		int len = folders.size();
		int lastFolderId = 0;
		for (int i = 0; i < len; i++) {
			lastFolderId = (((ReminderData) folders.get(i)).orderPos > lastFolderId) ? ((ReminderData) folders.get(i)).orderPos : lastFolderId;
		}
		return (lastFolderId + 1);
	}
	/**
	 * Exact, case-sensitive name match.
	 */
	public final boolean hasFolderNamed(String name) {
		boolean exist = false;
		Iterator<ReminderData> iterator = folders.iterator();		
		ReminderData folder;
		while (iterator.hasNext()) {
			folder = (ReminderData) iterator.next();
			if (folder.name.equals(name)) {
				exist = true;
				break;
			}
		}
		return exist;
	}	
	private int getTotalMemoCount() {
		int total = 0;
		Iterator<ReminderData> iterator = folders.iterator();		
		ReminderData folder;
		while (iterator.hasNext()) {
			folder = (ReminderData) iterator.next();
			total += folder.memoCount;
		}
		return total;
	}
	/**
	 * One row more than the folders, for All.
	 */
	public int getCount() {
		return folders.size() + 1;
	}
		
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_folder_index, parent, false);
		}		
		// Positions past the last folder, or a hidden index, get the view without any binding.
		if (!showIndex || position >= folders.size() + 1) return v;
		
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_folder_index);		
			
		if (position == 0) {
			ImageView imageView = (ImageView) v.findViewById(R.id.image_folder);
			imageView.setVisibility(View.GONE);

			TextView folderName = (TextView) v.findViewById(R.id.folder_name);
			// The All row shows the summed memoCount only when counts are on and totals are off.
			if (showCounts && showTotals == false) {
				folderName.setText(context.getResources().getString(R.string.index_all) + " (" + getTotalMemoCount() + ")");
			} else {
				folderName.setText(context.getResources().getString(R.string.index_all));
			}
			folderName.setTextSize(11);			
	        // Selected rows get red text on translucent orange; others get black on transparent.
	        // Both branches set the colors so recycled views are reset.
	        if (selectedFolderId == -1) {
	        	folderName.setTextColor(android.graphics.Color.argb(255, 255, 0, 0));
	        	layout.setBackgroundColor(Color.argb(128, 255, 106, 0));
	        } else {
	        	folderName.setTextColor(android.graphics.Color.argb(255, 0, 0, 0));
	        	layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        }	
	        folderName.setTypeface(typeface);
	        return v;
		} else {
			ReminderData folder = (ReminderData) folders.get(position - 1);
			ImageView imageView = (ImageView) v.findViewById(R.id.image_folder);
			// Icon priority is default folder, then Google-account folder, then locked folder;
			// otherwise the icon is hidden.
			if (folder.id == FileNameUtil.getDefaultFolderId(context)) {
				imageView.setImageResource(R.drawable.index_folder_default);
				imageView.setVisibility(View.VISIBLE);
			} else if (folder.googleAccount != -1) {
				imageView.setImageResource(R.drawable.index_folder_google);
				imageView.setVisibility(View.VISIBLE);
			} else if (folder.isLockedFolder == 1) {
				imageView.setImageResource(R.drawable.index_folder_locked);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.GONE);
			}
				
			TextView folderName = (TextView) v.findViewById(R.id.folder_name);
			// Google-account folders never show a count, even with showCounts on.
			if (folder.googleAccount != -1 || showCounts == false) {
				folderName.setText(folder.name);
			} else {
				folderName.setText(folder.name + " (" + folder.memoCount + ")");
			}
			folderName.setTextSize(11);			
	        
	        if (folder.id == selectedFolderId) {
	        	folderName.setTextColor(android.graphics.Color.argb(255, 255, 0, 0));
	        	layout.setBackgroundColor(Color.argb(128, 255, 106, 0));
	        } else {
	        	folderName.setTextColor(android.graphics.Color.argb(255, 0, 0, 0));
	        	layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
	        }	
	        folderName.setTypeface(typeface);
		}
		return v;
	}
	
	private Context context = null;        
	private ArrayList folders = null;
	private long selectedFolderId;
	private boolean showCounts;
	private boolean showTotals;
 	private Typeface typeface;
	private boolean showIndex;
}
