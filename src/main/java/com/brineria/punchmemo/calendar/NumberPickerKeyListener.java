/*
 * Key listener that limits a NumberPicker's text field to DIGIT_CHARACTERS and rejects any edit
 * whose resulting number exceeds maxValue.
 */
package com.brineria.punchmemo.calendar;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumberPickerKeyListener extends NumberKeyListener
{
	private NumberPicker picker;

	NumberPickerKeyListener(NumberPicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final int getInputType()
	{
		return InputType.TYPE_CLASS_NUMBER;
	}

	@Override
	protected final char[] getAcceptedChars()
	{
		return NumberPicker.DIGIT_CHARACTERS;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)
	{
		CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
		// A null result from the superclass means the input passed unchanged, so the raw inserted
		// text is used instead.
		if (filtered == null)
		{
			filtered = source.subSequence(start, end);
		}
		String result = String.valueOf(dest.subSequence(0, dstart)) + filtered
				+ dest.subSequence(dend, dest.length());
		// An empty field is allowed, such as after deleting every digit. Otherwise, with maxValue
		// 59, typing 0 after 6 gives 60 and is discarded.
		if ("".equals(result))
		{
			return result;
		}
		int val = NumberPicker.parseInputToValue(picker, result);
		
		if (val > picker.maxValue)
		{
			return "";
		} else
		{
			return filtered;
		}
	}
}
