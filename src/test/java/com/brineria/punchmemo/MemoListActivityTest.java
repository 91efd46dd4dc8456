/*
 * Exercises MemoListActivity as launched by each kind of intent: the plain list, folders, sort,
 * search, date and widget modes, the hand-offs to the editor, and the batch and context-menu
 * actions. start() takes the activity through setup and idles 200 ms so delayed list refreshes
 * land. create() only runs onCreate, for hand-off actions that finish there. All tests share the
 * application's MemoDatabase and default preferences. Memos get creation times from a clock that
 * advances by one second per memo, so the last one added is the newest. Row 0 of the memo list is
 * the add row, so a memo's row is its index in titles() plus one.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The list screen as the launcher and the intents from outside start it: listing, folders, sort,
 * search, the batch actions on checked memos, and the hand-offs to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoListActivityTest {
	/**
	 * Used as the stored encryption password and as the password that mock password-entry results
	 * return.
	 */
	private static final String KEY = "0123456789abcdef";
	/**
	 * Compared by class name as a string, because the started intents are checked through their
	 * component names.
	 */
	private static final String EDITOR = "com.brineria.punchmemo.MemoEditActivity";

	private MemoDatabase db;
	private SharedPreferences prefs;
	/**
	 * Starts at 1000000 ms and advances 1000 ms per addMemo. The first memo gets 1001000 and the
	 * second 1002000, so later memos are always newer.
	 */
	private long clock = 1000000L;

	@Before
	public void setUp() {
		// Tasks run their background part at once, their results on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// no first-use and version dialogs over the list
		prefs.edit().putBoolean("confirmed_google_use", true).putString("version", "1.0").commit();
	}

	@Test
	public void launcherListsTheMemosNewestFirst() {
		addMemo(0, "older", "first text");
		addMemo(0, "newer", "second text");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		assertEquals(Arrays.asList("newer", "older"), titles(list));
		// The header shows the memo count in parentheses; two memos give " (2)".
		assertEquals(str(R.string.list_title_all) + " (2)", text(list, R.id.memolist_title));
		// row 0 adds a memo, the memos follow
		View row = list.mListAdapter.getView(1, null, list.mListView);
		assertEquals("newer", ((TextView) row.findViewById(R.id.memo_text)).getText().toString());
		// the list text size preference (default 18) reaches the rows
		assertEquals(18f, ((TextView) row.findViewById(R.id.memo_text)).getTextSize(), 0.01f);
	}

	@Test
	public void tappingAFolderShowsOnlyItsMemosAndIsRemembered() {
		addMemo(0, "at home", "");
		long work = addFolder("Work", 0);
		addMemo(work, "at work", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		assertEquals(2, titles(list).size());

		// Row 0 of the folder list is the all-folders row, so the adapter index is shifted by one.
		// If the folder were missing, indexOf(null) would give -1 and tap row 0.
		int row = list.mFolderAdapter.getFolders().indexOf(folderById(list, work)) + 1;
		list.mFolderList.performItemClick(null, row, row);
		idle();

		// The tapped folder's id is saved as current_folder.
		assertEquals(work, prefs.getLong("current_folder", -1L));
		assertEquals(Arrays.asList("at work"), titles(list));
		// the all-folders row lists everything again
		list.mFolderList.performItemClick(null, 0, 0);
		idle();
		assertEquals(2, titles(list).size());
	}

	@Test
	public void sortButtonStepsThroughTheEnabledOrders() {
		addMemo(0, "b title", "");
		addMemo(0, "c title", "");
		addMemo(0, "a title", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		// The default order is newest modified first. "a title" was added last, then "c title",
		// then "b title".
		assertEquals(Arrays.asList("a title", "c title", "b title"), titles(list));

		// default mask 519: modified (0) -> created (1) -> title (2)
		list.findViewById(R.id.button_sort).performClick();
		idle();
		list.findViewById(R.id.button_sort).performClick();
		idle();

		// After two steps the saved order is "2", which sorts by title.
		assertEquals("2", prefs.getString("sort_order", null));
		assertEquals(Arrays.asList("a title", "b title", "c title"), titles(list));
		assertEquals(str(R.string.list_msg_sorting_by_title), ShadowToast.getTextOfLatestToast());
		assertTrue(list.findViewById(R.id.button_sort).isEnabled());
	}

	@Test
	public void searchListsMatchesFromAllFoldersAndClosesWhenNothingMatches() {
		long work = addFolder("Work", 0);
		addMemo(0, "shopping", "milk");
		addMemo(work, "meeting", "bring milk");
		addMemo(work, "other", "nothing");
		// The current folder is set to Work, but the search still finds the memo in folder 0, so
		// search spans all folders.
		prefs.edit().putLong("current_folder", work).commit();

		MemoListActivity list = start(new Intent(Intent.ACTION_SEARCH).putExtra("query", "milk"));
		assertEquals(2, titles(list).size());
		// The header shows the query in square brackets after the search title.
		assertEquals(str(R.string.list_title_search) + " [milk]", text(list, R.id.memolist_title));

		MemoListActivity none = start(new Intent(Intent.ACTION_SEARCH).putExtra("query", "zebra"));
		// With no match, the activity shows a toast formatted with the query and finishes.
		assertTrue(none.isFinishing());
		assertEquals(String.format(str(R.string.list_msg_no_search_results), "zebra"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAMemoOpensItInTheEditor() {
		long first = addMemo(0, "first", "");
		long second = addMemo(0, "second", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		// Row 1 is "second" (the newest) and row 2 is "first". The editor gets the tapped id plus
		// the whole list order as memo_list.
		list.mListView.performItemClick(null, 2, 2);

		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(EDITOR, edit.getComponent().getClassName());
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(first, edit.getLongExtra("memo_id", -1L));
		assertTrue(Arrays.equals(new long[]{second, first}, edit.getLongArrayExtra("memo_list")));
	}

	@Test
	public void deleteCheckedRemovesOnlyTheCheckedMemos() {
		long keep = addMemo(0, "keep", "");
		long gone = addMemo(0, "gone", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "gone");

		// Menu item 9 asks for confirmation, then deletes the checked memos and reloads the list.
		list.onMenuItemSelected(0, new RoboMenuItem(9));
		clickPositive();

		assertNull(db.getMemo(gone, null));
		assertNotNull(db.getMemo(keep, null));
		assertEquals(Arrays.asList("keep"), titles(list));
	}

	@Test
	public void moveCheckedPutsTheMemosInThePickedFolder() {
		long work = addFolder("Work", 0);
		long memo = addMemo(0, "to move", "");
		// Turning the warning off makes menu item 10 open the folder picker straight away.
		prefs.edit().putBoolean("not_show_move_warning", true).commit();
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "to move");

		list.onMenuItemSelected(0, new RoboMenuItem(10));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		FolderListAdapter folders = (FolderListAdapter) picker.getListView().getAdapter();
		// The picker row is found by folder id. Rows whose item is null are skipped.
		int row = -1;
		for (int i = 0; i < folders.getCount(); i++) {
			if (folders.getItem(i) != null && folders.getItem(i).id == work) {
				row = i;
			}
		}
		shadowOf(picker).clickOnItem(row);
		idle();

		assertEquals(work, db.getMemo(memo, null).folderId);
	}

	@Test
	public void completeCheckedMarksThemCompletedAndBack() {
		long memo = addMemo(0, "task", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "task");

		list.onMenuItemSelected(0, new RoboMenuItem(7));
		clickPositive();
		assertEquals(1, db.getMemo(memo, null).isCompleted);

		// all checked memos completed: the same item cancels it
		check(list, "task");
		list.onMenuItemSelected(0, new RoboMenuItem(7));
		clickPositive();
		assertEquals(0, db.getMemo(memo, null).isCompleted);
	}

	@Test
	public void lockCheckedAsksThePasswordThenEncrypts() {
		// A stored password is set first. The password screen's result then supplies the same key
		// for encrypting the checked memo.
		db.updateEncryptedPassword(KEY);
		long memo = addMemo(0, "secret", "hidden text");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "secret");

		list.onMenuItemSelected(0, new RoboMenuItem(8));
		Intent ask = shadowOf(list).getNextStartedActivity();
		assertEquals(PasswordInputActivity.class.getName(), ask.getComponent().getClassName());
		shadowOf(list).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("password", KEY));
		idle();

		MemoItem stored = db.getMemo(memo, null);
		assertEquals(1, stored.isLocked);
		// The stored content is no longer the plain text, yet reading it with the key returns the
		// original.
		assertFalse("hidden text".equals(stored.content));
		assertEquals("hidden text", db.getMemo(memo, KEY).content);
	}

	@Test
	public void folderAddedFromTheSidePanel() {
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		int before = list.mFolderAdapter.getFolders().size();

		// Context item 31 opens a name dialog. The surrounding spaces in " Travel " are trimmed
		// before the folder is saved.
		list.onContextItemSelected(contextItem(31, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.title_edit)).setText(" Travel ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(before + 1, list.mFolderAdapter.getFolders().size());
		ArrayList<ReminderData> stored = new ArrayList<ReminderData>();
		db.loadFolders(stored);
		boolean found = false;
		for (ReminderData folder : stored) {
			found |= "Travel".equals(folder.name);
		}
		assertTrue(found);
	}

	@Test
	public void lockedFolderShowsThePanelUntilThePasswordIsGiven() {
		// A locked folder (flag 1) as the current folder hides the list behind the unlock panel
		// until a password result comes back.
		long vault = addFolder("Vault", 1);
		addMemo(vault, "in vault", "");
		prefs.edit().putLong("current_folder", vault).commit();
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		assertEquals(View.VISIBLE, list.mLockedFolderPanel.getVisibility());
		assertEquals(View.GONE, list.mListView.getVisibility());

		list.findViewById(R.id.button_unlock_folder).performClick();
		Intent ask = shadowOf(list).getNextStartedActivity();
		shadowOf(list).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("password", KEY));
		idle();

		assertEquals(View.GONE, list.mLockedFolderPanel.getVisibility());
		assertEquals(View.VISIBLE, list.mListView.getVisibility());
		assertEquals(Arrays.asList("in vault"), titles(list));
	}

	@Test
	public void dayListShowsOnlyThatDaysMemos() {
		// The range runs from midnight to 23:59 of one day. A memo 1 hour in falls inside it and
		// one 25 hours in falls on the next day.
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) day.clone();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		addMemoAt(0, "that day", day.getTimeInMillis() + 3600000L);
		addMemoAt(0, "next day", day.getTimeInMillis() + 25 * 3600000L);

		MemoListActivity list = start(new Intent("com.brineria.punchmemo.action.LIST_DAY_MEMO")
				.putExtra("start_date", day).putExtra("end_date", end).putExtra("target_date", day));

		assertEquals(Arrays.asList("that day"), titles(list));
		// The day mode also shows the date bar.
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_date).getVisibility());
	}

	@Test
	public void widgetPickerReturnsTheTappedMemoWithTheStyle() {
		long memo = addMemo(0, "for widget", "");
		// These two preferences are copied into the result as the theme and background extras.
		prefs.edit().putInt("widget_theme", 2).putInt("widget_bg_color", 6).commit();
		MemoListActivity list = start(new Intent("com.brineria.punchmemo.action.SELECT_WIDGET_MEMO"));

		list.mListView.performItemClick(null, 1, 1);

		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(memo, result.getLongExtra("memo_id", -1L));
		assertEquals(2, result.getIntExtra("theme", -1));
		assertEquals(6, result.getIntExtra("background", -1));
	}

	@Test
	public void searchPickOpensTheMemoWithTheKeyword() {
		long memo = addMemo(0, "found", "text");
		MemoListActivity list = create(new Intent("com.brineria.punchmemo.action.SELECT_FROM_SEARCH")
				.setData(Uri.parse(Long.toString(memo)))
				.putExtra(SearchManager.EXTRA_DATA_KEY, "fou"));

		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(EDITOR, edit.getComponent().getClassName());
		assertEquals("punchmemo://com.brineria/-1/" + memo + "/0", edit.getDataString());
		assertEquals("fou", edit.getStringExtra("search_keyword"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void sharedTextBecomesANewMemoInTheDefaultFolder() {
		// The shared subject and text become the new memo's title and contents, with attach type 1
		// in folder 0 and the from_send flag set.
		MemoListActivity list = create(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "subject").putExtra(Intent.EXTRA_TEXT, "body"));

		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(EDITOR, insert.getComponent().getClassName());
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("subject", insert.getStringExtra("memo_title"));
		assertEquals("body", insert.getStringExtra("memo_contents"));
		assertEquals(1, insert.getIntExtra("attach_type", -1));
		assertEquals(0L, insert.getLongExtra("memo_folder", -1L));
		assertTrue(insert.getBooleanExtra("from_send", false));
		assertTrue(list.isFinishing());
	}

	@Test
	public void addMemoActionOpensTheEditorForTheGivenFolderAndType() {
		long work = addFolder("Work", 0);
		// The path segments give the attach type (2) and the folder id. A path with only one
		// segment starts nothing and just finishes.
		MemoListActivity list = create(new Intent("com.brineria.punchmemo.action.ADD_MEMO")
				.setData(Uri.parse("punchmemo://com.brineria/2/" + work)));

		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(2, insert.getIntExtra("attach_type", -1));
		assertEquals(work, insert.getLongExtra("memo_folder", -1L));

		// a malformed path opens nothing
		MemoListActivity bad = create(new Intent("com.brineria.punchmemo.action.ADD_MEMO")
				.setData(Uri.parse("punchmemo://com.brineria/2")));
		assertNull(shadowOf(bad).getNextStartedActivity());
		assertTrue(bad.isFinishing());
	}

	@Test
	public void newButtonOpensTheEditorForTheShownFolder() {
		long work = addFolder("Work", 0);
		// The new button opens the editor for the folder currently shown, with attach type 0.
		prefs.edit().putLong("current_folder", work).commit();
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		list.findViewById(R.id.button_new).performClick();
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(work, insert.getLongExtra("memo_folder", -1L));
		assertEquals(0, insert.getIntExtra("attach_type", -1));
	}

	@Test
	public void newMemoWithAttachmentAsksTheTypeFirst() {
		// only the picture (8) and map (256) types are switched on
		prefs.edit().putBoolean("add_attached", true).putString("attachfile_option", "264").commit();
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		list.findViewById(R.id.button_new).performClick();
		assertNull(shadowOf(list).getNextStartedActivity());
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Two enabled types give two rows; the row at position 1 opens the editor with type 256.
		assertEquals(2, picker.getListView().getAdapter().getCount());
		shadowOf(picker).clickOnItem(1);

		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(256, insert.getIntExtra("attach_type", -1));
	}

	@Test
	public void shareSendsTheMemoText() {
		addMemo(0, "to share", "shared body");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		// Context item 24 on the only memo (row 1) sends its title as the subject and its content
		// as the text.
		list.onContextItemSelected(contextItem(24, 1));

		Intent send = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("to share", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("shared body", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void viewMemoActionOpensTheMemo() {
		long memo = addMemo(0, "shown", "");
		// VIEW_MEMO carries the memo id in the path and opens the editor with the widget-view
		// action. Once the memo is deleted, the same intent only shows the invalid-memo toast and
		// finishes.
		MemoListActivity list = create(new Intent("com.brineria.punchmemo.action.VIEW_MEMO")
				.setData(Uri.parse("punchmemo://com.brineria/" + memo)));

		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals(EDITOR, view.getComponent().getClassName());
		assertEquals("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO", view.getAction());
		assertEquals("punchmemo://com.brineria/-1/" + memo + "/0", view.getDataString());
		assertTrue(list.isFinishing());

		// a list-widget row of a memo deleted since opens nothing
		db.deleteMemo(memo, 0, true);
		list = create(new Intent("com.brineria.punchmemo.action.VIEW_MEMO").setData(Uri.parse("punchmemo://com.brineria/" + memo)));
		assertEquals(str(R.string.common_msg_invalid_memo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
		assertTrue(list.isFinishing());
	}

	@Test
	public void exportCheckedWritesACsvFile() throws Exception {
		// Storage is mounted and the app's folders are created, because the CSV lands in the
		// exported folder under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileNameUtil.createOnePunchFolders(prefs);
		addMemo(0, "exported", "csv body");
		addMemo(0, "left out", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "exported");

		list.onMenuItemSelected(0, new RoboMenuItem(12));
		// the popup offers text (0) and CSV (1)
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();

		assertEquals(str(R.string.msg_export_csv_completed), ShadowToast.getTextOfLatestToast());
		File[] files = new File(Environment.getExternalStorageDirectory(), "OnePunchNotes/exported")
				.listFiles((dir, name) -> name.startsWith("MEMO_") && name.endsWith(".csv"));
		assertEquals(1, files.length);
		String csv = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
		assertTrue(csv.contains("exported") && csv.contains("csv body"));
		// Only the checked memo is written to the CSV.
		assertFalse(csv.contains("left out"));
	}

	@Test
	public void moveWarningCanBeSwitchedOffBeforeThePicker() {
		addMemo(0, "memo", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		// Context item 27 on the memo shows the move warning. Ticking its box saves
		// not_show_move_warning, and confirming opens the folder picker.
		list.onContextItemSelected(contextItem(27, 1));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.CheckBox) warning.findViewById(R.id.check_now_show_anymore)).setChecked(true);
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(prefs.getBoolean("not_show_move_warning", false));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(picker.getListView().getAdapter() instanceof FolderListAdapter);
	}

	@Test
	public void deleteOneFromTheContextMenu() {
		long keep = addMemo(0, "keep", "");
		long gone = addMemo(0, "gone", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		// The row is the memo's index in the list plus one, because of the add row.
		list.onContextItemSelected(contextItem(26, 1 + titles(list).indexOf("gone")));
		clickPositive();

		assertNull(db.getMemo(gone, null));
		assertNotNull(db.getMemo(keep, null));
		assertEquals(Arrays.asList("keep"), titles(list));
		// The count in the header drops to (1) after the delete.
		assertEquals(str(R.string.list_title_all) + " (1)", text(list, R.id.memolist_title));
	}

	@Test
	public void evernoteExportWritesAnEnexFileAndHandsItOn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileNameUtil.createOnePunchFolders(prefs);
		// With its warning turned off, menu item 13 writes an ENEX file of the checked memos and
		// sends it to a fixed package as application/enex.
		prefs.edit().putBoolean("not_show_evernote_warning", true).commit();
		addMemo(0, "note", "for evernote");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "note");

		list.onMenuItemSelected(0, new RoboMenuItem(13));

		Intent send = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/enex", send.getType());
		assertEquals("com.evernote", send.getComponent().getPackageName());
		File enex = new File(send.getData().getPath());
		assertTrue(enex.getName().startsWith("EVERNOTE_") && enex.exists());
	}

	@Test
	public void goToTodayMovesACalendarListToToday() {
		Calendar past = Calendar.getInstance();
		past.set(2020, Calendar.JANUARY, 10, 0, 0, 0);
		Calendar pastEnd = (Calendar) past.clone();
		// The calendar range covers seven days from the past start date, so the memo created now
		// is outside it until the go-to-today button is pressed.
		pastEnd.add(Calendar.DATE, 6);
		addMemoAt(0, "back then", past.getTimeInMillis() + 3600000L);
		addMemoAt(0, "today", System.currentTimeMillis());
		MemoListActivity list = start(new Intent("com.brineria.punchmemo.action.LIST_CALENDAR_MEMO")
				.putExtra("start_date", past).putExtra("end_date", pastEnd).putExtra("target_date", past));
		assertEquals(Arrays.asList("back then"), titles(list));

		list.findViewById(R.id.button_goto_today).performClick();
		idle();

		assertEquals(Arrays.asList("today"), titles(list));
		assertEquals(str(R.string.calendar_msg_goto_today), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postItOnARemovedWidgetDropsTheWidget() {
		long memo = addMemo(0, "sticky", "");
		// A stored widget row with id 77 and no memo (-1). The shadow widget manager has no widget
		// bound to 77.
		db.insertWidgetMemo(77, -1L, 0, 0, 13, 0, 0, 1);
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));

		// Context item 23 on the memo lists the stored widgets. Picking row 0 finds widget 77 gone
		// from the home screen, so its row is deleted.
		list.onContextItemSelected(contextItem(23, 1));
		// row 0 is the stored widget, the last row adds a new one
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();

		// the home screen no longer has widget 77, so its row goes
		assertNull(db.getWidget(77));
		assertEquals(str(R.string.postit_remove_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sidePanelButtonCyclesFolderIndexAndNone() {
		// Sorting by title makes the index sections follow first letters: apple and avocado fall
		// under A, banana under B. The button cycles through the folder list, then the index, then
		// neither, saving show_folder and list_index as it goes.
		prefs.edit().putString("sort_order", "2").commit();
		addMemo(0, "apple", "");
		addMemo(0, "avocado", "");
		addMemo(0, "banana", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		View button = list.findViewById(R.id.button_folder);

		button.performClick();
		assertEquals(View.VISIBLE, list.mFolderList.getVisibility());
		assertTrue(prefs.getBoolean("show_folder", false));

		button.performClick();
		assertEquals(View.GONE, list.mFolderList.getVisibility());
		assertEquals(View.VISIBLE, list.mIndexList.getVisibility());
		assertTrue(prefs.getBoolean("list_index", false));
		assertTrue(list.mListAdapter.isShowHeaders());
		// by title: sections A (from memo 0) and B (from memo 2); tapping B makes it current
		assertEquals(2, list.mIndexAdapter.getIndexes().size());
		// Index row 2 selects section 1, so the index list also has one row ahead of its sections.
		list.mIndexList.performItemClick(null, 2, 2);
		assertEquals(1, list.mListIndexer.getCurrentIndex());

		button.performClick();
		assertEquals(View.GONE, list.mIndexList.getVisibility());
		assertFalse(list.mListAdapter.isShowHeaders());
		assertFalse(prefs.getBoolean("show_folder", true) || prefs.getBoolean("list_index", true));
	}

	@Test
	public void checkAllChecksEveryMemoAndThenUnchecksThem() {
		addMemo(0, "one", "");
		addMemo(0, "two", "");
		MemoListActivity list = start(new Intent(Intent.ACTION_MAIN));
		check(list, "one");

		// With one memo checked, item 11 checks every memo (state 1). Chosen again when all are
		// checked, it unchecks them all (state 0).
		list.onMenuItemSelected(0, new RoboMenuItem(11));
		for (Object memo : list.mListAdapter.getMemos()) {
			assertEquals(1, ((MemoItem) memo).state);
		}
		list.onMenuItemSelected(0, new RoboMenuItem(11));
		for (Object memo : list.mListAdapter.getMemos()) {
			assertEquals(0, ((MemoItem) memo).state);
		}
	}

	@Test
	public void changedWidgetStyleIsSavedWhenLeaving() {
		long memo = addMemo(0, "on widget", "");
		int widgetId = 42;
		// Widget 42 is bound to the MemoWidget2x2 provider in the shadow manager, so the stored
		// widget row counts as live on the home screen.
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName(RuntimeEnvironment.getApplication(), MemoWidget2x2.class);
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(widgetId, provider);
		db.insertWidgetMemo(widgetId, memo, 0, 0, 13, 0, 0, 1);
		MemoListActivity list = start(new Intent("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO")
				.setData(Uri.parse("punchmemo://com.brineria/" + widgetId)));

		// text sizes 10 to 50 are offered; pick 20
		list.findViewById(R.id.button_widget_text_size).performClick();
		// Item 10 from a list starting at 10 gives size 20 (10 + 10), which then shows on the
		// button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
		assertEquals("20", text(list, R.id.button_widget_text_size));

		// Back is consumed and asks to save. Confirming writes the new text size with the same
		// memo to the widget row, then finishes.
		assertTrue(list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		clickPositive();

		WidgetItem stored = db.getWidget(widgetId);
		assertEquals(20, stored.textSize);
		assertEquals(memo, stored.memo.id);
		assertTrue(list.isFinishing());
	}

	@Test
	public void dayWithAnAnniversaryShowsTheBarThatOpensTheList() {
		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MAY, 8, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		// The anniversary row is inserted straight into anniversary_table through the database
		// helper, dated on the shown day.
		ContentValues row = new ContentValues();
		row.put("anniv_repeat", 3);
		row.put("anniv_lunar", 0);
		row.put("anniv_t", day.getTimeInMillis());
		row.put("name", "Parents day");
		new MemoDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("anniversary_table", null, row);

		MemoListActivity list = start(new Intent("com.brineria.punchmemo.action.LIST_WIDGET_DAY_MEMO")
				.setData(Uri.parse("punchmemo://com.brineria/" + day.getTimeInMillis())));

		assertEquals(View.VISIBLE, list.mAnniverPanel.getVisibility());
		assertEquals("Parents day", list.mAnniverText1.getText().toString());
		assertEquals("1", list.mAnniverCount.getText().toString());
		list.mAnniverPanel.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MemoAnniversaryList.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void sharedImagesBecomeOneMemoOtherTypesAreRefused() {
		ArrayList<Uri> images = new ArrayList<Uri>(Arrays.asList(
				Uri.parse("content://media/images/1"), Uri.parse("content://media/images/2")));
		// Shared images become one memo with attach type 8, and the Uri list is passed as
		// attached_file. An audio type starts nothing and just finishes.
		MemoListActivity list = create(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(8, insert.getIntExtra("attach_type", -1));
		assertEquals(images, insert.getSerializableExtra("attached_file"));

		MemoListActivity refused = create(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/mpeg")
				.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
		assertNull(shadowOf(refused).getNextStartedActivity());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void addLockedMemoHandsThePasswordToTheEditor() {
		long vault = addFolder("Vault", 1);
		// The folder id and password extras are forwarded to the editor as memo_folder and
		// password.
		MemoListActivity list = create(new Intent("com.brineria.punchmemo.action.ADD_LOCKED_MEMO")
				.putExtra("attach_type", 1).putExtra("folder_id", vault).putExtra("password", KEY));

		Intent insert = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals(vault, insert.getLongExtra("memo_folder", -1L));
		assertEquals(KEY, insert.getStringExtra("password"));
		assertTrue(list.isFinishing());
	}

	// ---- helpers

	private long addMemo(long folder, String title, String content) {
		// Each memo gets a creation time one second after the previous one.
		clock += 1000L;
		return addMemoAt(folder, title, content, clock);
	}

	/**
	 * Sets the time explicitly for the date tests and leaves the content empty.
	 */
	private long addMemoAt(long folder, String title, long created) {
		return addMemoAt(folder, title, "", created);
	}

	private long addMemoAt(long folder, String title, String content, long time) {
		MemoItem memo = new MemoItem();
		memo.folderId = folder;
		memo.title = title;
		memo.content = content;
		memo.lineChecked = "";
		memo.paintUri = "";
		// Created and modified times are equal, so the modified and created sort orders agree.
		memo.createdTime = memo.modifiedTime = time;
		long id = db.insertMemo(memo);
		assertTrue(id >= 0);
		return id;
	}

	private long addFolder(String name, int locked) {
		ReminderData folder = new ReminderData();
		folder.name = name;
		folder.createdTime = System.currentTimeMillis();
		// Placing the folder one past the highest order position puts it last among the folders.
		folder.orderPos = db.getMaxFolderOrder() + 1;
		folder.isLockedFolder = locked;
		folder.googleAccount = -1;
		long id = db.insertFolder(folder);
		assertTrue(id >= 0);
		return id;
	}

	private static Object folderById(MemoListActivity list, long id) {
		// A linear scan by id; it returns null when the adapter does not hold the folder.
		for (Object folder : list.mFolderAdapter.getFolders()) {
			if (((ReminderData) folder).id == id) {
				return folder;
			}
		}
		return null;
	}

	private static MemoListActivity start(Intent intent) {
		// setup takes the activity through resume. The idle that follows lets the list load and
		// its delayed refresh run.
		MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, intent).setup().get();
		idle();
		return list;
	}

	/** Hand-off actions finish in onCreate, so the activity goes no further. */
	private static MemoListActivity create(Intent intent) {
		return Robolectric.buildActivity(MemoListActivity.class, intent).create().get();
	}

	private static List<String> titles(MemoListActivity list) {
		List<String> titles = new ArrayList<String>();
		for (Object memo : list.mListAdapter.getMemos()) {
			titles.add(((MemoItem) memo).title);
		}
		return titles;
	}

	/** Enters check mode if needed and checks the memo with this title. */
	private static void check(MemoListActivity list, String title) {
		if (!list.mCheckMode) {
			list.findViewById(R.id.button_check).performClick();
		}
		// The +1 skips the add row. An unknown title gives indexOf -1 and so taps row 0.
		int row = titles(list).indexOf(title) + 1;
		list.mListView.performItemClick(null, row, row);
	}

	private static MenuItem contextItem(int id, int position) {
		final android.widget.AdapterView.AdapterContextMenuInfo info =
				new android.widget.AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	private static void clickPositive() {
		// Clicks the positive button of the latest dialog, then idles so the confirmed action's
		// results are applied.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * idleFor moves the paused clock 200 ms forward, twice the refresh delay, and runs every task
	 * that comes due meanwhile.
	 */
	private static void idle() {
		// delayed adapter refreshes run 100 ms after a load
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static String text(MemoListActivity list, int id) {
		// Buttons such as the widget text-size button are TextViews too, so this helper also reads
		// their labels.
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
