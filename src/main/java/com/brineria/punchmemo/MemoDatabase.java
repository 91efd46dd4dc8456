/*
 * Persists memos, folders, widget links, anniversaries and movie and book details in SQLite, and
 * mirrors memos of calendar folders as calendar-provider events. A memo id with its high bit set
 * (FileNameUtil.isHighBitSet) names a calendar event, so memo methods branch on that bit, sending
 * marked ids to private calendar helpers and plain ids to memo_table. Events carry title and
 * description; the remaining fields travel as one ">>>"-separated extended property. Folder rows
 * cache a memo_count that inserts, deletes and moves adjust by hand. ensureDatabase reopens the
 * handle on demand, and most memo and folder writes end in notifyDataChanged.
 */
package com.brineria.punchmemo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.brineria.punchmemo.crypto.PasswordCipher;
import com.brineria.punchmemo.movieinfo.MovieTextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public final class MemoDatabase {
    /**
     * Projection for the reminder queries and hasLockedMemos. Their loops read it by position, 0
     * through 18, so the column order is part of the contract. has_attached adds the lengths of
     * the five attachment strings, so it is nonzero when any of them is non-empty. The last column
     * is a short content preview rather than the full text.
     */
    private static final String[] memoColumns = { "_id", "created_t", "modified_t", "folder",
            "remind_repeat", "remind_lunar", "remind_t", "is_checklist", "widget_setted",
            "is_completed", "is_locked", "is_title_locked", "bg_color",
            "LENGTH(image_uri)+LENGTH(paint_uri)+LENGTH(record_uri)+LENGTH(music_uri)+"
                    + "LENGTH(docfile_uri) has_attached", "LENGTH(map_address) has_map_address",
            "movieinfo_id", "bookinfo_id", "title", "SUBSTR(content, 0, 40)" };

    /**
     * Projection for loadMemoList, which joins memo_table with folder_table. _id and created_t
     * carry the table prefix because both tables have those columns. The trailing is_locked_folder
     * and google_account come from the folder row and are read at positions 19 and 20.
     */
    private static final String[] qualifiedMemoColumns = { "memo_table._id",
            "memo_table.created_t", "modified_t", "folder", "remind_repeat", "remind_lunar",
            "remind_t", "is_checklist", "widget_setted", "is_completed", "is_locked",
            "is_title_locked", "bg_color",
            "LENGTH(image_uri)+LENGTH(paint_uri)+LENGTH(record_uri)+LENGTH(music_uri)+"
                    + "LENGTH(docfile_uri) has_attached", "LENGTH(map_address) has_map_address",
            "movieinfo_id", "bookinfo_id", "title", "SUBSTR(content, 0, 40)", "is_locked_folder",
            "google_account" };

    /**
     * Same columns as qualifiedMemoColumns except for a shorter content preview (SUBSTR length 30
     * instead of 40). loadMemoList picks it whenever a search keyword is given.
     */
    private static final String[] shortQualifiedMemoColumns = { "memo_table._id",
            "memo_table.created_t", "modified_t", "folder", "remind_repeat", "remind_lunar",
            "remind_t", "is_checklist", "widget_setted", "is_completed", "is_locked",
            "is_title_locked", "bg_color",
            "LENGTH(image_uri)+LENGTH(paint_uri)+LENGTH(record_uri)+LENGTH(music_uri)+"
                    + "LENGTH(docfile_uri) has_attached", "LENGTH(map_address) has_map_address",
            "movieinfo_id", "bookinfo_id", "title", "SUBSTR(content, 0, 30)", "is_locked_folder",
            "google_account" };

    /**
     * Every stored memo column, read by getMemo at fixed positions 0 to 29. Adding a column means
     * changing both this array and those index reads.
     */
    private static final String[] fullMemoColumns = { "_id", "created_t", "modified_t", "folder",
            "remind_repeat", "remind_lunar", "remind_t", "is_checklist", "widget_setted",
            "is_completed", "is_locked", "is_title_locked", "bg_color", "title", "content",
            "line_checked", "image_uri", "image_path", "paint_uri", "record_uri", "record_path",
            "music_uri", "music_path", "docfile_uri", "map_uri", "map_address", "map_latitude",
            "map_longitude", "movieinfo_id", "bookinfo_id" };

    /**
     * Movie detail projection; getMovieInfo reads positions 0 to 6 in this order.
     */
    private static final String[] movieInfoColumns = { "_id", "title", "image_path", "subtitle",
            "pubDate", "director", "actor" };
    /**
     * Book detail projection; getBookInfo reads positions 0 to 6 in this order.
     */
    private static final String[] bookInfoColumns = { "_id", "title", "image_path", "author",
            "publisher", "pubdate", "isbn" };

    /**
     * Folder projection shared by getFolder, loadFolders and loadGoogleFolders. google_account is
     * -1 for a local folder; otherwise it is the calendar _id whose events make up the folder.
     */
    private static final String[] folderColumns = { "_id", "created_t", "order_pos",
            "is_locked_folder", "google_account", "memo_count", "name" };

    /**
     * Widget projection. memo_id at position 2 holds a local row id, a high-bit calendar id, or -1
     * when the widget has no memo.
     */
    private static final String[] widgetColumns = { "widget_id", "serial_no", "memo_id", "theme",
            "background", "text_size", "text_color", "text_align", "show_title" };

    /**
     * D-day widget projection; anniv_id at position 1 is resolved through getAnniversary.
     */
    private static final String[] ddayWidgetColumns = { "widget_id", "anniv_id", "theme",
            "background", "text_size", "text_color", "text_align" };

    /**
     * Anniversary projection, read in this order by getAnniversary and loadAnniversaries.
     */
    private static final String[] anniversaryColumns = { "_id", "anniv_repeat", "anniv_lunar",
            "anniv_t", "noti_day", "noti_hour", "noti_minute", "dday_mode", "view_period",
            "widget_setted", "name" };

    /**
     * Event projection used below API level 8 when no keyword is given. It has no deleted column,
     * so position 6 is never read on that path.
     */
    private static final String[] legacyEventColumns = { "_id", "calendar_id", "dtstart", "dtend",
            "title", "description" };
    /**
     * Event projection for keyword searches below API level 8.
     */
    private static final String[] eventColumns = { "_id", "calendar_id", "dtstart", "dtend",
            "title", "description" };
    /**
     * Event projection from API level 8 on. The extra deleted column at position 6 lets the
     * loaders skip events flagged as deleted.
     */
    private static final String[] eventColumnsWithDeleted = { "_id", "calendar_id", "dtstart",
            "dtend", "title", "description", "deleted" };
    /**
     * Keyword-search counterpart of eventColumnsWithDeleted, with the same columns.
     */
    private static final String[] eventColumnsWithDeletedAlt = { "_id", "calendar_id", "dtstart",
            "dtend", "title", "description", "deleted" };
    /**
     * Projection for getGoogleMemo, which filters deleted events with a where clause instead of
     * reading a deleted column.
     */
    private static final String[] eventColumnsNoDeleted = { "_id", "calendar_id", "dtstart",
            "dtend", "title", "description" };

    /**
     * Source of the database helper, shared preferences, resources and content resolver, and of
     * the application object in notifyDataChanged.
     */
    private Context context;
    /**
     * Null when opening failed or after close2. Data methods call ensureDatabase first to reopen
     * it.
     */
    private SQLiteDatabase database = null;

    private static boolean initialized = false;

    /**
     * Opens the writable database at once. An SQLiteException is printed and swallowed, leaving
     * database null, so the first data call retries through ensureDatabase.
     */
    public MemoDatabase(Context context) {
        this.context = context;

        MemoDatabaseHelper dbHelper = new MemoDatabaseHelper(this.context);

        if (this.database == null) {
            try {
                this.database = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                e.printStackTrace();
                this.database = null;
            }
        }
    }

    /**
     * Closes the open handle and clears the field. The next ensureDatabase call then builds a new
     * helper and opens a fresh connection.
     */
    public final void close2() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }

        this.database = null;
    }

    /**
     * Returns true when a handle already exists or a new one opens. Returns false when
     * getWritableDatabase returns null or throws an SQLiteException.
     */
    private boolean ensureDatabase() {
        if (this.database == null) {
            MemoDatabaseHelper dbHelper = new MemoDatabaseHelper(this.context);

            try {
                this.database = dbHelper.getWritableDatabase();

                if (this.database == null) {
                    return false;
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Forces a new connection. Unlike the constructor and ensureDatabase, it does not catch an
     * SQLiteException from getWritableDatabase, so the exception reaches the caller.
     */
    public final void reopenDatabase() {
        this.close2();

        MemoDatabaseHelper dbHelper = new MemoDatabaseHelper(this.context);
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the new memo id: a high-bit event id when the item names a calendar, otherwise the
     * memo_table row id, or -1 on failure. The local path writes every column from the item and
     * then raises the folder's cached memo_count.
     */
    public final long insertMemo(final MemoItem item) {
        long ret = -1;
        // A calendarId of -1 marks a local memo; any other value is the calendar that receives the
        // event.
        if (item.calendarId != -1) {
            ret = this.insertGoogleEvent(item);
        }
        else {
            this.ensureDatabase();

            final ContentValues args = new ContentValues();
            args.put("created_t", item.createdTime);
            args.put("modified_t", item.modifiedTime);
            args.put("folder", item.folderId);
            args.put("remind_repeat", item.remindRepeat);
            args.put("remind_lunar", item.remindLunar);
            args.put("remind_t", item.remindTime);
            args.put("is_checklist", item.isChecklist);
            args.put("widget_setted", item.widgetSetted);
            args.put("is_completed", item.isCompleted);
            args.put("is_locked", item.isLocked);
            args.put("is_title_locked", item.isTitleLocked);
            args.put("bg_color", item.bgColor);
            args.put("title", item.title);
            args.put("content", item.content);
            args.put("line_checked", item.lineChecked);

            // Images are split over two columns: image_uri holds the two chosen indexes followed
            // by the image keys, and image_path holds the matching paths. For indexes 1 and 0,
            // keys a and b, and paths p and null, the columns become "1:::0:::a:::b" and
            // "p:::NONE". Without an image list both stay empty.
            String imageUri = "";
            String imagePath = "";
            if (item.images != null) {
                imageUri = MemoDatabase.buildImageIndexes(item.firstImageIndex,
                        item.secondImageIndex, item.images);
                imagePath = MemoDatabase.buildPaths(item.images);
            }
            args.put("image_uri", imageUri);
            args.put("image_path", imagePath);

            args.put("paint_uri", item.paintUri);

            // A record is stored as its key in record_uri and its value in record_path. A missing
            // record or key writes empty strings, which the LENGTH sum in memoColumns counts as 0.
            if (item.record == null || item.record.key == null) {
                args.put("record_uri", "");
                args.put("record_path", "");
            }
            else {
                args.put("record_uri", item.record.key);
                args.put("record_path", item.record.value);
            }

            // Music follows the same key and value layout as the record above.
            if (item.music == null || item.music.key == null) {
                args.put("music_uri", "");
                args.put("music_path", "");
            }
            else {
                args.put("music_uri", item.music.key);
                args.put("music_path", item.music.value);
            }

            // Document files keep only their keys, joined with ":::".
            String docfileUri = "";
            if (item.docFiles != null) {
                docfileUri = MemoDatabase.buildUris(item.docFiles);
            }
            args.put("docfile_uri", docfileUri);

            // Without a location, both coordinates are written as -1 and the text fields as empty
            // strings. A location with a null uri or address gets an empty string for that field
            // only.
            if (item.location == null) {
                args.put("map_uri", "");
                args.put("map_address", "");
                args.put("map_latitude", -1);
                args.put("map_longitude", -1);
            }
            else {
                if (item.location.uri == null) {
                    args.put("map_uri", "");
                }
                else {
                    args.put("map_uri", item.location.uri);
                }

                if (item.location.address == null) {
                    args.put("map_address", "");
                }
                else {
                    args.put("map_address", item.location.address);
                }
                args.put("map_latitude", item.location.latitude);
                args.put("map_longitude", item.location.longitude);
            }

            args.put("movieinfo_id", item.movieInfoId);
            args.put("bookinfo_id", item.bookInfoId);

            try {
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
                // the count below is raised only when a row was actually created.
                ret = this.database.insert("memo_table", null, args);

                if (ret >= 0) {
                    // The folder id is a long pasted into the statement. The counter is adjusted
                    // directly instead of recounted, so every path that adds or removes memos must
                    // keep it in step.
                    final String sql = "UPDATE folder_table SET memo_count=memo_count+1 WHERE _id="
                            + item.folderId + ";";
                    this.database.execSQL(sql);
                }
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not insert memo", e);
            }
            // Runs whether or not the insert succeeded.
            this.notifyDataChanged();
        }

        return ret;
    }

    /**
     * Rewrites a memo from the item and returns true unless the database throws; a high-bit id
     * goes to updateGoogleEvent instead. Title and content are written only when their flags are
     * set, so callers can change metadata without touching text that may be stored encrypted. The
     * folder column is written, but memo_count is not adjusted here; moveMemoToFolder does that.
     */
    public final boolean updateMemo(final MemoItem item, boolean updateTitle, boolean updateContent,
            boolean updateReminder) {
        boolean ret = false;
        if (FileNameUtil.isHighBitSet(item.id)) {
            ret = this.updateGoogleEvent(item, updateTitle, updateContent, updateReminder);
        }
        else {
            // updateReminder matters only on the calendar path. The local branch always writes the
            // three reminder columns from the item.
            this.ensureDatabase();

            final ContentValues args = new ContentValues();
            args.put("created_t", item.createdTime);
            args.put("modified_t", item.modifiedTime);
            args.put("folder", item.folderId);
            args.put("remind_repeat", item.remindRepeat);
            args.put("remind_lunar", item.remindLunar);
            args.put("remind_t", item.remindTime);
            args.put("is_checklist", item.isChecklist);
            args.put("widget_setted", item.widgetSetted);
            args.put("is_completed", item.isCompleted);
            args.put("is_locked", item.isLocked);
            args.put("is_title_locked", item.isTitleLocked);
            args.put("bg_color", item.bgColor);

            args.put("line_checked", item.lineChecked);
            args.put("image_uri", item.images != null ? MemoDatabase.buildImageIndexes(
                    item.firstImageIndex, item.secondImageIndex, item.images) : "");
            args.put("image_path", item.images != null ? MemoDatabase.buildPaths(item.images) : "");
            args.put("paint_uri", item.paintUri);

            if (item.record == null || item.record.key == null) {
                args.put("record_uri", "");
                args.put("record_path", "");
            }
            else {
                args.put("record_uri", item.record.key);
                args.put("record_path", item.record.value);
            }

            if (item.music == null || item.music.key == null) {
                args.put("music_uri", "");
                args.put("music_path", "");
            }
            else {
                args.put("music_uri", item.music.key);
                args.put("music_path", item.music.value);
            }

            args
                    .put("docfile_uri", item.docFiles != null ? MemoDatabase.buildUris(item.docFiles)
                            : "");

            if (item.location == null) {
                args.put("map_uri", "");
                args.put("map_address", "");
                args.put("map_latitude", -1);
                args.put("map_longitude", -1);
            }
            else {
                if (item.location.uri == null) {
                    args.put("map_uri", "");
                }
                else {
                    args.put("map_uri", item.location.uri);
                }

                if (item.location.address == null) {
                    args.put("map_address", "");
                }
                else {
                    args.put("map_address", item.location.address);
                }
                args.put("map_latitude", item.location.latitude);
                args.put("map_longitude", item.location.longitude);
            }

            args.put("movieinfo_id", item.movieInfoId);
            args.put("bookinfo_id", item.bookInfoId);

            if (updateTitle) {
                args.put("title", item.title);
            }
            if (updateContent) {
                args.put("content", item.content);
            }

            try {
                // update returns the number of matching rows, which is not checked here, so an id
                // with no row still yields true.
                this.database.update("memo_table", args,
                        "_id=" + Long.toString(item.id), null);
                ret = true;
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not update memo", e);
                return false;
            }
            this.notifyDataChanged();
        }

        return ret;
    }

    /**
     * Deletes a memo and returns true unless the database throws; for a high-bit id it returns the
     * result of deleteGoogleEvent. folder must be the memo's current folder, because that folder's
     * memo_count is the one lowered. deleteWidgetLink sets memo_id to -1 on every widget showing
     * this memo, so getInvalidWidgetIds can report them.
     */
    public final boolean deleteMemo(long id, long folder, boolean deleteWidgetLink) {
        boolean ret = false;
        if (FileNameUtil.isHighBitSet(id)) {
            // The event id passed on has the marker bit cleared; deleteGoogleEvent sets it again
            // when unlinking widgets.
            ret = this.deleteGoogleEvent(FileNameUtil.clearHighBit(id), deleteWidgetLink);
        }
        else {
            this.ensureDatabase();

            try {
                final int nRows = this.database.delete("memo_table", "_id=" + Long.toString(id),
                        null);
                // The counter drops only when a row was actually removed, so deleting an unknown
                // id leaves memo_count untouched.
                if (nRows > 0) {
                    final String sql = "UPDATE folder_table SET memo_count=memo_count-1 WHERE _id="
                            + folder + ";";
                    this.database.execSQL(sql);
                }

                if (deleteWidgetLink) {
                    this.invalidateWidgetsForMemo(id);
                }
                ret = true;
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not delete memo", e);
                return false;
            }

            this.notifyDataChanged();
        }

        return ret;
    }

    /**
     * Encrypts a local memo's content with the given password and sets is_locked. With lockTitle
     * it also encrypts the title after its first three characters. Returns false for a high-bit
     * id, a missing memo, a null cipher result or a database error.
     */
    public final boolean lockMemo(long id, String password, boolean lockTitle) {
        boolean ret = false;
        if (FileNameUtil.isHighBitSet(id)) {
        }
        else {
            // Reading with a null password returns content and title exactly as stored, which is
            // the text to encrypt.
            final MemoItem item = this.getMemo(id, null);
            if (item == null) {
                return false;
            }

            this.ensureDatabase();

            final ContentValues args = new ContentValues();
            args.put("is_locked", 1);
            // With null content only the flag is written; the content column stays untouched.
            if (item.content != null) {
                final PasswordCipher cipher = new PasswordCipher(password);
                final String encrypted = cipher.encrypt(item.content);
                if (encrypted == null) {
                    return false;
                }
                args.put("content", encrypted);
            }
            if (lockTitle) {
                args.put("is_title_locked", 1);

                // The first three characters stay readable as a prefix and only the rest is
                // encrypted: for "Groceries" the stored title is "Gro" followed by the cipher text
                // of "ceries". Titles of three characters or fewer keep their text, though
                // is_title_locked is still set.
                if (item.title != null && item.title.length() > 3) {
                    final String checkTag = item.title.substring(0, 3);
                    final String title = item.title.substring(3);

                    final PasswordCipher cipher = new PasswordCipher(password);
                    final String encrypted = cipher.encrypt(title);
                    // Every early return happens before the update, so a failed encryption leaves
                    // the stored row unchanged.
                    if (encrypted == null) {
                        return false;
                    }
                    args.put("title", checkTag + encrypted);
                }
            }

            try {
                this.database.update("memo_table", args,
                        "_id=" + Long.toString(item.id), null);
                ret = true;
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not update memo", e);
                return false;
            }
            this.notifyDataChanged();
        }

        return ret;
    }

    /**
     * Reverses lockMemo: decrypts the content and, when is_title_locked is 1, the title after its
     * three-character prefix, then clears both flags. A null result from decrypt returns false
     * before anything is written, so the row keeps its encrypted form.
     */
    public final boolean unlockMemo(long id, String password) {
        boolean ret = false;
        if (FileNameUtil.isHighBitSet(id)) {
        }
        else {
            final MemoItem item = this.getMemo(id, null);
            if (item == null) {
                return false;
            }

            this.ensureDatabase();

            final ContentValues args = new ContentValues();
            args.put("is_locked", 0);
            // Empty or null content is not passed to the cipher; only is_locked is cleared.
            if (item.content != null && item.content.length() > 0) {
                final PasswordCipher cipher = new PasswordCipher(password);
                final String decrypted = cipher.decrypt(item.content);
                if (decrypted == null) {
                    return false;
                }
                args.put("content", decrypted);
            }
            if (item.isTitleLocked == 1) {
                args.put("is_title_locked", 0);

                // The prefix written by lockMemo is kept as is and joined to the decrypted
                // remainder, so "Gro" plus the decrypted cipher text gives back "Groceries".
                if (item.title != null && item.title.length() > 3) {
                    final String checkTag = item.title.substring(0, 3);
                    final String title = item.title.substring(3);

                    final PasswordCipher cipher = new PasswordCipher(password);
                    final String decrypted = cipher.decrypt(title);
                    if (decrypted == null) {
                        return false;
                    }
                    args.put("title", checkTag + decrypted);
                }
            }

            try {
                this.database.update("memo_table", args,
                        "_id=" + Long.toString(item.id), null);
                ret = true;
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not update memo", e);
                return false;
            }
            this.notifyDataChanged();
        }

        return ret;
    }

    /**
     * Moves a memo to dstFolder and returns its id afterwards. The id is unchanged for a local
     * move, new for any move involving a calendar folder, and -1 on failure. The branch is chosen
     * by comparing the memo's calendarId with the destination folder's googleAccount, where -1
     * means local on both sides.
     */
    public final long moveMemoToFolder(final MemoItem item, final long dstFolder,
            boolean updateUpdateTime) {
        final long id = item.id;
        final long srcFolder = item.folderId;
        long ret = -1;

        final ReminderData folder = this.getFolder(dstFolder);
        // A move into or out of a calendar changes where the memo is stored, so the memo is
        // copied, the original deleted, and the id changes.
        if (item.calendarId == -1 && folder.googleAccount != -1) { // local to google
            ret = this.moveToGoogleFolder(item, dstFolder);
        }
        else if (item.calendarId != -1 && folder.googleAccount == -1) { // google to local
            ret = this.moveFromGoogleFolder(item, dstFolder);
        }
        else if (item.calendarId != -1 && folder.googleAccount != -1) { // google to google
            ret = this.moveMemoToGoogleFolder(item, dstFolder);
        }
        else {
            this.ensureDatabase();

            // The item is changed in place before the update, so it holds dstFolder even if
            // updateMemo fails.
            item.folderId = dstFolder;
            // updateUpdateTime is passed as both the title and the content flag, so it decides
            // whether the stored title and content are rewritten. modified_t is written from the
            // item either way.
            if (this.updateMemo(item, updateUpdateTime, updateUpdateTime, false)) {
                // memo_count moves by one from srcFolder to dstFolder. A move within the same
                // folder lowers and then raises that folder's count, leaving it unchanged.
                String sql = "UPDATE folder_table SET memo_count=memo_count-1 WHERE _id="
                        + srcFolder + ";";
                this.database.execSQL(sql);

                sql = "UPDATE folder_table SET memo_count=memo_count+1 WHERE _id=" + dstFolder
                        + ";";
                this.database.execSQL(sql);

                ret = id;
                this.notifyDataChanged();
            }
        }

        return ret;
    }

    /**
     * Returns one memo with all fields, or null when id is -1, no row matches or the query fails;
     * high-bit ids go to getGoogleMemo. With a null password, a locked title and content come back
     * as stored, which lockMemo, unlockMemo and unlockFolder rely on. With a password they are
     * decrypted, but isLocked and isTitleLocked keep their stored values.
     */
    public final MemoItem getMemo(long id, String password) {
        MemoItem ret = null;
        if (id == -1) {
            ret = null;
        }
        else if (FileNameUtil.isHighBitSet(id)) {
            ret = this.getGoogleMemo(FileNameUtil.clearHighBit(id));
        }
        else {
            this.ensureDatabase();

            Cursor cursor = null;
            try {
                cursor = this.database.query("memo_table", MemoDatabase.fullMemoColumns, "_id="
                        + Long.toString(id), null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    ret = new MemoItem();
                    ret.editMode = 0;
                    ret.state = 0;
                    ret.id = cursor.getLong(0);
                    ret.createdTime = cursor.getLong(1);
                    ret.modifiedTime = cursor.getLong(2);
                    ret.folderId = cursor.getLong(3);
                    ret.remindRepeat = cursor.getInt(4);
                    ret.remindLunar = cursor.getInt(5);
                    ret.remindTime = cursor.getLong(6);
                    ret.isChecklist = cursor.getInt(7);
                    ret.widgetSetted = cursor.getInt(8);
                    ret.isCompleted = cursor.getInt(9);
                    ret.isLocked = cursor.getInt(10);
                    ret.isTitleLocked = cursor.getInt(11);
                    ret.bgColor = cursor.getInt(12);

                    // A failed title decryption leaves only the three-character plain prefix: a
                    // stored "Gro" plus cipher text read with a wrong password gives the title
                    // "Gro". A stored title of three characters or fewer is returned unchanged.
                    if (ret.isTitleLocked == 1 && password != null) {
                        final String encrypted = cursor.getString(13);
                        if (encrypted.length() > 3) {
                            final String checkTag = encrypted.substring(0, 3);
                            final String title = encrypted.substring(3);

                            final PasswordCipher cipher = new PasswordCipher(password);
                            final String decrypted = cipher.decrypt(title);
                            if (decrypted == null) {
                                ret.title = checkTag;
                            }
                            else {
                                ret.title = checkTag + decrypted;
                            }
                        }
                        else {
                            ret.title = encrypted;
                        }
                    }
                    else {
                        ret.title = cursor.getString(13);
                    }

                    // A failed content decryption yields an empty string rather than the cipher
                    // text.
                    if (ret.isLocked == 1 && password != null) {
                        final String encrypted = cursor.getString(14);
                        final PasswordCipher cipher = new PasswordCipher(password);
                        final String decrypted = cipher.decrypt(encrypted);
                        if (decrypted == null) {
                            ret.content = "";
                        }
                        else {
                            ret.content = decrypted;
                        }
                    }
                    else {
                        ret.content = cursor.getString(14);
                    }

                    ret.lineChecked = cursor.getString(15);

                    final String image_uri = cursor.getString(16);
                    final String image_path = cursor.getString(17);
                    ret.paintUri = cursor.getString(18);

                    final String record_uri = cursor.getString(19);
                    final String record_path = cursor.getString(20);
                    // A StringPair is always built here, even when both columns are empty, so
                    // callers see a pair with empty fields rather than null.
                    ret.record = new StringPair(record_uri, record_path);

                    final String music_uri = cursor.getString(21);
                    final String music_path = cursor.getString(22);
                    ret.music = new StringPair(music_uri, music_path);

                    final String docfile_uri = cursor.getString(23);

                    final String map_uri = cursor.getString(24);
                    final String map_address = cursor.getString(25);
                    final double map_latitude = cursor.getDouble(26);
                    final double map_longitude = cursor.getDouble(27);
                    ret.location = new GeoLocation(map_uri, map_address, map_latitude, map_longitude);

                    ret.movieInfoId = cursor.getLong(28);
                    ret.bookInfoId = cursor.getLong(29);

                    // The list queries compute has_attached in SQL; here the flag is derived from
                    // the parsed item by FileNameUtil.hasAnyAttachment.
                    if (FileNameUtil.hasAnyAttachment(ret)) {
                        ret.hasAttached = 1;
                    }
                    else {
                        ret.hasAttached = 0;
                    }

                    if (null != map_address && map_address.length() > 0) {
                        ret.hasMapAddress = 1;
                    }
                    else {
                        ret.hasMapAddress = 0;
                    }

                    // A memo_table row is always a local memo, so calendarId is -1. The folder's
                    // lock state is not joined in here and is reported as 0.
                    ret.isLockedFolder = 0;
                    ret.calendarId = -1;

                    ret.images = new ArrayList<StringPair>();
                    // Rebuilds the image list and the two chosen indexes from the encoding that
                    // insertMemo and updateMemo write. parseImageIndexes returns 0 and 0 when the
                    // stored string is empty or malformed.
                    final int[] ret1 = MemoDatabase.parseImageIndexes(image_uri, image_path,
                            ret.images);
                    ret.firstImageIndex = ret1[0];
                    ret.secondImageIndex = ret1[1];

                    ret.docFiles = new ArrayList<StringPair>();
                    MemoDatabase.parseDocfileUris(docfile_uri, ret.docFiles);
                }
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not get memo", e);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Fills items with lightweight memos for a list and returns false on a query failure; items is
     * cleared first. folderId -1 lists the calendar memos of every calendar folder plus all local
     * memos; a calendar folder id lists only its events; any other id lists that folder's local
     * memos. starting and ending, when both are given, limit by creation time inclusively.
     * password only decrypts locked titles.
     */
    public final boolean loadMemoList(final int orderBy, final String keyword, final long folderId,
            final Calendar starting, final Calendar ending, final String password,
            final ArrayList<MemoItem> items) {
        items.clear();

        boolean hasGoogleMemo = false;

        // Calendar and local memos come from different stores and cannot share one ORDER BY, so
        // for the all-folders view hasGoogleMemo forces the in-memory sort at the end. It is set
        // even when no calendar folder exists.
        if (folderId == -1) {
            if (this.loadGoogleMemoList(keyword, -1, -1, starting, ending, items) == false) {
                return false;
            }
            hasGoogleMemo = true;
        }
        else {
            final ReminderData folder = this.getFolder(folderId);
            // A calendar folder is answered entirely from the calendar provider and sorted in
            // memory; the SQL below is skipped.
            if (folder != null && folder.googleAccount != -1) {
                if (this.loadGoogleMemoList(keyword, folderId, folder.googleAccount, starting,
                        ending, items) == false) {
                    return false;
                }
                this.sortMemoList(orderBy, items);
                return true;
            }
        }

        this.ensureDatabase();

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The preference is stored as a string, and a value that is not a number makes parseInt
        // throw.
        final int nSortOrder = Integer.parseInt(pref.getString("default_sort_order", Integer
                .toString(0)));

        // Secondary ordering appended to the grouping sorts 3 to 9 below. With default_sort_order
        // 1 and orderBy 4, the clause becomes "memo_table.remind_t > 0 DESC, memo_table.created_t
        // DESC": memos with a reminder come first, and each group is newest first. Values other
        // than 0, 1 and 2 add nothing.
        String strDefaultOrderBy = "";
        if (nSortOrder == 0) { // modified date
            strDefaultOrderBy = ", " + "memo_table.modified_t" + " DESC";
        }
        else if (nSortOrder == 1) { // created date
            strDefaultOrderBy = ", " + "memo_table.created_t" + " DESC";
        }
        else if (nSortOrder == 2) { // alphabetical
            strDefaultOrderBy = ", " + "memo_table.title" + " ASC";
        }

        // orderBy values 0, 1, 2 and 10 sort on a single column. Any unknown value, such as the -1
        // passed by lockFolder, leaves the string null and the query unordered.
        String orderByString = null;
        if (orderBy == 0) {
            orderByString = "memo_table.modified_t" + " DESC";
        }
        else if (orderBy == 1) {
            orderByString = "memo_table.created_t" + " DESC";
        }
        else if (orderBy == 10) {
            orderByString = "memo_table.created_t" + " ASC";
        }
        else if (orderBy == 2) {
            orderByString = "memo_table.title" + " ASC";
        }
        else if (orderBy == 3) { // completed ASC
            orderByString = "memo_table.is_completed" + " ASC" + strDefaultOrderBy;
        }
        else if (orderBy == 4) { // has reminder
            orderByString = "memo_table.remind_t > 0" + " DESC" + strDefaultOrderBy;
        }
        else if (orderBy == 5) { // has widget
            orderByString = "memo_table.widget_setted" + " DESC" + strDefaultOrderBy;
        }
        else if (orderBy == 6) { // has password
            orderByString = "memo_table.is_locked" + " DESC" + strDefaultOrderBy;
        }
        else if (orderBy == 7) { // folder
            orderByString = "folder_table.order_pos" + " ASC" + strDefaultOrderBy;
        }
        else if (orderBy == 8) { // checklist
            orderByString = "memo_table.is_checklist" + " DESC" + strDefaultOrderBy;
        }
        else if (orderBy == 9) { // background color
            orderByString = "memo_table.bg_color" + " ASC" + strDefaultOrderBy;
        }

        Cursor cursor = null;
        try {
            String strWhere = null;
            String strTable = "memo_table";
            String[] strColumns = null;
            // A keyword switches to the projection with the shorter preview and adds a search
            // filter. A search_mode other than the two handled values adds no filter at all.
            if (keyword != null && keyword.length() > 0) {
                final String searchBy = pref.getString("search_mode", "title_content");
                // a quote in the keyword would otherwise end the LIKE literal
                final String escapedKeyword = keyword.replace("'", "''");

                final Resources res = this.context.getResources();
                final Configuration config = res.getConfiguration();
                final Locale current = config.locale;

                // For a Korean locale the clause is built by HangulSearchQuery; its last argument
                // is false here and true in loadGoogleMemoList.
                if (current.equals(Locale.KOREA) || current.equals(Locale.KOREAN)) {
                    strWhere = "(" + HangulSearchQuery.buildSearchWhere(keyword, searchBy, false)
                            + ")";
                }
                else if (searchBy.equals("title_content")) {
                    // Content of a locked memo is stored encrypted, so content matches are limited
                    // to unlocked memos. Titles are matched in their stored form.
                    strWhere = "(title" + " LIKE '%" + escapedKeyword + "%'" + " OR "
                            + "(is_locked=0 AND content" + " LIKE '%" + escapedKeyword + "%'))";
                }
                else if (searchBy.equals("title")) {
                    strWhere = "(title" + " LIKE '%" + escapedKeyword + "%')";
                }

                strColumns = MemoDatabase.shortQualifiedMemoColumns;
            }
            else {
                strColumns = MemoDatabase.qualifiedMemoColumns;
            }

            if (folderId != -1) {
                if (strWhere == null) {
                    strWhere = "folder=" + Long.toString(folderId);
                }
                else {
                    strWhere = strWhere + " AND folder=" + Long.toString(folderId);
                }
            }

            // Both bounds are inclusive and compared with created_t in milliseconds. If either
            // Calendar is null, no date filter is applied.
            if (starting != null && ending != null) {
                final long startingMill = starting.getTimeInMillis();
                final long endingMill = ending.getTimeInMillis();
                if (strWhere == null) {
                    strWhere = "(memo_table" + ".created_t >= " + startingMill + " AND "
                            + "memo_table" + ".created_t <= " + endingMill + ")";
                }
                else {
                    strWhere = strWhere + " AND (memo_table" + ".created_t >= " + startingMill
                            + " AND " + "memo_table" + ".created_t <= " + endingMill + ")";
                }
            }

            // folder_table is always joined through an implicit inner join, so a memo whose folder
            // id has no folder row is left out of the list.
            strTable += ", folder_table";

            // Checked after ensureDatabase because a failed open leaves the field null.
            if (this.database == null) {
                items.clear();
                return false;
            }

            if (strWhere == null) {
                strWhere = "memo_table" + ".folder = folder_table" + "._id";
            }
            else {
                strWhere = strWhere + " AND " + "memo_table" + ".folder = "
                        + "folder_table" + "._id";
            }

            final String debugInfo = "getList: strTable=" + strTable + ", strWhere=" + strWhere
                    + ", orderBy=" + orderByString;

            cursor = this.database.query(strTable, strColumns, strWhere, null, null, null,
                    orderByString);

            // Positions follow qualifiedMemoColumns or shortQualifiedMemoColumns; 13 and 14 are
            // the computed has_attached and has_map_address values.
            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    final MemoItem item = new MemoItem();
                    item.state = 0;
                    item.id = cursor.getLong(0);
                    item.createdTime = cursor.getLong(1);
                    item.modifiedTime = cursor.getLong(2);
                    item.folderId = cursor.getLong(3);
                    item.remindRepeat = cursor.getInt(4);
                    item.remindLunar = cursor.getInt(5);
                    item.remindTime = cursor.getLong(6);
                    item.isChecklist = cursor.getInt(7);
                    item.widgetSetted = cursor.getInt(8);
                    item.isCompleted = cursor.getInt(9);
                    item.isLocked = cursor.getInt(10);
                    item.isTitleLocked = cursor.getInt(11);
                    item.bgColor = cursor.getInt(12);
                    item.hasAttached = cursor.getInt(13);
                    item.hasMapAddress = cursor.getInt(14);

                    item.movieInfoId = cursor.getLong(15);
                    item.bookInfoId = cursor.getLong(16);

                    // Uses the same prefix-and-remainder decryption as getMemo, but then clears
                    // isTitleLocked on the list item so the title shows as plain text. The stored
                    // row is not changed.
                    if (item.isTitleLocked == 1 && password != null) {
                        final String encrypted = cursor.getString(17);
                        if (encrypted.length() > 3) {
                            final String checkTag = encrypted.substring(0, 3);
                            final String title = encrypted.substring(3);

                            final PasswordCipher cipher = new PasswordCipher(password);
                            final String decrypted = cipher.decrypt(title);
                            if (decrypted == null) {
                                item.title = checkTag;
                            }
                            else {
                                item.title = checkTag + decrypted;
                            }
                        }
                        else {
                            item.title = encrypted;
                        }
                        item.isTitleLocked = 0;
                    }
                    else {
                        item.title = cursor.getString(17);
                    }

                    // Only the content preview is loaded, and images, record, location and the
                    // other heavy fields are left empty. Callers that need the full memo must call
                    // getMemo.
                    item.content = cursor.getString(18);

                    item.isLockedFolder = cursor.getInt(19);
                    // The calendar id comes from the joined folder's google_account column, so
                    // local folders yield -1.
                    item.calendarId = cursor.getInt(20);
                    item.lineChecked = "";
                    item.firstImageIndex = 0;
                    item.secondImageIndex = 0;
                    item.images = null;
                    item.paintUri = "";
                    item.record = null;
                    item.music = null;
                    item.docFiles = null;
                    item.location = null;

                    items.add(item);
                    cursor.moveToNext();
                }
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get memo list", e);
            return false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // In-memory sorting covers the merged all-folders list; single local folders are already
        // ordered by the query.
        if (hasGoogleMemo == true) {
            this.sortMemoList(orderBy, items);
        }
        return true;
    }

    /**
     * The folder list lets MemoComparator order by folder position, as folder_table.order_pos does
     * in the query. nSortOrder supplies the same tie-break as the SQL path.
     */
    private void sortMemoList(final int orderBy, final ArrayList<MemoItem> items) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        final int nSortOrder = Integer.parseInt(pref.getString("default_sort_order", Integer
                .toString(0)));

        final ArrayList<ReminderData> folderList = new ArrayList<ReminderData>();
        this.loadFolders(folderList);

        Collections.sort(items, new MemoComparator(this, orderBy, folderList, nSortOrder));
    }

    /**
     * Lists memos with reminders: first the calendar memos that have a reminder row, then local
     * memos whose remind_repeat is not 0, in remind_t order. The merged list is not re-sorted, so
     * calendar entries always precede local ones. A calendar failure returns false before the
     * local query runs.
     */
    public final boolean loadRemindMemos(final ArrayList<MemoItem> items) {
        items.clear();

        if (this.loadGoogleRemindMemos(items) == false) {
            return false;
        }

        this.ensureDatabase();

        boolean ret = false;
        Cursor cursor = null;
        try {
            final String strWhere = "remind_repeat != 0";
            // Reads memoColumns, so the positions below follow that array. remind_repeat 0 marks a
            // memo without a reminder.
            cursor = this.database.query("memo_table", MemoDatabase.memoColumns, strWhere, null,
                    null, null, "remind_t ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    final MemoItem item = new MemoItem();
                    item.state = 0;
                    item.id = cursor.getLong(0);
                    item.createdTime = cursor.getLong(1);
                    item.modifiedTime = cursor.getLong(2);
                    item.folderId = cursor.getLong(3);
                    item.remindRepeat = cursor.getInt(4);
                    item.remindLunar = cursor.getInt(5);
                    item.remindTime = cursor.getLong(6);
                    item.isChecklist = cursor.getInt(7);
                    item.widgetSetted = cursor.getInt(8);
                    item.isCompleted = cursor.getInt(9);
                    item.isLocked = cursor.getInt(10);
                    item.isTitleLocked = cursor.getInt(11);
                    item.bgColor = cursor.getInt(12);
                    item.hasAttached = cursor.getInt(13);
                    item.hasMapAddress = cursor.getInt(14);
                    item.movieInfoId = cursor.getLong(15);
                    item.bookInfoId = cursor.getLong(16);
                    item.title = cursor.getString(17);
                    item.content = cursor.getString(18);
                    item.lineChecked = "";
                    item.firstImageIndex = 0;
                    item.secondImageIndex = 0;
                    item.images = null;
                    item.paintUri = "";
                    item.record = null;
                    item.music = null;
                    item.docFiles = null;
                    item.location = null;

                    items.add(item);
                    cursor.moveToNext();
                }
            }
            ret = true;
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get memo list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Selects local memos whose remind_repeat is 2 and whose remind_t is set and already past;
     * clearInvalidReminders resets memos matching the same condition. Calendar memos are not
     * included.
     */
    public final boolean loadExpiredRemindMemos(final ArrayList<MemoItem> items) {
        this.ensureDatabase();

        items.clear();

        boolean ret = false;
        Cursor cursor = null;
        try {
            // The cutoff is taken once. With now at 1,000,000, a remind_t of 999,999 qualifies,
            // while 0 and -1 are excluded by the remind_t > 0 test.
            final long currentMill = System.currentTimeMillis();
            final String strWhere = "remind_repeat = 2" + " AND " + "remind_t > 0" + " AND "
                    + "remind_t < " + currentMill;
            cursor = this.database.query("memo_table", MemoDatabase.memoColumns, strWhere, null,
                    null, null, "remind_t ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    final MemoItem item = new MemoItem();
                    item.state = 0;
                    item.id = cursor.getLong(0);
                    item.createdTime = cursor.getLong(1);
                    item.modifiedTime = cursor.getLong(2);
                    item.folderId = cursor.getLong(3);
                    item.remindRepeat = cursor.getInt(4);
                    item.remindLunar = cursor.getInt(5);
                    item.remindTime = cursor.getLong(6);
                    item.isChecklist = cursor.getInt(7);
                    item.widgetSetted = cursor.getInt(8);
                    item.isCompleted = cursor.getInt(9);
                    item.isLocked = cursor.getInt(10);
                    item.isTitleLocked = cursor.getInt(11);
                    item.bgColor = cursor.getInt(12);
                    item.hasAttached = cursor.getInt(13);
                    item.hasMapAddress = cursor.getInt(14);
                    item.movieInfoId = cursor.getLong(15);
                    item.bookInfoId = cursor.getLong(16);
                    item.title = cursor.getString(17);
                    item.content = cursor.getString(18);
                    item.lineChecked = "";
                    item.firstImageIndex = 0;
                    item.secondImageIndex = 0;
                    item.images = null;
                    item.paintUri = "";
                    item.record = null;
                    item.music = null;
                    item.docFiles = null;
                    item.location = null;

                    items.add(item);
                    cursor.moveToNext();
                }
            }
            ret = true;
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get memo list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Counts local memos only; calendar memos are not included. Returns 0 when the query fails.
     */
    public final long countMemos(boolean excludePassword) {
        this.ensureDatabase();

        long ret = 0;

        Cursor cursor = null;
        try {
            final String[] columns = { "COUNT(_id)" };
            // excludePassword counts only memos whose is_locked is 0.
            if (excludePassword) {
                final String strWhere = "is_locked=0";
                cursor = this.database.query("memo_table", columns, strWhere, null, null, null,
                        null);
            }
            else {
                cursor = this.database.query("memo_table", columns, null, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                ret = cursor.getLong(0);
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get memo list", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * True when at least one local memo has is_locked 1. The full memoColumns projection is
     * fetched only to test the row count.
     */
    public final boolean hasLockedMemos() {
        this.ensureDatabase();

        boolean ret = false;

        Cursor cursor = null;
        try {
            final String strWhere = "is_locked = 1";
            cursor = this.database.query("memo_table", MemoDatabase.memoColumns, strWhere, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get memo list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Resets the reminder columns of memos matching the loadExpiredRemindMemos condition. Returns
     * true, and notifies, only when at least one row changed.
     */
    public final boolean clearInvalidReminders() {
        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        // Taken before the update so the where clause compares against a single instant.
        final long currentMill = System.currentTimeMillis();
        args.put("remind_repeat", 0);
        args.put("remind_lunar", 0);
        args.put("remind_t", 0);

        boolean ret = false;
        try {
            final String strWhere = "remind_repeat = 2" + " AND " + "remind_t > 0" + " AND "
                    + "remind_t < " + currentMill;
            final int nRows = this.database.update("memo_table", args, strWhere, null);
            if (nRows > 0) {
                this.notifyDataChanged();
                ret = true;
            }
        }
        catch (SQLException e) {
            ret = false;
            Log.e("PunchMemo", "Could not remove invalid reminder", e);
        }

        return ret;
    }

    /**
     * Clears widget_setted on every local memo. Calendar memos keep this flag inside their
     * extended property and are not touched. Always returns true; a database error is thrown
     * rather than caught.
     */
    public final boolean clearMemoWidgetFlags() {
        this.ensureDatabase();

        final String rawQuery = "UPDATE memo_table SET widget_setted=0;";
        this.database.execSQL(rawQuery);
        this.notifyDataChanged();

        return true;
    }

    /**
     * Returns the new row id, or -1 when the insert fails. No change notification is sent.
     */
    public final long insertMovieInfo(final MemoInfo info) {
        this.ensureDatabase();

        long ret = -1;
        final ContentValues args = new ContentValues();
        args.put("title", info.title);
        args.put("image_path", info.imagePath);
        args.put("subtitle", info.subtitle);
        args.put("pubDate", info.pubDate);
        args.put("director", info.director);
        args.put("actor", info.actor);
        try {
            ret = this.database.insert("movieinfo_table", null, args);
        }
        catch (SQLException e) {
            ret = -1;
            Log.e("PunchMemo", "Could not insert movie information", e);
        }

        return ret;
    }

    /**
     * Reads the row first so the image file at its imagePath can be deleted before the row. Memos
     * that still hold this movieinfo_id are not updated here. Returns true even when no row
     * matched.
     */
    public final boolean deleteMovieInfo(long id) {
        this.ensureDatabase();

        boolean ret = false;
        try {
            final MemoInfo info = this.getMovieInfo(id);
            if (info != null) {
                MovieTextUtils.deleteFile(info.imagePath);
            }
            this.database.delete("movieinfo_table", "_id=" + Long.toString(id), null);
            ret = true;
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not delete movie information", e);
            ret = false;
        }

        return ret;
    }

    /**
     * Negative ids, such as the -1 that calendar memos carry, return null without a query.
     */
    public final MemoInfo getMovieInfo(long id) {
        MemoInfo ret = null;
        if (id < 0) {
            ret = null;
        }
        else {
            this.ensureDatabase();

            Cursor cursor = null;
            try {
                cursor = this.database.query("movieinfo_table", MemoDatabase.movieInfoColumns,
                        "_id=" + Long.toString(id), null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    ret = new MemoInfo();
                    ret.id = cursor.getLong(0);
                    ret.title = cursor.getString(1);
                    ret.imagePath = cursor.getString(2);
                    ret.subtitle = cursor.getString(3);
                    ret.pubDate = cursor.getString(4);
                    ret.director = cursor.getString(5);
                    ret.actor = cursor.getString(6);
                }
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not get movie information", e);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Book counterpart of insertMovieInfo, with the same -1 failure result and no notification.
     */
    public final long insertBookInfo(final MemoDraft info) {
        this.ensureDatabase();

        long ret = -1;
        final ContentValues args = new ContentValues();
        args.put("title", info.title);
        args.put("image_path", info.imagePath);
        args.put("author", info.author);
        args.put("publisher", info.publisher);
        args.put("pubdate", info.pubDate);
        args.put("isbn", info.isbn);
        try {
            ret = this.database.insert("bookinfo_table", null, args);
        }
        catch (SQLException e) {
            ret = -1;
            Log.e("PunchMemo", "Could not insert book information", e);
        }

        return ret;
    }

    /**
     * Same order as deleteMovieInfo: the image file first, then the bookinfo_table row.
     */
    public final boolean deleteBookInfo(long id) {
        this.ensureDatabase();

        boolean ret = false;
        try {
            final MemoDraft Info = this.getBookInfo(id);
            if (Info != null) {
                MovieTextUtils.deleteFile(Info.imagePath);
            }
            this.database.delete("bookinfo_table", "_id=" + Long.toString(id), null);
            ret = true;
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not delete book information", e);
            ret = false;
        }

        return ret;
    }

    /**
     * Negative ids return null without a query, as in getMovieInfo.
     */
    public final MemoDraft getBookInfo(long id) {
        MemoDraft ret = null;
        if (id < 0) {
            ret = null;
        }
        else {
            this.ensureDatabase();

            Cursor cursor = null;
            try {
                cursor = this.database.query("bookinfo_table", MemoDatabase.bookInfoColumns,
                        "_id=" + Long.toString(id), null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    ret = new MemoDraft();
                    ret.id = cursor.getLong(0);
                    ret.title = cursor.getString(1);
                    ret.imagePath = cursor.getString(2);
                    ret.author = cursor.getString(3);
                    ret.publisher = cursor.getString(4);
                    ret.pubDate = cursor.getString(5);
                    ret.isbn = cursor.getString(6);
                }
            }
            catch (SQLException e) {
                Log.e("PunchMemo", "Could not get book information", e);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return ret;
    }

    /**
     * Writes the folder exactly as given, including memo_count and order_pos. Returns the row id
     * or -1, and notifies even on failure.
     */
    public final long insertFolder(final ReminderData folder) {
        this.ensureDatabase();

        long ret = -1;
        final ContentValues args = new ContentValues();
        args.put("created_t", folder.createdTime);
        args.put("order_pos", folder.orderPos);
        args.put("is_locked_folder", folder.isLockedFolder);
        args.put("google_account", folder.googleAccount);
        args.put("memo_count", folder.memoCount);
        args.put("name", folder.name);

        try {
            ret = this.database.insert("folder_table", null, args);
        }
        catch (SQLException e) {
            ret = -1;
            Log.e("PunchMemo", "Could not insert memo folder", e);
        }

        this.notifyDataChanged();

        return ret;
    }

    /**
     * Overwrites every column from the object, memo_count included, so the object should come from
     * a fresh getFolder read. A stale copy would reset the counter that memo operations adjust.
     */
    public final boolean updateFolder(final ReminderData folder) {
        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("created_t", folder.createdTime);
        args.put("order_pos", folder.orderPos);
        args.put("is_locked_folder", folder.isLockedFolder);
        args.put("google_account", folder.googleAccount);
        args.put("memo_count", folder.memoCount);
        args.put("name", folder.name);

        try {
            this.database.update("folder_table", args, "_id=" + Long.toString(folder.id), null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not update memo folder", e);
            return false;
        }
        this.notifyDataChanged();

        return true;
    }

    /**
     * Deletes a folder row and returns false only on a database error. For a local folder, its
     * memos first move to the default folder and that folder's memo_count is recounted. A calendar
     * folder's events stay in the calendar.
     */
    public final boolean deleteFolder(long id) {
        this.ensureDatabase();

        final ReminderData folder = this.getFolder(id);

        try {
            if (folder.googleAccount == -1) {
                final ContentValues args = new ContentValues();
                args.put("folder", FileNameUtil.getDefaultFolderId(this.context));
                final String strWhere = "folder=" + Long.toString(id);
                this.database.update("memo_table", args, strWhere, null);

                // The default folder's count is recomputed with COUNT rather than raised by the
                // number of moved rows, so the cached value ends up equal to the real number of
                // rows in that folder.
                Cursor cursor = this.database
                        .rawQuery("SELECT COUNT(_id) FROM memo_table WHERE folder=?",
                                new String[] {
                                    Long.toString(FileNameUtil.getDefaultFolderId(this.context))
                                });

                // moveToFirst fails on an empty cursor. The count is passed as a bound argument
                // rather than pasted into the statement.
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        final Integer count = cursor.getInt(0);
                        this.database
                                .execSQL("UPDATE folder_table SET memo_count=? WHERE _id=?",
                                        new Object[] { count,
                                                FileNameUtil.getDefaultFolderId(this.context)
                                        });
                    }
                    finally {
                        cursor.close();
                    }
                }
            }
            // The folder row is removed last, after its memos have been given a new folder.
            this.database.delete("folder_table", "_id=" + Long.toString(id), null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not delete memo folder", e);
            return false;
        }
        this.notifyDataChanged();

        return true;
    }

    /**
     * Encrypts every memo of a folder with one password, then marks the folder locked. Memos are
     * processed one by one, so a failure midway returns false with the earlier memos already
     * locked and the folder flag unset.
     */
    public final boolean lockFolder(long id, String password, boolean isTitleLocked) {
        final ArrayList<MemoItem> items = new ArrayList<MemoItem>();
        // orderBy -1 gives an unordered list and a null password keeps stored titles. Only the ids
        // are used; each memo is read again in full below.
        if (this.loadMemoList(-1, null, id, null, null, null, items) == false) {
            return false;
        }

        try {
            for (int i = 0; i < items.size(); i++) {
                final MemoItem info = items.get(i);

                // Reading with the password decrypts memos that were already locked. Their
                // isLocked stays 1, so the content is not encrypted again and updateMemo gets
                // contentUpdate false, which means the decrypted text is never written back.
                final MemoItem item = this.getMemo(info.id, password);
                if (item == null) {
                    continue;
                }

                boolean contentUpdate = false;
                boolean titleUpdate = false;

                if (item.isLocked == 0) {
                    final PasswordCipher cipher = new PasswordCipher(password);
                    final String encrypted = cipher.encrypt(item.content);
                    // A null cipher result is accepted only when the content itself was null.
                    if (encrypted == null && item.content != null) {
                        return false;
                    }
                    item.isLocked = 1;
                    item.content = encrypted;
                    contentUpdate = true;
                }

                if (isTitleLocked) {
                    if (item.isTitleLocked == 0) {
                        item.isTitleLocked = 1;
                        // Keeps the same three-character plain prefix as lockMemo; shorter titles
                        // keep their text.
                        if (item.title != null && item.title.length() > 3) {
                            final String checkTag = item.title.substring(0, 3);
                            final String title = item.title.substring(3);
                            final PasswordCipher cipher = new PasswordCipher(password);
                            item.title = checkTag + cipher.encrypt(title);
                            titleUpdate = true;
                        }
                    }
                }

                if (contentUpdate || titleUpdate) {
                    this.updateMemo(item, titleUpdate, contentUpdate, false);
                }
            }

            // Read again after the memo loop so updateFolder writes the current memo_count along
            // with the new lock flag.
            final ReminderData folder = this.getFolder(id);
            if (folder == null) {
                return false;
            }
            folder.isLockedFolder = 1;
            if (this.updateFolder(folder) == false) {
                return false;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not lock memo folder", e);
            return false;
        }

        this.notifyDataChanged();

        return true;
    }

    /**
     * Each memo is read as stored and its locked title and content are decrypted with the
     * password; a failed decryption returns false before that memo is written. Writing them back with
     * the flags cleared therefore stores them as plain text. With convertToUnlocked the folder is
     * then deleted, which moves its memos to the default folder.
     */
    public final boolean unlockFolder(long id, String password, boolean convertToUnlocked) {
        final ArrayList<MemoItem> items = new ArrayList<MemoItem>();
        if (this.loadMemoList(-1, null, id, null, null, null, items) == false) {
            return false;
        }

        try {
            for (int i = 0; i < items.size(); i++) {
                final MemoItem info = items.get(i);

                // A null password returns the stored cipher text, which is decrypted below.
                final MemoItem item = this.getMemo(info.id, null);
                if (item == null) {
                    continue;
                }

                boolean contentUpdate = false;
                boolean titleUpdate = false;

                if (item.isLocked == 1) {
                    if (item.content != null && item.content.length() > 0) {
                        final PasswordCipher cipher = new PasswordCipher(password);
                        final String decrypted = cipher.decrypt(item.content);
                        if (decrypted == null) {
                            return false;
                        }
                        item.content = decrypted;
                    }
                    item.isLocked = 0;
                    contentUpdate = true;
                }

                // The prefix kept by lockMemo is joined back to the decrypted remainder.
                if (item.isTitleLocked == 1) {
                    if (item.title != null && item.title.length() > 3) {
                        final PasswordCipher cipher = new PasswordCipher(password);
                        final String decrypted = cipher.decrypt(item.title.substring(3));
                        if (decrypted == null) {
                            return false;
                        }
                        item.title = item.title.substring(0, 3) + decrypted;
                    }
                    item.isTitleLocked = 0;
                    titleUpdate = true;
                }

                if (contentUpdate || titleUpdate) {
                    this.updateMemo(item, titleUpdate, contentUpdate, false);
                }
            }

            // deleteFolder moves the now plain memos to the default folder and recounts that
            // folder.
            if (convertToUnlocked) {
                if (this.deleteFolder(id) == false) {
                    return false;
                }
            }
            else {
                // Otherwise the folder stays and only its lock flag is cleared.
                final ReminderData folder = this.getFolder(id);
                if (folder == null) {
                    return false;
                }
                folder.isLockedFolder = 0;
                if (this.updateFolder(folder) == false) {
                    return false;
                }
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not lock memo folder", e);
            return false;
        }

        this.notifyDataChanged();

        return true;
    }

    /**
     * Places a folder at a position by shifting every folder at or after it up by one and then
     * writing the position; with ordered false the folder goes one place after orderPos. For A, B,
     * C at 0, 1, 2 and C moved after position 0: realOrderPos is 1, B and C shift to 2 and 3, then
     * C is set to 1, giving A 0, C 1, B 2. Positions stay distinct but can leave gaps.
     */
    public final boolean moveFolder(final long folderId, final int orderPos, boolean ordered) {
        this.ensureDatabase();

        int realOrderPos = orderPos;
        if (ordered == false) {
            ++realOrderPos;
        }

        try {
            String sql = "UPDATE folder_table SET order_pos=order_pos+1 where order_pos >="
                    + realOrderPos + ";";
            this.database.execSQL(sql);

            sql = "UPDATE folder_table SET order_pos=" + realOrderPos + " where _id=" + folderId
                    + ";";
            this.database.execSQL(sql);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not move memo folder", e);
            return false;
        }
        this.notifyDataChanged();

        return true;
    }

    /**
     * Returns null when no folder has this id or the query fails.
     */
    public final ReminderData getFolder(long id) {
        this.ensureDatabase();

        ReminderData ret = null;

        Cursor cursor = null;
        try {
            cursor = this.database.query("folder_table", MemoDatabase.folderColumns,
                    "_id=" + Long.toString(id), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                ret = new ReminderData();
                ret.id = cursor.getLong(0);
                ret.createdTime = cursor.getLong(1);
                ret.orderPos = cursor.getInt(2);
                ret.isLockedFolder = cursor.getInt(3);
                ret.googleAccount = cursor.getInt(4);
                ret.memoCount = cursor.getInt(5);
                ret.name = cursor.getString(6);
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get folder", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Fills folders in order_pos order. An empty table still counts as success; false only on a
     * query error.
     */
    public final boolean loadFolders(ArrayList<ReminderData> folders) {
        this.ensureDatabase();

        folders.clear();

        Cursor cursor = null;
        boolean ret = true;
        try {
            cursor = this.database.query("folder_table", MemoDatabase.folderColumns, null, null,
                    null, null, "order_pos ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();

                cursor.moveToFirst();

                for (int i = 0; i < nCount; i++) {
                    final long folderId = cursor.getLong(0);
                    ReminderData pair = null;

                    pair = new ReminderData();
                    pair.id = folderId;
                    pair.createdTime = cursor.getLong(1);
                    pair.orderPos = cursor.getInt(2);
                    pair.isLockedFolder = cursor.getInt(3);
                    pair.googleAccount = cursor.getInt(4);
                    pair.memoCount = cursor.getInt(5);
                    pair.name = cursor.getString(6);

                    folders.add(pair);

                    cursor.moveToNext();
                }
            }
            else {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get folder list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * An aggregate query returns one row even for an empty table, so the fallback 100 remains only
     * when the query throws.
     */
    public final int getMaxFolderOrder() {
        this.ensureDatabase();

        int ret = 100;

        Cursor cursor = null;
        try {
            final String[] columns = { "MAX(order_pos)" };
            cursor = this.database.query("folder_table", columns, null, null, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                ret = cursor.getInt(0);
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get folder list", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Sets the widget flag of a memo; an id of -1 is a no-op that returns false. For a calendar
     * memo the flag lives inside the serialized extended property, so the memo is read back, its
     * widgetSetted changed, and the whole value rewritten.
     */
    private boolean updateWidgetSetted(long id, int setted) {
        boolean ret = false;

        if (id != -1) {
            if (!FileNameUtil.isHighBitSet(id)) {
                this.ensureDatabase();

                final ContentValues args = new ContentValues();
                args.put("widget_setted", setted);
                try {
                    this.database.update("memo_table", args, "_id=" + Long.toString(id), null);
                    ret = true;
                }
                catch (SQLException e) {
                    Log.e("PunchMemo", "Could not update memo", e);
                    return false;
                }
                this.notifyDataChanged();
            }
            else {
                Cursor cursor = null;
                try {
                    // Event ids are stored as int in the extended-properties rows, so the cleared
                    // id is narrowed to int.
                    final int googleId = (int) FileNameUtil.clearHighBit(id);
                    final MemoItem item = this.getGoogleMemo(googleId);

                    final ContentResolver cr = this.context.getContentResolver();
                    final String[] projection = new String[] { "_id", // 0
                            "name", // 1
                            "value", // 2
                    };
                    cursor = cr.query(Uri.parse(FileNameUtil.getExtendedPropertiesUri()),
                            projection, "event_id=" + googleId + " AND name='com.brineria.punchmemo'",
                            null, null);

                    // An existing property row is updated through its own _id. Otherwise a new row
                    // is inserted with modifiedTime set to now, in place of the event-start
                    // default that getGoogleMemo fills in when no property exists.
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        item.widgetSetted = setted;

                        final int propertyId = cursor.getInt(0);
                        final ContentValues values = new ContentValues();
                        values.put("event_id", googleId);
                        values.put("name", "com.brineria.punchmemo");
                        values.put("value", MemoDatabase.buildMemoExtendedValue(item));
                        final Uri updateUri = ContentUris.withAppendedId(
                                Uri.parse(FileNameUtil.getExtendedPropertiesUri()), propertyId);
                        cr.update(updateUri, values, null, null);
                        ret = true;
                    }
                    else {
                        item.modifiedTime = System.currentTimeMillis();
                        item.widgetSetted = setted;
                        final ContentValues values = new ContentValues();
                        values.put("event_id", googleId);
                        values.put("name", "com.brineria.punchmemo");
                        values.put("value", MemoDatabase.buildMemoExtendedValue(item));
                        cr.insert(Uri.parse(FileNameUtil.getExtendedPropertiesUri()), values);
                        ret = true;
                    }
                }
                catch (SQLException e) {
                    Log.e("PunchMemo", "Could not update memo", e);
                    return false;
                }
                finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                this.notifyDataChanged();
            }
        }

        return ret;
    }

    /**
     * Adds a widget row with the smallest serial number from 0 upward that is not yet used, and
     * flags the shown memo as having a widget. Returns false when the insert throws an
     * SQLiteException.
     */
    public final boolean insertWidgetMemo(int widgetId, final long memoId, int theme,
            int background, int textSize, int textColor, int textAlign, int showTitle) {
        this.ensureDatabase();

        Cursor cursor = null;
        boolean ret;
        try {
            final ContentValues args = new ContentValues();
            args.put("widget_id", widgetId);
            args.put("memo_id", memoId);
            args.put("theme", theme);
            args.put("background", background);
            args.put("text_size", textSize);
            args.put("text_color", textColor);
            args.put("text_align", textAlign);
            args.put("show_title", showTitle);

            int order_pos = 0;
            // Serials are read in ascending order and the scan stops at the first gap. For 0, 1, 3
            // the counter passes 0 and 1 and stops at 2; for 0, 1, 2 it ends at 3; with no rows it
            // stays 0.
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, null, null,
                    null, null, "serial_no ASC");
            if (cursor != null) {
                cursor.moveToFirst();

                final int cnt = cursor.getCount();
                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        int nSerial = cursor.getInt(1);

                        cursor.moveToNext();
                        if (nSerial == order_pos) {
                            order_pos++;
                        }
                        else {
                            break;
                        }
                    }
                }
            }

            args.put("serial_no", order_pos);
            this.database.insertOrThrow("widget_table", null, args);
            ret = true;

            // update memo widget_setted
            if (memoId != -1) {
                // A memo id of -1 marks an unlinked widget, which has no memo flag to set.
                this.updateWidgetSetted(memoId, 1);
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not set widget memo", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Returns every widget in serial order, each with its memo loaded by getMemo without a
     * password, so a locked memo's content stays encrypted. memo is null for -1 or for a memo that
     * no longer exists.
     */
    public final ArrayList<WidgetItem> loadWidgets() {
        this.ensureDatabase();

        final ArrayList<WidgetItem> ret = new ArrayList<WidgetItem>();
        Cursor cursor = null;
        try {
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, null, null,
                    null, null, "serial_no ASC");
            if (cursor != null) {
                cursor.moveToFirst();
                final int cnt = cursor.getCount();
                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        final WidgetItem info = new WidgetItem();
                        info.widgetId = cursor.getInt(0);
                        info.serialNo = cursor.getInt(1);
                        info.theme = cursor.getInt(3);
                        info.background = cursor.getInt(4);
                        info.textSize = cursor.getInt(5);
                        info.textColor = cursor.getInt(6);
                        info.textAlign = cursor.getInt(7);
                        info.showTitle = cursor.getInt(8);

                        long memoId = cursor.getLong(2);
                        if (memoId == -1) {
                            info.memo = null;
                        }
                        else {
                            info.memo = this.getMemo(memoId, null);
                        }
                        ret.add(info);

                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get all widget list", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns null when no widget has this id. The memo is loaded the same way as in loadWidgets.
     */
    public final WidgetItem getWidget(int widgetId) {
        this.ensureDatabase();

        WidgetItem ret = null;
        Cursor cursor = null;
        try {
            final String strWhere = "widget_id=" + widgetId;
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, strWhere, null,
                    null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                ret = new WidgetItem();
                ret.widgetId = cursor.getInt(0);
                ret.serialNo = cursor.getInt(1);
                ret.theme = cursor.getInt(3);
                ret.background = cursor.getInt(4);
                ret.textSize = cursor.getInt(5);
                ret.textColor = cursor.getInt(6);
                ret.textAlign = cursor.getInt(7);
                ret.showTitle = cursor.getInt(8);

                final long memoId = cursor.getLong(2);
                if (memoId == -1) {
                    ret.memo = null;
                }
                else {
                    ret.memo = this.getMemo(memoId, null);
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get memo by widget id", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns the ids of the widgets showing a memo, or null rather than an empty array when there
     * are none.
     */
    public final int[] getWidgetIdsForMemo(long memoId) {
        this.ensureDatabase();

        int[] ret = null;
        Cursor cursor = null;
        try {
            final String strWhere = "memo_id=" + memoId;
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, strWhere, null,
                    null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                final int cnt = cursor.getCount();
                if (cnt > 0) {
                    ret = new int[cnt];
                    for (int i = 0; i < cnt; i++) {
                        ret[i] = cursor.getInt(0);
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get widget id of memo", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * The widget is read before deletion so its memo is known. That memo's widget_setted is
     * cleared only when no other widget still shows it.
     */
    public final void deleteWidget(int widgetId) {
        this.ensureDatabase();

        final WidgetItem widget = this.getWidget(widgetId);
        try {
            final String strWhere = "widget_id=" + widgetId;
            this.database.delete("widget_table", strWhere, null);

            if (widget != null && widget.memo != null) {
                // Runs after the delete, so the removed widget is no longer counted.
                final int[] ids = this.getWidgetIdsForMemo(widget.memo.id);
                if (null == ids || 0 == ids.length) {
                    this.updateWidgetSetted(widget.memo.id, 0); // not linked
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not delete widget", e);
        }
    }

    // Unlinks every widget that shows the given memo
    private boolean invalidateWidgetsForMemo(long memoId) {
        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("memo_id", -1);
        try {
            this.database.update("widget_table", args, "memo_id=" + memoId, null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not invalidate widgets", e);
        }

        return true;
    }

    /**
     * Lists widgets whose memo_id is -1, the value left by invalidateWidgetsForMemo and
     * resetWidgets. Returns null when there are none.
     */
    public final int[] getInvalidWidgetIds() {
        this.ensureDatabase();

        int[] ret = null;
        Cursor cursor = null;
        try {
            final String strWhere = "memo_id=-1";
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, strWhere, null,
                    null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
                final int cnt = cursor.getCount();
                if (cnt > 0) {
                    ret = new int[cnt];
                    for (int i = 0; i < cnt; i++) {
                        ret[i] = cursor.getInt(0);
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get all invalid widget", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Points a widget at memoId and changes only the style fields given: a negative theme,
     * background, text size, alignment or title flag, or a textColor of 0, keeps the stored value.
     * The previous memo loses its widget flag when no widget shows it any more, and the new memo
     * gains it. Always returns true.
     */
    public final boolean updateWidgetMemo(int widgetId, final long memoId, int theme,
            int background, int textSize, int textColor, int textAlign, int showTitle) {
        this.ensureDatabase();

        final WidgetItem widget = this.getWidget(widgetId);
        final ContentValues args = new ContentValues();
        args.put("memo_id", memoId);
        if (theme >= 0) {
            args.put("theme", theme);
        }
        if (background >= 0) {
            args.put("background", background);
        }
        if (textSize >= 0) {
            args.put("text_size", textSize);
        }
        if (textColor != 0) {
            args.put("text_color", textColor);
        }
        if (textAlign >= 0) {
            args.put("text_align", textAlign);
        }
        if (showTitle >= 0) {
            args.put("show_title", showTitle);
        }
        try {
            this.database.update("widget_table", args, "widget_id=" + widgetId, null);

            // The widget row already points at memoId here. If the memo did not change,
            // getWidgetIdsForMemo still finds this widget, so the flag is kept and then set again.
            if (widget != null && widget.memo != null) {
                final int[] ids = this.getWidgetIdsForMemo(widget.memo.id);
                if (null == ids || 0 == ids.length) {
                    this.updateWidgetSetted(widget.memo.id, 0); // not linked
                }
            }
            // A memoId of -1 makes this call a no-op.
            this.updateWidgetSetted(memoId, 1);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not update widget memo", e);
        }

        return true;
    }

    /**
     * Counts rows by fetching them; returns 0 when the query fails.
     */
    public final int getWidgetCount() {
        this.ensureDatabase();

        int count = 0;
        Cursor cursor = null;
        try {
            cursor = this.database.query("widget_table", MemoDatabase.widgetColumns, null, null,
                    null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get widget count", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Replaces the whole widget table with the given widgets, each unlinked (memo_id -1) but
     * keeping its serial and style. The delete runs before the try block, so a failure there is
     * thrown. A failed insert returns false, and the rows inserted before it remain.
     */
    public final boolean resetWidgets(final ArrayList<WidgetItem> widgets) {
        this.ensureDatabase();

        String rawQuery = "DELETE FROM widget_table;";
        this.database.execSQL(rawQuery);

        try {
            for (int i = 0; i < widgets.size(); i++) {
                final WidgetItem item = widgets.get(i);

                final ContentValues args = new ContentValues();
                args.put("widget_id", item.widgetId);
                args.put("memo_id", -1);
                args.put("theme", item.theme);
                args.put("background", item.background);
                args.put("text_size", item.textSize);
                args.put("text_color", item.textColor);
                args.put("text_align", item.textAlign);
                args.put("show_title", item.showTitle);
                args.put("serial_no", item.serialNo);

                this.database.insertOrThrow("widget_table", null, args);
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not reset all widgets", e);
            return false;
        }
        return true;
    }

    /**
     * Same replacement for D-day widgets, each with anniv_id -1.
     */
    public final boolean resetDdayWidgets(final ArrayList<WidgetSettings> widgets) {
        this.ensureDatabase();

        String rawQuery = "DELETE FROM dday_widget_table;";
        this.database.execSQL(rawQuery);

        try {
            for (int i = 0; i < widgets.size(); i++) {
                final WidgetSettings settings = widgets.get(i);

                final ContentValues args = new ContentValues();
                args.put("widget_id", settings.widgetId);
                args.put("anniv_id", -1);
                args.put("theme", settings.theme);
                args.put("background", settings.background);
                args.put("text_size", settings.textSize);
                args.put("text_color", settings.textColor);
                args.put("text_align", settings.textAlign);

                this.database.insertOrThrow("dday_widget_table", null, args);
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not reset all D-day widgets", e);
            return false;
        }
        return true;
    }

    /**
     * Returns every D-day widget with its anniversary. The anniversary is null when anniv_id,
     * including -1, matches no row.
     */
    public final ArrayList<WidgetSettings> loadDdayWidgets() {
        this.ensureDatabase();

        final ArrayList<WidgetSettings> ret = new ArrayList<WidgetSettings>();
        Cursor cursor = null;
        try {
            cursor = this.database.query("dday_widget_table", MemoDatabase.ddayWidgetColumns,
                    null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                final int cnt = cursor.getCount();
                if (cnt > 0) {
                    for (int i = 0; i < cnt; i++) {
                        final WidgetSettings settings = new WidgetSettings();
                        settings.widgetId = cursor.getInt(0);
                        settings.theme = cursor.getInt(2);
                        settings.background = cursor.getInt(3);
                        settings.textSize = cursor.getInt(4);
                        settings.textColor = cursor.getInt(5);
                        settings.textAlign = cursor.getInt(6);

                        long annivId = cursor.getLong(1);
                        settings.anniversary = this.getAnniversary(annivId);
                        ret.add(settings);

                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (SQLiteException e) {
            Log.e("PunchMemo", "Could not get all D-day widget list", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Returns null when no anniversary has this id or the query fails.
     */
    public final Anniversary getAnniversary(long id) {
        this.ensureDatabase();

        Anniversary ret = null;

        Cursor cursor = null;
        try {
            cursor = this.database.query("anniversary_table", MemoDatabase.anniversaryColumns,
                    "_id=" + id, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                ret = new Anniversary();
                ret.id = cursor.getLong(0);
                ret.annivRepeat = cursor.getInt(1);
                ret.annivLunar = cursor.getInt(2);
                ret.annivTime = cursor.getLong(3);
                ret.notiDay = cursor.getInt(4);
                ret.notiHour = cursor.getInt(5);
                ret.notiMinute = cursor.getInt(6);
                ret.ddayMode = cursor.getInt(7);
                ret.viewPeriod = cursor.getInt(8);
                ret.widgetSetted = cursor.getInt(9);
                ret.name = cursor.getString(10);
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get anniversary", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Fills annivs sorted by name. An empty result still counts as success.
     */
    public final boolean loadAnniversaries(ArrayList<Anniversary> annivs) {
        this.ensureDatabase();

        annivs.clear();

        Cursor cursor = null;
        boolean ret = true;
        try {
            cursor = this.database.query("anniversary_table", MemoDatabase.anniversaryColumns,
                    null, null, null, null, "name ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();

                cursor.moveToFirst();

                for (int i = 0; i < nCount; i++) {
                    final Anniversary anniv = new Anniversary();
                    anniv.id = cursor.getLong(0);
                    anniv.annivRepeat = cursor.getInt(1);
                    anniv.annivLunar = cursor.getInt(2);
                    anniv.annivTime = cursor.getLong(3);
                    anniv.notiDay = cursor.getInt(4);
                    anniv.notiHour = cursor.getInt(5);
                    anniv.notiMinute = cursor.getInt(6);
                    anniv.ddayMode = cursor.getInt(7);
                    anniv.viewPeriod = cursor.getInt(8);
                    anniv.widgetSetted = cursor.getInt(9);
                    anniv.name = cursor.getString(10);

                    annivs.add(anniv);
                    cursor.moveToNext();
                }
            }
            else {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get anniversary list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Clears every anniversary widget flag without notifying. Errors are thrown rather than
     * caught.
     */
    public final boolean clearAnniversaryWidgetFlags() {
        this.ensureDatabase();

        String rawQuery = "UPDATE anniversary_table SET widget_setted=0;";
        this.database.execSQL(rawQuery);

        return true;
    }

    /**
     * Writes the given string into the single row with _id 0 and returns true unless the database
     * throws. If that row does not exist, nothing is written and the result is still true.
     */
    public final boolean updateEncryptedPassword(String password) {
        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("encrypted", password);
        boolean ret = false;
        try {
            this.database.update("encrypted_table", args, "_id = 0", null);
            ret = true;
        }
        catch (SQLException e) {
            ret = false;
            Log.e("PunchMemo", "Could not update encrypted password", e);
        }
        return ret;
    }

    /**
     * Reads the row with _id 0; returns null when it is missing or the query fails.
     */
    public final String getEncryptedPassword() {
        this.ensureDatabase();

        String ret = null;

        Cursor cursor = null;
        try {
            final String[] columns = { "_id", "encrypted" };
            final String strWhere = "_id = 0";
            cursor = this.database.query("encrypted_table", columns, strWhere, null, null, null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getString(1);
            }
        }
        catch (SQLException e) {
            ret = null;
            Log.e("PunchMemo", "Could not get encrypted password", e);
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Reverses buildImageIndexes and buildPaths: fills objectItems and returns the two chosen
     * indexes, 0 and 0 by default. "1:::0:::a:::b" with paths "p:::q" gives indexes 1 and 0 and
     * the pairs (a, p) and (b, q). A single token becomes one pair with an empty path. When paths
     * are given but their count differs from the image count, nothing is added and 0 and 0 come
     * back.
     */
    private static int[] parseImageIndexes(final String uris, final String paths,
            ArrayList<StringPair> objectItems) {
        final int[] result = { 0, 0 };

        if (objectItems == null) {
            return result;
        }
        objectItems.clear();

        if (uris != null && uris.length() != 0) {
            final String uriSplit = ":::";
            String[] uriTokens = null;
            uriTokens = TextUtils.split(uris, uriSplit);
            if (uriTokens == null || uriTokens.length == 0) {
                return result;
            }
            else if (uriTokens.length == 1) {
                objectItems.add(new StringPair(uriTokens[0], ""));
            }
            else {
                final String pathSplit = ":::";
                String[] pathTokens = null;
                if (paths != null && paths.length() > 0) {
                    pathTokens = TextUtils.split(paths, pathSplit);
                    if (uriTokens.length != pathTokens.length + 2) {
                        return result;
                    }
                }

                // Integer.valueOf throws NumberFormatException if the first two tokens are not
                // numbers.
                result[0] = Integer.valueOf(uriTokens[0]);
                result[1] = Integer.valueOf(uriTokens[1]);

                for (int i = 2; i < uriTokens.length; i++) {
                    String path = null;
                    // Without stored paths each pair gets a null value. A "NONE" written by
                    // buildPaths comes back as that literal string.
                    if (pathTokens != null) {
                        path = pathTokens[i - 2];
                    }
                    objectItems.add(new StringPair(uriTokens[i], path));
                }
            }
        }

        return result;
    }

    /**
     * Encodes the two chosen indexes followed by every image key, separated by ":::"; an empty or
     * null list gives "". An index at or beyond the list size becomes 0, so a first index of 5
     * with two images is stored as 0.
     */
    private static String buildImageIndexes(int first, int second,
            final ArrayList<StringPair> objectItems) {
        StringBuffer strBuf = new StringBuffer();

        if (objectItems != null && objectItems.size() != 0) {
            if (first >= objectItems.size()) {
                first = 0;
            }
            if (second >= objectItems.size()) {
                second = 0;
            }

            strBuf.append(String.valueOf(first));
            strBuf.append(":::");
            strBuf.append(String.valueOf(second));

            final Iterator<StringPair> it = objectItems.iterator();
            while (it.hasNext()) {
                final StringPair pair = it.next();
                strBuf.append(":::");
                strBuf.append(pair.key);
            }
        }

        return strBuf.toString();
    }

    /**
     * Joins image paths with ":::". A null path becomes the literal "NONE", so every list entry
     * still yields one token and parseImageIndexes finds as many paths as keys.
     */
    private static String buildPaths(final ArrayList<StringPair> objectItems) {
        final StringBuffer strBuf = new StringBuffer();

        if (objectItems == null || objectItems.size() == 0) {
            return "";
        }

        for (int i = 0; i < objectItems.size(); i++) {
            String path = objectItems.get(i).value;
            if (path == null) {
                path = "NONE";
            }
            strBuf.append(path);

            if (i < objectItems.size() - 1) {
                strBuf.append(":::");
            }
        }

        return strBuf.toString();
    }

    /**
     * Joins keys with ":::" in the same way, writing null keys as "NONE".
     */
    private static String buildUris(final ArrayList<StringPair> objectItems) {
        final StringBuffer strBuf = new StringBuffer();

        if (objectItems == null || objectItems.size() == 0) {
            return "";
        }

        for (int i = 0; i < objectItems.size(); i++) {
            String uri = objectItems.get(i).key;
            if (uri == null) {
                uri = "NONE";
            }
            strBuf.append(uri);

            if (i < objectItems.size() - 1) {
                strBuf.append(":::");
            }
        }

        return strBuf.toString();
    }

    /**
     * Splits a ":::" list into pairs whose value is null. Returns false for a null list, or for a
     * null or empty string after clearing objectItems.
     */
    private static boolean parseDocfileUris(String str, ArrayList<StringPair> objectItems) {
        if (objectItems == null) {
            return false;
        }
        objectItems.clear();

        if (str == null || str.length() == 0) {
            return false;
        }

        final String delim = ":::";
        String[] token = null;
        token = TextUtils.split(str, delim);
        if (token == null || token.length == 0) {
            return false;
        }

        for (int i = 0; i < token.length; i++) {
            objectItems.add(new StringPair(token[i], null));
        }

        return true;
    }

    /**
     * Lists folders whose google_account is not -1, in order_pos order. Their google_account
     * values are the calendar ids that the calendar queries filter on.
     */
    public final boolean loadGoogleFolders(ArrayList<ReminderData> folders) {
        this.ensureDatabase();

        folders.clear();

        Cursor cursor = null;
        boolean ret = true;
        try {
            final String strWhere = "google_account != -1";
            cursor = this.database.query("folder_table", MemoDatabase.folderColumns, strWhere,
                    null, null, null, "order_pos ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();

                cursor.moveToFirst();

                for (int i = 0; i < nCount; i++) {
                    final long folderId = cursor.getLong(0);
                    ReminderData pair = null;

                    pair = new ReminderData();
                    pair.id = folderId;
                    pair.createdTime = cursor.getLong(1);
                    pair.orderPos = cursor.getInt(2);
                    pair.isLockedFolder = cursor.getInt(3);
                    pair.googleAccount = cursor.getInt(4);
                    pair.memoCount = cursor.getInt(5);
                    pair.name = cursor.getString(6);

                    folders.add(pair);

                    cursor.moveToNext();
                }
            }
            else {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get google folder list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Removes every calendar folder row; the calendar events themselves are not touched.
     */
    public final boolean deleteGoogleFolders() {
        this.ensureDatabase();

        try {
            final String strWhere = "google_account != -1";
            this.database.delete("folder_table", strWhere, null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not delete memo folder", e);
            return false;
        }
        this.notifyDataChanged();

        return true;
    }

    /**
     * Returns true when the provider returns every calendar folder's calendar with access level
     * 700, and false when there are no calendar folders. For folders on calendars 5 and 7, the
     * selection is "(_id=5 OR _id=7) AND calendar_access_level = 700", and both rows must come
     * back.
     */
    public final boolean hasGoogleCalendarAccess() {
        this.ensureDatabase();

        final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
        this.loadGoogleFolders(folders);

        final int nCount = folders.size();
        if (nCount == 0) {
            return false;
        }

        String calendarWhere = null;
        for (int i = 0; i < nCount; i++) {
            final ReminderData folder = folders.get(i);
            if (calendarWhere == null) {
                calendarWhere = "(" + "_id" + "=" + folder.googleAccount;
            }
            else {
                calendarWhere = calendarWhere + " OR " + "_id" + "=" + folder.googleAccount;
            }
        }
        if (calendarWhere != null) {
            calendarWhere = calendarWhere + ") AND " + "calendar_access_level" + " = 700"; // CAL_ACCESS_OWNER
        }

        final ContentResolver cr = this.context.getContentResolver();
        final String[] projection = new String[] { "_id", // 0
                "name", // 1
        };

        Cursor cursor = cr.query(Uri.parse(FileNameUtil.getCalendarsUri()), projection,
                calendarWhere, null, null);

        // Comparing the row count with the folder count requires one returned calendar per folder.
        if (cursor != null && cursor.getCount() == nCount) {
            cursor.close();
            return true;
        }
        else {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Queries each calendar folder's calendar separately and deletes the folder when its calendar
     * is missing or lacks access level 700. Returns true when at least one calendar folder
     * remains, and false when none existed or all were deleted.
     */
    public final boolean removeUnauthorizedGoogleFolders() {
        final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
        this.loadGoogleFolders(folders);

        int nDeleteCount = 0;
        final int nCount = folders.size();
        if (nCount == 0) {
            return false;
        }

        String calendarWhere = null;
        final ContentResolver cr = this.context.getContentResolver();
        final String[] projection = new String[] { "_id", // 0
                "name", // 1
        };

        Cursor cursor;
        final Uri uri = Uri.parse(FileNameUtil.getCalendarsUri());
        for (int i = 0; i < nCount; i++) {
            final ReminderData folder = folders.get(i);
            calendarWhere = "" + "_id" + "=" + folder.googleAccount;
            calendarWhere = calendarWhere + " AND " + "calendar_access_level" + " = 700";

            cursor = cr.query(uri, projection, calendarWhere, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                // deleteFolder on a calendar folder drops only the folder row; its events stay in
                // the calendar.
                deleteFolder(folder.id);
                ++nDeleteCount;
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (nDeleteCount != nCount) {
            return true;
        }
        return false;
    }

    /**
     * Creates a calendar event for the memo and returns its id with the high bit set, or -1 when
     * the item is local or the provider insert returns null. The event starts at createdTime,
     * lasts one hour (3,600,000 ms), has no alarm, and carries the remaining memo fields as one
     * extended property.
     */
    private long insertGoogleEvent(final MemoItem item) {
        if (item == null || item.calendarId == -1) {
            return -1;
        }

        final ContentResolver cr = this.context.getContentResolver();

        final ContentValues values = new ContentValues();
        values.put("calendar_id", item.calendarId);
        values.put("title", item.title);
        values.put("description", item.content);
        values.put("dtstart", item.createdTime);
        values.put("dtend", item.createdTime + 3600000L);
        values.put("hasExtendedProperties", 1);
        values.put("eventTimezone", java.util.TimeZone.getDefault().getID());
        values.put("hasAlarm", 0);

        final Uri uri = cr.insert(Uri.parse(FileNameUtil.getEventsUri()), values);
        if (uri == null) {
            return -1;
        }

        // The provider returns the new row's Uri, whose last path segment is the event id.
        final long eventId = ContentUris.parseId(uri);

        values.clear();
        values.put("event_id", (int) eventId);
        values.put("name", "com.brineria.punchmemo");
        // The property is stored under the app's own name, so the loaders can select exactly these
        // rows.
        values.put("value", MemoDatabase.buildMemoExtendedValue(item));

        cr.insert(Uri.parse(FileNameUtil.getExtendedPropertiesUri()), values);

        this.notifyDataChanged();

        // Marking the id keeps event ids apart from memo_table row ids everywhere else in this
        // class.
        return FileNameUtil.setHighBit(eventId);
    }

    /**
     * Serializes every memo field the event does not hold itself into 21 ">>>"-separated tokens.
     * In order: version 0, modified time, checklist, widget, completed and color flags, checked
     * lines, image indexes and paths, paint, record and music key and value, document keys,
     * location uri, address, latitude and longitude, and the movie and book ids.
     * parseGoogleMemoValue accepts exactly 21 tokens, so any field added here must be added there
     * at the same position.
     */
    private static String buildMemoExtendedValue(final MemoItem item) {
        if (item == null) {
            return "";
        }

        final int version = 0;
        final StringBuffer str = new StringBuffer();
        str.append(Integer.toString(version)).append(">>>").append(Long.toString(item.modifiedTime))
                .append(">>>").append(Integer.toString(item.isChecklist)).append(">>>")
                .append(Integer.toString(item.widgetSetted)).append(">>>")
                .append(Integer.toString(item.isCompleted)).append(">>>")
                .append(Integer.toString(item.bgColor)).append(">>>").append(item.lineChecked)
                .append(">>>");

        String image_uri = "";
        String image_path = "";
        if (item.images != null) {
            image_uri = MemoDatabase.buildImageIndexes(item.firstImageIndex,
                    item.secondImageIndex, item.images);
            image_path = MemoDatabase.buildPaths(item.images);
        }
        // The image and document strings reuse the ":::" encodings of the local columns, so the
        // same parsers read them back.
        str.append(image_uri).append(">>>").append(image_path).append(">>>");

        final String paint_uri = item.paintUri;
        str.append(paint_uri == null ? "" : paint_uri).append(">>>");

        String record_uri = "";
        String record_path = "";
        if (item.record != null && item.record.key != null) {
            record_uri = item.record.key;
            record_path = item.record.value;
        }
        str.append(record_uri).append(">>>").append(record_path).append(">>>");

        String music_uri = "";
        String music_path = "";
        if (item.music != null && item.music.key != null) {
            music_uri = item.music.key;
            music_path = item.music.value;
        }
        str.append(music_uri).append(">>>").append(music_path).append(">>>");

        String docfile_uri = "";
        if (item.docFiles != null) {
            docfile_uri = MemoDatabase.buildUris(item.docFiles);
        }
        str.append(docfile_uri).append(">>>");

        String geo_uri = "";
        String geo_address = "";
        double mapLatitude = -1;
        double mapLongitude = -1;
        // Without a location, the coordinates are written as -1.0 and the text fields as empty
        // strings, matching insertMemo.
        if (item.location != null) {
            geo_uri = item.location.uri != null ? item.location.uri : "";
            geo_address = item.location.address != null ? item.location.address : "";
            mapLatitude = item.location.latitude;
            mapLongitude = item.location.longitude;
        }

        str.append(geo_uri).append(">>>").append(geo_address).append(">>>")
                .append(Double.toString(mapLatitude)).append(">>>")
                .append(Double.toString(mapLongitude)).append(">>>").append(item.movieInfoId)
                .append(">>>").append(item.bookInfoId);

        return str.toString();
    }

    /**
     * Updates a calendar memo's event and rewrites its extended property. Returns false when the
     * event update matches no row or the property query throws. With updateRemindTime,
     * remindRepeat 0 deletes all of the event's reminders and 9 adds one whose minutes are
     * remindTime; other values leave reminders as they are.
     */
    private boolean updateGoogleEvent(final MemoItem item, boolean updateTitle,
            boolean updateContent, boolean updateRemindTime) {
        final ContentResolver cr = this.context.getContentResolver();

        final ContentValues values = new ContentValues();
        final long eventId = FileNameUtil.clearHighBit(item.id);

        if (updateRemindTime) {
            if (item.remindRepeat == 0) { // no reminder
                final Uri uri = Uri.parse(FileNameUtil.getRemindersUri());
                cr.delete(uri, "event_id" + "=" + eventId, null);
                values.put("hasAlarm", 0);
            }
            else if (item.remindRepeat == 9) { // absolute date alarm
                final ContentValues reminder = new ContentValues();
                reminder.put("event_id", eventId);
                // Reminders are only added here, never replaced, so an event can collect several.
                // The loaders read the row with the largest minutes.
                reminder.put("minutes", (int) item.remindTime);
                reminder.put("method", 1);

                final Uri uri = Uri.parse(FileNameUtil.getRemindersUri());
                cr.insert(uri, reminder);
                values.put("hasAlarm", 1);
            }
        }

        // calendar_id is always written, so the event follows the item's current calendar.
        values.put("calendar_id", item.calendarId);

        if (updateTitle) {
            values.put("title", item.title);
        }
        if (updateContent) {
            values.put("description", item.content);
        }

        // editMode 2 also moves the event to start at createdTime, keeping the one-hour length
        // that insertGoogleEvent used.
        if (item.editMode == 2) {
            values.put("dtstart", item.createdTime);
            values.put("dtend", item.createdTime + 3600000L);
        }

        final Uri eventUri = ContentUris.withAppendedId(Uri.parse(FileNameUtil.getEventsUri()),
                eventId);
        final int nRows = cr.update(eventUri, values, null, null);

        // When no event row is updated, the property is left alone.
        if (nRows == 0) {
            return false;
        }

        Cursor cursor = null;
        try {
            final String[] projection = new String[] { "_id", // 0
                    "name", // 1
                    "value", // 2
            };
            final String strWhere = "event_id=" + eventId + " AND " + "name='com.brineria.punchmemo'";
            final Uri uri = Uri.parse(FileNameUtil.getExtendedPropertiesUri());
            cursor = cr.query(uri, projection, strWhere, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                final int id = cursor.getInt(0);
                values.clear();
                values.put("event_id", (int) eventId);
                values.put("name", "com.brineria.punchmemo");
                values.put("value", MemoDatabase.buildMemoExtendedValue(item));
                final Uri updateUri = ContentUris.withAppendedId(
                        Uri.parse(FileNameUtil.getExtendedPropertiesUri()), id);
                cr.update(updateUri, values, null, null);
            }
            else {
                // Same fallback as updateWidgetSetted: a missing property row is created with
                // modifiedTime set to now.
                item.modifiedTime = System.currentTimeMillis();
                values.clear();
                values.put("event_id", (int) eventId);
                values.put("name", "com.brineria.punchmemo");
                values.put("value", MemoDatabase.buildMemoExtendedValue(item));
                cr.insert(Uri.parse(FileNameUtil.getExtendedPropertiesUri()), values);
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not update Google calendar ExtendedProperties", e);
            return false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        this.notifyDataChanged();
        return true;
    }

    /**
     * Fills items with the calendar memos of one calendar or, with folderId -1, of every calendar
     * folder; items is not cleared here. All extended properties and reminders are loaded once up
     * front and matched to each event in memory. Each match is removed from its list, so later
     * scans get shorter. Returns true with nothing added when folderId is -1 and no calendar
     * folder exists.
     */
    private boolean loadGoogleMemoList(final String keyword, long folderId, int calendarId,
            final Calendar starting,
            final Calendar ending, final ArrayList<MemoItem> items) {
        Cursor cursor = null;
        String strWhere = null;
        String selectedIds = null;
        final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
        if (folderId == -1) {
            this.loadGoogleFolders(folders);
            final int nCount = folders.size();
            if (nCount == 0) {
                return true;
            }
        }

        final ArrayList<NamedValue> extendedValues = new ArrayList<NamedValue>();
        this.loadGoogleExtendedProperties(extendedValues);

        final ArrayList<ReminderItem> dateAlarms = new ArrayList<ReminderItem>();
        this.loadGoogleReminders(dateAlarms);

        final ContentResolver cr = this.context.getContentResolver();
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean ret = true;
        try {
            String[] columns = null;

            if (keyword != null && keyword.length() > 0) {
                final String searchBy = pref.getString("search_mode", "title_content");
                // a quote in the keyword would otherwise end the LIKE literal
                final String escapedKeyword = keyword.replace("'", "''");
                final Resources res = this.context.getResources();
                final Configuration config = res.getConfiguration();
                final Locale current = config.locale;
                if (current.equals(Locale.KOREA) || current.equals(Locale.KOREAN)) {
                    strWhere = "(" + HangulSearchQuery.buildSearchWhere(keyword, searchBy, true)
                            + ")";
                }
                else if (searchBy.equals("title_content")) {
                    // Calendar memos always load with isLocked 0, so the description is searched
                    // without the is_locked test used for local content.
                    strWhere = "(title" + " LIKE '%" + escapedKeyword + "%'" + " OR "
                            + "(description" + " LIKE '%" + escapedKeyword + "%'))";
                }
                else if (searchBy.equals("title")) {
                    strWhere = "(title" + " LIKE '%" + escapedKeyword + "%')";
                }
            }

            // Dates are compared with dtstart, which insertGoogleEvent set from createdTime.
            if (starting != null && ending != null) {
                final long startingMill = starting.getTimeInMillis();
                final long endingMill = ending.getTimeInMillis();
                if (strWhere == null) {
                    strWhere = "(" + "dtstart" + " >= " + startingMill + " AND " + "dtstart"
                            + " <= " + endingMill + ")";
                }
                else {
                    strWhere = strWhere + " AND (" + "dtstart" + " >= " + startingMill + " AND "
                            + "dtstart" + " <= " + endingMill + ")";
                }
            }

            // With folderId -1 the calendars are ORed, as in "(calendar_id = 5 OR calendar_id =
            // 7)". For one folder, calendarId alone is used.
            if (folderId == -1) {
                final int nCount = folders.size();

                for (int i = 0; i < nCount; i++) {
                    final ReminderData folder = folders.get(i);
                    if (selectedIds == null) {
                        selectedIds = "(" + "calendar_id" + " = " + folder.googleAccount;
                    }
                    else {
                        selectedIds = selectedIds + " OR " + "calendar_id" + " = "
                                + folder.googleAccount;
                    }
                }
                if (selectedIds != null) {
                    selectedIds = selectedIds + ")";
                }

                if (strWhere == null) {
                    strWhere = selectedIds;
                }
                else {
                    strWhere = strWhere + " AND " + selectedIds;
                }
            }
            else {
                if (strWhere == null) {
                    strWhere = "" + "calendar_id" + " = " + calendarId;
                }
                else {
                    strWhere = strWhere + " AND " + "(" + "calendar_id" + " = " + calendarId + ")";
                }
            }

            // The deleted column exists only from API level 8 on, so older systems use projections
            // without it and skip the test at position 6.
            if (android.os.Build.VERSION.SDK_INT < 8) {
                if (keyword != null && keyword.length() > 0) {
                    columns = MemoDatabase.eventColumns;
                }
                else {
                    columns = MemoDatabase.legacyEventColumns;
                }
            }
            else {
                if (keyword != null && keyword.length() > 0) {
                    columns = MemoDatabase.eventColumnsWithDeletedAlt;
                }
                else {
                    columns = MemoDatabase.eventColumnsWithDeleted;
                }
            }

            final Uri uri = Uri.parse(FileNameUtil.getEventsUri());
            cursor = cr.query(uri, columns, strWhere, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    // From API level 8 on, rows flagged as deleted are skipped, but the cursor
                    // still advances.
                    if (android.os.Build.VERSION.SDK_INT < 8 || cursor.getInt(6) == 0) {
                        final MemoItem item = new MemoItem();
                        item.state = 0;
                        item.id = FileNameUtil.setHighBit(cursor.getLong(0));
                        item.calendarId = cursor.getInt(1);
                        item.createdTime = cursor.getLong(2);
                        item.title = cursor.getString(4);
                        item.content = cursor.getString(5);
                        // In the all-folders case, the folder is the first calendar folder whose
                        // googleAccount equals the event's calendar.
                        if (folderId == -1) {
                            final int nCount2 = folders.size();
                            for (int j = 0; j < nCount2; j++) {
                                if (item.calendarId == folders.get(j).googleAccount) {
                                    item.folderId = folders.get(j).id;
                                    break;
                                }
                            }
                        }
                        else {
                            item.folderId = folderId;
                        }
                        // Defaults for an event without an extended property: modified time equals
                        // the start time, no reminder, no lock, no attachments, color 1000, and
                        // movie and book ids of -1.
                        item.modifiedTime = item.createdTime;
                        item.remindRepeat = 0;
                        item.remindLunar = 0;
                        item.remindTime = -1;
                        item.isLocked = 0;
                        item.isTitleLocked = 0;
                        item.isChecklist = 0;
                        item.widgetSetted = 0;
                        item.isCompleted = 0;
                        item.bgColor = 1000;
                        item.lineChecked = "";
                        item.paintUri = null;
                        item.record = null;
                        item.music = null;
                        item.location = null;
                        item.movieInfoId = -1;
                        item.bookInfoId = -1;
                        item.hasAttached = 0;
                        item.hasMapAddress = 0;
                        item.isLockedFolder = 0;
                        item.images = null;
                        item.firstImageIndex = -1;
                        item.secondImageIndex = -1;
                        item.docFiles = null;

                        final int eventId = (int) FileNameUtil.clearHighBit(item.id);
                        for (int j = 0; j < extendedValues.size(); j++) {
                            NamedValue property = extendedValues.get(j);
                            if (property.eventId == eventId) {
                                // The property fills in the real flags. The attachment and
                                // location flags are computed from the parsed fields, which are
                                // then emptied again so list items stay as light as local ones.
                                MemoDatabase.parseGoogleMemoValue(property.value, item);

                                if (FileNameUtil.hasAnyAttachment(item)) {
                                    item.hasAttached = 1;
                                }
                                else {
                                    item.hasAttached = 0;
                                }

                                if (item.location != null && item.location.address != null
                                        && item.location.address.length() > 0) {
                                    item.hasMapAddress = 1;
                                }
                                else {
                                    item.hasMapAddress = 0;
                                }
                                item.lineChecked = "";
                                item.paintUri = null;
                                item.record = null;
                                item.music = null;
                                item.location = null;
                                item.isLockedFolder = 0;
                                item.images = null;
                                item.firstImageIndex = -1;
                                item.secondImageIndex = -1;
                                item.docFiles = null;

                                extendedValues.remove(j);
                                break;
                            }
                        }

                        // Reminders arrive ordered by event and then by minutes descending, so the
                        // first match carries the largest minutes. It turns the item into a
                        // reminder memo with remindRepeat 9.
                        for (int j = 0; j < dateAlarms.size(); j++) {
                            final ReminderItem alarm = dateAlarms.get(j);
                            if (alarm.eventId == eventId) {
                                item.remindRepeat = 9;
                                item.remindLunar = 0;
                                item.remindTime = alarm.minutes;

                                dateAlarms.remove(j);
                                break;
                            }
                        }

                        items.add(item);
                        cursor.moveToNext();
                    }
                    else {
                        cursor.moveToNext();
                    }
                }
            }
            else {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get Google calendar list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The working lists are cleared whether or not the query succeeded.
            extendedValues.clear();
            dateAlarms.clear();
        }

        return ret;
    }

    /**
     * Appends every extended property stored under the app's name as an (event id, value) pair;
     * values is not cleared first. Returns false when the query throws.
     */
    private boolean loadGoogleExtendedProperties(final ArrayList<NamedValue> values) {
        Cursor cursor = null;
        final ContentResolver cr = this.context.getContentResolver();
        boolean ret = true;
        try {
            final String[] columns = new String[] { "event_id", // 0
                    "value", // 1
            };
            final Uri uri = Uri.parse(FileNameUtil.getExtendedPropertiesUri());
            final String strWhere = "name='com.brineria.punchmemo'";
            cursor = cr.query(uri, columns, strWhere, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    final int eventId = cursor.getInt(0);
                    final String strValue = cursor.getString(1);
                    final NamedValue pair = new NamedValue(eventId, strValue);
                    values.add(pair);
                    cursor.moveToNext();
                }
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get Google ExtendedProperties list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Appends every reminder row of the provider, ordered by event id and then by minutes
     * descending. The loaders depend on that order to take the largest minutes per event.
     */
    private boolean loadGoogleReminders(final ArrayList<ReminderItem> items) {
        Cursor cursor = null;
        final ContentResolver cr = this.context.getContentResolver();
        boolean ret = true;
        try {
            final String[] columns = new String[] { "event_id", // 0
                    "minutes", // 1
                    "method", // 2
            };
            final Uri uri = Uri.parse(FileNameUtil.getRemindersUri());
            cursor = cr.query(uri, columns, null, null, "event_id ASC, minutes DESC");

            if (cursor != null && cursor.getCount() > 0) {
                final int nCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    final int eventId = cursor.getInt(0);
                    final int minutes = cursor.getInt(1);
                    final int method = cursor.getInt(2);
                    final ReminderItem pair = new ReminderItem(eventId, minutes, method);
                    items.add(pair);
                    cursor.moveToNext();
                }
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get Google reminder list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Builds the same items as loadGoogleMemoList for every calendar folder, ordered by dtstart,
     * but keeps only events that have a reminder row. Returns true without adding anything when no
     * calendar folder exists.
     */
    private boolean loadGoogleRemindMemos(final ArrayList<MemoItem> items) {
        Cursor cursor = null;
        String selectedIds = null;
        final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
        this.loadGoogleFolders(folders);

        final int nCount = folders.size();
        if (nCount == 0) {
            return true;
        }

        final ArrayList<NamedValue> extendedValues = new ArrayList<NamedValue>();
        this.loadGoogleExtendedProperties(extendedValues);

        final ArrayList<ReminderItem> dateAlarms = new ArrayList<ReminderItem>();
        this.loadGoogleReminders(dateAlarms);

        final ContentResolver cr = this.context.getContentResolver();

        boolean ret = true;
        try {
            for (int i = 0; i < nCount; i++) {
                if (selectedIds == null) {
                    // The OR list is not wrapped in parentheses; it is the only clause of the
                    // selection.
                    selectedIds = "calendar_id" + " = " + folders.get(i).googleAccount;
                }
                else {
                    selectedIds = selectedIds + " OR " + "calendar_id" + " = "
                            + folders.get(i).googleAccount;
                }
            }

            String[] columns = null;
            if (android.os.Build.VERSION.SDK_INT < 8) {
                columns = MemoDatabase.legacyEventColumns;
            }
            else {
                columns = MemoDatabase.eventColumnsWithDeleted;
            }

            final Uri uri = Uri.parse(FileNameUtil.getEventsUri());
            cursor = cr.query(uri, columns, selectedIds, null, "dtstart ASC");

            if (cursor != null && cursor.getCount() != 0) {
                final int memoCount = cursor.getCount();
                cursor.moveToFirst();
                for (int i = 0; i < memoCount; i++) {
                    if (android.os.Build.VERSION.SDK_INT < 8 || cursor.getInt(6) == 0) {
                        final MemoItem item = new MemoItem();
                        item.state = 0;
                        item.id = FileNameUtil.setHighBit(cursor.getLong(0));
                        item.calendarId = cursor.getInt(1);
                        item.createdTime = cursor.getLong(2);
                        item.title = cursor.getString(4);
                        item.content = cursor.getString(5);
                        for (int j = 0; j < nCount; j++) {
                            if (item.calendarId == folders.get(j).googleAccount) {
                                item.folderId = folders.get(j).id;
                                break;
                            }
                        }

                        item.modifiedTime = item.createdTime;
                        item.remindRepeat = 0;
                        item.remindLunar = 0;
                        item.remindTime = -1;
                        item.isLocked = 0;
                        item.isTitleLocked = 0;
                        item.isChecklist = 0;
                        item.widgetSetted = 0;
                        item.isCompleted = 0;
                        item.bgColor = 1000;
                        item.lineChecked = "";
                        item.paintUri = null;
                        item.record = null;
                        item.music = null;
                        item.location = null;
                        item.movieInfoId = -1;
                        item.bookInfoId = -1;
                        item.hasAttached = 0;
                        item.hasMapAddress = 0;
                        item.isLockedFolder = 0;
                        item.images = null;
                        item.firstImageIndex = -1;
                        item.secondImageIndex = -1;
                        item.docFiles = null;

                        final int eventId = (int) FileNameUtil.clearHighBit(item.id);
                        for (int j = 0; j < extendedValues.size(); j++) {
                            final NamedValue property = extendedValues.get(j);
                            if (property.eventId == eventId) {
                                MemoDatabase.parseGoogleMemoValue(property.value, item);

                                if (FileNameUtil.hasAnyAttachment(item)) {
                                    item.hasAttached = 1;
                                }
                                else {
                                    item.hasAttached = 0;
                                }

                                if (item.location != null && item.location.address != null
                                        && item.location.address.length() > 0) {
                                    item.hasMapAddress = 1;
                                }
                                else {
                                    item.hasMapAddress = 0;
                                }
                                item.lineChecked = "";
                                item.paintUri = null;
                                item.record = null;
                                item.music = null;
                                item.location = null;
                                item.isLockedFolder = 0;
                                item.images = null;
                                item.firstImageIndex = -1;
                                item.secondImageIndex = -1;
                                item.docFiles = null;

                                extendedValues.remove(j);
                                break;
                            }
                        }

                        for (int j = 0; j < dateAlarms.size(); j++) {
                            final ReminderItem alarm = dateAlarms.get(j);
                            if (alarm.eventId == eventId) {
                                item.remindRepeat = 9;
                                item.remindLunar = 0;
                                item.remindTime = alarm.minutes;

                                dateAlarms.remove(j);
                                break;
                            }
                        }

                        // Only memos whose reminder matched, and which therefore hold remindRepeat
                        // 9, are returned.
                        if (item.remindRepeat == 9) {
                            items.add(item);
                        }
                        cursor.moveToNext();
                    }
                    else {
                        cursor.moveToNext();
                    }
                }
            }
            else {
                ret = true;
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get Google calendar list", e);
            ret = false;
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            extendedValues.clear();
            dateAlarms.clear();
        }

        return ret;
    }

    /**
     * Loads one calendar memo by its event id without the marker bit. Returns null when the event
     * is missing, deleted (API 8 and later) or the query throws. Unlike the list loaders, it keeps
     * the parsed attachment and location fields, so callers get the full memo.
     */
    private MemoItem getGoogleMemo(long eventId) {
        final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
        this.loadGoogleFolders(folders);

        MemoItem ret = null;
        final ContentResolver cr = this.context.getContentResolver();
        final Uri eventUri = ContentUris.withAppendedId(Uri.parse(FileNameUtil.getEventsUri()),
                eventId);

        String strWhere = "";
        // An empty selection string applies no filter on older systems, which have no deleted
        // column.
        if (android.os.Build.VERSION.SDK_INT >= 8) {
            strWhere = "deleted = 0";
        }
        Cursor eventCursor = null;
        Cursor propertyCursor = null;
        Cursor reminderCursor = null;

        try {
            eventCursor = cr.query(eventUri, MemoDatabase.eventColumnsNoDeleted, strWhere, null,
                    null);

            if (eventCursor != null && eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();

                ret = new MemoItem();
                ret.state = 0;
                ret.id = FileNameUtil.setHighBit(eventCursor.getLong(0));
                ret.calendarId = eventCursor.getInt(1);
                ret.createdTime = eventCursor.getLong(2);
                ret.title = eventCursor.getString(4);
                ret.content = eventCursor.getString(5);
                // The folder is the first calendar folder whose googleAccount matches the event's
                // calendar.
                final int nCount = folders.size();
                for (int i = 0; i < nCount; i++) {
                    if (ret.calendarId == folders.get(i).googleAccount) {
                        ret.folderId = folders.get(i).id;
                        break;
                    }
                }
                ret.modifiedTime = ret.createdTime;
                ret.remindRepeat = 0;
                ret.remindLunar = 0;
                ret.remindTime = -1;
                ret.isLocked = 0;
                ret.isTitleLocked = 0;
                ret.isChecklist = 0;
                ret.widgetSetted = 0;
                ret.isCompleted = 0;
                ret.bgColor = 1000;
                ret.lineChecked = "";
                ret.paintUri = null;
                ret.record = null;
                ret.music = null;
                ret.location = null;
                ret.movieInfoId = -1;
                ret.bookInfoId = -1;
                ret.hasAttached = 0;
                ret.hasMapAddress = 0;
                ret.isLockedFolder = 0;
                ret.images = null;
                ret.firstImageIndex = -1;
                ret.secondImageIndex = -1;
                ret.docFiles = null;

                final String[] projection = new String[] { "_id", // 0
                        "name", // 1
                        "value", // 2
                };

                // get extended properties
                propertyCursor = cr.query(Uri.parse(FileNameUtil.getExtendedPropertiesUri()),
                        projection,
                        "event_id=" + FileNameUtil.clearHighBit(ret.id) + " AND "
                                + "name='com.brineria.punchmemo'", null, null);
                if (propertyCursor != null && propertyCursor.getCount() > 0) {
                    propertyCursor.moveToFirst();
                    // A missing or unparsable property leaves the defaults set above.
                    MemoDatabase.parseGoogleMemoValue(propertyCursor.getString(2), ret);
                }

                // get reminder
                final String[] reminderColumns = new String[] { "_id", // 0
                        "minutes", // 1
                        "method", // 2
                };
                final Uri uri = Uri.parse(FileNameUtil.getRemindersUri());
                final String where = "event_id=" + FileNameUtil.clearHighBit(ret.id);
                // Sorted by minutes descending, so the first row is the largest reminder, matching
                // the list loaders.
                reminderCursor = cr.query(uri, reminderColumns, where, null, "event_id ASC, "
                        + "minutes" + " DESC");

                if (reminderCursor != null && reminderCursor.getCount() > 0) {
                    reminderCursor.moveToFirst();
                    ret.remindRepeat = 9;
                    ret.remindLunar = 0;
                    ret.remindTime = reminderCursor.getInt(1);
                }
            }
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not get Google memo", e);
        }
        finally {
            if (eventCursor != null && !eventCursor.isClosed()) {
                eventCursor.close();
            }
            if (propertyCursor != null && !propertyCursor.isClosed()) {
                propertyCursor.close();
            }
            if (reminderCursor != null && !reminderCursor.isClosed()) {
                reminderCursor.close();
            }
        }

        return ret;
    }

    /**
     * Applies a value built by buildMemoExtendedValue to item and returns true. Returns false,
     * leaving item untouched, when the item or value is empty or the token count is not 21.
     * Malformed numbers throw NumberFormatException.
     */
    private static boolean parseGoogleMemoValue(final String value, MemoItem item) {
        if (item == null) {
            return false;
        }

        if (value == null || value.length() == 0) {
            return false;
        }

        final String delim = ">>>";
        String[] token = null;
        token = TextUtils.split(value, delim);
        if (token == null || token.length == 0) {
            return false;
        }

        if (token.length == 21) {
            final int version = Integer.valueOf(token[0]).intValue();
            item.modifiedTime = Long.valueOf(token[1]);
            item.isChecklist = Integer.valueOf(token[2]);
            item.widgetSetted = Integer.valueOf(token[3]);
            item.isCompleted = Integer.valueOf(token[4]);
            item.bgColor = Integer.valueOf(token[5]);

            item.lineChecked = token[6];
            item.images = new ArrayList<StringPair>();
            int[] indexes = MemoDatabase.parseImageIndexes(token[7], token[8], item.images);
            item.firstImageIndex = indexes[0];
            item.secondImageIndex = indexes[1];

            item.paintUri = token[9];

            item.record = new StringPair(token[10], token[11]);

            item.music = new StringPair(token[12], token[13]);

            item.docFiles = new ArrayList<StringPair>();
            // docFiles and images are rebuilt with the same ":::" parsers as the local columns.
            MemoDatabase.parseDocfileUris(token[14], item.docFiles);

            item.location = new GeoLocation(token[15], token[16], Double.valueOf(token[17]),
                    Double.valueOf(token[18]));

            item.movieInfoId = Long.valueOf(token[19]);
            item.bookInfoId = Long.valueOf(token[20]);
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Deletes an event by its unmarked id and returns true only when the provider removed a row.
     * Widgets showing it are unlinked through the marked id, since widget_table stores calendar
     * memo ids in marked form.
     */
    private boolean deleteGoogleEvent(long id, boolean deleteWidgetLink) {
        final ContentResolver cr = this.context.getContentResolver();
        final Uri eventUri = ContentUris.withAppendedId(Uri.parse(FileNameUtil.getEventsUri()), id);
        final int nRows = cr.delete(eventUri, null, null);

        if (nRows > 0) {
            if (deleteWidgetLink) {
                this.invalidateWidgetsForMemo(FileNameUtil.setHighBit(id));
            }
            this.notifyDataChanged();
            return true;
        }

        return false;
    }

    /**
     * Moves a local memo into a calendar folder by copying before deleting. The event is inserted
     * first; if the local delete then fails, the new event is removed again so the memo is not
     * left in both places. Widgets pointing at the old row id are repointed at the new marked id.
     * Reminder and lock flags are reset before copying.
     */
    private long moveToGoogleFolder(MemoItem item, long googleFolderId) {
        final long id = item.id;
        long newId = -1;

        final long srcFolder = item.folderId;

        final ReminderData googleFolder = this.getFolder(googleFolderId);
        item.folderId = googleFolderId;
        item.calendarId = googleFolder.googleAccount;
        item.remindRepeat = 0;
        item.remindLunar = 0;
        item.remindTime = -1;
        item.isLocked = 0;
        item.isTitleLocked = 0;

        // item.id is overwritten with the new id, so the caller's object reflects the move before
        // the delete runs.
        newId = this.insertGoogleEvent(item);
        item.id = newId;
        if (item.id == -1) {
            return -1;
        }

        // deleteMemo lowers the source folder's memo_count; insertGoogleEvent does not count memos
        // in calendar folders.
        if (this.deleteMemo(id, srcFolder, false) == false) {
            this.deleteGoogleEvent(FileNameUtil.clearHighBit(newId), false);
            return -1;
        }

        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("memo_id", newId);

        try {
            // A failure to repoint widgets is only logged; the move still returns the new id.
            this.database.update("widget_table", args, "memo_id=" + id, null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not move to Google folder", e);
        }

        this.notifyDataChanged();
        return newId;
    }

    /**
     * Moves a calendar memo into a local folder. The event is deleted first, then the item is
     * inserted as a local row without a reminder. Widgets pointing at the old marked id are
     * repointed at the new row id. Returns the new id or -1.
     */
    private long moveFromGoogleFolder(MemoItem item, long localFolderId) {
        final long id = item.id;
        long newId = -1;

        if (this.deleteGoogleEvent(FileNameUtil.clearHighBit(item.id), false) == false) {
            return -1;
        }

        item.folderId = localFolderId;
        item.calendarId = -1;
        item.remindRepeat = 0;
        item.remindLunar = 0;
        item.remindTime = -1;

        // With calendarId now -1, insertMemo takes the local path and raises the destination
        // folder's memo_count.
        newId = this.insertMemo(item);
        item.id = newId;
        if (item.id == -1) {
            return -1;
        }

        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("memo_id", newId);

        try {
            this.database.update("widget_table", args, "memo_id=" + id, null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not move from Google folder", e);
        }

        this.notifyDataChanged();
        return newId;
    }

    /**
     * The memo is inserted into the new calendar under a new id, then deleteMemo on the marked id
     * removes the old event.
     */
    private long moveMemoToGoogleFolder(MemoItem item, long newFolderId) {
        final long id = item.id;
        long newId = -1;

        final long srcFolder = item.folderId;

        // The destination folder's googleAccount becomes the event's calendar, and reminder and
        // lock flags are cleared as in moveToGoogleFolder.
        final ReminderData newFolder = this.getFolder(newFolderId);
        item.folderId = newFolderId;
        item.calendarId = newFolder.googleAccount;
        item.remindRepeat = 0;
        item.remindLunar = 0;
        item.remindTime = -1;
        item.isLocked = 0;
        item.isTitleLocked = 0;

        newId = this.insertGoogleEvent(item);
        item.id = newId;
        if (item.id == -1) {
            return -1;
        }

        // On failure the new event is deleted, so a failed move leaves only the original.
        if (this.deleteMemo(id, srcFolder, false) == false) {
            this.deleteGoogleEvent(FileNameUtil.clearHighBit(newId), false);
            return -1;
        }

        this.ensureDatabase();

        final ContentValues args = new ContentValues();
        args.put("memo_id", newId);

        try {
            // Widgets that showed the old event id now show the new one.
            this.database.update("widget_table", args, "memo_id=" + id, null);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not move to Google folder", e);
        }

        this.notifyDataChanged();
        return newId;
    }

    /**
     * Turns on the event's alarm and adds a reminder row with method 1 and the given minutes.
     * Returns false when the event update matches no row. Existing reminders are kept, so the
     * loaders pick the largest minutes among them.
     */
    public final boolean setGoogleReminder(final MemoItem item, int minutes) {
        final ContentResolver cr = this.context.getContentResolver();
        final long id = FileNameUtil.clearHighBit(item.id);
        final Uri eventUri = ContentUris.withAppendedId(Uri.parse(FileNameUtil.getEventsUri()), id);
        try {
            ContentValues args = new ContentValues();
            args.put("hasAlarm", 1);
            if (cr.update(eventUri, args, null, null) == 0) {
                return false;
            }

            final ContentValues values = new ContentValues();
            values.put("event_id", id);
            values.put("method", 1);
            values.put("minutes", minutes);

            final Uri uri = Uri.parse(FileNameUtil.getRemindersUri());
            cr.insert(uri, values);
        }
        catch (SQLException e) {
            Log.e("PunchMemo", "Could not set Google reminder time", e);
            return false;
        }
        this.notifyDataChanged();

        return true;
    }

    /**
     * Flags the application object through setLocked(true) and markNeedsRefresh() after a change.
     * The cast requires the application class to be MemoApplication.
     */
    private void notifyDataChanged() {
        MemoApplication app = (MemoApplication) this.context.getApplicationContext();
        app.setLocked(true);
        app.markNeedsRefresh();
    }
}
