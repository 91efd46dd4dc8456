/*
 * Shows a due alarm over the lock screen, read from the intent.extra.alarm parcel: its label,
 * either the reminder time or an anniversary date, buttons to view the item or dismiss, and a dim
 * backdrop. Stopping without snooze cancels the alarm's notification and stops the alert service
 * before finishing. Releasing volume, camera or focus keys stops the alarm; back does nothing
 * here. A receiver for killed, snooze and dismiss broadcasts lives from onCreate to onDestroy, and
 * onNewIntent swaps in a new alarm and refreshes the text.
 */
package com.brineria.punchmemo.reminder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.punchmemo.Anniversary;
import com.brineria.punchmemo.MemoAnniversaryView;
import com.brineria.punchmemo.MemoApplication;
import com.brineria.punchmemo.MemoEditActivity;
import com.brineria.punchmemo.MemoItem;
import com.brineria.punchmemo.MemoDatabase;
import com.brineria.punchmemo.PasswordInputFullScreen;
import com.brineria.punchmemo.FileNameUtil;
import com.brineria.punchmemo.R;
import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.util.Calendar;
import java.util.Date;

/**
 * Alarm alert which shows over the lock screen.
 */
public class AlarmAlertFullScreen extends Activity {

    // Dismiss/snooze keys' action
    private int keyAction;

    /**
     * Set from the launching intent in onCreate and replaced in onNewIntent; AlarmAlert forwards
     * it when switching screens.
     */
    protected Alarm alarm;

    ImageView alertAnim;
    
