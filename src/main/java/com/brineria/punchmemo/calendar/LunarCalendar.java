/*
 * Converts dates between the Gregorian and Chinese lunar calendars by mapping both onto one day
 * count. toDayOffset numbers Gregorian days from 1601, and LUNAR_YEAR_OFFSETS places each lunar
 * year's first day relative to lunar 1841's. LunarCalendarHelper.getLunarMonthType gives each
 * lunar month a type code that fixes its length and whether a leap month follows it. convert reads
 * one half of a LunarDate and fills the other, doing solar-to-lunar inline and handing
 * lunar-to-solar to lunarToSolar. Range checks use junit Assert, so a failed check throws
 * AssertionFailedError.
 */
package com.brineria.punchmemo.calendar;

import android.util.Log;

import junit.framework.Assert;

/**
 * 公历（Solar）与农历（Lunar）之间的转换。
 */
public final class LunarCalendar
{
	/**
	 * 公历平年各月天数，从1月到12月
	 */
	private static byte[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31,
		30, 31, 30, 31 };

	/**
	 * 农历基准数据集
	 * 第 n 项为农历(1841 + n + 1)年正月初一距农历1841年正月初一（公历1841/1/23）的累计天数
	 */
	private static int[] LUNAR_YEAR_OFFSETS = { 383, 737, 1121, 1476, 1830,
			2214, 2569, 2923, 3307, 3661, 4045, 4399, 4754, 5138, 5492,
			5847, 6231, 6585, 6939, 7323, 7677, 8061, 8416, 8770, 9154,
			9509, 9863, 10246, 10600, 10984, 11339, 11694,
			12078, 12432, 12786, 13170, 13524, 13878, 14262, 14617, 15001,
			15356, 15710, 16094, 16448, 16802, 17186,
			17540, 17895, 18279, 18634, 19018, 19372, 19726, 20109, 20464,
			20818, 21202, 21557, 21941, 22295, 22650,
			23033, 23387, 23742, 24126, 24480, 24835, 25219, 25573, 25957,
			26311, 26665, 27049, 27404, 27758, 28142,
			28497, 28881, 29235, 29589, 29973, 30327, 30681, 31066, 31420,
			31775, 32159, 32513, 32896, 33250, 33605,
			33989, 34344, 34698, 35082, 35436, 35820, 36174, 36528, 36912,
			37267, 37622, 38006, 38360, 38714, 39098,
			39452, 39836, 40190, 40545, 40929, 41284, 41638, 42022, 42376,
			42760, 43114, 43468, 43852, 44207, 44561,
			44945, 45300, 45653, 46037, 46392, 46776, 47130, 47485, 47869,
			48223, 48577, 48961, 49315, 49699, 50053,
			50408, 50792, 51147, 51501, 51885, 52239, 52623, 52977, 53331,
			53716, 54070, 54425, 54809, 55163, 55517,
			55900, 56255, 56639, 56994, 57348, 57732, 58086, 58440, 58824,
			59178, 59533, 59917, 60271, 60656, 61010,
			61364, 61748, 62102, 62456, 62840, 63195, 63579, 63933, 64288,
			64672, 65026, 65380, 65764, 66118, 66473,
			66857, 67211, 67595, 67950, 68304, 68687, 69042, 69396, 69780,
			70135, 70519, 70873, 71227, 71611, 71965,
			72319, 72703, 73058, 73413, 73797, 74151, 74535, 74889, 75243,
			75627, 75981, 76336, 76720, 77075, 77459,
			77813, 78167, 78550, 78905, 79259, 79643, 79998, 80353, 80736,
			81090, 81474, 81828, 82183, 82567, 82921,
			83276, 83660, 84014, 84398, 84752, 85106, 85490, 85845, 86199,
			86583, 86938, 87292, 87676, 88030, 88414,
			88768, 89123, 89507, 89861, 90216, 90600, 90953, 91337, 91691,
			92046, 92430, 92785, 93139, 93523, 93877,
			94231, 94615
	};
	
