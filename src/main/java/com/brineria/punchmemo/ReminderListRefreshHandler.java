package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;

/**
 * Swaps in the reminders prepared in pendingReminders as the shown list. It reuses the adapter
 * when one with items exists, else creates and attaches a new one, then refreshes the buttons.
 */
final class ReminderListRefreshHandler extends Handler {
		private MemoReminderList activity;

	ReminderListRefreshHandler(MemoReminderList activity){
			this.activity = activity;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			// The old list is emptied before the field points to the pending list.
			if(activity.reminders != null)
				activity.reminders.clear();
			
			activity.reminders = activity.pendingReminders;
			
			// An adapter whose getItems returns null is replaced by a new one, not updated.
			if(activity.adapter != null && activity.adapter.getItems() != null) {
				activity.adapter.setItems(activity.reminders);
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.adapter = new ReminderListAdapter(activity, activity, activity.reminders, activity.listTextSize, activity.application.getCustomFont());
				activity.setListAdapter(activity.adapter);
			}
			
			activity.updateButtons();
		}
	}
