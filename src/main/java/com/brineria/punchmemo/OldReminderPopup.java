/*
 * Lists expired reminders from MemoDatabase in a dialog, or a message when there are none. The OK
 * and cancel listeners get the popup. dismissOldReminders then cancels the old-reminder
 * notification, resets the application's notified flag, clears invalid reminders in the database
 * and finishes.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

public class OldReminderPopup extends Activity {
	
	MemoApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		app = (MemoApplication) getApplication();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The database fills this list in place, and the adapter then wraps it.
		ArrayList eventList = new ArrayList<>();
		app.getDatabase().loadExpiredRemindMemos(eventList);

		builder.setIcon(R.drawable.list_alarm_setted);
		builder.setTitle(getResources().getString(R.string.reminder_title_old_list));
		
		OldReminderAdapter adapter = new OldReminderAdapter(this, this, eventList);
		OldReminderItemClickListener itemClickListener = new OldReminderItemClickListener(this, adapter);
		// With no rows, a message takes the place of the choice list and the item click listener
		// goes unused.
		if (adapter.getCount() == 0)
			builder.setMessage(getResources().getString(R.string.reminder_no_old_list));
		else
			builder.setSingleChoiceItems(adapter, 0, itemClickListener);
		// Back or an outside tap runs the cancel listener; the OK button runs its own listener.
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.common_okay), new OldReminderOkListener(this));
		builder.setOnCancelListener(new OldReminderCancelListener(this));

		builder.show();
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

	// cancels the old reminder notification, clears the old reminders and closes the popup
	static void dismissOldReminders(OldReminderPopup popup) {
		((NotificationManager) popup.getSystemService("notification")).cancel(5147217);
		MemoApplication.setOldReminderNotified(false);
		popup.app.getDatabase().clearInvalidReminders();
		popup.finish();
	}
}