    /**
     * Registered in onCreate for the killed, snooze and dismiss actions and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver alarmReceiver = new AlarmStopReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        alarm = getIntent().getParcelableExtra("intent.extra.alarm");
        
        String keyActionStr = "2";
        // Fixed at 2, the value dispatchKeyEvent treats as stop; any other value would make those
        // keys do nothing.
        keyAction = Integer.parseInt(keyActionStr);
        
        // Must come before setContentView, or the platform rejects the feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	Window window = this.getWindow();
    	if (window == null) {
    		return;
    	}

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    	// AlarmAlert sets screen_off when it forwards; only without it is the screen woken and
    	// kept on.
    	if (getIntent().getBooleanExtra("screen_off", false) == false) {
    		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	}
    	
    	// Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(this);
        this.setContentView(inflater.inflate(R.layout.alarm_alert, null));
        
        Window activityWindow = getWindow();
        if (activityWindow != null) {
	    	WindowManager.LayoutParams lp = activityWindow.getAttributes();
	    	// Dims the content behind the alert to 85 percent.
	    	lp.dimAmount = 0.85f;
	    	activityWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        alertAnim = (ImageView)this.findViewById(R.id.alert_anim);
        // Posting delays the animation start until the view's message queue runs, after onCreate
        // returns.
        alertAnim.post(new AnimationStarter(this));
        
        Button viewMemoButton = (Button)findViewById(R.id.view_memo);
        // The intent must carry the alarm extra; alarm is used here without a null check.
        if (alarm.isAnniversary) {
        	viewMemoButton.setText(R.string.alarm_alert_view_anniv_text);
        }
        else {
        	viewMemoButton.setText(R.string.alarm_alert_view_memo_text);
        }

        viewMemoButton.requestFocus();
        viewMemoButton.setOnClickListener(new ViewMemoClickListener(this));

        Button dismissButton = (Button)findViewById(R.id.dismiss);
        dismissButton.setOnClickListener(new DismissClickListener(this));

        updateDisplay();
        
        IntentFilter filter = new IntentFilter("com.brineria.punchmemo.ALARM_KILLED");
        filter.addAction("com.brineria.punchmemo.ALARM_SNOOZE");
        filter.addAction("com.brineria.punchmemo.ALARM_DISMISS");
        this.registerReceiver(alarmReceiver, filter);
    }

    private void updateDisplay() {
        // Title first, then a time line that depends on the alarm type.
        String title = alarm.getLabel(this);
        
        ((TextView) findViewById(R.id.alertTitle)).setText(title);
        
        String strTime = "";
        if (alarm.isAnniversary) {
            MemoApplication app = (MemoApplication)this.getApplicationContext();
            Anniversary aRec = app.getDatabase().getAnniversary(alarm.anniversaryId);
            // A missing anniversary record returns early, leaving the time text as the layout has
            // it.
            if (aRec == null) {
            	return;
            }
            
        	Calendar calendar = Calendar.getInstance();
        	calendar.setTimeInMillis(aRec.annivTime);
        	
        	Date d = new Date(aRec.annivTime);
        	strTime = "";
                
        	// Repeat value 3 shows one full date: the medium solar date when annivLunar is 0 and
        	// the lunar date when it is 1; any other annivLunar value leaves the text empty.
        	if (aRec.annivRepeat == 3) {
        		if (aRec.annivLunar == 0) {
            		java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(app);
            		strTime = dateFormat.format(d);
            	}
            	else if (aRec.annivLunar == 1) /** Lunar calendar */ {
            		LunarDate lunarDate = new LunarDate();
            		lunarDate.solarYear = (short)calendar.get(Calendar.YEAR);
            		// Calendar months count from 0, so adding 1 gives the 1 to 12 month LunarDate
            		// takes.
            		lunarDate.solarMonth = (byte)(calendar.get(Calendar.MONTH) + 1);
            		lunarDate.solarDay = (byte)calendar.get(Calendar.DAY_OF_MONTH);
            		LunarCalendar.convert(lunarDate, true);
            		
            		strTime = "(" + app.getResources().getString(R.string.common_date_lunar) + ") ";
            		
            		// A leap lunar month gets its marker before the formatted year, month and day.
            		if (lunarDate.isLeapMonth) {
            			strTime += app.getResources().getString(R.string.common_date_leapmonth) + " ";
            		}
            		strTime += String.format(app.getResources().getString(R.string.common_date_format_short),
            				lunarDate.lunarYear, lunarDate.lunarMonth, lunarDate.lunarDay);
            	}
            }
            else {
            	// For other repeat values the lunar fields are only converted for lunar
            	// anniversaries; solar ones pass an unconverted LunarDate to
            	// getReminderRepeatText.
            	LunarDate lunarDate = new LunarDate();
            	if (aRec.annivLunar == 1) /** Lunar calendar */ {
            		lunarDate.solarYear = (short)calendar.get(Calendar.YEAR);
            		lunarDate.solarMonth = (byte)(calendar.get(Calendar.MONTH) + 1);
            		lunarDate.solarDay = (byte)calendar.get(Calendar.DAY_OF_MONTH);
            		LunarCalendar.convert(lunarDate, true);
            	}

            	strTime = FileNameUtil.getReminderRepeatText(app, aRec.annivRepeat, aRec.annivLunar, calendar, lunarDate);
            }
            
            TextView time = ((TextView) findViewById(R.id.time));
            time.setText(strTime);
        }
        else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(alarm.alarmTime);
            
	        TextView time = ((TextView) findViewById(R.id.time));

	        // The 12-hour pattern puts the AM/PM marker before the hour, e.g. "PM 3:05".
	        String timeFormat = FileNameUtil.is24HourFormat(this) ?
	        		"kk:mm" : "aa h:mm"; 
	        strTime = c == null ? "" : (String) DateFormat.format(timeFormat, c);
	        time.setText(strTime);
        }
    }
    
    /**
     * Stops the alarm and finishes first, then opens the memo: locked memos go to the password
     * screen with a two-segment -1/id path, matching the count PasswordInputFullScreen requires,
     * and others go straight to MemoEditActivity. Without a database or record nothing opens,
     * though the alarm is already stopped.
     */
    static void openMemo(AlarmAlertFullScreen screen) {
    	screen.stopAlarm(false);
    	
    	MemoDatabase store = ((MemoApplication)screen.getApplicationContext()).getDatabase();
    	if (store != null) {
    		MemoItem record = store.getMemo(screen.alarm.memoId, null);
    		if (record != null) {
    			Intent intent;
    			if (record.isLocked == 1) {
    				// Locked memos ask for the password first
    				intent = new Intent(screen, PasswordInputFullScreen.class);
    				intent.setAction("com.brineria.punchmemo.action.VIEW_ALARM_MEMO");
    				intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + record.id));
    			}
    			else {
    				intent = new Intent(screen, MemoEditActivity.class);
    				intent.setAction("com.brineria.punchmemo.action.VIEW_ALARM_MEMO");
    				intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + record.id + "/0"));
    			}
    			screen.startActivity(intent);
    		}
    	}
    }
    
    /**
     * Same order as openMemo: stop the alarm, then open the anniversary view with a -1/id path if
     * the record exists.
     */
    static void openAnniversary(AlarmAlertFullScreen screen) {
    	screen.stopAlarm(false);
    	
    	MemoDatabase store = ((MemoApplication)screen.getApplicationContext()).getDatabase();
    	if (store != null) {
    		Anniversary anniv = store.getAnniversary(screen.alarm.anniversaryId);
    		if (anniv != null) {
    			Intent intent = new Intent(screen, MemoAnniversaryView.class);
    			intent.setAction("com.brineria.punchmemo.action.VIEW_ALARM_DDAY");
    			intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + anniv.id));
    			screen.startActivity(intent);
    		}
    	}
    }
    
    final void stopAlarm(boolean snooze) {
    	// Snooze only finishes the screen; otherwise the notification with this alarm's id is
    	// cancelled and the alert service is stopped by its action.
    	if (snooze == false) {
    		// Kill the repeat alarm calls
    		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		nm.cancel(alarm.notificationId);

    		stopService(new Intent("com.brineria.punchmemo.ALARM_ALERT"));
    	}

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the title and time are refreshed; the view button text set in onCreate stays as it
        // was.
        alarm = intent.getParcelableExtra("intent.extra.alarm");

        updateDisplay();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(alarmReceiver);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Both presses and releases of these keys are consumed so they never reach the system, but
    	// only the release acts.
    	boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
        switch (event.getKeyCode()) {
            // Volume keys and camera keys dismiss the alarm
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                
                if (isUp) {
                    switch (keyAction) {
                        case 2:
                        	stopAlarm(false);
                            break;
                            
                        default:
                            break;
                    }
                }
                return true;
            default:
            	break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Left empty so back cannot dismiss the alert; AlarmAlert overrides this to finish.
     */
    @Override
    public void onBackPressed() {
    }
    
}
