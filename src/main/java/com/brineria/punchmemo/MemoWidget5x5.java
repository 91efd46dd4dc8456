/*
 * Forwards widget framework callbacks and three custom broadcast actions to WidgetUpdateService as
 * an int array of widget ids under "widget_ids". Framework updates pass their ids straight
 * through. Memo-based updates look the ids up in the application's MemoDatabase, and widget
 * removal deletes each widget's row there. The player-toggle path adds two extras so the service
 * can switch playback for one widget.
 */
package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class MemoWidget5x5 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// The service does the drawing; every update path here ends in this same kind of intent
		// carrying "widget_ids".
		Intent intent = new Intent(context, WidgetUpdateService.class);
		intent.putExtra("widget_ids", appWidgetIds);
		context.startService(intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);

		// Each removed widget id has its stored row deleted; an empty array deletes nothing.
		MemoDatabase database = ((MemoApplication) context.getApplicationContext()).getDatabase();
		for (int eachId : appWidgetIds) {
			database.deleteWidget(eachId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// AppWidgetProvider.onReceive dispatches the standard widget actions to onUpdate and
		// onDeleted before the custom actions below are checked.
		super.onReceive(context, intent);

		if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID")) {
			// update by widget id
			int widgetId = intent.getIntExtra("widget_id", -1);
			// -1 is the default when the extra is absent, so a missing id starts no service.
			if (widgetId >= 0) {
				int[] appWidgetIds = new int[] { widgetId };
				Intent update = new Intent(context, WidgetUpdateService.class);
				update.putExtra("widget_ids", appWidgetIds);
				context.startService(update);
			}

		} else if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO")) {
			// update by memo id
			long memoId = intent.getLongExtra("memo_id", -1);
			if (memoId != -1) {
				MemoDatabase database = ((MemoApplication) context.getApplicationContext()).getDatabase();
				int[] widgetIds = database.getWidgetIdsForMemo(memoId);

				// When no widget shows this memo, the ids the database reports as invalid are
				// refreshed instead; if that is also null, nothing is sent.
				if (widgetIds == null) {
					widgetIds = database.getInvalidWidgetIds();

					// nothing to update
					if (widgetIds == null)
						return;
				}

				Intent update = new Intent(context, WidgetUpdateService.class);
				update.putExtra("widget_ids", widgetIds);
				context.startService(update);
			}

		} else if (intent.getAction().equals("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER")) {

			// update for player widget toggle
			boolean isPlaying = intent.getBooleanExtra("toggle_playing", false);
			// The playing state is read before the id check but only forwarded when a valid id is
			// present.
			int widgetId = intent.getIntExtra("widget_id", -1);

			if (widgetId >= 0) {
				int[] appWidgetIds = new int[] { widgetId };
				Intent update = new Intent(context, WidgetUpdateService.class);
				update.putExtra("widget_ids", appWidgetIds);
				update.putExtra("toggle_player", true);
				update.putExtra("toggle_playing", isPlaying);
				context.startService(update);
			}
		}
	}
}
