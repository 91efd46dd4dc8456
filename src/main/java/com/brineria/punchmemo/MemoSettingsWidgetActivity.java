/*
 * Loads the widget settings screen, takes a snapshot of the current widget preferences in
 * onCreate, and holds off closing until an apply task has run. The first call to finish starts
 * WidgetSettingsApplyTask with this activity; a later call, once saveCompleted is set, closes the
 * activity. updateMemoWidgets and updateDDayWidgets send one broadcast per stored widget, each
 * carrying that widget's id. notifyWidgetsChanged sends plain list and calendar update broadcasts.
 * The memo-widget action is handled in the MemoWidget providers' onReceive.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class MemoSettingsWidgetActivity extends PreferenceActivity {
	/**
	 * These fields hold the widget preferences as they were when onCreate ran, using the keys and
	 * defaults given there.
	 */
	String addFolder;
	boolean touchTitleAdd;
	boolean widget1x1DisplayTitle;
	String widget1x1DisplayDate;
	
	String refreshTime;
	String calWeeklyStart;
	boolean ddayShowDate;
	
	ProgressDialog progressDialog;
	
	/**
	 * Controls finish: false until the first finish call starts the apply task.
	 */
	boolean saveCompleted;

	/**
	 * One flag per widget kind and size, read in onCreate with a per-key default. For example,
	 * quick launch 4x1 defaults to true and 5x1 to false.
	 */
	boolean enableMemo1x1;
	boolean enableMemo2x1;
	boolean enableMemo2x2;
	boolean enableMemo2x3;
	boolean enableMemo2x4;
	boolean enableMemo4x1;
	boolean enableMemo4x2;
	boolean enableMemo4x3;
	boolean enableMemo4x4;
	boolean enableMemo5x1;
	boolean enableMemo5x2;
	boolean enableMemo5x3;
	boolean enableMemo5x4;
	boolean enableMemo5x5;
	boolean enableDDay1x1;
	boolean enableDDay2x1;
	boolean enableOneDay1x1;	
	
	boolean enableList4x3;	
	boolean enableList5x4;

	boolean enableCalendar4x3;	
	boolean enableCalendar5x4;
	
	boolean enableQuicklaunch4x1;
	boolean enableQuicklaunch5x1;
	
	boolean enableCalWeekly4x1;	
	boolean enableCalWeekly5x1;
	
	boolean enableCalWeekly4x2;	
	boolean enableCalWeekly5x2;	
	
	boolean enableCalMonthly4x4;	
	boolean enableCalMonthly5x5;	
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Reset on every creation, so the first finish after the activity is recreated also runs
		// the apply task.
		saveCompleted = false;
		
		addPreferencesFromResource(R.xml.settings_widget_free);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The refresh time is kept as the stored string, "24" by default.
		refreshTime = settings.getString("widget_refresh_time", "24");
		touchTitleAdd = settings.getBoolean("widget_touch_title_add", false);
		addFolder = settings.getString("widget_add_folder", "default");
		widget1x1DisplayTitle = settings.getBoolean("widget1x1_display_title", true);
		widget1x1DisplayDate = settings.getString("widget1x1_display_date", "created");
		
		calWeeklyStart = settings.getString("widget_calweekly_start", "today");
		ddayShowDate = settings.getBoolean("widget_dday_showdate", true);
		enableQuicklaunch4x1 = settings.getBoolean("widget_enable_quicklaunch4x1", true);
		enableQuicklaunch5x1 = settings.getBoolean("widget_enable_quicklaunch5x1", false);
		enableList4x3 = settings.getBoolean("widget_enable_list4x3", true);
		enableList5x4 = settings.getBoolean("widget_enable_list5x4", false);
		enableCalendar4x3 = settings.getBoolean("widget_enable_calendar4x3", true);
		enableCalendar5x4 = settings.getBoolean("widget_enable_calendar5x4", false);
		enableCalMonthly4x4 = settings.getBoolean("widget_enable_calmonthly4x4", true);
		enableCalMonthly5x5 = settings.getBoolean("widget_enable_calmonthly5x5", false);
		enableCalWeekly4x1 = settings.getBoolean("widget_enable_calweekly4x1", true);
		enableCalWeekly5x1 = settings.getBoolean("widget_enable_calweekly5x1", false);
		enableCalWeekly4x2 = settings.getBoolean("widget_enable_calweekly4x2", true);
		enableCalWeekly5x2 = settings.getBoolean("widget_enable_calweekly5x2", false);
		enableOneDay1x1 = settings.getBoolean("widget_enable_oneday1x1", true);
		enableDDay1x1 = settings.getBoolean("widget_enable_dday1x1", true);
		enableDDay2x1 = settings.getBoolean("widget_enable_dday2x1", true);
		enableMemo1x1 = settings.getBoolean("widget_enable_memo1x1", true);
		enableMemo2x1 = settings.getBoolean("widget_enable_memo2x1", true);
		enableMemo2x2 = settings.getBoolean("widget_enable_memo2x2", true);
		enableMemo2x3 = settings.getBoolean("widget_enable_memo2x3", false);
		enableMemo2x4 = settings.getBoolean("widget_enable_memo2x4", false);
		enableMemo4x1 = settings.getBoolean("widget_enable_memo4x1", true);
		enableMemo4x2 = settings.getBoolean("widget_enable_memo4x2", false);
		enableMemo4x3 = settings.getBoolean("widget_enable_memo4x3", false);
		enableMemo4x4 = settings.getBoolean("widget_enable_memo4x4", false);
		enableMemo5x1 = settings.getBoolean("widget_enable_memo5x1", false);
		enableMemo5x2 = settings.getBoolean("widget_enable_memo5x2", false);
		enableMemo5x3 = settings.getBoolean("widget_enable_memo5x3", false);
		enableMemo5x4 = settings.getBoolean("widget_enable_memo5x4", false);
		enableMemo5x5 = settings.getBoolean("widget_enable_memo5x5", false);
	}
	
	@Override
	public void finish() {
		if( !saveCompleted ) {
			// Set first: the task's onPostExecute calls finish() again, which must then close.
			saveCompleted = true;
			WidgetSettingsApplyTask widgetSettingsSaveTask = new WidgetSettingsApplyTask(this);
			// The task takes String varargs, so an empty array is passed. On this path the
			// activity stays open.
			widgetSettingsSaveTask.execute(new String[0]);
			
		} else {
			super.finish();
		}
	}

	// Sends an update broadcast for every registered memo widget
	@SuppressWarnings("rawtypes")
	void updateMemoWidgets() {
		// Raw list whose elements are cast to WidgetItem. An empty list sends no broadcasts.
		ArrayList widgets = ((MemoApplication) getApplication()).getDatabase().loadWidgets();
		for( int i = 0; i < widgets.size(); i++ ) {
			Intent intent = new Intent();
			intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
			// Receivers treat a missing id as -1 and act only on ids of 0 or more.
			intent.putExtra("widget_id", ((WidgetItem) widgets.get(i)).widgetId);
			sendBroadcast(intent);
		}
	}

	// Asks the list and calendar widgets to redraw after the settings were applied
	static void notifyWidgetsChanged(MemoSettingsWidgetActivity activity) {
		// Both intents carry only an action and no widget id, so they are not aimed at a single
		// widget.
		activity.sendBroadcast(new Intent("com.brineria.punchmemo.action.LISTWIDGET_UPDATE"));
		activity.sendBroadcast(new Intent("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE"));
	}

	// Sends an update broadcast for every registered d-day widget
	@SuppressWarnings("unchecked")
	void updateDDayWidgets() {
		// The unchecked cast assumes every element is a WidgetSettings. A mismatch surfaces as
		// ClassCastException inside the loop.
		for( WidgetSettings ddayWidget : (ArrayList<WidgetSettings>) ((MemoApplication) getApplication()).getDatabase().loadDdayWidgets() ) {
			Intent intent = new Intent();
			intent.setAction("com.brineria.punchmemo.action.DDAYWIDGET_UPDATE_BY_ID");
			// Sends one broadcast per d-day widget, keyed by that widget's id.
			intent.putExtra("widget_id", ddayWidget.widgetId);
			sendBroadcast(intent);
		}
	}

}
