/*
 * Walks every saved widget on a background thread and broadcasts WIDGET_UPDATE_BY_ID for each one
 * whose memo has a URI attachment or a file path. Only params[0] is used, both to reach the
 * database and to send the broadcasts.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

public final class WidgetRefreshTask extends AsyncTask<Context, Void, Integer> {
	@Override
	protected final Integer doInBackground(Context... params) {
		// Returns 1 after the pass, or 0 when there is no database; onPostExecute ignores the
		// value.
		int result = 1;
		
		MemoApplication app = (MemoApplication)params[0].getApplicationContext();
		MemoDatabase database = app.getDatabase();
		if( database == null ) return 0; 
		ArrayList<WidgetItem> widgetList = database.loadWidgets();
		
		for( int i = 0; i < widgetList.size(); i++ ) {
			MemoItem item = widgetList.get(i).memo;
			// Widgets with no memo attached are skipped.
			if( item != null ) {
				if( FileNameUtil.hasUriAttachments(item) || FileNameUtil.hasFilePath(item) ) {
					Intent intent = new Intent();
					intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
					intent.putExtra("widget_id", widgetList.get(i).widgetId);
					params[0].sendBroadcast(intent);
				}
			}
		}
		
		return result;
	}
	
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

	@Override
	protected final void onPostExecute(Integer result) {
	}
    
    @Override
    protected final void onCancelled() {
    	super.onCancelled();
    }
}
