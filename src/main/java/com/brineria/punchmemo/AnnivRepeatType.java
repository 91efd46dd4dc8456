/*
 * Anniversary repeat options, each with a numeric id from 1 to 3 and string resources for solar
 * and lunar labels; the one-time option uses one resource for both.
 */
package com.brineria.punchmemo;

public enum AnnivRepeatType {
    REPEAT_YEARLY(1, R.string.anniv_repeat_yearly, R.string.anniv_repeat_yearly_lunar),
    REPEAT_MONTHLY(2, R.string.anniv_repeat_monthly, R.string.anniv_repeat_monthly_lunar),
    REPEAT_ONETIME_EVENT(3, R.string.anniv_repeat_onetime, R.string.anniv_repeat_onetime);
	
	public int id;
	public int nameResId;
	public int lunarNameResId;
	
	private AnnivRepeatType(int id, int nameResId, int lunarNameResId) {
		this.id = id;
		this.nameResId = nameResId;
		this.lunarNameResId = lunarNameResId;
	}
}
