/*
 * A widget provider that passes drawing to WidgetUpdateService. System updates, custom update
 * broadcasts by widget id or memo, and player toggles each start the service with a widget_ids
 * array. Deleted widget ids are removed from the app database one at a time.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget2x2 extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Let the update service redraw the given widgets
    	Intent intent = new Intent(context, WidgetUpdateService.class);
    	// The full id array goes as one extra, so one service start serves the whole batch.
    	intent.putExtra("widget_ids", appWidgetIds);
    	context.startService(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		// Remove on database if the widget is deleted
	   	MemoApplication application = (MemoApplication) context.getApplicationContext();
    	MemoDatabase database = application.getDatabase();
    	
    	for(int appWidgetId : appWidgetIds){
    		// Each deleted id gets its own database delete, after the superclass call.
    		database.deleteWidget(appWidgetId);
    	}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass first routes standard widget broadcasts to onUpdate and onDeleted. An
		// action matching none of the branches below is ignored.
		super.onReceive(context, intent);
		
		if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")){
			// A missing extra becomes -1 and is skipped by the non-negative check.
			int appWidgetId = intent.getIntExtra("widget_id", -1);
			if( appWidgetId >= 0 ){
				int[] appWidgetIds = { appWidgetId };
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	context.startService(widgetIntent);
			}
		} else if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")){
			// -1L stands for no memo id, in which case no update is sent.
			long memoId = intent.getLongExtra("memo_id", -1L);

			if( memoId != -1L ){
		    	MemoApplication application = (MemoApplication) context.getApplicationContext();
		    	MemoDatabase database = application.getDatabase();
		    	
		    	int[] appWidgetIds = database.getWidgetIdsForMemo(memoId);
		    	// If the memo lookup gives null, the invalid widget ids are used instead. If those
		    	// are null too, the method returns without starting the service.
		    	if( appWidgetIds == null ){
		    		appWidgetIds = database.getInvalidWidgetIds();
		    		if( appWidgetIds == null ){
		    			return;
		    		}
		    	} 
		    	
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	context.startService(widgetIntent);
			} 
		} else if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER")){
			boolean isPlaying = intent.getBooleanExtra("toggle_playing", false); 
			int appWidgetId = intent.getIntExtra("widget_id", -1);
			if( appWidgetId >= 0 ){
				int[] appWidgetIds = { appWidgetId };
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	// Marks the request as a player toggle and forwards the playing state, which
		    	// defaults to false.
		    	widgetIntent.putExtra("toggle_player", true);
		    	widgetIntent.putExtra("toggle_playing", isPlaying);
		    	context.startService(widgetIntent);
			}
		}
	}
}