	/**
	 * Checks a solar date by comparing day with the Gregorian month length from getMonthDays,
	 * after assertions that throw on out-of-range fields.
	 */
	private static boolean isValidDate(final short year, final byte month,
			final byte day)
	{
		boolean valid = false;
		Assert.assertTrue("Invalid Year(1601 ~ 4600) : " + year, (year > 1601)
				&& (year < 4600));
		Assert.assertTrue("Invalid Month(1 ~ 12) : " + month, (month > 0)
				&& (month < 13));
		Assert.assertTrue("Invalid Day(1~31) : " + day, (day > 0)
				&& (month < 32));

		byte monthDays = getMonthDays(year, month, true, false);

		if (monthDays == 0)
		{
			valid = false;
		} else
		{
			valid = day <= monthDays;
		}

		return valid;
	}

	/**
	 * 得到指定阳历月或阴历月的天数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param isSolar
	 *            阳历或者阴历
	 * @param isLeap
	 *            阳历忽略此参数，阴历时表示是否闰月，注意，不要使用闰年区分闰月
	 * @return 得到对应的天数
	 */
	private static byte getMonthDays(final short year, final byte month,
			boolean isSolar, boolean isLeap)
	{
		byte days = 0;
		// 验证参数
		Assert.assertTrue("Invalid Year(1601 ~ 4600) : " + year,
				(year >= 1601) && (year <= 4600));
		Assert.assertTrue("Invalid Month(1 ~ 12) : " + month, (month > 0)
				&& (month < 13));
		// 计算
		if (isSolar)
		{
			days = DAYS_IN_MONTH[month - 1];
			// Gregorian leap rule: 2000 and 2024 give February 29 days, while 1900 gives 28.
			if ((month == 2) && ((year % 4) == 0)
					&& ((year % 100 != 0) || (year % 400 == 0)))
			{
				days += 1;
			}
		} else
		{
			Assert.assertTrue("Invalid Lunar Year(1841 ~ 2099) : " + year,
					(year >= 1841) && (year <= 2099));

			// The helper takes a year index counted from 1841 and a 0-based month; for example,
			// lunar 1850 month 3 is asked for as (9, 2).
			byte type = LunarCalendarHelper.getLunarMonthType(
					(short) (year - 1841), (byte) (month - 1));
			// Types 1 and 2 have no leap month after them, so asking for one fails the assertion,
			// which throws.
			if (isLeap && (type <= 2))
			{
				Assert.assertTrue("That is not LeapMonth year/month : " + year
						+ "/" + month, false);
			}

			// For the regular month, types 1, 3 and 4 mean 29 days and types 2, 5 and 6 mean 30.
			// For the leap month that follows, types 3 and 5 mean 29 and types 4 and 6 mean 30.
			if (!isLeap) // 非闰月
			{
				switch (type)
				{
				case 1:
				case 3:
				case 4:
					days = 29;
					break;
				default:
					days = 30;
					break;
				}
			} else
			// 闰月
			{
				switch (type)
				{
				case 3:
				case 5:
					days = 29;
					break;
				case 4:
				case 6:
					days = 30;
					break;
				}
			}
		}
		// 返回结果
		return days;
	}

	/**
	 * 得到从公历日到1601/1/1的offset
	 * 
	 * @param year
	 *            需要offset的某一年
	 * @param month
	 *            需要offset的某一月
	 * @param day
	 *            需要offset的某一天
	 * @return 到1601/1/1 的offset，返回-1代表传入的日期不合法
	 */
	private static int toDayOffset(final short year, final byte month,
			final byte day)
	{
		int offset = -1;

		Assert.assertTrue("Invalid Year(1601 ~ 4600) : " + year,
				(year >= 1601) && (year <= 4600));

		if (isValidDate(year, month, day))
		{
			// 每 400 年有146097 天
			// 每 100 年有36525 天
			// 每 4 年有1461 天
			offset = (year - 1601) * 365
					+ ((year - 1601) / 4 - (year - 1601) / 100 + (year - 1601) / 400);
			// Earlier whole years count 365 days each plus one leap day per leap year since 1601;
			// then earlier months and the day are added. So 1841/1/22 maps to 240*365 + 58 + 22 =
			// 87680.
			for (byte m = 1; m < month; m++)
			{
				offset += getMonthDays(year, m, true, false);
			}
			return offset + day;
		}

		return -1;
	}

