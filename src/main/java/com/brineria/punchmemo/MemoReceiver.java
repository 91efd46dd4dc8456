/*
 * Handles boot, clock/zone/locale changes, reminder and anniversary alarms, the old-reminder
 * notice and the daily refresh, all dispatched on the intent action in onReceive. On boot it
 * writes false into default preferences for each widget component explicitly disabled in the
 * package manager. On clock changes it reruns ApplicationStartupTask and re-arms two repeating RTC
 * alarms that target this receiver again. Reminder and anniversary alarms load their record from
 * MemoDatabase, build a title and text, queue them as a Bundle with keys ID, TITLE and CONTENT on
 * one of two Handlers, and play a short sound. The context field is set at the top of onReceive
 * and read by every later helper, so those helpers rely on onReceive having run first.
 */
package com.brineria.punchmemo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.util.Calendar;
import java.util.Date;

/**
 * One instance holds the context, the player and both handlers, so the notification methods and
 * the sound stop task reach the same state through this object.
 */
public class MemoReceiver extends BroadcastReceiver {

    /**
     * Overwritten on every onReceive call; null until the first broadcast arrives.
     */
    Context context;

    /**
     * Replaced with a new MediaPlayer on each playReminderSound call and reset to null through
     * onPlayerReleased.
     */
    MediaPlayer player;

    /**
     * Receives the memo Bundles from sendReminderMessage and also runs the stop task that
     * playReminderSound posts three seconds after playback starts.
     */
    private Handler reminderHandler = new ReminderNotifyHandler(this);

    /**
     * Receives the anniversary Bundle built in onReceive, using the same ID, TITLE and CONTENT
     * keys as the reminder messages.
     */
    private Handler annivHandler = new ReminderAlarmHandler(this);

