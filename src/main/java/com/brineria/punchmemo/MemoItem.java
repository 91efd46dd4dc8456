package com.brineria.punchmemo;

import java.util.ArrayList;

/**
 * One memo row of memo_table, or one Google calendar event shown as a memo (calendarId is then
 * the calendar id and id carries FileNameUtil's high bit). Field names follow the columns.
 */
public final class MemoItem {
	public long id = -1;
	public long createdTime;
	public long modifiedTime;
	public long folderId;
	/** -1 for a local memo, else the Google calendar id. */
	public int calendarId = -1;
	/** 0 none, 1 status bar, 2 one-time, 3..8 repeating (RepeatType), 9 Google minutes before. */
	public int remindRepeat;
	/** 0 solar, 1 lunar. */
	public int remindLunar;
	/** The reminder time, or the minutes for type 9. */
	public long remindTime;
	public int isChecklist;
	public int widgetSetted;
	public int isCompleted;
	public int isLocked;
	public int isTitleLocked;
	/** 1000 is no colour. */
	public int bgColor = 1000;
	public String title;
	public String content;
	public String lineChecked;
	public ArrayList<StringPair> images;
	public int firstImageIndex;
	public int secondImageIndex;
	public String paintUri;
	public StringPair record;
	public StringPair music;
	public ArrayList<StringPair> docFiles;
	public GeoLocation location;
	public long movieInfoId = -1;
	public long bookInfoId = -1;
	public int hasAttached;
	public int hasMapAddress;
	public int isLockedFolder;
	/** 2 moves the calendar event to createdTime on update. */
	public int editMode;
	/** The list's check mark. */
	public int state;
}
