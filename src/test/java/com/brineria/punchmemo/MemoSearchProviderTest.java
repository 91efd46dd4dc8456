/*
 * Stores three memos, registers MemoSearchProvider under its authority and queries the suggestion
 * path for "garden". Only the two matching memos come back; the open one shows its title and
 * content, while the locked one shows a masked title and a fixed locked text instead of its
 * content.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoSearchProviderTest {

	private static long addMemo(String title, int titleLocked) {
		MemoItem memo = new MemoItem();
		memo.title = title;
		memo.content = title + " text";
		memo.lineChecked = memo.paintUri = "";
		// Chained assignment sets both lock flags to the same value.
		memo.isLocked = memo.isTitleLocked = titleLocked;
		return ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase().insertMemo(memo);
	}

	@Test
	public void suggestionsListMatchingMemosWithLockedTitlesMasked() {
		long open = addMemo("garden party", 0);
		long secret = addMemo("garden gift", 1);
		addMemo("tax return", 0);
		// Registers the provider so the content resolver routes this authority to it.
		Robolectric.setupContentProvider(MemoSearchProvider.class, "com.brineria.punchmemo.search");

		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.brineria.punchmemo.search/search_suggest_query/garden"), null, null, null, null);
		// Rows are keyed by column 0, compared with the memo ids, so the checks do not depend on
		// result order.
		Map<Long, String[]> rows = new HashMap<Long, String[]>();
		while (cursor.moveToNext()) {
			rows.put(cursor.getLong(0), new String[] {
					cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
					cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)),
					cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)) });
		}
		assertEquals(2, rows.size());
		assertEquals("garden party", rows.get(open)[0]);
		assertEquals("garden party text", rows.get(open)[1]);
		assertEquals("com.brineria.punchmemo.action.SELECT_FROM_SEARCH", rows.get(open)[2]);
		// The expected title comes from FileNameUtil.maskString itself, so the test follows
		// whatever masking it applies.
		assertEquals(FileNameUtil.maskString("garden gift"), rows.get(secret)[0]);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_item_locked), rows.get(secret)[1]);
	}
}
