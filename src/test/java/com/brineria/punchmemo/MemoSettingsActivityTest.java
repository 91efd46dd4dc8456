/*
 * Robolectric tests for the settings screens. Each test builds a real settings activity, clicks a
 * preference through its list row or through onPreferenceTreeClick, and picks in the dialog that
 * opens. Every click and pick is followed by draining the main looper, and each test then checks
 * the saved preferences or what the app does with them. The shared preferences, the database and
 * the application object are the ones Robolectric creates for each test, so the helpers that
 * insert memos and read preferences all work on that state.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The settings hub opens each screen and returns its result; the list settings change the order
 * the list loads and the sort options (bit flags) its sort button offers.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoSettingsActivityTest {

	private MemoApplication app;
	private MemoDatabase db;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Paused-looper AsyncTasks would otherwise wait for a background executor; running each
		// task inline on the calling thread lets a single idle() deliver its result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (MemoApplication) RuntimeEnvironment.getApplication();
		db = app.getDatabase();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	@Test
	public void hubOpensEachScreenAndReturnsTheDefaultFolderChange() {
		MemoSettingsActivity hub = Robolectric.buildActivity(MemoSettingsActivity.class).setup().get();
		// Each pair is a hub preference key and the class name of the activity its click must
		// start. The started intent is then used to build that activity, so each target screen is
		// also checked to come up with the intent the hub sends.
		String[][] screens = {
				{"list", MemoSettingsListActivity.class.getName()},
				{"editor", MemoSettingsEditorActivity.class.getName()},
				{"calendar", MemoSettingsCalendarActivity.class.getName()},
				{"reminder", MemoSettingsReminderActivity.class.getName()},
				{"attached", MemoSettingsAttachedActivity.class.getName()},
				{"widget", MemoSettingsWidgetActivity.class.getName()},
				{"password", PasswordRegisterActivity.class.getName()}};
		for (String[] screen : screens) {
			Intent started = click(hub, screen[0]);
			assertEquals(screen[1], started.getComponent().getClassName());
			Robolectric.buildActivity(activityClass(screen[1]), started).setup();
		}

		// help opens the web page, the about dialog's button an e-mail
		assertEquals(Intent.ACTION_VIEW, click(hub, "help").getAction());
		// The about dialog is opened with onPreferenceTreeClick rather than click(), because it
		// shows a dialog instead of starting an activity. The mail intent is therefore read from
		// the hub afterwards.
		hub.onPreferenceTreeClick(hub.getPreferenceScreen(), hub.findPreference("about"));
		Dialog about = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.button_email).performClick();
		Intent mail = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// a new default folder picked in the hub is where the list puts new memos
		ReminderData folder = new ReminderData();
		// googleAccount -1 and orderPos 1 are the values this test gives a plain local folder.
		folder.name = "Inbox";
		folder.googleAccount = -1;
		folder.orderPos = 1;
		long folderId = db.insertFolder(folder);
		hub.onPreferenceTreeClick(hub.getPreferenceScreen(), hub.findPreference("default_folder"));
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Position 1 of the picker is expected to be the folder inserted above, so the saved
		// default folder id must equal folderId.
		picker.getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals(folderId, FileNameUtil.getDefaultFolderId(app));
		hub.finish();
		// The hub reports the pick only when it finishes: a RESULT_OK intent whose
		// default_folder_changed extra is true.
		assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
		assertTrue(shadowOf(hub).getResultIntent().getBooleanExtra("default_folder_changed", false));
	}

	@Test
	public void widgetSettingsApplyOnceAndFinish() {
		MemoSettingsWidgetActivity widget = Robolectric.buildActivity(MemoSettingsWidgetActivity.class).setup().get();
		// A refresh time is written before finish(), so finishing is what applies the setting and
		// schedules the refresh alarm that is asserted below.
		prefs.edit().putString("widget_refresh_time", "6").commit();
		widget.finish();
		idle();
		assertTrue(widget.isFinishing());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void customListTextSizeIsPickedFromTheSizeList() {
		PreferenceActivity list = Robolectric.buildActivity(MemoSettingsListActivity.class).setup().get();
		// Item 0 of the size list opens a second dialog for a custom size instead of storing a
		// preset.
		clickPreference(list, "list_text_size");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		idle();
		AlertDialog sizes = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(list.getString(R.string.dialog_title_custom_textsize), shadowOf(sizes).getTitle().toString());
		// The list starts at 10, so position 14 is 10 + 14 = 24, the value read back from
		// custom_list_text_size. The default of 18 would mean nothing was stored.
		sizes.getListView().performItemClick(null, 14, 14);	// sizes start at 10
		idle();
		assertEquals(24, prefs.getInt("custom_list_text_size", 18));
	}

	@Test
	public void editorShowsThePresetOrTheCustomTextSize() {
		PreferenceActivity editor = Robolectric.buildActivity(MemoSettingsEditorActivity.class).setup().get();
		// Position 3 of the presets is 26; the size is checked on a fresh MemoEditActivity and not
		// read from the preferences.
		clickPreference(editor, "text_size");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);	// 26
		idle();
		assertEquals(26f, editorTextSize(), 0.01f);

		clickPreference(editor, "text_size");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 20, 20);	// sizes start at 10
		idle();
		assertEquals(30f, editorTextSize(), 0.01f);
	}

	@Test
	public void autoBackupChosenInTheSettingsRunsOnTheNextListLoad() {
		// Storage is reported as mounted so that the backup is allowed to write under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MemoSettingsActivity hub = Robolectric.buildActivity(MemoSettingsActivity.class).setup().get();
		clickPreference(hub, "auto_backup");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);	// every day
		idle();
		assertEquals("1day", prefs.getString("auto_backup", null));

		// The last backup is set to two days ago, which is more than the one day chosen above.
		// Building MemoListActivity then runs the backup as part of its load, and the assertion
		// counts two entries in the backup directory.
		prefs.edit().putLong("last_auto_backup", System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000).commit();
		Robolectric.buildActivity(MemoListActivity.class).setup();
		idle();
		assertEquals(2, new File(Environment.getExternalStorageDirectory(), "OnePunchNotes/backup").list().length);
	}

	@Test
	public void listSettingsChangeTheListOrderAndTheSortOptions() {
		// The memos are inserted out of title order (b, c, a), so a list that comes back a first
		// and c last shows the sort is by title and not by insertion.
		addMemo("b");
		addMemo("c");
		addMemo("a");
		PreferenceActivity list = Robolectric.buildActivity(MemoSettingsListActivity.class).setup().get();

		// default sort order: title, which breaks ties among the flag orders
		clickPreference(list, "default_sort_order");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		idle();
		assertEquals("2", prefs.getString("default_sort_order", "0"));
		ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
		db.loadMemoList(3, null, 0, null, null, null, memos);
		assertEquals("a", memos.get(0).title);
		assertEquals("c", memos.get(2).title);

		// sort options: each checked entry is one bit of the stored sum
		assertEquals("519", prefs.getString("sort_option", null));
		clickPreference(list, "sort_option");
		AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(options.getListView().isItemChecked(2));
		// The preference's selectedFlags must hold the same sum as the string saved in the
		// preferences.
		assertEquals(519, ((MemoOptionPreference) list.findPreference("sort_option")).selectedFlags);
		options.getListView().performItemClick(null, 2, 2);	// title (4) off
		options.getListView().performItemClick(null, 3, 3);	// completed (8) on
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Unchecking title removes 4 and checking completed adds 8: 519 - 4 + 8 = 523, saved when
		// OK is pressed.
		assertEquals(Integer.toString(519 - 4 + 8), prefs.getString("sort_option", null));

		// cancel keeps the stored flags
		clickPreference(list, "sort_option");
		options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Row 0 is toggled and then the negative button is pressed. The saved sum must still be
		// 523, so toggling alone writes nothing.
		options.getListView().performItemClick(null, 0, 0);
		options.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("523", prefs.getString("sort_option", null));
	}

	@Test
	public void noInTheAttachWarningRestoresTheOptionAndCloses() {
		MemoSettingsAttachedActivity attached = Robolectric.buildActivity(MemoSettingsAttachedActivity.class).setup().get();
		// An attachfile_option is written just before finish(), and finish() then shows a warning
		// instead of closing straight away.
		prefs.edit().putString("attachfile_option", "256").commit();
		attached.finish();
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Pressing No writes 4092 to the option and closes the screen. assertSame shows that no
		// second dialog opened after the warning.
		warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("4092", prefs.getString("attachfile_option", null));
		assertTrue(attached.isFinishing());
		assertSame(warning, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void anAccountChangeInTheCalendarSettingsLocksTheApp() {
		MemoSettingsCalendarActivity calendar = Robolectric.buildActivity(MemoSettingsCalendarActivity.class).setup().get();
		app.setLocked(false);
		// An account result reported to the listener, followed by finish(), must set the
		// application's locked state that was cleared above.
		new AccountSummaryListener(calendar).onAccountResult(true, false, false);
		calendar.finish();
		assertTrue(app.isLocked());
	}

	/**
	 * Opens a new editable memo with ACTION_INSERT and returns the text size of its content field,
	 * so the editor's setting is checked where it is used.
	 */
	private float editorTextSize() {
		Intent intent = new Intent(app, MemoEditActivity.class).setAction(Intent.ACTION_INSERT).putExtra("editable", true);
		return Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get().contentEdit.getTextSize();
	}

	private static Intent click(MemoSettingsActivity hub, String key) {
		// The preference click is handed to the hub, and the activity the hub started is returned.
		// It is null if the hub started none.
		hub.onPreferenceTreeClick(hub.getPreferenceScreen(), hub.findPreference(key));
		return shadowOf(hub).getNextStartedActivity();
	}

	/**
	 * Finds the preference's position in the root adapter and clicks that list row, which reaches
	 * the preference the same way a tap does. It idles so the dialog is shown, and fails when the
	 * key is not at the root of the screen.
	 */
	private static void clickPreference(PreferenceActivity activity, String key) {
		Preference preference = activity.findPreference(key);
		ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				activity.getListView().performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(String name) {
		try {
			// The names come from getName() of Activity subclasses, so the unchecked cast holds. A
			// missing class fails the test.
			return (Class<? extends Activity>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void addMemo(String title) {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = title;
		memo.content = "";
		memo.lineChecked = "";
		memo.paintUri = "";
		// Created and modified times are set to the same instant, and insertMemo must return a
		// non-negative row id.
		memo.createdTime = memo.modifiedTime = System.currentTimeMillis();
		assertTrue(db.insertMemo(memo) >= 0);
	}

	private static void idle() {
		// Runs all posted main-looper work, such as dialog clicks, preference writes and AsyncTask
		// results. Tasks are inline because of setUp.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
