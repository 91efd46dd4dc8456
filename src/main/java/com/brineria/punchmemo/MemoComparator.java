/*
 * Comparator that orders MemoItem objects by a primary sortKey, reading one field per key: times,
 * title, completion, reminder, widget, lock, folder order, checklist flag or background colour.
 * Keys 3 to 9 set the sorted flag, so only their ties go on to secondarySortKey. Keys 0, 1, 2 and
 * 10 return their own result, ties included. An unknown key returns 0 for every pair.
 */
package com.brineria.punchmemo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

final class MemoComparator implements Comparator {
	private MemoDatabase owner;
	private final int sortKey;
	private final ArrayList folderList;
	private final int secondarySortKey;

	MemoComparator(MemoDatabase memoDatabase, int key, ArrayList folders, int secondarySortKey) {
		this.owner = memoDatabase;
		this.sortKey = key;
		this.folderList = folders;
		this.secondarySortKey = secondarySortKey;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		MemoItem item1 = (MemoItem) object1;
		MemoItem item2 = (MemoItem) object2;

		int result = 0;
		// Set only by keys whose ties should fall through to the secondary ordering below.
		boolean sorted = false;

		// Keys 0 (modified) and 1 (created) put newer times first, as the SQL orders do. Key 10
		// puts older creation times first.
		if (this.sortKey == 0) {
			if (item2.modifiedTime > item1.modifiedTime) {
				result = 1;
			} else if (item2.modifiedTime < item1.modifiedTime) {
				result = -1;
			}
		} else if (this.sortKey == 1) {
			if (item2.createdTime > item1.createdTime) {
				result = 1;
			} else if (item2.createdTime < item1.createdTime) {
				result = -1;
			}
		} else if (this.sortKey == 10) {
			if (item2.createdTime < item1.createdTime) {
				result = 1;
			} else if (item2.createdTime > item1.createdTime) {
				result = -1;
			}
		} else if (this.sortKey == 2) {
			// Titles compare with String.compareTo, which goes by char value and so is
			// case-sensitive, and a null title sorts after any non-null one.
			if (item1.title == null && item2.title == null) {
				result = 0;
			} else if (item1.title == null && item2.title != null) {
				result = 1;
			} else if (item1.title != null && item2.title == null) {
				result = -1;
			} else {
				result = item1.title.compareTo(item2.title);
			}
		} else if (this.sortKey == 3) {
			sorted = true;
			// With isCompleted values 0 and 1, 0 - 1 = -1 puts the 0 item first.
			result = item1.isCompleted - item2.isCompleted;
		} else if (this.sortKey == 4) {
			sorted = true;
			// Items with a reminder time above zero come before those without; two items on the
			// same side tie and go to the secondary key.
			if (item1.remindTime > 0 && item2.remindTime <= 0) {
				result = -1;
			} else if (item1.remindTime <= 0 && item2.remindTime > 0) {
				result = 1;
			} else {
				result = 0;
			}
		} else if (this.sortKey == 5) {
			sorted = true;
			// Subtracting item1 from item2 puts the larger widgetSetted value first, for example 1
			// before 0.
			result = (item2.widgetSetted - item1.widgetSetted);
		} else if (this.sortKey == 6) {
			sorted = true;
			// Same reversed subtraction, so the larger isLocked value sorts first.
			result = item2.isLocked - item1.isLocked;
		} else if (this.sortKey == 7) {
			sorted = true;
			int priority1 = 0;
			int priority2 = 0;
			// Uses the orderPos of the item's folder in folderList, in ascending order. An
			// item whose folder is not found counts as 0. The list is scanned on every comparison.
			for (Iterator it = folderList.iterator(); it.hasNext();) {
				ReminderData folder = (ReminderData) it.next();
				if (folder.id == item1.folderId) {
					priority1 = folder.orderPos;
					break;
				}
			}
			for (Iterator it = folderList.iterator(); it.hasNext();) {
				ReminderData folder = (ReminderData) it.next();
				if (folder.id == item2.folderId) {
					priority2 = folder.orderPos;
					break;
				}
			}
			// For example, folders at orderPos 2 and 5 give -3, so the first item sorts earlier.
			result = priority1 - priority2;
		} else if (this.sortKey == 8) {
			sorted = true;
			// The larger isChecklist value sorts first.
			result = item2.isChecklist - item1.isChecklist;
		} else if (this.sortKey == 9) {
			sorted = true;
			// Smaller bgColor values sort first.
			result = item1.bgColor - item2.bgColor;
		}

		// secondary sorting
		if (sorted && result == 0) {
			// Secondary key 0 puts newest modified first, 1 newest created first, and 2 sorts by
			// title with nulls last. Any other value leaves the tie at 0.
			if (secondarySortKey == 0) {
				if (item2.modifiedTime > item1.modifiedTime) {
					result = 1;
				} else if (item2.modifiedTime < item1.modifiedTime) {
					result = -1;
				}
			} else if (secondarySortKey == 1) {
				if (item2.createdTime > item1.createdTime) {
					result = 1;
				} else if (item2.createdTime < item1.createdTime) {
					result = -1;
				}
			} else if (secondarySortKey == 2) {
				if (item1.title == null && item2.title == null) {
					result = 0;
				} else if (item1.title == null && item2.title != null) {
					result = 1;
				} else if (item1.title != null && item2.title == null) {
					result = -1;
				} else {
					result = item1.title.compareTo(item2.title);
				}
			}
		}

		return result;
	}
}
