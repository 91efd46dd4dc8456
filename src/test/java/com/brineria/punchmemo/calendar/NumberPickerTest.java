/*
 * Checks that a long press on NumberPicker's increment button repeats steps on the main looper's
 * clock and stops when an ACTION_UP reaches the button.
 */
package com.brineria.punchmemo.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brineria.punchmemo.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberPickerTest {

    @Test
    public void longPressRepeatsUntilTheButtonIsReleased() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NumberPicker picker = new NumberPicker(activity);
        picker.setRange(1, 31, null);
        picker.setCurrent(1);
        View increment = picker.findViewById(R.id.increment);

        // Over 650 ms of looper time, steps fall at 0, 300 and 600 ms, so the value goes from 1 to
        // 4.
        increment.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(650));
        // one step at once, then one every 300 ms
        assertEquals(4, picker.getValue());

        long now = SystemClock.uptimeMillis();
        // Without this release, three more seconds would add about ten more steps (3000 / 300).
        increment.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, picker.getValue());
    }
}
