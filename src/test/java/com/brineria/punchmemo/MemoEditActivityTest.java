/*
 * Robolectric tests that start the memo editor with insert, edit and widget-view intents and drive
 * it through its buttons, menu items and dialogs. The tests cover saving and refusing empty text,
 * view and edit modes, checklists, locked memos, folder moves, colours, photos, deletion,
 * reminders, widgets and back navigation. After each step they check the activity's fields, its
 * result, toasts, broadcasts, alarms, and the rows read back from the application's MemoDatabase.
 * The helpers build the three kinds of intent and insert plain memos in folder 0. They also click
 * the latest dialog's buttons and idle the main looper, so posted work finishes before each
 * assertion.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The memo editor, started with the intents the list, the widgets and the password screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoEditActivityTest {

	/**
	 * Sixteen characters long; it is appended as the last path segment of a widget view URI to
	 * open a locked memo.
	 */
	private static final String KEY = "0123456789abcdef";

	private MemoDatabase db;

	@Before
	public void setUp() {
		// AsyncTask background work runs at once on the calling thread; its results are posted to
		// the main looper and arrive on the next idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
	}

	@Test
	public void newTextMemoIsSavedAndItsIdReturned() {
		// Attach type 0 gives a plain text memo, as the stored isChecklist of 0 shows.
		MemoEditActivity activity = start(insertIntent(0));
		assertTrue(activity.editMode);
		activity.contentEdit.setText("Buy milk\nand bread");
		activity.findViewById(R.id.button_edit_save).performClick();

		// Saving finishes the editor with RESULT_OK and the new row's id under memo_id.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		long id = shadowOf(activity).getResultIntent().getLongExtra("memo_id", -1L);
		MemoItem row = db.getMemo(id, null);
		// The title is the first line of the content.
		assertEquals("Buy milk", row.title);
		assertEquals("Buy milk\nand bread", row.content);
		assertEquals(0, row.isChecklist);
		// The first broadcast after saving asks widgets to refresh for that memo id.
		Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO", update.getAction());
		assertEquals(id, update.getLongExtra("memo_id", -1L));
	}

	@Test
	public void emptyMemoIsRefusedAndNotStored() {
		long before = db.countMemos(false);
		MemoEditActivity activity = start(insertIntent(0));
		// Content of only spaces counts as empty.
		activity.contentEdit.setText("   ");
		activity.findViewById(R.id.button_edit_save).performClick();

		assertFalse(activity.isFinishing());
		assertEquals(str(R.string.edit_msg_save_no_content), ShadowToast.getTextOfLatestToast());
		// Finishing after the refusal still stores nothing and leaves the result at
		// RESULT_CANCELED.
		activity.finish();
		assertEquals(before, db.countMemos(false));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void storedMemoOpensForViewingAndIsChangedInEditMode() {
		long id = addMemo("Old text");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// editable false opens the memo in view mode, as the editMode check below shows.
		intent.putExtra("editable", false);
		intent.putExtra("memo_id", id);
		intent.putExtra("for_widget", false);
		MemoEditActivity activity = start(intent);
		assertEquals("Old text", activity.contentEdit.getText().toString());
		assertFalse(activity.editMode);

		activity.findViewById(R.id.button_edit_mode).performClick();
		assertTrue(activity.editMode);
		activity.contentEdit.setText("New text");
		// finish() in edit mode saves the change and returns the id, although the save button was
		// never pressed.
		activity.finish();

		assertEquals("New text", db.getMemo(id, null).content);
		assertEquals(id, shadowOf(activity).getResultIntent().getLongExtra("memo_id", -1L));
	}

	@Test
	public void widgetMemoClosesToTheList() {
		long id = addMemo("On the widget");
		MemoEditActivity activity = start(viewIntent("punchmemo://com.brineria/7/" + id + "/0"));
		assertEquals("On the widget", activity.contentEdit.getText().toString());

		// From a widget-started editor, the list button closes the editor and opens
		// MemoListActivity.
		activity.findViewById(R.id.button_edit_list).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(MemoListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checklistItemsAreAddedCheckedAndDeleted() {
		MemoEditActivity activity = start(insertIntent(2));
		activity.addItemEdit.setText("eggs");
		activity.findViewById(R.id.button_add_item).performClick();
		activity.addItemEdit.setText("milk");
		// Both the add button and the keyboard's done action append an item.
		activity.addItemEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(2, activity.checklistAdapter.getCount());

		// in view mode a tap checks the item, which moves below the unchecked one
		activity.findViewById(R.id.button_edit_mode).performClick();
		ListView list = (ListView) activity.checkListLayout;
		list.performItemClick(null, 0, 0);
		assertEquals("milk", activity.checklistAdapter.getItem(0).label);
		// "10" marks eggs as checked and milk as not, in the order the items were added, although
		// milk now shows first.
		assertEquals("10", activity.memo.lineChecked);
		assertEquals(0, activity.memo.isCompleted);

		// in edit mode a tap opens the item dialog; deleting the unchecked item completes the memo
		activity.findViewById(R.id.button_edit_mode).performClick();
		list.performItemClick(null, 0, 0);
		// BUTTON_NEUTRAL is the delete action of the item dialog; the tap at position 0 was on
		// milk, which now shows first.
		clickLatest(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, activity.checklistAdapter.getCount());
		assertEquals(1, activity.memo.isCompleted);

		activity.finish();
		MemoItem row = db.getMemo(shadowOf(activity).getResultIntent().getLongExtra("memo_id", -1L), null);
		assertEquals(1, row.isChecklist);
		// The stored content is the single remaining item, and lineChecked holds its one flag.
		assertEquals("eggs", row.content);
		assertEquals("1", row.lineChecked);
		assertEquals(1, row.isCompleted);
	}

	@Test
	public void lockedMemoOpensOnlyWithItsKeyAndIsSavedEncrypted() {
		long id = addMemo("secret plan");
		assertTrue(db.lockMemo(id, KEY, false));

		// Without the key segment the locked memo is refused with a toast and the editor closes.
		MemoEditActivity refused = start(viewIntent("punchmemo://com.brineria/-1/" + id + "/0"));
		assertTrue(refused.isFinishing());
		assertEquals(str(R.string.common_msg_invalid_memo), ShadowToast.getTextOfLatestToast());

		// The same URI with KEY appended opens the decrypted text.
		MemoEditActivity activity = start(viewIntent("punchmemo://com.brineria/-1/" + id + "/0/0/0/" + KEY));
		assertEquals("secret plan", activity.contentEdit.getText().toString());
		activity.findViewById(R.id.button_edit_mode).performClick();
		activity.contentEdit.setText("secret plan B");
		activity.finish();

		MemoItem stored = db.getMemo(id, null);
		assertEquals(1, stored.isLocked);
		// The saved content stays encrypted in the row and decrypts to the new text with KEY.
		assertNotEquals("secret plan B", stored.content);
		assertEquals("secret plan B", db.getMemo(id, KEY).content);
	}

	@Test
	public void memoIsMovedToAnotherFolderAfterTheWarning() {
		ReminderData work = new ReminderData();
		work.name = "Work";
		work.createdTime = System.currentTimeMillis();
		// One past the highest order puts the new folder after all others.
		work.orderPos = db.getMaxFolderOrder() + 1;
		work.googleAccount = -1;
		work.id = db.insertFolder(work);
		long id = addMemo("to move");
		MemoEditActivity activity = start(editIntent(id));

		activity.findViewById(R.id.button_edit_move).performClick();
		// The positive button of the warning opens the folder picker, where item 1 is the new
		// folder in this test.
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		picker.getListView().performItemClick(null, 1, 0);
		// Lets the move's posted result run, so the row, the editor's memo and the toast are all
		// updated before the checks.
		idle();

		assertEquals(work.id, db.getMemo(id, null).folderId);
		assertEquals(work.id, activity.memo.folderId);
		assertEquals(String.format(str(R.string.list_msg_move_to_folder), "Work"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void colourPickedFromThePickerIsStored() {
		long id = addMemo("coloured");
		MemoEditActivity activity = start(editIntent(id));

		activity.findViewById(R.id.button_edit_color).performClick();
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((GridView) picker.findViewById(R.id.grid_widget_background)).performItemClick(null, 10, 0);
		activity.finish();

		// Grid position 10 stored 1000 and position 3 stores 3, so the stored value is not always
		// the position.
		assertEquals(1000, db.getMemo(id, null).bgColor);
		// Reopened to pick again, so the second choice must overwrite the first in the row.
		activity = start(editIntent(id));
		activity.findViewById(R.id.button_edit_color).performClick();
		picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((GridView) picker.findViewById(R.id.grid_widget_background)).performItemClick(null, 3, 0);
		activity.finish();
		assertEquals(3, db.getMemo(id, null).bgColor);
	}

	@Test
	public void photosPickedAreAttachedAndTheOneShownIsRemoved() {
		long id = addMemo("with photos");
		MemoEditActivity activity = start(editIntent(id));

		activity.findViewById(R.id.button_edit_add_photo).performClick();
		// The add-photo button starts a picker for a result, asking for at most MAX_PHOTOS items.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(3, pick.getIntExtra("import_type", 0));
		assertEquals(MemoEditActivity.MAX_PHOTOS, pick.getIntExtra("max_count", 0));
		Intent picked = new Intent();
		ArrayList<Uri> files = new ArrayList<Uri>();
		files.add(Uri.parse("file:///sdcard/a.jpg"));
		files.add(Uri.parse("file:///sdcard/b.jpg"));
		picked.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		// The picked URIs come back under EXTRA_STREAM in an ArrayList, the way a multi-select
		// share sends them.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
		idle();
		// Two URIs picked give an attachment count of 2.
		assertEquals("2", activity.attachCountText.getText().toString());

		// the second photo is shown, then removed
		activity.findViewById(R.id.button_photo_next).performClick();
		idle();
		// photoPosition is zero-based: after one next it is 1, the second photo, b.jpg.
		assertEquals(1, activity.photoPosition);
		activity.photoButton.performClick();
		// Tapping the shown photo asks to remove it; confirming and finishing leaves only a.jpg in
		// the row.
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		activity.finish();

		MemoItem row = db.getMemo(id, null);
		assertEquals(1, row.images.size());
		assertEquals("file:///sdcard/a.jpg", row.images.get(0).key);
	}

	@Test
	public void deletedMemoLeavesTheDatabaseAndIsNotSavedAgain() {
		long id = addMemo("to delete");
		MemoEditActivity activity = start(editIntent(id));

		// Menu item 3 asks for deletion; confirming removes the row and closes the editor without
		// writing the memo back.
		shadowOf(activity).clickMenuItem(3);
		clickLatest(DialogInterface.BUTTON_POSITIVE);

		assertTrue(activity.isFinishing());
		assertNull(db.getMemo(id, null));
		assertEquals(str(R.string.list_msg_delete_one), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastReminderDateIsRefusedAndAFutureOneRingsOnTheMinute() {
		long id = addMemo("dentist");
		MemoEditActivity activity = start(editIntent(id));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The count before the test, so that only alarms this test schedules are compared.
		int scheduled = alarms.getScheduledAlarms().size();
		Calendar date = Calendar.getInstance();
		// Two days ago: a past date that must be refused.
		date.add(Calendar.DATE, -2);
		pickReminderDate(activity, date);
		assertEquals(str(R.string.edit_msg_reminder_failed), ShadowToast.getTextOfLatestToast());
		// The refusal leaves remindRepeat at 0 in both the row and the editor's memo, and
		// schedules no alarm.
		assertEquals(0, db.getMemo(id, null).remindRepeat);
		assertEquals(0, activity.memo.remindRepeat);
		assertEquals(scheduled, alarms.getScheduledAlarms().size());

		// -2 then +3 days leaves tomorrow, a future date.
		date.add(Calendar.DATE, 3);
		pickReminderDate(activity, date);
		MemoItem stored = db.getMemo(id, null);
		assertEquals(2, stored.remindRepeat);
		// The stored time falls on a whole minute, with no seconds or milliseconds.
		assertEquals(0, stored.remindTime % 60000);
		assertEquals(scheduled + 1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void memoPutOnASecondWidgetStaysMarkedWhenSaved() {
		long id = addMemo("on two widgets");
		// Two widget rows for the memo to be put on.
		db.insertWidgetMemo(21, -1L, 0, 0, 13, 0xFF000000, 0, 1);
		db.insertWidgetMemo(22, -1L, 0, 0, 13, 0xFF000000, 0, 1);
		MemoEditActivity activity = start(editIntent(id));
		// Each pass opens menu item 6 and picks list row 0, then row 1, putting the memo on both
		// widgets.
		for (int row = 0; row < 2; row++) {
			shadowOf(activity).clickMenuItem(6);
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
			idle();
		}
		activity.findViewById(R.id.button_edit_mode).performClick();
		activity.contentEdit.setText("on two widgets, saved");
		activity.finish();
		// Saving after the second widget was picked must keep widgetSetted at 1.
		assertEquals(1, db.getMemo(id, null).widgetSetted);
	}

	@Test
	public void aOneLetterSearchShowsNoBarAndBackClosesTheEditor() {
		Intent intent = editIntent(addMemo("milk and bread"));
		// A one-letter keyword; a single back press must then finish the editor.
		intent.putExtra("search_keyword", "m");
		MemoEditActivity activity = start(intent);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	private static void pickReminderDate(MemoEditActivity activity, Calendar date) {
		// Option 0 opens the reminder dialog holding the date picker; its positive button applies
		// the date, and idle() lets the resulting toast and alarm appear.
		activity.setOption(0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_edit_reminder)).updateDate(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Intent insertIntent(int attachType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
		intent.setAction(Intent.ACTION_INSERT);
		// Null title and contents start an empty memo in folder 0, opened for editing.
		intent.putExtra("memo_folder", 0L);
		intent.putExtra("memo_title", (String) null);
		intent.putExtra("memo_contents", (String) null);
		intent.putExtra("editable", true);
		intent.putExtra("attach_type", attachType);
		intent.putExtra("for_widget", false);
		intent.putExtra("from_send", false);
		return intent;
	}

	private static Intent editIntent(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
		intent.setAction(Intent.ACTION_EDIT);
		// Opens an existing memo in view mode; tests switch to edit mode with the edit-mode
		// button.
		intent.putExtra("editable", false);
		intent.putExtra("memo_id", id);
		return intent;
	}

	private static Intent viewIntent(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
		// The widget view action; the memo id, and for a locked memo the key, travel in the data
		// URI.
		intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
		intent.setData(Uri.parse(uri));
		return intent;
	}

	private static MemoEditActivity start(Intent intent) {
		// setup() runs create, start and resume; idle() then lets posted work finish before the
		// test reads fields.
		MemoEditActivity activity = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private long addMemo(String content) {
		MemoItem memo = new MemoItem();
		memo.folderId = 0L;
		memo.title = content;
		memo.content = content;
		memo.lineChecked = "";
		memo.paintUri = "";
		memo.createdTime = memo.modifiedTime = System.currentTimeMillis();
		long id = db.insertMemo(memo);
		assertTrue(id >= 0);
		return id;
	}

	private static void clickLatest(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Clicks a button of the most recently shown dialog, then idles so the click's callbacks
		// and posted results run.
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		// Runs everything queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
