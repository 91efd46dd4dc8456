package com.brineria.punchmemo;

/**
 * Appearance values for one widget, read by the widget toolbar listeners.
 */
public final class WidgetSettings
{
	public int theme;
	public int bgColor;
	public int fontSize;
	public int paintColor;
	public int textAlign;
	public int showTitle;
	public Anniversary background;
}
