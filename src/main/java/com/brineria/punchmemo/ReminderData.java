package com.brineria.punchmemo;

public final class ReminderData {
	/**
	 * -1 is the default before any id is set.
	 */
	public long id = -1L;
	public String name;
	public long time;
	public int notiDay;
	public int notiHour;
	public int repeat;
	public int lunar;
}
