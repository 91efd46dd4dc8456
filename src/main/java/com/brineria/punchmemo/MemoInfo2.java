/*
 * Plain holder of one memo's fields, written and read directly with no behavior of its own.
 */
package com.brineria.punchmemo;

public final class MemoInfo2 {
	public String title;
	public String content;
	public boolean checked;
	public boolean titleLocked;
	public long createdTime;
	public long modifiedTime;
	public int folder;
	public boolean locked;
	public boolean completed;
	public int color;
	public String imagePath;
}
