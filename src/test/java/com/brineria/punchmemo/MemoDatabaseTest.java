/*
 * Robolectric tests of memo storage through the application's MemoDatabase. They cover insert,
 * read, update and delete of a memo, and locking and unlocking a memo or a folder with a key from
 * padOrTruncate16. They also cover PasswordCipher round trips. The insert helper fills every text
 * field with a non-null value and fixed times. Each test reads rows back with getMemo, passing
 * null for a plain read or a key to open a locked memo.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brineria.punchmemo.crypto.PasswordCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Memos stored through the application's MemoDatabase.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoDatabaseTest {

	private MemoDatabase database;

	@Before
	public void setUp() {
		database = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
	}

	private long insert(String title, String content) {
		MemoItem memo = new MemoItem();
		memo.title = title;
		memo.content = content;
		memo.lineChecked = "";
		memo.paintUri = "";
		// Fixed times, so the first test can check that 2000 comes back unchanged as modifiedTime.
		memo.createdTime = 1000L;
		memo.modifiedTime = 2000L;
		return database.insertMemo(memo);
	}

	@Test
	public void memoIsInsertedReadUpdatedAndDeleted() {
		long id = insert("shopping", "milk, bread");
		assertTrue(id >= 0);

		MemoItem read = database.getMemo(id, null);
		assertEquals("shopping", read.title);
		assertEquals("milk, bread", read.content);
		assertEquals(2000L, read.modifiedTime);
		// insert() never sets calendarId or hasAttached, so -1 and 0 are the values a new row
		// gets.
		assertEquals(-1, read.calendarId);
		assertEquals(0, read.hasAttached);

		read.title = "groceries";
		read.content = "milk, bread, eggs";
		read.bgColor = 3;
		assertTrue(database.updateMemo(read, true, true, false));
		MemoItem updated = database.getMemo(id, null);
		assertEquals("groceries", updated.title);
		assertEquals("milk, bread, eggs", updated.content);
		assertEquals(3, updated.bgColor);

		assertTrue(database.deleteMemo(id, updated.folderId, true));
		// getMemo returns null once the row is gone.
		assertNull(database.getMemo(id, null));
	}

	@Test
	public void lockedMemoOpensOnlyWithItsKey() {
		String key = FileNameUtil.padOrTruncate16("secret1");
		String wrongKey = FileNameUtil.padOrTruncate16("secret2");
		long id = insert("bank account", "PIN 4711");

		assertTrue(database.lockMemo(id, key, true));

		MemoItem stored = database.getMemo(id, null);
		assertEquals(1, stored.isLocked);
		assertFalse(stored.content.contains("4711"));
		// The locked title keeps its first three characters readable ("ban") and hides the rest;
		// the content is ciphertext that a different key cannot decrypt.
		assertTrue(stored.title.startsWith("ban"));
		assertFalse(stored.title.contains("k account"));
		assertNull(new PasswordCipher(wrongKey).decrypt(stored.content));

		MemoItem opened = database.getMemo(id, key);
		assertEquals("bank account", opened.title);
		assertEquals("PIN 4711", opened.content);

		// A wrong key does not give null: the memo comes back with the visible title prefix and
		// empty content.
		MemoItem refused = database.getMemo(id, wrongKey);
		assertEquals("ban", refused.title);
		assertEquals("", refused.content);

		// The failed unlock must leave the memo locked, which the next unlock with the right key
		// proves by succeeding and restoring the plain content.
		assertFalse(database.unlockMemo(id, wrongKey));
		assertTrue(database.unlockMemo(id, key));
		assertEquals("PIN 4711", database.getMemo(id, null).content);
	}

	@Test
	public void folderUnlockedWithAWrongKeyKeepsItsMemos() {
		String key = FileNameUtil.padOrTruncate16("secret1");
		ReminderData folder = new ReminderData();
		folder.name = "private";
		folder.googleAccount = -1;
		long folderId = database.insertFolder(folder);
		MemoItem memo = database.getMemo(insert("bank account", "PIN 4711"), null);
		assertTrue(database.moveMemoToFolder(memo, folderId, false) >= 0);

		assertTrue(database.lockFolder(folderId, key, true));
		// The wrong key fails to unlock the folder; the memo inside must still open with the
		// original key, so the failed attempt changed nothing.
		assertFalse(database.unlockFolder(folderId, FileNameUtil.padOrTruncate16("secret2"), false));

		MemoItem opened = database.getMemo(memo.id, key);
		assertEquals("bank account", opened.title);
		assertEquals("PIN 4711", opened.content);
	}

	@Test
	public void cipherRoundTripsEmptyAndMultiLineTextOnOneLine() {
		PasswordCipher cipher = new PasswordCipher(FileNameUtil.padOrTruncate16("abc"));
		String encrypted = cipher.encrypt("line one\nline two");
		// The ciphertext holds no line break, so multi-line text is stored on one line.
		assertFalse(encrypted.contains("\n"));
		assertEquals("line one\nline two", cipher.decrypt(encrypted));
		assertEquals("", cipher.decrypt(cipher.encrypt("")));
		// decrypt returns null for input that is not ciphertext, and for a key that differs by one
		// extra character.
		assertNull(cipher.decrypt("not a ciphertext"));
		assertNull(new PasswordCipher(FileNameUtil.padOrTruncate16("abc0")).decrypt(encrypted));
	}
}
