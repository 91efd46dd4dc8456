/*
 * Runs when a widget is placed: it has the memo list pick a memo, stores the widget's settings in
 * MemoDatabase and returns the result the launcher expects. onCreate checks the widget id and
 * starts the picker. onActivityResult reads the chosen memo and style extras, saves them and
 * broadcasts a memo-based update.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;

public class MemoWidgetConfigure extends Activity {

	private int appWidgetId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Without a widget id there is nothing to configure, so the launcher gets RESULT_CANCELED.
        if (appWidgetId == -1) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

		Intent intent2 = new Intent(MemoWidgetConfigure.this, MemoListActivity.class);
		intent2.setAction("com.brineria.punchmemo.action.SELECT_WIDGET_MEMO");
		startActivityForResult(intent2, 2);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		int result = RESULT_CANCELED;
		// Request code 2 is not checked; any OK result is read as the picker's choice.
		if (resultCode == RESULT_OK && appWidgetId != -1) {
			long memoId = data.getLongExtra("memo_id", -1L);
			int theme = data.getIntExtra("theme", 0);
			int background = data.getIntExtra("background", 0);
			int textSize = data.getIntExtra("text_size", 13);
			// Text colour defaults to white for background index 5 and up and to black below, so
			// background 6 gives white and 2 gives black.
			int textColor = data.getIntExtra("text_color", background>=5?Color.WHITE:Color.BLACK);
			int textAlignment = data.getIntExtra("text_align", 0);
			int showTitle = data.getIntExtra("show_title", 1);
			
			MemoApplication application = (MemoApplication) getApplication();
			MemoDatabase database = application.getDatabase();
			// Only the refresh broadcast depends on the insert; the result is OK either way.
			if (database.insertWidgetMemo(appWidgetId, memoId, theme, background, textSize, textColor, textAlignment, showTitle)) {
				// notify and update the widget
	            Intent updateIntent = new Intent();
	            updateIntent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
	            updateIntent.putExtra("memo_id", memoId);
	            sendBroadcast(updateIntent);
			}
			result = RESULT_OK;
		}
		
		Intent resultValue = new Intent();
        // The widget id goes back in the result extras for both outcomes.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(result, resultValue);
		finish();

	}
}
