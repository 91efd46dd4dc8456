package com.brineria.punchmemo.calendar;

import android.view.View;

final class NumberPickerFocusListener implements View.OnFocusChangeListener
{
	private NumberPicker picker;
	
	NumberPickerFocusListener(NumberPicker picker)
	{
		this.picker = picker;
	}
	
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus)
	{
		/*
		 * When focus is lost, check that the text field has valid values.
		 */
		if (!hasFocus)
		{
			// Validation runs only on focus loss; gaining focus does nothing.
			NumberPicker.validateInputTextView(picker, v);
		}
	}
}
