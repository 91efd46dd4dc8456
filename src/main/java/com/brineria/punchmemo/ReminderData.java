package com.brineria.punchmemo;

public final class ReminderData {
	/**
	 * -1 is the default before any id is set.
	 */
	public long id = -1L;
	public String name;
	public long createdTime;
	/** -1 for a local folder, else the Google calendar id. */
	public int googleAccount;
	public int memoCount;
	public int orderPos;
	public int isLockedFolder;
}
