package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.util.Calendar;
import java.util.Date;

/**
 * Applies a finished load to the screen: the anniversary bar, the folder list, the memo list and
 * the index list.
 */
final class MemoListRefreshHandler extends Handler {

	final MemoListActivity activity;
	
	MemoListRefreshHandler(MemoListActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.anniversaries != null && activity.anniversaries.size() > 0) {
			activity.anniversaryBar.setVisibility(View.VISIBLE);
			// A single anniversary shows its name and date. With two or more, the first two names
			// fill the name and date views instead.
			if (activity.anniversaries.size() == 1) {
				Anniversary anniversary = activity.anniversaries.get(0);
				activity.anniversaryName.setText(anniversary.name);
				
				String dateText = "";
				// For repeatType 3 the stored date itself is shown; other repeat types are
				// described by getReminderRepeatText.
				if (anniversary.repeatType == 3) {
					// A clone, so nothing read here can change anniversary.date.
					Calendar cal = (Calendar)anniversary.date.clone();
					Date date = new Date(anniversary.date.getTimeInMillis());
					
					if (anniversary.lunar == 0) {
						// solar
						java.text.DateFormat df = DateFormat.getMediumDateFormat(activity);
						dateText = df.format(date);        
					} else if (anniversary.lunar == 1) {
						// lunar
						LunarDate ldate = new LunarDate();
						ldate.solarYear = (short)cal.get(Calendar.YEAR);
						// Calendar months start at 0 and LunarDate months at 1: March gives MONTH
						// 2, which is stored as 3.
						ldate.solarMonth = (byte)(cal.get(Calendar.MONTH) + 1);
						ldate.solarDay = (byte)cal.get(Calendar.DAY_OF_MONTH);
						
						LunarCalendar.convert(ldate, true);
						
						dateText += "(" + activity.getResources().getString(R.string.common_date_lunar) + ") ";
						if (ldate.isLeapMonth) {
							dateText += activity.getResources().getString(R.string.common_date_leapmonth) + " ";
						}
						
						dateText += String.format(activity.getResources().getString(R.string.common_date_format_short), ldate.lunarYear, ldate.lunarMonth, ldate.lunarDay);
					}
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(anniversary.timeMillis);
					
					// For a solar anniversary ldate is passed on unconverted.
					LunarDate ldate = new LunarDate();
					if (anniversary.lunar == 1) {
						ldate.solarYear = (short)cal.get(Calendar.YEAR);
						ldate.solarMonth = (byte)(cal.get(Calendar.MONTH) + 1);
						ldate.solarDay = (byte)cal.get(Calendar.DAY_OF_MONTH);
						LunarCalendar.convert(ldate, true);
					}
					
					dateText = FileNameUtil.getReminderRepeatText(activity, anniversary.repeatType, anniversary.lunar, cal, ldate);
				}
				
				activity.anniversaryDate.setText(dateText);
				activity.anniversaryCount.setText(String.valueOf(activity.anniversaries.size()));
				activity.anniversaryBar.setOnClickListener(new AnniversaryListClickListener(this));
			} else {
				Anniversary anniversaryStart = activity.anniversaries.get(0);
				Anniversary anniversaryEnd = activity.anniversaries.get(1);
				
				activity.anniversaryName.setText(anniversaryStart.name);
				activity.anniversaryDate.setText(anniversaryEnd.name);
				activity.anniversaryCount.setText(String.valueOf(activity.anniversaries.size()));
				activity.anniversaryBar.setOnClickListener(new AnniversaryRangeClickListener(this));
			}
		} else {
			activity.anniversaryBar.setVisibility(View.GONE);
		}
		
		if (activity.folders != null) {
			activity.folders.clear();
		}
		
		activity.folders = activity.folderTitles;

		// The adapter is built on the first load, or when it holds no folders; later loads only
		// swap in the new list and notify.
		if (activity.folderAdapter == null || activity.folderAdapter.getFolders() == null) {
			boolean showTotal = false;
			// Totals are shown only when there is no search term and only in list modes 0, 2 and
			// 3.
			if (activity.searchString == null || (activity.searchString != null && activity.searchString.length() == 0)) {
		    	if (activity.listMode == 0 || activity.listMode == 2 || activity.listMode == 3) {
		    		showTotal = true;
		    	}
			}
			
			boolean calendarAccountEnabled = FileNameUtil.isGoogleCalendarEnabled(activity);
			activity.folderAdapter = new FolderIndexAdapter(activity, activity.folders, activity.currentFolderId, showTotal, calendarAccountEnabled, activity.app.getListStyle());
			activity.folderListView.setAdapter(activity.folderAdapter);
		} else {
			activity.folderAdapter.setFolders(activity.folders);
			activity.folderAdapter.notifyDataSetChanged();
		}
		
