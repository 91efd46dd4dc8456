/*
 * Shows the memos that carry reminders as a checkable list, with toolbar buttons and options-menu
 * items to check or uncheck every entry and to cancel the reminders of checked ones. Each item's
 * state marks it checked (nonzero) or unchecked (0), and the button enablement, icons and menu
 * labels are all derived from that count. Loading runs as an asynchronous task started on each
 * onStart and cancelled in onStop. A broadcast receiver, alive from onCreate to onDestroy, drops
 * rung reminders of repeat type 2 and re-lays the buttons. Two button bars exist, horizontal for
 * portrait and vertical for landscape, and only one is visible at a time.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MemoReminderList extends ListActivity {
	MemoApplication application;
	private SharedPreferences preferences;
	
	/**
	 * Raw list of MemoItem entries; handleBroadcast scans it by memo id, so it must be filled
	 * before a REMINDER_RINGED broadcast is handled.
	 */
	ArrayList reminders;
	ArrayList pendingReminders;
	ProgressDialog progressDialog;

	private TextView titleView;
	private Button closeButton;
	private TextView noReminderText;
	RelativeLayout horizontalButtons;
	private ImageButton deleteButton;
	ImageButton checkButton;
	
	RelativeLayout verticalButtons;
	private ImageButton deleteButtonVertical;
	ImageButton checkButtonVertical;
	
	int listTextSize;
	
	private BroadcastReceiver receiver;

	ReminderListAdapter adapter = null;
	
	/**
	 * Running load tasks, held only so onStop can cancel them; null when none is pending.
	 */
	AsyncTask loadTask;
	AsyncTask refreshTask;

	/**
	 * Dropping the reference means a later onStop has nothing to cancel.
	 */
	void clearLoadTask() {
		loadTask = null;
	}

	void clearRefreshTask() {
		refreshTask = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (MemoApplication) this.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// list_text_size is stored as a string: "18" gives 18, while "0" selects the separate
		// integer preference custom_list_text_size (default 18); a non-numeric value makes
		// parseInt throw NumberFormatException.
		listTextSize = Integer.parseInt(preferences.getString("list_text_size", "18"));
		if( listTextSize == 0 )
			listTextSize = preferences.getInt("custom_list_text_size", 18);

		setContentView(R.layout.reminder_list);
		
		Intent intent = getIntent();
		// When the activity is embedded as a tab (extra for_tab true) the title bar is hidden; the
		// default false keeps it.
		boolean withoutTitle = intent.getBooleanExtra("for_tab", false);
		if( withoutTitle ) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title);
			layout.setVisibility(View.GONE);
		}
		
		titleView = (TextView) findViewById(R.id.reminderlist_title);
		titleView.setTypeface(application.getCustomFont());

		closeButton = (Button) findViewById(R.id.title_button_close);
		closeButton.setOnClickListener(closeListener);
		
		horizontalButtons = (RelativeLayout) findViewById(R.id.layout_buttons_horizontal);
		verticalButtons = (RelativeLayout) findViewById(R.id.layout_buttons_vertical);
		
		// Paired with unregisterReceiver in onDestroy, so broadcasts reach the activity for its
		// whole life, including while it is stopped.
		receiver = new ReminderBroadcastReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brineria.punchmemo.action.REMINDER_RINGED");
		filter.addAction("com.brineria.punchmemo.action.PARENT_CONFIGURATION_CHANGED");
		registerReceiver(receiver, filter);

		noReminderText = (TextView) findViewById(R.id.noreminder_text);
		noReminderText.setTypeface(application.getCustomFont());
		
		deleteButton = (ImageButton) findViewById(R.id.button_delete);
		checkButton = (ImageButton) findViewById(R.id.button_check);
		deleteButton.setOnClickListener(deleteListener);
		checkButton.setOnClickListener(checkListener);
		
		deleteButtonVertical = (ImageButton) findViewById(R.id.button_delete_vert);
		checkButtonVertical = (ImageButton) findViewById(R.id.button_check_vert);
		deleteButtonVertical.setOnClickListener(deleteListener);
		checkButtonVertical.setOnClickListener(checkListener);
		
		// Any orientation other than landscape, including square or undefined, gets the horizontal
		// bar.
		boolean vertical = true;
		if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			vertical = false;
		
		if( vertical == false ) {
			horizontalButtons.setVisibility(View.GONE);
			verticalButtons.setVisibility(View.VISIBLE);
		}
		else {
			horizontalButtons.setVisibility(View.VISIBLE);
			verticalButtons.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			horizontalButtons.setVisibility(View.GONE);
			verticalButtons.setVisibility(View.VISIBLE);
		}
		else { // portrait mode
			horizontalButtons.setVisibility(View.VISIBLE);
			verticalButtons.setVisibility(View.GONE);
		}

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start, so returning to the activity reloads the list.
		loadReminders();
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// Cancels with interruption so a stopped activity does not keep loading; references that
		// are already null are skipped.
		if (loadTask != null)
			loadTask.cancel(true);
		
		if (refreshTask != null)
			refreshTask.cancel(true);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt before each display because its items depend on the current checked
		// count.
		menu.clear();
		
		int cnt = countChecked();
		if( cnt > 0 )
			menu.add(0, 1, 0, R.string.menu_list_cancel_remind).setIcon(R.drawable.menu_cancel_alarm);
		
		// cnt > 0 guarantees adapter is non-null, since countChecked returns 0 without an adapter;
		// with 3 of 3 items checked the toggle reads uncheck all, while 2 of 3, or an empty list,
		// reads check all.
		if( cnt > 0 && cnt == adapter.items.size() )
			menu.add(0, 2, 2, R.string.menu_list_uncheck_all).setIcon(R.drawable.menu_unselect);
		else
			menu.add(0, 2, 4, R.string.menu_list_check_all).setIcon(R.drawable.menu_select_all);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch( item.getItemId() ) {
			case 1 : {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(getResources().getString(R.string.reminder_title_cancel));
				builder.setMessage(getResources().getString(R.string.reminder_msg_confirm_cancel));
				builder.setCancelable(true);
				// Nothing is cancelled here; the work happens in the dialog's button listeners.
				builder.setPositiveButton(getResources().getString(R.string.common_yes), new ReminderDeleteConfirmListener(this));
				builder.setNegativeButton(getResources().getString(R.string.common_no), new ReminderListCancelListener(this));
				
				builder.show();
				break;
			}

			case 2 : {
				if( adapter == null )
					break;
				// Same rule as the menu label: 3 of 3 checked means uncheck, anything from 0 to 2
				// means check.
				int cnt = countChecked();
				if( cnt > 0 && cnt == adapter.items.size() ) {
					uncheckAll();
					adapter.notifyDataSetChanged();
				}
				else {
					checkAll();
					adapter.notifyDataSetChanged();
				}

				break;
			}
		}
		
		return super.onMenuItemSelected(featureId, item);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		if( adapter != null ) {
			// Toggles between 0 and 1; any other nonzero state also becomes 0.
			MemoItem memoItem = (MemoItem) adapter.items.get(position);
			if (memoItem.state == 0)
				memoItem.state = 1;
			else
				memoItem.state = 0;

			updateButtons();
			adapter.notifyDataSetChanged();
			
			int cnt = countChecked();
			if( cnt > 0 && cnt == adapter.items.size() ){
				checkButton.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
				checkButtonVertical.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
			}
			else {
				checkButton.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
				checkButtonVertical.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
			}
		}		 
	}

	void handleBroadcast(Intent intent) {
		String action = intent.getAction();
		if( action.equals("com.brineria.punchmemo.action.REMINDER_RINGED") ) {
			long memoId = intent.getLongExtra("memo_id", -1L);
			// -1 is the default for a missing extra, so intents without memo_id are ignored.
			if( memoId >= 0L ) {
				for( int i = 0; i < reminders.size(); i++ ) {
					MemoItem item = (MemoItem) reminders.get(i);
					if( item.id == memoId ) {
						// reminders of type 2 leave the list once they have rung
						if( item.remindRepeat == 2 ) {
							reminders.remove(i);
							adapter.notifyDataSetChanged();
							updateButtons();
						}
						// Returning at the first match ends the loop whether or not the item was
						// removed, so the removal never shifts indices under a running iteration.
						return;
					}
				}
				return;
			}
		}
		else if( action.equals("com.brineria.punchmemo.action.PARENT_CONFIGURATION_CHANGED") ) {
			// Reads the activity's current resource configuration rather than anything in the
			// intent.
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				horizontalButtons.setVisibility(View.GONE);
				verticalButtons.setVisibility(View.VISIBLE);
			}
			else {
				horizontalButtons.setVisibility(View.VISIBLE);
				verticalButtons.setVisibility(View.GONE);
			}
		}
	}
	
	final void loadReminders() {
		// Each call starts a new task; an earlier one still running is not cancelled here, only
		// its reference is replaced.
		loadTask = new MemoReminderLoadTask(this).execute();
	}

	void refreshReminders() {
		refreshTask = new MemoReminderLoadTask(this).execute();
	}
	
	/**
	 * Field initializers run during construction, before onCreate, so these handlers and the
	 * listeners below already exist when onCreate attaches them.
	 */
	Handler reloadHandler = new ReminderListRefreshHandler(this);
	Handler updateHandler = new ReminderCancelHandler(this);

	final private View.OnClickListener closeListener = new ReminderListCloseListener(this);
	final private View.OnClickListener deleteListener = new ReminderCancelConfirmListener(this);
	final private View.OnClickListener checkListener = new ReminderCheckAllListener(this);
	
	/**
	 * Expects adapter to be set. An empty list hides the ListView and shows the no-reminder text;
	 * delete is enabled only when at least one item is checked, check-all whenever any item
	 * exists.
	 */
	final void updateButtons() {
		if( adapter.getItems().size() > 0 ) {
			noReminderText.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}
		else {
			noReminderText.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
		}
		
		if( adapter.getItems().size() > 0 && countChecked() > 0 ) {
			deleteButton.setEnabled(true);
			deleteButtonVertical.setEnabled(true);
		}
		else {
			deleteButton.setEnabled(false);
			deleteButtonVertical.setEnabled(false);
		}
		
		if( adapter.getItems().size() > 0 ) {
			checkButton.setEnabled(true);
			checkButtonVertical.setEnabled(true);
		}
		else {
			checkButton.setEnabled(false);
			checkButtonVertical.setEnabled(false);
		}

		int cnt = countChecked();
		// The icon switches to uncheck-all only when every item is checked, e.g. 4 of 4; 0 of 0
		// keeps check-all.
		if( cnt > 0 && cnt == adapter.items.size() ) {
			checkButton.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
			checkButtonVertical.setImageResource(R.drawable.selector_toolbar_uncheck_all_alarm);
		}
		else {
			checkButton.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
			checkButtonVertical.setImageResource(R.drawable.selector_toolbar_check_all_alarm);
		}
	}
	
	/**
	 * Counts items whose state is nonzero, skipping null entries; returns 0 when no adapter exists
	 * yet.
	 */
	final int countChecked() {
		if( adapter != null ) {
			int cnt = 0;
			for( int i = 0; i < adapter.items.size(); i++ ) {
				MemoItem item = (MemoItem) adapter.items.get(i);
				if( item != null && item.state != 0 )
					++cnt;
			}
	
			return cnt;
		}
		else {
			return 0;
		}
	}
	
	/**
	 * Sets each non-null item to 1 and refreshes the buttons; the caller must still notify the
	 * adapter so rows redraw, as onMenuItemSelected does.
	 */
	final void checkAll() {
		for( int i = 0; i < adapter.items.size(); i++ ) {
			MemoItem item = (MemoItem) adapter.items.get(i);
			if( item != null )
				item.state = 1;
		}

		updateButtons();
	}
	
	/**
	 * Mirror of checkAll, resetting each non-null item to 0.
	 */
	final void uncheckAll() {
		for( int i = 0; i < adapter.items.size(); i++ ) {
			MemoItem item = (MemoItem) adapter.items.get(i);
			if( item != null )
				item.state = 0;
		}

		updateButtons();
	}
}
