/*
 * Parcelable description of one reminder alarm, for a memo or an anniversary, passed between
 * components as the intent.extra.alarm extra. The two Context constructors fill it from a MemoItem
 * or an Anniversary plus the default shared preferences: time, whether to vibrate, ringtone URI
 * and label. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order. getVolumeStream picks which audio stream's volume decides the mute case.
 */
package com.brineria.punchmemo.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.brineria.punchmemo.Anniversary;
import com.brineria.punchmemo.MemoItem;
import com.brineria.punchmemo.FileNameUtil;
import com.brineria.punchmemo.R;

import java.util.Calendar;

public final class Alarm implements Parcelable {

    /**
     * The Context constructors take the current time in milliseconds cast to int, which keeps only
     * the low 32 bits and may be negative; AlarmAlertFullScreen cancels the notification by this
     * id.
     */
    public int notificationId;
    public long memoId;
    public boolean enabled;
    public int hour;
    public int minute;
    public boolean vibrate;
    public String label;
    public Uri ringtone;
    public long alarmTime;
    public boolean isAnniversary;
    public long anniversaryId;
    public boolean repeat;
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeInt(notificationId);
        p.writeInt(isAnniversary ? 1 : 0);
        p.writeLong(memoId);
        p.writeLong(anniversaryId);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minute);
        p.writeLong(alarmTime);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(ringtone, flags);
        p.writeInt(repeat ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new AlarmCreator();
    
    public Alarm(Parcel p) {
    	notificationId = p.readInt();
    	// Any value other than 1 reads back as false.
    	isAnniversary = p.readInt() == 1 ? true : false;
    	memoId = p.readLong();
    	anniversaryId = p.readLong();
        enabled = p.readInt() == 1 ? true : false;
        hour = p.readInt();
        minute = p.readInt();
        alarmTime = p.readLong();
        vibrate = p.readInt() == 1 ? true : false;
        label = p.readString();
        // A null class loader uses the default loader, which can load the framework Uri class.
        ringtone = (Uri)p.readParcelable(null);
        repeat = p.readInt() == 1? true : false;
    }

    /**
     * Uses the current hour and minute, ids of -1, vibration on and the default alarm ringtone;
     * alarmTime stays 0 and label null.
     */
    public Alarm() {
    	notificationId = -1;
    	memoId = -1;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        vibrate = true;
        ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

    }
    
    /**
     * To schedule new alarm of MemoItem
     */
    public Alarm(Context context, MemoItem record) {
    	notificationId = (int)System.currentTimeMillis();
    	isAnniversary = false;
    	memoId = record.id;
    	alarmTime = record.remindTime;
    	Calendar c = Calendar.getInstance();
        c.setTimeInMillis(record.remindTime);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a muted stream forces vibration unless the user turned this off.
        boolean vibrateMute = prefs.getBoolean("reminder_vibrate_mute", true);
        
        int streamType = getVolumeStream(prefs);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Volume of the stream chosen by the reminder_volume preference.
        int volume = audioManager.getStreamVolume(streamType);

        /** Check call state */
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();

        /** Check alarm's vibration option */
        if (prefs.getBoolean("vibrate", false) ||
        	(vibrateMute && volume == 0) || callState != TelephonyManager.CALL_STATE_IDLE) {
        	vibrate = true;
        }

    	/** Ringtone for the reminder */
    	String ringStr = prefs.getString("ringtone",
    					prefs.getBoolean("reminder_sound", false) == true ? 
    							"content://settings/system/ringtone" : "content://settings/system/notification_sound");
    	ringtone = Uri.parse(ringStr);
    	
    	label = record.title;
    	// The alert label then shows the masked form from maskString instead of the raw title.
    	if (record.isTitleLocked == 1) /** Scrambled */ {
    		label = FileNameUtil.maskString(record.title);
        }

    }

    /**
     * To schedule new alarm of Anniversary
     */
    public Alarm(Context context, Anniversary anniv) {
    	// Same steps as the memo constructor, but memoId keeps Java's default of 0 rather than -1.
    	notificationId = (int)System.currentTimeMillis();
    	isAnniversary = true;
    	anniversaryId = anniv.id;
    	alarmTime = anniv.annivTime;
    	Calendar c = Calendar.getInstance();
        c.setTimeInMillis(anniv.annivTime);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean vibrateMute = prefs.getBoolean("reminder_vibrate_mute", true);
        
        int streamType = getVolumeStream(prefs);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(streamType);

        /** Check call state */
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();

        /** Check alarm's vibration option */
        if (prefs.getBoolean("vibrate", false) ||
        	(vibrateMute && volume == 0) || callState != TelephonyManager.CALL_STATE_IDLE) {
        	vibrate = true;
        }

    	/** Ringtone for the reminder */
    	String ringStr = prefs.getString("ringtone",
    					prefs.getBoolean("reminder_sound", false) == true ? 
    							"content://settings/system/ringtone" : "content://settings/system/notification_sound");
    	ringtone = Uri.parse(ringStr);
    	
    	// Anniversary labels are never masked.
    	label = anniv.name;
    }

    public final String getLabel(Context context) {
    	// A null or empty label falls back to the default_label string.
    	if (this.label == null || this.label.length() == 0) {
    		return context.getString(R.string.default_label);
    	}
    	
        return this.label;
    }
    
    /**
     * Maps reminder_volume to a stream, e.g. "alarm" gives STREAM_ALARM; "ring", a missing value
     * or any unknown value gives STREAM_RING.
     */
    private static int getVolumeStream(SharedPreferences prefs) {
    	String vStr = prefs.getString("reminder_volume", "ring");
    	int streamType = AudioManager.STREAM_RING;
    	if (vStr.equals("notification")) {
    		streamType = AudioManager.STREAM_NOTIFICATION;
    	}
    	else if (vStr.equals("alarm")) {
    		streamType = AudioManager.STREAM_ALARM;
    	}
    	else if (vStr.equals("music")) {
    		streamType = AudioManager.STREAM_MUSIC;
    	}
    	
    	return streamType;
    }
    
}
