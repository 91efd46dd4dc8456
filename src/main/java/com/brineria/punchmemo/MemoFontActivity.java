package com.brineria.punchmemo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty activity: onCreate sets no content view, so it shows a blank window.
 */
public class MemoFontActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
