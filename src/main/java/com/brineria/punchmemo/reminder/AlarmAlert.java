/*
 * Variant of the full-screen alert that listens for screen-off broadcasts while it lives and can
 * poll the keyguard through a handler. checkKeyguard re-posts message 0 every 500 ms until the
 * keyguard is active or the retries run out, then hands the alarm to AlarmAlertFullScreen with
 * screen_off set and finishes. The receiver is registered in onCreate; onDestroy unregisters it
 * and clears pending handler messages. Unlike its parent, it closes on back.
 */
package com.brineria.punchmemo.reminder;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

public class AlarmAlert extends AlarmAlertFullScreen {

    private final int MAX_ALERT_REPEAT_COUNT = 5;
    
    private int alertRepeatCount;
    
    private final BroadcastReceiver mScreenOffReceiver = new ScreenOffReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mScreenOffReceiver);
        
        handler.removeMessages(0);
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    }

    final boolean canRetry() {
    	// The post-increment makes the first five calls return true (counts 0 to 4) and the sixth
    	// false, so at most five delayed checks, about 2.5 seconds.
    	int repeat = alertRepeatCount++;
    	
    	if (repeat >= MAX_ALERT_REPEAT_COUNT) {
    		return false;
    	}
    	
        return true;
    }
    
    final Handler handler = new AlarmAlertHandler(this);
    
    /**
     * Checks the keyguard again later, or switches to the full screen alert
     * once the keyguard is active or the retries are used up.
     */
    static void checkKeyguard(AlarmAlert alert, KeyguardManager manager) {
        if (!manager.inKeyguardRestrictedInputMode() && alert.canRetry()) {
            // The manager travels as the message object for the next check.
            alert.handler.sendMessageDelayed(alert.handler.obtainMessage(0, manager), 500L);
        }
        else {
            Intent intent = new Intent(alert, AlarmAlertFullScreen.class);
            intent.putExtra("intent.extra.alarm", alert.alarm);
            // Tells the full-screen alert not to turn the screen on or keep it on.
            intent.putExtra("screen_off", true);
            alert.startActivity(intent);
            alert.finish();
        }
    }
    
}
