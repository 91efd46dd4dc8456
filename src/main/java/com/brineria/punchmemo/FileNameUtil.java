package com.brineria.punchmemo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.io.File;
import java.util.Calendar;

/**
 * Static helpers shared by the screens, widgets and tasks: save folders, reminder alarms,
 * attachment tests, masked titles, repeat texts, colours, file names and calendar-provider URIs.
 */
public class FileNameUtil {

	/** Marks an id as a Google calendar event id; bit 62 keeps the ids positive. */
	private static final long HIGH_BIT = 1L << 62;

	private static final String CALENDAR_CONTENT = "content://com.android.calendar/";

	/** Memo background colours, by bgColor 0 to 9. */
	private static final int[] MEMO_COLORS = {
		R.color.memo_color_0, R.color.memo_color_1, R.color.memo_color_2, R.color.memo_color_3,
		R.color.memo_color_4, R.color.memo_color_5, R.color.memo_color_6, R.color.memo_color_7,
		R.color.memo_color_8, R.color.memo_color_9
	};

	/** Colour icons (normal, selected) by bgColor 0 to 9, then transparent. */
	public static final int[][] widgetColorPairs = {
		{ R.drawable.widget_color_0, R.drawable.widget_color_0_selected },
		{ R.drawable.widget_color_1, R.drawable.widget_color_1_selected },
		{ R.drawable.widget_color_2, R.drawable.widget_color_2_selected },
		{ R.drawable.widget_color_3, R.drawable.widget_color_3_selected },
		{ R.drawable.widget_color_4, R.drawable.widget_color_4_selected },
		{ R.drawable.widget_color_5, R.drawable.widget_color_5_selected },
		{ R.drawable.widget_color_6, R.drawable.widget_color_6_selected },
		{ R.drawable.widget_color_7, R.drawable.widget_color_7_selected },
		{ R.drawable.widget_color_8, R.drawable.widget_color_8_selected },
		{ R.drawable.widget_color_9, R.drawable.widget_color_9_selected },
		{ R.drawable.widget_color_transparent, R.drawable.widget_color_transparent_selected }
	};

	// ---- ids and calendar URIs

	public static long setHighBit(long id) {
		return id | HIGH_BIT;
	}

	public static long clearHighBit(long id) {
		return id & ~HIGH_BIT;
	}

	public static boolean isHighBitSet(long id) {
		return id >= 0 && (id & HIGH_BIT) != 0;
	}

	public static String getEventsUri() {
		return CALENDAR_CONTENT + "events";
	}

	public static String getExtendedPropertiesUri() {
		return CALENDAR_CONTENT + "extendedproperties";
	}

	public static String getRemindersUri() {
		return CALENDAR_CONTENT + "reminders";
	}

	public static String getCalendarsUri() {
		return CALENDAR_CONTENT + "calendars";
	}

	// ---- folders and settings