		// Centres the selected folder: with a list 800 pixels high, the selected row sits 400
		// pixels from the top.
		activity.folderListView.setSelectionFromTop(activity.folderAdapter.getSelectedPosition(), activity.folderListView.getHeight() / 2);
		
		if (activity.memos != null) {
			activity.memos.clear();
		}
		
		activity.memos = activity.newMemos;
		
		// An empty search result shows a toast. Mode 1 then closes the activity; other modes clear
		// the term and reload the folder without a filter.
		if (activity.searchString != null && activity.searchString.length() > 0 && activity.memos.size() == 0) {
			String text = String.format(activity.getResources().getString(R.string.list_msg_no_search_results), activity.searchString);
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			
			if (activity.listMode == 1) {
				activity.finish();
			} else {
				activity.searchString = "";
				MemoListActivity.loadMemos(activity, activity.selectedIndex, activity.searchString, activity.currentFolderId, false);
			}
		} else {
			activity.memoIndexHelper.updateIndexes(activity.memos, activity.folders, 
					activity.selectedIndex);
			
			if (activity.indexAdapter != null) {
				activity.indexAdapter.notifyDataSetChanged();
			}
			
			if (!activity.isCurrentFolderLocked()) {
				MemoListActivity.updateFolderView(activity);
			}
			
			// The memo list is hidden behind the empty view only in modes 0, 2, 3, 4 and 5, when
			// the folder is locked and folderPassword is null.
			if (!((activity.listMode == 0 || activity.listMode == 4 || activity.listMode == 5 || activity.listMode == 2 || activity.listMode == 3) 
	    			&& activity.isCurrentFolderLocked() && activity.folderPassword == null)) {
				activity.memoListView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
	    	} else {
	    		activity.memoListView.setVisibility(View.GONE);
		    	activity.emptyView.setVisibility(View.VISIBLE);
	    	}
			
			// Locked folders show the lock marker on their rows.
			boolean lockVisible = activity.isCurrentFolderLocked() ? true : false;
			// A new adapter receives the check mode here; an existing adapter keeps the check mode
			// it already has.
			if (activity.memoAdapter == null || activity.memoAdapter.getMemos() == null) {
				activity.memoAdapter = new MemoListAdapter(activity, 
						activity.memos, 
						activity.memoIndexHelper.getIndexes(), 
						lockVisible, 
						activity.listMode, 
						activity.textSize, 
						activity.textColor,
						activity.dateMode, 
						activity.app.getListStyle(), 
						activity.is24Hour);
				activity.memoListView.setAdapter(activity.memoAdapter);
				activity.memoAdapter.setShowHeaders(activity.showIndexList);
				activity.memoAdapter.setCheckMode(activity.checkMode);
				activity.memoAdapter.notifyDataSetChanged();
			} else {
				activity.memoAdapter.setItems(activity.memos, activity.memoIndexHelper.getIndexes());
				activity.memoAdapter.setShowHeaders(activity.showIndexList);
				activity.memoAdapter.setLockVisible(lockVisible);
				activity.memoAdapter.notifyDataSetChanged();
			}
			
			if (activity.indexAdapter == null) {
				activity.indexAdapter = new IndexListAdapter(activity, 
						activity.memoIndexHelper.getIndexes(), 
						activity.memos.size(), 
						activity.listMode, 
						activity.app.getListStyle());
				activity.indexAdapter.setSelectedIndex(activity.selectedIndex);
				activity.indexListView.setAdapter(activity.indexAdapter);
			} else {
				activity.indexAdapter.updateIndexes(activity.memoIndexHelper.getIndexes(), activity.memos.size(), activity.listMode);
				activity.indexAdapter.setSelectedIndex(activity.selectedIndex);
			}
			
			activity.updateFolderTitle();
			
	        // The runnable is posted to the looper of the current thread and runs no sooner than
	        // 100 ms later, after this pass has finished.
	        new Handler().postDelayed(new NotifyAdapterRunnable3(this), 100);
		}
    }
}
