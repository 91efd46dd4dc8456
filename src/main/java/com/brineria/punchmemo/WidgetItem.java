package com.brineria.punchmemo;

/**
 * One row of widget_table. memo is null for a widget linked to no memo.
 */
public final class WidgetItem {
	public int widgetId;
	public int serialNo;
	public int theme;
	public int background;
	public int textSize;
	public int textColor;
	public int textAlign;
	public int showTitle;
	public MemoItem memo;
}
