/*
 * Draws one filled bar that marks the current page out of totalPage, a slice of the view's height.
 * setColor and setCurrentPage redraw at once, while setTotalPage only stores the count.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 위젯용 스크롤뷰 
 * 
 */
public class WidgetListScrollView extends View
{
	private int color;
	private int totalPage;
	private int currentPage;
	private Paint paint;
	
	public static final int DEFAULT_COLOR = Color.RED;
	
	public WidgetListScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.color = DEFAULT_COLOR;
		paint = new Paint();
		paint.setColor(color);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// Pages count from 0: height 300, 3 pages, page 1 gives a bar from 100 to 200.
		float top = (((float) getHeight() / totalPage) * currentPage);
		float bottom = top + ((float) getHeight() / totalPage);
		canvas.drawRect(0, top, getWidth(), bottom, paint);
	}
	
	public int getColor() {
		return this.color;
	}
	
	public void setColor(int color) {
		this.color = color;
		paint.setColor(this.color);
		invalidate();
	}
	
	/**
	 * Does not redraw; the new count shows on the next draw, such as after setCurrentPage.
	 */
	public void setTotalPage(int total) {
		this.totalPage = total;
	}
	
	public void setCurrentPage(int current) {
		this.currentPage = current;
		invalidate();
	}
}
