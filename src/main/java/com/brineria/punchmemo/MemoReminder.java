/*
 * Offers a memo's reminder choices in a single-choice dialog, then turns the picked entry into a
 * stored reminder. Some entries set a fixed offset, one pins a permanent status-bar notification,
 * and a custom entry opens a date/time dialog. Memos whose id passes FileNameUtil.isHighBitSet get
 * the google option list, and their offset is sent through MemoDatabase.setGoogleReminder. Every
 * other path ends in setReminder, which writes the memo row, cancels and reschedules the alarm,
 * broadcasts REMINDER_ADDED and shows a toast. The date dialogs share static state (selectedDate,
 * repeatOption, dialogMode) with their listener classes, so every MemoReminder instance sees the
 * same values.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MemoReminder {
	/**
	 * Supplies resources, dialogs and system services; its getApplicationContext() is cast to
	 * MemoApplication to reach the database, so it must belong to that application.
	 */
	Context context;
	/**
	 * Index into whichever option array showOptions picked; applyReminderOption reads the entry at
	 * this index, so it must stay within that array's bounds.
	 */
	int selectedOption = 0;
	/**
	 * In-memory memo; its id selects the option set and keys every database lookup, and
	 * removeReminder cancels using its remindRepeat rather than the stored one.
	 */
	MemoItem memo = null;
	/**
	 * Seven repeat choices, in spinner order; each date dialog hands the adapter its own ArrayList
	 * copy of them.
	 */
	private final RepeatType[] repeatTypes = {
			  RepeatType.REPEAT_ONETIME_EVENT,
			  RepeatType.REPEAT_DAILY, 
			  RepeatType.REPEAT_EVERY_WEEKDAY,
			  RepeatType.REPEAT_WEEKLY, 
			  RepeatType.REPEAT_MONTHLY, 
			  RepeatType.REPEAT_MONTHLY_DAY, 
			  RepeatType.REPEAT_YEARLY
	};
	/**
	 * Holds the created date dialog so dismissDialogs can cancel it; the options dialog from
	 * showOptions is never stored here.
	 */
	AlertDialog dialog = null;
	TimePickerDialog timePickerDialog = null;

	// dialog state
	static Calendar selectedDate;
	/**
	 * Static, like selectedDate and dialogMode, so each new MemoReminder and each date dialog
	 * resets it for every instance; 2 is the starting option and maps to picker interval 0.
	 */
	static int repeatOption;
	static int dialogMode;
	
	/**
	 * Keeps the context and memo and clears both dialog references; the reset of the static
	 * repeatOption to 2 affects any other live instance too.
	 */
	public MemoReminder(Context context, MemoItem memo) {
		this.context = context;
		this.memo = memo;
		
		dialog = null;
		timePickerDialog = null;
		
		repeatOption = 2;				
	}
	
	/**
	 * Drops the dialog reference so a later dismissDialogs no longer cancels it.
	 */
	static void clearDialog(MemoReminder reminder) {
		reminder.dialog = null;
	}
	
	/**
	 * Resets the choice to the first entry on each call; for high-bit ids the google list is
	 * scanned for the entry whose text equals the 10-minute string, and if none matches index 0
	 * stays selected.
	 */
	public void showOptions() {
		selectedOption = 0;
		String[] options;
		int itemResId;
		if (FileNameUtil.isHighBitSet(memo.id)) {
			options = context.getResources().getStringArray( R.array.remind_options_google);
			for (int i=0; i<options.length; i++) {
				if (options[i].equals(context.getResources().getString(R.string.remind_google_10min))  ) {
					selectedOption = i;
					break;
				}
			}
			itemResId = R.array.remind_options_google;
		} else {
			itemResId = R.array.remind_options;
		}
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setIcon(android.R.drawable.ic_popup_reminder);
		dlgBuilder.setTitle(context.getResources().getString(R.string.edit_title_remind_me));
		
		ReminderChoiceListener remindChoiceListener = 
			new ReminderChoiceListener(this, itemResId);		
		// Passes the resource id, not the loaded array, so the dialog and applyReminderOption
		// index the same entries.
		dlgBuilder.setSingleChoiceItems(itemResId, selectedOption, remindChoiceListener);
		dlgBuilder.setCancelable(true);
		
		ReminderDialogConfirmListener confirmListener = 
			new ReminderDialogConfirmListener(this);
		dlgBuilder.setPositiveButton(context.getResources().getString(android.R.string.ok), confirmListener);
		
		ReminderDialogCancelListener cancelListener = new ReminderDialogCancelListener(this);
		dlgBuilder.setNegativeButton(context.getResources().getString(android.R.string.cancel), cancelListener);
		
		dlgBuilder.show();
	}
	
	
	// return true if cancel reminder request handled successfully
	public boolean removeReminder() {
		// The broadcast goes out and the alarm is cancelled before the database is checked, so
		// both happen even when this method later returns false.
		Intent reminderAdded = new Intent();
		reminderAdded.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
		reminderAdded.putExtra("memo_id", memo.id);
		context.sendBroadcast(reminderAdded);

		// Uses the repeat type held by the in-memory memo, which may differ from the row if it
		// changed since this memo was loaded.
		FileNameUtil.cancelReminder(context, memo.remindRepeat, memo.id);

		MemoApplication app = (MemoApplication)context.getApplicationContext();
		MemoDatabase database = app.getDatabase();
		// A missing database returns false with no toast; a missing row returns false with an
		// error toast.
		if (database == null) {
			return false;
		}

		MemoItem memoItem = database.getMemo(memo.id, null);
		if (memoItem == null) {
            Toast.makeText(context, context.getResources().getString(R.string.common_msg_error_database_memo), Toast.LENGTH_SHORT).show();
            return false;
        }

		// Zeroing all three fields marks the row as having no reminder.
		memoItem.remindRepeat = 0;
		memoItem.remindLunar = 0;
		memoItem.remindTime = 0;
		database.updateMemo(memoItem, false, false, true);

    	Toast.makeText(context, context.getResources().getString(R.string.edit_msg_cancel_reminder), 
    			Toast.LENGTH_SHORT).show();

		return true;
	}
	
	
	/**
	 * cancel() rather than dismiss(), so any cancel listener set on the dialogs runs; the
	 * references themselves stay set.
	 */
	public void dismissDialogs() {
		if (dialog != null) {
			dialog.cancel();
		}
		if (timePickerDialog != null) {
			timePickerDialog.cancel();
		}
	}
	
	
	// handles the option picked in the reminder choice dialog
	static void applyReminderOption(MemoReminder reminder, long memoId) {
		// Recomputes the array from memoId, which must match the array showOptions used for
		// reminder.memo.id, or selectedOption could point at a different entry.
		Context context = reminder.context;
		int itemResId = FileNameUtil.isHighBitSet(memoId) ? R.array.remind_options_google : R.array.remind_options;
		// The choice is identified by comparing its localized text with the option strings, so the
		// arrays and those strings must keep identical wording.
		String option = context.getResources().getStringArray(itemResId)[reminder.selectedOption];
		
		if (option.equals(context.getResources().getString(R.string.remind_custom))) {
			// check locale to guess if we have Korean lunar calendar
			Locale locale = context.getResources().getConfiguration().locale;
			// Locale.equals is exact: ko_KR and bare ko get the Korean dialog, while any other
			// country variant of Korean gets the plain one.
			if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
				reminder.showKoreanDateDialog();
			} else {
				reminder.showDateDialog();
			}
			
		} else if (option.equals(context.getResources().getString(R.string.remind_always))) {
			// The reminder it replaces goes first: its alarm, and the notification of an "always".
			FileNameUtil.cancelReminder(context, reminder.memo.remindRepeat, reminder.memo.id);
			// Locked memos open the password activity with a URI lacking the trailing "/0";
			// unlocked ones open the editor directly.
			Intent viewIntent;
			if (reminder.memo.isLocked == 1) {
				viewIntent = new Intent(context, PasswordInputForWidgetActivity.class);
				viewIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
				viewIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + reminder.memo.id));
			} else {
				viewIntent = new Intent(context, MemoEditActivity.class);
				viewIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
				viewIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + reminder.memo.id + "/0"));
			}
			// Each memo's intent carries its own data URI, which keeps the PendingIntents apart
			// even though the request code is shared; flags 0 reuse an existing matching one.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 268435456, viewIntent, 0);
			
			String title = reminder.memo.title;
			// A locked title is masked before it reaches the ticker and title, and a locked body
			// shows a fixed label instead of the content.
			if (reminder.memo.isTitleLocked == 1) {
				title = FileNameUtil.maskString(reminder.memo.title);
			}
			
			// permanent statusbar notification
			Notification notification = new Notification(R.drawable.noti_memo_alarm, title, System.currentTimeMillis());
			// FLAG_NO_CLEAR keeps "clear all" from removing it, so it lasts until cancelled by
			// code.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			String contentText = reminder.memo.isLocked == 1 
					? context.getResources().getString(R.string.search_item_locked) : reminder.memo.content;
			notification.setLatestEventInfo(context, title, contentText, pendingIntent);
			NotificationManager notificationManager = 
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is an offset plus the memo id cast to int, so each memo gets its
			// own slot and reposting replaces it.
			notificationManager.notify(ApplicationStartupTask.startNotiId + (int) reminder.memo.id, notification);
			
			// Stores type 1 with zero lunar and time; setReminder(1, 0, 0L) below writes the same
			// values again and sends REMINDER_ADDED, which this block does not.
			MemoApplication app = (MemoApplication)context.getApplicationContext();
			MemoDatabase database = app.getDatabase();
			if (database != null) {
				MemoItem memoItem = database.getMemo(reminder.memo.id, null);
				if (memoItem == null) {
					Toast.makeText(context, 
							context.getResources().getString(R.string.edit_msg_reminder_failed), 
							Toast.LENGTH_SHORT).show();
				} else {
					memoItem.remindRepeat = 1;
					memoItem.remindLunar = 0;
					memoItem.remindTime = 0L;
					database.updateMemo(memoItem, false, false, true);
				}
			}
			reminder.setReminder(1, 0, 0L);
			
		} else {
			// absolute time for local reminders, minutes before the event for google reminders
			long reminderValue;
			if (option.equals(context.getResources().getString(R.string.remind_5min))) {
				// Local entries become an absolute epoch time, e.g. the 5-minute entry gives now +
				// 300000 ms.
				reminderValue = System.currentTimeMillis() + 300000L;
			} else if (option.equals(context.getResources().getString(R.string.remind_15min))) {
				reminderValue = System.currentTimeMillis() + 900000L;
			} else if (option.equals(context.getResources().getString(R.string.remind_30min))) {
				reminderValue = System.currentTimeMillis() + 1800000L;
			} else if (option.equals(context.getResources().getString(R.string.remind_1hour))) {
				reminderValue = System.currentTimeMillis() + 3600000L;
			} else if (option.equals(context.getResources().getString(R.string.remind_1day))) {
				reminderValue = System.currentTimeMillis() + 86400000L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_1min))) {
				// Google entries are minute counts before the event, e.g. 1 week = 7 × 24 × 60 =
				// 10080.
				reminderValue = 1L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_5min))) {
				reminderValue = 5L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_10min))) {
				reminderValue = 10L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_15min))) {
				reminderValue = 15L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_20min))) {
				reminderValue = 20L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_25min))) {
				reminderValue = 25L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_30min))) {
				reminderValue = 30L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_45min))) {
				reminderValue = 45L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_1hour))) {
				reminderValue = 60L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_2hour))) {
				reminderValue = 120L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_3hour))) {
				reminderValue = 180L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_12hour))) {
				reminderValue = 720L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_24hour))) {
				reminderValue = 1440L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_2day))) {
				reminderValue = 2880L;
			} else if (option.equals(context.getResources().getString(R.string.remind_google_1week))) {
				reminderValue = 10080L;
			} else {
				// An unmatched entry yields 0; on the local path setReminder then sees a time in
				// the past and reports failure.
				reminderValue = 0L;
			}
			
			// The high-bit test here uses memoId, not reminder.memo.id, so callers pass the same
			// id.
			if (FileNameUtil.isHighBitSet(memoId)) {
				// The largest value, 10080, times 60000 is 604800000 ms, which still fits the int
				// product used below.
				int minutes = (int) reminderValue;
				MemoApplication app = (MemoApplication)context.getApplicationContext();
				MemoDatabase database = app.getDatabase();
				if (database != null) {
					if (database.setGoogleReminder(reminder.memo, minutes)) {
						Intent reminderAdded = new Intent();
						reminderAdded.setAction("com.brineria.punchmemo.action.REMINDER_ADDED");
						reminderAdded.putExtra("memo_id", reminder.memo.id);
						context.sendBroadcast(reminderAdded);
						
						String prefixText = FileNameUtil.formatMinutesAgo(context, minutes) + " (";
						Calendar reminderDate = Calendar.getInstance();
						// The shown time is counted back from the memo's createdTime, e.g. 10
						// minutes puts it 600000 ms before createdTime.
						reminderDate.setTimeInMillis(reminder.memo.createdTime - minutes * 60000);
						Date date = new Date(reminder.memo.createdTime - minutes * 60000);
						java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
						String dateText;
						// Date comes from the medium system format; time is " HH:mm" in 24-hour
						// mode, else the AM/PM string followed by " hh:mm".
						if (FileNameUtil.is24HourFormat(context)) {
							SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
							dateText = prefixText + dateFormat.format(date) + formatter.format(date);
						} else {
							String amPmString = DateUtils.getAMPMString(reminderDate.get(Calendar.AM_PM));
							dateText = prefixText + dateFormat.format(date) + " " + amPmString +
									android.text.format.DateFormat.format(" hh:mm", reminderDate).toString();
						}
						dateText = dateText + ")";
						
						Toast.makeText(context, 
								context.getResources().getString(R.string.edit_msg_reminder_setted) + dateText, 
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, 
								context.getResources().getString(R.string.edit_msg_reminder_google_failed), 
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				// Type 2 is a one-shot absolute time with no lunar or repeat value.
				reminder.setReminder(2, 0, reminderValue);
			}
		}
	}

	
	/**
	 * The view from the Korean layout feeds a LunarDatePicker, a repeat spinner and four buttons,
	 * all of whose listeners receive this instance so they can update the static state.
	 */
	final void showKoreanDateDialog() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dateView = inflater.inflate(R.layout.dialog_reminder_date_korean, null);
		dlgBuilder.setView(dateView);
		
		// Each opening restarts from solar mode, option 2 and the current time, discarding the
		// previous dialog's picks.
		dialogMode = 0;		
		repeatOption = 2;		
		// Seconds and milliseconds are zeroed so the stored time falls on a whole minute.
		selectedDate = Calendar.getInstance();
		selectedDate.set(Calendar.SECOND, 0);
		selectedDate.set(Calendar.MILLISECOND, 0);
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);		
		
		//date view
		LunarDatePicker datePicker = (LunarDatePicker) dateView.findViewById(R.id.reminder_date);

		dlgBuilder.setIcon(R.drawable.ic_dialog_time);
		// The initial title labels the date as solar, the same form updateKoreanDialogTitle uses
		// for option 2 in mode 0.
		String titleText = "(" + context.getResources().getString(R.string.common_date_solar) + ")\n" + 
						   dateFormat.format(selectedDate.getTime());
		dlgBuilder.setTitle(titleText);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setOnCancelListener(new ReminderDialogAbortListener(this));
		
		LunarDatePickerConfirmListener confirmListener = 
				new LunarDatePickerConfirmListener(this, datePicker);
		dlgBuilder.setPositiveButton(context.getResources().getString(android.R.string.ok),	confirmListener);
		dlgBuilder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new ReminderDialogDismissListener(this));
		// create() rather than show() so the field holds the dialog before the listeners below are
		// built.
		dialog = dlgBuilder.create();
		
		// The adapter receives the same selectedDate object, so changes made through the static
		// field reach it.
		RepeatSpinnerAdapter repeatAdapter = new RepeatSpinnerAdapter(
				this,
				context,
				new ArrayList<RepeatType>(Arrays.asList(repeatTypes)),
				selectedDate);
		Spinner repeatSpinner = (Spinner) dateView.findViewById(R.id.spinner_reminder_repeat);
		repeatSpinner.setOnItemSelectedListener(new LunarDateSelectedListener(this, datePicker));
		repeatSpinner.setAdapter(repeatAdapter);

		CalendarDateSelectListener dateListener = new CalendarDateSelectListener(this, repeatAdapter);

        // repeatOption was just set to 2, so this is always interval 0 here.
        int repeatInterval = mapRepeatToInterval(repeatOption);        
		// Calendar.MONTH is zero-based, so January is passed as 0.
		datePicker.init
        (
        	0,
        	false,
        	selectedDate.get(Calendar.YEAR),
        	selectedDate.get(Calendar.MONTH),
        	selectedDate.get(Calendar.DATE),
        	dateListener,
        	repeatInterval
        );        		


		Button reminderToday = (Button) dateView.findViewById(R.id.button_reminder_today);
		reminderToday.setOnClickListener( new CurrentDateClickListener(this, 
														datePicker, dateListener, repeatAdapter) );
		
		Button reminderTomorrow = (Button) dateView.findViewById(R.id.button_reminder_tomorrow);
		reminderTomorrow.setOnClickListener(new TomorrowDateClickListener(this, 
														datePicker, dateListener, repeatAdapter));
		
        Button reminderNextWeek = (Button) dateView.findViewById(R.id.button_reminder_nextweek);
        reminderNextWeek.setOnClickListener(new LunarWeekClickListener(this, 
        											datePicker, dateListener, repeatAdapter));
       
		updateTimeButton(dateView, selectedDate);
		
        Button reminderTime = (Button) dateView.findViewById(R.id.button_reminder_time);
		reminderTime.setOnClickListener(new TimePickClickListener(this, dateView));
		
		// The width change comes after show() and only in landscape, where the window takes the
		// full display width and its height wraps the content.
		dialog.show();
		
		// fill entire landscape width
		Configuration config = context.getResources().getConfiguration();		
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();            
		    dialog.getWindow().setLayout(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
	}
	
	
	/**
	 * Option 2 titles show a single date: mode 0 gives the solar label and full date, mode 1 the
	 * lunar label, an optional leap-month tag and the lunar date with the solar weekday.
	 */
	static void updateKoreanDialogTitle(MemoReminder reminder, AlertDialog dialog, int repeatOption, 
			int calendarMode, LunarDate lunarDate, Calendar calendar) {
		// Any option other than 2 is described by getRepeatDescription; the solar/lunar split
		// applies only to 2.
		if (repeatOption == 2) {
			if (calendarMode == 0) {
				String titleText = "(" + reminder.context.getResources().getString(R.string.common_date_solar) + ")\n";
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
				dialog.setTitle(titleText + dateFormat.format(calendar.getTime()));
			} else if (calendarMode == 1) {
				String titleText = "(" + reminder.context.getResources().getString(R.string.common_date_lunar) + ")";
				if (lunarDate.isLeapMonth) {
					titleText = titleText + " " + reminder.context.getResources().getString(R.string.common_date_leapmonth);
				}
				titleText = titleText + "\n";
				// The weekday is taken from the solar calendar, since a lunar date falls on the
				// same day.
				String dayOfWeek = DateUtils.getDayOfWeekString(calendar.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_LONG);
				dialog.setTitle(titleText + 
						String.format(reminder.context.getResources().getString(R.string.common_date_format),
								lunarDate.lunarYear, lunarDate.lunarMonth, lunarDate.lunarDay, dayOfWeek));
			}
		} else {
			dialog.setTitle("" + FileNameUtil.getRepeatDescription(reminder.context, repeatOption, calendarMode, 
					calendar, lunarDate));
		}
	}
	
	
	/**
	 * Same layout of picker, spinner and buttons as the Korean dialog, but with a different layout
	 * and listener classes and no solar/lunar label in the title.
	 */
	final void showDateDialog() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dateView = inflater.inflate(R.layout.dialog_reminder_date, null);
		dlgBuilder.setView(dateView);

		// Same reset of the shared static state as in the Korean dialog.
		dialogMode = 0;
		repeatOption = 2;
		selectedDate = Calendar.getInstance();
		selectedDate.set(Calendar.SECOND, 0);
		selectedDate.set(Calendar.MILLISECOND, 0);
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);		
		
		//date view
		LunarDatePicker datePicker = (LunarDatePicker) dateView.findViewById(R.id.reminder_date);
		
		dlgBuilder.setIcon(R.drawable.ic_dialog_time);
		String titleText = dateFormat.format(selectedDate.getTime());
		dlgBuilder.setTitle(titleText);
		dlgBuilder.setCancelable(true);
		dlgBuilder.setOnCancelListener(new DialogDismissCancelListener(this));
				
		DatePickerOkListener okListener = new DatePickerOkListener(this, datePicker);
		dlgBuilder.setPositiveButton(context.getResources().getString(android.R.string.ok),	okListener);
		dlgBuilder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new CancelDialogClickListener(this));
		// Stored in the field before the listeners are created, so dismissDialogs can cancel it.
		dialog = dlgBuilder.create();
		
		RepeatSpinnerAdapter repeatAdapter = new RepeatSpinnerAdapter(
				this,
				context,
				new ArrayList<RepeatType>(Arrays.asList(repeatTypes)),
				selectedDate);
		Spinner repeatSpinner = (Spinner) dateView.findViewById(R.id.spinner_reminder_repeat);
		repeatSpinner.setOnItemSelectedListener(new LunarDateSelectedListener(this, datePicker));
        repeatSpinner.setAdapter(repeatAdapter);
        
        //initialize the calendar view
        DateSelectionListener dateListener = new DateSelectionListener(this, repeatAdapter);
        // repeatOption is 2 here, so the picker starts in interval 0.
        int repeatInterval = mapRepeatToInterval(repeatOption);   
		datePicker.init
        (
        	0,
        	false,
        	selectedDate.get(Calendar.YEAR),
        	selectedDate.get(Calendar.MONTH),
        	selectedDate.get(Calendar.DATE),
        	dateListener,
        	repeatInterval
        );        		

		//Add buttons listener
		Button reminderToday = (Button) dateView.findViewById(R.id.button_reminder_today);
		reminderToday.setOnClickListener(new TodayClickListener(this, 
										datePicker, dateListener, repeatAdapter));
		
		Button reminderTomorrow = (Button) dateView.findViewById(R.id.button_reminder_tomorrow);
		reminderTomorrow.setOnClickListener(new TomorrowClickListener(this, 
										datePicker, dateListener, repeatAdapter));
		
        Button reminderNextWeek = (Button) dateView.findViewById(R.id.button_reminder_nextweek);
        reminderNextWeek.setOnClickListener(new NextWeekClickListener(this, 
        								datePicker, dateListener, repeatAdapter));
      
    	updateTimeButton(dateView, selectedDate);
		
        Button reminderTime = (Button) dateView.findViewById(R.id.button_reminder_time);
		reminderTime.setOnClickListener(new ShowTimePickerClickListener(this, dateView));

		// The width change follows show() and applies only in landscape.
		dialog.show();
		
		// fill entire landscape width
		Configuration config = context.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();            
		    dialog.getWindow().setLayout(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	
	
	/**
	 * Solar-only version: mode 0 and a null lunar date are always passed to getRepeatDescription.
	 */
	static void updateDialogTitle(MemoReminder reminder, AlertDialog dialog, int repeatOption, Calendar calendar) {
		if (repeatOption == 2) {
			dialog.setTitle(DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime()));
		} else {
			dialog.setTitle(FileNameUtil.getRepeatDescription(reminder.context, repeatOption, 0, calendar, null));
		}
	}
	
	
	/**
	 * Rewrites the time button from the given calendar; in 24-hour mode 14:05 shows as "14:05",
	 * otherwise the AM/PM string comes first, as in "PM 02:05".
	 */
	final void updateTimeButton(View v, Calendar selectedDate) {
        Button reminderTime = (Button) v.findViewById(R.id.button_reminder_time);
		Date date = new Date(selectedDate.getTimeInMillis());
		String dateText;
		// The 24-hour choice comes from FileNameUtil.is24HourFormat, not from the locale.
		if (FileNameUtil.is24HourFormat(context)) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			dateText = formatter.format(date);
		} else {			
			// AM/PM is placed before the digits, matching the other time strings in this class.
			String amPmString = DateUtils.getAMPMString(selectedDate.get(Calendar.AM_PM));
    		dateText = amPmString + 
    			android.text.format.DateFormat.format(" hh:mm", selectedDate).toString();
		}
		reminderTime.setText(dateText);
	}
	
	
	/**
	 * reminderType 0 fails at once, and 1 only writes the row and broadcasts, with no cancel,
	 * schedule or toast. Type 2 must not be in the past. Type 2 and every other type then replace
	 * the stored reminder, schedule it and toast its description.
	 */
	final boolean setReminder(int reminderType, int repeat, long reminderMillis) {
		// Returns false without touching the database or the alarms.
		if (reminderType == 0) {
			return false;
			
		} else if (reminderType == 1) {
			MemoApplication app = (MemoApplication)context.getApplicationContext();
			MemoDatabase database = app.getDatabase();
			if (database == null) {
				return false;
			}

			MemoItem memoItem = database.getMemo(memo.id, null);
			if (memoItem == null) {
				Toast.makeText(context, 
			      			   context.getResources().getString(R.string.edit_msg_reminder_failed), 
			      			   Toast.LENGTH_SHORT).show();
				return false;
			}

			memoItem.remindRepeat = reminderType;
			memoItem.remindLunar = repeat;
			memoItem.remindTime = reminderMillis;
			database.updateMemo(memoItem, false, false, true);

			Intent reminderAdded = new Intent();
			reminderAdded.setAction("com.brineria.punchmemo.action.REMINDER_ADDED");
			reminderAdded.putExtra("memo_id", memo.id);
			context.sendBroadcast(reminderAdded);

			return true;

		} else if (reminderType == 2) {
			// A past time fails with a toast before any state changes, e.g. the 0 that an
			// unmatched option produces.
			if (reminderMillis < System.currentTimeMillis()) {
				Toast.makeText(context, 
		      			   context.getResources().getString(R.string.edit_msg_reminder_failed), 
		      			   Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// Reached by type 2 with a future time and by any type other than 0, 1 or 2.
		MemoApplication app = (MemoApplication)context.getApplicationContext();
		MemoDatabase database = app.getDatabase();
		if (database == null) {
			return false;
		}

		MemoItem memoItem = database.getMemo(memo.id, null);
		if (memoItem == null) {
			Toast.makeText(context, 
	      			   context.getResources().getString(R.string.edit_msg_reminder_failed), 
	      			   Toast.LENGTH_SHORT).show();
			return false;				
		}

		//replace the stored reminder: its alarm goes, and the notification of an "always"
		FileNameUtil.cancelReminder(context, memoItem.remindRepeat, memoItem.id);
		//save reminder in db
		memoItem.remindRepeat = reminderType;
		// The cancel above ran with the stored remindRepeat before it was overwritten, so it
		// targets the old reminder's kind.
		memoItem.remindLunar = repeat;
		memoItem.remindTime = reminderMillis;
		database.updateMemo(memoItem, false, false, true);

		//announce the new reminder
		Intent reminderAdded = new Intent();
		reminderAdded.setAction("com.brineria.punchmemo.action.REMINDER_ADDED");
		reminderAdded.putExtra("memo_id", memo.id);
		context.sendBroadcast(reminderAdded);

		//register the reminder
		FileNameUtil.scheduleReminder(context, memoItem.id, 
				      	memoItem.remindRepeat, memoItem.remindLunar, memoItem.remindTime);

		// reminderDate and date both come from reminderMillis and only format the confirmation
		// toast.
		Calendar reminderDate = Calendar.getInstance();
		reminderDate.setTimeInMillis(reminderMillis);

		Date date = new Date(reminderMillis);
		String dateText;
		// Type 2 shows an absolute date; other types show a repeat description with the time after
		// it.
		if (reminderType == 2) {
			java.text.DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
			
			if (FileNameUtil.is24HourFormat(context)) {
				SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
				dateText = dateFormat.format(date) + formatter.format(date);
			} else {
			    String amPmString = DateUtils.getAMPMString(reminderDate.get(Calendar.AM_PM));
			    dateText = 
			       dateFormat.format(date) + " " + amPmString +
			       android.text.format.DateFormat.format(" hh:mm", reminderDate).toString();
			}
			
		} else {
			// Builds a lunar equivalent of the solar date so the description can use it.
			LunarDate lunarDate = new LunarDate();
			lunarDate.solarYear = (short)reminderDate.get(Calendar.YEAR);
			// Calendar months start at 0, so January's 0 is stored as 1.
			lunarDate.solarMonth = (byte)(1 + reminderDate.get(Calendar.MONTH));
			lunarDate.solarDay = (byte)reminderDate.get(Calendar.DAY_OF_MONTH);
			// Fills in the lunar fields from the solar ones just set.
			LunarCalendar.convert(lunarDate, true);

			String descText = 
			  FileNameUtil.getRepeatDescription(context, reminderType, repeat, reminderDate, lunarDate);

			if (FileNameUtil.is24HourFormat(context)) {
				SimpleDateFormat formatter = new SimpleDateFormat(" HH:mm");
				dateText = descText + formatter.format(date);
			} else {
			    String amPmString = DateUtils.getAMPMString(reminderDate.get(Calendar.AM_PM));
				dateText = descText + " " + amPmString +
				    android.text.format.DateFormat.format(" hh:mm", reminderDate).toString();
			}
		}

		// The toast joins the fixed "set" message directly to the date or description text.
		Toast.makeText(context, 
				context.getResources().getString(R.string.edit_msg_reminder_setted) + dateText, 
				Toast.LENGTH_SHORT).show();

		return true;
	}
	
	
	// maps a repeat option to the date picker's interval mode
	static int mapRepeatToInterval(int repeatSelected) {
		
		// Options outside 3 to 8, including the starting value 2, leave the interval at 0.
		int repeatInterval = 0;
        
        // 3 and 4 give 3; 5, 6 and 7 give 2; 8 gives 1.
        switch(repeatSelected) {
        case 3:
        case 4:
        	repeatInterval = 3;
        	break;

        case 5:
        case 6:
        case 7:
        	repeatInterval = 2;
        	break;
        	
        case 8:
        	repeatInterval = 1;
        	break;
        default:
        	break;
        }
		
		return repeatInterval;
	}
}
