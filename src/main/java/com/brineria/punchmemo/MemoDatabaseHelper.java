/*
 * Opens the app's SQLite database at schema version 18, and creates or migrates it. A fresh file
 * goes through onCreate, which builds every table in its newest layout and seeds a default folder
 * row and an encrypted_table row. An existing file at a lower version goes through onUpgrade. Each
 * block there runs when oldVersion is below its threshold, so a version 1 file passes every block
 * in ascending order. That order matters because later blocks alter tables that earlier blocks
 * create or fill, such as folder_table from block 5, widget_table's background from block 4 and
 * anniversary_table from block 13. Blocks 12, 16 and 18 also read default SharedPreferences, and
 * blocks 12 and 16 write them.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

final class MemoDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The positional values follow onCreate's folder_table column order: _id 0, created_t,
	 * order_pos 0, is_locked_folder 0, google_account -1, memo_count 0, then the name that fills
	 * %s. The timestamp is concatenated when the class is initialised, so created_t records that
	 * moment rather than the onCreate call.
	 */
	private static final String DEFAULT_FOLDER_SQL = "INSERT INTO folder_table VALUES(0, " + System.currentTimeMillis() + ", 0, 0, -1, 0, '%s');";
	/**
	 * Used to read resource strings and default preferences during onCreate and onUpgrade.
	 */
	private Context context;
	
	public MemoDatabaseHelper(Context context) {
		// SQLiteOpenHelper calls onCreate when the file does not exist, and calls onUpgrade with
		// newVersion 18 when the stored version is lower.
		super(context, "memo_db.db", null, 18);
		
		this.context = context;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			// This column list is the final layout that the onUpgrade blocks reach step by step,
			// so a new column belongs both here and in a new upgrade block.
			db.execSQL("CREATE TABLE memo_table (" +
						"_id INTEGER PRIMARY KEY, " + 
						"created_t INTEGER, " +
						"modified_t INTEGER, " +
						"folder INTEGER, " + 
						"remind_repeat INTEGER, " +
						"remind_lunar INTEGER, " +
						"remind_t INTEGER, " +
						"is_checklist INTEGER, " +
						"widget_setted INTEGER, " +
						"is_completed INTEGER, " +
						"is_locked INTEGER, " +
						"is_title_locked INTEGER, " +
						"bg_color INTEGER, " + 
						"title COLLATE NOCASE, " +
						"content TEXT, " +
						
						"line_checked TEXT, " +
						"image_uri TEXT, " +
						"image_path TEXT, " +
						"paint_uri TEXT, " +
						"record_uri TEXT, " +
						"record_path TEXT, " +
						"music_uri TEXT, " +
						"music_path TEXT, " +
						"docfile_uri TEXT, " +
						"map_uri TEXT, " +
						"map_address TEXT, " +
						"map_latitude REAL, " +
						"map_longitude REAL, " +
						"movieinfo_id INTEGER, " + 
						"bookinfo_id INTEGER" +
						");");
			
			db.execSQL("CREATE TABLE movieinfo_table (" +
					"_id INTEGER PRIMARY KEY, " +
					"title TEXT, " +
					"image_path TEXT, " +
					"subtitle TEXT, " +
					"pubDate TEXT, " +
					"director TEXT, " +
					"actor TEXT" +
					");");
			
			db.execSQL("CREATE TABLE bookinfo_table (" +
					"_id INTEGER PRIMARY KEY, " +
					"title TEXT, " +
					"image_path TEXT, " +
					"author TEXT, " +
					"publisher TEXT, " +
					"pubdate TEXT, " +
					"isbn TEXT" +
					");");
			
			db.execSQL("CREATE TABLE folder_table (" +
						"_id INTEGER PRIMARY KEY, " + 
						"created_t INTEGER, " + 
						"order_pos INTEGER, " + 
						"is_locked_folder INTEGER, " +
						"google_account INTEGER, " +
						"memo_count INTEGER, " +
						"name TEXT" +
						");");
			
			// Seeds the folder with _id 0, which upgrade block 5 also assigns to every existing
			// memo, using the localized default name.
			db.execSQL(String.format(DEFAULT_FOLDER_SQL, context.getResources().getString(R.string.folder_default_name)));

			db.execSQL("CREATE TABLE widget_table (" + 
						"_id INTEGER PRIMARY KEY, " + 
						"serial_no INTEGER, " +
						"widget_id INTEGER, " + 
						"memo_id INTEGER, " + 
						"theme INTEGER, " +
						"background INTEGER, " +
						"text_size INTEGER, " +
						"text_color INTEGER, " +
						"text_align INTEGER, " + 
						"show_title INTEGER" +
						");");

			db.execSQL("CREATE TABLE dday_widget_table (" + 
					"_id INTEGER PRIMARY KEY, " + 
					"widget_id INTEGER, " +
					"anniv_id INTEGER, " + 
					"theme INTEGER, " +
					"background INTEGER, " +
					"text_size INTEGER, " +
					"text_color INTEGER, " +
					"text_align INTEGER" +
					");");

			db.execSQL("CREATE TABLE anniversary_table (" + 
					"_id INTEGER PRIMARY KEY, " + 
					"anniv_repeat INTEGER, " +
					"anniv_lunar INTEGER, " + 
					"anniv_t INTEGER, " + 
					"noti_day INTEGER, " +
					"noti_hour INTEGER, " +
					"noti_minute INTEGER, " +
					"dday_mode INTEGER, " +
					"view_period INTEGER, " +
					"widget_setted INTEGER, " +
					"name TEXT" +
					");");
			
			// encrypted_table holds a single row with _id 0 that starts as empty text; upgrade
			// block 16 creates the same row from a preference value.
			db.execSQL("CREATE TABLE encrypted_table(_id INTEGER PRIMARY KEY, encrypted TEXT);");
			db.execSQL("INSERT INTO encrypted_table VALUES(0, '');");
		} catch (SQLException e) {
			// Rethrowing lets the failure leave onCreate, so SQLiteOpenHelper rolls back its
			// transaction and the open call fails instead of returning a half-built database.
			Log.e("PunchMemo", "Could not create database", e);
			throw e;
		}
	}

	@Override
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// add column completed
		if(oldVersion < 2) {
			// ALTER TABLE ADD COLUMN leaves existing rows NULL, so most added columns are followed
			// by an UPDATE that writes a starting value.
			db.execSQL("ALTER TABLE memo_table ADD COLUMN is_completed INTEGER;");
			db.execSQL("UPDATE memo_table SET is_completed=0;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN is_locked INTEGER;");
			db.execSQL("UPDATE memo_table SET is_locked=0;");
		}
		
		if(oldVersion < 3) {
			// Clears is_locked on every memo again, including files that had already reached
			// version 2.
			db.execSQL("UPDATE memo_table SET is_locked=0;");
		}
		
		if(oldVersion < 4) {
			db.execSQL("ALTER TABLE widget_table ADD COLUMN background INTEGER;");
			db.execSQL("UPDATE widget_table SET background=0;");
		}
		
		if(oldVersion < 5) {
			// Introduces folders: every existing memo is moved to folder 0, the only folder row
			// created in this block.
			db.execSQL("ALTER TABLE memo_table ADD COLUMN folder INTEGER;");

			db.execSQL("CREATE TABLE folder_table (" +
					"_id INTEGER PRIMARY KEY, " + 
					"created_t INTEGER, " + 
					"order_pos INTEGER, " + 
					"name TEXT" +
					");");
			
			// Supplies four values to match this early four-column folder_table; blocks 9 and 18
			// add the other columns, and block 18 replaces the 'default' name with the localized
			// one.
			db.execSQL("INSERT INTO folder_table VALUES(0, " + System.currentTimeMillis() + ", 0, 'default')");

			db.execSQL("UPDATE memo_table SET folder=0;");
		}
		
		if(oldVersion < 6) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN is_checklist INTEGER;");
			db.execSQL("UPDATE memo_table SET is_checklist=0;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN line_checked TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN image_uri TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN record_uri TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN music_uri TEXT;");
		}
		
		if(oldVersion < 7) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN paint_uri TEXT;");
		}
		
		if(oldVersion < 8) {
			// Gives the columns added in blocks 6 and 7 starting values of 0 or empty text.
			db.execSQL("UPDATE memo_table SET is_checklist=0;");
			db.execSQL("UPDATE memo_table SET line_checked='';");
			db.execSQL("UPDATE memo_table SET image_uri='';");
			db.execSQL("UPDATE memo_table SET paint_uri='';");
			db.execSQL("UPDATE memo_table SET record_uri='';");
			db.execSQL("UPDATE memo_table SET music_uri='';");
		}
		
		if(oldVersion < 9) {
			db.execSQL("ALTER TABLE folder_table ADD COLUMN is_locked_folder INTEGER;");
			db.execSQL("UPDATE folder_table SET is_locked_folder=0;");
			db.execSQL("ALTER TABLE folder_table ADD COLUMN memo_count INTEGER;");
			
			// Column 0 is the folder id and column 1 is its memo count; for example, three memos
			// in folder 0 produce the row (0, 3), which sets folder 0's memo_count to 3.
			Cursor c = db.rawQuery("SELECT folder, COUNT(_id) FROM memo_table GROUP BY folder;", null);
			if(c == null) {
				db.execSQL("UPDATE folder_table SET memo_count=0;");
			} else {
				try {
					// With no memos at all, every folder gets memo_count 0.
					if(c.getCount() == 0) {
						db.execSQL("UPDATE folder_table SET memo_count=0;");
					} else {
						while(c.moveToNext()) {
							Long folder_id = c.getLong(0);
							db.execSQL("UPDATE folder_table SET memo_count=? WHERE _id=?", 
									new Object[] { c.getInt(1), folder_id });
						}
					}
				} finally {
					c.close();
				}
			}
		}
		
		if(oldVersion < 10) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN image_path TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN record_path TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN music_path TEXT;");
			db.execSQL("UPDATE memo_table SET image_path='';");
			db.execSQL("UPDATE memo_table SET record_path='';");
			db.execSQL("UPDATE memo_table SET music_path='';");
		}
		
		if(oldVersion < 11) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN map_uri TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN map_address TEXT;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN map_latitude REAL;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN map_longitude REAL;");
			db.execSQL("UPDATE memo_table SET map_uri='';");
			db.execSQL("UPDATE memo_table SET map_address='';");
			db.execSQL("UPDATE memo_table SET map_latitude=-1;");
			db.execSQL("UPDATE memo_table SET map_longitude=-1;");
		}
		
		if(oldVersion < 12) {
			// Copies global widget preferences into per-widget columns of widget_table, reading
			// the background column that block 4 added.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			db.execSQL("ALTER TABLE widget_table ADD COLUMN theme INTEGER;");
			db.execSQL("UPDATE widget_table SET theme=0;");
			db.execSQL("ALTER TABLE widget_table ADD COLUMN text_size INTEGER;");
			// widget_text_size is stored as a string, and the value 0 selects a custom size kept
			// in custom_widget_text_size. For example, "16" saves 16 as the custom size and
			// applies it to every widget, while "0" uses the saved custom size or 13. A
			// non-numeric string makes parseInt throw NumberFormatException.
			int textSize = Integer.parseInt(prefs.getString("widget_text_size", Integer.toString(13)));
			if(textSize == 0) {
				textSize = prefs.getInt("custom_widget_text_size", 13);
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("custom_widget_text_size", textSize);
				editor.commit();
			}
			db.execSQL("UPDATE widget_table SET text_size=" + textSize + ";");
			
			db.execSQL("ALTER TABLE widget_table ADD COLUMN text_color INTEGER;");
			Cursor c = db.rawQuery("SELECT widget_id, background FROM widget_table;", null);
			if(c != null) {
				try {
					while(c.moveToNext()) {
						int widgetId = c.getInt(0);
						int background = c.getInt(1);
						
						// Text color follows each row's background index: 5 and above get white
						// and lower values get black, so a background of 7 gives Color.WHITE.
						int textColor = Color.BLACK;
						if(background >= 5) textColor = Color.WHITE;
						
						db.execSQL("UPDATE widget_table SET text_color=? WHERE widget_id=?",
								new Object[] { textColor, widgetId });
					}
				} finally {
					if(c != null) c.close();
				}
			}
			
			db.execSQL("ALTER TABLE widget_table ADD COLUMN text_align INTEGER;");
			db.execSQL("UPDATE widget_table SET text_align=0;");
			
			db.execSQL("ALTER TABLE widget_table ADD COLUMN show_title INTEGER;");
			// show_title stores 1 or 0 from widget_show_title, which defaults to true.
			int showTitle = 0;
			boolean isShow = prefs.getBoolean("widget_show_title", true);
			if(isShow) showTitle = 1;
			
			db.execSQL("UPDATE widget_table SET show_title=" + showTitle + ";");
		}
		
		if(oldVersion < 13) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN is_title_locked INTEGER;");
			db.execSQL("UPDATE memo_table SET is_title_locked=0;");
			
			db.execSQL("ALTER TABLE memo_table ADD COLUMN bg_color INTEGER;");
			db.execSQL("UPDATE memo_table SET bg_color=1000;");
			
			// Maps the old remind_t encoding to remind_repeat: 0 gives repeat 0, a positive time
			// gives 2, and -1 gives repeat 1 with remind_t reset to 0. The -1 rule must come last,
			// because running it before the remind_t = 0 rule would turn those rows into repeat 0.
			db.execSQL("ALTER TABLE memo_table ADD COLUMN remind_repeat INTEGER;");
			db.execSQL("ALTER TABLE memo_table ADD COLUMN remind_lunar INTEGER;");
			db.execSQL("UPDATE memo_table SET remind_repeat=0 where remind_t = 0;");
			db.execSQL("UPDATE memo_table SET remind_repeat=2 where remind_t > 0;");
			db.execSQL("UPDATE memo_table SET remind_repeat=1, remind_t=0 where remind_t = -1;");
			db.execSQL("UPDATE memo_table SET remind_lunar=0;");
			
			db.execSQL("CREATE TABLE anniversary_table (" + 
					"_id INTEGER PRIMARY KEY, " + 
					"anniv_repeat INTEGER, " +
					"anniv_lunar INTEGER, " + 
					"anniv_t INTEGER, " + 
					"noti_day INTEGER, " +
					"noti_hour INTEGER, " +
					"noti_minute INTEGER, " +
					"dday_mode INTEGER, " +
					"widget_setted INTEGER, " +
					"name TEXT" +
					");");
			
			db.execSQL("CREATE TABLE dday_widget_table (" + 
					"_id INTEGER PRIMARY KEY, " + 
					"widget_id INTEGER, " +
					"anniv_id INTEGER, " + 
					"theme INTEGER, " +
					"background INTEGER, " +
					"text_size INTEGER, " +
					"text_color INTEGER, " +
					"text_align INTEGER" +
					");");
		}
		
		if(oldVersion < 14) {
			db.execSQL("ALTER TABLE memo_table ADD COLUMN docfile_uri TEXT;");
			db.execSQL("UPDATE memo_table SET docfile_uri='';");
			
			db.execSQL("ALTER TABLE memo_table ADD COLUMN movieinfo_id INTEGER;");
			db.execSQL("UPDATE memo_table SET movieinfo_id=-1;");
			
			db.execSQL("ALTER TABLE memo_table ADD COLUMN bookinfo_id INTEGER;");
			db.execSQL("UPDATE memo_table SET bookinfo_id=-1;");
			
			db.execSQL("CREATE TABLE movieinfo_table (" +
					"_id INTEGER PRIMARY KEY, " +
					"title TEXT, " +
					"image_path TEXT, " +
					"subtitle TEXT, " +
					"pubDate TEXT, " +
					"director TEXT, " +
					"actor TEXT" +
					");");
			
			db.execSQL("CREATE TABLE bookinfo_table (" +
					"_id INTEGER PRIMARY KEY, " +
					"title TEXT, " +
					"image_path TEXT, " +
					"author TEXT, " +
					"publisher TEXT, " +
					"pubdate TEXT, " +
					"isbn TEXT" +
					");");
		}
		
		if(oldVersion < 15) {
			// onCreate's anniversary_table already has this column, but block 13 did not create
			// it, so existing anniversaries get 100 here.
			db.execSQL("ALTER TABLE anniversary_table ADD COLUMN view_period INTEGER;");
			db.execSQL("UPDATE anniversary_table SET view_period=100;");
		}
		
		if(oldVersion < 16) {
			db.execSQL("CREATE TABLE encrypted_table (" +
					"_id INTEGER PRIMARY KEY, " +
					"encrypted TEXT" +
					");");
			// Copies the encrypted preference, or empty text if it is absent, into row 0, and only
			// then removes the preference; a failed insert therefore leaves the preference in
			// place.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String sql = "INSERT INTO encrypted_table VALUES(0, ?);";
			db.execSQL(sql, new Object[] { prefs.getString("encrypted", "") });

			SharedPreferences.Editor editor = prefs.edit();
			editor.remove("encrypted");
			editor.commit();
		}
		
		if(oldVersion < 17) {
			// Shifts every folder's position by one so that the _id 10000 folder inserted next can
			// take order_pos 0.
			db.execSQL("UPDATE folder_table SET order_pos=order_pos+1;");
			db.execSQL("INSERT INTO folder_table (_id, created_t, order_pos, is_locked_folder, memo_count, name) " +
					"VALUES(10000, " + System.currentTimeMillis() + ", 0, 0, 0, 'Google');");
		}
		
		if(oldVersion < 18) {
			// Removes the folder that block 17 added and renames folder 0 using the current
			// localized resources.
			db.execSQL("DELETE FROM folder_table where _id=10000;");
			db.execSQL("UPDATE folder_table SET name='" + context.getResources().getString(R.string.folder_default_name) + "' where _id=0;");
			db.execSQL("ALTER TABLE folder_table ADD COLUMN google_account INTEGER;");
			// Every folder that exists at this point gets google_account -1.
			db.execSQL("UPDATE folder_table SET google_account=-1;");
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// A Google-account folder is inserted only when calendar_use_google is true and
			// calendar_account_id is 0 or above.
			if(prefs.getBoolean("calendar_use_google", false) == true) {
				int accountId = prefs.getInt("calendar_account_id", -1);
				if(accountId >= 0) {
					String accountName = prefs.getString("calendar_account_name", "");
					// A missing or empty account name falls back to the common_no_account_name
					// string.
					if(accountName == null || accountName.length() == 0) accountName = context.getString(R.string.common_no_account_name);
					
					// _id is omitted so SQLite assigns the next rowid; the account id is
					// concatenated as an int, while the name is bound as a parameter.
					String sql = "INSERT INTO folder_table (created_t, order_pos, is_locked_folder, google_account, memo_count, name) " +
							"VALUES(" + System.currentTimeMillis() + ", 0, 0," + 
							accountId + ", 0, ?);";
					
					db.execSQL(sql, new Object[] { accountName });
				}
			}
		}
	}

}
