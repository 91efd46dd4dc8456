/*
 * Applies the widget settings saved in the default shared preferences. It compares each stored
 * value with the matching field kept on the activity and acts only where the two differ.
 * onPreExecute shows a progress dialog and stores it on the activity. doInBackground reschedules
 * the refresh alarm, refreshes the memo, weekly-calendar and D-day widgets, and switches widget
 * provider components on or off. onPostExecute dismisses the dialog, notifies the widgets and
 * finishes the activity. The activity's result is RESULT_OK only when at least one component state
 * was written, and RESULT_CANCELED otherwise.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.util.Calendar;

/*
 * Applies the changed widget settings in the background while a progress dialog is shown.
 * */
final class WidgetSettingsApplyTask extends AsyncTask
{
	/**
	 * The settings activity. Its fields are the baseline for every comparison, and it receives the
	 * progress dialog, the result and the finish call.
	 */
	private MemoSettingsWidgetActivity activity;

    WidgetSettingsApplyTask(MemoSettingsWidgetActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread before doInBackground. The show arguments make the dialog
     * indeterminate (true) and not cancelable (false). Storing it in activity.progressDialog lets
     * onPostExecute dismiss it.
     */
    @Override
    protected void onPreExecute()
    {
        // Show progress dialog
        activity.progressDialog = ProgressDialog.show(activity,
            activity.getResources().getString(R.string.settings_widget_title_applying),
            activity.getResources().getString(R.string.settings_widget_msg_applying),
            true,
            false);
    	super.onPreExecute();
    }

    /**
     * Runs on a worker thread. Each block reads one preference with a default and compares it with
     * the activity's field, so a missing preference compares as its default. When nothing differs,
     * the only effect is setting RESULT_CANCELED.
     */
    @Override
    protected Object doInBackground(Object... params) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

        // Reschedule the widget refresh alarm when the refresh time changed
        if(!settings.getString("widget_refresh_time", "24").equals(activity.refreshTime))
        {
            // Set repeating alarm
            int refreshTime = Integer.valueOf(settings.getString("widget_refresh_time", "24")).intValue();
            // refreshTime is parsed as a whole number of hours, with "24" as the default for both
            // the comparison and the parse. It must be a positive integer because it is used as a
            // divisor below, and a non-numeric string makes Integer.valueOf throw
            // NumberFormatException.
            Intent intent = new Intent(activity, MemoReceiver.class);
            intent.setAction("com.brineria.punchmemo.action.REFRESH_CALENDAR_WIDGET");
            // Request code 0 and flags 0 with the same target and action give a matching
            // PendingIntent, so setRepeating replaces any earlier alarm registered with it instead
            // of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);

            Calendar now = Calendar.getInstance();
            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            // Rounds the current hour down to a multiple of refreshTime and adds one step.
            // Example: refreshTime 6 at hour 14 gives (14/6)*6+6 = 18. With refreshTime 24 at any
            // hour the result is 24, which wraps below.
            int nextClickHour = (currentHour / refreshTime) * refreshTime + refreshTime;
            int dayOffset = 0;
            // An hour of 24 or more cannot be set on the current day, so the alarm starts at
            // midnight of the next day instead. Example: refreshTime 5 at hour 21 gives 20+5 = 25,
            // which becomes hour 0 with dayOffset 1.
            if(nextClickHour >= 24)
            {
                nextClickHour = 0;
                dayOffset = 1;
            }

            // The start time is put on the whole hour, with minutes, seconds and milliseconds
            // zeroed. The date is then moved forward a day if needed; adding to DATE rolls over
            // the month and year where required.
            now.set(Calendar.HOUR_OF_DAY, nextClickHour);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            now.add(Calendar.DATE, dayOffset);

            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            // RTC fires by wall-clock time without waking the device. The interval is refreshTime
            // hours in milliseconds: 6 gives 6*60*60*1000 = 21600000 and 24 gives 86400000, both
            // well within int range.
            am.setRepeating(AlarmManager.RTC,
                now.getTimeInMillis(),
                refreshTime * 60 * 60 * 1000,
                pendingIntent);
        }

        // These four values are read together so that a difference in any of them can be tested in
        // one expression below.
        boolean touchTitleAdd = settings.getBoolean("widget_touch_title_add", false);
        String addFolder = settings.getString("widget_add_folder", "default");
        boolean widget1x1DisplayTitle = settings.getBoolean("widget1x1_display_title", true);
        String widget1x1DisplayDate = settings.getString("widget1x1_display_date", "created");

        // A change to any of these four values leads to one updateMemoWidgets call, not one
        // call per setting.
        boolean needToRefreshAllWidgets =
            !addFolder.equals(activity.addFolder) ||
            touchTitleAdd != activity.touchTitleAdd ||
            widget1x1DisplayTitle != activity.widget1x1DisplayTitle ||
            !widget1x1DisplayDate.equals(activity.widget1x1DisplayDate);
        // updateMemoWidgets is called here on the worker thread.
        if(needToRefreshAllWidgets == true) {
        	// Example: if only widget1x1DisplayTitle goes from true to false, the expression is
        	// true and this single refresh runs, before the weekly-calendar and D-day checks.
        	activity.updateMemoWidgets();
        }

        String calweeklyStart = settings.getString("widget_calweekly_start", "today");
        if(!calweeklyStart.equals(activity.calWeeklyStart)) {
            Intent i;
            // The explicit intent names each weekly widget class directly. Only the 4x1 and 4x2
            // classes get this update action, and a new Intent is built for the second send.
            i = new Intent(activity, CalWeeklyWidget4x1.class);
            i.setAction("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE");
            activity.sendBroadcast(i);

            i = new Intent(activity, CalWeeklyWidget4x2.class);
            i.setAction("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE");
            activity.sendBroadcast(i);
        }

        boolean ddayShowDate= settings.getBoolean("widget_dday_showdate", true);
        // This setting refreshes only through updateDDayWidgets.
        if(ddayShowDate != activity.ddayShowDate) {
            // Called on the worker thread after any weekly broadcasts; the default used for
            // comparison when the preference is unset is true.
            activity.updateDDayWidgets();
        }

        PackageManager p = activity.getPackageManager();
        int state;
        boolean enabled;
        ComponentName component;
        // Set true by the first component toggle that differs and never reset; it alone decides
        // the activity result at the end.
        boolean needToNotify = false;

        // Every block below follows one pattern. It reads the toggle with its default, compares it
        // with the activity's field, and only on a difference writes the named provider's state.
        // An explicit ENABLED or DISABLED is written, never COMPONENT_ENABLED_STATE_DEFAULT, and
        // DONT_KILL_APP keeps the app process alive across the change.
        enabled = settings.getBoolean("widget_enable_quicklaunch4x1", true);
        if(enabled != activity.enableQuicklaunch4x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            // The package and class are given as literal strings; setComponentEnabledSetting
            // throws IllegalArgumentException for a component the package does not declare.
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.QuickLaunchWidget4x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The 5x1 quick launch toggle defaults to off, unlike 4x1, so with no stored value it
        // compares as false.
        enabled = settings.getBoolean("widget_enable_quicklaunch5x1", false);
        if(enabled != activity.enableQuicklaunch5x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.QuickLaunchWidget5x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The list widget toggles follow the same split: 4x3 defaults on and 5x4 defaults off.
        enabled = settings.getBoolean("widget_enable_list4x3", true);
        if(enabled != activity.enableList4x3) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.ListWidget4x3");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_list5x4", false);
        if(enabled != activity.enableList5x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.ListWidget5x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The calendar toggles split the same way: 4x3 defaults on and 5x4 defaults off.
        enabled = settings.getBoolean("widget_enable_calendar4x3", true);
        if(enabled != activity.enableCalendar4x3) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalendarWidget4x3");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_calendar5x4", false);
        if(enabled != activity.enableCalendar5x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalendarWidget5x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The monthly toggles split the same way: 4x4 defaults on and 5x5 defaults off.
        enabled = settings.getBoolean("widget_enable_calmonthly4x4", true);
        if(enabled != activity.enableCalMonthly4x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalMonthlyWidget4x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_calmonthly5x5", false);
        if(enabled != activity.enableCalMonthly5x5) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalMonthlyWidget5x5");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // Weekly toggles: 4x1 and 4x2 default on, while 5x1 and 5x2 default off. Toggling one does
        // not send the weekly update broadcast above, which depends only on the start-day setting.
        enabled = settings.getBoolean("widget_enable_calweekly4x1", true);
        if(enabled != activity.enableCalWeekly4x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget4x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_calweekly5x1", false);
        if(enabled != activity.enableCalWeekly5x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget5x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_calweekly4x2", true);
        if(enabled != activity.enableCalWeekly4x2) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget4x2");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_calweekly5x2", false);
        if(enabled != activity.enableCalWeekly5x2) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.CalWeeklyWidget5x2");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The one-day 1x1 toggle defaults on.
        enabled = settings.getBoolean("widget_enable_oneday1x1", true);
        if(enabled != activity.enableOneDay1x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.OnedayWidget1x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // Both D-day toggles default on. Changing one only writes the component state and does not
        // call updateDDayWidgets.
        enabled = settings.getBoolean("widget_enable_dday1x1", true);
        if(enabled != activity.enableDDay1x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.DDayWidget1x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_dday2x1", true);
        if(enabled != activity.enableDDay2x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.DDayWidget2x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // The memo widget toggles run from here to the end. 1x1, 2x1, 2x2 and 4x1 default on; 2x3,
        // 2x4, 4x2 to 4x4 and 5x1 to 5x5 default off.
        enabled = settings.getBoolean("widget_enable_memo1x1", true);
        if(enabled != activity.enableMemo1x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget1x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo2x1", true);
        if(enabled != activity.enableMemo2x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget2x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo2x2", true);
        if(enabled != activity.enableMemo2x2) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget2x2");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo2x3", false);
        if(enabled != activity.enableMemo2x3) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget2x3");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo2x4", false);
        if(enabled != activity.enableMemo2x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget2x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // 4x1 is the last memo size whose default is on.
        enabled = settings.getBoolean("widget_enable_memo4x1", true);
        if(enabled != activity.enableMemo4x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget4x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo4x2", false);
        if(enabled != activity.enableMemo4x2) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget4x2");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo4x3", false);
        if(enabled != activity.enableMemo4x3) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget4x3");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo4x4", false);
        if(enabled != activity.enableMemo4x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget4x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo5x1", false);
        if(enabled != activity.enableMemo5x1) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget5x1");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo5x2", false);
        if(enabled != activity.enableMemo5x2) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget5x2");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo5x3", false);
        if(enabled != activity.enableMemo5x3) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget5x3");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        enabled = settings.getBoolean("widget_enable_memo5x4", false);
        if(enabled != activity.enableMemo5x4) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget5x4");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // This is the last toggle; after it, needToNotify shows whether any component state was
        // written.
        enabled = settings.getBoolean("widget_enable_memo5x5", false);
        if(enabled != activity.enableMemo5x5) {
            state = (enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            component = new ComponentName("com.brineria.punchmemo", "com.brineria.punchmemo.MemoWidget5x5");
            p.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
            needToNotify = true;
        }

        // Only the component toggles affect the result. A change to the refresh time, memo widget
        // options, weekly start or D-day date on its own leaves RESULT_CANCELED. The result is set
        // here on the worker thread, before finish runs in onPostExecute.
        if(needToNotify == true) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        // The returned value is not read by onPostExecute.
        return 1;
    }

    /**
     * Runs on the main thread after doInBackground completes; a cancelled task gets onCancelled
     * instead, which this class does not override.
     */
    @Override
    protected void onPostExecute(Object result)
    {
        // Dismiss progress dialog
        if(activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        // Runs after the dialog is dismissed and before finish, so the activity passed in has not
        // yet been finished.
        MemoSettingsWidgetActivity.notifyWidgetsChanged(activity);

        // Finish activity
        activity.finish();
    }
}
