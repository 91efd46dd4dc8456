/*
 * Robolectric test of the password screens and the memo encryption they protect. Registering a
 * password hands the caller a 16-character master key, which locks a memo in the database. The
 * unlock prompt and the change screen are driven by typing into their fields and pressing OK, and
 * their results are read back from the shadow activity. The order matters: the memo locked with
 * the first key must still open after the password changes, so the change has to keep the same
 * key.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Register a password, lock a memo with the master key it yields, unlock it through the prompt,
 * change the password and open the same memo with the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivitiesTest {

	private MemoApplication app;
	private MemoDatabase db;

	@Before
	public void setUp() {
		app = (MemoApplication) RuntimeEnvironment.getApplication();
		db = app.getDatabase();
	}

	@Test
	public void registeredPasswordUnlocksAndSurvivesAChange() {
		assertFalse(FileNameUtil.hasPassword(app));

		// register: the caller gets the 16-character master key, not the password
		Intent register = new Intent(app, PasswordRegisterActivity.class);
		// list_pos is echoed back in the result, which lets the caller find the row that asked for
		// the password.
		register.putExtra("list_pos", 3);
		register.putExtra("memo_id", 7L);
		Activity activity = Robolectric.buildActivity(PasswordRegisterActivity.class, register).setup().get();
		type(activity, R.id.edit_password_input, "abcd1234");
		type(activity, R.id.edit_password_confirm, "abcd1234");
		Intent result = ok(activity);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(3, result.getIntExtra("list_pos", -1));
		String master = result.getStringExtra("password");
		// The password extra holds the 16-character master key and not the typed password. The
		// register step also creates encrypted.backup in the files directory.
		assertEquals(16, master.length());
		assertTrue(FileNameUtil.hasPassword(app));
		assertTrue(new File(app.getFilesDir(), "encrypted.backup").exists());

		// a memo locked with the master key
		long memoId = addMemo("secret text");
		assertTrue(db.lockMemo(memoId, master, false));
		// Locking with the master key changes the stored content, which then reads back as "secret
		// text" only when the key is passed to getMemo.
		assertNotEquals("secret text", db.getMemo(memoId, null).content);

		// the unlock prompt refuses a wrong password and opens with the right one
		assertNull(unlock("wrong999"));
		assertEquals(master, unlock("abcd1234"));
		assertEquals("secret text", db.getMemo(memoId, master).content);

		// change: the same master key is stored under the new password
		Activity change = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
		type(change, R.id.edit_old_password, "abcd1234");
		type(change, R.id.edit_password_input, "zz99zz99");
		type(change, R.id.edit_password_confirm, "zz99zz99");
		ok(change);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		String after = unlock("zz99zz99");
		assertEquals(master, after);
		assertEquals("secret text", db.getMemo(memoId, after).content);
		// After the change the old password is refused, while the new one yields the same key and
		// still opens the memo.
		assertNull(unlock("abcd1234"));
	}

	@Test
	public void shortOrNonAlphanumericPasswordsAreRefused() {
		Activity activity = Robolectric.buildActivity(PasswordRegisterActivity.class).setup().get();
		type(activity, R.id.edit_password_input, "abc");
		type(activity, R.id.edit_password_confirm, "abc");
		ok(activity);
		// "abc" is too short, "ab!d" has a non-alphanumeric character, and "abcd" is long enough
		// but does not match "abce". Each error is set on the field that is at fault.
		assertEquals(str(R.string.error_password_short), error(activity, R.id.edit_password_input));

		type(activity, R.id.edit_password_input, "ab!d");
		type(activity, R.id.edit_password_confirm, "ab!d");
		ok(activity);
		assertEquals(str(R.string.error_password_notalpha), error(activity, R.id.edit_password_input));

		type(activity, R.id.edit_password_input, "abcd");
		type(activity, R.id.edit_password_confirm, "abce");
		ok(activity);
		assertEquals(str(R.string.error_password_notmatch), error(activity, R.id.edit_password_confirm));

		// After refused input the screen stays open, the result stays RESULT_CANCELED and no
		// password is stored.
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(FileNameUtil.hasPassword(app));
	}

	/**
	 * Types the password into the unlock prompt started for a locked memo. Returns the master key
	 * handed back, or null when the prompt stays open.
	 */
	private String unlock(String password) {
		Intent intent = new Intent(app, PasswordInputActivity.class);
		// The prompt echoes memo_id 5 back in its result; no memo with that id is needed to test
		// the password.
		intent.putExtra("memo_id", 5L);
		intent.putExtra("list_pos", 1);
		Activity prompt = Robolectric.buildActivity(PasswordInputActivity.class, intent).setup().get();
		type(prompt, R.id.edit_password_input, password);
		Intent result = ok(prompt);
		// A wrong password leaves the prompt open with error_password_invalid on the input field,
		// and null is returned.
		if (!prompt.isFinishing()) {
			assertEquals(str(R.string.error_password_invalid), error(prompt, R.id.edit_password_input));
			return null;
		}
		assertEquals(5L, result.getLongExtra("memo_id", -1));
		return result.getStringExtra("password");
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static Intent ok(Activity activity) {
		activity.findViewById(R.id.button_ok).performClick();
		ShadowActivity shadow = shadowOf(activity);
		// Returns the result intent set by the click, or null when the activity set none.
		return shadow.getResultIntent();
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// Reads the EditText error as a String; null when no error is shown.
		return error == null ? null : error.toString();
	}

	private long addMemo(String content) {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = "memo";
		memo.content = content;
		memo.lineChecked = "";
		memo.paintUri = "";
		memo.createdTime = memo.modifiedTime = System.currentTimeMillis();
		long id = db.insertMemo(memo);
		assertTrue(id >= 0);
		return id;
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
