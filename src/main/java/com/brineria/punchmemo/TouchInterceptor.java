/*
 * A ListView whose rows can be dragged by their handle. On ACTION_DOWN near the handle,
 * onInterceptTouchEvent puts a bitmap copy of the row in a floating window. While that copy
 * exists, onTouchEvent moves it, resizes rows to open a gap at the target, and scrolls near the
 * edges. On release it reports the start and target positions to the drop listener and restores
 * the row heights. dragPosition holds the start row, srcPosition the current target, and dragView
 * and dragBitmap stay owned until clearDragView. With dragMode 0 and a remove listener a fling
 * detector is created; dragMode 1 fades the copy as it moves right.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

public class TouchInterceptor extends ListView 
{
    /**
     * The floating copy; not null only while a drag runs, and onTouchEvent handles a drag only
     * then.
     */
    ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    
    private GestureDetector gestureDetector;
    private int dragMode = -1;		// 0이면 드래그 항목이 가로로 따라오고, 1이면 밀어낼수록 흐려짐

    Rect tempRect;
    private Bitmap dragBitmap;
    /**
     * Scaled touch slop; widens the scroll bounds at drag start so small moves do not scroll.
     */
    private final int touchSlop;
    /**
     * itemHeight is the height every row is reset to; halfItemHeight shifts the hit test so the
     * target changes when the copy's middle crosses a row.
     */
    private int itemHeight, halfItemHeight, srcPosition, dragPosition;
    /**
     * Height of the row that opens the gap before the drop target.
     */
    private int expandedHeight;
    
    // 드래그시 드래그하는 항목의 좌표 갱신을 위해 리스트뷰의 터지된 좌표와 스크린상의 터지된 좌표간의 차이를 이용함. 
    private int touchOffsetY;			// 행에서 터지된 y 좌표 
    private int rawYOffset;				// MotionEvent.getY()와 MotionEvent.getRawY()의 차이 
    
    private int listHeight;		// 리스트 전체의 높이
    /**
     * Auto-scroll starts when y goes above upperScrollBound or below lowerScrollBound; they begin
     * near the touch and widen to the list's thirds once the finger passes them.
     */
    private int upperScrollBound;
    private int lowerScrollBound;
    
    /**
     * A drag can start only when the drag or drop listener is set.
     */
    private Placeholder dragListener;
    private OnItemMovedListener dropListener;
    private DisplayMarker removeListener;
    
    public TouchInterceptor(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        tempRect = new Rect();
        
        Resources res = getResources();
        itemHeight = res.getDimensionPixelSize(R.dimen.normal_height);
        halfItemHeight = (int) (itemHeight / 2);
        expandedHeight = res.getDimensionPixelSize(R.dimen.expanded_height);
    }
    
    // onInterceptTouchEvent()가 true 반환되면 그 위치의 터치 이벤트를 현재 뷰가 처리함. 
    // 그렇지 않으면 현재 뷰는 이벤트를 처리하지 않음.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
    	// The fling detector is built lazily and only once, on the first intercept with a remove
    	// listener and dragMode 0.
    	if (removeListener != null && gestureDetector == null) {
            if (dragMode == 0) {
                gestureDetector = new GestureDetector(getContext(), new TouchInterceptorFlingListener(this));
            }
        }
    	
        if (dragListener != null || dropListener != null) 
        {
            switch (event.getAction()) 
            {
            // Actions passed while a Press is being intercepted are deligated to this onTouchEvent
            case MotionEvent.ACTION_DOWN:

                int x = (int) event.getX();
                int y = (int) event.getY();
                int itemPosition = pointToPosition(x, y);
                
                if (itemPosition != AdapterView.INVALID_POSITION) 
                {
                	// getChildAt counts from the first visible row, hence the subtraction.
                	ViewGroup item = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());
                    // Example: touching 30 px into a row whose top is at 200 gives touchOffsetY
                    // 30, so the window y (y - 30 + rawYOffset) keeps the copy's top on the row's
                    // screen top.
                    touchOffsetY = y - item.getTop();
                    rawYOffset = (int) event.getRawY() - y;
                    
                    // Each row must contain the R.id.image_move view; its width sets the zone a
                    // drag can start in.
                    View dragger = item.findViewById(R.id.image_move);
                    Rect r = tempRect;
                    dragger.getDrawingRect(r);

                    // The dragger handle itself is quite small; triggering on its edge is
                    // kind of lame, so double the target size. The handle does not respond
                    // to horizontal movement, so we're ok on that front.
                    if (x < r.right * 2) 
                    {
                        // allow fading
                        item.setDrawingCacheEnabled(true);
                        // Create a copy of the drawing cache so that it does not get recycled
                        // by the framework when the list tries to clean up memory
                        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

                        // Drops any copy left from an earlier drag before making a new one.
                        clearDragView();

                        WindowManager.LayoutParams windowParams = dragLayoutParams = new WindowManager.LayoutParams();
                        windowParams.gravity = Gravity.TOP;
                        windowParams.x = 0;
                        windowParams.y = y - touchOffsetY + rawYOffset;

                        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                        windowParams.format = PixelFormat.TRANSLUCENT;
                        windowParams.windowAnimations = 0;

                        // 드래그되는 항목의 뷰 생성
                        Context context = getContext();
                        ImageView v = new ImageView(context);
                        v.setBackgroundColor(context.getResources().getColor(R.color.dragndrop_background));
                        v.setImageBitmap(bitmap);
                        dragBitmap = bitmap;
                       

                        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(v, windowParams);
                        dragView = v;
                        
                        // Start and target both begin at the touched row.
                        srcPosition = dragPosition = itemPosition;

                        listHeight = getHeight();
                        int touchSlop = this.touchSlop;
                        // Example: list 900 tall, touch at y 100, slop 16: upper bound min(84,
                        // 300) = 84, lower bound max(116, 600) = 600.
                        upperScrollBound = Math.min(y - touchSlop, listHeight / 3);
                        lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);
                        // The drag has started; later moves are handled by onTouchEvent while
                        // dragView is set.
                        return false;
                    }
                    // A touch outside the handle zone clears any leftover copy and the list
                    // handles it normally.
                    clearDragView();
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
    
    /**
     * Hit-tests all children, visible or not, from last to first, and returns -1 on no hit. For y
     * above the list it retries one row lower and returns the row before the one found, only if
     * that row is above 0; e.g. y -10 with rows 60 tall probes y 50, and a hit on row 5 gives 4.
     */
    private int findPosition(int x, int y) 
    {
        if (y < 0) {
            int position = findPosition(x, y + itemHeight);
            if (position > 0) {
                return position - 1;
            }
        }

        // pointToPosition() doesn't consider invisible views, but we
        // need to, so implement a slightly different version.
        Rect frame = tempRect;
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            child.getHitRect(frame);
            if (frame.contains(x, y)) {
                return getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /**
     * Sets every child back to itemHeight and visible. When the next child is missing, it lays the
     * children out again and stops only if that child is still missing. With deleteItem, the
     * adapter is set again first and the scroll position restored.
     */
    final void resetItemLayout(boolean deleteItem) 
    {
    	for (int position = 0; ; position++) 
    	{
    		View item = getChildAt(position);
    		if (item == null) 
    		{
    			if (deleteItem) {
    				final int first = getFirstVisiblePosition();
    				final int offset = getChildAt(0).getTop();
    				// Setting the same adapter again rebuilds all rows from its current data;
    				// setSelectionFromTop keeps the first row at its old offset.
    				setAdapter(getAdapter());
    				setSelectionFromTop(first, offset);
    			}
    			layoutChildren();
    			item = getChildAt(position);
    			if (item == null) {
    				break;
    			}
    		}

        	ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
            layoutParams.height = itemHeight;
            item.setLayoutParams(layoutParams);
            item.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override public boolean onTouchEvent(MotionEvent event) 
    {
        // Every event reaches the fling detector first, even when no drag runs.
        if (gestureDetector != null) 
        {
            gestureDetector.onTouchEvent(event);
        }
        
        // While a copy floats, every event is consumed here.
        if ((dragListener != null || dropListener != null) && dragView != null) 
        {
            int action = event.getAction(); 
            switch (action) 
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    
                    if (dragMode == 1) 
                    {
                        float alpha = 1.0F;
                        int width = dragView.getWidth();
                        if (x > width / 2) 
                        {
                            // Opaque over the left half, then fading to 0 at the right edge; width
                            // 400 and x 300 give 100 / 200 = 0.5.
                            alpha = (float) (width - x) / (width / 2);
                        }
                        dragLayoutParams.alpha = alpha;
                    }
                    if (dragMode == 0) 
                    {
                        // Mode 0 follows the finger sideways; otherwise x stays 0.
                        dragLayoutParams.x = x;
                    }
                    dragLayoutParams.y = y - touchOffsetY + rawYOffset;
                    windowManager.updateViewLayout(dragView, dragLayoutParams);
                    
                    // Probes half a row above the copy's top; a row at or above the start counts
                    // one lower. Dragging row 3, a hit on row 2 gives target 3 (no move) and a hit
                    // on row 4 gives 4; a probe above the list gives 0.
                    int newPosition = findPosition(0, y - touchOffsetY - halfItemHeight);
                    if (newPosition >= 0) 
                    {
                        if (newPosition <= dragPosition) 
                        {
                            newPosition += 1;
                        }
                    }
                    else if (y - touchOffsetY - halfItemHeight < 0) 
                    {
                        newPosition = 0;
                    }
                    
                    if (newPosition >= 0) 
                    {
                        // Action 0 is ACTION_DOWN; rows are resized on down and whenever the
                        // target changes.
                        if (action == 0 || newPosition != srcPosition) 
                        {	
                            final int first = getFirstVisiblePosition();
                            srcPosition = newPosition;

                            // Child index of the row that grows; one further when moving down,
                            // since the start row above collapses. With first 0, start 2 and
                            // target 5 it is child 6.
                            int dropPos = srcPosition - first;
                            
                            if (srcPosition > dragPosition) {
                                dropPos++;
                            }

                            View src = getChildAt(dragPosition - first);			// 드래그를 시작한 원래 항목
                            int position = 0;
                            for (View item1 = getChildAt(position); item1 != null; item1 = getChildAt(++position)) 
                            {
                            	int height = itemHeight;
                                int visibility = View.VISIBLE;
                                
                                if (item1.equals(src)) {
                                	if(srcPosition == dragPosition) {	// 원래 위치로 돌아온 경우 
                                		// Back at the start, the start row keeps its height but is
                                		// hidden, so its own slot is the gap.
                                		visibility = View.INVISIBLE;
                                	}
                                	else {								// 다른 위치로 옮겨진 경우
                                		height = 1;
                                	}
                                }
                                else {
                                	// No gap opens when the target is the last item.
                                	if(position == dropPos && srcPosition < getCount() - 1) {
                                		height = expandedHeight;		// 확장항목의 크기 
                                	}
                                	else {
                                		height = itemHeight;
                                	}
                                }
                                
                                ViewGroup.LayoutParams params = item1.getLayoutParams();
                                params.height = height;
                                item1.setLayoutParams(params);
                                item1.setVisibility(visibility);
                            }

                        }
                        // Bounds snap to the thirds once y passes them. Past a bound the list
                        // scrolls 4 px per event, or 16 px in the outer half; with height 900 and
                        // lower bound 600, y 700 is under (900 + 600) / 2 = 750 and gives 4, y 800
                        // gives 16.
                        int upperSb = listHeight / 3;
                        int lowerSb = listHeight * 2 / 3;
                        int factor = 0;
                        if (y >= upperSb) {
                            upperScrollBound = upperSb;
                        }
                        if (y <= lowerSb) {
                            lowerScrollBound = lowerSb;
                        }
                        if (y > lowerScrollBound) {
                            if (y > (listHeight + lowerScrollBound) / 2) {
                                factor = 16;
                            }
                            else {
                                factor = 4;
                            }
                        }
                        else if (y < upperScrollBound) {
                            if (y < upperScrollBound / 2) {
                                factor = -16;
                            }
                            else {
                                factor = -4;
                            }
                        }
                        if (factor != 0) {
                            // Scrolls by moving the middle row's top up by factor; if the middle
                            // falls on a divider, a point divider + 64 px lower is tried.
                            int first1 = pointToPosition(0, listHeight / 2);
                            if (first1 == -1) {
                            	first1 = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                            }
                            View first2 = getChildAt(first1 - getFirstVisiblePosition());
                            if (first2 != null) {
                                setSelectionFromTop(first1, first2.getTop() - factor);			// 스크롤
                            }
                        }
                    }
                    return true;

                default:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = tempRect;
                    // The copy's size is read before clearDragView drops it.
                    dragView.getDrawingRect(r);
                    clearDragView();
                    if (dragMode == 1 && event.getX() > r.right * 3 / 4) {
                        // 스윙으로 빠져나가는 경우 목록 다시 설정
                    	resetItemLayout(true);
                    }
                    else {
                        // Reports start and final target only when the target is inside the
                        // adapter; the rows are restored either way.
                        if (dropListener != null && srcPosition >= 0 && srcPosition < getCount()) {
                            dropListener.onItemMoved(dragPosition, srcPosition);
                        }
                        resetItemLayout(false);
                    }
                    return true;
            }
            return true;
        }
        
        return super.onTouchEvent(event);
    }
    
    /**
     * Removes the window and recycles the bitmap; fields already null are skipped, so it also runs
     * when no drag is active.
     */
    final void clearDragView() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);
            // "window" is the value of Context.WINDOW_SERVICE.
            WindowManager wm = (WindowManager) getContext().getSystemService("window");
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }
    
    /**
     * A fling removes the row the drag started from: the remove listener gets its position and the
     * rows are laid out again from the adapter.
     */
    final void removeDraggedItem() {
        removeListener.remove(dragPosition);
        resetItemLayout(true);
    }
    
    /**
     * Setting a drag or drop listener enables dragging by the handle.
     */
    public void setDragListener(Placeholder i) {
        dragListener = i;
    }

    public void setDropListener(OnItemMovedListener dl) {
        dropListener = dl;
    }

    /**
     * A remove listener, with dragMode 0, enables the fling detector.
     */
    public void setRemoveListener(DisplayMarker dl) {
        removeListener = dl;
    }

}
