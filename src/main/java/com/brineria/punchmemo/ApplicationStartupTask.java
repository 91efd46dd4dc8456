/*
 * Restores reminder state after startup by reading every memo and every anniversary from the
 * database on a background thread. Each memo passes through one of three branches depending on
 * remindRepeat: repeat 1 reposts an ongoing notification, repeat 2 is scheduled or counted as
 * overdue, and any other non-zero value is scheduled. All overdue repeat-2 memos together produce
 * at most one broadcast to MemoReceiver. Anniversaries are handled afterwards:
 * anniversaryNoticeTime turns each next occurrence into an RTC_WAKEUP alarm time.
 */
package com.brineria.punchmemo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Startup pass over all memos. Type 1 memos get a notification reposted, type 2 and other non-zero
 * types get their reminders rescheduled; then every anniversary with a notice gets its alarm.
 * params[0] must be the MemoApplication, which also serves as the Context.
 */
public final class ApplicationStartupTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object... params)
	{
		MemoApplication app = (MemoApplication) params[0];
		ArrayList<MemoItem> memoList = new ArrayList<MemoItem>();		
		MemoDatabase database = app.getDatabase();
		// With no database the task returns 0 and skips both the memo pass and the anniversary
		// pass.
		if (database == null) return 0;
		
		database.loadMemoList(-1, null, -1, null, null, null, memoList);
		MemoItem memo;
		boolean oldAlarm = false;
		for (int i = 0; i < memoList.size(); i++) {
			memo = (MemoItem) memoList.get(i);
			// Memos whose id passes FileNameUtil.isHighBitSet get no notification and no schedule.
			if (FileNameUtil.isHighBitSet(memo.id)) continue;
			
			if (memo.remindRepeat != 0) {
				if (memo.remindRepeat == 1) {
					Context context = (Context) params[0];
					Intent intent = null;
					// Locked memos open through the password screen with a URI lacking the
					// trailing "/0"; unlocked memos go straight to the editor.
					if (memo.isLocked == 1) {
						intent = new Intent(context, com.brineria.punchmemo.PasswordInputForWidgetActivity.class);
						intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
						String dataUri = "punchmemo://com.brineria/-1/" + memo.id;
                	    intent.setData(Uri.parse(dataUri));						
					} else {
						intent = new Intent(context, com.brineria.punchmemo.MemoEditActivity.class);
						intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
						String dataUri = "punchmemo://com.brineria/-1/" + memo.id + "/0";
						intent.setData(Uri.parse(dataUri));
					}	
					
					PendingIntent contentIntent = PendingIntent.getActivity(context, Intent.FLAG_ACTIVITY_NEW_TASK, intent, 0);
	
					String title = memo.title;
					if (memo.isTitleLocked == 1) {
						// A title-locked memo shows the masked title, so the notification never
						// exposes the real one.
						title = FileNameUtil.maskString(memo.title);
					}				
					Notification notification = new Notification(R.drawable.noti_memo_alarm, title, System.currentTimeMillis());
					
					// FLAG_NO_CLEAR keeps the reposted notification from being removed by the user
					// clearing notifications.
					notification.flags |= Notification.FLAG_NO_CLEAR;
	
					String description = memo.content;
					if (memo.isLocked == 1) {
						// Locked memos show a placeholder string instead of their content.
						description = context.getResources().getString(R.string.search_item_locked);
					}
					notification.setLatestEventInfo(context, title, description, contentIntent);
					
					NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Each memo gets its own notification slot, offset by startNotiId, so
					// reposting replaces rather than duplicates; memo id 12 gives id 4030255.
					manager.notify(startNotiId + (int) memo.id, notification);
				} else if (memo.remindRepeat == 2) {
					// more than a minute overdue: reported as an old reminder instead of being scheduled
					if (memo.remindTime < System.currentTimeMillis() - 1 * 60 * 1000) {
						oldAlarm = true;
					} else {
						FileNameUtil.scheduleReminder(app, memo.id, memo.remindRepeat, memo.remindLunar, memo.remindTime);
					}
				} else {
					FileNameUtil.scheduleReminder(app, memo.id, memo.remindRepeat, memo.remindLunar, memo.remindTime);
				}
			}
		}
		// Only one broadcast is sent however many memos were overdue, and none in debug builds.
		if (oldAlarm && !MemoApplication.isDebug()) {
			Intent intent = new Intent(app, com.brineria.punchmemo.MemoReceiver.class);
			intent.setAction("com.brineria.punchmemo.action.NOTIFY_OLD_REMINDER");
			app.sendBroadcast(intent);
		}		

		// Anniversary notifications: each anniversary with a notice (notiDay >= 0) gets an alarm
		// notiDay days before its next date, at notiHour:notiMinute.
		ArrayList<Anniversary> annivs = new ArrayList<Anniversary>();
		database.loadAnniversaries(annivs);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		for (Anniversary anniv : annivs) {
			if (anniv.notiDay < 0) continue;
			// from is now plus notiDay days, so computeNextRepeat looks for an occurrence far
			// enough ahead; anniversaryNoticeTime then moves back notiDay days. With notiDay 3 and
			// the next occurrence 5 days away, the alarm fires 2 days from now at
			// notiHour:notiMinute.
			Calendar from = Calendar.getInstance();
			from.setTimeInMillis(now);
			from.add(Calendar.DATE, anniv.notiDay);
			long when = anniversaryNoticeTime(anniv, FileNameUtil.computeNextRepeat(anniv, from));
			// If the notice time has already passed (e.g. today's notiHour is earlier than now),
			// the search starts one day later and the occurrence is recomputed; annivRepeat 3 gets
			// no second try.
			if (when <= now && anniv.annivRepeat != 3) {
				from.add(Calendar.DATE, 1);
				when = anniversaryNoticeTime(anniv, FileNameUtil.computeNextRepeat(anniv, from));
			}
			// Notices still in the past are dropped rather than fired immediately.
			if (when > now) {
				am.set(AlarmManager.RTC_WAKEUP, when, FileNameUtil.anniversaryIntent(app, anniv.id));
			}
		}
		return 1;
	}

	/**
	 * Works on a clone so the caller's calendar is left unchanged; the result is notiDay days
	 * before date, at notiHour:notiMinute with seconds and milliseconds zeroed.
	 */
	private static long anniversaryNoticeTime(Anniversary anniv, Calendar date) {
		Calendar notice = (Calendar) date.clone();
		notice.add(Calendar.DATE, -anniv.notiDay);
		notice.set(Calendar.HOUR_OF_DAY, anniv.notiHour);
		notice.set(Calendar.MINUTE, anniv.notiMinute);
		notice.set(Calendar.SECOND, 0);
		notice.set(Calendar.MILLISECOND, 0);
		return notice.getTimeInMillis();
	}
	protected void onPostExecute(Object res) {
	}	
	protected void onPreExecute() {
		super.onPreExecute();
	}
	protected void onCancelled() {
		super.onCancelled();
	}	
	/**
	 * Base added to memo ids to form notification ids.
	 */
	static final int startNotiId = 4030243;
}
