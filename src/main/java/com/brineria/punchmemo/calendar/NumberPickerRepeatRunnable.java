/*
 * Self-rescheduling task: each run steps the value by one in the active direction and posts itself
 * again after repeatDelay. Once neither flag is set it posts nothing, which ends the repetition.
 */
package com.brineria.punchmemo.calendar;

/**
 * Keeps stepping the value while incrementing or decrementing is active.
 */
final class NumberPickerRepeatRunnable implements Runnable
{
	private NumberPicker picker;
	
	NumberPickerRepeatRunnable(NumberPicker picker)
	{
		this.picker = picker;
	}
	
	@Override
	public final void run()
	{
		if (picker.incrementing)
		{
			picker.setValue(picker.value + 1);
			picker.host.postDelayed(this, picker.repeatDelay);
		} else if (picker.decrementing)
		{
			picker.setValue(picker.value - 1);
			picker.host.postDelayed(this, picker.repeatDelay);
		}
	}
}
