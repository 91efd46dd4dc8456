/*
 * A Robolectric test that takes one folder through the folder manager. It adds the folder, checks
 * that duplicate and blank names are refused, renames it, drags a folder to the top in move mode,
 * and deletes the folder. It then checks that the default folder cannot be deleted. Dialogs are
 * driven through the latest instance ShadowAlertDialog reports, and after each step the result is
 * read from the activity's folders list, toasts and the database.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Folder manager: add, rename, reorder and delete folders; a deleted folder's memos go to the
 * default folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoFolderManagerActivityTest {

	private MemoDatabase db;

	@Before
	public void setUp() {
		// Tasks run their background part at once, their results on the next idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
	}

	@Test
	public void folderIsAddedRenamedReorderedAndDeleted() {
		MemoFolderManagerActivity activity = open();
		// A fresh database holds only the default folder.
		assertEquals(1, activity.folders.size());

		// add
		typeInDialog(activity, true, "Work");
		assertEquals(str(R.string.folder_msg_added_new), ShadowToast.getTextOfLatestToast());
		// The new folder is second in the activity's list, after the default one.
		ReminderData work = activity.folders.get(1);
		assertEquals("Work", db.getFolder(work.id).name);

		// the same name and a blank one are refused
		typeInDialog(activity, true, "Work");
		assertEquals(str(R.string.folder_msg_has_same_name), ShadowToast.getTextOfLatestToast());
		typeInDialog(activity, true, "  ");
		assertEquals(str(R.string.folder_msg_no_name), ShadowToast.getTextOfLatestToast());
		// Neither refused name added a row: still only the default folder and Work.
		assertEquals(2, folderNames().size());

		// rename the selected folder
		activity.folderAdapter.setSelectedPosition(1);
		// The rename acts on the folder at the adapter's selected position, here Work.
		typeInDialog(activity, false, "Home");
		assertEquals("Home", db.getFolder(work.id).name);

		// reorder: the last folder dragged to the top
		typeInDialog(activity, true, "Later");
		activity.toggleMoveMode();
		idle();
		// Child 2 is the third row, the just-added Later.
		View later = activity.getListView().getChildAt(2);
		float y = later.getTop() + later.getHeight() / 2f;
		touch(activity, MotionEvent.ACTION_DOWN, y);	// on the row's handle
		// Moving up to half a row's height drops the row inside the first one, giving the order
		// Later, default, Home.
		touch(activity, MotionEvent.ACTION_MOVE, later.getHeight() / 2f);
		touch(activity, MotionEvent.ACTION_UP, later.getHeight() / 2f);
		activity.toggleMoveMode();
		// The order is read back from the database after move mode is left.
		ArrayList<String> names = folderNames();
		assertEquals("Later", names.get(0));
		assertEquals("Home", names.get(2));

		// delete: its memo moves to the default folder
		long memoId = addMemo(work.id);
		activity = open();
		activity.folderAdapter.setSelectedPosition(indexOf(activity, work.id));
		activity.deleteFolder();
		clickLatest(DialogInterface.BUTTON_POSITIVE);
		idle();
		assertEquals(str(R.string.folder_msg_deleted_folder), ShadowToast.getTextOfLatestToast());
		assertNull(db.getFolder(work.id));
		// The memo from the deleted folder now has folderId 0, the default folder.
		assertEquals(0L, db.getMemo(memoId, null).folderId);
		// Two folders remain: the default one and Later.
		assertEquals(2, activity.folders.size());

		// the default folder cannot be deleted
		activity.folderAdapter.setSelectedPosition(indexOf(activity, 0L));
		activity.deleteFolder();
		assertEquals(str(R.string.folder_msg_cannot_delete_default_folder), ShadowToast.getTextOfLatestToast());
		// The refusal leaves folder 0 in the database.
		assertTrue(db.getFolder(0L) != null);
	}

	private static void touch(MemoFolderManagerActivity activity, int action, float y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; x stays at
		// 2 for every event and only y changes.
		activity.getListView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, y, 0));
	}

	/**
	 * add picks the new-folder dialog, otherwise the rename dialog; both take the name from
	 * title_edit and are confirmed with the positive button.
	 */
	private void typeInDialog(MemoFolderManagerActivity activity, boolean add, String name) {
		if (add) {
			activity.showNewFolderDialog();
		} else {
			activity.showRenameDialog();
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.title_edit)).setText(name);
		clickLatest(DialogInterface.BUTTON_POSITIVE);
	}

	private static void clickLatest(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * loadFolders fills the list from the database, so the names follow the stored order rather
	 * than the activity's list.
	 */
	private ArrayList<String> folderNames() {
		ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
		db.loadFolders(folders);
		ArrayList<String> names = new ArrayList<String>();
		for (ReminderData folder : folders) {
			names.add(folder.name);
		}
		return names;
	}

	/**
	 * Returns -1 when no folder in the activity's list has that id.
	 */
	private static int indexOf(MemoFolderManagerActivity activity, long id) {
		for (int i = 0; i < activity.folders.size(); i++) {
			if (activity.folders.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Inserts a memo into the given folder, with non-null text fields and the current time, and
	 * checks that the insert gave a valid id.
	 */
	private long addMemo(long folderId) {
		MemoItem memo = new MemoItem();
		memo.folderId = folderId;
		memo.title = "in folder";
		memo.content = "text";
		memo.lineChecked = "";
		memo.paintUri = "";
		memo.createdTime = memo.modifiedTime = System.currentTimeMillis();
		long id = db.insertMemo(memo);
		assertTrue(id >= 0);
		return id;
	}

	private static MemoFolderManagerActivity open() {
		// setup() creates, starts and resumes the activity; idle() lets posted work finish before
		// the folders list is read.
		MemoFolderManagerActivity activity = Robolectric.buildActivity(MemoFolderManagerActivity.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
