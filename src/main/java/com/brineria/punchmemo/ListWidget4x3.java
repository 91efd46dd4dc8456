/*
 * Widget provider for the list widget. Every update request starts WidgetListUpdateService, and a
 * shared-preference flag records whether any instance of the widget exists. onEnabled sets
 * listwidget_enabled and onDisabled clears it. The custom LISTWIDGET_UPDATE broadcast starts the
 * service only while that flag is true, so those refresh broadcasts are ignored when no list
 * widget is placed.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ListWidget4x3 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
    	// The appWidgetIds are not used; one service start covers all instances.
    	Intent intent = new Intent(context, WidgetListUpdateService.class);
    	context.startService(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
    	super.onDisabled(context);
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	editor.putBoolean("listwidget_enabled", false);
    	
    	editor.commit();
    }

    @Override
    public void onEnabled(Context context) {
    	super.onEnabled(context);
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	editor.putBoolean("listwidget_enabled", true);
    	editor.commit();
    	
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The superclass call first routes the standard widget broadcasts to onUpdate, onEnabled
    	// and the other callbacks; the custom action is checked after that.
    	super.onReceive(context, intent);
    	
    	String av = intent.getAction();
    	if(av.equals("com.brineria.punchmemo.action.LISTWIDGET_UPDATE")) {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		if(prefs.getBoolean("listwidget_enabled", false)) {
    	    	Intent svcIntent = new Intent(context, WidgetListUpdateService.class);
    	    	context.startService(svcIntent);
    		}
    	} 
    }
}