	public static long getDefaultFolderId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("default_folder", 0L);
	}

	public static String getDefaultFolderName(Context context) {
		MemoDatabase database = ((MemoApplication) context.getApplicationContext()).getDatabase();
		if (database != null) {
			ReminderData folder = database.getFolder(getDefaultFolderId(context));
			if (folder != null && folder.name != null) {
				return folder.name;
			}
		}
		return context.getString(R.string.folder_default_name);
	}

	/** Pref "save_folder" "1" means the custom folder, anything else external storage. */
	public static File getSaveFolder(SharedPreferences prefs) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		if ("1".equals(prefs.getString("save_folder", "0"))) {
			return new File(prefs.getString("custom_save_folder", root));
		}
		return new File(root);
	}

	public static void createOnePunchFolders(SharedPreferences prefs) {
		File base = new File(getSaveFolder(prefs), "OnePunchNotes");
		String[] names = { "backup", "exported", "evernote", "moviePoster", "bookImage" };
		for (String name : names) {
			new File(base, name).mkdirs();
		}
	}

	public static boolean hasPassword(Context context) {
		MemoDatabase database = ((MemoApplication) context.getApplicationContext()).getDatabase();
		if (database == null) {
			return false;
		}
		String encrypted = database.getEncryptedPassword();
		return encrypted != null && encrypted.length() > 0;
	}

	public static boolean isGoogleCalendarEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("calendar_use_google", false);
	}

	/**
	 * Fills ids and names with the calendars the user owns, up to the arrays' length, and returns
	 * how many were found.
	 */
	public static int loadCalendars(Context context, int[] ids, String[] names) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse(getCalendarsUri()),
					new String[] { "_id", "calendar_displayName" }, "calendar_access_level=?",
					new String[] { "700" }, null);
			if (cursor != null) {
				while (cursor.moveToNext() && count < ids.length && count < names.length) {
					ids[count] = cursor.getInt(0);
					names[count] = cursor.getString(1);
					count++;
				}
			}
		} catch (RuntimeException e) {
			Log.e("PunchMemo", "Could not load calendars", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	// ---- attachments

	public static boolean hasAnyAttachment(MemoItem item) {
		return hasUriAttachments(item) || hasFilePath(item) || hasPrimaryUri(item)
				|| hasSecondaryUri(item) || hasExtraUris(item);
	}

	public static boolean hasUriAttachments(MemoItem item) {
		return item.images != null && item.images.size() > 0;
	}

	public static boolean hasFilePath(MemoItem item) {
		return item.paintUri != null && item.paintUri.length() > 0;
	}

	public static boolean hasPrimaryUri(MemoItem item) {
		return item.record != null && item.record.key != null && item.record.key.length() > 0;
	}

	public static boolean hasSecondaryUri(MemoItem item) {
		return item.music != null && item.music.key != null && item.music.key.length() > 0;
	}

	public static boolean hasExtraUris(MemoItem item) {
		return item.docFiles != null && item.docFiles.size() > 0;
	}

	public static boolean hasPlaceName(MemoItem item) {
		return item.location != null && item.location.uri != null && item.location.uri.length() > 0;
	}

	public static boolean hasMoviePoster(MemoApplication app, MemoItem item) {
		return item.movieInfoId != -1 && hasPoster(app.getDatabase().getMovieInfo(item.movieInfoId));
	}

	public static boolean hasBookCover(MemoApplication app, MemoItem item) {
		return item.bookInfoId != -1 && hasCover(app.getDatabase().getBookInfo(item.bookInfoId));
	}

	public static boolean hasPoster(MemoInfo movie) {
		return movie != null && movie.imagePath != null && movie.imagePath.length() > 0;
	}

	public static boolean hasCover(MemoDraft book) {
		return book != null && book.imagePath != null && book.imagePath.length() > 0;
	}

	/** Deletes the files the app made for the memo: its drawing and its voice recording. */
	public static void deleteAttachmentFiles(Context context, MemoItem item) {
		if (item == null) {
			return;
		}
		if (hasFilePath(item)) {
			deleteFile(item.paintUri);
		}
		if (hasPrimaryUri(item)) {
			deleteFile(item.record.value != null && item.record.value.length() > 0 ? item.record.value : item.record.key);
		}
	}

	/** Deletes the memo's movie and book info rows and their saved images. */
	public static void deleteMemoResources(MemoApplication app, MemoItem item) {
		if (item == null) {
			return;
		}
		MemoDatabase database = app.getDatabase();
		if (item.movieInfoId != -1) {
			MemoInfo movie = database.getMovieInfo(item.movieInfoId);
			if (hasPoster(movie)) {
				deleteFile(movie.imagePath);
			}
			database.deleteMovieInfo(item.movieInfoId);
		}
		if (item.bookInfoId != -1) {
			MemoDraft book = database.getBookInfo(item.bookInfoId);
			if (hasCover(book)) {
				deleteFile(book.imagePath);
			}
			database.deleteBookInfo(item.bookInfoId);
		}
	}

	private static void deleteFile(String pathOrUri) {
		if (pathOrUri == null || pathOrUri.length() == 0) {
			return;
		}
		String path = pathOrUri.startsWith("file:") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
		if (path != null && !path.startsWith("content:")) {
			new File(path).delete();
		}
	}

	// ---- text

	/** A locked title shows its first three characters; the rest is masked. */
	public static String maskString(String text) {
		if (text == null) {
			return "";
		}
		if (text.length() <= 3) {
			return text;
		}
		return text.substring(0, 3) + "***";
	}

	/** Repeat text of a memo reminder (remindRepeat 3 to 8), without the time of day. */
	public static String getRepeatDescription(Context context, int remindRepeat, int remindLunar,
			Calendar date, LunarDate lunarDate) {
		for (RepeatType type : RepeatType.values()) {
			if (type.code == remindRepeat) {
				return formatRepeatText(context, type, remindLunar, date, lunarDate);
			}
		}
		return "";
	}

	/**
	 * Label of the repeat type followed by the day it repeats on: the weekday (weekly), the n-th
	 * weekday (monthly), the day of the month (monthly day) or the month and day (yearly). With
	 * repeatMode 1 (lunar) and a lunar date, the monthly day and yearly texts use the lunar date.
	 */
	public static String formatRepeatText(Context context, RepeatType type, int repeatMode,
			Calendar date, LunarDate lunarDate) {
		boolean lunar = repeatMode == 1 && lunarDate != null;
		String label = context.getString(lunar ? type.lunarLabelRes : type.labelRes);
		if (date == null) {
			return label;
		}
		String detail = null;
		switch (type.code) {
		case 2:
			detail = android.text.format.DateFormat.getMediumDateFormat(context).format(date.getTime());
			break;
		case 5:
			detail = weekdayName(date);
			break;
		case 6:
			detail = context.getString(R.string.data_repeat_nth_weekday,
					date.get(Calendar.DAY_OF_WEEK_IN_MONTH), weekdayName(date));
			break;
		case 7:
			detail = context.getString(R.string.data_repeat_day,
					lunar ? lunarDate.lunarDay : date.get(Calendar.DAY_OF_MONTH));
			break;
		case 8:
			detail = monthDayText(context, date, lunar ? lunarDate : null);
			break;
		default:
			break;
		}
		return detail == null ? label : label + " (" + detail + ")";
	}

	/** Repeat text of an anniversary (AnnivRepeatType id 1 to 3). */
	public static String getReminderRepeatText(Context context, int annivRepeat, int lunar,
			Calendar date, LunarDate lunarDate) {
		boolean isLunar = lunar == 1 && lunarDate != null;
		for (AnnivRepeatType type : AnnivRepeatType.values()) {
			if (type.id == annivRepeat) {
				String label = context.getString(isLunar ? type.lunarNameResId : type.nameResId);
				if (date == null) {
					return label;
				}
				String detail;
				if (annivRepeat == 1) {
					detail = monthDayText(context, date, isLunar ? lunarDate : null);
				} else if (annivRepeat == 2) {
					detail = context.getString(R.string.data_repeat_day,
							isLunar ? lunarDate.lunarDay : date.get(Calendar.DAY_OF_MONTH));
				} else {
					detail = android.text.format.DateFormat.getMediumDateFormat(context).format(date.getTime());
				}
				return label + " (" + detail + ")";
			}
		}
		return "";
	}

	private static String weekdayName(Calendar date) {
		return DateUtils.getDayOfWeekString(date.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_LONG);
	}

	private static String monthDayText(Context context, Calendar date, LunarDate lunarDate) {
		if (lunarDate != null) {
			String text = context.getString(R.string.data_month_day, lunarDate.lunarMonth, lunarDate.lunarDay);
			return lunarDate.isLeapMonth ? context.getString(R.string.common_date_leapmonth) + " " + text : text;
		}
		return context.getString(R.string.data_month_day, date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH));
	}

	/** The text for a calendar reminder given in minutes before the event. */
	public static String formatMinutesAgo(Context context, int minutes) {
		if (minutes > 0 && minutes % (24 * 60) == 0) {
			return context.getString(R.string.data_days_before, minutes / (24 * 60));
		}
		if (minutes > 0 && minutes % 60 == 0) {
			return context.getString(R.string.data_hours_before, minutes / 60);
		}
		return context.getString(R.string.data_minutes_before, minutes);
	}

	public static boolean is24HourFormat(Context context) {
		return android.text.format.DateFormat.is24HourFormat(context);
	}

	public static void showAlertDialog(Context context, int titleRes, int msgRes) {
		new AlertDialog.Builder(context)
				.setTitle(titleRes)
				.setMessage(msgRes)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	// ---- reminders

	private static PendingIntent reminderIntent(Context context, long memoId) {
		Intent intent = new Intent(context, MemoReceiver.class);
		intent.setAction("com.brineria.punchmemo.action.RING_REMINDER");
		intent.setData(Uri.parse("punchmemo://reminder/" + memoId));
		intent.putExtra("memo_id", memoId);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** The PendingIntent of an anniversary's notification alarm, the same for set and cancel. */
	static PendingIntent anniversaryIntent(Context context, long annivId) {
		Intent intent = new Intent(context, MemoReceiver.class);
		intent.setAction("com.brineria.punchmemo.action.NOTI_ANNIVERSARY");
		intent.setData(Uri.parse("punchmemo://anniversary/" + annivId));
		intent.putExtra("anniv_id", annivId);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Sets the memo's reminder alarm: at remindTime for a one-time reminder (2), else at the next
	 * occurrence after now of the repeat (3 to 8). Other types set no alarm.
	 */
	public static void scheduleReminder(Context context, long memoId, int remindRepeat, int remindLunar,
			long remindTime) {
		if (remindRepeat < 2 || remindRepeat > 8) {
			return;
		}
		long when = remindRepeat == 2 ? remindTime
				: nextReminderTime(remindRepeat, remindLunar, remindTime, System.currentTimeMillis());
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, when, reminderIntent(context, memoId));
	}

	/** The first occurrence after now of a repeating reminder that started at remindTime. */
	static long nextReminderTime(int remindRepeat, int remindLunar, long remindTime, long now) {
		Calendar base = Calendar.getInstance();
		base.setTimeInMillis(remindTime);
		Calendar next = (Calendar) base.clone();
		if (next.getTimeInMillis() > now) {
			return next.getTimeInMillis();
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		next.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		if (remindRepeat == 3 || remindRepeat == 4 || remindRepeat == 5) {
			while (next.getTimeInMillis() <= now
					|| (remindRepeat == 4 && (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY))
					|| (remindRepeat == 5 && next.get(Calendar.DAY_OF_WEEK) != base.get(Calendar.DAY_OF_WEEK))) {
				next.add(Calendar.DATE, 1);
			}
			return next.getTimeInMillis();
		}
		if (remindLunar == 1 && (remindRepeat == 7 || remindRepeat == 8)) {
			LunarDate baseLunar = toLunar(base);
			LunarDate cur = toLunar(next);
			for (int i = 0; i < 40; i++) {
				LunarDate candidate = new LunarDate();
				candidate.lunarYear = cur.lunarYear;
				candidate.lunarMonth = remindRepeat == 8 ? baseLunar.lunarMonth : cur.lunarMonth;
				candidate.lunarDay = baseLunar.lunarDay;
				if (LunarCalendar.convert(candidate, false)) {
					Calendar c = (Calendar) base.clone();
					c.set(candidate.solarYear, candidate.solarMonth - 1, candidate.solarDay);
					if (c.getTimeInMillis() > now) {
						return c.getTimeInMillis();
					}
				}
				if (remindRepeat == 8 || cur.lunarMonth == 12) {
					cur.lunarYear++;
					cur.lunarMonth = (byte) (remindRepeat == 8 ? cur.lunarMonth : 1);
				} else {
					cur.lunarMonth++;
				}
			}
			return remindTime;
		}
		// 6: the same n-th weekday each month; 7: the same day each month; 8: the same day each year.
		next.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 12 * 8; i++) {
			Calendar c = (Calendar) next.clone();
			if (remindRepeat == 6) {
				c.set(Calendar.DAY_OF_WEEK, base.get(Calendar.DAY_OF_WEEK));
				c.set(Calendar.DAY_OF_WEEK_IN_MONTH, base.get(Calendar.DAY_OF_WEEK_IN_MONTH));
			} else if (remindRepeat == 8 && c.get(Calendar.MONTH) != base.get(Calendar.MONTH)) {
				next.add(Calendar.MONTH, 1);
				continue;
			} else {
				c.set(Calendar.DAY_OF_MONTH, Math.min(base.get(Calendar.DAY_OF_MONTH),
						c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
			if (c.get(Calendar.MONTH) == next.get(Calendar.MONTH) && c.getTimeInMillis() > now) {
				return c.getTimeInMillis();
			}
			next.add(Calendar.MONTH, 1);
		}
		return remindTime;
	}

	private static LunarDate toLunar(Calendar date) {
		LunarDate lunar = new LunarDate();
		lunar.solarYear = (short) date.get(Calendar.YEAR);
		lunar.solarMonth = (byte) (date.get(Calendar.MONTH) + 1);
		lunar.solarDay = (byte) date.get(Calendar.DAY_OF_MONTH);
		LunarCalendar.convert(lunar, true);
		return lunar;
	}

	/** Cancels the memo's reminder alarm; type 1 also removes its status-bar notification. */
	public static void cancelReminder(Context context, int remindRepeat, long memoId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(reminderIntent(context, memoId));
		if (remindRepeat == 1) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(ApplicationStartupTask.startNotiId + (int) memoId);
		}
	}

	public static void cancelAnniversaryNotification(Context context, long annivId) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(anniversaryIntent(context, annivId));
	}

	/** A one-time reminder is valid while its time is ahead; the others while they are set. */
	public static boolean isReminderValid(int remindRepeat, long remindTime) {
		if (remindRepeat == 0) {
			return false;
		}
		if (remindRepeat == 2) {
			return remindTime > System.currentTimeMillis();
		}
		return true;
	}

	/**
	 * The anniversary's first occurrence on or after the day of from (a one-time anniversary: its
	 * date, even when past). Also sets anniv.startDate to it and anniv.endDate to viewPeriod days
	 * later, or null without a view period.
	 */
	public static Calendar computeNextRepeat(Anniversary anniv, Calendar from) {
		Calendar base = Calendar.getInstance();
		base.setTimeInMillis(anniv.annivTime);
		clearTime(base);
		Calendar day = from == null ? Calendar.getInstance() : (Calendar) from.clone();
		clearTime(day);

		Calendar next = (Calendar) base.clone();
		if (anniv.annivRepeat == 1 || anniv.annivRepeat == 2) {
			int remindRepeat = anniv.annivRepeat == 1 ? 8 : 7;
			next.setTimeInMillis(nextReminderTime(remindRepeat, anniv.annivLunar, base.getTimeInMillis(),
					day.getTimeInMillis() - 1));
		}
		anniv.startDate = (Calendar) next.clone();
		if (anniv.viewPeriod > 0) {
			anniv.endDate = (Calendar) next.clone();
			anniv.endDate.add(Calendar.DATE, anniv.viewPeriod);
		} else {
			anniv.endDate = null;
		}
		return next;
	}

	private static void clearTime(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	// ---- colours and sizes

	/** The colour resource of a memo background (0 to 9); 1000 or any other value: none. */
	public static int getColorResource(int bgColor) {
		if (bgColor >= 0 && bgColor < MEMO_COLORS.length) {
			return MEMO_COLORS[bgColor];
		}
		return R.color.color_transparent;
	}

	/** The widget's background colour; theme 4 is the transparent theme. */
	public static int getWidgetBackgroundColor(Context context, int color, int theme) {
		if (theme == 4) {
			return context.getResources().getColor(R.color.color_transparent);
		}
		return context.getResources().getColor(getColorResource(color));
	}

	public static int dpToPixels(Context context, int dp) {
		return (int) (floatDpToPixels(context, dp) + 0.5f);
	}

	public static float floatDpToPixels(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}

	// ---- files

	public static String getFileExtension(String name) {
		if (name == null) {
			return "";
		}
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		return dot > slash ? name.substring(dot + 1) : "";
	}

	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The folder part of path, without the last slash; null when path has none. */
	public static String getParentPath(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		if (slash < 0) {
			return null;
		}
		return slash == 0 ? "/" : path.substring(0, slash);
	}

	public static String getMimeType(String name) {
		String ext = getFileExtension(name).toLowerCase();
		if (ext.length() == 0) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	/** An icon for the file's MIME type: picture, sound or any other file. */
	public static int getFileTypeIcon(String mime) {
		if (mime != null && mime.startsWith("image/")) {
			return android.R.drawable.ic_menu_gallery;
		}
		if (mime != null && mime.startsWith("audio/")) {
			return R.drawable.attach_player_music;
		}
		return R.drawable.list_attached_file;
	}

	/** The file path behind a content URI (its _data column), or null. */
	public static String getDataPathFromUri(Context context, String contentUri) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(Uri.parse(contentUri), new String[] { "_data" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			Log.e("PunchMemo", "Could not read the data path", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// ---- passwords

	public static boolean isAlphanumeric(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The password cut or padded to the 16 characters of a cipher key. The pad character is not
	 * alphanumeric, so no two shorter passwords give the same key.
	 */
	public static String padOrTruncate16(String text) {
		StringBuilder key = new StringBuilder(text == null ? "" : text);
		while (key.length() < 16) {
			key.append('#');
		}
		return key.substring(0, 16);
	}
}
