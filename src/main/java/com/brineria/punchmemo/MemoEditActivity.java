/*
 * Edits one memo: onCreate turns the launching intent into either a stored memo id or a folder for
 * a new memo, findViews wires each control to a listener object holding this activity, and
 * loadMemo or newMemo fills the memo field that most later methods read and change. Edits set the
 * modified flag, and saveMemo compares the screen with memo, encrypts a locked memo with the
 * password field, writes it through the app database and broadcasts a widget update. Attachments
 * come back through onActivityResult, which adds them to memo and redraws them with
 * updateAttachmentViews. The listener classes call the package-private and static methods here, so
 * those names and signatures are shared with them.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.punchmemo.crypto.PasswordCipher;
import com.brineria.punchmemo.fingerpaint.FingerPaint;
import com.brineria.punchmemo.movieinfo.MovieInfoListActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The memo editor. ACTION_EDIT, VIEW_WIDGET_MEMO and VIEW_ALARM_MEMO open a stored memo;
 * ACTION_INSERT and NEW_WIDGET_MEMO start a new one. Text memos are edited in a LinedEditText,
 * checklist memos (isChecklist 1) in a TouchInterceptor list. The memo is saved when the editor
 * finishes or goes to the background; the result carries its id under "memo_id".
 */
public class MemoEditActivity extends Activity {

    /* 요청 코드 */
    private static final int REQUEST_MOVE_FOLDER = 4;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these values, so each
     * code must differ from every other in this group.
     */
    private static final int REQUEST_MOVE_TO_GOOGLE = 5;
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_PHOTOS = 7;
    private static final int REQUEST_PAINT = 8;
    private static final int REQUEST_RECORD = 9;
    private static final int REQUEST_MUSIC = 10;
    private static final int REQUEST_MAP = 11;
    private static final int REQUEST_DOCUMENT = 12;
    private static final int REQUEST_LOCK = 13;
    private static final int REQUEST_MOVIE = 14;
    private static final int REQUEST_BOOK = 15;

    /* 메뉴, 첨부 메뉴의 항목 ID는 MENU_ATTACH_FIRST + 첨부 타입의 순서 */
    private static final int MENU_ATTACH = 1;
    /**
     * Options-menu item ids that onOptionsItemSelected switches on; ids from MENU_ATTACH_FIRST
     * upward are read as an index into ATTACH_TYPES, so these fixed ids must stay below 100.
     */
    private static final int MENU_REMINDER = 2;
    private static final int MENU_DELETE = 3;
    private static final int MENU_SEND = 4;
    private static final int MENU_EVERNOTE = 5;
    private static final int MENU_POSTIT = 6;
    private static final int MENU_LOCK = 7;
    private static final int MENU_SEARCH = 8;
    private static final int MENU_REMOVE_MOVIE = 9;
    private static final int MENU_REMOVE_BOOK = 10;
    private static final int MENU_ATTACH_FIRST = 100;
    /**
     * Attach type bits, each a power of two, in the same order as ATTACH_LABELS; submenu item
     * MENU_ATTACH_FIRST + i starts attach(ATTACH_TYPES[i]). For example, id 102 gives index 2,
     * type 16, the drawing editor, so the two arrays must keep the same length and order.
     */
    private static final int[] ATTACH_TYPES = {4, 8, 16, 32, 64, 128, 256, 512, 1024};
    private static final int[] ATTACH_LABELS = {
            R.string.list_attach_type_camera, R.string.list_attach_type_photo,
            R.string.list_attach_type_paint, R.string.list_attach_type_record,
            R.string.list_attach_type_music, R.string.list_attach_type_file,
            R.string.list_attach_type_map, R.string.list_attach_type_movie,
            R.string.list_attach_type_book};

    /** Photos a memo can hold. */
    static final int MAX_PHOTOS = 10;

    /**
     * Gives the memo database and the custom font; set at the very start of onCreate, before
     * anything reads it.
     */
    MemoApplication app;
    SharedPreferences preferences;

    /** The memo being edited; title and content are kept in plain text. */
    MemoItem memo;
    /** Key of a locked memo, from the intent or the password screen. */
    String password;
    /**
     * Set by edits and attachment changes. saveMemo writes a stored memo when this is set or the
     * text differs from memo, and clears it only after a successful write.
     */
    boolean modified;
    /**
     * Whether the title, body and checklist take input; after onCreate it is changed through
     * setEditing, which also updates the views.
     */
    boolean editMode;
    /**
     * Checklist selection mode. resetOption flips it, so handleBack and setEditing call
     * resetOption only while it is on.
     */
    boolean isSelectMode;
    /** 2 when started from a widget, a notification or an alarm: closing opens the list. */
    int launchMode;
    /**
     * Widget id from a widget or alarm URI, otherwise -1; saveMemo binds a newly inserted memo to
     * this widget only for the NEW_WIDGET_MEMO action.
     */
    int widgetId = -1;
    /**
     * Null while no search bar is open. The menu search sets it to an empty string, and handleBack
     * treats any non-null value as an open bar.
     */
    String searchKeyword;
    /** Set when the memo must not be saved again on the way out. */
    private boolean noSave;

    /**
     * Built by showMemo for checklist memos and rebuilt by setEditing; it stays null for a text
     * memo.
     */
    ChecklistAdapter checklistAdapter;
    SearchBarController searchBar;

    /**
     * Index into memo.images of the photo on screen. updateAttachmentViews clamps it into range,
     * and the previous and next handlers wrap it around.
     */
    int photoPosition;
    /**
     * While this is set, the previous and next handlers and updateAttachmentViews start no new
     * photo load; finishLoading clears it.
     */
    boolean loading;
    boolean recycleBitmaps;
    Bitmap photoBitmap;
    Bitmap previousBitmap;
    Dialog loadingDialog;
    ProgressDialog scanProgressDialog;
    DialogInterface pendingDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Path picked for the camera photo before the capture starts; the REQUEST_CAMERA result scans
     * this file rather than reading a path from the result intent.
     */
    private String cameraPath;

    /**
     * Both players are created on first play by togglePlayer. Each is released when a new file
     * replaces it, and both are released in onDestroy.
     */
    MediaPlayer audioPlayer;
    MediaPlayer recordPlayer;
    boolean postItEnabled;

    /**
     * Registered near the end of onCreate for the three reminder actions and unregistered in
     * onDestroy. It stays null when onCreate returned early.
     */
    private MemoEditReceiver receiver;
    /**
     * Listens for call-state changes from onCreate until onDestroy switches it to LISTEN_NONE.
     */
    private MemoEditPhoneStateListener phoneListener;

