package com.brineria.punchmemo;

import android.view.View;

/**
 * Toggles all reminders between checked and unchecked. It then sets both check buttons to the icon
 * for the next toggle.
 */
final class ReminderCheckAllListener implements View.OnClickListener {
	private MemoReminderList activity;

	ReminderCheckAllListener(MemoReminderList activity){
		this.activity = activity;
	}

	public final void onClick(View v) {

		if(activity.adapter != null) {
			int checked = activity.countChecked();
			// The checked > 0 guard matters for an empty list: 0 equals 0 would otherwise count as
			// all checked, so an empty list goes to checkAll instead.
			if(checked > 0 && checked == activity.adapter.items.size()) {
				activity.uncheckAll();
			} else {
				activity.checkAll();
			}
			activity.adapter.notifyDataSetChanged();
			
			// The count is taken again after the toggle, so the icon shows the new state: all
			// checked shows uncheck-all, anything else shows check-all.
			checked = activity.countChecked();
			if(checked > 0 && checked == activity.adapter.items.size()) {
				activity.checkButton.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
				activity.checkButtonVertical.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
			} else {
				activity.checkButton.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
				activity.checkButtonVertical.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
			}
		}
	}
}
