/*
 * Click handler for a ReminderTimePicker's AM/PM button. It moves the stored hour into the other
 * half of the day, flips isAm, relabels the button and redraws.
 */
package com.brineria.punchmemo.calendar;

import android.view.View;

final class AmPmToggleListener implements View.OnClickListener
{
	private ReminderTimePicker picker;
	
	AmPmToggleListener(ReminderTimePicker picker)
	{
		this.picker = picker;
	}
	
	@Override
	public final void onClick(View v)
    {
		picker.requestFocus();
		
        // The hour is shifted by 12 to match the new half: for example, 9 while am becomes 21, and
        // 21 while pm becomes 9.
        if (picker.isAm)
        {
            // Currently am, changing to pm
            if (picker.hour < 12)
            {
                picker.hour += 12;
            }
        } else
        {
            // Currently pm, changing to am
            if (picker.hour >= 12)
            {
                picker.hour -= 12;
            }
        }
        
        picker.isAm = !picker.isAm;
        picker.amPmButton.setText(picker.isAm ? picker.amText : picker.pmText);
        picker.updateDisplay();
    }
}