    /**
     * Each action goes to one branch; any action not listed falls through and does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored before branching because the alarm code and the show methods read this.context
        // rather than the parameter.
        this.context = context;

        String action = intent.getAction();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // 부팅 후에 비활성화된 위젯의 환경설정 값을 갱신한다.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Each block below tests one widget; only an explicit disabled state writes false, and
            // an enabled or default state leaves the stored flag untouched, so this pass never
            // sets any flag to true.
            PackageManager pm = context.getPackageManager();

            // 리스트형 위젯.
            ComponentName listCompName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.ListWidget4x3");
            // COMPONENT_ENABLED_STATE_DISABLED matches only an explicit disable, not the default
            // state declared in the manifest.
            if (pm.getComponentEnabledSetting(listCompName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("listwidget_enabled", false);
                // commit writes synchronously, so each flag is on disk before the next component
                // is checked.
                editor.commit();
            }

            // 달력형 위젯.
            ComponentName compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalendarWidget4x3");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calendarwidget_enabled", false);
                editor.commit();
            }

            // 월간 위젯 4*4.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalMonthlyWidget4x4");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calmonthlywidget4x4_enabled", false);
                editor.commit();
            }

            // 월간 위젯 5*5.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalMonthlyWidget5x5");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calmonthlywidget5x5_enabled", false);
                editor.commit();
            }

            // 주간 위젯 4*1.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget4x1");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calweeklywidget_enabled", false);
                editor.commit();
            }

            // 주간 위젯 5*1.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget5x1");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calweeklywidget5x1_enabled", false);
                editor.commit();
            }

            // 주간 위젯 4*2.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget4x2");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calweekly2widget_enabled", false);
                editor.commit();
            }

            // 주간 위젯 5*2.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget5x2");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("calweekly2widget5x2_enabled", false);
                editor.commit();
            }

            // 당일 위젯 1*1.
            compName = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.OnedayWidget1x1");
            if (pm.getComponentEnabledSetting(compName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // 만약에 이 컴포넌트가 disabled 이면 preference를 업데이트 한다.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("onedaywidget_enabled", false);
                editor.commit();
            }

        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_LOCALE_CHANGED.equals(action)) {

            // The same startup task runs here and in the daily midnight branch, so a clock change
            // redoes whatever the midnight refresh does.
            MemoApplication memoApplication = (MemoApplication) context.getApplicationContext();
            new ApplicationStartupTask().execute(new MemoApplication[]{memoApplication});

            // 위젯 갱신 알람을 설정된 시간 간격으로 설정한다.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            // The interval is stored as a string of hours and must parse to a positive integer; it
            // is used as a divisor below.
            int refreshHour = Integer.valueOf(preferences.getString("widget_refresh_time", "24"));

            Intent refershIntent = new Intent(this.context, MemoReceiver.class);
            refershIntent.setAction("com.brineria.punchmemo.action.REFRESH_CALENDAR_WIDGET");
            // With request code 0 and no flags, a second call for the same action matches the
            // earlier PendingIntent, so setRepeating replaces the existing alarm instead of adding
            // another.
            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0, refershIntent, 0);
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);

            // Rounds down to the current multiple of refreshHour, then adds one step: with
            // refreshHour 6 at 14h, 14/6=2, giving 12+6=18; at 22h it gives 18+6=24, which the
            // check below wraps to 0 on the next day.
            int nextSetHour = (currentHour / refreshHour) * refreshHour + refreshHour;
            int dayAddCount = 0;

            // 24시를 넘으면 다음 날 0시로 설정한다.
            if (nextSetHour >= 24) {
                // With refreshHour 24 the result is always 24, so the first trigger is always the
                // next midnight.
                nextSetHour = 0;
                dayAddCount = 1;
            }

            // Only time-of-day fields are set, so the date stays today until the day is added
            // below; zeroing minutes through milliseconds puts the trigger exactly on the hour.
            cal.set(Calendar.HOUR_OF_DAY, nextSetHour);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // Adding through Calendar rolls month and year correctly, for example from the last
            // day of a month to the 1st.
            cal.add(Calendar.DAY_OF_MONTH, dayAddCount);

            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            // Interval in milliseconds: 6 hours gives 60*60*1000*6 = 21,600,000.
            long dueTimeCount = 60 * 60 * 1000L * refreshHour;
            // RTC uses wall-clock time and does not wake the device; a trigger due while asleep is
            // delivered on the next wake.
            alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), dueTimeCount, pi);

            // 매일 0시에도 갱신한다.
            Intent dailyRefreshIntent = new Intent(this.context, MemoReceiver.class);
            dailyRefreshIntent.setAction("com.brineria.punchmemo.action.REFRESH_EVERYDAY");
            // The different action keeps this PendingIntent distinct from the refresh one even
            // though both use request code 0.
            PendingIntent pid = PendingIntent.getBroadcast(this.context, 0, dailyRefreshIntent, 0);
            Calendar calDay = Calendar.getInstance();
            calDay.set(Calendar.HOUR_OF_DAY, 0);
            calDay.set(Calendar.MINUTE, 0);
            calDay.set(Calendar.SECOND, 0);
            calDay.set(Calendar.MILLISECOND, 0);

            // 다음 날 0시부터 시작한다.
            calDay.add(Calendar.DATE, 1);

            AlarmManager alarmManager2 = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            // A fixed 86,400,000 ms step keeps firing one wall-clock day after the first local
            // midnight; the alarm is re-anchored whenever the clock, zone or locale changes.
            alarmManager2.setRepeating(AlarmManager.RTC, calDay.getTimeInMillis(), 86400000L, pid);

        } else if ("com.brineria.punchmemo.action.RING_REMINDER".equals(action)) {
            // 리마인더 알람을 처리한다.
            long memoId = intent.getLongExtra("memo_id", -1L);
            // -1 is the default returned when the extra is absent, so a broadcast without a memo
            // id is ignored.
            if (memoId != -1L) {

                MemoApplication memoApplication = (MemoApplication) context.getApplicationContext();
                MemoDatabase database = memoApplication.getDatabase();
                // If the database or memo is unavailable, the alarm is dropped with no
                // notification or sound.
                if (database != null) {
                    MemoItem memo = database.getMemo(memoId, null);
                    if (memo != null) {
                        // 한 번만 울리는 리마인더는 울린 뒤에 해제한다.
                        if (memo.remindRepeat == 2) {
                            // A remindRepeat value of 2 is handled as a single-shot reminder:
                            // repeat, lunar flag and time are all cleared before saving, so it
                            // cannot ring again.
                            memo.remindRepeat = 0;
                            memo.remindLunar = 0;
                            memo.remindTime = 0L;

                            database.updateMemo(memo, false, false, true);
                        } else {
                            // A repeating reminder's alarm is set one occurrence at a time.
                            FileNameUtil.scheduleReminder(context, memo.id, memo.remindRepeat,
                                    memo.remindLunar, memo.remindTime);
                        }

                        // The notification text is the memo body itself; the title passed below is
                        // the app name.
                        String reminderTitle = memo.content;

                        // 숨김 메모이면 제목을 치환한다.
                        if (memo.isLocked == 1) {
                            // Locked memos show the masked content instead of the real text.
                            reminderTitle = FileNameUtil.maskString(memo.content);
                        }

                        // Only queues the message; the notification is built later when
                        // reminderHandler processes it.
                        sendReminderMessage(memo.id,
                                context.getResources().getString(R.string.app_name),
                                reminderTitle);

                        // The broadcast carries only an action and the memo id, so any component
                        // registered for REMINDER_RINGED can react to it.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("com.brineria.punchmemo.action.REMINDER_RINGED");
                        sendIntent.putExtra("memo_id", memoId);
                        context.sendBroadcast(sendIntent);

                        // Sound comes last, after the message and broadcast are already queued.
                        playReminderSound(context);
                    }
                }
            }
        } else if ("com.brineria.punchmemo.action.NOTI_ANNIVERSARY".equals(action)) {
            // 기념일 알람 처리.
            long annivId = intent.getLongExtra("anniv_id", -1L);
            // Unlike the memo branch, any negative id is rejected here, not just -1.
            if (annivId >= 0L) {
                MemoApplication app = (MemoApplication) context.getApplicationContext();
                MemoDatabase database = app.getDatabase();
                if (database != null) {
                    Anniversary anniversary = database.getAnniversary(annivId);
                    if (anniversary != null) {
                        String reminderRepeatText = "";

                        // 양력(GREGORIAN) 이거나 음력(LUNAR) 중 요일, 주일, 월 텍스트를 표시해야 되냐?
                        Calendar calAndiv = Calendar.getInstance();
                        // annivTime is epoch milliseconds; the Calendar and Date are built from
                        // the same instant.
                        calAndiv.setTimeInMillis(anniversary.annivTime);
                        Date dateAndiv = new Date(anniversary.annivTime);

                        // Repeat type 3 shows the stored date itself; every other repeat type gets
                        // its text from getReminderRepeatText.
                        if (anniversary.annivRepeat == 3) {
                            // 매년 반복 기념일은 기준 날짜를 그대로 표시한다.
                            if (anniversary.annivLunar == 0) {
                                // Solar anniversaries use the medium date format of the device
                                // locale.
                                reminderRepeatText = DateFormat.getMediumDateFormat(this.context).format(dateAndiv);
                            } else if (anniversary.annivLunar == 1) {
                                LunarDate lunarDate = new LunarDate();
                                // Calendar.MONTH is zero-based, so +1 gives 1 to 12; the values
                                // are narrowed to the short and byte fields of LunarDate.
                                lunarDate.solarYear = (short) calAndiv.get(Calendar.YEAR);
                                lunarDate.solarMonth = (byte) (calAndiv.get(Calendar.MONTH) + 1);
                                lunarDate.solarDay = (byte) calAndiv.get(Calendar.DAY_OF_MONTH);
                                // The solar fields set above are the input, and the lunar fields
                                // read next are read after this call.
                                LunarCalendar.convert(lunarDate, true);

                                reminderRepeatText = "(" + this.context.getResources().getString(R.string.common_date_lunar) + ")" + " ";
                                if (lunarDate.isLeapMonth) {
                                    reminderRepeatText += this.context.getResources().getString(R.string.common_date_leapmonth) + " ";
                                }
                                // The short date format resource receives lunar year, month and
                                // day in that order, after the lunar label and an optional
                                // leap-month label.
                                reminderRepeatText += String.format(this.context.getResources().getString(R.string.common_date_format_short),
                                        lunarDate.lunarYear, lunarDate.lunarMonth, lunarDate.lunarDay);
                            } else {
                                // Any annivLunar value other than 0 or 1 gives an empty date text.
                                reminderRepeatText = "";
                            }
                        } else {
                            // For non-lunar anniversaries this LunarDate stays unconverted but is
                            // still passed to getReminderRepeatText alongside the Calendar.
                            LunarDate lunarDateAndiv = new LunarDate();
                            if (anniversary.annivLunar == 1) {
                                lunarDateAndiv.solarYear = (short) calAndiv.get(Calendar.YEAR);
                                lunarDateAndiv.solarMonth = (byte) (calAndiv.get(Calendar.MONTH) + 1);
                                lunarDateAndiv.solarDay = (byte) calAndiv.get(Calendar.DAY_OF_MONTH);
                                LunarCalendar.convert(lunarDateAndiv, true);
                            }
                            reminderRepeatText = FileNameUtil.getReminderRepeatText(this.context, anniversary.annivRepeat, anniversary.annivLunar,
                                    calAndiv, lunarDateAndiv);
                        }

                        long notiId = anniversary.id;

                        // Title is the anniversary title string, a space, then the app name.
                        String dlgTitle = context.getResources().getString(R.string.anniv_title_noti) + " " + context.getResources().getString(R.string.app_name);
                        // Message is the anniversary name followed by its date or repeat text,
                        // which may be empty.
                        String dlgMessage = anniversary.name + " " + reminderRepeatText;

                        // Message.obtain takes a message from the global pool; the Bundle keys
                        // match those of sendReminderMessage.
                        Message msg = Message.obtain();
                        Bundle b = new Bundle();

                        b.putLong("ID", notiId);
                        b.putString("TITLE", dlgTitle);
                        b.putString("CONTENT", dlgMessage);

                        msg.setData(b);

                        // Goes to annivHandler rather than reminderHandler, so anniversaries are
                        // handled separately from memo reminders.
                        this.annivHandler.sendMessage(msg);

                        playReminderSound(context);
                    }
                }
            }
        } else if ("com.brineria.punchmemo.action.NOTIFY_OLD_REMINDER".equals(action)) {
            // 오래된 리마인더 노티를 표시한다.

            if (!MemoApplication.isDebug()) {
                // The -1 id selects the old-reminder case, which showReminderNotification handles
                // for any negative id; debug builds skip both the message and the sound.
                sendReminderMessage(-1L,
                        context.getResources().getString(R.string.app_name),
                        context.getResources().getString(R.string.reminder_msg_noti_old));
                playReminderSound(context);
            }
        } else if ("com.brineria.punchmemo.action.REFRESH_CALENDAR_WIDGET".equals(action)) {
            // 달력 위젯 갱신 알람은 여기서 따로 처리하지 않는다.
        } else if ("com.brineria.punchmemo.action.REFRESH_EVERYDAY".equals(action)) {
            // 매일 0시마다 갱신한다.
            MemoApplication memoApplication = (MemoApplication) context.getApplicationContext();
            // Midnight refresh only reruns the startup task; the alarms themselves keep repeating
            // and are not re-armed here.
            new ApplicationStartupTask().execute(new MemoApplication[]{memoApplication});

        }
    }

    /**
     * Packs id, title and content under fixed keys and queues them; nothing is shown until
     * reminderHandler processes the message.
     */
    private void sendReminderMessage(long memoId, String title, String content) {

        Message msg = Message.obtain();
        Bundle b = new Bundle();

        b.putLong("ID", memoId);
        b.putString("TITLE", title);
        b.putString("CONTENT", content);

        msg.setData(b);

        // sendMessage only enqueues, so this returns before any notification exists.
        this.reminderHandler.sendMessage(msg);
    }

