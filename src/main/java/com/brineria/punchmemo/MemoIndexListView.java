/*
 * ListView with two edge tests: isItemTop is true when the first child's top is at 0, and
 * isItemBottom when the last child's bottom fits within the view height. Both return true when
 * there are no children.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * MemoIndexListView to control the list behavior easily
 */
public class MemoIndexListView extends ListView {

    public MemoIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isItemTop() {
        View v = getChildAt(0);
        return (v == null) ? true : (v.getTop() == 0);
    }

    public boolean isItemBottom() {
        int lastItemVisibleHeight = getHeight();
        View v = getChildAt(getChildCount() - 1);
        return (v == null) ? true : (v.getBottom() <= lastItemVisibleHeight);
    }
}
