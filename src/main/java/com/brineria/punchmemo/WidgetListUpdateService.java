package com.brineria.punchmemo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * No binding, and onStart does nothing, so a start request has no effect.
 */
public class WidgetListUpdateService extends Service
{
	@Override
	public IBinder onBind(Intent intent){ return null; }

	@Override
	public void onStart(Intent intent, int startId)
	{
	}
}
