/*
 * View that fills one circle in its current color, centred and fitted to the shorter side;
 * setColor updates the paint and invalidates so the next draw uses it.
 */
package com.brineria.punchmemo.fingerpaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorCircleView extends View {

	public static final int DEFAULT_COLOR = Color.BLACK;
	
	private int color = DEFAULT_COLOR;
	private Paint paint = new Paint();
	
	public ColorCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = ((float)getWidth()) / 2;
		float y = ((float)getHeight()) / 2;
		
		// The smaller half-dimension keeps the circle inside the view, e.g. a 200x120 view gives
		// centre (100,60) and radius 60.
		float radius = x > y ? y : x;
		
		canvas.drawCircle(x, y, radius, paint);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		this.paint.setColor(color);
		
		invalidate();
	}
}
