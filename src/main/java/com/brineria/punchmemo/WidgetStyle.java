package com.brineria.punchmemo;

/**
 * The appearance being edited for a widget, read and set by the widget toolbar listeners.
 */
public final class WidgetStyle {
	public int theme;
	public int background;
	public int textSize;
	public int textColor;
	public int textAlign;
	public int showTitle;

	public WidgetStyle(int theme, int background, int textSize, int textColor, int textAlign, int showTitle) {
		this.theme = theme;
		this.background = background;
		this.textSize = textSize;
		this.textColor = textColor;
		this.textAlign = textAlign;
		this.showTitle = showTitle;
	}
}
