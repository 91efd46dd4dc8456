/*
 * Application object that owns the shared MemoDatabase and app-wide state. onCreate opens the
 * database and schedules two repeating broadcasts to MemoReceiver. One is a calendar-widget
 * refresh every widget_refresh_time hours, first fired at the next hour that is a multiple of that
 * period; the other is a daily refresh at midnight. It then starts ApplicationStartupTask and
 * loads an optional custom font. Activities reach the database through getDatabase, which reopens
 * it when it is null. Lock, visibility and refresh flags are instance fields set by callers; the
 * debug and old-reminder flags are static and shared by the whole process.
 */
package com.brineria.punchmemo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;

public class MemoApplication extends Application {
    
    private MemoDatabase database;
	/**
	 * Source of nextId values. It is reset to 0 in each onCreate, so ids are unique only within
	 * one process lifetime.
	 */
	private long counter = 0;
	
	private static boolean sDebug = false;
	
	private boolean visible;
    private boolean locked;
    
    private boolean needsRefresh;

	private Typeface customFont = null;

	/** Set once the old-reminder popup has been shown, or a notice of old reminders posted. */
	private static boolean sOldReminderPopupShown = false;
	private static boolean sOldReminderNotified = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        final CrashReporter crashReporter = CrashReporter.getInstance();
    	crashReporter.init(this);    
        
        if (database != null)
            database.close2();

        // If the database cannot be opened, onCreate returns here: no alarms are scheduled, the
        // startup task does not run and no custom font is loaded for this process.
        try {
        	database = new MemoDatabase(this);
        } catch (SQLiteException e) {
            e.printStackTrace();
        	database = null;
        	return;
        }
        
		locked = false;
		needsRefresh = false;
		visible = false;
        
		counter = 0;
        
        // Calendar widget refresh alarm
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The preference is stored as a string of hours; the default is 24.
        int refreshCycle = Integer.valueOf(prefs.getString("widget_refresh_time", "24"));
        
        Intent bi = new Intent(this, MemoReceiver.class);
        bi.setAction("com.brineria.punchmemo.action.REFRESH_CALENDAR_WIDGET");
        // Both alarms use request code 0, but their intents have different actions, so they are
        // two separate PendingIntents. Running onCreate again replaces each existing alarm instead
        // of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, bi, 0);
        
        Calendar cal = Calendar.getInstance();
        int dayOffset = 0;
        int curHour = cal.get(Calendar.HOUR_OF_DAY);
        // The first alarm fires at the next hour that is a multiple of the cycle. With a 6-hour
        // cycle at 14:xx, 14 % 6 = 2, so it is set for 18:00 today. With the default 24 at 14:xx,
        // 14 + 10 = 24, which rolls over to 00:00 the next day.
        int howHour = (curHour % refreshCycle);
        int nextHour = curHour + (refreshCycle - howHour);
        if(nextHour>=24) {
            nextHour = 0;
            dayOffset = 1;
        }
        cal.set(Calendar.HOUR_OF_DAY, nextHour); 
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, dayOffset);

        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        // RTC alarms do not wake the device; an alarm that comes due while it sleeps is delivered
        // when it next wakes.
        am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), refreshCycle * AlarmManager.INTERVAL_HOUR, pi);

        // every day refresh
        bi = new Intent(this, MemoReceiver.class);
        bi.setAction("com.brineria.punchmemo.action.REFRESH_EVERYDAY");
        pi = PendingIntent.getBroadcast(this, 0, bi, 0);

        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0); 
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Midnight of the next day, then every 24 hours after that.
        cal.add(Calendar.DATE, 1);

        am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        // Reminder
        new ApplicationStartupTask().execute(this);
        
    	final boolean useCustomFont = prefs.getBoolean("use_external_font", false);
    	if(useCustomFont) {
			// The font is read from the app's files folder under the data directory; only the
			// preference flag decides whether it is loaded.
			File fontFile = new File(Environment.getDataDirectory() + "/data/com.brineria.punchmemo/files/font.ttf");
    		customFont = Typeface.createFromFile(fontFile);
    	} else {
    		customFont = null;
    	}
    }

    @Override
    public void onTerminate() {
        database.close2();
        database = null;
        
        customFont = null;

        visible = false;
        
        super.onTerminate();
    }
    
    public final MemoDatabase getDatabase() {
        // Reopens the database if onCreate failed or onTerminate cleared it; it can still return
        // null if opening fails again.
        if (database == null) {
            try {
            	database = new MemoDatabase(this);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return database;
    }
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final boolean isLocked() {
		return this.locked;
	}
    
    public final void markNeedsRefresh() {
        needsRefresh = true;
    }

    public final long nextId() {
        // Post-increment, so the first call returns 0.
        return counter++;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
    public static boolean isDebug() { return sDebug; }

	public static void setOldReminderPopupShown(boolean shown) {
		sOldReminderPopupShown = shown;
	}

	public static void setOldReminderNotified(boolean notified) {
		sOldReminderNotified = notified;
	}

	public final Typeface getCustomFont() {
		return customFont;
	}

	public final void setCustomFont(Typeface customFont) {
		this.customFont = customFont;
	}

}
