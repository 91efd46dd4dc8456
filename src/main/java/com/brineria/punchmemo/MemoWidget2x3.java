/*
 * A widget provider that delegates redrawing to WidgetUpdateService. System updates, custom
 * broadcasts for one widget id or for a memo, and player toggles each start the service with a
 * widget_ids array. Deleted widget ids are removed from the app database.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget2x3 extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Let the update service redraw the given widgets
    	Intent intent = new Intent(context, WidgetUpdateService.class);
    	// All ids travel in one extra, so one service start covers them.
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
    		// Deletes each id separately, after the superclass has handled the deletion.
    		database.deleteWidget(appWidgetId);
    	}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass sends standard widget broadcasts on to onUpdate and onDeleted. Custom
		// actions are checked afterwards, and unknown ones are ignored.
		super.onReceive(context, intent);
		
		if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")){
			// An absent extra yields -1, which the check rejects, so no service start.
			int appWidgetId = intent.getIntExtra("widget_id", -1);
			if( appWidgetId >= 0 ){
				int[] appWidgetIds = { appWidgetId };
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	context.startService(widgetIntent);
			}
		} else if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")){
			// An absent memo id yields -1L, and then nothing is updated.
			long memoId = intent.getLongExtra("memo_id", -1L);

			if( memoId != -1L ){
		    	MemoApplication application = (MemoApplication) context.getApplicationContext();
		    	MemoDatabase database = application.getDatabase();
		    	
		    	int[] appWidgetIds = database.getWidgetIdsForMemo(memoId);
		    	// Null for the memo leads to the invalid widget ids. Null there as well ends the
		    	// handling with no service start.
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
		    	// The toggle_player flag marks this as a toggle request, and the playing state is
		    	// copied over (false when absent).
		    	widgetIntent.putExtra("toggle_player", true);
		    	widgetIntent.putExtra("toggle_playing", isPlaying);
		    	context.startService(widgetIntent);
			}
		}
	}
}
