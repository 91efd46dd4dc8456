/*
 * Maps a timestamp to a list section relative to the day the helper was built, and gives each
 * section a localized label. getGroupFor picks the section start: the day itself for today,
 * yesterday or the current week of this month; the first in-month day of its week for other weeks
 * of this month; the first of the month within this year; and January 1 for other years. It then
 * calls buildLabel, which reads that start back against today. Both calls mutate the shared
 * groupDay and label fields, and getGroupFor returns the result through currentGroup().
 */
package com.brineria.punchmemo;

import java.util.Calendar;
import java.util.Locale;

final class DateGroupHelper {
	/**
	 * today is fixed at the end of the current day, and only its year, month, day and week fields
	 * are compared. The constructor calls getGroupFor once so groupDay and label are set before
	 * currentGroup can be used.
	 */
	public DateGroupHelper(ListIndexer indexer, long timeMillis) {
		host = indexer;
		Locale locale = host.context.getResources().getConfiguration().locale;
		today = Calendar.getInstance(locale);		
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		today.set(Calendar.SECOND, 59);
		today.set(Calendar.MILLISECOND, 999);
		groupDay = Calendar.getInstance(locale);
		getGroupFor(timeMillis);
	}
	final AccountInfo getGroupFor(long timeMillis) {
		AccountInfo info = new AccountInfo();
		
		Calendar target = Calendar.getInstance(host.context.getResources().getConfiguration().locale);
		target.setTimeInMillis(timeMillis);
		// Same calendar date as today: the group is that day at midnight, labelled as today.
		if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) && today.get(Calendar.MONTH) == target.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH)) {
			groupDay.setTimeInMillis(timeMillis);
			groupDay.set(Calendar.HOUR_OF_DAY, 0);
			groupDay.set(Calendar.MINUTE, 0);
			groupDay.set(Calendar.SECOND, 0);
			groupDay.set(Calendar.MILLISECOND, 0);
			label = buildLabel();
			info.label = label;
		} else if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) && today.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
			// Same month: yesterday, or any day in today's WEEK_OF_MONTH (this depends on the
			// locale's first day of week), gets a group of its own day.
			if (today.get(Calendar.DAY_OF_MONTH) - 1 == target.get(Calendar.DAY_OF_MONTH) || today.get(Calendar.WEEK_OF_MONTH) == target.get(Calendar.WEEK_OF_MONTH)) {
				groupDay.setTimeInMillis(timeMillis);
				groupDay.set(Calendar.HOUR_OF_DAY, 0);
				groupDay.set(Calendar.MINUTE, 0);
				groupDay.set(Calendar.SECOND, 0);
				groupDay.set(Calendar.MILLISECOND, 0);
				label = buildLabel();
				info.label = label;
			} else {
				groupDay.setTimeInMillis(timeMillis);
				groupDay.set(Calendar.HOUR_OF_DAY, 0);
				groupDay.set(Calendar.MINUTE, 0);
				groupDay.set(Calendar.SECOND, 0);
				groupDay.set(Calendar.MILLISECOND, 0);
				// The label is built from the target day before the walk back below, which keeps
				// the same week, so the week-difference label is unaffected.
				label = buildLabel();
				info.label = label;
				
				// move back to the first day of the same week within the same month
				Calendar saver = (Calendar) groupDay.clone();
				// Steps back one fixed 24-hour day at a time while the previous day is still in
				// the target's week and month. For a Wednesday the 14th in a week beginning Sunday
				// the 11th, groupDay ends on the 11th; a week starting in the previous month stops
				// at the 1st.
				do {
					saver.setTimeInMillis(saver.getTimeInMillis() - 1000 * 60 * 60 * 24);
					if (target.get(Calendar.WEEK_OF_MONTH) == saver.get(Calendar.WEEK_OF_MONTH) && target.get(Calendar.MONTH) == saver.get(Calendar.MONTH)) {
						groupDay.setTimeInMillis(groupDay.getTimeInMillis() - 1000 * 60 * 60 * 24);
					} else {
						break;
					}
				} while(true);
			}
		} else if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
			// Another month of this year: the group starts on the first of that month and is
			// labelled with the month name.
			groupDay.set(target.get(Calendar.YEAR), target.get(Calendar.MONTH), 1, 0, 0, 0);
			groupDay.set(Calendar.MILLISECOND, 0);
			label = buildLabel();
			info.label = label;
		} else {
			// Another year: the group starts on January 1 of that year and is labelled with the
			// year plus a suffix.
			groupDay.set(target.get(Calendar.YEAR), 0, 1, 0, 0, 0);
			groupDay.set(Calendar.MILLISECOND, 0);
			label = buildLabel();
			info.label = label;
		}
		info.timeMillis = groupDay.getTimeInMillis();
		// The returned info is rebuilt from the fields, so it reflects this call's groupDay and
		// label.
		return currentGroup();
	}
	/**
	 * Checks are made in a fixed order: same date, tomorrow, yesterday, same week (weekday name),
	 * other week of the month, same year (month name), and otherwise the year.
	 */
	private String buildLabel() {
		String res = null;
		if (today.get(Calendar.YEAR) == groupDay.get(Calendar.YEAR) && today.get(Calendar.MONTH) == groupDay.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) == groupDay.get(Calendar.DAY_OF_MONTH)) {
			res = host.context.getResources().getString(R.string.index_today);
		} else if (today.get(Calendar.YEAR) == groupDay.get(Calendar.YEAR) && today.get(Calendar.MONTH) == groupDay.get(Calendar.MONTH)) {
			if (today.get(Calendar.DAY_OF_MONTH) + 1 == groupDay.get(Calendar.DAY_OF_MONTH)) {
				res =  host.context.getResources().getString(R.string.index_tomorrow);
			} else if (today.get(Calendar.DAY_OF_MONTH) - 1 == groupDay.get(Calendar.DAY_OF_MONTH)) {
				res =  host.context.getResources().getString(R.string.index_yesterday);
			} else if (today.get(Calendar.WEEK_OF_MONTH) == groupDay.get(Calendar.WEEK_OF_MONTH)) {
				switch (groupDay.get(Calendar.DAY_OF_WEEK)) {
					case Calendar.MONDAY:
						res = host.context.getResources().getString(R.string.index_monday);
						break;
						
					case Calendar.TUESDAY:
						res = host.context.getResources().getString(R.string.index_tuesday);
						break;
						
					case Calendar.WEDNESDAY:
						res = host.context.getResources().getString(R.string.index_wednesday);
						break;
						
					case Calendar.THURSDAY:
						res = host.context.getResources().getString(R.string.index_thursday);
						break;
						
					case Calendar.FRIDAY:
						res = host.context.getResources().getString(R.string.index_friday);
						break;
						
					case Calendar.SATURDAY:
						res = host.context.getResources().getString(R.string.index_saturday);
						break;
						
					case Calendar.SUNDAY:
						res = host.context.getResources().getString(R.string.index_sunday);
						break;
				}
			} else {
				// Labels the week offset as today's week minus the group's week: today in week 4
				// and group in week 2 gives "2" plus the week suffix. Weeks after today give a
				// negative number.
				res = Integer.toString(today.get(Calendar.WEEK_OF_MONTH) - groupDay.get(Calendar.WEEK_OF_MONTH)) + host.context.getResources().getString(R.string.index_week);
			}
		} else if (today.get(Calendar.YEAR) == groupDay.get(Calendar.YEAR)) {
			switch (groupDay.get(Calendar.MONTH) + 1) {
				case 1:
					res = host.context.getResources().getString(R.string.index_january);
					break;
				case 2:
					res = host.context.getResources().getString(R.string.index_february);
					break;
				case 3:
					res = host.context.getResources().getString(R.string.index_march);
					break;
				case 4:
					res = host.context.getResources().getString(R.string.index_april);
					break;
				case 5:
					res = host.context.getResources().getString(R.string.index_may);
					break;
				case 6:
					res = host.context.getResources().getString(R.string.index_june);
					break;
				case 7:
					res = host.context.getResources().getString(R.string.index_july);
					break;
				case 8:
					res = host.context.getResources().getString(R.string.index_august);
					break;
				case 9:
					res = host.context.getResources().getString(R.string.index_september);
					break;
				case 10:
					res = host.context.getResources().getString(R.string.index_october);
					break;
				case 11:
					res = host.context.getResources().getString(R.string.index_november);
					break;
				case 12:
					res = host.context.getResources().getString(R.string.index_december);
					break;
				default:
					// Reached only if MONTH + 1 falls outside 1..12.
					res = host.context.getResources().getString(R.string.index_error);
					break;
			}	
		} else {
			String year = Integer.toString(groupDay.get(Calendar.YEAR));
			res = year + host.context.getResources().getString(R.string.index_year);
		}
		return res;
	}
	
	/**
	 * Returns a new AccountInfo each time, so callers cannot alter the helper's state through it.
	 */
	public AccountInfo currentGroup() {
		AccountInfo info = new AccountInfo();
		info.label = label;
		info.timeMillis = groupDay.getTimeInMillis();
		return info;
	}
	private ListIndexer host;
	private Calendar groupDay;
	/**
	 * Set once in the constructor, so a long-lived helper keeps comparing against the day it was
	 * created.
	 */
	private Calendar today;
	private String label;
}
