/*
 * A TextView that keeps a checked flag and draws a check-mark drawable at its left or right edge,
 * making room for it by widening the padding on that side. The constructor reads the placement
 * flag and an optional drawable from styled attributes. setCheckMarkDrawable swaps drawables and
 * shifts the padding by the change in width, and showCheck adds or removes that width. setChecked
 * refreshes the drawable state: onCreateDrawableState adds state_checked, drawableStateChanged
 * passes the state to the drawable, and onDraw places it by vertical gravity. The overridden
 * setPadding keeps paddingRight in step with every padding change made through it.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * An extension of TextView that supports the Checkable interface and displays
 * a check mark on the left or on the right.
 */
public class MemoCheckedTextView extends TextView implements Checkable {

    /**
     * Changed only through setChecked, which ignores changes while showCheck is false.
     */
    private boolean checked;

    private int checkMarkResId;

    private Drawable checkMarkDrawable;

    /**
     * Intrinsic width of the current mark, or 0 when there is none; this is the amount added to
     * the left or right padding while the mark is shown.
     */
    private int checkMarkWidth;

    /**
     * Copy of the right padding, refreshed by the setPadding override; a right-side mark is drawn
     * inside this space.
     */
    private int paddingRight;

    /**
     * When false, the mark is neither drawn nor counted in the padding, and setChecked does
     * nothing.
     */
    private boolean showCheck = true;

    private boolean leftCheck;

    private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    public MemoCheckedTextView(Context context) {
        this(context, null);
    }

    public MemoCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemoCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute index 0 is read as the left/right placement flag and index 1 as the check-mark
        // drawable; a missing drawable leaves the view without a mark.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.paddingAttrs, defStyle, 0);
        leftCheck = a.getBoolean(0, false);
        Drawable d = a.getDrawable(1);
        if (d != null) {
            setCheckMarkDrawable(d);
        }


        // A TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // No-op when the mark is hidden or the value is unchanged; otherwise refreshDrawableState
        // rebuilds the state through onCreateDrawableState, which then reaches the mark in
        // drawableStateChanged.
        if (showCheck && this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void setCheckMarkDrawable(int resid) {
        // Setting the same non-zero resource again does nothing; resid 0 always goes on to clear
        // the mark through the Drawable overload with null.
        if (resid != 0 && resid == checkMarkResId) {
            return;
        }

        checkMarkResId = resid;

        Drawable d = null;
        if (checkMarkResId != 0) {
            d = getResources().getDrawable(checkMarkResId);
        }
        setCheckMarkDrawable(d);
    }

    public void setCheckMarkDrawable(Drawable d) {
        if (d != null) {
            // The previous drawable is detached so it no longer invalidates or schedules work on
            // this view.
            if (checkMarkDrawable != null) {
                checkMarkDrawable.setCallback(null);
                unscheduleDrawable(checkMarkDrawable);
            }
            d.setCallback(this);
            d.setVisible(getVisibility() == VISIBLE, false);
            // The intrinsic sizes below are read with the drawable in the checked state; the
            // view's real state is applied after the padding update.
            d.setState(CHECKED_STATE_SET);
            // The view is kept at least as tall as the mark.
            setMinHeight(d.getIntrinsicHeight());

            // Only the change in width is added, so replacing one mark with another does not stack
            // padding: old width 30, new 40, right placement, paddingRight 50 gives 60.
            int oldWidth = (checkMarkDrawable != null && showCheck) ? checkMarkWidth : 0;
            checkMarkWidth = d.getIntrinsicWidth();

            int pl = getPaddingLeft() + ((leftCheck && showCheck) ? checkMarkWidth - oldWidth : 0);
            int pr = paddingRight + ((!leftCheck && showCheck) ? checkMarkWidth - oldWidth : 0);

            setPadding(pl, getPaddingTop(), pr, getPaddingBottom());
            d.setState(getDrawableState());
            checkMarkDrawable = d;
        } else {
            int oldWidth = (checkMarkDrawable != null && showCheck) ? checkMarkWidth : 0;
            if (checkMarkDrawable != null) {
                checkMarkDrawable.setCallback(null);
                unscheduleDrawable(checkMarkDrawable);
            }
            checkMarkDrawable = null;
            checkMarkWidth = 0;
            // Removes the width that was counted while shown; when the mark was hidden, oldWidth
            // is 0 and the padding stays as it is.
            setPadding(getPaddingLeft() - (leftCheck ? oldWidth : 0), getPaddingTop(),
                    paddingRight - (leftCheck ? 0 : oldWidth), getPaddingBottom());
        }
        requestLayout();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // Every padding change made through this method refreshes the mirror used by onDraw,
        // setCheckMarkDrawable and showCheck.
        paddingRight = getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Drawable checkMarkDrawable = this.checkMarkDrawable;
        if (checkMarkDrawable != null && showCheck) {
            // Only the vertical gravity bits matter; TOP and any other value leave y at 0.
            int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            final int height = checkMarkDrawable.getIntrinsicHeight();

            int y = 0;

            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    y = getHeight() - height;
                    break;
                case Gravity.CENTER_VERTICAL:
                    // For example, view height 100 and mark height 40 give y = 30.
                    y = (getHeight() - height) / 2;
                    break;
            }

            int width = getWidth();

            if (leftCheck) {
                // A left mark sits at x 0, inside the padding widened for it.
                checkMarkDrawable.setBounds(0, y, checkMarkWidth, y + height);
            } else {
                // A right mark starts at width - paddingRight, inside the right padding, which
                // includes checkMarkWidth while the mark is shown.
                checkMarkDrawable.setBounds(width - paddingRight, y, width - paddingRight + checkMarkWidth, y + height);
            }
            checkMarkDrawable.draw(canvas);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room for state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (checkMarkDrawable != null) {
            int[] myDrawableState = getDrawableState();

            // Set the state of the Drawable
            checkMarkDrawable.setState(myDrawableState);

            invalidate();
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        boolean populated = super.dispatchPopulateAccessibilityEvent(event);
        // The checked flag is set on the event only when the superclass call returned false.
        if (!populated) {
            event.setChecked(checked);
        }
        return populated;
    }

    /**
     * Adds or removes checkMarkWidth on the mark's side, then re-lays out and refreshes the state;
     * passing the current value does nothing, and the checked flag is left as it is.
     */
    public void showCheck(boolean enabled) {
        if (showCheck != enabled) {
            showCheck = enabled;
            if (showCheck) {
                if (leftCheck) {
                    setPadding(getPaddingLeft() + checkMarkWidth, getPaddingTop(), paddingRight, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), paddingRight + checkMarkWidth, getPaddingBottom());
                }
            } else {
                if (leftCheck) {
                    setPadding(getPaddingLeft() - checkMarkWidth, getPaddingTop(), paddingRight, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), getPaddingTop(), paddingRight - checkMarkWidth, getPaddingBottom());
                }
            }
            requestLayout();
            refreshDrawableState();
        }
    }

    public boolean getShowCheck() {
        return showCheck;
    }

    public boolean isLeftCheck() {
        return leftCheck;
    }
}