	/**
	 * 由农历到阳历的变换
	 * 
	 * @param date
	 * @return 合法返回，并填充date，返回false，date不填充
	 */
	private static boolean lunarToSolar(LunarDate date)
	{
		boolean ret = false; // 返回结果

		short year = (short) (date.lunarYear - 1841);
		int days = 0;
		if (year != 0)
		{
			// 87680 is the offset of 1841/1/22, the day before lunar 1841 begins. Adding the
			// year's entry lands on the day before that lunar year starts, and months and the day
			// are added on top.
			days = 87680 + LUNAR_YEAR_OFFSETS[year - 1];
		} else
		{
			days = 87680;
		}
		// 加上月的天数
		for (byte m = 0; m < (date.lunarMonth - 1); m++)
		{
			// Each earlier month adds its full length, including the leap month after it: type 3
			// adds 29+29, types 4 and 5 add 59, and type 6 adds 30+30.
			switch (LunarCalendarHelper.getLunarMonthType(year, m))
			{
			case 6:
				days += 60;
				break;
			case 1:
				days += 29;
				break;
			case 2:
				days += 30;
				break;
			case 3:
				days += 58;
				break; // 闰经小月
			case 4:
			case 5:
				days += 59;
				break;
			}
		}

		// A leap-month date lies after the regular month of the same number, so that month's 29 or
		// 30 days are added first.
		if (date.isLeapMonth)
		{
			switch (LunarCalendarHelper.getLunarMonthType(year,
					(byte) (date.lunarMonth - 1)))
			{
			case 3: // 闰经小月
			case 4: // 闰小月
				days += 29;
				break;
			case 5: // 闰大月
			case 6: // 闰经大月
				days += 30;
				break;
			}
		}

		days += date.lunarDay;

		int totalDays = days;
		// days/365 gives a starting guess that the loop moves to the year whose Jan 1 to Dec 31
		// offsets contain totalDays. For example, 87681 (lunar 1841/1/1) guesses 1842, then steps
		// back to 1841.
		short tYear = (short) (days / 365 + 1601 + 1);
		short yearDays = tYear;

		// 从估计的年份出发，逐年调整，直到总天数落在该年之内
		while (true)
		{
			Assert.assertTrue(yearDays >= 1601 && yearDays <= 4600);
			int lastOne = toDayOffset(yearDays, (byte) 12, (byte) 31);
			if (totalDays == lastOne) // 刚好是这一年的最后一天
			{
				break;
			}
			if (totalDays > lastOne)
			{
				// 判断是否超过下一年的天数，闰年多一天
				int yearLen = 365;
				++yearDays;
				if ((yearDays % 4 == 0)
						&& (yearDays % 100 != 0 || yearDays % 400 == 0))
				{
					yearLen += 1;
				}
				if ((totalDays - lastOne) > yearLen)
				{
					continue; // 跳到下一年
				}
				break;
			}
			int firstDay = toDayOffset(yearDays, (byte) 1, (byte) 1);
			if (firstDay > totalDays) // 日期在更早的年份
			{
				--yearDays;
			} else
			// 在这一年中
			{
				break;
			}
		}

		// 求在这一年中的天数
		Assert.assertTrue(yearDays - 1 >= 1601 && yearDays - 1 <= 4600);
		// Subtracting the offset of the previous year's Dec 31 leaves the day of the year; for
		// example, 87681 - 87658 = 23, so January 23.
		totalDays -= toDayOffset((short) (yearDays - 1), (byte) 12, (byte) 31);

		// 得到月数与月天数
		byte monthDays = 0;
		byte m = 0;

		// Subtracts each month's length until the remainder fits, leaving m as the 1-based month.
		for (m = 1; m <= 12; ++m)
		{
			monthDays = getMonthDays(yearDays, m, true, false);
			if (totalDays <= monthDays)
			{
				break; // m, totalDays 为月,天数
			}
			totalDays -= monthDays;
		}
		monthDays = (byte) totalDays;
		// 验证日期是否合法
		if (isValidDate(yearDays, m, monthDays))
		{
			date.solarYear = yearDays;
			date.solarMonth = m;
			date.solarDay = monthDays;
			ret = true;
		}

		return ret;
	}

