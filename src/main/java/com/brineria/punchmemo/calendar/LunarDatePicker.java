package com.brineria.punchmemo.calendar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.brineria.punchmemo.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for solar (mode 0) and Korean lunar (mode 1) dates, years 1900 to 2089. Months are
 * 0-based. The mode button and the leap-month box are offered in Korean locales only, like the
 * lunar dialogs that use them.
 */
public class LunarDatePicker extends FrameLayout
{
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2089;

	int year;
	int month;
	int day;
	int mode;
	boolean isLeapMonth;

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final CheckBox leapCheck;
	private final Button modeButton;
	private final LeapMonthListener leapListener;
	private final boolean lunarOffered;
	private OnDateChangedListener listener;

	public LunarDatePicker(Context context)
	{
		this(context, null);
	}

	public LunarDatePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.lunar_date_picker, this, true);

		yearPicker = (NumberPicker) findViewById(R.id.picker_year);
		yearPicker.setRange(MIN_YEAR, MAX_YEAR, null);
		yearPicker.setOnValueChangedListener(new YearChangeListener(this));

		monthPicker = (NumberPicker) findViewById(R.id.picker_month);
		monthPicker.setFormatter(new TwoDigitFormatter());
		monthPicker.setRange(1, 12, null);
		monthPicker.setOnValueChangedListener(new MonthChangeListener(this));

		dayPicker = (NumberPicker) findViewById(R.id.picker_day);
		dayPicker.setFormatter(new TwoDigitFormatter());
		dayPicker.setRange(1, 31, null);
		dayPicker.setOnValueChangedListener(new DayChangeListener(this));

		leapListener = new LeapMonthListener(this);
		leapCheck = (CheckBox) findViewById(R.id.check_leap_month);
		leapCheck.setOnCheckedChangeListener(leapListener);

		modeButton = (Button) findViewById(R.id.button_calendar_mode);
		modeButton.setOnClickListener(new ModeToggleListener(this));

		Locale locale = context.getResources().getConfiguration().locale;
		lunarOffered = locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN);

		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		day = today.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
		updateModeControls();
	}

	/**
	 * Shows the given date in the given mode and reports it to the listener.
	 */
	public void init(int mode, boolean isLeapMonth, int year, int month, int day, OnDateChangedListener listener)
	{
		this.mode = mode;
		this.isLeapMonth = isLeapMonth;
		this.year = year;
		this.month = month;
		this.day = day;
		this.listener = listener;
		clampDay(this);
		updateDisplay();
		updateModeDisplay();
	}

	public void init(int mode, boolean isLeapMonth, int year, int month, int day, OnDateChangedListener listener,
			int interval)
	{
		setMode(interval);
		init(mode, isLeapMonth, year, month, day, listener);
	}

	/**
	 * Interval from MemoReminder.mapRepeatToInterval: 0 one-off shows year, month and day; 1 yearly
	 * hides the year; 2 weekly or monthly hides year and month; 3 daily hides all three.
	 */
	public void setMode(int interval)
	{
		yearPicker.setVisibility(interval >= 1 ? View.GONE : View.VISIBLE);
		monthPicker.setVisibility(interval >= 2 ? View.GONE : View.VISIBLE);
		dayPicker.setVisibility(interval >= 3 ? View.GONE : View.VISIBLE);
	}

	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDayOfMonth()
	{
		return day;
	}

	public boolean getIsLeapMonth()
	{
		return isLeapMonth;
	}

	public int getLunarMode()
	{
		return mode;
	}

	/**
	 * Keeps the date valid after a change: the leap flag only stays on a lunar month that has a
	 * leap month, and the day is cut to the month's length.
	 */
	static void clampDay(LunarDatePicker picker)
	{
		if (picker.mode != 1 || !LunarCalendarHelper.isLeapMonthInYear(picker.year, picker.month + 1))
		{
			picker.isLeapMonth = false;
		}
		int max = picker.getDaysInMonth();
		if (picker.day > max)
		{
			picker.day = max;
		}
	}

	private int getDaysInMonth()
	{
		if (mode == 1)
		{
			return LunarCalendarHelper.getDaysInMonth(isLeapMonth, year, month + 1);
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month, 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	void updateDisplay()
	{
		yearPicker.setCurrent(year);
		monthPicker.setCurrent(month + 1);
		updateDayRange();
		dayPicker.setCurrent(day);

		// Set without the listener: this only shows the flag, it changes nothing.
		leapCheck.setOnCheckedChangeListener(null);
		leapCheck.setChecked(isLeapMonth);
		leapCheck.setOnCheckedChangeListener(leapListener);
		leapCheck.setEnabled(mode == 1 && LunarCalendarHelper.isLeapMonthInYear(year, month + 1));
	}

	void updateDayRange()
	{
		dayPicker.setRange(1, getDaysInMonth(), null);
	}

	/**
	 * Shows the current mode and reports the date in it, so the listener learns the new mode.
	 */
	void updateModeDisplay()
	{
		updateModeControls();
		notifyDateChanged();
	}

	private void updateModeControls()
	{
		modeButton.setText(mode == 1 ? R.string.common_date_lunar : R.string.common_date_solar);
		modeButton.setVisibility(lunarOffered ? View.VISIBLE : View.GONE);
		leapCheck.setVisibility(lunarOffered && mode == 1 ? View.VISIBLE : View.GONE);
	}

	void notifyDateChanged()
	{
		if (listener != null)
		{
			listener.onDateChanged(mode, isLeapMonth, year, month, day);
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		yearPicker.setEnabled(enabled);
		monthPicker.setEnabled(enabled);
		dayPicker.setEnabled(enabled);
		leapCheck.setEnabled(enabled);
		modeButton.setEnabled(enabled);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container)
	{
		// The children are redrawn from the restored date, not restored one by one.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		Parcelable superState = super.onSaveInstanceState();
		return new SavedState(superState, year, month, day, mode, isLeapMonth);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		year = ss.year;
		month = ss.month;
		day = ss.day;
		mode = ss.mode;
		isLeapMonth = ss.isLeapMonth;
		updateDisplay();
		updateModeControls();
	}

	public static class SavedState extends BaseSavedState
	{
		public static final Parcelable.Creator<SavedState> CREATOR = new LunarSavedStateCreator();

		final int year;
		final int month;
		final int day;
		final int mode;
		final boolean isLeapMonth;

		SavedState(Parcelable superState, int year, int month, int day, int mode, boolean isLeapMonth)
		{
			super(superState);
			this.year = year;
			this.month = month;
			this.day = day;
			this.mode = mode;
			this.isLeapMonth = isLeapMonth;
		}

		SavedState(Parcel in)
		{
			super(in);
			year = in.readInt();
			month = in.readInt();
			day = in.readInt();
			mode = in.readInt();
			isLeapMonth = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			dest.writeInt(year);
			dest.writeInt(month);
			dest.writeInt(day);
			dest.writeInt(mode);
			dest.writeInt(isLeapMonth ? 1 : 0);
		}
	}
}
