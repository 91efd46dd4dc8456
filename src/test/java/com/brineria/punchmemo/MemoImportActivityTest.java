/*
 * Drives MemoImportActivity through intents that carry an import_type, a current_folder path and
 * an optional password, then asserts on the database, the files and the toasts it leaves behind.
 * AsyncTask bodies run inline and the main looper is idled, so each job's result is in place
 * before the assertions. Every test works in a fresh "work" folder under external storage. New
 * memos are found by taking the set of memo ids before an action and diffing it against the set
 * afterwards (ids, then memosSince). Besides the import and export types, the tests also cover the
 * save-folder picker (type 2) and the attachment pickers (types 3 and 4).
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The import screen's jobs: a folder of text files and a CSV file imported as memos, and all memos
 * exported to text files or a CSV file (import types 0, 1, 5, 6).
 */
@RunWith(RobolectricTestRunner.class)
public class MemoImportActivityTest {
	/**
	 * Used both to lock memos and as the export password, so exported locked memos come out with
	 * their readable content.
	 */
	private static final String KEY = "0123456789abcdef";

	private MemoDatabase db;
	private File work;

	@Before
	public void setUp() {
		// External storage is marked mounted before the work folder is created under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTask bodies run on the calling thread; only their posted results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
		work = new File(Environment.getExternalStorageDirectory(), "work");
		// mkdirs returns false if the folder already exists, so a true result means a listing sees
		// only the files this test writes.
		assertTrue(work.mkdirs());
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void checkedTextFilesInUtf8AndEucKrBecomeMemos() throws Exception {
		// One note is written as UTF-8 and one as EUC-KR, with the test running under a Korean
		// locale; both are expected to decode to the same strings they were written from.
		write(new File(work, "utf8 note.txt"), "첫 줄\n둘째 줄 UTF-8\n", "UTF-8");
		write(new File(work, "euckr note.txt"), "한글 EUC-KR 메모", "EUC-KR");
		// The .jpg file is left out of the listing, which is why the adapter count is 3 and not 4.
		write(new File(work, "picture.jpg"), "not listed", "UTF-8");
		Set<Long> before = ids();
		MemoImportActivity activity = open(0, work, null);
		assertEquals(3, activity.adapter.getCount()); // "..", and the two text files

		activity.onMenuItemSelected(0, new RoboMenuItem(1)); // check all
		activity.findViewById(R.id.import_button).performClick();
		idle();

		// A title is the file name minus its extension: "utf8 note.txt" becomes "utf8 note". The
		// trailing newline of the UTF-8 text is not kept in the content.
		Map<String, String> added = memosSince(before);
		assertEquals(2, added.size());
		assertEquals("첫 줄\n둘째 줄 UTF-8", added.get("utf8 note"));
		assertEquals("한글 EUC-KR 메모", added.get("euckr note"));
	}

	@Test
	public void aFolderIsImportedFromItsContextMenuAndAFolderWithoutTextIsReported() throws Exception {
		File sub = new File(work, "notes");
		File empty = new File(work, "pictures");
		assertTrue(sub.mkdir() && empty.mkdir());
		write(new File(sub, "one.txt"), "first", "UTF-8");
		// A ".text" extension counts as text too, so "two.text" becomes the memo "two".
		write(new File(sub, "two.text"), "second", "UTF-8");
		write(new File(empty, "photo.jpg"), "x", "UTF-8");
		Set<Long> before = ids();
		MemoImportActivity activity = open(0, work, null);

		// Context item 11 imports the whole folder at that position. Rows after ".." are expected
		// in the order "notes", then "pictures".
		activity.onContextItemSelected(contextItem(11, 1)); // "notes"; row 0 is ".."
		idle();
		Map<String, String> added = memosSince(before);
		assertEquals(2, added.size());
		assertEquals("first", added.get("one"));
		assertEquals("second", added.get("two"));

		activity.onContextItemSelected(contextItem(11, 2)); // "pictures"
		idle();
		assertEquals(str(R.string.msg_import_no_text), ShadowToast.getTextOfLatestToast());
		// The folder with no text files adds nothing, so the count stays at the two memos from
		// "notes".
		assertEquals(2, memosSince(before).size());
	}

	@Test
	public void importIsRefusedWithoutCheckedFilesAndFailsOnAFileThatCannotBeRead() throws Exception {
		write(new File(work, "gone.txt"), "text", "UTF-8");
		Set<Long> before = ids();
		MemoImportActivity activity = open(0, work, null);

		activity.findViewById(R.id.import_button).performClick();
		assertEquals(str(R.string.msg_import_no_checked), ShadowToast.getTextOfLatestToast());
		// A null actionTask shows that no background job was started for an empty selection.
		assertNull(activity.actionTask);

		activity.onMenuItemSelected(0, new RoboMenuItem(1));
		// The file is deleted after being checked, so it is still listed but cannot be read. The
		// import then reports failure and adds no memo.
		assertTrue(new File(work, "gone.txt").delete());
		activity.findViewById(R.id.import_button).performClick();
		idle();
		assertEquals(str(R.string.msg_import_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ids());
	}

	@Test
	public void csvExportedWithThePasswordIsImportedBackAsTheSameMemos() throws Exception {
		// The comma in the title and the quotes and newline in the content test CSV quoting on the
		// way out and back in.
		long plain = addMemo("Groceries, weekly", "milk\n\"fresh\" bread");
		long locked = addMemo("Diary", "secret line");
		assertTrue(db.lockMemo(locked, KEY, false));
		ArrayList<MemoItem> all = new ArrayList<MemoItem>();
		// This lists every memo in the database, so the expected reimport count includes memos
		// other than these two.
		db.loadMemoList(2, "", -1L, null, null, null, all);

		MemoImportActivity export = open(6, work, KEY);
		export.findViewById(R.id.import_button).performClick();
		idle();
		assertEquals(str(R.string.msg_export_csv_completed), ShadowToast.getTextOfLatestToast());
		File[] files = work.listFiles();
		assertEquals(1, files.length);
		// The export names its file MEMO_ followed by eight digits, an underscore, six digits and
		// ".csv".
		assertTrue(files[0].getName().matches("MEMO_\\d{8}_\\d{6}\\.csv"));

		// The originals are deleted so that only the reimported copies carry these titles.
		db.deleteMemo(plain, 0, false);
		db.deleteMemo(locked, 0, false);
		Set<Long> before = ids();
		MemoImportActivity importer = open(1, work, null);
		// In type 1 a single tap on a file row starts the import. The CSV is the only file in the
		// folder.
		importer.getListView().performItemClick(null, 1, 1); // row 0 is ".."
		idle();

		Map<String, String> added = memosSince(before);
		assertEquals(all.size(), added.size());
		assertEquals("milk\n\"fresh\" bread", added.get("Groceries, weekly"));
		assertEquals("secret line", added.get("Diary"));
	}

	@Test
	public void exportToTextWritesOneFilePerMemoWithTheLockedContent() throws Exception {
		// The ':' and '/' in the title become '_' in the file name ("Plan_ A_B.txt"), and a "\n"
		// in the content is written as "\r\n".
		long locked = addMemo("Plan: A/B", "line one\nline two");
		assertTrue(db.lockMemo(locked, KEY, false));
		ArrayList<MemoItem> all = new ArrayList<MemoItem>();
		db.loadMemoList(2, "", -1L, null, null, null, all);

		MemoImportActivity export = open(5, work, KEY);
		export.findViewById(R.id.import_button).performClick();
		idle();

		assertEquals(str(R.string.msg_export_text_completed), ShadowToast.getTextOfLatestToast());
		File[] dirs = work.listFiles();
		assertEquals(1, dirs.length);
		assertTrue(dirs[0].isDirectory());
		// The export writes one file for every memo in the database into a single new subfolder.
		assertEquals(all.size(), dirs[0].listFiles().length);
		assertEquals("line one\r\nline two", read(new File(dirs[0], "Plan_ A_B.txt")));
	}

	@Test
	public void saveFolderPickerStoresTheCurrentFolder() {
		// In type 2 the import button saves the shown folder path to custom_save_folder, returns
		// RESULT_OK and finishes.
		MemoImportActivity activity = open(2, work, null);
		activity.findViewById(R.id.import_button).performClick();

		assertEquals(work.getPath(), PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("custom_save_folder", null));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingAnotherModeKeepsTheStoredExportByFolderSetting() {
		// The preference is set to true before a type-2 screen is created and destroyed; the
		// assertion shows the teardown leaves it as it was.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("export_by_folder", true).commit();
		Robolectric.buildActivity(MemoImportActivity.class, intent(2, work, null)).setup().destroy();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("export_by_folder", false));
	}

	@Test
	public void attachmentPickersReturnTheChosenFilesUpToMaxCount() throws Exception {
		write(new File(work, "a.png"), "a", "UTF-8");
		write(new File(work, "b.png"), "b", "UTF-8");
		Intent intent = intent(3, work, null);
		intent.putExtra("max_count", 1);
		MemoImportActivity several = Robolectric.buildActivity(MemoImportActivity.class, intent).setup().get();
		idle();
		several.getListView().performItemClick(null, 1, 1);
		several.getListView().performItemClick(null, 2, 2);
		several.findViewById(R.id.import_button).performClick();

		assertEquals(str(R.string.msg_import_exceed_max_count), ShadowToast.getTextOfLatestToast());
		ArrayList<Uri> uris = shadowOf(several).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, uris.size());
		assertEquals("file://" + work.getPath() + "/a.png", uris.get(0).toString());

		intent = intent(4, work, null);
		// In type 4 one tap returns that file's Uri at once and echoes the file_index extra back
		// unchanged.
		intent.putExtra("file_index", 2);
		MemoImportActivity one = Robolectric.buildActivity(MemoImportActivity.class, intent).setup().get();
		idle();
		one.getListView().performItemClick(null, 2, 2);

		Intent result = shadowOf(one).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
		assertEquals("file://" + work.getPath() + "/b.png", result.getData().toString());
		assertEquals(2, result.getIntExtra("file_index", -1));
	}

	/**
	 * Builds a menu item whose getMenuInfo reports the given list position, with the position also
	 * used as the row id, as a long-press would.
	 */
	private static MenuItem contextItem(int id, int position) {
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/**
	 * The activity reads these extras; a null password is stored as a null extra.
	 */
	private static Intent intent(int type, File folder, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoImportActivity.class);
		intent.putExtra("import_type", type);
		intent.putExtra("current_folder", folder.getPath());
		intent.putExtra("password", password);
		return intent;
	}

	/**
	 * Idles the main looper once, so anything posted during setup has run before the test inspects
	 * the screen.
	 */
	private static MemoImportActivity open(int type, File folder, String password) {
		MemoImportActivity activity = Robolectric.buildActivity(MemoImportActivity.class, intent(type, folder, password)).setup().get();
		idle();
		return activity;
	}

	/**
	 * Empty strings fill the fields the insert expects. A non-negative id confirms the row was
	 * stored.
	 */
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

	/**
	 * The same loadMemoList arguments are used everywhere to list all memos. Only their ids are
	 * kept, for diffing.
	 */
	private Set<Long> ids() {
		ArrayList<MemoItem> list = new ArrayList<MemoItem>();
		db.loadMemoList(2, "", -1L, null, null, null, list);
		Set<Long> ids = new HashSet<Long>();
		for (MemoItem memo : list) {
			ids.add(memo.id);
		}
		return ids;
	}

	/** Title to content of the memos that are not in before. */
	private Map<String, String> memosSince(Set<Long> before) {
		// Memos with the same title overwrite each other here, so each test gives its new memos
		// distinct titles.
		Map<String, String> added = new HashMap<String, String>();
		for (Long id : ids()) {
			if (!before.contains(id)) {
				MemoItem memo = db.getMemo(id, null);
				added.put(memo.title, memo.content);
			}
		}
		return added;
	}

	private static void write(File file, String text, String charset) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// The text is encoded in the named charset with no byte-order mark, as a plain editor
		// would save it.
		out.write(text.getBytes(Charset.forName(charset)));
		out.close();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void idle() {
		// idle() runs every task that is due now, without moving the paused clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
