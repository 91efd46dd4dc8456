package com.brineria.punchmemo;

import java.util.Calendar;

/**
 * One row of anniversary_table. annivRepeat takes AnnivRepeatType ids; nextDate, startDate and
 * endDate are filled by the list for the shown range (endDate may be null).
 */
public final class Anniversary {
	public long id = -1;
	public int annivRepeat;
	public int annivLunar;
	public long annivTime;
	public int notiDay;
	public int notiHour;
	public int notiMinute;
	public int ddayMode;
	public int viewPeriod;
	public int widgetSetted;
	public String name;

	public Calendar nextDate;
	public Calendar startDate;
	public Calendar endDate;
}
