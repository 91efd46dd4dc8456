/*
 * Builds section headers for a sorted memo list and tracks which header covers the top visible
 * row. buildIndex clears the shared entries list, then walks the items once according to
 * sortOrder, adding an IndexEntry of label, icon resource and start row wherever a group begins.
 * Each walk assumes the items are already sorted to match, because it only compares an item with
 * the last group seen. updateCurrentIndex then maps a visible row to an entry.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class ListIndexer {
	Context context;
	
	public ListIndexer(Context context) { 
		this.context = context;
		entries = new ArrayList();
		// -1 means no entry is selected; it is also the result when entries is empty.
		currentIndex = -1;
	}

	private ArrayList entries;
	private int currentIndex;
	
	public final ArrayList getEntries() { return entries; }
	public final int getCurrentIndex() { return currentIndex; }

	/**
	 * After a reset, the next updateCurrentIndex returns true whenever any entry exists, since
	 * every index it finds differs from -1.
	 */
	public final void resetIndex() { currentIndex = -1; }
	
	/**
	 * sortOrder 0 and 1 group by time, 2 groups by first character using an alphabet chosen by
	 * locale, and 3 to 9 group by a flag, folder or color; any other value leaves entries empty.
	 */
	public final void buildIndex(ArrayList items, ArrayList folders, int sortOrder) {
		// Start again
		entries.clear();
		
		// Build index by sort order
		if (sortOrder == 2) {			
			Configuration config = context.getResources().getConfiguration();
			Locale locale = config.locale;
			// Locale.equals compares language, country and variant, so only ko, ko_KR, ja and
			// ja_JP pick the Korean or Japanese tables.
			if ( !locale.equals(Locale.KOREA) && !locale.equals(Locale.KOREAN) ) {
				if ( locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) ) {
					// JAPANESE
					buildKanaIndex(items);					
				} else {			
					buildAlphabetIndex(items);				
				}
			} else {
				// KOREAN
				// find index from sorted list				
				int size = items.size();
				boolean hasNumber = false;
				boolean hasAlphabet = false;
				int currentHangulPos = 0;
				for (int i=0; i<size; i++) {
					MemoItem item = (MemoItem)items.get(i);
					
					if (item == null || item.title == null || item.title.length() == 0)
						continue;
															
					char value = item.title.charAt(0);
					// Only the first title starting with an ASCII digit gets the number header;
					// later ones fall through to the table checks.
					if (hasNumber == false && '0' <= value && value <= '9') {
						String indexValue = context.getResources().getString(R.string.index_number);
						IndexEntry entry = new IndexEntry(indexValue, 0, i);
						entries.add(entry);
						hasNumber = true;
						continue;
					}
					
					if (hasAlphabet == false
							&& (('a' <= value && value <= 'z') 
									|| ('A' <= value && value <= 'Z'))) {
						String indexValue = context.getResources().getString(R.string.index_english);
						IndexEntry entry = new IndexEntry(indexValue, 0, i);
						entries.add(entry);
						hasAlphabet = true;
						continue;
					}
					
					// currentHangulPos is the next group that still has no header. The loop moves
					// to the last row whose bound the character reaches, adds that row's label at
					// i and steps past it, so later titles of the same group fail this check. With
					// rows 0 to 2 and a character between the bounds of rows 1 and 2, the position
					// goes from 0 to 1, row 1's label is added, and the position becomes 2.
					if (value >= hangulTable[currentHangulPos][1]) {
						// there is next index?
						while (currentHangulPos+1 < hangulTable.length) {
							if (value >= hangulTable[currentHangulPos+1][1]) {
								currentHangulPos++;
								continue;
							}
							// add index
							String indexValue = new String(new char[]{hangulTable[currentHangulPos][0]});
							IndexEntry entry = new IndexEntry(indexValue, 0, i);
							entries.add(entry);						
							currentHangulPos++;
							break;
						}
					}
					
					// Check if is ETC word
					if (value > hangulTable[hangulTable.length-1][1]) {
						String indexValue = context.getResources().getString(R.string.index_etc);
						IndexEntry entry = new IndexEntry(indexValue, 0, i);
						entries.add(entry);
						break;
					}						
				}		
			}
		} else if (sortOrder == 0 || sortOrder == 1) {
			buildTimeIndex(items, sortOrder);
		} else if (sortOrder == 3) {
			// Completed Items / Not Completed Items
			buildCompletedIndex(items);
		} else if (sortOrder == 4) {
			// Reminder items / normal items
			buildReminderIndex(items);
		} else if (sortOrder == 5) {
			// widget items / normal items
			buildWidgetIndex(items);
		} else if (sortOrder == 6) {
			// locked items / normal items
			buildLockedIndex(items);
		} else if (sortOrder == 7) {
			// Folder items / normal items
			buildFolderIndex(items, folders);
		} else if (sortOrder == 8) {
			buildChecklistIndex(items);
		} else if (sortOrder == 9) {
			// Color items / normal items
			buildColorIndex(items);
		}
	}
	
	private static final char[][] kanaTable = {
		// Akasatana
		{'あ', (char)(0x3041)},		
		{'か', (char)(0x304B)}, 
		{'さ', (char)(0x3055)},
		{'た', (char)(0x305F)},							
		{'な', (char)(0x306A)},				
		{'は', (char)(0x306F)}, 		
		{'ま', (char)(0x307E)},			
		{'や', (char)(0x3083)},						
		{'ら', (char)(0x3089)},	 						
		{'わ', (char)(0x308E)},	
		{'わ', (char)(0x3095)}
	};
	
	private static final char[][] hangulTable = {
		// Ganadara
		{'ㄱ', (char)(0xAC00)}, 
		{'ㄴ', (char)(0xB098)},
		{'ㄷ', (char)(0xb2e4)},
		{'ㄹ', (char)(0xb77c)},							
		{'ㅁ', (char)(0xB9C8)},				
		{'ㅂ', (char)(0xBC14)}, 		
		{'ㅅ', (char)(0xc0ac)},			
		{'ㅇ', (char)(0xc544)},						
		{'ㅈ', (char)(0xc790)},	 						
		{'ㅊ', (char)(0xCC28)},	 						
		{'ㅋ', (char)(0xCE74)},	 						
		{'ㅌ', (char)(0xD0C0)},	 						
		{'ㅍ', (char)(0xD30C)},	 						
		{'ㅎ', (char)(0xD558)},
		// upper bound of the last group
		{'ㅎ', (char)(0xD7A4)}
	};
	
	/**
	 * Builds a to z headers from lowercased first characters, plus one number header and one etc
	 * header.
	 */
	private void buildAlphabetIndex(ArrayList items) {
		int size = items.size();
		boolean hasNumber = false;
		char currentAlphabet = 'a';
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			
			if (item == null || item.title == null || item.title.length() == 0)
				continue;
									
			char value = item.title.charAt(0);
			if (hasNumber == false && ('0' <= value && value <= '9')) {
				String indexValue = context.getResources().getString(R.string.index_number);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasNumber = true;
				continue;
			}

			value = Character.toLowerCase(value);
			// currentAlphabet is the next letter not yet headed; the loop steps it up to the
			// title's letter and adds a header only on an exact match. A first title "Cat" skips a
			// and b, adds "c" and leaves d, so a later "cow" adds nothing.
			while (value >= currentAlphabet && currentAlphabet <= 'z') {
				if (value == currentAlphabet) {
					String indexValue = new String(new char[]{currentAlphabet});
					IndexEntry entry = new IndexEntry(indexValue, 0, i);
					entries.add(entry);						
				}					
				currentAlphabet++;
			}
			
			// Characters past z end the walk with the etc header; non-digit characters below a get
			// no header.
			if (value > 'z') {
				String indexValue = context.getResources().getString(R.string.index_etc);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}		
	}
	
	/**
	 * Mirrors the Korean branch of buildIndex using kanaTable, whose last row likewise only bounds
	 * the group before it.
	 */
	private void buildKanaIndex(ArrayList items) {
		int size = items.size();
		boolean hasNumber = false;
		boolean hasAlphabet = false;
		int currentKanaPos = 0;

		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			
			if (item == null || item.title == null || item.title.length() == 0)
				continue;
			
			char value = item.title.charAt(0);
			if (hasNumber == false && '0' <= value && value <= '9') {
				String indexValue = context.getResources().getString(R.string.index_number);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasNumber = true;
				continue;
			}
			
			if (hasAlphabet == false
					&& (('a' <= value && value <= 'z') || ('A' <= value && value <= 'Z'))) {
				String indexValue = context.getResources().getString(R.string.index_english);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasAlphabet = true;
				continue;
			}

			if (value >= kanaTable[currentKanaPos][1]) {
				while (currentKanaPos+1 < kanaTable.length) {
					if (value >= kanaTable[currentKanaPos+1][1]) {
						currentKanaPos++;
						continue;
					}
					String indexValue = new String(new char[]{kanaTable[currentKanaPos][0]});
					IndexEntry entry = new IndexEntry(indexValue, 0, i);
					entries.add(entry);						
					currentKanaPos++;
					break;
				}
			}
			
			if (value > kanaTable[kanaTable.length-1][1]) {
				String indexValue = context.getResources().getString(R.string.index_etc);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}		
	}
	
	/**
	 * Returns false only for an empty list, a result buildIndex ignores. The first item's modified
	 * time (order 0) or created time (order 1) seeds a DateGroupHelper, whose current group labels
	 * the header at row 0.
	 */
	private boolean buildTimeIndex(ArrayList items, int sortOrder) {
		int size = items.size();
		if (size > 0) {
			// create current group
			MemoItem item = (MemoItem)items.get(0);
			long targetMillis;
			if (sortOrder == 0) {
				targetMillis = item.modifiedTime;
			} else if (sortOrder == 1) {
				targetMillis = item.createdTime;
			} else {
				throw new IllegalArgumentException("Not time sort order: " + sortOrder);
			}
			DateGroupHelper groupHelper = new DateGroupHelper(this, targetMillis);			
			IndexEntry entry = new IndexEntry(groupHelper.currentGroup().label, 0, 0);
			entries.add(entry);
									
			// define new group if item didn't have in current group
			for (int i=0; i<size; i++) {
				item = (MemoItem)items.get(i);
				// check if it's out of scope
				long millis;
				if (sortOrder == 0) {
					millis = item.modifiedTime;
				} else if (sortOrder == 1) {
					millis = item.createdTime;
				} else {
					throw new IllegalArgumentException("Not time sort order: " + sortOrder);
				}
				// A header is added only when an item's time is below the current group's
				// timeMillis, so times must descend down the list.
				if (millis < groupHelper.currentGroup().timeMillis) {					
					AccountInfo date = groupHelper.getGroupFor(millis);
					entry = new IndexEntry(date.label, 0, i);
					entries.add(entry);					
				}
			}
		} else {
			return false;
		}
		return true;
	}
			
	/**
	 * Adds the not-completed header at the first item with isCompleted 0 and the completed header
	 * at the first item with isCompleted 1, then stops, so incomplete items must come first; other
	 * values are ignored.
	 */
	private void buildCompletedIndex(ArrayList items) {
		int size = items.size();
		boolean hasNotCompleted = false;

		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (hasNotCompleted == false && item.isCompleted == 0) {
				// add header as not completed
				String indexValue = context.getResources().getString(R.string.index_not_completed);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasNotCompleted = true;
			} else if (item.isCompleted == 1) {
				// add header as completed
				String indexValue = context.getResources().getString(R.string.index_completed);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}
	}

	/**
	 * Same two-group walk on remindRepeat: the first nonzero value gets the reminder header, and
	 * the first zero gets the normal header and ends the walk.
	 */
	private void buildReminderIndex(ArrayList items) {
		int size = items.size();
		boolean hasReminder = false;

		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (hasReminder == false && item.remindRepeat != 0) {
				// add header as reminder
				String indexValue = context.getResources().getString(R.string.index_reminder);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasReminder = true;
			} else if (item.remindRepeat == 0) {
				// add header as normal
				String indexValue = context.getResources().getString(R.string.index_normal);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}
	}

	/**
	 * Same walk on widgetSetted, with 1 for widget and 0 for normal.
	 */
	private void buildWidgetIndex(ArrayList items) {
		int size = items.size();
		boolean hasWidget = false;
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (hasWidget == false && item.widgetSetted == 1) {
				// add header as widget
				String indexValue = context.getResources().getString(R.string.index_widget);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasWidget = true;
			} else if (item.widgetSetted == 0) {
				// add header as normal
				String indexValue = context.getResources().getString(R.string.index_normal);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}
	}

	/**
	 * Same walk on isLocked, with 1 for locked and 0 for normal.
	 */
	private void buildLockedIndex(ArrayList items) {
		int size = items.size();
		boolean hasWidget = false;
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (hasWidget == false && item.isLocked == 1) {
				// add header as locked
				String indexValue = context.getResources().getString(R.string.index_locked);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasWidget = true;
			} else if (item.isLocked == 0) {
				// add header as normal
				String indexValue = context.getResources().getString(R.string.index_normal);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}
	}

	/**
	 * Adds a header whenever folderId differs from the previous item's, labelled by a linear
	 * search of folders by id, or left empty if no folder matches. For folder ids 3, 3, 5, headers
	 * land at rows 0 and 2.
	 */
	private void buildFolderIndex(ArrayList items, ArrayList folders) {
		int size = items.size();
		long currentFolderId = -1;
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (item.folderId != currentFolderId) {
				// add header as folder name
				long folderId = item.folderId;
				String folderName = "";
				Iterator it = folders.iterator();
				while (it.hasNext()) {
					ReminderData folder = (ReminderData)it.next();
					if (folder.id == folderId) {
						folderName = folder.name;
						break;
					}
				}
				String indexValue = folderName;
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				currentFolderId = item.folderId;
			}
		}
	}
	
	/**
	 * Same walk on isChecklist, with 1 for checklist and 0 for memo.
	 */
	private void buildChecklistIndex(ArrayList items) {
		int size = items.size();
		boolean hasChecklist = false;
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			if (hasChecklist == false && item.isChecklist == 1) {
				// add header as checklist
				String indexValue = context.getResources().getString(R.string.index_checklist);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				hasChecklist = true;
			} else if (item.isChecklist == 0) {
				// add header as memo
				String indexValue = context.getResources().getString(R.string.index_memo);
				IndexEntry entry = new IndexEntry(indexValue, 0, i);
				entries.add(entry);
				return;
			}
		}
	}
	
	/**
	 * Builds icon-only headers for items sorted by ascending bgColor; count is the next color
	 * index not yet headed, and null items are skipped.
	 */
	private void buildColorIndex(ArrayList items) {
		int size = items.size();
		int count = 0;
		
		for (int i=0; i<size; i++) {
			MemoItem item = (MemoItem)items.get(i);
			
			if (item == null) { 
				continue;
			}
			
			if (item.bgColor >= count) {							
				// The loop raises count to the item's color and adds that color's icon from
				// widgetColorPairs. With count 0 and bgColor 2, count passes 1, color 2 is added
				// at i, and count becomes 3. Once count passes 9, either from a color above 9 or
				// right after color 9, a transparent entry is added at the same row and the walk
				// ends.
				while (true) {
					if (item.bgColor == count) {
						String indexValue = "";
						IndexEntry entry = new IndexEntry(indexValue, FileNameUtil.widgetColorPairs[item.bgColor][0], i);
						entries.add(entry);						
						count++;
					} else if (++count <= 9) {
						continue;
					}
					if (count > 9) { // past the last color
						String indexValue = "";
						IndexEntry entry = new IndexEntry(indexValue, R.drawable.selector_widget_color_transparent, i);
						entries.add(entry);
						return;
					}
					break;
				}
			}
		}
	}

	/**
	 * Picks the last entry whose start is at or before firstVisibleItem, or entry 0 when the row
	 * is above every start, and returns true only if the choice changed. For starts 0, 4, 9 and
	 * row 6, entry 1 is chosen.
	 */
	public final boolean updateCurrentIndex(int firstVisibleItem) {
		int size = entries.size();
		int newIndex = -1;
		if (size > 0) {
			int last = size - 1;
			int index = ((IndexEntry)entries.get(0)).start;
			if (firstVisibleItem >= index) {				
				// find next index 
				for (int i=last; i>=0; i--) {
					index = ((IndexEntry)entries.get(i)).start;
					if (firstVisibleItem >= index) {
						newIndex = i;
						break;
					}
				}
			} else {
				// if it's first item index position is lower than visible item position
				newIndex = 0;
			}
		}
		// only update if it is changed
		if (currentIndex != newIndex) {
			currentIndex = newIndex;
			return true;
		} else {
			return false;
		}
	}		
}
