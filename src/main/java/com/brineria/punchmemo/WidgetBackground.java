package com.brineria.punchmemo;

/**
 * One choice of the widget background picker: its image, its selected image and the value it
 * stands for.
 */
final class WidgetBackground {
	public int imageRes;
	public int selectedImageRes;
	public int type;

	WidgetBackground(int imageRes, int selectedImageRes, int type) {
		this.imageRes = imageRes;
		this.selectedImageRes = selectedImageRes;
		this.type = type;
	}
}
