/*
 * Serves search suggestions for memos: one suggestion URI is recognised, and query builds an
 * in-memory cursor of matching memos loaded from the application's database. The search_mode
 * preference chooses between title-only rows and rows with a second text line, and any other mode
 * yields no cursor. Titles of memos with a title lock are masked and locked contents are replaced
 * by a fixed string before they reach the suggestions. Insert, update and delete are unsupported
 * and throw.
 */
package com.brineria.punchmemo;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;

public class MemoSearchProvider extends ContentProvider {
	private static final String[] titleProjection = new String[] { 
			"_id",
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_INTENT_ACTION, 
			SearchManager.SUGGEST_COLUMN_INTENT_DATA, 
			SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
	};
	
	private static final String[] titleContentProjection = new String[] {
		"_id",
		SearchManager.SUGGEST_COLUMN_TEXT_1,
		SearchManager.SUGGEST_COLUMN_TEXT_2, 
		SearchManager.SUGGEST_COLUMN_INTENT_ACTION, 
		SearchManager.SUGGEST_COLUMN_INTENT_DATA, 
		SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
	};

	private static UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 0 is the only match; getType throws IllegalArgumentException for every other URI.
		uriMatcher.addURI("com.brineria.punchmemo.search", "search_suggest_query", 0);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		switch( uriMatcher.match(uri) ) {
			case 0 : return SearchManager.SUGGEST_MIME_TYPE;
		}

		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The last path segment is taken as the search text and is also returned as each row's
		// intent extra data.
		String query = uri.getLastPathSegment();

		MemoDatabase database;
		SharedPreferences preferences;
		MatrixCursor cursor;
		String searchMode;

		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		searchMode = preferences.getString("search_mode", "title_content");
		// Columns follow the mode, six for title_content and five for title, and each addRow below
		// must supply values in that order and count; an unrecognised mode returns null rather
		// than an empty cursor.
		if( searchMode.equals("title_content") )
			cursor = new MatrixCursor(titleContentProjection);
		else if( searchMode.equals("title") )
			cursor = new MatrixCursor(titleProjection);
		else
			return null;

		database = ((MemoApplication) getContext().getApplicationContext()).getDatabase();

		String title, comment;
		ArrayList memoList = new ArrayList();
		database.loadMemoList(2, query, -1L, null, null, null, memoList);
		for( Iterator iter = memoList.iterator(); iter.hasNext(); ) {
			MemoItem item = (MemoItem) iter.next();
			
			if( searchMode.equals("title_content") ) {
				title = item.title;
				// Title masking depends on isTitleLocked and content hiding on isLocked,
				// independently, so a memo can show its title while its content stays hidden.
				if( item.isTitleLocked == 1 )
					title = FileNameUtil.maskString(item.title);

				if( item.isLocked == 1 )
					comment = getContext().getResources().getString(R.string.search_item_locked);
				else
					comment = item.content;

				// The memo id fills both the row _id and the intent data column.
				cursor.addRow(new Object[] { item.id, title, comment, "com.brineria.punchmemo.action.SELECT_FROM_SEARCH", item.id, query });
			}
			else {
				title = item.title;
				if( item.isTitleLocked == 1 )
					title = FileNameUtil.maskString(item.title);

				cursor.addRow(new Object[] { item.id, title, "com.brineria.punchmemo.action.SELECT_FROM_SEARCH", item.id, query });
			}
		}
	
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
