package com.brineria.punchmemo;

/**
 * One row of the calendar provider's reminders table.
 */
final class ReminderItem {
	public int eventId;
	public int minutes;
	public int method;

	ReminderItem(int eventId, int minutes, int method) {
		this.eventId = eventId;
		this.minutes = minutes;
		this.method = method;
	}
}
