/*
 * Extends the platform text editor with a ruled line under every text line, a context-menu item
 * that appends the current date and time, and helpers that turn view coordinates and scroll
 * distances into text offsets. Key releases and text changes both call bringCursorIntoView, which
 * scrolls only once onLayout has set laidOut and raises moveByKey while it scrolls. The editable
 * flag, set from outside, decides whether any context menu is built. Theme colours set the text
 * colour and the paint that onDraw uses for the lines.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LinedEditText extends EditText implements MenuItem.OnMenuItemClickListener {
    /**
     * Item id of the date entry, matched in onMenuItemClick.
     */
    private static final int EDITOR_MENU_DATE = 1001;
    /**
     * Both patterns begin with a space: the 24-hour one is appended straight after the date, the
     * 12-hour one after the AM/PM marker.
     */
    private static final String EDITOR_TIME_FORMAT_24HOUR = " HH:mm";
    private static final String EDITOR_TIME_FORMAT_12HOUR = " hh:mm";

	private Rect lineBounds;
	private Paint linePaint;
	private Paint fillPaint;
    private boolean horizontalLinesEnabled = true;
    /**
     * Stays false until the first onLayout; bringCursorIntoView does nothing before then.
     */
    private boolean laidOut = false;
    /**
     * True only while bringCursorIntoView is scrolling; read through isMoveByKey.
     */
    private boolean moveByKey = false;

    private Context context;

    private NoteTheme theme;
    private boolean editable;

    public LinedEditText(Context context, AttributeSet attrs) {
    	super(context, attrs);
        this.context = context;
		lineBounds = new Rect();
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
        laidOut = false;
        moveByKey = false;
    }
    
    @Override
    public void onDraw(Canvas canvas) {

    	int count = getLineCount();
		Rect r = lineBounds;
		Paint paint = linePaint;
		
		// getLineBounds returns each line's baseline and fills lineBounds with that line's left
		// and right edges; the line is drawn two pixels below the baseline across that width.
		if(horizontalLinesEnabled) {
	  		// draw lines
			int baseline = 0;
			for(int i=0; i<count; i++) {
				baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, baseline+2, r.right, baseline+2, paint);
			}
		}
    	// The lines are drawn before the text, so the glyphs end up on top of them.
    	super.onDraw(canvas);			
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
    	// Only scroll positions below the top (vert > 0) request a layout; scrolling back to zero
    	// does not.
    	super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
    	
    	// trigger redraw
		if(vert > 0)
			requestLayout();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        bringCursorIntoView();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // When the editor is not editable, neither the standard items nor the date item are added,
        // so the menu ends up empty.
        if(editable) {
            super.onCreateContextMenu(menu);
            // The date item goes after the standard items (its order is the current menu size) and
            // reports its click back to this view.
            menu.add(0, EDITOR_MENU_DATE, menu.size(), R.string.menu_editor_input_date)
                    .setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        switch(item.getItemId()) {
            case EDITOR_MENU_DATE:
                // The 12-hour branch reads AM/PM and the time from this Calendar and the date from
                // the separate Date; both are taken at almost the same moment.
                Calendar c = Calendar.getInstance();
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
                Date date = new Date();
                String str = null;
                // The 24-hour result is the medium date plus " HH:mm"; the 12-hour result is the
                // medium date, a space, the AM/PM string, then " hh:mm".
                if(FileNameUtil.is24HourFormat(context)) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat(EDITOR_TIME_FORMAT_24HOUR);
                    str = dateFormat.format(date) + timeFormat.format(date);
                } else {
                    final String ampmStr = DateUtils.getAMPMString(c.get(Calendar.AM_PM));
                    final String timeStr = android.text.format.DateFormat.format(EDITOR_TIME_FORMAT_12HOUR, c).toString();                    
                    str = dateFormat.format(date) + " " + ampmStr + timeStr;
                }
                // The stamp is appended to the end of the whole text, not inserted at the cursor.
                // setText replaces the text and its selection, so the cursor position is saved
                // first and restored afterwards.
                int index = getSelectionStart();
                String txt = getText().toString();
                setText(txt + str);
                // set new index
                setSelection(index);
                
                result = true;
                break;
                
            default:
                // Any other item id goes to the standard text handling, and its result is returned
                // unchanged.
                result = onTextContextMenuItem(item.getItemId());
                break;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        laidOut = true;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        bringCursorIntoView();
    }

    /**
     * Scrolls so that the selection end is visible. moveByKey is true for the length of the call,
     * so code run from the resulting scroll can check isMoveByKey; it is reset before returning.
     */
    public void bringCursorIntoView() {
        moveByKey = true;
        if (laidOut) {
            bringPointIntoView(getSelectionEnd());
        }
        moveByKey = false;
    }
    
    public boolean isMoveByKey() {
        return moveByKey;
    }
    
    /**
     * Turns view-relative coordinates into a text offset. Padding is subtracted first, and a point
     * inside the left or top padding returns offset 0. The scroll is then added to reach layout
     * coordinates. Example: with padding 10 on both sides and scrollY 300, a point at (50, 20)
     * looks up layout point (40, 310).
     */
    public int getTextPosByXY(int x, int y) {

    	int textPos = 0;
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();
        
        if(x<0 || y<0) return textPos;
        
        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        textPos = layout.getOffsetForHorizontal(line, x);
    	
    	return textPos;
    }

    /**
     * Moves the cursor by whole lines' worth of delta pixels and keeps its column where it can.
     * Integer division truncates toward zero, so with a 30 px line height a delta of 95 moves 3
     * lines down and -50 moves one line up. A delta under one line leaves the line unchanged, but
     * setSelection still runs.
     */
    public void moveCursorForScroll(int delta) {
        
        int amount = delta/getLineHeight();
        
        Layout layout = getLayout();
        int line = layout.getLineForOffset(getSelectionStart());
        int columnOffset = getSelectionStart() - layout.getOffsetForHorizontal(line, 0);

        // The target line is clamped to the first and last lines of the layout.
        int newLine = line + amount;
        if (newLine < 0) {
            newLine = 0;
        } else if (newLine >= layout.getLineCount()) {
            newLine = layout.getLineCount() - 1;
        }
        
        int newLineOffset = layout.getOffsetForHorizontal(newLine, 0);
        int newLineEnd = layout.getLineVisibleEnd(newLine);
        
        int newLineColumnPos = newLineOffset + columnOffset;
        // If the target line is shorter than the old column, the cursor stops at that line's
        // visible end. For example, column 12 on a line whose visible end is 8 characters in lands
        // at the line start + 8.
        int newPos = newLineColumnPos <= newLineEnd ? newLineColumnPos : newLineEnd;
        
        setSelection(newPos);
    }
    
    /**
     * The text colour comes from the theme's foreground colour, and the ruled lines from its
     * accent colour.
     */
    public void setTheme(String theme) {
    	this.theme = NoteTheme.ORIGINAL;
        setTextColor(this.theme.foregroundColor);
        
        linePaint.setColor(this.theme.accentColor);
        fillPaint.setColor(this.theme.backgroundColor);
    }
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * Takes effect at the next onDraw; nothing here requests a redraw.
     */
    public void enableHorizontalLines(boolean enable) {
        horizontalLinesEnabled = enable;
    }
}
