package com.brineria.punchmemo.calendar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ends the long-press repeat when the increment or decrement button is released.
 */
final class NumberPickerTouchListener implements View.OnTouchListener
{
	private NumberPicker picker;

	NumberPickerTouchListener(NumberPicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			picker.incrementing = false;
			picker.decrementing = false;
		}
		// The button still handles the event, so clicks and long presses work as before.
		return false;
	}
}
