/*
 * Edit filter for a NumberPicker's text field. When displayedValues is set, it checks the text the
 * edit would produce against those values; otherwise it defers to the picker's digitsFilter.
 */
package com.brineria.punchmemo.calendar;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * {@link InputFilter} that accepts prefixes of the displayed values, or digits when there are none.
 */
final class NumberPickerInputFilter implements InputFilter
{
	private NumberPicker picker;

	NumberPickerInputFilter(NumberPicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend)
	{
		if (picker.displayedValues != null)
		{
			CharSequence filtered = String.valueOf(source.subSequence(start, end));

			// The resulting text is lower-cased before matching. With values Jan and Feb, typing f
			// into an empty field gives a prefix of feb and is kept, while x matches nothing and
			// the empty return drops it.
			String result = (String.valueOf(dest.subSequence(0, dstart)) + filtered
					+ dest.subSequence(dend, dest.length())).toLowerCase();

			for (String val : picker.displayedValues)
			{
				String valLowerCase = val.toLowerCase();
				if (valLowerCase.startsWith(result))
				{
					return filtered;
				}
			}
			return "";
		} else
		{
			CharSequence filtered = picker.digitsFilter.filter(source, start, end, dest, dstart, dend);
			return filtered;
		}
	}
}
