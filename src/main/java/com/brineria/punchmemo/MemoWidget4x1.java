/*
 * Turns each widget trigger into a start of WidgetUpdateService carrying an int array under
 * "widget_ids", so no drawing happens here. System updates pass their ids through unchanged. Three
 * custom broadcasts narrow the set to one id, to the ids MemoDatabase links to a memo, or to one
 * id with a player toggle. Deleted ids are removed from MemoDatabase.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget4x1 extends AppWidgetProvider {

	public MemoWidget4x1() {

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Start service to update widget. Service will update widget 
		Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
		serviceIntent.putExtra("widget_ids", appWidgetIds);
		context.startService(serviceIntent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// After the base call, each removed id is deleted from the MemoDatabase held by
		// MemoApplication, one call per id.
		super.onDeleted(context, appWidgetIds);
		
		MemoApplication application = (MemoApplication) context.getApplicationContext();
		MemoDatabase db = application.getDatabase();
		for (int appWidgetId : appWidgetIds)
			db.deleteWidget(appWidgetId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    // The base class still routes the standard widget broadcasts to onUpdate and onDeleted;
	    // the branches below only catch the custom actions.
	    super.onReceive(context, intent);

	    if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")) {

	    	// A missing "widget_id" extra reads as -1, so the >= 0 test below starts nothing for
	    	// it or for any negative id.
	    	int widgetId = intent.getIntExtra("widget_id", -1);
	    	if (widgetId >= 0) {
	    		
	    		int[] widgetIds = new int[1];
	    		widgetIds[0] = widgetId;
	    		
				Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
				serviceIntent.putExtra("widget_ids", widgetIds);
				context.startService(serviceIntent);
	    	}
	    }
	    else if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")) {

	    	// Only exactly -1, which is also the default for a missing "memo_id", is skipped;
	    	// other negative values still reach the lookup.
	    	long memoId = intent.getLongExtra("memo_id", -1);
	    	if (memoId != -1) {
	    		
	    		int[] widgetIds = null;
	    		
	    		MemoApplication application = (MemoApplication) context.getApplicationContext();
	    		MemoDatabase db = application.getDatabase();
	    		
	    		// Retrieve widget ids to update 
	    		widgetIds = db.getWidgetIdsForMemo(memoId);
	    		
	    		// If could not find any widget matching memo id, then 
	    		// just update all invalid widgets.
	    		if (widgetIds == null) {
	    			widgetIds = db.getInvalidWidgetIds();
	    			// A null fallback ends here without starting the service, while a non-null
	    			// empty array from either query is still sent on.
	    			if (widgetIds == null)
	    				return;
	    		}
	    				    		
				Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
				serviceIntent.putExtra("widget_ids", widgetIds);
				context.startService(serviceIntent);
	    	}
	    }
	    else if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER")) {
	    	boolean isPlaying = intent.getBooleanExtra("toggle_playing", false);
	    	int widgetId = intent.getIntExtra("widget_id", -1);
	    	if (widgetId >= 0) {
	    		
	    		int[] widgetIds = new int[1];
	    		widgetIds[0] = widgetId;
	    		
				Intent serviceIntent = new Intent(context, WidgetUpdateService.class);
				serviceIntent.putExtra("widget_ids", widgetIds);
				// toggle_player is always true on this path, and toggle_playing forwards the
				// broadcast's value, which is false when that extra is absent.
				serviceIntent.putExtra("toggle_player", true);
				serviceIntent.putExtra("toggle_playing", isPlaying);
				context.startService(serviceIntent);
	    	}
	    }
	}
}
