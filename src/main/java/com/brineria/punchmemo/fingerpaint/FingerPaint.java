package com.brineria.punchmemo.fingerpaint;

import android.app.Activity;
import android.os.Bundle;

/**
 * This activity sets no layout; onCreate only calls the superclass.
 */
public class FingerPaint extends Activity {
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
 }
}
