/*
 * Turns a block of text and a per-line flag string into checklist items, and offers helpers that
 * work on such flag strings. Each line becomes one item whose level is its line index. Its done
 * state comes from the flag character at the same index, and the flag string "2" marks every line
 * done.
 */
package com.brineria.punchmemo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class CheckedLines {
	private String text;
	private String flags;
	
	public CheckedLines(final String text, final String flags) {
		this.text = text;
		this.flags = flags;
	}
	
	public final ArrayList<MemoFileInfo> parseLines(boolean lockOnly, final boolean listCompletedLast) {
		final ArrayList<MemoFileInfo> result = new ArrayList<MemoFileInfo>();
		final String separator = System.getProperty("line.separator");
		final String[] items = TextUtils.split(text, separator);
		int size = items.length;
		for (int pos = 0; pos < size; pos++) {
			MemoFileInfo item = new MemoFileInfo();
			item.level = pos; 
			item.isDone = false;
			if (flags.equals("2")) {
				item.isDone = true;	
			} else {				
				try {
					// Flags shorter than the text leave the extra lines not done; for example,
					// flags "10" with three lines give done, not done, not done.
					if (flags.charAt(pos) == '1') item.isDone = true;
				} catch (IndexOutOfBoundsException e) {
					item.isDone = false;
				}
			}
			item.label = items[pos];
			result.add(item);
		}
		// The completed-last order is used only when lockOnly is false and the option is on; in
		// every other case the items are sorted ascending.
		if (!lockOnly && listCompletedLast) {
			sortLines(result);
		} else {
			Collections.sort(result, new AscendingOrderComparator());	
		}
		return result;
	}

	public static void sortLines(final ArrayList<MemoFileInfo> lines) {
		// reorder the lines with the completed-last comparator
		Collections.sort(lines, new CompletedLastComparator());
	}
	
	/**
	 * Returns one "1" per line, so a three-line text gives "111".
	 */
	public static String makeMask(final String text) {
		final String lineSeparator = System.getProperty("line.separator");
		final String[] lines = TextUtils.split(text, lineSeparator);
		int size = lines.length;
		String result = "";
		for (int i = 0; i < size; i++) {
			result += "1";
		}
		return result;
	}

	/**
	 * Only "2" or a string made entirely of '1' counts as all checked; for example, "101" returns
	 * false.
	 */
	public static boolean isAllChecked(final String flags) {
		if (flags.equals("2")) return true;
		int size = flags.length();
		for (int i = 0; i < size; i++) {
			if (flags.charAt(i) != '1') return false;
		}
		return true;
	}
	
}
