package com.brineria.punchmemo.calendar;

import android.view.View;

import com.brineria.punchmemo.R;

/**
 * A click listener used to increment and decrement the current value by user interactions such as via tapping.
 */
final class NumberPickerClickListener implements View.OnClickListener
{
	private NumberPicker picker;
	
	NumberPickerClickListener(NumberPicker picker)
	{
		this.picker = picker;
	}
	
	@Override
	public final void onClick(final View v)
	{
		/* Validate any typed value before stepping. */
		NumberPicker.validateInputTextView(picker, picker.editText);
		
		if (!picker.editText.hasFocus())
		{
			picker.editText.requestFocus();
		}

		/* Now perform the increment or decrement on the currently visible value. */
		if (R.id.increment == v.getId())
		{
			// Steps go through setValue using the value validated above. Views other than
			// increment and decrement are ignored.
			picker.setValue(picker.value + 1);
		} else if (R.id.decrement == v.getId())
		{
			picker.setValue(picker.value - 1);
		}
	}
}
