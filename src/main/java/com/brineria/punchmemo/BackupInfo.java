/*
 * Mutable holder for an index, name, timestamp and locked flag, tied to the CalendarAccountPicker
 * passed at construction.
 */
package com.brineria.punchmemo;

final class BackupInfo {
	public int index;
	public String name;
	public long timestamp;
	public boolean locked;
	
	private CalendarAccountPicker store;
	
	BackupInfo( CalendarAccountPicker parent, int index, String name, long timestamp, 
			boolean locked ) {
		store = parent;
		this.index = index;
		this.name = name;
		this.timestamp = timestamp;
		this.locked = locked;
	}
}
