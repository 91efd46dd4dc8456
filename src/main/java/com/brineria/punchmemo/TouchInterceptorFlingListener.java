/*
 * Turns a fast rightward fling during a drag into removal of the dragged item. The fling counts as
 * handled whenever a drag view exists, even when nothing is removed.
 */
package com.brineria.punchmemo;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Fling gesture listener for TouchInterceptor
 */
final class TouchInterceptorFlingListener extends GestureDetector.SimpleOnGestureListener {

    private TouchInterceptor interceptor;

    TouchInterceptorFlingListener(TouchInterceptor t) {
        interceptor = t;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        if (interceptor.dragView != null) {
            // Only horizontal speed above 1000 counts, in pixels per second as GestureDetector
            // reports it; vertical speed is ignored.
            if (velocityX > 1000) {
                Rect r = interceptor.tempRect;
                interceptor.dragView.getDrawingRect(r);
                // The fling must end past two thirds of the drag view's right edge; with right at
                // 300, x must exceed 200.
                if (e2.getX() > r.right * 2 / 3) {
                    // fast fling right . delete
                    interceptor.clearDragView();
                    interceptor.removeDraggedItem();
                }
            }
            result = true;
        }
        return result;
    }

}
