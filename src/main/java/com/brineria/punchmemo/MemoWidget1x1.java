/*
 * A widget provider that hands all drawing to WidgetUpdateService. System updates, custom update
 * broadcasts by widget id or by memo, and player toggles each become a service start carrying a
 * widget_ids array. Ids of deleted widgets are removed from the app database.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget1x1 extends AppWidgetProvider {

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Let the update service redraw the given widgets
    	Intent intent = new Intent(context, WidgetUpdateService.class);
    	// The whole id array goes as one extra, so one service start covers the batch.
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
    		// Deletes one database row per id, after the superclass has handled the deletion.
    		database.deleteWidget(appWidgetId);
    	}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass routes the standard widget broadcasts to onUpdate and onDeleted. Custom
		// actions are matched below, and any other action does nothing more.
		super.onReceive(context, intent);
		
		if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")) {
			// A missing extra gives -1, which the check rejects, so no service start.
			int appWidgetId = intent.getIntExtra("widget_id", -1);
			if( appWidgetId >= 0 ){
				int[] appWidgetIds = { appWidgetId };
		    	Intent widgetIntent = new Intent(context, WidgetUpdateService.class);
		    	widgetIntent.putExtra("widget_ids", appWidgetIds);
		    	context.startService(widgetIntent);
			}
		} else if( intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")){
			long memoId = intent.getLongExtra("memo_id", -1L);

			if( memoId != -1L ){
		    	MemoApplication application = (MemoApplication) context.getApplicationContext();
		    	MemoDatabase database = application.getDatabase();
		    	
		    	int[] appWidgetIds = database.getWidgetIdsForMemo(memoId);
		    	// A null result for the memo falls back to the invalid widget ids. If that is also
		    	// null, the broadcast is dropped.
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
		    	// The toggle_player flag marks the request, and toggle_playing is passed through
		    	// unchanged (false when absent).
		    	widgetIntent.putExtra("toggle_player", true);
		    	widgetIntent.putExtra("toggle_playing", isPlaying);
		    	context.startService(widgetIntent);
			}
		}
	}
}
