/*
 * Mutable pair of solar and lunar dates with 1-based months; LunarCalendar.convert reads one half
 * and fills the other.
 */
package com.brineria.punchmemo.calendar;

public final class LunarDate
{
	/* Solar Date */
	public short	solarYear		= 0;
	public byte		solarMonth	= 0;
	public byte		solarDay		= 0;

	/* Lunar Date */
	public short	lunarYear		= 0;
	public byte		lunarMonth	= 0;
	public byte		lunarDay		= 0;
	public boolean	isLeapMonth	= false;
};
