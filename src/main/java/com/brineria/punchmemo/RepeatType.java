/*
 * Enumerates reminder repeat choices, each with an integer code from 2 to 8 and two string
 * resources: a label for the solar calendar and one for the lunar calendar.
 */
package com.brineria.punchmemo;

/**
 * Repeat options in enum type
 *
 */
public enum RepeatType {	
	
	/**
	 * Only REPEAT_MONTHLY_DAY and REPEAT_YEARLY have separate lunar labels; the others use the
	 * same resource for both.
	 */
	REPEAT_ONETIME_EVENT(2, R.string.edit_reminder_repeat_onetime, R.string.edit_reminder_repeat_onetime),
	REPEAT_DAILY(3, R.string.edit_reminder_repeat_daily, R.string.edit_reminder_repeat_daily),
	REPEAT_EVERY_WEEKDAY(4, R.string.edit_reminder_repeat_every_weekday, R.string.edit_reminder_repeat_every_weekday),
	REPEAT_WEEKLY(5, R.string.edit_reminder_repeat_weekly, R.string.edit_reminder_repeat_weekly),
	REPEAT_MONTHLY(6, R.string.edit_reminder_repeat_monthly, R.string.edit_reminder_repeat_monthly),
	REPEAT_MONTHLY_DAY(7, R.string.edit_reminder_repeat_monthly_day, R.string.edit_reminder_repeat_monthly_day_lunar),
	REPEAT_YEARLY(8, R.string.edit_reminder_repeat_yearly, R.string.edit_reminder_repeat_yearly_lunar),
	;
	
	/**
	 * These fields are public and not final, so any code can reassign them on the shared
	 * constants.
	 */
	public int code;				// integer code value
	public int labelRes;			// solar calendar label
	public int lunarLabelRes;		// lunar label
	
	/**
	 * Constructor
	 * @param code
	 * @param labelRes
	 * @param lunarLabelRes
	 */
	private RepeatType(int code, int labelRes, int lunarLabelRes) {
		this.code = code;
		this.labelRes = labelRes;
		this.lunarLabelRes = lunarLabelRes;
	}
}
