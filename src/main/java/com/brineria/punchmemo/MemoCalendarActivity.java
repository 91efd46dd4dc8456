package com.brineria.punchmemo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only runs the base onCreate; no content view is set.
 */
public class MemoCalendarActivity extends Activity {
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
