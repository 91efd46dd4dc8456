package com.brineria.punchmemo;

/**
 * One row of dday_widget_table: a D-day widget and the anniversary it shows.
 */
public final class WidgetSettings
{
	public int widgetId;
	public int theme;
	public int background;
	public int textSize;
	public int textColor;
	public int textAlign;
	public Anniversary anniversary;
}
