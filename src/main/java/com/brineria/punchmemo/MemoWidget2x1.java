/*
 * A widget provider whose updates all go through WidgetUpdateService. System updates, custom
 * broadcasts naming one widget id or a memo, and player toggles each start the service with a
 * widget_ids array. Deleted widget ids are removed from the app database.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget2x1 extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Let the update service redraw the given widgets
    	Intent intent = new Intent(context, WidgetUpdateService.class);
    	// Sends all ids in a single extra, so one service start handles the batch.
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
    		// One delete per id, run after super.onDeleted.
    		database.deleteWidget(appWidgetId);
    	}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches standard widget broadcasts to onUpdate and onDeleted. Only the
		// three custom actions below are handled here.
		super.onReceive(context, intent);
		
		if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")){
			// The default of -1 marks a missing id and fails the check, so nothing is started.
			int appWidgetId = intent.getIntExtra("widget_id", -1);
			if( appWidgetId >= 0 ){
				int[] appWidgetIds = { appWidgetId };
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	context.startService(widgetIntent);
			}
		} else if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")){
			// -1L marks a missing memo id, and then nothing happens.
			long memoId = intent.getLongExtra("memo_id", -1L);

			if( memoId != -1L ){
		    	MemoApplication application = (MemoApplication) context.getApplicationContext();
		    	MemoDatabase database = application.getDatabase();
		    	
		    	int[] appWidgetIds = database.getWidgetIdsForMemo(memoId);
		    	// Falls back to the invalid widget ids when the memo lookup gives null, and stops
		    	// if both are null.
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
		    	// Passes toggle_player as true along with the received playing state, which is
		    	// false when absent.
		    	widgetIntent.putExtra("toggle_player", true);
		    	widgetIntent.putExtra("toggle_playing", isPlaying);
		    	context.startService(widgetIntent);
			}
		}
	}
}
