/*
 * An Activity that only runs the base onCreate and sets no content view.
 */
package com.brineria.punchmemo.soundrecorder;

import android.app.Activity;
import android.os.Bundle;

public class SoundRecorder extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }    
}