    /**
     * Plays the chosen sound on the configured stream only when that stream is not muted and no
     * call is ringing or active.
     */
    private void playReminderSound(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // 사운드 재생.
        Uri sound = null;

        // 벨소리와 메시지수신 알람소리 두가지 모두 가능하게 한다.
        String tempSoundUri = null;
        // The reminder_sound flag only picks the fallback URI; a stored ringtone preference always
        // wins.
        if (preferences.getBoolean("reminder_sound", false)) {
            tempSoundUri = "content://settings/system/ringtone";
        } else {
            tempSoundUri = "content://settings/system/notification_sound";
        }

        String soundUri = preferences.getString("ringtone", tempSoundUri);
        sound = Uri.parse(soundUri);

        // The same stream type decides both the volume check and the player's stream, so muting
        // that stream silences the reminder.
        int volTarget = getReminderStreamType(preferences);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        final int volPrev = audioManager.getStreamVolume(volTarget);

        // Any call state other than idle, ringing or off-hook, keeps this true and suppresses
        // playback.
        boolean isSilentProfile = true;
        int callState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();

        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            isSilentProfile = false;
        }

        // 볼륨이 아예 0이거나 통화중이라면 음악을 재생하지 않는다.
        if (volPrev != 0 && !isSilentProfile) {

            // Failures in setDataSource or prepare are logged and swallowed; the stop task below
            // is still posted.
            try {
                player = new MediaPlayer();
                // The listener receives this receiver so it can reach player and onPlayerReleased.
                player.setOnCompletionListener(new ReceiverCompletionListener(this));
                player.setAudioStreamType(volTarget);
                player.setDataSource(context, sound);
                // prepare is synchronous, so start is only reached once the source is loaded.
                player.prepare();

                player.start();

            } catch (Exception e) {
                Log.e("PunchMemo", "Could not play ringtone of a reminder", e);
            }

            // 3초 후에 자동으로 사운드를 중지하게 한다.
            this.reminderHandler.postDelayed(new ReceiverStopRunnable(this), 3000L);
        }
    }

    /**
     * 리마인더 알림을 상태바에 표시한다. 메모 ID가 음수이면 오래된 리마인더 알림을 표시한다.
     */
    void showReminderNotification(int memoId, String title, String content) {
        // Non-negative ids open the memo, while negative ids open OldReminderPopup.
        Intent intent;
        // Returns without any notification when the database is null or the memo no longer exists.
        if (memoId >= 0) {
            MemoDatabase database = ((MemoApplication) this.context.getApplicationContext()).getDatabase();
            if (database == null) {
                return;
            }
            MemoItem memo = database.getMemo(memoId, null);
            if (memo == null) {
                return;
            }
            // 잠긴 메모는 비밀번호 입력 화면을 거친다.
            if (memo.isLocked == 1) {
                // Locked memos go through the password screen; its URI has no trailing segment.
                intent = new Intent(this.context, PasswordInputForWidgetActivity.class);
                intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id));
            } else {
                intent = new Intent(this.context, MemoEditActivity.class);
                intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                // The unlocked path uses the same URI pattern plus a trailing "/0" segment.
                intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id + "/0"));
            }
        } else {
            // Debug builds never show the old-reminder notice, matching the check in onReceive.
            if (MemoApplication.isDebug()) {
                return;
            }
            // The shown flag is set before the notification is posted.
            MemoApplication.setOldReminderPopupShown(true);
            intent = new Intent(this.context, OldReminderPopup.class);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean vibrate = preferences.getBoolean("vibrate", false);
        String ledColorNode = preferences.getString("led_color", "blue");
        boolean vibrateOnMute = preferences.getBoolean("reminder_vibrate_mute", true);
        int volTarget = getReminderStreamType(preferences);
        int streamVolume = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(volTarget);
        // The data URI contains the memo id, so each memo gets its own PendingIntent even with a
        // fixed request code and flags 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 268435456, intent, 0);
        int callState = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();

        Notification notification = new Notification(R.drawable.noti_memo_alarm, title, System.currentTimeMillis());
        // && binds tighter than ||: vibrate if the preference is on, or the stream is at 0 with
        // vibrate-on-mute on, or any call is ringing or active; for example, a muted stream with
        // the default true for reminder_vibrate_mute vibrates even when vibrate is off.
        if (vibrate || streamVolume == 0 && vibrateOnMute || callState != TelephonyManager.CALL_STATE_IDLE) {
            // Pattern: no initial delay, then one second of vibration.
            notification.vibrate = new long[]{0L, 1000L};
        }
        // Unknown colour names fall back to blue; the LED blinks 100 ms on and 100 ms off.
        notification.ledARGB = parseLedColor(ledColorNode);
        notification.ledOnMS = 100;
        notification.ledOffMS = 100;

        int notificationId;
        if (memoId >= 0) {
            // A time-based id gives each memo reminder its own notification instead of replacing
            // the last one; auto-cancel clears it when tapped.
            notificationId = (int) System.currentTimeMillis();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        } else {
            // The old-reminder notice uses one fixed id, so reposting replaces it, and
            // FLAG_NO_CLEAR keeps it through clear-all.
            notificationId = 5147217;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR;
        }
        // Attaches the pending intent chosen above as the tap action.
        notification.setLatestEventInfo(this.context, title, content, pendingIntent);
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    /**
     * 기념일 알림을 상태바에 표시한다.
     */
    void showAnniversaryNotification(int annivId, String title, String content) {
        // Same settings, vibration and LED logic as showReminderNotification, but a missing
        // database or anniversary returns early and the tap opens MemoAnniversaryView.
        Intent intent;
        if (annivId >= 0) {
            MemoDatabase database = ((MemoApplication) this.context.getApplicationContext()).getDatabase();
            if (database == null) {
                return;
            }
            Anniversary anniversary = database.getAnniversary(annivId);
            if (anniversary == null) {
                return;
            }
            intent = new Intent(this.context, MemoAnniversaryView.class);
            intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_DDAY");
            // URI path is -1 followed by the anniversary id, with no trailing segment.
            intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + anniversary.id));
        } else {
            intent = null;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean vibrate = preferences.getBoolean("vibrate", false);
        String ledColorNode = preferences.getString("led_color", "blue");
        boolean vibrateOnMute = preferences.getBoolean("reminder_vibrate_mute", true);
        int volTarget = getReminderStreamType(preferences);
        int streamVolume = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(volTarget);
        // The request code and flags match the reminder notifications; the anniversary id in the
        // data URI keeps each PendingIntent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 268435456, intent, 0);
        int callState = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();

        Notification notification = new Notification(R.drawable.noti_memo_alarm, title, System.currentTimeMillis());
        if (vibrate || streamVolume == 0 && vibrateOnMute || callState != TelephonyManager.CALL_STATE_IDLE) {
            notification.vibrate = new long[]{0L, 1000L};
        }
        notification.ledARGB = parseLedColor(ledColorNode);
        notification.ledOnMS = 100;
        notification.ledOffMS = 100;

        int notificationId;
        if (annivId >= 0) {
            // Time-based id so each anniversary notification stacks rather than replacing the
            // previous one.
            notificationId = (int) System.currentTimeMillis();
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        } else {
            // Negative ids share the fixed id used by the old-reminder notice, so such a
            // notification would replace that one.
            notificationId = 5147217;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_NO_CLEAR;
        }
        notification.setLatestEventInfo(this.context, title, content, pendingIntent);
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
    }

    /**
     * Called once the player has been released, so the next playback starts with a new one.
     */
    void onPlayerReleased() {
        player = null;
    }

    /**
     *
     * 리마인더 알림색깔을 받는다.
     *
     * @param ledColorNode        색깔명.
     * @return 색깔.
     */
    private static int parseLedColor(String ledColorNode) {

        // Only an exact match with the stored preference value selects a colour; null would throw,
        // and any other string gives blue.
        return ledColorNode.equals("blue") ? Color.BLUE :
            ledColorNode.equals("yellow") ? Color.YELLOW :
                ledColorNode.equals("green") ? Color.GREEN :
                    ledColorNode.equals("margenta") ? Color.MAGENTA
                        : Color.BLUE;
    }

    /**
     *
     * 리마인더 타입을 반환한다.
     *
     * @param preferences    환경설정.
     * @return 타입.
     */
    private static int getReminderStreamType(SharedPreferences preferences) {

        // Defaults to the ring stream, and any unrecognised value also maps to STREAM_RING.
        String streamType = preferences.getString("reminder_volume", "ring");

        if (streamType.equals("notification")) {
            return AudioManager.STREAM_NOTIFICATION;
        } else if (streamType.equals("alarm")) {
            return AudioManager.STREAM_ALARM;
        } else if (streamType.equals("music")) {
            return AudioManager.STREAM_MUSIC;
        } else {
            return AudioManager.STREAM_RING;
        }
    }
}
