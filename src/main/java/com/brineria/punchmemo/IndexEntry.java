package com.brineria.punchmemo;

/**
 * One section of the list index: its label, an icon (0 for none) and the list position where
 * it starts.
 */
final class IndexEntry {
	public String label;
	public int iconRes;
	public int start;

	IndexEntry(String label, int iconRes, int start) {
		this.label = label;
		this.iconRes = iconRes;
		this.start = start;
	}
}