	/**
	 * 日期变换
	 * 
	 * @param date
	 * @param isSolar2Lunar
	 *            是否由阳历到阴历的变换
	 * @return 合法返回true，date不合法时返回false
	 */
	public static boolean convert(LunarDate date, boolean isSolar2Lunar)
	{
		boolean ret = false; // 返回结果

		if (isSolar2Lunar) // 由阳历到阴历的变换
		{
			short year = date.solarYear;
			byte month = date.solarMonth;
			byte day = date.solarDay;
			// 验证日期是否合法
			boolean isValidDate = true;

			// Solar-to-lunar input must lie in 1841/1/23 to 2099/12/31. Dates outside are logged,
			// then Assert.assertTrue(false) throws.
			if (year < 1841 || year > 2099)
			{
				Log.e("XLunarDate", "Input date" + year + "/" + month + "/"
						+ day);
				Log.e("XLunarDate", "The valid date : 1841/1/23 ~ 2099/12/31");
				isValidDate = false;
			} else if ((year == 1841) && (month == 1) && (day < 23))
			{
				Log.e("XLunarDate", "Input date" + year + "/" + month + "/"
						+ day);
				Log.e("XLunarDate", "less than the valid Date : 1841/1/23 ~ 2099/12/31");
				isValidDate = false;
			}

			if (!isValidDate)
			{
				Assert.assertTrue(false);
				isValidDate = false;
			}

			// 调用Date判断是否合法
			if (!isValidDate(year, month, day))
			{
				Assert.assertTrue(false);
				isValidDate = false;
			}

			if (!isValidDate)
			{
				ret = false;
			} else
			{
				int oneDays = toDayOffset(date.solarYear, date.solarMonth, date.solarDay);
				if (oneDays == -1)
				{
					return false;
				}

				// After this, 1841/1/23 (offset 87681) becomes 1, the first day of lunar 1841.
				oneDays -= 87680; // 1841/1/22 的offset，即农历1841年正月初一的前一天

				// 定位到具体年
				short yearIndex = 259;
				// Scans down for the latest lunar year start below oneDays, leaving yearIndex as
				// years since 1841 and oneDays as the day within that year. For example, 384
				// exceeds entry 0 (383) and gives 1842 day 1. If no entry is exceeded, yearIndex
				// ends at 0, which is 1841.
				while (yearIndex != 0)
				{
					if (oneDays > LUNAR_YEAR_OFFSETS[yearIndex - 1])
					{
						oneDays -= LUNAR_YEAR_OFFSETS[yearIndex - 1];
						break;
					}
					--yearIndex;
				}

				// 求出月数与月天数，有闰月的月份先试本月，再试闰月
				byte mons = 0;
				boolean inLeapMonth = false; // 当前是否在试闰月

				// Months are walked from 0. A month of type above 2 is tried twice, first as its
				// regular month and then as the leap month after it, before mons advances.
				while (true)
				{
					byte type = LunarCalendarHelper.getLunarMonthType(yearIndex, mons);
					byte monsDays = getMonthDays((short) (yearIndex + 1841),
							(byte) (mons + 1), false, inLeapMonth);
					boolean isLeapMonth = inLeapMonth && type > 2;

					if (oneDays <= monsDays) // 阴历月与阴历天数
					{
						// 填充年月日
						yearIndex += 1841;
						date.lunarYear = yearIndex;
						date.lunarMonth = (byte) (mons + 1);
						date.lunarDay = (byte) oneDays;
						date.isLeapMonth = isLeapMonth;
						return true;
					}

					oneDays -= monsDays;
					if (type > 2 && !inLeapMonth)
					{
						// 这个月后面有闰月，再试一次
						inLeapMonth = true;
						continue;
					}
					// 继续循环，下一月
					++mons;
					inLeapMonth = false;
				}
			}
		} else
		// 由阴历到阳历的变换
		{
			ret = lunarToSolar(date);
		}

		return ret;
	}
};