    /* 뷰 */
    private View rootView;
    TextView titleText;
    private TextView dateText;
    LinedEditText contentEdit;
    ScrollView scrollView;
    View focusView;
    private View checklistLayout;
    /**
     * The TouchInterceptor list itself. checklistLayout is the whole checklist area, which
     * showMemo hides for text memos.
     */
    View checkListLayout;
    /**
     * Text shown in place of the list by refreshListState when the checklist has no items.
     */
    View textLayout;
    EditText addItemEdit;
    private View checklistBar;
    private View reminderLayout;
    private TextView reminderText;
    private View mapLayout;
    private TextView mapText;
    View photoFrame;
    ImageView photoView;
    View photoButton;
    View attachButton;
    AttachIndicator attachIndicator;
    View attachIcon;
    TextView attachCountText;
    private ImageView paintView;
    private View recordLayout;
    ImageView recordPlayButton;
    TextView recordTimeText;
    private View musicLayout;
    ImageView audioPlayButton;
    TextView audioTimeText;
    private LinearLayout docLayout;
    TextView movieInfoView;
    TextView bookInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MemoApplication) getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The action decides the source. memoId names a stored memo; folder and addNew describe a
        // new one; launchMode 2 marks widget and alarm starts.
        Intent intent = getIntent();
        String action = intent.getAction();
        // -1 means no stored memo. It stays -1 for the two new-memo actions.
        long memoId = -1L;
        long folder = FileNameUtil.getDefaultFolderId(this);
        boolean addNew = false;
        launchMode = 0;
        if (Intent.ACTION_EDIT.equals(action)) {
            memoId = intent.getLongExtra("memo_id", -1L);
            password = intent.getStringExtra("password");
            searchKeyword = intent.getStringExtra("search_keyword");
        } else if ("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO".equals(action)
                || "com.brineria.punchmemo.action.VIEW_ALARM_MEMO".equals(action)) {
            /* <위젯|-1>/<메모>/0[/0/0/<암호>] */
            List<String> segments = intent.getData().getPathSegments();
            // The path must have 3 segments, or 6 when the password comes as the last one; any
            // other count closes the editor at once. A segment that is not a number makes parseInt
            // or parseLong throw NumberFormatException.
            if (segments.size() != 3 && segments.size() != 6) {
                finish();
                return;
            }
            widgetId = Integer.parseInt(segments.get(0));
            memoId = Long.parseLong(segments.get(1));
            if (segments.size() == 6) {
                password = segments.get(5);
            }
            searchKeyword = intent.getStringExtra("search_keyword");
            launchMode = 2;
            if ("com.brineria.punchmemo.action.VIEW_ALARM_MEMO".equals(action)) {
                // An alarm memo must appear over the lock screen, so the window is shown when
                // locked and dismisses the keyguard.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
        } else if ("com.brineria.punchmemo.action.NEW_WIDGET_MEMO".equals(action)) {
            /* <위젯>/<폴더>[/<암호>] */
            List<String> segments = intent.getData().getPathSegments();
            // Two segments give the widget and the target folder; a third adds the password of a
            // locked folder.
            if (segments.size() != 2 && segments.size() != 3) {
                finish();
                return;
            }
            widgetId = Integer.parseInt(segments.get(0));
            folder = Long.parseLong(segments.get(1));
            if (segments.size() == 3) {
                password = segments.get(2);
            }
            launchMode = 2;
            addNew = true;
        } else if (Intent.ACTION_INSERT.equals(action)) {
            // Without a memo_folder extra, the default folder picked above is kept.
            folder = intent.getLongExtra("memo_folder", folder);
            password = intent.getStringExtra("password");
            addNew = true;
        } else {
            finish();
            return;
        }
        // An empty password is turned into null so that every later check only has to test for
        // null.
        if (password != null && password.length() == 0) {
            password = null;
        }

        // The views must exist before newMemo, showMemo or loadMemo run, because those write into
        // them.
        setContentView(R.layout.memo_edit);
        findViews();

        if (addNew) {
            // newMemo reads the password field, so the key has to be settled above before this
            // call.
            memo = newMemo(folder, intent);
            editMode = true;
            showMemo();
            // The attached_file extra must be an ArrayList of Uri, since it is cast to that type
            // unchecked; a missing extra arrives as null.
            attachFromIntent(intent.getIntExtra("attach_type", 0),
                    (ArrayList<Uri>) intent.getSerializableExtra("attached_file"));
            // Posted so that editing and the keyboard start on a later pass of the UI thread, once
            // the new memo is on screen.
            focusView.post(new DeferredEditRunnable(this));
        } else {
            editMode = false;
            // loadMemo may close the editor and clear memo; returning here then skips registering
            // the receiver and the phone listener.
            loadMemo(this, memoId);
            if (memo == null) {
                return;
            }
            // A keyword of at least 2 characters opens the search bar from a posted runnable; a
            // shorter one is dropped, so handleBack does not see an open bar.
            if (searchKeyword != null && searchKeyword.length() >= 2) {
                focusView.post(new MemoEditRunnable(this));
            } else {
                searchKeyword = null;
            }
        }

        // The receiver reacts to reminder changes made by other screens; handleBroadcast filters
        // them by memo id.
        receiver = new MemoEditReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brineria.punchmemo.action.REMINDER_RINGED");
        filter.addAction("com.brineria.punchmemo.action.REMINDER_ADDED");
        filter.addAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
        registerReceiver(receiver, filter);

        // The phone listener is only registered when the telephony service exists, and onDestroy
        // checks again before unregistering.
        phoneListener = new MemoEditPhoneStateListener(this);
        TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void findViews() {
        rootView = findViewById(R.id.layout_edit_root);
        titleText = (TextView) findViewById(R.id.edit_title);
        dateText = (TextView) findViewById(R.id.text_edit_date);
        contentEdit = (LinedEditText) findViewById(R.id.edit_contents);
        scrollView = (ScrollView) findViewById(R.id.scroll_edit);
        focusView = findViewById(R.id.view_edit_focus);
        checklistLayout = findViewById(R.id.layout_checklist);
        checkListLayout = findViewById(R.id.list_checklist);
        textLayout = findViewById(R.id.text_checklist_empty);
        addItemEdit = (EditText) findViewById(R.id.edit_add_item);
        checklistBar = findViewById(R.id.layout_checklist_bar);
        reminderLayout = findViewById(R.id.layout_edit_reminder);
        reminderText = (TextView) findViewById(R.id.text_edit_reminder);
        mapLayout = findViewById(R.id.layout_edit_map);
        mapText = (TextView) findViewById(R.id.text_edit_map);
        photoFrame = findViewById(R.id.layout_edit_photo);
        photoView = (ImageView) findViewById(R.id.image_edit_photo);
        photoButton = findViewById(R.id.button_photo_remove);
        attachButton = findViewById(R.id.button_edit_add_photo);
        attachIndicator = (AttachIndicator) findViewById(R.id.attach_indicator);
        attachIcon = findViewById(R.id.image_edit_attach);
        attachCountText = (TextView) findViewById(R.id.text_edit_attach_count);
        paintView = (ImageView) findViewById(R.id.image_edit_paint);
        recordLayout = findViewById(R.id.layout_edit_record);
        recordPlayButton = (ImageView) findViewById(R.id.button_record_play);
        recordTimeText = (TextView) findViewById(R.id.text_record_time);
        musicLayout = findViewById(R.id.layout_edit_music);
        audioPlayButton = (ImageView) findViewById(R.id.button_music_play);
        audioTimeText = (TextView) findViewById(R.id.text_music_time);
        docLayout = (LinearLayout) findViewById(R.id.layout_edit_docs);
        movieInfoView = (TextView) findViewById(R.id.text_edit_movie);
        bookInfoView = (TextView) findViewById(R.id.text_edit_book);

        // Every listener is given this activity and calls back into the methods below, so the
        // views set here are shared with those classes.
        findViewById(R.id.button_edit_back).setOnClickListener(new MemoEditBackListener(this));
        findViewById(R.id.button_edit_list).setOnClickListener(new MemoEditExitListener2(this));
        findViewById(R.id.button_edit_mode).setOnClickListener(new EditModeClickListener(this));
        findViewById(R.id.button_edit_color).setOnClickListener(new MemoEditActionClickListener(this));
        findViewById(R.id.button_edit_move).setOnClickListener(new MemoEditMoveListener(this));
        findViewById(R.id.button_edit_save).setOnClickListener(new MemoEditSaveListener(this));
        dateText.setOnClickListener(new MemoEditToggleListener(this));
        contentEdit.setOnClickListener(new MemoEditFocusListener(this));
        reminderText.setOnClickListener(new MemoEditActionSevenListener(this));
        findViewById(R.id.button_edit_reminder_remove).setOnClickListener(new MemoEditActionEightListener(this));
        mapText.setOnClickListener(new MemoEditToggleTwoListener(this));
        findViewById(R.id.button_edit_map_remove).setOnClickListener(new MemoEditActionTenListener(this));

        photoView.setOnClickListener(new MemoEditClickListener(this));
        findViewById(R.id.button_photo_prev).setOnClickListener(new MemoEditFirstClickListener(this));
        findViewById(R.id.button_photo_next).setOnClickListener(new MemoEditSecondClickListener(this));
        photoButton.setOnClickListener(new MemoEditThirdClickListener(this));
        attachButton.setOnClickListener(new MemoEditActionThreeListener(this));
        recordPlayButton.setOnClickListener(new MemoEditActionTwoListener(this));
        findViewById(R.id.button_record_info).setOnClickListener(new AttachInfoClickListener(this));
        audioPlayButton.setOnClickListener(new MemoEditActionOneListener(this));
        findViewById(R.id.button_music_info).setOnClickListener(new AttachFileInfoClickListener(this));

        // The layout must declare this view as a TouchInterceptor, because the cast here and in
        // showMemo and setEditing depends on it.
        TouchInterceptor list = (TouchInterceptor) checkListLayout;
        list.setOnItemClickListener(new ChecklistItemClickListener(this));
        list.setDropListener(new MemoEditSelectionListener(this));
        addItemEdit.setOnEditorActionListener(new AddItemEditorActionListener(this));
        findViewById(R.id.button_add_item).setOnClickListener(new AddItemClickListener(this));
        findViewById(R.id.button_checklist_sort).setOnClickListener(new MemoEditRefreshClickListener(this));
        findViewById(R.id.button_checklist_delete_checked).setOnClickListener(new MemoEditNextToggleListener(this));
        findViewById(R.id.button_checklist_select).setOnClickListener(new MemoEditActionNineListener(this));
        findViewById(R.id.button_checklist_delete_selected).setOnClickListener(new MemoEditPrevToggleListener(this));

        // The search bar works on the body field and the scroll view; the completion listener is
        // called when the bar closes.
        searchBar = new SearchBarController(this, new MemoEditCompletionListener(this),
                findViewById(R.id.layout_search_bar), contentEdit, scrollView);

        // The size "0" means a custom size, read from "custom_edit_text_size" (default 22).
        int textSize = Integer.parseInt(preferences.getString("text_size", "22"));
        if (textSize == 0) {
            textSize = preferences.getInt("custom_edit_text_size", 22);
        }
        contentEdit.setTextSize(textSize);
        // Without a saved colour, black is used for the body text.
        contentEdit.setTextColor(preferences.getInt("text_color", android.graphics.Color.BLACK));
        contentEdit.setTypeface(app.getCustomFont());
        titleText.setTypeface(app.getCustomFont());
    }

    /**
     * A new memo in the given folder, filled from the ACTION_INSERT extras. A password means the
     * folder is locked, so the memo is stored locked.
     */
    private MemoItem newMemo(long folder, Intent intent) {
        // An id of -1 marks an unsaved memo; saveMemo inserts it and then stores the id the
        // database returns.
        MemoItem item = new MemoItem();
        item.id = -1L;
        item.folderId = folder;
        // Without a created_time extra, the current time is used, and the modified time starts
        // equal to it.
        item.createdTime = intent.getLongExtra("created_time", System.currentTimeMillis());
        item.modifiedTime = item.createdTime;
        // attach_type 2 marks a checklist memo. attachFromIntent only opens a picker for types
        // above 2, so this value never starts an attachment.
        item.isChecklist = intent.getIntExtra("attach_type", 0) == 2 ? 1 : 0;
        // This colour code is what applyStyle passes to FileNameUtil.getColorResource.
        item.bgColor = 1000;
        String title = intent.getStringExtra("memo_title");
        String content = intent.getStringExtra("memo_contents");
        item.title = title != null ? title : "";
        item.content = content != null ? content : "";
        // Every attachment field starts at its empty value rather than null, and -1 marks no movie
        // or book info; updateAttachmentViews and the FileNameUtil checks read these fields.
        item.lineChecked = "";
        item.images = new ArrayList<StringPair>();
        item.docFiles = new ArrayList<StringPair>();
        item.paintUri = "";
        item.record = new StringPair("", "");
        item.music = new StringPair("", "");
        item.location = new GeoLocation("", "", -1.0, -1.0);
        item.movieInfoId = -1L;
        item.bookInfoId = -1L;
        // A password given for a new memo locks it. The title is also locked when the lock_title
        // preference is on, and saveMemo encrypts both on write.
        if (password != null) {
            item.isLocked = 1;
            item.isTitleLocked = preferences.getBoolean("lock_title", false) ? 1 : 0;
        }
        return item;
    }

    /**
     * Files handed over by a share go into the memo; other attach types open their picker.
     */
    private void attachFromIntent(int attachType, ArrayList<Uri> files) {
        // A non-empty file list wins over any picker. Type 64 takes only the first file as music;
        // any other type adds images until MAX_PHOTOS, so 12 shared images in a new memo keep the
        // first 10.
        if (files != null && files.size() > 0) {
            if (attachType == 64) {
                memo.music = new StringPair(files.get(0).toString(), files.get(0).getPath());
            } else {
                for (Uri uri : files) {
                    if (memo.images.size() >= MAX_PHOTOS) {
                        break;
                    }
                    memo.images.add(new StringPair(uri.toString(), uri.getPath()));
                }
            }
            modified = true;
            updateAttachmentViews();
        } else if (attachType > 2) {
            attach(attachType);
        }
    }

    /**
     * Loads the memo with the given id, saving the open one first, and shows it. A memo that is
     * gone, or locked without its key, closes the editor.
     */
    static void loadMemo(MemoEditActivity a, long id) {
        // Switching to another id writes the open memo first. Reloading the same id does not, so
        // any unsaved edits to it are replaced by the stored copy.
        if (a.memo != null && a.memo.id != id) {
            a.saveMemo();
        }
        // The memo is fetched with the current key, which may be null.
        MemoItem item = a.app.getDatabase().getMemo(id, a.password);
        // A missing memo, or a locked one without a key, closes the editor. noSave is set before
        // finish so that finish and onPause write nothing.
        if (item == null || (item.isLocked == 1 && a.password == null)) {
            Toast.makeText(a, R.string.common_msg_invalid_memo, Toast.LENGTH_SHORT).show();
            a.memo = null;
            a.noSave = true;
            a.finish();
            return;
        }
        a.memo = item;
        // State is reset for the new memo: unchanged, and the first photo selected.
        a.modified = false;
        a.photoPosition = 0;
        a.showMemo();
    }

    private void showMemo() {
        titleText.setText(memo.title);
        dateText.setText(formatDate(memo.createdTime));
        if (memo.isChecklist == 1) {
            contentEdit.setVisibility(View.GONE);
            checklistLayout.setVisibility(View.VISIBLE);
            // The checklist_autodown preference (default on) is passed to parseLines along with
            // the body and the line states.
            boolean autodown = preferences.getBoolean("checklist_autodown", true);
            ArrayList<MemoFileInfo> lines = new ArrayList<MemoFileInfo>();
            // An empty body is not parsed and gives an empty list, which refreshListState shows as
            // the empty text.
            if (memo.content.length() > 0) {
                lines = new CheckedLines(memo.content, memo.lineChecked).parseLines(false, autodown);
            }
            // A new adapter is built on each showMemo so it starts with the current edit mode and
            // the parsed lines.
            checklistAdapter = new ChecklistAdapter(this, lines, editMode, app.getCustomFont());
            ((TouchInterceptor) checkListLayout).setAdapter(checklistAdapter);
            refreshListState();
        } else {
            checklistLayout.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
            contentEdit.setText(memo.content);
        }
        // updateCheckState always sets modified, so modified is cleared again on the next line; a
        // freshly shown memo then counts as unchanged.
        updateCheckState();
        modified = false;
        setEditing(editMode);
        applyStyle();
        updateReminderView();
        updateAttachmentViews();
    }

    private String formatDate(long time) {
        Date date = new Date(time);
        // The time part follows the device 24-hour setting. For 14:05 it appends " 14:05", or " PM
        // 02:05" in an English locale, to the medium date.
        String pattern = FileNameUtil.is24HourFormat(this) ? " HH:mm" : " a hh:mm";
        return android.text.format.DateFormat.getMediumDateFormat(this).format(date)
                + new SimpleDateFormat(pattern).format(date);
    }

    /* 편집 모드 */
    /* -------------------------------------------------- */

    void setEditing(boolean editing) {
        editMode = editing;
        titleText.setEnabled(editing);
        titleText.setFocusableInTouchMode(editing);
        contentEdit.setEditable(editing);
        contentEdit.setFocusableInTouchMode(editing);
        contentEdit.setCursorVisible(editing);
        // When editing stops, focus moves to the separate focus view so that neither text field
        // keeps the cursor.
        if (!editing) {
            focusView.requestFocus();
        }
        if (memo != null && memo.isChecklist == 1) {
            checklistBar.setVisibility(editing ? View.VISIBLE : View.GONE);
            // Leaving edit mode also leaves selection mode; resetOption flips the flag, so it is
            // only called while the flag is on.
            if (!editing && isSelectMode) {
                resetOption();
            }
            if (checklistAdapter != null) {
                // The adapter keeps its edit flag, so it is built again with the new mode.
                checklistAdapter = new ChecklistAdapter(this, checklistAdapter.getItems(), editing,
                        app.getCustomFont());
                ((TouchInterceptor) checkListLayout).setAdapter(checklistAdapter);
            }
        }
    }

    void enterEditMode() {
        setEditing(true);
    }

    static void toggleEditMode(MemoEditActivity a) {
        a.setEditing(!a.editMode);
        // Turning editing on puts the cursor in the body and asks for the keyboard; turning it off
        // does neither.
        if (a.editMode) {
            a.contentEdit.requestFocus();
            a.showSoftInput(a.contentEdit);
        }
    }

    static void startChecklistEdit(MemoEditActivity a) {
        a.setEditing(true);
    }

    static void cancelChecklistEdit(MemoEditActivity a) {
        a.setEditing(false);
    }

    /**
     * Run once a new memo is on screen: editing starts with the keyboard in the body or in the
     * add-item field.
     */
    static void runDeferredEdit(MemoEditActivity a) {
        a.enterEditMode();
        EditText target = a.memo.isChecklist == 1 ? a.addItemEdit : a.contentEdit;
        target.requestFocus();
        a.showSoftInput(target);
    }

    /**
     * The keyboard request is posted to the field so that it runs after the focus change has been
     * handled.
     */
    void showSoftInput(EditText edit) {
        edit.post(new ShowKeyboardRunnable2(this, edit));
    }

    /**
     * Leaves editing and puts back the memo as it was last saved.
     */
    void finishMemoEdit() {
        // Only the line states are taken back from the stored row, and a new memo (id -1) keeps
        // its own. showMemo then rebuilds the screen from memo, which drops text typed since the
        // last save.
        if (memo.id != -1L) {
            MemoItem stored = app.getDatabase().getMemo(memo.id, password);
            if (stored != null) {
                memo.lineChecked = stored.lineChecked;
            }
        }
        modified = false;
        showMemo();
        setEditing(false);
    }

    /**
     * The back button first closes the search bar, then the selection mode; only then may the
     * editor close.
     */
    boolean handleBack() {
        // An open search bar is closed first. prepareCompletion clears the keyword and
        // finishCompletion applies the current edit mode again through setEditing.
        if (searchKeyword != null) {
            searchBar.hide();
            prepareCompletion(this);
            finishCompletion(this);
            return true;
        }
        if (isSelectMode) {
            resetOption();
            return true;
        }
        // false lets onBackPressed close the activity, and finish then saves the memo.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /* 검색 막대 */
    /* -------------------------------------------------- */

    void runPendingAction() {
        if (searchKeyword != null) {
            searchBar.show(searchKeyword);
        }
    }

    static void prepareCompletion(MemoEditActivity a) {
        a.searchKeyword = null;
    }

    static void finishCompletion(MemoEditActivity a) {
        a.setEditing(a.editMode);
    }

    /* 체크리스트 */
    /* -------------------------------------------------- */

    static void addChecklistItem(MemoEditActivity a, int position, String text) {
        // Empty text adds nothing and leaves the memo unchanged.
        if (text.length() == 0) {
            return;
        }
        // Any change of the all-checked state clears isCompleted; for example, adding an item to a
        // list whose items were all checked means it is no longer complete.
        boolean before = a.checklistAdapter.isAllChecked();
        a.checklistAdapter.insertItem(position, text);
        a.checklistAdapter.notifyDataSetChanged();
        if (before != a.checklistAdapter.isAllChecked()) {
            a.memo.isCompleted = 0;
        }
        a.modified = true;
        // updateCheckState copies the new line states into memo and redraws the title;
        // refreshListState swaps the empty text for the list.
        a.updateCheckState();
        a.refreshListState();
    }

    /**
     * Shows the list, or the empty text when no item is left.
     */
    void refreshListState() {
        // A null adapter counts as an empty list, so a text memo shows no list.
        boolean empty = checklistAdapter == null || checklistAdapter.getCount() == 0;
        checkListLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        textLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the checked items after the unchecked ones.
     */
    void refresh() {
        // sortLines reorders the adapter's own list in place, so the adapter only has to be told
        // its data changed.
        CheckedLines.sortLines(checklistAdapter.getItems());
        checklistAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the selection mode, in which a tap marks an item for removal, on or off.
     */
    void resetOption() {
        isSelectMode = !isSelectMode;
        if (checklistAdapter != null) {
            // Selections are cleared both when the mode starts and when it ends, so no stale mark
            // carries over.
            checklistAdapter.deselectAll();
            checklistAdapter.setCheckedStateMode(isSelectMode);
            checklistAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows memo.isCompleted: the line states and the struck-through title.
     */
    void updateCheckState() {
        if (memo.isChecklist == 1 && checklistAdapter != null) {
            // Index 1 of toTextAndStates(false) is the line-state string; saveMemo takes the text
            // from index 0 of the same call.
            memo.lineChecked = checklistAdapter.toTextAndStates(false)[1];
        }
        // Only the strike-through bit is added or removed; the other paint flags of the title stay
        // as they were.
        int flags = titleText.getPaintFlags();
        if (memo.isCompleted == 1) {
            titleText.setTextColor(getResources().getColor(R.color.color_completedText));
            titleText.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            titleText.setTextColor(getResources().getColor(R.color.color_white));
            titleText.setPaintFlags(flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Set on every call, so callers that only redraw, such as showMemo, must clear modified
        // again afterwards.
        modified = true;
    }

    /* 배경색 */
    /* -------------------------------------------------- */

    void applyStyle() {
        rootView.setBackgroundColor(getResources().getColor(FileNameUtil.getColorResource(memo.bgColor)));
    }

    void refreshDisplay() {
        // Redraws the body and the checklist without changing their data.
        contentEdit.invalidate();
        if (checklistAdapter != null) {
            checklistAdapter.notifyDataSetChanged();
        }
    }

    /* 저장 */
    /* -------------------------------------------------- */

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing activity has already saved in finish(), so only a move to the background
        // saves here.
        if (!isFinishing()) {
            saveMemo();
        }
        // Playback pauses with the activity, and each button goes back to its play icon.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayButton.setImageResource(R.drawable.attach_player_play);
        }
        if (recordPlayer != null && recordPlayer.isPlaying()) {
            recordPlayer.pause();
            recordPlayButton.setImageResource(R.drawable.attach_player_play);
        }
    }

    /**
     * Saves the memo and hands its id back, also when it was only viewed, since the list's
     * widget picker asks for it.
     */
    @Override
    public void finish() {
        // With noSave set, neither a save nor a result happens, for example after a failed load.
        if (!noSave) {
            saveMemo();
            // A memo that was never stored, such as a new blank one, sets no result, so the caller
            // gets the default result.
            if (memo != null && memo.id != -1L) {
                Intent result = new Intent();
                result.putExtra("memo_id", memo.id);
                setResult(RESULT_OK, result);
            }
        }
        super.finish();
    }

    /**
     * Stops the memo from being saved when the editor closes.
     */
    void cancelSave() {
        noSave = true;
    }

    /**
     * Writes the memo when it changed. A memo without text, items or attachments is not saved:
     * a new one is dropped, a stored one keeps its last content. A locked memo is written
     * encrypted with its key, keeping the first 3 title characters in clear when the title is
     * locked.
     */
    void saveMemo() {
        // There is nothing to write after a failed load, after cancelSave, or while a folder move
        // has cleared memo.
        if (memo == null || noSave) {
            return;
        }
        String title = titleText.getText().toString().trim();
        String content;
        String lineChecked;
        // A checklist's text and line states come from the adapter in one call; a text memo has no
        // line states.
        if (memo.isChecklist == 1) {
            String[] textAndStates = checklistAdapter.toTextAndStates(false);
            content = textAndStates[0];
            lineChecked = textAndStates[1];
        } else {
            content = contentEdit.getText().toString();
            lineChecked = "";
        }
        // With a blank body and no attachment, nothing is written. The toast only appears for a
        // stored memo that the user changed, to say the blank version was not kept.
        if (content.trim().length() == 0 && !FileNameUtil.hasAnyAttachment(memo)) {
            if (memo.id != -1L && modified) {
                Toast.makeText(this, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // An empty title is taken from the first line of the trimmed body, cut to 30 characters; a
        // body of "  Buy milk\nand eggs" gives "Buy milk".
        if (title.length() == 0) {
            String firstLine = content.trim().split("\n")[0].trim();
            title = firstLine.substring(0, Math.min(30, firstLine.length()));
        }
        // A stored memo with the flag clear and the same title, body and line states as memo is
        // skipped. A new memo always goes on to be written.
        if (memo.id != -1L && !modified && title.equals(memo.title) && content.equals(memo.content)
                && lineChecked.equals(memo.lineChecked)) {
            return;
        }
        memo.title = title;
        memo.content = content;
        memo.lineChecked = lineChecked;
        memo.modifiedTime = System.currentTimeMillis();
        if (memo.isChecklist == 1) {
            // A checklist is complete only when it has line states and all of them are checked; an
            // empty string counts as not complete.
            memo.isCompleted = CheckedLines.isAllChecked(lineChecked) && lineChecked.length() > 0 ? 1 : 0;
        }

        // The row receives cipher text made with the editor's key. A locked title longer than 3
        // characters, such as "Groceries", is stored as "Gro" followed by the cipher of "ceries";
        // titles of 3 characters or fewer stay clear.
        if (memo.isLocked == 1 && password != null) {
            PasswordCipher cipher = new PasswordCipher(password);
            memo.content = cipher.encrypt(content);
            if (memo.isTitleLocked == 1 && title.length() > 3) {
                memo.title = title.substring(0, 3) + cipher.encrypt(title.substring(3));
            }
        }
        boolean saved;
        // insertMemo returns -1 on failure; on success the new id replaces the -1 in memo.
        boolean inserted = memo.id == -1L;
        if (inserted) {
            long id = app.getDatabase().insertMemo(memo);
            saved = id != -1L;
            if (saved) {
                memo.id = id;
            }
        } else {
            saved = app.getDatabase().updateMemo(memo, true, true, false);
        }
        // The plain title and body go back into memo whether or not the write worked, so the
        // editor keeps showing plain text.
        memo.title = title;
        memo.content = content;
        // After a failed write, modified stays set, so the next save tries again.
        if (!saved) {
            Toast.makeText(this, R.string.common_msg_error_database_memo, Toast.LENGTH_SHORT).show();
            return;
        }
        modified = false;
        // A memo first saved from a widget's new-memo action is bound to that widget.
        if (inserted && widgetId != -1 && "com.brineria.punchmemo.action.NEW_WIDGET_MEMO".equals(getIntent().getAction())) {
            setPostItWidget(widgetId, memo.id);
        }
        sendWidgetUpdateBroadcast(memo.id);
    }

    private void sendWidgetUpdateBroadcast(long id) {
        // The broadcast carries the memo id so that widgets showing this memo can redraw.
        Intent intent = new Intent();
        intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
        intent.putExtra("memo_id", id);
        sendBroadcast(intent);
    }

    /* 삭제 */
    /* -------------------------------------------------- */

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getResources().getString(R.string.edit_title_delete_memo));
        builder.setMessage(getResources().getString(R.string.edit_msg_confirm_delete));
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new MemoEditDeleteListener(this));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new MemoEditCancelListener(this));
        builder.setOnCancelListener(new MemoEditCancelListener2(this));
        // Kept so that onDestroy can dismiss a dialog that is still open; clearPendingDialog drops
        // it once the dialog is answered.
        pendingDialog = builder.show();
    }

    static void clearPendingDialog(MemoEditActivity a) {
        a.pendingDialog = null;
    }

    /**
     * Deletes the memo with its reminder; the attached files go too when "delete_attached" is on.
     */
    void deleteMemo() {
        // An unsaved memo has no row to delete.
        if (memo.id == -1L) {
            return;
        }
        // For a memo with a reminder, other screens are told by broadcast first, then the
        // scheduled reminder is cancelled.
        if (memo.remindRepeat != 0) {
            Intent intent = new Intent();
            intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
            intent.putExtra("memo_id", memo.id);
            sendBroadcast(intent);
            FileNameUtil.cancelReminder(this, memo.remindRepeat, memo.id);
        }
        // Attached files and memo resources are only touched after the row delete succeeds; the
        // widget broadcast below is sent either way.
        if (app.getDatabase().deleteMemo(memo.id, memo.folderId, true)) {
            if (preferences.getBoolean("delete_attached", false)) {
                FileNameUtil.deleteAttachmentFiles(this, memo);
            }
            FileNameUtil.deleteMemoResources(app, memo);
        }
        sendWidgetUpdateBroadcast(memo.id);
    }

    /* 알림 */
    /* -------------------------------------------------- */

    /**
     * 0 asks a one-time reminder date and time; 1 opens the reminder options.
     */
    void setOption(int option) {
        // Saving first gives a new memo an id; a memo that stays unsaved, because it is blank,
        // cannot take a reminder.
        saveMemo();
        if (memo.id == -1L) {
            Toast.makeText(this, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (option == 1) {
            new MemoReminder(this, memo).showOptions();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // A one-time reminder (remindRepeat 2) opens the pickers at its stored time, any other
        // value at the current time. Seconds and milliseconds are zeroed so the chosen time is a
        // whole minute.
        if (memo.remindRepeat == 2) {
            calendar.setTimeInMillis(memo.remindTime);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        View layout = getLayoutInflater().inflate(R.layout.dialog_edit_reminder, null);
        DatePicker datePicker = (DatePicker) layout.findViewById(R.id.date_edit_reminder);
        Button timeButton = (Button) layout.findViewById(R.id.button_edit_reminder_time);
        // The date and time listeners and the OK listener all share this one Calendar, so the OK
        // listener reads whatever the pickers last set.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new MemoEditDateChangedListener(this, calendar, timeButton));
        timeButton.setOnClickListener(new MemoEditTimeClickListener(this, calendar, timeButton));
        updateDateView(this, timeButton, calendar);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_popup_reminder);
        builder.setTitle(getResources().getString(R.string.edit_title_remind_me));
        builder.setView(layout);
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new EditDateSetListener(this, calendar));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new MemoEditReminderCancelListener(this));
        builder.show();
    }

    /**
     * The view must be a TextView, such as the time button, because it is cast before its text is
     * set.
     */
    static void updateDateView(MemoEditActivity a, View view, Calendar calendar) {
        ((TextView) view).setText(a.formatDate(calendar.getTimeInMillis()));
    }

    /**
     * Stores and schedules the reminder set in memo.remindRepeat and memo.remindTime as
     * MemoReminder does; a refused one (a past time) gives the memo back its stored reminder.
     */
    void saveReminder() {
        // A refused reminder puts back the reminder fields from the stored row, so the screen
        // matches what is scheduled.
        if (!new MemoReminder(this, memo).setReminder(memo.remindRepeat, memo.remindLunar, memo.remindTime)) {
            restoreEditorState(this, memo.id);
        }
    }

    void updateReminderView() {
        // remindRepeat 0 hides the row, 1 shows a fixed text, and any other value shows remindTime
        // as a date and time.
        if (memo.remindRepeat == 0) {
            reminderLayout.setVisibility(View.GONE);
            return;
        }
        reminderLayout.setVisibility(View.VISIBLE);
        if (memo.remindRepeat == 1) {
            reminderText.setText(R.string.edit_msg_alarm_always);
        } else {
            reminderText.setText(formatDate(memo.remindTime));
        }
    }

    /**
     * Asks before the reminder is removed.
     */
    void clearOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_popup_reminder);
        builder.setTitle(getResources().getString(R.string.edit_title_remind_me));
        builder.setMessage(getResources().getString(R.string.menu_list_cancel_remind));
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new MemoEditAcceptClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new MemoEditCancelButtonListener(this));
        builder.show();
    }

    void onDialogAccepted() {
        // The fields are only cleared when MemoReminder reports that the reminder was removed.
        if (new MemoReminder(this, memo).removeReminder()) {
            memo.remindRepeat = 0;
            memo.remindLunar = 0;
            memo.remindTime = 0;
            updateReminderView();
        }
    }

    static void handleBroadcast(MemoEditActivity a, Intent intent) {
        // Only broadcasts about this stored memo count; the refresh is posted to the reminder view
        // so it runs on a later UI pass.
        if (a.memo != null && a.memo.id != -1L && intent.getLongExtra("memo_id", -1L) == a.memo.id) {
            a.reminderText.post(new RestoreStateRunnable(a));
        }
    }

    /**
     * Takes the reminder as stored, after another screen changed it.
     */
    static void restoreEditorState(MemoEditActivity a, long memoId) {
        // The row is read with a null key, and only its reminder fields are taken.
        MemoItem stored = a.app.getDatabase().getMemo(memoId, null);
        // The memo on screen must still be the same one, since it may have been switched while the
        // refresh was waiting.
        if (stored != null && a.memo.id == memoId) {
            a.memo.remindRepeat = stored.remindRepeat;
            a.memo.remindLunar = stored.remindLunar;
            a.memo.remindTime = stored.remindTime;
            a.updateReminderView();
        }
    }

    /* 첨부 */
    /* -------------------------------------------------- */

    /**
     * Starts adding the attachment of the given type bit (see AttachTypePicker).
     */
    private void attach(int type) {
        // type is one bit from ATTACH_TYPES; any other value does nothing.
        switch (type) {
            case 4: {
                // The camera writes to a file under DCIM in the save folder, named from the
                // current time as yyyyMMdd_HHmmss.jpg.
                File folder = new File(FileNameUtil.getSaveFolder(preferences), "DCIM");
                folder.mkdirs();
                cameraPath = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date()) + ".jpg").getPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The output Uri tells the camera app where to store the photo, and the
                // REQUEST_CAMERA result then scans that same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                startForResult(intent, REQUEST_CAMERA);
                break;
            }
            case 8:
                actionThree();
                break;
            case 16: {
                Intent intent = new Intent(this, FingerPaint.class);
                // An existing drawing is handed to the editor so that it can be edited rather than
                // started afresh.
                if (FileNameUtil.hasFilePath(memo)) {
                    intent.putExtra("file_uri", memo.paintUri);
                }
                startActivityForResult(intent, REQUEST_PAINT);
                break;
            }
            case 32:
                startForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_RECORD);
                break;
            case 64: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                startForResult(intent, REQUEST_MUSIC);
                break;
            }
            case 128: {
                Intent intent = new Intent(this, MemoImportActivity.class);
                // import_type 4 asks the import screen for a document; actionThree uses 3 for
                // photos.
                intent.putExtra("import_type", 4);
                startActivityForResult(intent, REQUEST_DOCUMENT);
                break;
            }
            case 256: {
                // The place is fetched by GPS (true) or by network (false), depending on the
                // chosen button; cancel starts nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.attach_title_map_first_warning));
                builder.setMessage(getResources().getString(R.string.attach_msg_first_warning));
                builder.setPositiveButton(getResources().getString(R.string.edit_button_map_gps), new MapLaunchClickListener(this, true));
                builder.setNeutralButton(getResources().getString(R.string.edit_button_map_network), new MapLaunchClickListener(this, false));
                builder.setNegativeButton(getResources().getString(android.R.string.cancel), new EditCancelClickListenerE(this));
                builder.show();
                break;
            }
            case 512:
                // The movie and book listeners are called as if an item of a dialog were picked,
                // with no dialog and index 0.
                new MemoEditPrimaryMovieInfoListener(this).onClick(null, 0);
                break;
            case 1024:
                new MemoEditSecondaryMovieInfoListener(this).onClick(null, 0);
                break;
            default:
                break;
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        // When no app handles the intent, a toast is shown instead of an exception reaching the
        // user.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.doclist_file_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds photos from the file picker, up to MAX_PHOTOS in all.
     */
    void actionThree() {
        // The free slots are passed as max_count; for example, 7 photos held leaves 3, so the
        // picker can offer at most 3 more.
        int free = MAX_PHOTOS - memo.images.size();
        if (free <= 0) {
            Toast.makeText(this, R.string.msg_import_exceed_max_count, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, MemoImportActivity.class);
        intent.putExtra("import_type", 3);
        intent.putExtra("max_count", free);
        startActivityForResult(intent, REQUEST_PHOTOS);
    }

    void onGpsDisabled() {
        try {
            // Opens the system location settings so that a location source can be switched on.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.common_msg_maps_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results are ignored, and so are results that arrive while memo is null, after
        // a failed load or during a folder move.
        if (resultCode != RESULT_OK || memo == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MOVE_FOLDER:
                moveMemoToFolder(intent.getLongExtra("memo_id", -1L), intent.getLongExtra("folder_id", -1L),
                        intent.getStringExtra("password"));
                break;
            case REQUEST_MOVE_TO_GOOGLE: {
                // Calendar folders hold no locked memos, so the memo is unlocked before it moves.
                long memoId = intent.getLongExtra("memo_id", -1L);
                // The memo is only moved if unlocking worked, and it is moved with no key, so it
                // is not encrypted again.
                if (app.getDatabase().unlockMemo(memoId, intent.getStringExtra("password"))) {
                    memo.isLocked = 0;
                    memo.isTitleLocked = 0;
                    moveMemoToFolder(memoId, intent.getLongExtra("folder_id", -1L), null);
                }
                break;
            }
            case REQUEST_CAMERA:
                // A progress dialog stays up while the new photo file is scanned; the scan handler
                // receives the result.
                scanProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.edit_msg_scanning));
                new MediaScanHelper(this, cameraPath, new MemoEditMediaScanHandler(this));
                break;
            case REQUEST_PHOTOS: {
                // The MAX_PHOTOS cap is checked again for each returned image, so extra images
                // beyond the limit are dropped.
                ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (files != null) {
                    for (Uri uri : files) {
                        if (memo.images.size() >= MAX_PHOTOS) {
                            break;
                        }
                        memo.images.add(new StringPair(uri.toString(), uri.getPath()));
                    }
                    modified = true;
                    updateAttachmentViews();
                }
                break;
            }
            case REQUEST_PAINT:
                // The drawing editor returns the saved drawing as the data Uri; with no data, the
                // memo is left as it was.
                if (intent.getData() != null) {
                    memo.paintUri = intent.getData().toString();
                    modified = true;
                    updateAttachmentViews();
                }
                break;
            case REQUEST_RECORD:
            case REQUEST_MUSIC:
                if (intent.getData() != null) {
                    // Voice and music share this path. The old player for that slot is released
                    // and set to null so that togglePlayer creates a new one for the new file.
                    String uri = intent.getData().toString();
                    StringPair pair = new StringPair(uri, FileNameUtil.getDataPathFromUri(this, uri));
                    if (requestCode == REQUEST_RECORD) {
                        releasePlayer(recordPlayer);
                        recordPlayer = null;
                        memo.record = pair;
                    } else {
                        releasePlayer(audioPlayer);
                        audioPlayer = null;
                        memo.music = pair;
                    }
                    modified = true;
                    updateAttachmentViews();
                }
                break;
            case REQUEST_DOCUMENT:
                if (intent.getData() != null) {
                    memo.docFiles.add(new StringPair(intent.getData().toString(), intent.getData().getPath()));
                    modified = true;
                    updateAttachmentViews();
                }
                break;
            case REQUEST_MAP:
                // A missing coordinate extra reads as -1, the value an empty location uses.
                memo.location = new GeoLocation(intent.getStringExtra("map_uri"), intent.getStringExtra("map_address"),
                        intent.getDoubleExtra("map_latitude", -1.0), intent.getDoubleExtra("map_longitude", -1.0));
                modified = true;
                updateAttachmentViews();
                break;
            case REQUEST_MOVIE:
                // A missing id reads as -1, which means no movie info and hides its row.
                memo.movieInfoId = intent.getLongExtra("movieinfo_id", -1L);
                modified = true;
                updateAttachmentViews();
                break;
            case REQUEST_BOOK:
                memo.bookInfoId = intent.getLongExtra("bookinfo_id", -1L);
                modified = true;
                updateAttachmentViews();
                break;
            case REQUEST_LOCK:
                // The password screen returns the key; locking then continues with it, and the key
                // is kept for later saves.
                password = intent.getStringExtra("password");
                onFlagConfirmed(true);
                break;
            default:
                break;
        }
    }

    static void refreshAttachState(MemoEditActivity a, int position) {
        // Called with the photo index to show; the view update then clamps it if it is out of
        // range.
        a.photoPosition = position;
        a.updateAttachmentViews();
    }

    /**
     * Shows the attachments the memo holds and hides the others.
     */
    void updateAttachmentViews() {
        int photos = memo.images != null ? memo.images.size() : 0;
        // The index is clamped to the last photo: with 3 photos and position 5 it becomes 2, and
        // with no photos it becomes 0.
        if (photoPosition >= photos) {
            photoPosition = photos > 0 ? photos - 1 : 0;
        }
        if (photos > 0) {
            photoFrame.setVisibility(View.VISIBLE);
            attachIcon.setVisibility(View.VISIBLE);
            attachCountText.setVisibility(View.VISIBLE);
            attachCountText.setText(String.valueOf(photos));
            if (!loading) {
                // Passes 0, unlike the 1 and 2 that the next and previous handlers pass.
                new PhotoLoadTask(this).execute(Integer.valueOf(0));
            }
        } else {
            photoFrame.setVisibility(View.GONE);
            attachIcon.setVisibility(View.GONE);
            attachCountText.setVisibility(View.GONE);
        }
        if (FileNameUtil.hasFilePath(memo)) {
            paintView.setVisibility(View.VISIBLE);
            // The drawing is decoded at full size from the file path in paintUri.
            paintView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(memo.paintUri).getPath()));
        } else {
            paintView.setVisibility(View.GONE);
        }
        recordLayout.setVisibility(FileNameUtil.hasPrimaryUri(memo) ? View.VISIBLE : View.GONE);
        musicLayout.setVisibility(FileNameUtil.hasSecondaryUri(memo) ? View.VISIBLE : View.GONE);

        // Document rows are rebuilt on each call; each row's tag holds its file Uri string for the
        // shared open listener.
        docLayout.removeAllViews();
        if (memo.docFiles != null) {
            OpenFileClickListener openListener = new OpenFileClickListener(this);
            for (StringPair file : memo.docFiles) {
                TextView row = new TextView(this);
                row.setText(FileNameUtil.getFileName(Uri.parse(file.key).getPath()));
                row.setTag(file.key);
                row.setPadding(8, 8, 8, 8);
                row.setOnClickListener(openListener);
                docLayout.addView(row);
            }
        }

        // The address is shown when it is non-empty, otherwise the map Uri.
        if (FileNameUtil.hasPlaceName(memo)) {
            mapLayout.setVisibility(View.VISIBLE);
            mapText.setText(memo.location.address != null && memo.location.address.length() > 0
                    ? memo.location.address : memo.location.uri);
        } else {
            mapLayout.setVisibility(View.GONE);
        }
        // Movie and book info are looked up on every call, and each row shows only when its record
        // is found.
        MemoInfo movie = memo.movieInfoId != -1L ? app.getDatabase().getMovieInfo(memo.movieInfoId) : null;
        movieInfoView.setVisibility(movie != null ? View.VISIBLE : View.GONE);
        if (movie != null) {
            movieInfoView.setText(movie.title);
        }
        MemoDraft book = memo.bookInfoId != -1L ? app.getDatabase().getBookInfo(memo.bookInfoId) : null;
        bookInfoView.setVisibility(book != null ? View.VISIBLE : View.GONE);
        if (book != null) {
            bookInfoView.setText(book.title);
        }
    }

    /* 사진 */

    /**
     * 0 opens the photo on screen in a viewer.
     */
    void performAction(int action) {
        if (action == 0 && memo.images.size() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the photo at photoPosition, which updateAttachmentViews keeps in range.
            intent.setDataAndType(Uri.parse(memo.images.get(photoPosition).key), "image/*");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.doclist_file_not_supported, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Previous photo, sliding in from the right. */
    static void handleFirstClick(MemoEditActivity a) {
        int count = a.memo.images.size();
        // With one photo, or while a load runs, the click does nothing.
        if (count > 1 && !a.loading) {
            // Adding count before the modulo keeps the result non-negative; with 4 photos,
            // position 0 goes to (0 + 4 - 1) % 4 = 3.
            a.photoPosition = (a.photoPosition + count - 1) % count;
            new PhotoLoadTask(a).execute(Integer.valueOf(2));
        }
    }

    /** Next photo, sliding in from the left. */
    static void handleSecondClick(MemoEditActivity a) {
        int count = a.memo.images.size();
        if (count > 1 && !a.loading) {
            // Wraps to the first photo; with 4 photos, position 3 goes to 0.
            a.photoPosition = (a.photoPosition + 1) % count;
            new PhotoLoadTask(a).execute(Integer.valueOf(1));
        }
    }

    /** Asks before the photo on screen is removed. */
    static void handleThirdClick(MemoEditActivity a) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(a.getResources().getString(R.string.edit_msg_remove_photo));
        builder.setPositiveButton(a.getResources().getString(R.string.common_yes), new EditRemoveFirstListener(a));
        builder.setNegativeButton(a.getResources().getString(R.string.common_no), new EditCancelClickListener(a));
        builder.show();
    }

    static void finishLoading(MemoEditActivity a) {
        a.loading = false;
    }

    /**
     * Decodes the image scaled down by powers of two to at most the screen width.
     */
    Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight, without reading any pixels.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int maxSize = context.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // The sample doubles while halving once more still leaves a side at or above the screen
        // width. For a 4000x3000 image and width 1080: 2000 is still at least 1080, so sample
        // becomes 2; then 1000 and 750 are both below, so it stays 2 and decodes to 2000x1500.
        while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        // A second stream is opened, because the first one was already read for the bounds and
        // then closed.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /* 녹음, 음악 */

    /** Plays or pauses the music. */
    void actionOne() {
        audioPlayer = togglePlayer(audioPlayer, memo.music, audioPlayButton);
        if (audioPlayer != null) {
            // The completion listener is set again after each toggle, since the player may have
            // just been created.
            audioPlayer.setOnCompletionListener(new EditAudioCompletionListener(this));
        }
    }

    /** Plays or pauses the voice record. */
    void actionTwo() {
        recordPlayer = togglePlayer(recordPlayer, memo.record, recordPlayButton);
        if (recordPlayer != null) {
            recordPlayer.setOnCompletionListener(new EditVideoCompletionListener(this));
        }
    }

    private MediaPlayer togglePlayer(MediaPlayer player, StringPair file, ImageView button) {
        // The player is created on first use from the file Uri. If MediaPlayer.create returns
        // null, a toast is shown and null is returned, so the caller's field stays null.
        if (player == null) {
            player = MediaPlayer.create(this, Uri.parse(file.key));
            if (player == null) {
                Toast.makeText(this, R.string.common_msg_error_file_not_found, Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // One button both pauses and plays, and its icon always shows the next action.
        if (player.isPlaying()) {
            player.pause();
            button.setImageResource(R.drawable.attach_player_play);
        } else {
            player.start();
            button.setImageResource(android.R.drawable.ic_media_pause);
        }
        return player;
    }

    private static void releasePlayer(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
    }

    /* 지도 */

    /**
     * 0 goes to the top of the memo; 1 shows the memo's place in a map viewer.
     */
    void setPanel(int panel) {
        if (panel == 0) {
            // Posted so the scroll runs after pending layout work.
            scrollView.post(new ScrollRunnable(this, 0));
        } else if (panel == 1) {
            try {
                // The stored map Uri is opened in whatever app handles it; with none, a toast is
                // shown.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(memo.location.uri)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.common_msg_maps_not_supported, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Asks before the place is removed. */
    void closeOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getResources().getString(R.string.edit_msg_remove_map));
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new MemoEditConfirmClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new MemoEditDialogCancelListener(this));
        builder.show();
    }

    void onDialogConfirmed() {
        // Removing the place writes the empty location value rather than null, which the
        // attachment checks read as no place.
        memo.location = new GeoLocation("", "", -1.0, -1.0);
        modified = true;
        updateAttachmentViews();
    }

    /* 영화, 책 정보 */

    private void confirmRemoveInfo(boolean movie) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getResources().getString(movie ? R.string.edit_msg_remove_movieinfo : R.string.edit_msg_remove_bookinfo));
        // The same dialog serves both kinds; the flag picks the message and the delete listener.
        builder.setPositiveButton(getResources().getString(R.string.common_yes),
                movie ? new EditDeleteMovieInfoListener(this) : new EditDeleteBookInfoListener(this));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new EditCancelClickListenerD(this));
        builder.show();
    }

    /* 폴더 이동 */
    /* -------------------------------------------------- */

    void showMoveWarning(MemoItem item) {
        // The checkbox starts at the stored preference, and the listener gets both the box and the
        // old value.
        boolean notShow = preferences.getBoolean("not_show_move_warning", false);
        View layout = getLayoutInflater().inflate(R.layout.dialog_move_warning_popup, null);
        CheckBox msgCheckBox = (CheckBox) layout.findViewById(R.id.check_now_show_anymore);
        msgCheckBox.setChecked(notShow);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(getResources().getString(R.string.common_title_move_warning));
        alert.setMessage(getResources().getString(R.string.common_msg_move_warning));
        alert.setCancelable(true);
        alert.setView(layout);
        alert.setPositiveButton(getResources().getString(R.string.common_okay),
                new MoveWarningListener2(this, msgCheckBox, notShow, item));
        alert.show();
    }

    /**
     * Saves the memo, then shows the folder picker with a trailing "new folder" row.
     */
    void moveMemo(MemoItem item) {
        // Saving first gives a new memo an id; a memo that stays unsaved cannot be moved.
        saveMemo();
        if (item.id == -1L) {
            Toast.makeText(this, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // loadFolders fills this list, which the adapter then shows with the memo's current folder
        // preselected.
        ArrayList folders = new ArrayList();
        app.getDatabase().loadFolders(folders);
        FolderListAdapter adapter = new FolderListAdapter(this, folders, item.folderId, 1, false,
                FileNameUtil.isGoogleCalendarEnabled(this), 18, app.getCustomFont(),
                getResources().getColor(R.color.color_black));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(getResources().getString(R.string.folder_picker_title));
        builder.setSingleChoiceItems(adapter, adapter.getSelectedPosition(),
                new MoveFolderClickListener(this, adapter, item));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(android.R.string.cancel), new EditCancelClickListenerC(this));
        builder.show();
    }

    void handleNoFolderItem(FolderListAdapter adapter, long memoId) {
        // Single-line name field for a new folder; the OK listener gets the adapter and the memo
        // id along with it.
        EditText nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.menu_folder_add));
        builder.setView(nameEdit);
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new NewFolderListener(this, adapter, nameEdit, memoId));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new EditCancelClickListenerB(this));
        builder.show();
    }

    /**
     * Moves the stored memo. With a password, a memo that is not locked is encrypted on the way
     * into the locked folder. The database may give the memo a new id, which is then loaded.
     */
    void moveMemoToFolder(long memoId, long folderId, String folderPassword) {
        // Both rows are read fresh from the database, the memo with a null key.
        MemoItem item = app.getDatabase().getMemo(memoId, null);
        ReminderData destFolder = app.getDatabase().getFolder(folderId);
        if (item == null || destFolder == null) {
            Toast.makeText(this, R.string.common_msg_error_database_memo, Toast.LENGTH_SHORT).show();
            return;
        }
        // A destination tied to a calendar account (googleAccount not -1) takes no reminder, so
        // any reminder is removed first.
        if (destFolder.googleAccount != -1 && item.remindRepeat != 0) {
            new MemoReminder(this, item).removeReminder();
        }
        boolean encrypted = false;
        // Moving an unlocked memo into a locked folder encrypts the body with that folder's key.
        // The title is also encrypted when lock_title is on and the title is longer than 3
        // characters. That key then becomes the editor's key.
        if (folderPassword != null && item.isLocked == 0) {
            PasswordCipher cipher = new PasswordCipher(folderPassword);
            item.content = cipher.encrypt(item.content);
            item.isLocked = 1;
            if (preferences.getBoolean("lock_title", false) && item.isTitleLocked == 0) {
                item.isTitleLocked = 1;
                if (item.title != null && item.title.length() > 3) {
                    item.title = item.title.substring(0, 3) + cipher.encrypt(item.title.substring(3));
                }
            }
            password = folderPassword;
            encrypted = true;
        }
        // The reminder type is kept before the move, for the notification clean-up below.
        int reminder = item.remindRepeat;
        long newId = app.getDatabase().moveMemoToFolder(item, folderId, encrypted);
        if (newId == -1L) {
            Toast.makeText(this, R.string.list_msg_move_folder_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // When the row changed, by encryption or a new id, widgets are told the new id. The
        // notification of an "always" reminder (type 1) is cancelled under its old id, a base id
        // plus the old memo id.
        if (encrypted || newId != memoId) {
            sendWidgetUpdateBroadcast(newId);
            if (reminder == 1) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ApplicationStartupTask.startNotiId + (int) memoId);
            }
        }
        // Clearing memo makes menus and results ignored, and keeps loadMemo from saving, until the
        // posted runnable loads the memo under its new id.
        memo = null;
        titleText.post(new MemoEditDeferredRunnable(this, newId));
        Toast.makeText(this, String.format(getResources().getString(R.string.list_msg_move_to_folder),
                destFolder.name), Toast.LENGTH_SHORT).show();
    }

    /* 보내기, 에버노트 */
    /* -------------------------------------------------- */

    private void sendMemo() {
        saveMemo();
        // Movie and book info are looked up here even when the ids are -1, and the FileNameUtil
        // checks receive whatever comes back.
        MemoInfo movie = app.getDatabase().getMovieInfo(memo.movieInfoId);
        MemoDraft book = app.getDatabase().getBookInfo(memo.bookInfoId);
        // With nothing to attach, the text is sent straight away; otherwise the user picks text
        // only, text with files, or files only.
        if (!FileNameUtil.hasAnyAttachment(memo) && !FileNameUtil.hasPoster(movie)
                && !FileNameUtil.hasCover(book)) {
            sendMemoText(memo);
            return;
        }
        CharSequence[] items = {
                getResources().getString(R.string.common_send_option_only_text),
                getResources().getString(R.string.common_send_option_with_attached),
                getResources().getString(R.string.common_send_option_only_attached)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.common_send_option_title));
        builder.setItems(items, new MemoEditChoiceListener(this, memo, movie, book));
        builder.show();
    }

    void sendMemoText(MemoItem item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title goes along as the subject unless send_title is off (default on).
        if (preferences.getBoolean("send_title", true)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, item.content);
        startSend(intent);
    }

    /**
     * The memo's files in the order images, drawing, voice, music, documents, place, movie and
     * book poster.
     */
    private static ArrayList<Uri> attachedUris(MemoItem item, MemoInfo movie, MemoDraft book) {
        ArrayList<Uri> files = new ArrayList<Uri>();
        // Each FileNameUtil check guards its own field, so empty attachments add no Uri to the
        // list.
        if (FileNameUtil.hasUriAttachments(item)) {
            for (StringPair image : item.images) {
                files.add(Uri.parse(image.key));
            }
        }
        if (FileNameUtil.hasFilePath(item)) {
            files.add(Uri.parse(item.paintUri));
        }
        if (FileNameUtil.hasPrimaryUri(item)) {
            files.add(Uri.parse(item.record.key));
        }
        if (FileNameUtil.hasSecondaryUri(item)) {
            files.add(Uri.parse(item.music.key));
        }
        if (FileNameUtil.hasExtraUris(item)) {
            for (StringPair file : item.docFiles) {
                files.add(Uri.parse(file.key));
            }
        }
        if (FileNameUtil.hasPlaceName(item)) {
            files.add(Uri.parse(item.location.uri));
        }
        if (FileNameUtil.hasPoster(movie)) {
            files.add(Uri.parse(movie.imagePath));
        }
        if (FileNameUtil.hasCover(book)) {
            files.add(Uri.parse(book.imagePath));
        }
        return files;
    }

    /** Sends the text with the attachments. */
    void shareMemo(MemoItem item, MemoInfo movie, MemoDraft book) {
        Intent intent = attachmentIntent(item, movie, book);
        if (preferences.getBoolean("send_title", true)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, item.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, item.content);
        startSend(intent);
    }

    /** Sends the attachments only. */
    void handleMemoAction(MemoItem item, MemoInfo movie, MemoDraft book) {
        startSend(attachmentIntent(item, movie, book));
    }

    private Intent attachmentIntent(MemoItem item, MemoInfo movie, MemoDraft book) {
        ArrayList<Uri> files = attachedUris(item, movie, book);
        Intent intent = new Intent();
        if (files.size() > 1) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            String mimeType = files.size() == 1 ? FileNameUtil.getMimeType(files.get(0).getPath()) : null;
            intent.setType(mimeType != null ? mimeType : "*/*");
            if (files.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            }
        }
        return intent;
    }

    private void startSend(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.list_msg_cannnot_send, Toast.LENGTH_SHORT).show();
        }
    }

    private void showEvernoteWarning() {
        boolean notShow = preferences.getBoolean("not_show_evernote_warning", false);
        View layout = getLayoutInflater().inflate(R.layout.dialog_move_warning_popup, null);
        CheckBox msgCheckBox = (CheckBox) layout.findViewById(R.id.check_now_show_anymore);
        msgCheckBox.setChecked(notShow);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(getResources().getString(R.string.common_title_evernote_warning));
        alert.setMessage(getResources().getString(R.string.common_msg_evernote_warning));
        alert.setCancelable(true);
        alert.setView(layout);
        alert.setPositiveButton(getResources().getString(R.string.common_okay),
                new EvernoteWarningListener2(this, msgCheckBox, notShow, memo));
        alert.show();
    }

    /**
     * Writes the memo as an Evernote note file and hands it to the Evernote app.
     */
    void exportToEvernote(MemoItem item) {
        saveMemo();
        // The export folder is made on demand under the save folder; failing to make it stops the
        // export.
        File folder = new File(FileNameUtil.getSaveFolder(preferences), "OnePunchNotes/evernote");
        if (!folder.exists() && !folder.mkdirs()) {
            Toast.makeText(this, R.string.common_msg_make_evernote_folder_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The quoted prefix is literal text, followed by the current time as yyyyMMdd_HHmmss.
        String filename = new SimpleDateFormat("'EVERNOTE'_yyyyMMdd_HHmmss").format(new Date());
        File targetFile = new File(folder, filename + ".enex");
        // If the name is taken, _1, _2 and so on are tried in turn, so a second export within the
        // same second gets _1.
        for (int pos = 1; targetFile.exists(); pos++) {
            targetFile = new File(folder, filename + "_" + pos + ".enex");
        }
        ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
        memos.add(item);
        // The exporter receives a list holding only this memo.
        if (!com.brineria.punchmemo.export.NoteExporter.exportNotes(this, targetFile, memos)) {
            Toast.makeText(this, R.string.common_msg_upload_evernote_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The intent targets the named app component directly; when it is not installed, the catch
        // shows a toast.
        intent.setComponent(new ComponentName("com.evernote", "com.evernote.ui.NewNoteActivity"));
        intent.setDataAndType(Uri.fromFile(targetFile), "application/enex");
        try {
            startActivity(intent);
            Toast.makeText(this, R.string.common_msg_upload_to_evernote, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.common_msg_evenote_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /* 포스트잇 위젯 */
    /* -------------------------------------------------- */

    private void showPostItPicker() {
        saveMemo();
        if (memo.id == -1L) {
            Toast.makeText(this, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<WidgetItem> widgets = app.getDatabase().loadWidgets();
        // Widgets are sorted by the comparator before they are listed, and the set listener
        // receives the memo id.
        Collections.sort(widgets, new MemoEntryComparator(this));
        WidgetListAdapter adapter = new WidgetListAdapter(this, this, widgets);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.postit_popup_title));
        // Picking a widget hands it to the listener together with the memo id.
        builder.setAdapter(adapter, new PostItSetListener(this, adapter, memo.id));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new EditCancelClickListenerF(this));
        builder.show();
    }

    /**
     * Points the widget at the memo, keeping the widget's style, and redraws it.
     */
    boolean setPostItWidget(int widgetId, long id) {
        if (!app.getDatabase().updateWidgetMemo(widgetId, id, -1, -1, -1, 0, -1, -1)) {
            return false;
        }
        // The redraw broadcast names the widget by its id.
        Intent intent = new Intent();
        intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
        intent.putExtra("widget_id", widgetId);
        sendBroadcast(intent);
        return true;
    }

    void setPostItEnabled(boolean enabled) {
        postItEnabled = enabled;
        // The flag is also written into memo as 1 or 0, so the next write stores it.
        memo.widgetSetted = enabled ? 1 : 0;
    }

    /* 잠금 */
    /* -------------------------------------------------- */

    private void confirmLock() {
        // The dialog offers to lock an unlocked memo and to unlock a locked one, and the listener
        // gets that choice.
        boolean lock = memo.isLocked == 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_lock_lock);
        builder.setMessage(getResources().getString(lock ? R.string.menu_list_lock : R.string.menu_list_unlock));
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new MemoEditFlagClickListener(this, lock));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new MemoEditDismissListener(this));
        builder.show();
    }

    /**
     * true locks the memo with the key, asking it on the password screen when unknown; false
     * unlocks it. The memo is saved first, as the lock works on the stored row.
     */
    void onFlagConfirmed(boolean lock) {
        saveMemo();
        if (memo.id == -1L) {
            Toast.makeText(this, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a key, the password screen is opened; its REQUEST_LOCK result sets password and
        // calls this method again with true.
        if (lock && password == null) {
            startActivityForResult(new Intent(this, PasswordInputActivity.class), REQUEST_LOCK);
            return;
        }
        // Locking passes the lock_title preference, so the stored title may be locked too.
        boolean done = lock
                ? app.getDatabase().lockMemo(memo.id, password, preferences.getBoolean("lock_title", false))
                : app.getDatabase().unlockMemo(memo.id, password);
        if (!done) {
            Toast.makeText(this, R.string.edit_msg_lock_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The lock flags are read back from the stored row so the next saveMemo encrypts, or not,
        // to match; memo's text stays plain.
        MemoItem stored = app.getDatabase().getMemo(memo.id, password);
        memo.isLocked = stored.isLocked;
        memo.isTitleLocked = stored.isTitleLocked;
        sendWidgetUpdateBroadcast(memo.id);
    }

    /* 메뉴 */
    /* -------------------------------------------------- */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SubMenu attachMenu = menu.addSubMenu(0, MENU_ATTACH, 0, R.string.list_attach_type_title);
        // Submenu item i gets id 100 + i, which onOptionsItemSelected turns back into the
        // ATTACH_TYPES index.
        for (int i = 0; i < ATTACH_TYPES.length; i++) {
            attachMenu.add(0, MENU_ATTACH_FIRST + i, i, ATTACH_LABELS[i]);
        }
        // The order values set the menu order; every item is added once here, and
        // onPrepareOptionsMenu only retitles or hides them.
        menu.add(0, MENU_REMINDER, 1, R.string.edit_title_remind_me);
        menu.add(0, MENU_SEND, 2, R.string.menu_list_share);
        menu.add(0, MENU_DELETE, 3, R.string.menu_list_delete);
        menu.add(0, MENU_LOCK, 4, R.string.menu_list_lock);
        menu.add(0, MENU_POSTIT, 5, R.string.menu_list_postit);
        menu.add(0, MENU_EVERNOTE, 6, R.string.menu_list_upload_to_evernote);
        menu.add(0, MENU_SEARCH, 7, R.string.menu_list_search);
        menu.add(0, MENU_REMOVE_MOVIE, 8, R.string.edit_msg_remove_movieinfo);
        menu.add(0, MENU_REMOVE_BOOK, 9, R.string.edit_msg_remove_bookinfo);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No menu while no memo is loaded: one that failed to open, or one being moved.
        if (memo == null) {
            return false;
        }
        // The lock item reads as unlock for a locked memo, matching what confirmLock offers.
        menu.findItem(MENU_LOCK).setTitle(memo.isLocked == 1 ? R.string.menu_list_unlock : R.string.menu_list_lock);
        // Search is shown only for text memos, because the search bar works on the body field.
        menu.findItem(MENU_SEARCH).setVisible(memo.isChecklist == 0);
        menu.findItem(MENU_REMOVE_MOVIE).setVisible(memo.movieInfoId != -1L);
        menu.findItem(MENU_REMOVE_BOOK).setVisible(memo.bookInfoId != -1L);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ATTACH:
                // Returning false lets the system open the attach submenu.
                return false;
            case MENU_REMINDER:
                // An existing reminder opens the reminder options (1); with none, a date and time
                // are asked (0).
                setOption(memo.remindRepeat != 0 ? 1 : 0);
                return true;
            case MENU_SEND:
                sendMemo();
                return true;
            case MENU_DELETE:
                showDeleteDialog();
                return true;
            case MENU_LOCK:
                confirmLock();
                return true;
            case MENU_POSTIT:
                showPostItPicker();
                return true;
            case MENU_EVERNOTE:
                // Once the user chose not to see the warning again, the export runs straight away.
                if (preferences.getBoolean("not_show_evernote_warning", false)) {
                    exportToEvernote(memo);
                } else {
                    showEvernoteWarning();
                }
                return true;
            case MENU_SEARCH:
                // An empty keyword marks the bar as open, so that handleBack closes it.
                searchKeyword = "";
                searchBar.show("");
                return true;
            case MENU_REMOVE_MOVIE:
                confirmRemoveInfo(true);
                return true;
            case MENU_REMOVE_BOOK:
                confirmRemoveInfo(false);
                return true;
            default:
                // Ids from 100 up are attach items; for example, 100 gives index 0, the camera.
                if (item.getItemId() >= MENU_ATTACH_FIRST) {
                    attach(ATTACH_TYPES[item.getItemId() - MENU_ATTACH_FIRST]);
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // receiver and phoneListener are null when onCreate ended early, so nothing is
        // unregistered then.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (phoneListener != null) {
            TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        // A delete dialog still open is dismissed together with the activity.
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        releasePlayer(audioPlayer);
        releasePlayer(recordPlayer);
        // recycleBitmaps is set in any case, but the bitmap on screen is only recycled when no
        // load is running.
        recycleBitmaps = true;
        if (!loading && photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        super.onDestroy();
    }
}
