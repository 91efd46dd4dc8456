/*
 * Applies freshly loaded data to the memo list screen on the handler's thread. It fills the
 * anniversary panel, then swaps mLoadedFolders and mLoadedMemos into mFolders and mMemos and
 * creates or updates the folder, memo and index adapters. An empty search result toasts and either
 * finishes (mode 1) or clears the search and reloads, skipping the adapter work. A locked folder
 * with no remembered password shows the locked panel in place of the list.
 */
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

final class MemoListRefreshHandler extends Handler {

	final MemoListActivity activity;
	
	MemoListRefreshHandler(MemoListActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The panel is hidden when there are no anniversaries. One anniversary gets a name and
		// date line, and two or more get the first two names.
		if (activity.mAnniversaries != null && activity.mAnniversaries.size() > 0) {
			activity.mAnniverPanel.setVisibility(View.VISIBLE);
			if (activity.mAnniversaries.size() == 1) {
				Anniversary anniversary = activity.mAnniversaries.get(0);
				activity.mAnniverText1.setText(anniversary.name);
				
				String dateText = "";
				// annivRepeat 3 dates from nextDate. Every other repeat value is formatted from
				// annivTime by getReminderRepeatText.
				if (anniversary.annivRepeat == 3) {
					// A clone, so nothing read here can change anniversary.nextDate.
					Calendar cal = (Calendar)anniversary.nextDate.clone();
					// The Date is taken from nextDate itself, while cal, a clone, feeds only the
					// lunar fields.
					Date date = new Date(anniversary.nextDate.getTimeInMillis());
					
					// annivLunar 0 uses the device's medium date format. Only value 1 builds lunar
					// text, so any other value leaves dateText empty.
					if (anniversary.annivLunar == 0) {
						// solar
						java.text.DateFormat df = DateFormat.getMediumDateFormat(activity);
						dateText = df.format(date);        
					} else if (anniversary.annivLunar == 1) {
						// lunar
						LunarDate ldate = new LunarDate();
						// Calendar months are zero-based, so MONTH 0 (January) becomes solarMonth
						// 1.
						ldate.solarYear = (short)cal.get(Calendar.YEAR);
						ldate.solarMonth = (byte)(cal.get(Calendar.MONTH) + 1);
						ldate.solarDay = (byte)cal.get(Calendar.DAY_OF_MONTH);
						
						LunarCalendar.convert(ldate, true);
						
						// The text is built as the lunar label, then the leap-month label if set,
						// then the short date format filled with lunar year, month and day.
						dateText += "(" + activity.getResources().getString(R.string.common_date_lunar) + ") ";
						if (ldate.isLeapMonth) {
							dateText += activity.getResources().getString(R.string.common_date_leapmonth) + " ";
						}
						
						dateText += String.format(activity.getResources().getString(R.string.common_date_format_short), ldate.lunarYear, ldate.lunarMonth, ldate.lunarDay);
					}
				} else {
					// A fresh calendar is set to annivTime, so nothing here touches the
					// anniversary's own calendars.
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(anniversary.annivTime);
					
					LunarDate ldate = new LunarDate();
					// For solar anniversaries ldate stays unconverted but is still passed, so the
					// helper always receives a non-null LunarDate.
					if (anniversary.annivLunar == 1) {
						ldate.solarYear = (short)cal.get(Calendar.YEAR);
						ldate.solarMonth = (byte)(cal.get(Calendar.MONTH) + 1);
						ldate.solarDay = (byte)cal.get(Calendar.DAY_OF_MONTH);
						LunarCalendar.convert(ldate, true);
					}
					
					dateText = FileNameUtil.getReminderRepeatText(activity, anniversary.annivRepeat, anniversary.annivLunar, cal, ldate);
				}
				
				activity.mAnniverText2.setText(dateText);
				activity.mAnniverCount.setText(String.valueOf(activity.mAnniversaries.size()));
				// A new click listener replaces the old one on every refresh, so the panel's
				// action always matches the count just shown.
				activity.mAnniverPanel.setOnClickListener(new AnniversaryListClickListener(this));
			} else {
				// With several anniversaries only entries 0 and 1 are named, while the count shows
				// the full size, for example 5.
				Anniversary anniversaryStart = activity.mAnniversaries.get(0);
				Anniversary anniversaryEnd = activity.mAnniversaries.get(1);
				
				activity.mAnniverText1.setText(anniversaryStart.name);
				activity.mAnniverText2.setText(anniversaryEnd.name);
				activity.mAnniverCount.setText(String.valueOf(activity.mAnniversaries.size()));
				activity.mAnniverPanel.setOnClickListener(new AnniversaryRangeClickListener(this));
			}
		} else {
			activity.mAnniverPanel.setVisibility(View.GONE);
		}
		
		// clear() empties the old list object, so this relies on mLoadedFolders being a separate
		// list; otherwise the new folders would be wiped too.
		if (activity.mFolders != null) {
			activity.mFolders.clear();
		}
		
		activity.mFolders = activity.mLoadedFolders;

		// The folder adapter is built on the first refresh, or when it holds no folders. Later
		// refreshes only hand it the new list.
		if (activity.mFolderAdapter == null || activity.mFolderAdapter.getFolders() == null) {
			boolean showTotal = false;
			// Totals are shown only when there is no search text and the mode is 0, 2 or 3.
			if (activity.mSearchStr == null || (activity.mSearchStr != null && activity.mSearchStr.length() == 0)) {
		    	if (activity.mMode == 0 || activity.mMode == 2 || activity.mMode == 3) {
		    		showTotal = true;
		    	}
			}
			
			boolean calendarAccountEnabled = FileNameUtil.isGoogleCalendarEnabled(activity);
			activity.mFolderAdapter = new FolderIndexAdapter(activity, activity.mFolders, activity.mCurrentFolderId, showTotal, calendarAccountEnabled, activity.mApp.getCustomFont());
			activity.mFolderList.setAdapter(activity.mFolderAdapter);
		} else {
			activity.mFolderAdapter.setFolders(activity.mFolders);
			activity.mFolderAdapter.notifyDataSetChanged();
		}
		
		// Scrolls the selected folder to half the list height from the top. With a list 800 pixels
		// high, the row sits 400 pixels down.
		activity.mFolderList.setSelectionFromTop(activity.mFolderAdapter.getSelectedPosition(), activity.mFolderList.getHeight() / 2);
		
		if (activity.mMemos != null) {
			activity.mMemos.clear();
		}
		
		// The same separate-list rule applies to mLoadedMemos as to the folders above.
		activity.mMemos = activity.mLoadedMemos;
		
		// On an empty search result the rest of the refresh is skipped. Mode 1 closes, and other
		// modes clear the search and reload, which brings another refresh.
		if (activity.mSearchStr != null && activity.mSearchStr.length() > 0 && activity.mMemos.size() == 0) {
			String text = String.format(activity.getResources().getString(R.string.list_msg_no_search_results), activity.mSearchStr);
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			
			if (activity.mMode == 1) {
				activity.finish();
			} else {
				activity.mSearchStr = "";
				activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
			}
		} else {
			// The index is rebuilt from memos, folders and sort option before the adapters below
			// read getEntries.
			activity.mListIndexer.buildIndex(activity.mMemos, activity.mFolders, 
					activity.mSortOption);
			
			if (activity.mIndexAdapter != null) {
				activity.mIndexAdapter.notifyDataSetChanged();
			}
			
			// Outside a locked folder the remembered password is dropped, so returning to a locked
			// folder asks again.
			if (!activity.isCurrentFolderLocked()) {
				activity.mLastPassword = null;
			}
			
			// The list is hidden only when all three hold: mode 0, 2, 3, 4 or 5, a locked folder,
			// and no password. Mode 1 always shows the list.
			if (!((activity.mMode == 0 || activity.mMode == 4 || activity.mMode == 5 || activity.mMode == 2 || activity.mMode == 3) 
	    			&& activity.isCurrentFolderLocked() && activity.mLastPassword == null)) {
				activity.mListView.setVisibility(View.VISIBLE);
				activity.mLockedFolderPanel.setVisibility(View.GONE);
	    	} else {
	    		activity.mListView.setVisibility(View.GONE);
		    	activity.mLockedFolderPanel.setVisibility(View.VISIBLE);
	    	}
			
			// Lock icons are shown on rows only while the current folder is locked.
			boolean lockVisible = activity.isCurrentFolderLocked() ? true : false;
			// On first use the adapter is built with all display settings. Later refreshes update
			// only items, headers and the lock flag, so check mode is set here only.
			if (activity.mListAdapter == null || activity.mListAdapter.getMemos() == null) {
				activity.mListAdapter = new MemoListAdapter(activity, 
						activity.mMemos, 
						activity.mListIndexer.getEntries(), 
						lockVisible, 
						activity.mMode, 
						activity.mDisplayDate, 
						activity.mTextSize, 
						activity.mTextColor,
						activity.mApp.getCustomFont(), 
						activity.mShowContent);
				activity.mListView.setAdapter(activity.mListAdapter);
				activity.mListAdapter.setShowHeaders(activity.mShowIndexList);
				activity.mListAdapter.setCheckMode(activity.mCheckMode);
				activity.mListAdapter.notifyDataSetChanged();
			} else {
				activity.mListAdapter.setItems(activity.mMemos, activity.mListIndexer.getEntries());
				activity.mListAdapter.setShowHeaders(activity.mShowIndexList);
				activity.mListAdapter.setLockVisible(lockVisible);
				activity.mListAdapter.notifyDataSetChanged();
			}
			
			// The index adapter follows the same create-once, update-later pattern. Its selected
			// index always follows the sort option.
			if (activity.mIndexAdapter == null) {
				activity.mIndexAdapter = new IndexListAdapter(activity, 
						activity.mListIndexer.getEntries(), 
						activity.mMemos.size(), 
						activity.mMode, 
						activity.mApp.getCustomFont());
				activity.mIndexAdapter.setSelectedIndex(activity.mSortOption);
				activity.mIndexList.setAdapter(activity.mIndexAdapter);
			} else {
				activity.mIndexAdapter.updateIndexes(activity.mListIndexer.getEntries(), activity.mMemos.size(), activity.mMode);
				activity.mIndexAdapter.setSelectedIndex(activity.mSortOption);
			}
			
			activity.updateFolderTitle();
			
	        // A 100 ms delayed redraw is posted through a new Handler on this thread, after the
	        // list has taken its new data.
	        new Handler().postDelayed(new NotifyAdapterRunnable3(this), 100);
		}
    }
}
