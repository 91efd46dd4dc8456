/*
 * Tests MemoBackupActivity against mounted external storage, with AsyncTasks run inline and their
 * results applied on each idle. Helpers press the latest AlertDialog's positive button and idle
 * after each step, so a confirmation's task has finished before the next assertion. Backup headers
 * come back as MemoInfo2 objects. modifiedTime holds the memo count, imagePath the shown title,
 * titleLocked whether locked memos were left out, and checked an automatic backup. Context menu
 * item 2 renames a backup and item 3 deletes it.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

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
 * Backup screen: manual backup, the list, rename, delete, restore; and the auto backup that the
 * list screen's load task runs.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoBackupActivityTest {
	/**
	 * A 16-character key passed to lockMemo to lock the memo.
	 */
	private static final String KEY = "0123456789abcdef";

	private MemoDatabase db;
	private File backupDir;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Tasks run their background part at once, their results on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
		// Backups are written under OnePunchNotes/backup on external storage.
		backupDir = new File(Environment.getExternalStorageDirectory(), "OnePunchNotes/backup");
	}

	@Test
	public void backupIsListedRenamedAndDeleted() {
		addMemo("one", "first");
		MemoBackupActivity activity = open();
		assertEquals(View.VISIBLE, activity.emptyText.getVisibility());

		backUp(activity);
		// One backup adds two files to the directory but a single list row.
		assertEquals(2, backupDir.list().length);
		assertEquals(1, activity.adapter.getCount());
		MemoInfo2 header = activity.adapter.getItem(0);
		assertEquals(db.countMemos(false), header.modifiedTime);
		assertFalse(header.titleLocked);

		// a blank name is refused and nothing changes
		rename(activity, "   ");
		assertEquals(str(R.string.backup_msg_no_name), ShadowToast.getTextOfLatestToast());
		assertEquals(header.imagePath, rowTitle(activity, 0));

		rename(activity, "  before trip ");
		// Surrounding spaces are trimmed, and the name survives reloadBackups, so it is stored
		// with the backup.
		assertEquals("before trip", rowTitle(activity, 0));
		activity.reloadBackups();
		idle();
		assertEquals("before trip", rowTitle(activity, 0));

		// Item 3 deletes the row's backup after a confirmation, removing both files and showing
		// the empty text again.
		activity.onContextItemSelected(contextItem(3, 0));
		clickPositive();
		assertEquals(0, backupDir.list().length);
		assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
	}

	@Test
	public void restoreAfterTwoConfirmationsBringsTheBackedUpMemosBack() {
		long kept = addMemo("keep me", "restored text");
		MemoBackupActivity activity = open();
		backUp(activity);

		long later = addMemo("added later", "gone after restore");
		assertTrue(db.deleteMemo(kept, 0, false));
		assertNull(db.getMemo(kept, null));

		// Restore needs two confirmations; it replaces the database, so the deleted memo returns
		// and the later one is gone.
		restore(activity, 0);

		assertEquals(str(R.string.backup_msg_restore_successful), ShadowToast.getTextOfLatestToast());
		MemoDatabase restored = ((MemoApplication) activity.getApplication()).getDatabase();
		MemoItem back = restored.getMemo(kept, null);
		assertNotNull(back);
		assertEquals("restored text", back.content);
		assertNull(restored.getMemo(later, null));
		// After a restore current_folder is set to -1.
		assertEquals(-1L, PreferenceManager.getDefaultSharedPreferences(activity).getLong("current_folder", 0L));
	}

	@Test
	public void excludeLockedBackupLeavesLockedMemosOut() {
		long plain = addMemo("plain", "open text");
		long secret = addMemo("secret", "hidden text");
		assertTrue(db.lockMemo(secret, KEY, false));
		MemoBackupActivity activity = open();

		activity.excludeLockedCheck.setChecked(true);
		// Ticking the exclude box first shows a warning dialog, accepted here.
		clickPositive(); // the warning
		backUp(activity);
		MemoInfo2 header = activity.adapter.getItem(0);
		assertTrue(header.titleLocked);
		assertFalse(header.completed);
		// The count stored in the header matches countMemos(true), and the locked memo is missing
		// after the restore.
		assertEquals(db.countMemos(true), header.modifiedTime);

		restore(activity, 0);
		MemoDatabase restored = ((MemoApplication) activity.getApplication()).getDatabase();
		assertNotNull(restored.getMemo(plain, null));
		assertNull(restored.getMemo(secret, null));
	}

	@Test
	public void backupOfANewerFormatIsRefusedBeforeAnyDialog() {
		MemoBackupActivity activity = open();
		MemoInfo2 newer = new MemoInfo2();
		newer.title = "x.idx";
		newer.folder = 19;
		newer.color = 4;
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

		// The hand-built header's fields mark a newer format, so confirmRestore shows a toast;
		// assertSame shows no new dialog appeared.
		activity.confirmRestore(newer);

		assertEquals(str(R.string.backup_msg_higher_version), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void autoBackupRunsFromTheListLoadOnlyWhenDue() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("auto_backup", "1day")
				.putLong("last_auto_backup", System.currentTimeMillis()).commit();
		Robolectric.buildActivity(MemoListActivity.class).setup();
		idle();
		assertFalse(backupDir.exists() && backupDir.list().length > 0);

		// Moving the last run two days back makes the next list load write a backup and set
		// last_auto_backup to within a minute of now.
		prefs.edit().putLong("last_auto_backup", System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000).commit();
		Robolectric.buildActivity(MemoListActivity.class).setup();
		idle();
		assertEquals(2, backupDir.list().length);
		assertTrue(prefs.getLong("last_auto_backup", 0L) > System.currentTimeMillis() - 60 * 1000L);

		MemoBackupActivity activity = open();
		assertEquals(1, activity.adapter.getCount());
		// The auto backup's header has checked set, and its title begins with the auto-backup
		// label.
		assertTrue(activity.adapter.getItem(0).checked);
		assertTrue(rowTitle(activity, 0).startsWith(str(R.string.backup_title_auto_backup)));
	}

	@Test
	public void ejectingTheCardClosesTheScreen() {
		MemoBackupActivity activity = open();
		// A media-eject broadcast shows the ejected toast and finishes the screen.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
		idle();
		assertEquals(str(R.string.msg_sdcard_ejected), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	private long addMemo(String title, String content) {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = title;
		memo.content = content;
		memo.lineChecked = "";
		memo.paintUri = "";
		memo.createdTime = memo.modifiedTime = System.currentTimeMillis();
		long id = db.insertMemo(memo);
		assertTrue(id >= 0);
		return id;
	}

	private static MemoBackupActivity open() {
		MemoBackupActivity activity = Robolectric.buildActivity(MemoBackupActivity.class).setup().get();
		// The idle lets the load task fill the adapter before the test reads it.
		idle();
		return activity;
	}

	private static void backUp(MemoBackupActivity activity) {
		activity.findViewById(R.id.button_backup).performClick();
		clickPositive();
	}

	private static void restore(MemoBackupActivity activity, int position) {
		activity.listView.performItemClick(null, position, position);
		clickPositive();
		clickPositive();
	}

	private static void rename(MemoBackupActivity activity, String name) {
		// Item 2 opens the rename dialog; its title_edit field takes the new name before the
		// positive button is pressed.
		activity.onContextItemSelected(contextItem(2, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.title_edit)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String rowTitle(MemoBackupActivity activity, int position) {
		View row = activity.adapter.getView(position, null, activity.listView);
		return ((TextView) row.findViewById(R.id.text_backup_title)).getText().toString();
	}

	private static MenuItem contextItem(int id, int position) {
		// onContextItemSelected reads the row position from AdapterContextMenuInfo, so the fake
		// item returns menu info for that position.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	private static void clickPositive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
