/*
 * Long-press handler for the increment and decrement buttons. It drops focus from the text field,
 * steps the value once, then posts repeatRunnable, which keeps stepping while the picker's
 * incrementing or decrementing flag is set.
 */
package com.brineria.punchmemo.calendar;

import android.view.View;

import com.brineria.punchmemo.R;

/**
 * LongClick listener to update the value.
 */
final class NumberPickerLongClickListener implements View.OnLongClickListener
{
	private NumberPicker picker;
	NumberPickerLongClickListener(NumberPicker picker)
	{
		this.picker = picker;
	}
	@Override
	public final boolean onLongClick(View v)
	{
		picker.editText.clearFocus();
		if (R.id.increment == v.getId())
		{
			NumberPicker.incrementValue(picker);
			picker.host.post(picker.repeatRunnable);
		} else if (R.id.decrement == v.getId())
		{
			NumberPicker.decrementValue(picker);
			picker.host.post(picker.repeatRunnable);
		}
		return true;
	}
}
