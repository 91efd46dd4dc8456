/*
 * Runs the memo list screen and also serves as the landing point for intents from widgets, search,
 * the calendar screen and share actions. onCreate dispatches on the intent action: some actions
 * open the editor or a password screen and finish at once, others set mMode and go on to build the
 * list. The list loads asynchronously through loadMemos, one task at a time, while bulk delete,
 * complete, lock and move work runs as AsyncTasks beside the Handler fields. Sub-screens report
 * back through onActivityResult by request code, and preferences pass list_mode, searched_memo_id
 * and search_string between instances.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.punchmemo.crypto.PasswordCipher;
import com.brineria.punchmemo.fingerpaint.ColorSelectionListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * 리스트 모드 (mMode)
 * 0 - 목록, 1 - 검색, 2 - 위젯 선택, 3 - 위젯 변경, 4 - 달력 목록, 5 - 일자별 목록
 */
public class MemoListActivity extends Activity
        implements GestureDetector.OnGestureListener, AbsListView.OnScrollListener, ColorSelectionListener {

    /* 툴바 버튼 */
    ImageButton mButtonFolderLand;
    /**
     * The ...Land buttons sit in the horizontal bar (layout_buttons_horizontal) and the ...Port
     * buttons in the vertical bar (ids ending in _vert). Landscape shows the vertical bar and
     * portrait the horizontal one, as onCreate and onConfigurationChanged decide. Every icon,
     * listener or enabled change is therefore applied to both copies, so whichever bar is visible
     * after a rotation is already correct.
     */
    ImageButton mButtonSortLand;
    ImageButton mButtonMultiLand;
    private ImageButton mButtonChangeViewLand;
    private ImageButton mButtonSettingsLand;
    private LinearLayout mVerticalButtons;
    private ImageButton mButtonNewPort;
    private ImageButton mButtonMonthWeekPort;
    private ImageButton mButtonGoToTodayPort;
    ImageButton mButtonFolderPort;
    ImageButton mButtonSortPort;
    ImageButton mButtonMultiPort;
    private ImageButton mButtonChangeViewPort;
    private ImageButton mButtonSettingsPort;
    private LinearLayout mLinearWidgetButtons;
    /**
     * Widget style bar, shown instead of the toolbar only in modes 2 and 3. Like the toolbar it
     * has one copy per bar, and each pair of copies shares one listener and is updated together by
     * the updateWidget... methods.
     */
    private ImageButton mButtonWidgetThemeLand;
    private ImageButton mButtonWidgetColorLand;
    private Button mButtonWidgetTextSizeLand;
    private Button mButtonWidgetTextColorLand;
    private ImageButton mButtonWidgetTextAlignLand;
    private ImageButton mButtonWidgetTitleLand;
    private LinearLayout mWidgetButtonsVertical;
    private ImageButton mButtonWidgetThemePort;
    private ImageButton mButtonWidgetColorPort;
    private Button mButtonWidgetTextSizePort;
    private Button mButtonWidgetTextColorPort;

    /* 전역 변수 */
    MemoApplication mApp;
    /**
     * Chosen once in onCreate from the intent action and not reassigned anywhere else in this
     * class. onSaveInstanceState writes it to the list_mode preference, which the search branches
     * of onCreate read to learn whether a widget-pick instance is waiting.
     */
    int mMode;
    /**
     * Set only in mode 3, from the single path segment of CHANGE_WIDGET_MEMO; onCreate finishes on
     * a negative value. updateWidget, onResume, result 2 and menu item 14 all target this id.
     */
    int mWidgetId;
    /**
     * -1 means all folders. Modes 0, 4 and 5 restore it from current_folder, while search and
     * widget modes force -1; onStart applies the same rule again each time the screen returns, so
     * a folder picked elsewhere is followed.
     */
    long mCurrentFolderId;
    String mSearchStr;
    /**
     * mFirstDay and mLastDay are set only for the calendar modes 4 and 5 and bound the listed
     * range. mCalendarDay is the day a fling moves from and, whenever it is set, supplies the date
     * that openNewMemo stores as created_time.
     */
    Calendar mFirstDay;
    Calendar mLastDay;
    Calendar mCalendarDay;
    /**
     * Which side panel is visible: the folder list, the index list, or neither. setArrowVisible
     * reads both flags to decide which list's scroll arrows to show, and the folder button icon
     * follows the same pair.
     */
    boolean mShowFolderList;
    boolean mShowIndexList;
    /**
     * True while multi-selection is on. Checked memos are marked by MemoItem.state == 1 on the
     * list items themselves, not by a separate set, so reloading the list clears the selection.
     */
    boolean mCheckMode;
    private BroadcastReceiver mActionReceiver;
    /**
     * Set by loadMemos when mQueryTask is still non-null, recording that another load was
     * requested instead of running two loads at the same time.
     */
    boolean mNeedReload;
    /**
     * loadMemos starts a new load only while this is null. The other task fields keep the last
     * bulk operation started for delete, complete, lock, move and folder lock.
     */
    AsyncTask mQueryTask;
    AsyncTask mDeleteTask;
    AsyncTask mCompleteTask;
    AsyncTask mLockTask;
    AsyncTask mMoveTask;
    AsyncTask mFolderLockTask;
    /**
     * Export in progress, used both by the checked-memos export and the single-memo context
     * action; it reports through mExportHandler or mExportCsvHandler.
     */
    ExportTaskController mExporter;
    private ImageButton mButtonWidgetTextAlignPort;
    private ImageButton mButtonWidgetTitlePort;
    private ImageButton mButtonUnlockFolder;
    /**
     * Set to null in onDestroy, so any callback that arrives after destruction cannot read
     * preferences through it.
     */
    SharedPreferences mPrefs;
    /**
     * Shared by both export paths; a new dialog is built each time and handed to
     * ExportTaskController before the export starts.
     */
    ProgressDialog mProgressDialog;
    /**
     * mFolders is the folder list refreshFolderList reloads in place. mMemos is the visible memo
     * list; adapter positions map into it through mListAdapter.toMemoIndex because header rows may
     * sit between memos.
     */
    ArrayList mFolders;
    ArrayList mFolderNames;
    ArrayList mMemos;
    ArrayList mFolderIds;
    ArrayList mSelected;
    /* 백그라운드에서 읽은 목록, 핸들러에서 교체 */
    ArrayList mLoadedMemos;
    ArrayList mLoadedFolders;
    ArrayList<Anniversary> mAnniversaries;
    /**
     * -1 until the first onStart, which guarantees that call sees a change and loads the list.
     * Afterwards it holds a sort code 0 to 9 as understood by updateSortIcons. Lock, complete and
     * folder-move actions reload when the code is 6, 3 or 7 respectively, because the field they
     * change decides the order.
     */
    int mSortOption;
    int mDisplayDate;
    int mTextSize;
    int mTextColor;
    boolean mShowContent;
    /**
     * Style being edited in widget modes; the style bar buttons, onColorSelected and menu item 14
     * all work on this object.
     */
    WidgetStyle mWidgetStyle;
    /**
     * Copy of the style taken at start. onKeyDown compares all six fields with mWidgetStyle to
     * decide whether pressing back in mode 3 asks to save first.
     */
    private WidgetStyle mOldWidgetStyle;
    Toast mMsgToast;
    /**
     * Time of the last automatic backup; onCreate stores the first launch time when no value
     * exists yet.
     */
    long mLastAutoBackup;
    String mAutoBackup;
    /**
     * Password cached after a locked folder is opened (request 22). While set, locked memos in the
     * list open, share, delete and export without another prompt. It is cleared before opening the
     * folder manager, after a password change in settings, when a widget search switches to all
     * folders, and in onDestroy.
     */
    String mLastPassword;
    /**
     * add_attached makes new memos start with the attach-type picker; delete_attached also removes
     * a deleted memo's attachment files. Both are read in onCreate and again when settings return
     * (request 3).
     */
    boolean mAddAttached;
    boolean mDeleteAttached;
    private GestureDetector mGestureDetector;
    /**
     * openMemo and openNewMemo return at once unless this is true. onCreate sets it before each
     * external action that opens the editor, and again after the list UI is built, so from then on
     * both methods work for the list screen.
     */
    private boolean mFromExternal;
    private com.android.vending.licensing.l mChecker;

    /* 뷰 */
    private ImageView mFolderImage;
    private TextView mListTitle;
    private Button mButtonAddCheckList;
    private Button mButtonAddAttach;
    private RelativeLayout mFolderTitle;
    private RelativeLayout mOnlyLineTitle;
    private RelativeLayout mLineStampTitle;
    private LinearLayout mDateTitle;
    private TextView mDateTitleText;
    LinearLayout mAnniverPanel;
    TextView mAnniverText1;
    TextView mAnniverText2;
    TextView mAnniverCount;
    MemoIndexListView mFolderList;
    MemoIndexListView mIndexList;
    private ImageView mUpArrow;
    private ImageView mDownArrow;
    ListView mListView;
    ListIndexer mListIndexer;
    LinearLayout mLockedFolderPanel;
    private LinearLayout mLinearButtons;
    private ImageButton mButtonNewLand;
    private ImageButton mButtonMonthWeekLand;
    private ImageButton mButtonGoToToday;

    /**
     * The three adapters start null; code that may run before one is assigned, such as parts of
     * onCreate, onStart and isCurrentFolderLocked, checks for null first.
     */
    FolderIndexAdapter mFolderAdapter = null;
    IndexListAdapter mIndexAdapter = null;
    MemoListAdapter mListAdapter = null;
    /**
     * Cancel flags for background work; onDestroy raises mQueryCancelled in the same step as
     * cancelling mQueryTask.
     */
    boolean mQueryCancelled = false;
    boolean mImportCanceled = false;
    boolean mCompleteCanceled = false;
    boolean mLockCanceled = false;
    boolean mMoveCanceled = false;
    boolean mRefreshList = false;
    boolean mIsShowedDialog = false;
    boolean mNeedNewQuery = false;

    /**
     * Each handler wraps this activity. mExportHandler and mExportCsvHandler are given to
     * ExportTaskController for text and CSV output; the others are named after the refresh,
     * delete, move, completed-state and lock results they process.
     */
    Handler mRefreshHandler = new MemoListRefreshHandler(this);
    Handler mDeleteHandler = new MemoListDeleteHandler(this);
    Handler mMoveHandler = new MemoListMoveHandler(this);
    Handler mCompleteHandler = new MemoListCheckedStateHandler(this);
    Handler mLockHandler = new MemoListLockStateHandler(this);
    Handler mExportHandler = new MemoListExportTextHandler(this);
    Handler mExportCsvHandler = new MemoListExportCsvHandler(this);

    /* 내보내기 타입 */
    private ImportType[] folderTypes = {ImportType.IMPORT_FOLDER, ImportType.IMPORT_CSV};

    /* 리스너 */
    private AdapterView.OnItemClickListener mListClickListener = new MemoListItemClickListener(this);
    private AdapterView.OnItemClickListener mFolderClickListener = new FolderClickListener(this);
    private AbsListView.OnScrollListener mFolderScrollListener = new MemoListScrollListener(this);
    private AdapterView.OnItemClickListener mIndexClickListener = new IndexItemClickListener(this);
    private AbsListView.OnScrollListener mIndexScrollListener = new MemoListFastScrollListener(this);
    private final View.OnClickListener mFolderPopupListener = new ShowAllClickListener(this);
    private final View.OnClickListener mAddListener = new AddMemoClickListener(this);
    private final View.OnClickListener mFilterListener = new ListFilterClickListener(this);
    private final View.OnClickListener mNewListener = new ListLockClickListener(this);
    private final View.OnClickListener mMultiListener = new ToggleCheckClickListener(this);
    private final View.OnClickListener mFolderListener = new ShowModeClickListener(this);
    private final View.OnClickListener mSortListener = new SortOrderClickListener(this);
    private final View.OnClickListener mSwitchListener = new ViewSwitchClickListener(this);
    private final View.OnClickListener mGoBackListener = new CloseClickListener(this);
    private final View.OnClickListener mGoBackWidgetListener = new OpenCalendarClickListener(this);
    private final View.OnClickListener mSettingsListener = new OpenSettingsClickListener(this);
    private final View.OnClickListener mCalendarModeListener = new CalendarModeClickListener(this);
    private final View.OnClickListener mGoTodayListener = new GoToTodayClickListener(this);
    private final View.OnClickListener mUnlockFolderListener = new PasswordCheckClickListener(this);
    private final View.OnClickListener mWidgetThemeListener = new ThemeClickListener(this);
    private final View.OnClickListener mWidgetColorListener = new BgColorClickListener(this);
    private final View.OnClickListener mWidgetTextSizeListener = new TextSizeClickListener(this);
    private final View.OnClickListener mWidgetTextColorListener = new PaintClickListener(this);
    private final View.OnClickListener mWidgetTextAlignListener = new TextAlignClickListener(this);
    private final View.OnClickListener mWidgetTitleListener = new ShowTitleClickListener(this);

    /**
     * 액티비티 생성시 호출된다
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String logStr = "onCreate: mSearchStr = " + mSearchStr
                + ", action = " + getIntent().getAction();
        // Must come before setContentView further down; the platform rejects window features
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mGestureDetector = new GestureDetector(this);
        mApp = (MemoApplication) getApplication();
        // Nothing in this screen works without the database, so it closes before any view or
        // preference state is set up.
        if (mApp.getDatabase() == null) {
            Toast.makeText(this,
                    getResources().getString(R.string.common_msg_error_read_database),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        /* 전역 변수 초기화 */
        mMode = 0;
        mSearchStr = "";
        mFirstDay = null;
        mLastDay = null;
        mMsgToast = null;
        mQueryTask = null;
        mLastPassword = null;
        mChecker = null;
        mWidgetStyle = null;
        mOldWidgetStyle = null;
        mCheckMode = false;
        mFromExternal = false;
        mNeedReload = false;
        // Marks the list as needing a load; onStart reloads while mApp.isLocked() is true and then
        // clears the flag.
        mApp.setLocked(true);
        mAddAttached = mPrefs.getBoolean("add_attached", false);
        mDeleteAttached = mPrefs.getBoolean("delete_attached", false);

        /* 목록 인덱스 생성기 */
        mListIndexer = new ListIndexer(this);

        /* 외부에서 Intent 수신시 처리 */
        Intent intent = getIntent();
        String action = intent.getAction();
        // Expects exactly one path segment, the memo id; any other shape finishes silently. Locked
        // memos go through PasswordInputForWidgetActivity with path /-1/<id>, unlocked ones
        // straight to the editor with /-1/<id>/0. An id of -1 opens nothing. This action never
        // shows the list itself.
        if ("com.brineria.punchmemo.action.VIEW_MEMO".equals(action)) {
            mFromExternal = true;
            /* 지정된 메모 열기 */
            List<String> segments = intent.getData().getPathSegments();
            if (segments.size() != 1) {
                finish();
                return;
            }
            long id = Long.parseLong(segments.get(0));
            if (id != -1L) {
                MemoItem item = mApp.getDatabase().getMemo(id, null);
                if (item == null) {
                    Toast.makeText(this, getResources().getString(R.string.common_msg_invalid_memo), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                Intent editIntent;
                if (item.isLocked == 1) {
                    editIntent = new Intent(this, PasswordInputForWidgetActivity.class);
                    editIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                    editIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + item.id));
                } else {
                    editIntent = new Intent(this, MemoEditActivity.class);
                    editIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                    editIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + item.id + "/0"));
                }
                startActivity(editIntent);
            }
            finish();
            return;
        } else if ("com.brineria.punchmemo.action.ADD_MEMO".equals(action)) {
            mFromExternal = true;
            FileNameUtil.getDefaultFolderId(this);
            /* punchmemo://com.brineria/<첨부타입>/<폴더>[/<시간>] */
            List<String> segments = intent.getData().getPathSegments();
            int size = segments.size();
            int attachedType;
            long folder;
            if (size == 2) {
                attachedType = Integer.parseInt(segments.get(0));
                folder = Long.parseLong(segments.get(1));
            } else if (size == 3) {
                attachedType = Integer.parseInt(segments.get(0));
                folder = Long.parseLong(segments.get(1));
                long timestamp = Long.parseLong(segments.get(2));
                mCalendarDay = Calendar.getInstance();
                mCalendarDay.setTimeInMillis(timestamp);
            } else {
                finish();
                return;
            }
            if (attachedType != 0) {
                openNewMemo(null, null, folder, attachedType, null, false, true, null, 1);
            }
            finish();
            return;
        } else if ("com.brineria.punchmemo.action.ADD_LOCKED_MEMO".equals(action)) {
            mFromExternal = true;
            // Extras replace the URI for this action: attach_type (0 opens nothing), folder_id
            // falling back to the default folder, and a password passed unchanged to the editor.
            int attachedType = intent.getIntExtra("attach_type", 0);
            long folder = intent.getLongExtra("folder_id", FileNameUtil.getDefaultFolderId(this));
            String password = intent.getStringExtra("password");
            if (attachedType != 0) {
                openNewMemo(null, null, folder, attachedType, null, false, true, password, 1);
            }
            finish();
            return;
        } else if ("com.brineria.punchmemo.action.SELECT_FROM_SEARCH".equals(action)) {
            // list_mode is the mode the last instance saved in onSaveInstanceState. When that was
            // a widget-pick mode (2 or 3) the chosen id is left in searched_memo_id for that
            // instance's onResume, and this instance finishes. Otherwise the memo opens the same
            // way as VIEW_MEMO.
            int mode = mPrefs.getInt("list_mode", 0);
            if (mode != 2 && mode != 3) {
                // The whole data string, not a path segment, is parsed as the memo id here and at
                // the widget hand-off below.
                long id = Long.parseLong(intent.getData().toString());
                MemoItem item = mApp.getDatabase().getMemo(id, null);
                if (item == null) {
                    Toast.makeText(this,
                            getResources().getString(R.string.common_msg_invalid_memo),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent editIntent;
                    if (item.isLocked == 1) {
                        editIntent = new Intent(this, PasswordInputForWidgetActivity.class);
                        editIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                        editIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + item.id));
                    } else {
                        editIntent = new Intent(this, MemoEditActivity.class);
                        editIntent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                        editIntent.setData(Uri.parse("punchmemo://com.brineria/-1/" + item.id + "/0"));
                        String keyword = intent.getStringExtra(SearchManager.EXTRA_DATA_KEY);
                        // The keyword is forwarded only for unlocked memos and only when at least
                        // 2 characters long; 'ab' is sent, 'a' is not.
                        if (keyword != null && keyword.length() >= 2) {
                            editIntent.putExtra("search_keyword", keyword);
                        }
                    }
                    startActivity(editIntent);
                    finish();
                }
            } else {
                /* 위젯 모드에서는 선택된 메모 ID를 전달 */
                SharedPreferences.Editor editor = mPrefs.edit();
                // The widget-mode instance reads this in onResume and resets it to -1 there, so
                // the hand-off takes effect once.
                editor.putLong("searched_memo_id", Long.parseLong(intent.getData().toString()));
                editor.commit();
                finish();
            }
            return;
        } else if ("com.brineria.punchmemo.action.SELECT_WIDGET_MEMO".equals(action)) {
            /* 포스트잇 위젯 */
            mMode = 2;
        } else if ("com.brineria.punchmemo.action.CHANGE_WIDGET_MEMO".equals(action)) {
            /* 포스트잇 위젯 */
            mMode = 3;
            // The single path segment is the app widget id; a missing segment or a negative id
            // finishes with the change-failed toast.
            List<String> segments = intent.getData().getPathSegments();
            if (segments.size() != 1) {
                Toast.makeText(this,
                        getResources().getString(R.string.postit_msg_change_widget_failed),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            mWidgetId = Integer.parseInt(segments.get(0));
            if (mWidgetId < 0) {
                Toast.makeText(this,
                        getResources().getString(R.string.postit_msg_change_widget_failed),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else if (Intent.ACTION_SEARCH.equals(action)) {
            /* 검색 */
            int mode = mPrefs.getInt("list_mode", 0);
            // Same hand-off as SELECT_FROM_SEARCH: a widget-mode instance reads search_string in
            // onResume and filters its own list, so this instance only stores the query and
            // finishes.
            if (mode == 2 || mode == 3) {
                /* 위젯을 사용하고 있는 경우, 검색문자열 전달 */
                String query = intent.getStringExtra("query");
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("search_string", query);
                editor.commit();
                finish();
                return;
            }
            // The query stays in mSearchStr; it goes into the title and into every loadMemos call,
            // and loadMemos sends folder -1 in this mode.
            mMode = 1;
            mSearchStr = intent.getStringExtra("query");
        } else if (Intent.ACTION_SEND.equals(action)) {
            mFromExternal = true;
            String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            String body = intent.getStringExtra(Intent.EXTRA_TEXT);
            ArrayList files = new ArrayList();
            Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String type = intent.getType();
            int attachedType;
            // Attach type follows the stream's MIME prefix: image gives 8, audio gives 64, any
            // other stream type gives 0, and text with no stream gives 1. Example: sharing a photo
            // of type image/jpeg adds its Uri to files and opens the editor with type 8 in the
            // default folder.
            if (uri != null) {
                /* 이미지 또는 음악 첨부 */
                if (type.startsWith("image")) {
                    files.add(uri);
                    attachedType = 8;
                } else if (type.startsWith("audio")) {
                    files.add(uri);
                    attachedType = 64;
                } else {
                    attachedType = 0;
                }
            } else {
                /* 내용만 있음 */
                attachedType = 1;
            }
            openNewMemo(subject, body, FileNameUtil.getDefaultFolderId(this),
                    attachedType, files, false, true, null, 1);
            finish();
            return;
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            mFromExternal = true;
            /* 여러개 첨부 */
            String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            String body = intent.getStringExtra(Intent.EXTRA_TEXT);
            String type = intent.getType();
            ArrayList files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            long folder = FileNameUtil.getDefaultFolderId(this);
            // Only image batches open the editor; a null type, a missing list or any other type
            // finishes without opening anything.
            if (type != null && files != null && type.startsWith("image")) {
                openNewMemo(subject, body, folder, 8, files, false, true, null, 1);
            }
            finish();
            return;
        } else if ("com.brineria.punchmemo.action.LIST_CALENDAR_MEMO".equals(action)) {
            /* 달력모드에서 실행 */
            mMode = 4;
            // Modes 4 and 5 take their range and target day from Calendar extras, the same three
            // keys onFling sends when it moves to the next or previous day.
            mFirstDay = (Calendar) intent.getSerializableExtra("start_date");
            mLastDay = (Calendar) intent.getSerializableExtra("end_date");
            mCalendarDay = (Calendar) intent.getSerializableExtra("target_date");
        } else if ("com.brineria.punchmemo.action.LIST_DAY_MEMO".equals(action)) {
            /* 달력에서 선택한 일자별로 실행 */
            mMode = 5;
            mFirstDay = (Calendar) intent.getSerializableExtra("start_date");
            mLastDay = (Calendar) intent.getSerializableExtra("end_date");
            mCalendarDay = (Calendar) intent.getSerializableExtra("target_date");
        } else if ("com.brineria.punchmemo.action.LIST_WIDGET_DAY_MEMO".equals(action)) {
            /* 달력위젯의 날짜 클릭시 */
            mMode = 5;
            List<String> segments = intent.getData().getPathSegments();
            if (segments.size() != 1) {
                finish();
                return;
            }
            // The single segment is a time in milliseconds. The range starts at that exact instant
            // and ends at 23:59:59.999 of the same day; the start is not moved back to midnight.
            // Example: a value at 09:00 lists memos from 09:00 to 23:59:59.999 of that day.
            long timestamp = Long.parseLong(segments.get(0));
            mCalendarDay = Calendar.getInstance();
            mCalendarDay.setTimeInMillis(timestamp);
            mFirstDay = (Calendar) mCalendarDay.clone();
            mLastDay = (Calendar) mCalendarDay.clone();
            mLastDay.set(Calendar.HOUR_OF_DAY, 23);
            mLastDay.set(Calendar.MINUTE, 59);
            mLastDay.set(Calendar.SECOND, 59);
            mLastDay.set(Calendar.MILLISECOND, 999);
        }

        /* 목록 모드로 호출되었지만 달력모드가 시작모드로 선택된 경우 */
        int launchMode = mPrefs.getInt("launch_mode", 0);
        // Only a plain list launch (mode 0) is redirected to the calendar when launch_mode is 1;
        // every other mode was asked for explicitly and stays here.
        if (mMode == 0 && launchMode == 1) {
            startActivity(new Intent(this, MemoCalendarActivity.class));
            finish();
            return;
        }

        // Registered in onStart and unregistered in onStop, so reminder broadcasts are handled
        // only while the screen is started.
        mActionReceiver = new ActionReceiver(this);

        /* 환경설정 값 읽기 */
        mSortOption = -1;
        mDisplayDate = Integer.parseInt(mPrefs.getString("display_date", Integer.toString(1)));
        // list_text_size is stored as a string; the value "0" selects the integer
        // custom_list_text_size instead. Example: "0" with a custom size of 22 gives 22, while
        // "14" gives 14 directly.
        mTextSize = Integer.parseInt(mPrefs.getString("list_text_size", "18"));
        if (mTextSize == 0) {
            mTextSize = mPrefs.getInt("custom_list_text_size", 18);
        }
        mTextColor = mPrefs.getInt("list_text_color", Color.BLACK);
        mShowContent = mPrefs.getBoolean("list_show_content", false);
        // Only list and calendar modes remember a folder; search and widget modes list all
        // folders.
        if (mMode == 0 || mMode == 4 || mMode == 5) {
            /* 폴더 */
            mCurrentFolderId = mPrefs.getLong("current_folder", -1L);
        } else {
            mCurrentFolderId = -1L;
        }
        /* 백업 */
        mLastAutoBackup = mPrefs.getLong("last_auto_backup", 0L);
        // Without a stored value the backup clock starts at the first launch, so elapsed time is
        // measured from then instead of from 0.
        if (mLastAutoBackup == 0L) {
            mLastAutoBackup = System.currentTimeMillis();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("last_auto_backup", mLastAutoBackup);
            editor.commit();
        }
        mAutoBackup = mPrefs.getString("auto_backup", "none");

        setContentView(R.layout.memo_list);

        mPrefs.getInt("exec_option", 0);

        /* 뷰 바인딩 */
        mLinearButtons = (LinearLayout) findViewById(R.id.layout_buttons_horizontal);
        mVerticalButtons = (LinearLayout) findViewById(R.id.layout_buttons_vertical);
        mLinearWidgetButtons = (LinearLayout) findViewById(R.id.layout_widget_horizontal);
        mWidgetButtonsVertical = (LinearLayout) findViewById(R.id.layout_widget_vertical);
        mFolderImage = (ImageView) findViewById(R.id.folder_image);
        mListTitle = (TextView) findViewById(R.id.memolist_title);
        mButtonAddCheckList = (Button) findViewById(R.id.title_button_add_checklist);
        mButtonAddAttach = (Button) findViewById(R.id.title_button_add_attach);
        mFolderTitle = (RelativeLayout) findViewById(R.id.combo_title_folder);
        mOnlyLineTitle = (RelativeLayout) findViewById(R.id.layout_title_bottom_line);
        mLineStampTitle = (RelativeLayout) findViewById(R.id.layout_title_bottom_line_2);
        mDateTitle = (LinearLayout) findViewById(R.id.layout_date);
        mDateTitleText = (TextView) findViewById(R.id.text_date);
        mDateTitleText.setTypeface(mApp.getCustomFont());
        // Both range ends are set only by the calendar modes 4 and 5, so only they show the date
        // strip.
        if (mFirstDay != null && mLastDay != null) {
            mDateTitle.setVisibility(View.VISIBLE);
            /* 전환 애니메이션 */
            if (intent.getBooleanExtra("to_next", false)) {
                overridePendingTransition(R.anim.memo_left_in, R.anim.memo_left_out);
            } else if (intent.getBooleanExtra("to_prev", false)) {
                overridePendingTransition(R.anim.memo_right_in, R.anim.memo_right_out);
            }
            /* 타이틀 표시 */
            if (mFirstDay.get(Calendar.YEAR) == mLastDay.get(Calendar.YEAR)
                    && mFirstDay.get(Calendar.MONTH) == mLastDay.get(Calendar.MONTH)
                    && mFirstDay.get(Calendar.DAY_OF_MONTH) == mLastDay.get(Calendar.DAY_OF_MONTH)) {
                // The same calendar day at both ends shows one date, coloured by showDateTitle.
                showDateTitle(mFirstDay);
            } else {
                // Range title: each end is a medium-format date followed by its weekday in
                // parentheses, joined by ' ~ '.
                DateFormat formatter = android.text.format.DateFormat.getMediumDateFormat(this);
                Date firstDate = new Date(mFirstDay.getTimeInMillis());
                Date lastDate = new Date(mLastDay.getTimeInMillis());
                String firstDateString = formatter.format(firstDate)
                        + android.text.format.DateFormat.format(" (E)", firstDate);
                String titleString = firstDateString + " ~ " + formatter.format(lastDate)
                        + android.text.format.DateFormat.format(" (E)", lastDate);
                mDateTitleText.setText(titleString);
            }
        } else {
            /* 숨김 */
            mDateTitle.setVisibility(View.GONE);
        }
        // Calendar modes use the title underline with the stamp layout; every other mode uses the
        // plain line.
        if (mMode == 4 || mMode == 5) {
            mOnlyLineTitle.setVisibility(View.GONE);
            mLineStampTitle.setVisibility(View.VISIBLE);
        } else {
            mOnlyLineTitle.setVisibility(View.VISIBLE);
            mLineStampTitle.setVisibility(View.GONE);
        }
        mAnniverPanel = (LinearLayout) findViewById(R.id.layout_anniversary);
        mAnniverText1 = (TextView) findViewById(R.id.text_anniversary1);
        mAnniverText2 = (TextView) findViewById(R.id.text_anniversary2);
        mAnniverCount = (TextView) findViewById(R.id.text_anniv_count);
        // Without a custom font the title is cut with an ellipsis; with one it scrolls as a
        // marquee.
        if (mApp.getCustomFont() == null) {
            mListTitle.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mListTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        mListTitle.setTypeface(mApp.getCustomFont());
        // Widget modes and search replace the folder title with a fixed heading; search appends
        // the query in brackets, so a query of milk adds ' [milk]'.
        if (mMode == 2 || mMode == 3) {
            mFolderImage.setVisibility(View.GONE);
            mListTitle.setText(getResources().getString(R.string.list_title_select));
        } else if (mMode == 1) {
            mFolderImage.setVisibility(View.GONE);
            String title = getResources().getString(R.string.list_title_search);
            if (mSearchStr != null && mSearchStr.length() > 0) {
                title += " [" + mSearchStr + "]";
            }
            mListTitle.setText(title);
        } else {
            // Only list and calendar modes get the folder popup on the title; search and widget
            // modes leave the title without a click listener.
            mFolderTitle.setOnClickListener(mFolderPopupListener);
        }
        mButtonAddCheckList.setOnClickListener(mAddListener);
        mButtonAddAttach.setOnClickListener(mFilterListener);
        // Both title buttons start hidden in every mode.
        mButtonAddCheckList.setVisibility(View.GONE);
        mButtonAddAttach.setVisibility(View.GONE);

        mUpArrow = (ImageView) findViewById(R.id.image_scroll_up);
        mDownArrow = (ImageView) findViewById(R.id.image_scroll_down);
        mFolderList = (MemoIndexListView) findViewById(R.id.folder_list);
        mFolderList.setOnItemClickListener(mFolderClickListener);
        mFolderList.setOnCreateContextMenuListener(this);
        mFolderList.setOnScrollListener(mFolderScrollListener);

        mIndexList = (MemoIndexListView) findViewById(R.id.index_list);
        mIndexList.setOnItemClickListener(mIndexClickListener);
        mIndexList.setOnCreateContextMenuListener(this);
        mIndexList.setOnScrollListener(mIndexScrollListener);

        mListView = (ListView) findViewById(R.id.memo_list);
        mListView.setOnItemClickListener(mListClickListener);
        mListView.setOnCreateContextMenuListener(this);
        mListView.setOnScrollListener(this);

        mLockedFolderPanel = (LinearLayout) findViewById(R.id.layout_locked_folder);

        // Search never shows the folder list, and list and calendar modes follow show_folder.
        // Widget modes show it unless a search string is set; mSearchStr is still empty at this
        // point for those modes, so they show it.
        if (mMode == 1) {
            mShowFolderList = false;
        } else if (mMode != 2 && mMode != 3) {
            mShowFolderList = mPrefs.getBoolean("show_folder", false);
        } else if (mSearchStr != null && mSearchStr.length() != 0) {
            mShowFolderList = false;
        } else {
            mShowFolderList = true;
        }
        // mFolderAdapter is still null on this path, so only the visibility changes take effect
        // here.
        if (mShowFolderList) {
            if (mFolderAdapter != null) {
                mFolderAdapter.setShowIndex(true);
            }
            mFolderList.setVisibility(View.VISIBLE);
        } else {
            mFolderList.setVisibility(View.GONE);
            if (mFolderAdapter != null) {
                mFolderAdapter.setShowIndex(false);
            }
        }
        // Widget modes never show the index list; other modes follow list_index.
        if (mMode != 2 && mMode != 3) {
            mShowIndexList = mPrefs.getBoolean("list_index", false);
        } else {
            mShowIndexList = false;
        }
        if (mShowIndexList) {
            if (mIndexAdapter != null) {
                mIndexAdapter.setShowAllItem(true);
            }
            mIndexList.setVisibility(View.VISIBLE);
        } else {
            mIndexList.setVisibility(View.GONE);
            if (mIndexAdapter != null) {
                mIndexAdapter.setShowAllItem(false);
            }
        }
        // Arrow visibility depends on which panel is visible, so this call must follow the
        // decision on both flags.
        setArrowVisible();
        // From here on openMemo and openNewMemo accept calls made from the list screen.
        mFromExternal = true;

        /* 가로 툴바 버튼 바인딩 및 이벤트 리스너 할당 */
        mButtonNewLand = (ImageButton) findViewById(R.id.button_new);
        mButtonMonthWeekLand = (ImageButton) findViewById(R.id.button_monthweek);
        mButtonGoToToday = (ImageButton) findViewById(R.id.button_goto_today);
        mButtonFolderLand = (ImageButton) findViewById(R.id.button_folder);
        mButtonSortLand = (ImageButton) findViewById(R.id.button_sort);
        mButtonMultiLand = (ImageButton) findViewById(R.id.button_check);
        mButtonChangeViewLand = (ImageButton) findViewById(R.id.button_switch_activity);
        mButtonSettingsLand = (ImageButton) findViewById(R.id.button_settings);
        // Horizontal bar. The Change View listener set here is overridden further down once the
        // mode is known.
        mButtonNewLand.setOnClickListener(mNewListener);
        mButtonFolderLand.setOnClickListener(mFolderListener);
        mButtonSortLand.setOnClickListener(mSortListener);
        mButtonMultiLand.setOnClickListener(mMultiListener);
        mButtonChangeViewLand.setOnClickListener(mSwitchListener);
        mButtonSettingsLand.setOnClickListener(mSettingsListener);

        /* 세로 툴바 버튼 바인딩 및 이벤트 리스너 할당 */
        mButtonNewPort = (ImageButton) findViewById(R.id.button_new_vert);
        mButtonMonthWeekPort = (ImageButton) findViewById(R.id.button_monthweek_vert);
        mButtonGoToTodayPort = (ImageButton) findViewById(R.id.button_goto_today_vert);
        mButtonFolderPort = (ImageButton) findViewById(R.id.button_folder_vert);
        mButtonSortPort = (ImageButton) findViewById(R.id.button_sort_vert);
        mButtonMultiPort = (ImageButton) findViewById(R.id.button_check_vert);
        mButtonChangeViewPort = (ImageButton) findViewById(R.id.button_switch_activity_vert);
        mButtonSettingsPort = (ImageButton) findViewById(R.id.button_settings_vert);
        // Vertical bar. Its Change View listener is attached further down together with the
        // horizontal one.
        mButtonNewPort.setOnClickListener(mNewListener);
        mButtonFolderPort.setOnClickListener(mFolderListener);
        mButtonSortPort.setOnClickListener(mSortListener);
        mButtonMultiPort.setOnClickListener(mMultiListener);
        mButtonSettingsPort.setOnClickListener(mSettingsListener);

        boolean goBack = false;
        // Calendar range mode replaces multi-select with the month/week and go-to-today buttons.
        if (mMode == 4) {
            /* 달력 모드 버튼 처리 */
            mButtonMultiLand.setVisibility(View.GONE);
            mButtonMultiPort.setVisibility(View.GONE);
            mButtonMonthWeekLand.setVisibility(View.VISIBLE);
            mButtonMonthWeekPort.setVisibility(View.VISIBLE);
            mButtonGoToToday.setVisibility(View.VISIBLE);
            mButtonGoToTodayPort.setVisibility(View.VISIBLE);
            mButtonMonthWeekLand.setOnClickListener(mCalendarModeListener);
            mButtonMonthWeekPort.setOnClickListener(mCalendarModeListener);
            mButtonGoToToday.setOnClickListener(mGoTodayListener);
            mButtonGoToTodayPort.setOnClickListener(mGoTodayListener);
        } else {
            mButtonMultiLand.setVisibility(View.VISIBLE);
            mButtonMultiPort.setVisibility(View.VISIBLE);
            mButtonMonthWeekLand.setVisibility(View.GONE);
            mButtonMonthWeekPort.setVisibility(View.GONE);
            mButtonGoToToday.setVisibility(View.GONE);
            mButtonGoToTodayPort.setVisibility(View.GONE);
            // Lists opened from the calendar screen (LIST_DAY_MEMO) or the calendar widget
            // (LIST_WIDGET_DAY_MEMO) turn Change View into a back button, each with its own target
            // listener.
            if ("com.brineria.punchmemo.action.LIST_DAY_MEMO".equals(action)) {
                /* 달력에서 일자별로 실행한 경우 */
                mButtonChangeViewLand.setImageResource(R.drawable.selector_toolbar_go_back);
                mButtonChangeViewPort.setImageResource(R.drawable.selector_toolbar_go_back);
                mButtonChangeViewLand.setOnClickListener(mGoBackListener);
                mButtonChangeViewPort.setOnClickListener(mGoBackListener);
                goBack = true;
            } else if ("com.brineria.punchmemo.action.LIST_WIDGET_DAY_MEMO".equals(action)) {
                /* 위젯에서 일자별로 실행한 경우 */
                mButtonChangeViewLand.setImageResource(R.drawable.selector_toolbar_go_back);
                mButtonChangeViewPort.setImageResource(R.drawable.selector_toolbar_go_back);
                mButtonChangeViewLand.setOnClickListener(mGoBackWidgetListener);
                mButtonChangeViewPort.setOnClickListener(mGoBackWidgetListener);
                goBack = true;
            }
        }
        // Any other launch keeps the switch-activity icon and listener.
        if (!goBack) {
            /* 기본 */
            mButtonChangeViewLand.setImageResource(R.drawable.selector_toolbar_switch_activity);
            mButtonChangeViewPort.setImageResource(R.drawable.selector_toolbar_switch_activity);
            mButtonChangeViewLand.setOnClickListener(mSwitchListener);
            mButtonChangeViewPort.setOnClickListener(mSwitchListener);
        }
        // Settings stays visible in every mode, while both Change View buttons end up hidden in
        // every mode, whatever listener was chosen above.
        mButtonSettingsLand.setVisibility(View.VISIBLE);
        mButtonSettingsPort.setVisibility(View.VISIBLE);
        mButtonChangeViewLand.setVisibility(View.GONE);
        mButtonChangeViewPort.setVisibility(View.GONE);

        /* 가로 위젯 설정바 버튼 */
        mButtonWidgetThemeLand = (ImageButton) findViewById(R.id.button_widget_theme);
        mButtonWidgetColorLand = (ImageButton) findViewById(R.id.button_widget_color);
        mButtonWidgetTextSizeLand = (Button) findViewById(R.id.button_widget_text_size);
        mButtonWidgetTextColorLand = (Button) findViewById(R.id.button_widget_text_color);
        mButtonWidgetTextAlignLand = (ImageButton) findViewById(R.id.button_widget_text_align);
        mButtonWidgetTitleLand = (ImageButton) findViewById(R.id.button_widget_show_title);
        mButtonWidgetThemeLand.setOnClickListener(mWidgetThemeListener);
        mButtonWidgetColorLand.setOnClickListener(mWidgetColorListener);
        mButtonWidgetTextSizeLand.setOnClickListener(mWidgetTextSizeListener);
        mButtonWidgetTextColorLand.setOnClickListener(mWidgetTextColorListener);
        mButtonWidgetTextAlignLand.setOnClickListener(mWidgetTextAlignListener);
        mButtonWidgetTitleLand.setOnClickListener(mWidgetTitleListener);

        /* 세로 위젯 설정바 버튼 */
        mButtonWidgetThemePort = (ImageButton) findViewById(R.id.button_widget_theme_vert);
        mButtonWidgetColorPort = (ImageButton) findViewById(R.id.button_widget_color_vert);
        mButtonWidgetTextSizePort = (Button) findViewById(R.id.button_widget_text_size_vert);
        mButtonWidgetTextColorPort = (Button) findViewById(R.id.button_widget_text_color_vert);
        mButtonWidgetTextAlignPort = (ImageButton) findViewById(R.id.button_widget_text_align_vert);
        mButtonWidgetTitlePort = (ImageButton) findViewById(R.id.button_widget_show_title_vert);
        mButtonWidgetThemePort.setOnClickListener(mWidgetThemeListener);
        mButtonWidgetColorPort.setOnClickListener(mWidgetColorListener);
        mButtonWidgetTextSizePort.setOnClickListener(mWidgetTextSizeListener);
        mButtonWidgetTextColorPort.setOnClickListener(mWidgetTextColorListener);
        mButtonWidgetTextAlignPort.setOnClickListener(mWidgetTextAlignListener);
        mButtonWidgetTitlePort.setOnClickListener(mWidgetTitleListener);

        /* 위젯 모드에서 버튼 비활성화 */
        if (mMode == 2 || mMode == 3) {
            // Widget modes only pick a memo, so new-memo and multi-select are disabled there.
            mButtonNewLand.setEnabled(false);
            mButtonMultiLand.setEnabled(false);
            mButtonNewPort.setEnabled(false);
            mButtonMultiPort.setEnabled(false);
        }

        /* 아이콘 설정 */
        mButtonNewLand.setImageResource(R.drawable.selector_toolbar_new);
        mButtonNewPort.setImageResource(R.drawable.selector_toolbar_new);
        // The folder button icon shows the panel state: folder list first, then index list, else
        // the hidden-panel icon.
        if (mShowFolderList) {
            mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_show_folder);
            mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_show_folder);
        } else if (mShowIndexList) {
            mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_show_index);
            mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_show_index);
        } else {
            mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_hide_folder);
            mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_hide_folder);
        }
        // A stored sort that is not enabled in the sort_option bitmask is replaced by the first
        // enabled one and written back. With the default mask 519 (bits 0, 1, 2 and 9) a stored 7
        // fails the check and becomes 0.
        int order = Integer.parseInt(mPrefs.getString("sort_order", Integer.toString(0)));
        if (!isSortOptionSet(order)) {
            order = findFirstSortOption();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("sort_order", String.valueOf(order));
            editor.commit();
        }
        updateSortIcons(order);
        // Landscape shows the vertical bar, portrait the horizontal one; widget modes swap in the
        // matching widget bar. onConfigurationChanged repeats this choice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mMode != 2 && mMode != 3) {
                mLinearButtons.setVisibility(View.GONE);
                mVerticalButtons.setVisibility(View.VISIBLE);
                mLinearWidgetButtons.setVisibility(View.GONE);
                mWidgetButtonsVertical.setVisibility(View.GONE);
            } else {
                mLinearButtons.setVisibility(View.GONE);
                mVerticalButtons.setVisibility(View.GONE);
                mLinearWidgetButtons.setVisibility(View.GONE);
                mWidgetButtonsVertical.setVisibility(View.VISIBLE);
            }
        } else if (mMode != 2 && mMode != 3) {
            mLinearButtons.setVisibility(View.VISIBLE);
            mVerticalButtons.setVisibility(View.GONE);
            mLinearWidgetButtons.setVisibility(View.GONE);
            mWidgetButtonsVertical.setVisibility(View.GONE);
        } else {
            mLinearButtons.setVisibility(View.GONE);
            mVerticalButtons.setVisibility(View.GONE);
            mLinearWidgetButtons.setVisibility(View.VISIBLE);
            mWidgetButtonsVertical.setVisibility(View.GONE);
        }

        // Search results span all folders, so folder switching is disabled there.
        if (mMode == 1) {
            mButtonFolderLand.setEnabled(false);
            mButtonFolderPort.setEnabled(false);
        } else {
            mButtonFolderLand.setEnabled(true);
            mButtonFolderPort.setEnabled(true);
        }
        // The button on the locked-folder panel; result 22 hides that panel again once a password
        // comes back.
        mButtonUnlockFolder = (ImageButton) findViewById(R.id.button_unlock_folder);
        mButtonUnlockFolder.setOnClickListener(mUnlockFolderListener);

        /* 위젯 모드인 경우 */
        if (mMode == 2) {
            // Mode 2 builds the style from the widget_* preferences. A background index of 5 or
            // more makes the default text colour white, lower indexes black. Two equal copies are
            // made: mWidgetStyle is edited, mOldWidgetStyle keeps the starting values.
            int theme = mPrefs.getInt("widget_theme", 0);
            int bgColor = mPrefs.getInt("widget_bg_color", 0);
            int textSize = mPrefs.getInt("custom_widget_text_size", 13);
            int defaultTextColor = bgColor >= 5 ? Color.WHITE : Color.BLACK;
            int textColor = mPrefs.getInt("widget_text_color", defaultTextColor);
            boolean showTitle = mPrefs.getBoolean("widget_show_title", true);
            int textAlign = mPrefs.getInt("widget_text_align", 0);
            mWidgetStyle = new WidgetStyle(theme, bgColor, textSize, textColor, textAlign, showTitle ? 1 : 0);
            mOldWidgetStyle = new WidgetStyle(theme, bgColor, textSize, textColor, textAlign, showTitle ? 1 : 0);
            applyWidgetStyle(mWidgetStyle);
        } else if (mMode == 3) {
            // Mode 3 reads the stored widget row. When none exists one is inserted with memo -1
            // and the preference defaults, so later updateWidget calls have a row to update.
            WidgetItem info = mApp.getDatabase().getWidget(mWidgetId);
            if (info == null) {
                int theme = mPrefs.getInt("widget_theme", 0);
                int bgColor = mPrefs.getInt("widget_bg_color", 0);
                int textSize = mPrefs.getInt("custom_widget_text_size", 13);
                int defaultTextColor = bgColor >= 5 ? Color.WHITE : Color.BLACK;
                int textColor = mPrefs.getInt("widget_text_color", defaultTextColor);
                int textAlign = mPrefs.getInt("widget_text_align", 0);
                boolean showTitle = mPrefs.getBoolean("widget_show_title", true);
                mApp.getDatabase().insertWidgetMemo(mWidgetId, -1L, theme, bgColor, textSize,
                        textColor, textAlign, showTitle ? 1 : 0);
                mWidgetStyle = new WidgetStyle(theme, bgColor, textSize, textColor, textAlign, showTitle ? 1 : 0);
                mOldWidgetStyle = new WidgetStyle(theme, bgColor, textSize, textColor, textAlign, showTitle ? 1 : 0);
            } else {
                mWidgetStyle = new WidgetStyle(info.theme, info.background, info.textSize,
                        info.textColor, info.textAlign, info.showTitle);
                mOldWidgetStyle = new WidgetStyle(info.theme, info.background, info.textSize,
                        info.textColor, info.textAlign, info.showTitle);
            }
            applyWidgetStyle(mWidgetStyle);
        }

        /* 구글 캘린더 사용 체크 */
        boolean confirmed = mPrefs.getBoolean("confirmed_google_use", false);
        SharedPreferences.Editor editor = mPrefs.edit();
        boolean showedWarning;
        if (confirmed) {
            if (mPrefs.getBoolean("calendar_use_google", false)) {
                MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
                // removeUnauthorizedGoogleFolders returning true means some folders were dropped
                // and calendar use stays on; false means every linked account is gone, so calendar
                // use is switched off. Either way the list returns to all folders and reloads.
                if (!db.hasGoogleCalendarAccess()) {
                    boolean showAll;
                    if (db.removeUnauthorizedGoogleFolders()) {
                        Toast.makeText(this, R.string.common_msg_account_invalid_removed,
                                Toast.LENGTH_SHORT).show();
                        showAll = false;
                    } else {
                        showAll = true;
                        editor.putBoolean("calendar_use_google", false);
                        editor.commit();
                        Toast.makeText(this, R.string.common_msg_account_all_removed,
                                Toast.LENGTH_SHORT).show();
                    }
                    mCurrentFolderId = -1L;
                    editor.putLong("current_folder", mCurrentFolderId);
                    editor.commit();
                    if (mFolderAdapter != null) {
                        if (showAll) {
                            mFolderAdapter.setShowTotals(false);
                        }
                        mFolderAdapter.setSelectedFolderId(mCurrentFolderId);
                    }
                    loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
                }
            }
            showedWarning = false;
        } else {
            /* 최초 사용 경고 */
            AlertDialog.Builder googleDialog = new AlertDialog.Builder(this);
            // confirmed_google_use is committed as soon as the dialog is shown, so the prompt
            // appears once even when dismissed with back.
            googleDialog.setIcon(android.R.drawable.ic_dialog_alert);
            googleDialog.setTitle(getResources().getString(R.string.common_title_google_first_warning));
            googleDialog.setMessage(getResources().getString(R.string.common_msg_google_first_warning));
            googleDialog.setCancelable(true);
            googleDialog.setPositiveButton(getResources().getString(R.string.common_yes),
                    new CalendarSetupClickListener(this));
            googleDialog.setNegativeButton(getResources().getString(R.string.common_no),
                    new CalendarDisableClickListener(this, editor));
            googleDialog.setOnCancelListener(new FolderResetCancelListener(this, editor));
            googleDialog.show();
            editor.putBoolean("confirmed_google_use", true);
            editor.commit();
            showedWarning = true;
        }

        /* 오류 보고 확인 */
        if (!showedWarning && !showVersionNotice()) {
            // showVersionNotice is evaluated only when no calendar warning was shown, thanks to
            // short-circuit evaluation, and the crash prompt only when neither appeared; at most
            // one of the three dialogs opens per launch.
            CrashReporter crashCheck = CrashReporter.getInstance();
            if (crashCheck != null && crashCheck.hasReports(this)) {
                AlertDialog.Builder reportDialog = new AlertDialog.Builder(this);
                reportDialog.setIcon(android.R.drawable.ic_dialog_alert);
                reportDialog.setTitle(getResources().getString(R.string.report_title_error_reporting));
                reportDialog.setMessage(getResources().getString(R.string.report_msg_confirm_report));
                reportDialog.setCancelable(true);
                reportDialog.setPositiveButton(getResources().getString(R.string.common_yes),
                        new FinishOnConfirmListener(this));
                reportDialog.setNegativeButton(getResources().getString(R.string.common_no),
                        new ClearDialogListener(this));
                reportDialog.show();
            }
        }
    }

    /**
     * 목록에 표시될 폴더 타이틀을 갱신한다
     */
    final void updateFolderTitle() {
        // Only list and calendar modes show a folder title, and mFolderAdapter must already exist.
        // Icon priority is default folder, then calendar-linked (googleAccount not -1), then
        // locked, then plain. The count comes from mMemos.size(), so call this after mMemos is
        // updated; a folder Work holding 12 memos reads 'Work (12)'.
        if (mMode == 0 || mMode == 4 || mMode == 5) {
            if (mFolderAdapter.getSelectedFolderId() == -1L) {
                mFolderImage.setImageResource(R.drawable.header_folder);
                String name = getResources().getString(R.string.list_title_all);
                mListTitle.setText(name + " (" + mMemos.size() + ")");
            } else {
                ReminderData folder = mFolderAdapter.getSelectedFolder();
                if (folder != null) {
                    if (folder.id == FileNameUtil.getDefaultFolderId(this)) {
                        mFolderImage.setImageResource(R.drawable.header_default_folder);
                    } else if (folder.googleAccount != -1) {
                        mFolderImage.setImageResource(R.drawable.header_google_folder);
                    } else if (folder.isLockedFolder == 1) {
                        mFolderImage.setImageResource(R.drawable.header_folder_locked);
                    } else {
                        mFolderImage.setImageResource(R.drawable.header_folder);
                    }
                    mListTitle.setText(folder.name + " (" + mMemos.size() + ")");
                }
            }
            mFolderTitle.setBackgroundResource(R.drawable.selector_title_folder_combo);
            mFolderImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 가로/세로 모드 전환시 이벤트를 처리한다
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /* 인덱스 취소 */
        if (mListIndexer != null) {
            // Index state is dropped before the layout changes size.
            mListIndexer.resetIndex();
        }

        /* 버튼의 위치 변경 */
        if (mLinearButtons != null && mVerticalButtons != null
                && mLinearWidgetButtons != null && mWidgetButtonsVertical != null) {
            // Mirrors the orientation choice in onCreate. When this callback runs the activity is
            // not rebuilt, so without it the bar chosen at creation would stay after rotation.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mMode != 2 && mMode != 3) {
                    mLinearButtons.setVisibility(View.GONE);
                    mVerticalButtons.setVisibility(View.VISIBLE);
                    mLinearWidgetButtons.setVisibility(View.GONE);
                    mWidgetButtonsVertical.setVisibility(View.GONE);
                } else {
                    mLinearButtons.setVisibility(View.GONE);
                    mVerticalButtons.setVisibility(View.GONE);
                    mLinearWidgetButtons.setVisibility(View.GONE);
                    mWidgetButtonsVertical.setVisibility(View.VISIBLE);
                }
            } else if (mMode != 2 && mMode != 3) {
                mLinearButtons.setVisibility(View.VISIBLE);
                mVerticalButtons.setVisibility(View.GONE);
                mLinearWidgetButtons.setVisibility(View.GONE);
                mWidgetButtonsVertical.setVisibility(View.GONE);
            } else {
                mLinearButtons.setVisibility(View.GONE);
                mVerticalButtons.setVisibility(View.GONE);
                mLinearWidgetButtons.setVisibility(View.VISIBLE);
                mWidgetButtonsVertical.setVisibility(View.GONE);
            }
        }
        /* 부모 함수 호출 */
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Applies the one-shot values that another instance, started from search, left in the
     * preferences for a widget-mode instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        String logStr = "onResume: mSearchStr = " + mSearchStr;
        /* 검색 팝업에서 선택된 메모 처리 */
        long id = mPrefs.getLong("searched_memo_id", -1L);
        String searchedString = mPrefs.getString("search_string", "");
        // Keys are reset before acting so each hand-off is used once, and a memo id takes priority
        // over a search string. Mode 2 returns the id and current style as the activity result;
        // mode 3 writes them straight to the widget; other modes only clear the key.
        if (id != -1L) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong("searched_memo_id", -1L);
            editor.commit();
            if (mMode == 2) {
                Intent data = new Intent();
                data.putExtra("memo_id", id);
                data.putExtra("theme", mWidgetStyle.theme);
                data.putExtra("background", mWidgetStyle.background);
                data.putExtra("text_size", mWidgetStyle.textSize);
                data.putExtra("text_color", mWidgetStyle.textColor);
                data.putExtra("text_align", mWidgetStyle.textAlign);
                data.putExtra("show_title", mWidgetStyle.showTitle);
                setResult(RESULT_OK, data);
                finish();
            } else if (mMode == 3) {
                updateWidget(mWidgetId, id, mWidgetStyle.theme,
                        mWidgetStyle.background, mWidgetStyle.textSize,
                        mWidgetStyle.textColor, mWidgetStyle.textAlign,
                        mWidgetStyle.showTitle);
                Toast.makeText(this,
                        getResources().getString(R.string.postit_widget_updated),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (searchedString != null && searchedString.length() > 0) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("search_string", "");
            editor.commit();
            // A search string matters only in widget modes: the list switches to all folders,
            // drops any cached password, hides the folder list, shows the query in the title and
            // reloads filtered by it.
            if (mMode == 2 || mMode == 3) {
                mSearchStr = searchedString;
                mCurrentFolderId = -1L;
                mLastPassword = null;
                mShowFolderList = false;
                mFolderList.setVisibility(View.GONE);
                if (mFolderAdapter != null) {
                    mFolderAdapter.setShowIndex(false);
                    mFolderAdapter.setSelectedFolderId(mCurrentFolderId);
                }
                mListView.setVisibility(View.VISIBLE);
                mLockedFolderPanel.setVisibility(View.GONE);
                if (mSearchStr != null && mSearchStr.length() > 0) {
                    mFolderImage.setVisibility(View.GONE);
                    String title = getResources().getString(R.string.list_title_select_searched);
                    title += " [" + mSearchStr + "]";
                    mListTitle.setText(title);
                }
                loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
            }
        }
    }

    /**
     * 액티비티가 시작될 때 호출된다
     */
    @Override
    public void onStart() {
        super.onStart();
        String logStr = "onStart: mSearchStr = " + mSearchStr;
        // Reminder broadcasts are received only between onStart and onStop; handleReminderAction
        // processes them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brineria.punchmemo.action.REMINDER_RINGED");
        intentFilter.addAction("com.brineria.punchmemo.action.REMINDER_ADDED");
        intentFilter.addAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
        registerReceiver(mActionReceiver, intentFilter);

        /* 환경설정 체크 */
        int dateMode = Integer.parseInt(mPrefs.getString("display_date", Integer.toString(1)));
        // Settings may have changed while the screen was stopped, so each display preference is
        // re-read and pushed into the adapter only when it differs.
        if (mDisplayDate != dateMode) {
            mDisplayDate = dateMode;
            if (mListAdapter != null) {
                mListAdapter.setDateMode(mDisplayDate);
            }
        }
        int textSize = Integer.parseInt(mPrefs.getString("list_text_size", "18"));
        if (textSize == 0) {
            textSize = mPrefs.getInt("custom_list_text_size", 18);
        }
        if (mTextSize != textSize) {
            mTextSize = textSize;
            if (mListAdapter != null) {
                mListAdapter.setTextSize(mTextSize);
            }
        }
        int textColor = mPrefs.getInt("list_text_color", Color.BLACK);
        if (mTextColor != textColor) {
            mTextColor = textColor;
            if (mListAdapter != null) {
                mListAdapter.setTextColor(mTextColor);
            }
        }
        boolean showContent = mPrefs.getBoolean("list_show_content", false);
        if (mShowContent != showContent) {
            mShowContent = showContent;
            if (mListAdapter != null) {
                mListAdapter.setShowPreview(mShowContent);
            }
        }
        // Same validation as in onCreate: a sort no longer enabled in sort_option is replaced by
        // the first enabled one.
        int order = Integer.parseInt(mPrefs.getString("sort_order", Integer.toString(0)));
        if (!isSortOptionSet(order)) {
            order = findFirstSortOption();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("sort_order", String.valueOf(order));
            editor.commit();
        }
        long folder;
        // Folder selection follows the same mode rule as onCreate; a changed value is pushed to
        // the adapter so its highlight moves.
        if (mMode == 0 || mMode == 4 || mMode == 5) {
            /* 폴더 */
            folder = mPrefs.getLong("current_folder", -1L);
        } else {
            folder = -1L;
        }
        if (mCurrentFolderId != folder) {
            mCurrentFolderId = folder;
            if (mFolderAdapter != null) {
                mFolderAdapter.setSelectedFolderId(mCurrentFolderId);
                mFolderAdapter.notifyDataSetChanged();
            }
        }
        // The first onStart always lands here because mSortOption starts at -1; that load runs
        // without delay since oldOrder is -1. A later change, for example 0 to 2 after settings,
        // reloads with delay true. Both branches clear the app-wide flag, so the next start
        // reloads only if something sets it again.
        if (mSortOption != order) {
            /* 목록 정렬옵션이 변경된 경우 */
            int oldOrder = mSortOption;
            mSortOption = order;
            updateSortIcons(mSortOption);
            loadMemos(mSortOption, mSearchStr, mCurrentFolderId, oldOrder != -1);
            mApp.setLocked(false);
        } else if (mApp.isLocked()) {
            /* 목록을 갱신해야하는 경우 */
            loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
            mApp.setLocked(false);
        }
    }

    /**
     * 액티비티가 정지될 때 호출된다
     */
    @Override
    public void onStop() {
        super.onStop();
        String logStr = "onStop: mSearchStr = " + mSearchStr;
        /* 브로드캐스트 메시지 수신 종료 */
        if (mActionReceiver != null) {
            // Paired with registerReceiver in onStart; unregistering a receiver that is not
            // registered throws, so the two calls must stay matched.
            unregisterReceiver(mActionReceiver);
        }
    }

    /**
     * 액티비티가 종료될 때 호출된다
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChecker != null) {
            mChecker.a();
        }
        // Preferences and the cached password are dropped here; nothing running after destruction
        // can use either.
        mPrefs = null;
        mLastPassword = null;
        /* 질의 작업 중단 */
        if (mQueryTask != null) {
            mQueryCancelled = true;
            mQueryTask.cancel(true);
        }
        if (mDeleteTask != null) {
            mDeleteTask.cancel(true);
        }
    }

    /**
     * 동작 중지될 때 현재 리스트 모드를 저장한다
     */
    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // Persists the mode so a later SEARCH or SELECT_FROM_SEARCH launch can tell whether a
        // widget-pick instance is open.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("list_mode", mMode);
        editor.commit();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Events reach the views first, then the gesture detector, whose result is returned; the
     * detector sees every touch, so a fling over the list still changes day.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector tracking the gesture so that onFling can fire.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Vertical travel over 250 px counts as a scroll, not a day swipe. A swipe needs more than
        // 150 px horizontal travel and a speed over 200 px/s. Example: moving from x=400 to x=200
        // at 300 px/s is 200 px right to left and opens the next day.
        float sensitiveY = Math.abs(e1.getRawY() - e2.getRawY());
        if (sensitiveY > 250.0F) {
            return false;
        }
        if (mMode == 4 || mMode == 5) {
            if (e1.getRawX() - e2.getRawX() > 150.0F && Math.abs(velocityX) > 200.0F) {
                /* 오른쪽에서 왼쪽으로 플링 - 다음날 */
                Intent intent = new Intent(this, MemoListActivity.class);
                if (mMode == 4) {
                    intent.setAction("com.brineria.punchmemo.action.LIST_CALENDAR_MEMO");
                } else {
                    intent.setAction("com.brineria.punchmemo.action.LIST_DAY_MEMO");
                }
                // All three dates move by one day and a fresh instance replaces this one, so the
                // range keeps its length and mode.
                Calendar nextDate = (Calendar) mCalendarDay.clone();
                nextDate.add(Calendar.DATE, 1);
                intent.putExtra("target_date", nextDate);
                nextDate = (Calendar) mFirstDay.clone();
                nextDate.add(Calendar.DATE, 1);
                intent.putExtra("start_date", nextDate);
                nextDate = (Calendar) mLastDay.clone();
                nextDate.add(Calendar.DATE, 1);
                intent.putExtra("end_date", nextDate);
                intent.putExtra("to_next", true);
                startActivity(intent);
                finish();
            } else if (e2.getRawX() - e1.getRawX() > 150.0F && Math.abs(velocityX) > 200.0F) {
                /* 왼쪽에서 오른쪽으로 플링 - 전날 */
                Intent intent = new Intent(this, MemoListActivity.class);
                if (mMode == 4) {
                    intent.setAction("com.brineria.punchmemo.action.LIST_CALENDAR_MEMO");
                } else {
                    intent.setAction("com.brineria.punchmemo.action.LIST_DAY_MEMO");
                }
                Calendar prevDate = (Calendar) mCalendarDay.clone();
                prevDate.add(Calendar.DATE, -1);
                intent.putExtra("target_date", prevDate);
                prevDate = (Calendar) mFirstDay.clone();
                prevDate.add(Calendar.DATE, -1);
                intent.putExtra("start_date", prevDate);
                prevDate = (Calendar) mLastDay.clone();
                prevDate.add(Calendar.DATE, -1);
                intent.putExtra("end_date", prevDate);
                intent.putExtra("to_prev", true);
                startActivity(intent);
                finish();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    /**
     * 포스트잇 위젯 설정시, 뒤로가기 버튼 체크
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mMode == 3 && keyCode == KeyEvent.KEYCODE_BACK) {
            // Only mode 3 asks; any one of the six fields differing from the start snapshot counts
            // as a change.
            boolean changed = (mWidgetStyle.theme != mOldWidgetStyle.theme)
                    || (mWidgetStyle.background != mOldWidgetStyle.background)
                    || (mWidgetStyle.textSize != mOldWidgetStyle.textSize)
                    || (mWidgetStyle.textColor != mOldWidgetStyle.textColor)
                    || (mWidgetStyle.textAlign != mOldWidgetStyle.textAlign)
                    || (mWidgetStyle.showTitle != mOldWidgetStyle.showTitle);
            if (changed) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setTitle(getResources().getString(R.string.list_title_save_widget_settings));
                alert.setMessage(getResources().getString(R.string.list_msg_confirm_save_widget_settings));
                alert.setCancelable(true);
                alert.setPositiveButton(getResources().getString(R.string.common_yes),
                        new WidgetBackgroundConfirmListener(this));
                alert.setNegativeButton(getResources().getString(R.string.common_no),
                        new FinishActivityListener(this));
                alert.show();
                // Returning true consumes back, so the screen stays until a dialog button is
                // chosen.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /* 메뉴 관련 */
    /* -------------------------------------------------- */

    /**
     * 메뉴가 표시전 호출된다
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilt on every menu open because the items depend on mode and selection; item ids are
        // the cases of onMenuItemSelected.
        menu.clear();
        if (mMode == 3) {
            menu.add(0, 1, 0, R.string.menu_list_search).setIcon(R.drawable.menu_search);
            menu.add(0, 14, 1, R.string.menu_list_widget_background).setIcon(R.drawable.menu_postit);
            return super.onPrepareOptionsMenu(menu);
        } else if (mMode == 2) {
            menu.add(0, 1, 0, R.string.menu_list_search).setIcon(R.drawable.menu_search);
            return super.onPrepareOptionsMenu(menu);
        }
        // Before the first load completes only the base menu from super is shown.
        if (mListAdapter == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        int checkedCount = countCheckedMemos();
        // With at least one memo checked, the menu switches to bulk actions; menuCount keeps them
        // in insertion order.
        if (mCheckMode && checkedCount > 0) {
            int menuCount = 0;
            if (allCheckedCompleted()) {
                menu.add(0, 7, menuCount++, R.string.menu_list_cancel_completed)
                        .setIcon(R.drawable.menu_cancel_completed);
            } else {
                menu.add(0, 7, menuCount++, R.string.menu_list_set_completed)
                        .setIcon(R.drawable.menu_set_completed);
            }
            // The lock toggle is offered only outside a locked folder, and hidden when every
            // checked memo already sits in a locked folder. The loop stops at the first checked
            // memo outside one. Example: three checked memos all in locked folders give no lock
            // item, while one outside brings it back.
            if (!isCurrentFolderLocked()) {
                /* 선택된 메모가 모두 잠금 폴더의 메모인 경우에는 잠금 메뉴를 표시하지 않는다 */
                int checkedSize = 0;
                boolean allInLockedFolder = true;
                for (MemoItem data : (ArrayList<MemoItem>) mMemos) {
                    if (data.state != 1) {
                        continue;
                    }
                    checkedSize++;
                    if (data.isLockedFolder == 0) {
                        allInLockedFolder = false;
                        break;
                    }
                }
                if (checkedSize == 0 || !allInLockedFolder) {
                    if (allCheckedLocked()) {
                        menu.add(0, 8, menuCount++, R.string.menu_list_unlock)
                                .setIcon(R.drawable.menu_unlock);
                    } else {
                        menu.add(0, 8, menuCount++, R.string.menu_list_lock)
                                .setIcon(R.drawable.menu_lock);
                    }
                }
            }
            menu.add(0, 9, menuCount++, R.string.menu_list_delete)
                    .setIcon(R.drawable.menu_delete);
            menu.add(0, 10, menuCount++, R.string.menu_list_move_folder_checked)
                    .setIcon(R.drawable.menu_move_folder);
            // The label becomes uncheck-all only when every adapter row is checked.
            if (checkedCount == mListAdapter.getMemos().size()) {
                menu.add(0, 11, menuCount++, R.string.menu_list_uncheck_all)
                        .setIcon(R.drawable.menu_unselect);
            } else {
                menu.add(0, 11, menuCount++, R.string.menu_list_check_all)
                        .setIcon(R.drawable.menu_select_all);
            }
            menu.add(0, 12, menuCount++, R.string.menu_list_export_checked)
                    .setIcon(R.drawable.menu_export);
            menu.add(0, 13, menuCount++, R.string.menu_list_upload_to_evernote_checked)
                    .setIcon(R.drawable.menu_upload);
        } else {
            // Without a selection the general menu is shown; in check mode select-all takes the
            // place of settings.
            menu.add(0, 1, 0, R.string.menu_list_search).setIcon(R.drawable.menu_search);
            menu.add(0, 2, 1, R.string.menu_list_add).setIcon(R.drawable.menu_new);
            menu.add(0, 4, 2, R.string.menu_list_manager_folder).setIcon(R.drawable.menu_manage_folder);
            menu.add(0, 5, 3, R.string.menu_list_reminder_list).setIcon(R.drawable.menu_set_alarm);
            if (mCheckMode) {
                menu.add(0, 11, 4, R.string.menu_list_check_all).setIcon(R.drawable.menu_select_all);
            } else {
                menu.add(0, 6, 4, R.string.menu_list_settings).setIcon(R.drawable.menu_settings);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 메뉴가 선택 되었을 때 처리한다
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent;
        // Ids match those added in onPrepareOptionsMenu.
        switch (item.getItemId()) {
            case 1:
                // Results come back as the SEARCH or SELECT_FROM_SEARCH actions handled in
                // onCreate.
                startSearch(null, false, null, false);
                break;
            case 2:
                // Every mode except search asks for the password when the current folder is locked
                // and none is cached; result 23 then opens the editor with the returned password.
                if ((mMode == 0 || mMode == 4 || mMode == 5 || mMode == 2 || mMode == 3)
                        && isCurrentFolderLocked()) {
                    if (mLastPassword == null) {
                        startActivityForResult(new Intent(this, PasswordInputActivity.class), 23);
                    } else {
                        /* 메모 추가 */
                        openMemo(true, -1L, false, mAddAttached, mLastPassword, 1);
                    }
                } else {
                    /* 메모 추가 */
                    openMemo(true, -1L, false, mAddAttached, null, 1);
                }
                break;
            case 3: {
                // Makes the calendar the start screen and switches to it.
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("launch_mode", 1);
                editor.commit();
                startActivity(new Intent(this, MemoCalendarActivity.class));
                finish();
                break;
            }
            case 4:
                intent = new Intent(this, MemoFolderManagerActivity.class);
                // With all folders selected the folder manager starts at the default folder. The
                // cached password is dropped because folder locks may change there.
                if (mCurrentFolderId < 0L) {
                    intent.putExtra("selected_folder", FileNameUtil.getDefaultFolderId(this));
                } else {
                    intent.putExtra("selected_folder", mCurrentFolderId);
                }
                mLastPassword = null;
                startActivity(intent);
                break;
            case 5:
                startActivity(new Intent(this, MemoReminderList.class));
                break;
            case 6:
                // Result 3 re-reads attachment options and applies password, font, calendar and
                // default-folder changes.
                startActivityForResult(new Intent(this, MemoSettingsActivity.class), 3);
                break;
            case 7: {
                // The dialog wording follows allCheckedCompleted: all completed offers to cancel
                // completion, otherwise to set it.
                boolean allChecked = allCheckedCompleted();
                AlertDialog.Builder completedDialog = new AlertDialog.Builder(this);
                completedDialog.setIcon(android.R.drawable.ic_dialog_info);
                if (allChecked) {
                    completedDialog.setTitle(getResources().getString(R.string.list_title_cancel_completed));
                    completedDialog.setMessage(getResources().getString(R.string.list_msg_confirm_cancel_completed));
                } else {
                    completedDialog.setTitle(getResources().getString(R.string.list_title_set_completed));
                    completedDialog.setMessage(getResources().getString(R.string.list_msg_confirm_set_completed));
                }
                completedDialog.setCancelable(true);
                completedDialog.setPositiveButton(getResources().getString(R.string.common_yes),
                        new ToggleSelectionListener(this));
                completedDialog.setNegativeButton(getResources().getString(R.string.common_no),
                        new CancelClickListener2(this));
                completedDialog.show();
                break;
            }
            case 8:
                // A selection made only of calendar-linked memos cannot be locked. When every
                // checked non-calendar memo is locked the action unlocks through request 9;
                // otherwise it locks through 7, or first registers a password through 5 when none
                // exists. for_lock_except_google tells the password screen that calendar memos are
                // in the selection.
                if (anyGoogleChecked()) {
                    Toast.makeText(this, R.string.common_msg_google_no_lock, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (allCheckedLocked()) {
                    Intent unlockIntent = new Intent(this, PasswordInputActivity.class);
                    unlockIntent.putExtra("for_lock_except_google", anyGoogleFolderChecked());
                    startActivityForResult(unlockIntent, 9);
                    break;
                }
                /* 비밀번호가 설정되었는지 검사 */
                if (!FileNameUtil.hasPassword(this)) {
                    startActivityForResult(new Intent(this, PasswordRegisterActivity.class), 5);
                    break;
                }
                Intent lockIntent = new Intent(this, PasswordInputActivity.class);
                lockIntent.putExtra("for_lock_except_google", anyGoogleFolderChecked());
                startActivityForResult(lockIntent, 7);
                break;
            case 9: {
                // A password prompt (15) is needed only when a locked memo is checked outside a
                // locked folder and a password is stored; otherwise a plain confirm dialog is
                // shown.
                String password = mApp.getDatabase().getEncryptedPassword();
                if (anyLockedChecked() && !isCurrentFolderLocked()
                        && password != null && password.length() > 0) {
                    Intent inputIntent = new Intent(this, PasswordInputActivity.class);
                    inputIntent.putExtra("for_delete", true);
                    startActivityForResult(inputIntent, 15);
                    break;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setTitle(getResources().getString(R.string.edit_title_delete_memo));
                alert.setMessage(getResources().getString(R.string.edit_msg_confirm_delete));
                alert.setCancelable(true);
                alert.setPositiveButton(getResources().getString(R.string.common_yes),
                        new ListRefreshClickListener(this));
                alert.setNegativeButton(getResources().getString(R.string.common_no),
                        new DialogCancelListener6(this));
                alert.show();
                break;
            }
            case 10:
                // The warning shows until the user ticks its checkbox; -1 means the checked memos.
                if (!mPrefs.getBoolean("not_show_move_warning", false)) {
                    showMoveWarning(-1);
                    break;
                }
                moveMemosWithoutWarning(-1, true);
                break;
            case 11: {
                // Toggles: when every row is already checked it clears them all, otherwise it
                // checks every row.
                int selected = countCheckedMemos();
                if (selected > 0 && selected == mListAdapter.getMemos().size()) {
                    uncheckAllMemos();
                    mListAdapter.notifyDataSetChanged();
                    break;
                }
                checkAllMemos();
                mListAdapter.notifyDataSetChanged();
                break;
            }
            case 12:
                // Locked memos outside a locked folder need the password first (request 20);
                // inside a locked folder the cached mLastPassword is used; otherwise export runs
                // without a password.
                if (anyLockedChecked() && !isCurrentFolderLocked()) {
                    Intent inputIntent = new Intent(this, PasswordInputActivity.class);
                    inputIntent.putExtra("for_export", true);
                    startActivityForResult(inputIntent, 20);
                    break;
                }
                if (isCurrentFolderLocked()) {
                    showExportPopup(mLastPassword);
                    break;
                }
                showExportPopup((String) null);
                break;
            case 13:
                // Same warning pattern as moving; -1 means the checked memos.
                if (!mPrefs.getBoolean("not_show_evernote_warning", false)) {
                    showEvernoteWarning(-1);
                    break;
                }
                exportToEvernote(-1);
                break;
            case 14: {
                // Saves the edited style only when it differs from the stored row, keeping the
                // widget's memo or -1 when it has none, then finishes with the toast either way.
                WidgetItem info = mApp.getDatabase().getWidget(mWidgetId);
                if (info != null && mWidgetStyle != null && isWidgetStyleChanged(mWidgetStyle, info)) {
                    if (info.memo == null) {
                        updateWidget(mWidgetId, -1L, mWidgetStyle.theme, mWidgetStyle.background,
                                mWidgetStyle.textSize, mWidgetStyle.textColor,
                                mWidgetStyle.textAlign, mWidgetStyle.showTitle);
                    } else {
                        updateWidget(mWidgetId, info.memo.id, mWidgetStyle.theme, mWidgetStyle.background,
                                mWidgetStyle.textSize, mWidgetStyle.textColor,
                                mWidgetStyle.textAlign, mWidgetStyle.showTitle);
                    }
                }
                Toast.makeText(this,
                        getResources().getString(R.string.postit_widget_background_updated),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
            default:
                break;
        }
        // super still runs so the platform can handle any id not listed.
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * 위젯 스타일이 저장된 위젯 정보와 다른지 확인한다
     */
    static boolean isWidgetStyleChanged(WidgetStyle style, WidgetItem info) {
        // Used by menu item 14 to skip the database write when nothing differs.
        return style.theme != info.theme
                || style.background != info.background
                || style.textSize != info.textSize
                || style.textColor != info.textColor
                || style.textAlign != info.textAlign
                || style.showTitle != info.showTitle;
    }

    /* 리스트 팝업 메뉴 처리 */
    /* -------------------------------------------------- */

    /**
     * 컨텍스트 메뉴 생성시 호출된다
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Widget modes pick memos by tapping, so no context menus are offered.
        if (mMode == 2 || mMode == 3) {
            return;
        }
        AdapterView.AdapterContextMenuInfo info;
        try {
            // A view that supplies no adapter info makes the cast fail; the menu is then skipped
            // and the error logged.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e("MemoListActivity", "Could not create list context menu", e);
            return;
        }
        if (mListView.equals(v)) {
            // Header rows carry no memo; search mode skips this check.
            if (mMode != 1 && mListAdapter.isHeaderPosition(info.position)) {
                return;
            }
            // Rows of view type 0 are not memo rows and get no menu.
            if (mListAdapter.getItemViewType(info.position) == 0) {
                return;
            }
            MemoItem memo = (MemoItem) mListView.getAdapter().getItem(info.position);
            if (memo == null) {
                return;
            }
            String title = memo.title;
            // A title-locked memo shows a masked title; an empty or null title shows the no-title
            // text.
            if (title != null && title.length() != 0) {
                if (memo.isTitleLocked == 1) {
                    title = FileNameUtil.maskString(memo.title);
                }
            } else {
                title = getResources().getString(R.string.list_item_no_title);
            }
            menu.setHeaderTitle(title);
            int menuOrder = 0;
            if (memo.isCompleted == 1) {
                menu.add(0, 22, menuOrder++, R.string.menu_list_cancel_completed);
            } else {
                menu.add(0, 22, menuOrder++, R.string.menu_list_set_completed);
            }
            menu.add(0, 23, menuOrder++, R.string.menu_list_postit);
            menu.add(0, 24, menuOrder++, R.string.menu_list_share);
            // Lock items appear only for memos without a calendar id (-1). A locked memo inside a
            // locked folder gets no unlock item, since the folder's lock governs it.
            if (memo.calendarId == -1) {
                if (memo.isLocked == 1) {
                    if (memo.isLockedFolder == 0) {
                        menu.add(0, 25, menuOrder++, R.string.menu_list_unlock);
                    }
                } else {
                    menu.add(0, 25, menuOrder++, R.string.menu_list_lock);
                }
            }
            menu.add(0, 26, menuOrder++, R.string.menu_list_delete);
            menu.add(0, 27, menuOrder++, R.string.menu_list_move_folder);
            menu.add(0, 29, menuOrder++, R.string.menu_list_upload_to_evernote);
        } else if (mFolderList.equals(v)) {
            // Position 0 is the All row, which only offers adding a folder.
            if (info.position == 0) {
                menu.setHeaderTitle(R.string.list_title_all);
                menu.add(0, 31, 0, R.string.menu_list_folder_add);
            } else {
                // Folder rows are shifted by one for the All row, so row 3 is folder index 2.
                ReminderData folder = (ReminderData) mFolderAdapter.getFolders().get(info.position - 1);
                if (folder != null) {
                    if (folder.id != 0L && folder.googleAccount == -1) {
                        menu.setHeaderTitle(folder.name);
                        menu.add(0, 31, 0, R.string.menu_list_folder_add);
                        menu.add(0, 32, 1, R.string.menu_list_folder_edit);
                    } else {
                        menu.setHeaderTitle(folder.name);
                        menu.add(0, 31, 0, R.string.menu_list_folder_add);
                        menu.add(0, 32, 1, R.string.menu_list_folder_edit);
                    }
                }
            }
        } else if (mIndexList.equals(v) && info.position != 0) {
            // Index rows are shifted by one in the same way as folder rows.
            IndexEntry entry = (IndexEntry) mIndexAdapter.getIndexes().get(info.position - 1);
            if (entry != null) {
                menu.setHeaderTitle(entry.label);
                menu.add(0, 34, 0, R.string.menu_list_index_select);
            }
        }
    }

    /**
     * 컨텍스트 메뉴에서 항목이 선택된 경우 호출된다
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mMode == 2 || mMode == 3) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("MemoListActivity", "Could not execute list context menu", e);
            return false;
        }
        int position = info.position;
        // Ids up to 29 act on a memo row, so header rows are rejected outside search mode before
        // the switch.
        if (item.getItemId() <= 29 && mMode != 1 && mListAdapter.isHeaderPosition(position)) {
            return false;
        }
        switch (item.getItemId()) {
            case 21:
                /* 알람 */
                if (mMemos != null && mMemos.size() != 0) {
                    // Positions here are list positions; toMemoIndex maps them past header rows
                    // into mMemos.
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    // A memo with a valid reminder has it removed; otherwise the reminder options
                    // are shown.
                    if (FileNameUtil.isReminderValid(data.remindRepeat, data.remindTime)) {
                        new MemoReminder(this, data).removeReminder();
                    } else {
                        new MemoReminder(this, data).showOptions();
                    }
                }
                break;
            case 22:
                /* 완료 */
                if (mMemos != null && mMemos.size() != 0) {
                    if (((MemoItem) mMemos.get(mListAdapter.toMemoIndex(position))).isCompleted == 1) {
                        // The new state is the opposite of the current one, read from the list
                        // item.
                        setMemoChecked(position, false);
                    } else {
                        setMemoChecked(position, true);
                    }
                }
                break;
            case 23:
                /* 포스트잇 위젯에 표시 */
                if (mMemos != null && mMemos.size() != 0) {
                    // Without any placed widget there is nothing to pin to, so an alert is shown
                    // instead. Otherwise widgets are sorted and the first is preselected.
                    if (mApp.getDatabase().getWidgetCount() == 0) {
                        FileNameUtil.showAlertDialog(this, R.string.postit_popup_title, R.string.postit_no_widget);
                        break;
                    }
                    long id = ((MemoItem) mMemos.get(mListAdapter.toMemoIndex(position))).id;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.ic_dialog_menu_generic);
                    builder.setTitle(getResources().getString(R.string.postit_popup_title));
                    ArrayList postits = mApp.getDatabase().loadWidgets();
                    Collections.sort(postits, new ItemOrderComparator(this));
                    WidgetMemoAdapter adapter = new WidgetMemoAdapter(this, this, postits);
                    builder.setSingleChoiceItems(adapter, 0, new WidgetPickListener(this, adapter, id));
                    builder.setCancelable(true);
                    builder.setPositiveButton(getResources().getString(android.R.string.cancel),
                            new ListCancelClickListener(this));
                    builder.show();
                }
                break;
            case 24:
                /* 공유 */
                if (mMemos != null && mMemos.size() != 0) {
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    // Locked memos need a password unless one is cached; result 10 then sends with
                    // the returned password.
                    if (data.isLocked == 1 && mLastPassword == null) {
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", data.id);
                        startActivityForResult(intent, 10);
                        break;
                    }
                    sendMemo(data.id, mLastPassword);
                }
                break;
            case 25:
                /* 잠금/해제 */
                if (mMemos != null && mMemos.size() != 0) {
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    long id = data.id;
                    // Locked memos unlock through request 8; unlocked ones lock through 4 when no
                    // password exists yet (register first) or 6 when one does.
                    if (data.isLocked == 1) {
                        /* 이미 잠김 - 해제하기 */
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", id);
                        startActivityForResult(intent, 8);
                    } else if (!FileNameUtil.hasPassword(this)) {
                        /* 비밀번호 설정 */
                        Intent intent = new Intent(this, PasswordRegisterActivity.class);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", id);
                        startActivityForResult(intent, 4);
                    } else {
                        /* 기존 비밀번호 이용 */
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", id);
                        startActivityForResult(intent, 6);
                    }
                }
                break;
            case 26:
                /* 삭제 */
                if (mMemos != null && mMemos.size() != 0) {
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    String password = mApp.getDatabase().getEncryptedPassword();
                    // The prompt (14) is needed when the memo is locked, a password is stored, and
                    // either the memo is outside a locked folder or the folder password is not
                    // cached. Example: a locked memo in a locked folder with mLastPassword set
                    // goes straight to the confirm dialog.
                    if (data.isLocked == 1
                            && (data.isLockedFolder == 0 || data.isLockedFolder == 1 && mLastPassword == null)
                            && password != null && password.length() > 0) {
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("for_delete", true);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", data.id);
                        startActivityForResult(intent, 14);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                        alert.setTitle(getResources().getString(R.string.edit_title_delete_memo));
                        alert.setMessage(getResources().getString(R.string.edit_msg_confirm_delete));
                        alert.setCancelable(true);
                        alert.setPositiveButton(getResources().getString(R.string.common_yes),
                                new DeleteMemoClickListener(this, position));
                        alert.setNegativeButton(getResources().getString(R.string.common_no),
                                new DialogCancelListener(this));
                        alert.show();
                    }
                }
                break;
            case 27:
                /* 폴더 이동 */
                if (mMemos != null && mMemos.size() != 0) {
                    // Same warning preference as the bulk move, applied to this row.
                    if (!mPrefs.getBoolean("not_show_move_warning", false)) {
                        showMoveWarning(position);
                    } else {
                        moveMemosWithoutWarning(position, true);
                    }
                }
                break;
            case 28:
                /* 내보내기 */
                if (mMemos != null && mMemos.size() != 0) {
                    // Exports this one memo as text (type 0) into OnePunchNotes/exported under the
                    // save folder, with a cancellable progress dialog.
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setIcon(R.drawable.icon);
                    mProgressDialog.setTitle(R.string.msg_exporting);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setButton(getText(R.string.msg_export_button_cancel),
                            new ListActionClickListener(this));
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.setOnCancelListener(new MemoListCancelListener(this));
                    mProgressDialog.show();
                    ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
                    memos.add((MemoItem) mMemos.get(mListAdapter.toMemoIndex(position)));
                    File folder = new File(FileNameUtil.getSaveFolder(mPrefs), "OnePunchNotes/exported");
                    mExporter = new ExportTaskController(this, mExportHandler, memos, mProgressDialog, 0, false, null);
                    mExporter.start(folder.getPath());
                }
                break;
            case 29:
                /* 에버노트 업로드 */
                if (mMemos != null && mMemos.size() != 0) {
                    if (!mPrefs.getBoolean("not_show_evernote_warning", false)) {
                        showEvernoteWarning(position);
                    } else {
                        exportToEvernote(position);
                    }
                }
                break;
            case 30:
                /* 카카오톡으로 보내기 */
                if (mMemos != null && mMemos.size() != 0) {
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    if (data.isLocked == 1 && mLastPassword == null) {
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("list_pos", position);
                        intent.putExtra("memo_id", data.id);
                        startActivityForResult(intent, 12);
                    } else {
                        // The memo is read with mLastPassword so one from an opened locked folder
                        // sends plain content; empty content shows a toast instead.
                        MemoItem memo = mApp.getDatabase().getMemo(data.id, mLastPassword);
                        if (memo != null && memo.content != null && memo.content.length() != 0) {
                            String contents = memo.content;
                            // "1.0" is kept when the package lookup fails.
                            String appVer = "1.0";
                            try {
                                appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            try {
                                com.a.a.a kakaoLink = new com.a.a.a(this, "", "KAKAO_APP_ID",
                                        appVer, contents, "UTF-8");
                                if (kakaoLink.a()) {
                                    startActivity(kakaoLink.b());
                                } else {
                                    Toast.makeText(this, R.string.common_msg_kakaotalk_not_installed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, R.string.common_msg_kakaotalk_no_content,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 31:
                /* 새 폴더 */
                if (mFolderAdapter.getFolders().size() >= 100) {
                    Toast.makeText(this,
                            String.format(getResources().getString(R.string.folder_msg_over_max_count),
                                    Integer.valueOf(100)),
                            Toast.LENGTH_SHORT).show();
                } else {
                    new AlertDialog.Builder(this);
                    AlertDialog.Builder newFolderDialog = new AlertDialog.Builder(this);
                    View userLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.dialog_view_title, null);
                    EditText userInput = (EditText) userLayout.findViewById(R.id.title_edit);
                    // Folder names are limited to 30 characters.
                    userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    userInput.setText("");
                    newFolderDialog.setView(userLayout);
                    newFolderDialog.setTitle(getResources().getString(R.string.folder_title_new));
                    newFolderDialog.setCancelable(true);
                    newFolderDialog.setPositiveButton(getResources().getString(android.R.string.ok),
                            new FolderAddListener(this, userInput));
                    newFolderDialog.setNegativeButton(getResources().getString(android.R.string.cancel),
                            new FolderCancelListener2(this));
                    newFolderDialog.show();
                    // The keyboard is requested 100 ms later so the dialog is on screen first.
                    new Handler().postDelayed(new ShowKeyboardRunnable4(this, userInput), 100L);
                }
                break;
            case 32: {
                /* 폴더 이름 변경 */
                int index = position - 1;
                // Folder rows are shifted by one for the All row; out-of-range positions do
                // nothing.
                if (index >= 0 && index < mFolders.size()) {
                    ReminderData folder = (ReminderData) mFolders.get(index);
                    new AlertDialog.Builder(this);
                    AlertDialog.Builder editFolderDialog = new AlertDialog.Builder(this);
                    View userLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.dialog_view_title, null);
                    EditText userInput = (EditText) userLayout.findViewById(R.id.title_edit);
                    userInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                    userInput.setText(folder.name);
                    editFolderDialog.setView(userLayout);
                    editFolderDialog.setTitle(getResources().getString(R.string.folder_title_edit_name));
                    editFolderDialog.setCancelable(true);
                    editFolderDialog.setPositiveButton(getResources().getString(android.R.string.ok),
                            new FolderRenameListener(this, userInput, index));
                    editFolderDialog.setNegativeButton(getResources().getString(android.R.string.cancel),
                            new FolderDialogCancelListener4(this));
                    editFolderDialog.show();
                    new Handler().postDelayed(new ShowKeyboardRunnable3(this, userInput), 100L);
                }
                break;
            }
            case 33: {
                /* 폴더 잠금 */
                int index = position - 1;
                if (index >= 0 && index < mFolders.size()) {
                    ReminderData folder = (ReminderData) mFolders.get(index);
                    // The default folder cannot be locked. Both other branches use request 27;
                    // they differ only in whether a password is registered or entered first.
                    if (folder.id == FileNameUtil.getDefaultFolderId(this)) {
                        Toast.makeText(this, R.string.folder_msg_cannot_lock_user_default_folder,
                                Toast.LENGTH_SHORT).show();
                    } else if (!FileNameUtil.hasPassword(this)) {
                        Intent intent = new Intent(this, PasswordRegisterActivity.class);
                        intent.putExtra("list_pos", index);
                        intent.putExtra("memo_id", folder.id);
                        startActivityForResult(intent, 27);
                    } else {
                        Intent intent = new Intent(this, PasswordInputActivity.class);
                        intent.putExtra("list_pos", index);
                        intent.putExtra("memo_id", folder.id);
                        startActivityForResult(intent, 27);
                    }
                }
                break;
            }
            case 34: {
                /* 인덱스 선택 */
                int pos = position - 1;
                // pos is the index entry; its section is checked after clearing the rest, check
                // mode is switched on when off, and the list scrolls to the section's first memo.
                IndexEntry entry = (IndexEntry) mIndexAdapter.getIndexes().get(pos);
                if (entry != null) {
                    if (!mCheckMode) {
                        mCheckMode = true;
                        mListAdapter.setCheckMode(mCheckMode);
                        mButtonMultiLand.setImageResource(R.drawable.selector_toolbar_hide_check);
                        mButtonMultiPort.setImageResource(R.drawable.selector_toolbar_hide_check);
                    }
                    uncheckAllMemos();
                    mListAdapter.checkSection(pos);
                    mListAdapter.notifyDataSetChanged();
                    /* 인덱스 위치로 이동 */
                    int itemPosition = findListPosition(entry.start);
                    mListView.setSelection(itemPosition);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * 에버노트 업로드시 경고창을 보여준다
     *
     * @param index 메모의 위치, -1인 경우 선택된 메모
     */
    private void showEvernoteWarning(int index) {
        // The checkbox starts at the stored value; the listener receives that old value and the
        // index to continue with.
        boolean notShow = mPrefs.getBoolean("not_show_evernote_warning", false);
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
                new EvernoteWarningListener(this, msgCheckBox, notShow, index));
        alert.show();
    }

    /**
     * 메모를 에버노트로 업로드한다
     *
     * @param index 메모의 위치, -1인 경우 선택된 메모
     */
    final void exportToEvernote(int index) {
        // Checked memos are read with mLastPassword when none is locked or the folder password is
        // cached; otherwise request 21 asks for a password first.
        if (index < 0) {
            if (!anyLockedChecked() || isCurrentFolderLocked()) {
                ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
                for (MemoItem data : (ArrayList<MemoItem>) mMemos) {
                    if (data.state == 1) {
                        memos.add(mApp.getDatabase().getMemo(data.id, mLastPassword));
                    }
                }
                saveEvernoteFile(memos);
                return;
            }
            startActivityForResult(new Intent(this, PasswordInputActivity.class), 21);
        } else {
            // A locked single memo without a cached password goes through request 11; others are
            // read and saved at once.
            MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(index));
            if (data.isLocked == 1 && mLastPassword == null) {
                Intent intent = new Intent(this, PasswordInputActivity.class);
                intent.putExtra("list_pos", index);
                intent.putExtra("memo_id", data.id);
                startActivityForResult(intent, 11);
            } else {
                ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
                memos.add(mApp.getDatabase().getMemo(data.id, mLastPassword));
                saveEvernoteFile(memos);
            }
        }
    }

    /**
     * 에버노트 enex 파일을 저장하고 에버노트로 전송한다
     *
     * @param memos 업로드할 메모
     * @return true 성공시, false - 실패시
     */
    private boolean saveEvernoteFile(ArrayList memos) {
        File folder = new File(FileNameUtil.getSaveFolder(mPrefs), "OnePunchNotes/evernote");
        // A missing folder that cannot be made stops the upload with a toast.
        if (!folder.exists() && !folder.mkdir()) {
            Toast.makeText(this, R.string.common_msg_make_evernote_folder_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        /* 사용되지 않은 파일명 찾기 */
        int pos = 0;
        File targetFile;
        // Names follow EVERNOTE_<yyyyMMdd>_<HHmmss>.enex, adding _1, _2 and so on while a file of
        // that name exists. Time is read again on each try. Positions 0 to 1000 give 1001
        // candidates before the loop gives up.
        do {
            if (pos > 1000) {
                Toast.makeText(this, R.string.common_msg_upload_evernote_failed, Toast.LENGTH_SHORT).show();
                return false;
            }
            Date now = new Date(System.currentTimeMillis());
            String filename = new SimpleDateFormat("'EVERNOTE'_yyyyMMdd_HHmmss").format(now);
            if (pos > 0) {
                filename += "_" + pos;
            }
            filename += ".enex";
            targetFile = new File(folder, filename);
            pos++;
        } while (targetFile.exists());
        // NoteExporter writes the memos into the file; failure stops before any intent is sent.
        if (!com.brineria.punchmemo.export.NoteExporter.exportNotes(this, targetFile, memos)) {
            Toast.makeText(this, R.string.common_msg_upload_evernote_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The explicit component targets the Evernote app; when it is not installed the send
        // raises ActivityNotFoundException and only a toast appears, yet the method still returns
        // true.
        intent.setComponent(new ComponentName("com.evernote", "com.evernote.ui.NewNoteActivity"));
        intent.setDataAndType(Uri.fromFile(targetFile), "application/enex");
        try {
            startActivity(intent);
            Toast.makeText(this, R.string.common_msg_upload_to_evernote, Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.common_msg_evenote_not_installed, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /* 리스트 목록 메모 이동 */
    /* -------------------------------------------------- */

    /**
     * 메모 이동시 경고창을 보여준다
     *
     * @param index 리스트 위치, -1인 경우 선택된 메모
     */
    private void showMoveWarning(int index) {
        // Same layout and checkbox handling as the upload warning, with the move texts.
        boolean notShow = mPrefs.getBoolean("not_show_move_warning", false);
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
                new MoveWarningListener(this, msgCheckBox, notShow, index));
        alert.show();
    }

    /**
     * 이동할 폴더 선택창을 보여준다
     *
     * @param index 리스트 위치, -1인 경우 선택된 메모
     * @param isChecked 선택된 메모 이동인지 여부
     */
    final void moveMemosWithoutWarning(int index, boolean isChecked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(getResources().getString(R.string.folder_picker_title));
        ArrayList folders = new ArrayList();
        mApp.getDatabase().loadFolders(folders);
        long defaultFolder = FileNameUtil.getDefaultFolderId(this);
        long selectedFolder;
        // For checked memos the picker starts at the current folder, or the default folder when
        // all folders are shown; for one row it starts at that memo's folder.
        if (index < 0) {
            if (isChecked) {
                selectedFolder = mCurrentFolderId >= 0L ? mCurrentFolderId : defaultFolder;
            } else {
                selectedFolder = mCurrentFolderId;
            }
        } else {
            selectedFolder = ((MemoItem) mMemos.get(mListAdapter.toMemoIndex(index))).folderId;
        }
        // Pick mode 1 is for checked memos, 2 for a single memo.
        int pickMode = isChecked ? 1 : 2;
        boolean google = FileNameUtil.isGoogleCalendarEnabled(this);
        FolderListAdapter adapter = new FolderListAdapter(this, folders, selectedFolder, pickMode,
                mMode == 0, google, 18, mApp.getCustomFont(),
                getResources().getColor(R.color.color_black));
        FolderSelectClickListener radioButtonListener =
                new FolderSelectClickListener(this, adapter, isChecked, index);
        builder.setSingleChoiceItems(adapter, adapter.getSelectedPosition(), radioButtonListener);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(android.R.string.cancel),
                new CancelDialogListener(this));
        builder.show();
    }

    final void moveMemoToFolder(long id, long folder, int position) {
        // No password is passed, so an unlocked memo stays unencrypted in the target folder.
        moveMemoToFolder(id, folder, position, null);
    }

    /**
     * 메모를 폴더로 이동한다
     *
     * @param id 메모 ID
     * @param folder 폴더
     * @param position 리스트 위치
     * @param password 비밀번호, 잠금 폴더로 이동시 암호화에 사용
     */
    private void moveMemoToFolder(long id, long folder, int position, String password) {
        // The memo is read without a password, so its content is as stored.
        MemoItem memo = mApp.getDatabase().getMemo(id, null);
        if (memo == null) {
            /* 데이터베이스 접근 오류시 */
            Toast.makeText(this,
                    getResources().getString(R.string.common_msg_error_database_memo),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        /* 선택된 폴더 정보 */
        ReminderData destFolder = mApp.getDatabase().getFolder(folder);
        /* 구글 동기화 폴더로 이동시 알람 해제 */
        if (destFolder.googleAccount != -1 && memo.remindRepeat != 0) {
            new MemoReminder(this, memo).removeReminder();
        }
        boolean encrypted;
        // Only an unlocked memo moving with a password is encrypted and marked locked; an already
        // locked memo is moved unchanged.
        if (password != null && memo.isLocked == 0) {
            /* 잠금 폴더라면 암호화 */
            PasswordCipher cipher = new PasswordCipher(password);
            memo.content = cipher.encrypt(memo.content);
            memo.isLocked = 1;
            if (mPrefs.getBoolean("lock_title", false) && memo.isTitleLocked == 0) {
                memo.isTitleLocked = 1;
                // With lock_title on, the first 3 characters stay readable and the rest is
                // encrypted. Example: 'Shopping list' becomes 'Sho' plus the encrypted 'pping
                // list'. A title of 3 characters or fewer is only flagged as locked.
                if (memo.title != null && memo.title.length() > 3) {
                    String front = memo.title.substring(0, 3);
                    String encryptedTitle = cipher.encrypt(memo.title.substring(3));
                    memo.title = front + encryptedTitle;
                }
            }
            encrypted = true;
        } else {
            encrypted = false;
        }
        int reminder = memo.remindRepeat;
        long oldId = memo.id;
        // Returns the memo's id after the move, which may differ from the old one; -1 means the
        // move failed.
        long newId = mApp.getDatabase().moveMemoToFolder(memo, folder, encrypted);
        if (newId != -1L) {
            // Folder order (7) depends on the folder, so the whole list is reloaded and the index
            // rebuilt.
            if (mSortOption == 7) {
                /* 폴더순 정렬인 경우 목록 새로 읽기 */
                loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
                refreshMemoList();
            } else {
                // Inside one folder the moved memo leaves the list; in search or all-folders view
                // the row stays and takes its new id and fields from the database.
                if (mMode != 1 && mCurrentFolderId >= 0L) {
                    /* 특정 폴더 목록에서는 해당 메모 삭제 */
                    mMemos.remove(mListAdapter.toMemoIndex(position));
                    updateFolderTitle();
                } else {
                    MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    data.id = newId;
                    data.folderId = folder;
                    /* 데이터베이스에서 그 외 정보 가져와서 표시 */
                    MemoItem newMemo = mApp.getDatabase().getMemo(newId, null);
                    data.calendarId = newMemo.calendarId;
                    data.isLocked = newMemo.isLocked;
                    data.isTitleLocked = newMemo.isTitleLocked;
                    data.title = newMemo.title;
                    data.remindRepeat = newMemo.remindRepeat;
                    data.remindLunar = newMemo.remindLunar;
                    data.remindTime = newMemo.remindTime;
                    data.isLockedFolder = 0;
                    if (destFolder != null && destFolder.isLockedFolder == 1) {
                        data.isLockedFolder = 1;
                    }
                }
                /* 리스트 새로고침 */
                refreshFolderList();
                mListAdapter.notifyDataSetChanged();
            }
            // Widgets and the status-bar note are refreshed when the content was encrypted or the
            // id changed.
            if (encrypted || oldId != newId) {
                sendWidgetUpdateBroadcast(newId);
                /* 알림 업데이트 */
                if (reminder == 1) {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(ApplicationStartupTask.startNotiId + (int) oldId);
                    // The old id's notification is cancelled; a new one is shown only when
                    // FileNameUtil.isHighBitSet returns false for the new id.
                    if (!FileNameUtil.isHighBitSet(newId)) {
                        showMemoNotification(newId);
                    }
                }
            }
            Toast.makeText(this,
                    String.format(getResources().getString(R.string.list_msg_move_to_folder),
                            mFolderAdapter.getFolderName(folder)),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.list_msg_move_folder_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void sendMemo(long id, String password) {
        // A memo with no attachment, no poster and no cover is sent as text at once; otherwise the
        // user chooses text only, text with attachments, or attachments only.
        MemoItem data = mApp.getDatabase().getMemo(id, password);
        if (data == null) {
            /* 데이터베이스 접근 오류시 */
            Toast.makeText(this,
                    getResources().getString(R.string.common_msg_error_database_memo),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        /* 첨부정보 가져오기 */
        MemoInfo movie = mApp.getDatabase().getMovieInfo(data.movieInfoId);
        MemoDraft book = mApp.getDatabase().getBookInfo(data.bookInfoId);
        if (!FileNameUtil.hasAnyAttachment(data)
                && !FileNameUtil.hasPoster(movie)
                && !FileNameUtil.hasCover(book)) {
            sendMemoText(data);
        } else {
            CharSequence[] items = {
                    getResources().getString(R.string.common_send_option_only_text),
                    getResources().getString(R.string.common_send_option_with_attached),
                    getResources().getString(R.string.common_send_option_only_attached)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.common_send_option_title));
            builder.setItems(items, new ItemOptionsClickListener(this, data, movie, book));
            builder.show();
        }
    }

    /**
     * 메모의 텍스트만 전송한다
     *
     * @param data 보낼 메모
     */
    final void sendMemoText(MemoItem data) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is added unless send_title is turned off.
        if (mPrefs.getBoolean("send_title", true)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, data.content);
        startActivity(intent);
    }

    /**
     * 메모의 텍스트와 첨부를 다른 어플리케이션으로 전송한다
     *
     * @param data 보낼 메모
     * @param movie 영화 정보
     * @param book 책 정보
     * @return true - 성공, false - 실패
     */
    final boolean shareMemo(MemoItem data, MemoInfo movie, MemoDraft book) {
        Intent intent = new Intent();
        // Two or more attachments go as one ACTION_SEND_MULTIPLE with every Uri; one attachment
        // goes as ACTION_SEND with a resolved MIME type.
        if (hasMultipleAttachments(data, movie, book)) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            if (mPrefs.getBoolean("send_title", true)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, data.content);
            ArrayList<Uri> files = new ArrayList<Uri>();
            if (FileNameUtil.hasUriAttachments(data)) {
                for (StringPair image : (ArrayList<StringPair>) data.images) {
                    files.add(Uri.parse(image.key));
                }
            }
            if (FileNameUtil.hasFilePath(data)) {
                files.add(Uri.parse(data.paintUri));
            }
            if (FileNameUtil.hasPrimaryUri(data)) {
                files.add(Uri.parse(data.record.key));
            }
            if (FileNameUtil.hasSecondaryUri(data)) {
                files.add(Uri.parse(data.music.key));
            }
            if (FileNameUtil.hasExtraUris(data)) {
                for (StringPair file : (ArrayList<StringPair>) data.docFiles) {
                    files.add(Uri.parse(file.key));
                }
            }
            if (FileNameUtil.hasPlaceName(data)) {
                files.add(Uri.parse(data.location.uri));
            }
            if (FileNameUtil.hasPoster(movie)) {
                files.add(Uri.parse(movie.imagePath));
            }
            if (FileNameUtil.hasCover(book)) {
                files.add(Uri.parse(book.imagePath));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            if (mPrefs.getBoolean("send_title", true)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, data.content);
            Uri fileUri;
            // A single attachment is taken in this priority: first image, painting, recording,
            // music, first document, location, poster, cover.
            if (FileNameUtil.hasUriAttachments(data)) {
                fileUri = Uri.parse(((StringPair) data.images.get(0)).key);
            } else if (FileNameUtil.hasFilePath(data)) {
                fileUri = Uri.parse(data.paintUri);
            } else if (FileNameUtil.hasPrimaryUri(data)) {
                fileUri = Uri.parse(data.record.key);
            } else if (FileNameUtil.hasSecondaryUri(data)) {
                fileUri = Uri.parse(data.music.key);
            } else if (FileNameUtil.hasExtraUris(data)) {
                fileUri = Uri.parse(((StringPair) data.docFiles.get(0)).key);
            } else if (FileNameUtil.hasPlaceName(data)) {
                fileUri = Uri.parse(data.location.uri);
            } else if (FileNameUtil.hasPoster(movie)) {
                fileUri = Uri.parse(movie.imagePath);
            } else if (FileNameUtil.hasCover(book)) {
                fileUri = Uri.parse(book.imagePath);
            } else {
                fileUri = null;
            }

            /* 미디어 타입 구함, content URI는 ContentProvider를 통해 처리 */
            String mimeType = getAttachmentMimeType(data, movie, book, fileUri);
            // No usable type means nothing is sent.
            if (mimeType == null) {
                return false;
            }
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        // A missing target app shows a toast and returns false.
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.list_msg_cannnot_send),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 첨부 하나를 보낼 때의 미디어 타입을 구한다
     *
     * @return 미디어 타입, 구할 수 없으면 null
     */
    private String getAttachmentMimeType(MemoItem data, MemoInfo movie, MemoDraft book, Uri fileUri) {
        String[] projection = {MediaStore.Images.Media.MIME_TYPE};
        // Paintings and location snapshots are always sent as image/png, whatever the Uri.
        if (FileNameUtil.hasFilePath(data) || FileNameUtil.hasPlaceName(data)) {
            return "image/png";
        }
        String scheme = fileUri.getScheme();
        if (scheme != null && scheme.equalsIgnoreCase("file")) {
            if (FileNameUtil.hasUriAttachments(data)
                    || FileNameUtil.hasPoster(movie)
                    || FileNameUtil.hasCover(book)) {
                return "image/*";
            } else if (FileNameUtil.hasPrimaryUri(data) || FileNameUtil.hasSecondaryUri(data)) {
                return "audio/*";
            } else if (FileNameUtil.hasExtraUris(data)) {
                return FileNameUtil.getMimeType(((StringPair) data.docFiles.get(0)).key);
            }
            return null;
        }
        Cursor cursorMimeType = null;
        try {
            // Other schemes ask the content provider for its MIME_TYPE column; a missing row or
            // any exception yields null, and the cursor is closed in every case.
            cursorMimeType = getContentResolver().query(fileUri, projection, null, null, null);
            if (cursorMimeType == null || !cursorMimeType.moveToFirst()) {
                return null;
            }
            return cursorMimeType.getString(cursorMimeType.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        } catch (Exception e) {
            return null;
        } finally {
            if (cursorMimeType != null) {
                cursorMimeType.close();
            }
        }
    }

    /**
     * 메모의 첨부만 다른 어플리케이션으로 전송한다
     *
     * @param memo 보낼 메모
     * @param movie 영화 정보
     * @param book 책 정보
     * @return true - 전송 시도, false - 보낼 첨부가 없음
     */
    final boolean shareMemoAsMixed(MemoItem memo, MemoInfo movie, MemoDraft book) {
        Intent intent = new Intent();
        if (hasMultipleAttachments(memo, movie, book)) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("x-mixmedia/*");
            ArrayList<Uri> files = new ArrayList<Uri>();
            if (FileNameUtil.hasUriAttachments(memo)) {
                for (StringPair image : (ArrayList<StringPair>) memo.images) {
                    files.add(Uri.parse(image.key));
                }
            }
            if (FileNameUtil.hasFilePath(memo)) {
                files.add(Uri.parse(memo.paintUri));
            }
            if (FileNameUtil.hasPrimaryUri(memo)) {
                files.add(Uri.parse(memo.record.key));
            }
            if (FileNameUtil.hasSecondaryUri(memo)) {
                files.add(Uri.parse(memo.music.key));
            }
            if (FileNameUtil.hasExtraUris(memo)) {
                for (StringPair file : (ArrayList<StringPair>) memo.docFiles) {
                    files.add(Uri.parse(file.key));
                }
            }
            if (FileNameUtil.hasPlaceName(memo)) {
                files.add(Uri.parse(memo.location.uri));
            }
            if (FileNameUtil.hasPoster(movie)) {
                files.add(Uri.parse(movie.imagePath));
            }
            if (FileNameUtil.hasCover(book)) {
                files.add(Uri.parse(book.imagePath));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            Uri fileUri;
            if (FileNameUtil.hasUriAttachments(memo)) {
                fileUri = Uri.parse(((StringPair) memo.images.get(0)).key);
            } else if (FileNameUtil.hasFilePath(memo)) {
                fileUri = Uri.parse(memo.paintUri);
            } else if (FileNameUtil.hasPrimaryUri(memo)) {
                fileUri = Uri.parse(memo.record.key);
            } else if (FileNameUtil.hasSecondaryUri(memo)) {
                fileUri = Uri.parse(memo.music.key);
            } else if (FileNameUtil.hasExtraUris(memo)) {
                fileUri = Uri.parse(((StringPair) memo.docFiles.get(0)).key);
            } else if (FileNameUtil.hasPlaceName(memo)) {
                fileUri = Uri.parse(memo.location.uri);
            } else if (FileNameUtil.hasPoster(movie)) {
                fileUri = Uri.parse(movie.imagePath);
            } else if (FileNameUtil.hasCover(book)) {
                fileUri = Uri.parse(book.imagePath);
            } else {
                fileUri = null;
            }
            // Returns false only when there is nothing to send or no type can be found.
            if (fileUri == null) {
                return false;
            }

            /* 미디어 타입 구함, content URI는 ContentProvider를 통해 처리 */
            String mimeType = getAttachmentMimeType(memo, movie, book, fileUri);
            if (mimeType == null) {
                return false;
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.list_msg_cannnot_send),
                    Toast.LENGTH_SHORT).show();
        }
        // True once an intent was tried, even when no app took it.
        return true;
    }

    /**
     * 첨부가 2개 이상인지 확인한다
     *
     * @return true - 2개 이상, false - 1개 이하
     */
    private static boolean hasMultipleAttachments(MemoItem data, MemoInfo movie, MemoDraft book) {
        // Images and documents count one per file, every other kind one each. Example: 2 images
        // plus a poster give 3, so true; a single recording gives 1, so false.
        int count = 0;
        if (FileNameUtil.hasUriAttachments(data)) {
            count += data.images.size();
        }
        if (FileNameUtil.hasFilePath(data)) count++;
        if (FileNameUtil.hasPrimaryUri(data)) count++;
        if (FileNameUtil.hasSecondaryUri(data)) count++;
        if (FileNameUtil.hasExtraUris(data)) {
            count += data.docFiles.size();
        }
        if (FileNameUtil.hasPlaceName(data)) count++;
        if (FileNameUtil.hasPoster(movie)) count++;
        if (FileNameUtil.hasCover(book)) count++;
        return count > 1;
    }

    /**
     * 메모의 완료 상태를 변경한다
     *
     * @param position 리스트 위치
     * @param completed 완료 여부
     */
    private boolean setMemoChecked(int position, boolean completed) {
        // The memo is read again from the database so the update writes a full record.
        MemoItem listMemo = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
        MemoItem memo = mApp.getDatabase().getMemo(listMemo.id, null);
        if (memo == null) {
            Toast.makeText(this,
                    getResources().getString(R.string.common_msg_error_database_memo),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        memo.isCompleted = completed ? 1 : 0;
        // Checklist memos reset their line marks when reopened; completed ones get a "2" mark when
        // locked or a mask built from the content.
        if (memo.isChecklist == 1) {
            if (memo.isCompleted == 0) {
                memo.lineChecked = "";
            } else if (memo.isLocked == 1) {
                memo.lineChecked = "2";
            } else {
                memo.lineChecked = CheckedLines.makeMask(memo.content);
            }
        }
        if (mApp.getDatabase().updateMemo(memo, false, false, false)) {
            // The list item is flipped rather than set, which matches because callers pass the
            // opposite of its current state.
            listMemo.isCompleted = listMemo.isCompleted == 0 ? 1 : 0;
            mListAdapter.notifyDataSetChanged();
            sendWidgetUpdateBroadcast(listMemo.id);
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.edit_msg_completed_failed),
                    Toast.LENGTH_SHORT).show();
        }
        // Completed order (3) changes with this flag, so the list is reloaded and the index
        // rebuilt.
        if (mSortOption == 3) {
            loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
            refreshMemoList();
        }
        // Returns false only when the memo cannot be read; a failed update still returns true
        // after its toast.
        return true;
    }

    /**
     * 내보내기 형식 선택창을 보여준다
     *
     * @param password 비밀번호
     */
    private void showExportPopup(String password) {
        // The chosen row, the adapter and the password go to ChoiceClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(getResources().getString(R.string.export_popup_title));
        ImportTypeAdapter2 adapter = new ImportTypeAdapter2(this, this,
                new ArrayList<ImportType>(Arrays.asList(folderTypes)));
        builder.setSingleChoiceItems(adapter, 0, new ChoiceClickListener(this, adapter, password));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(android.R.string.cancel),
                new ListCancelListener2(this));
        builder.show();
    }

    /**
     * 선택된 메모를 내보낸다
     *
     * @param exportType 0 - 텍스트, 1 - CSV
     * @param password 비밀번호
     */
    final boolean startExport(int exportType, String password) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIcon(R.drawable.icon);
        mProgressDialog.setTitle(R.string.msg_exporting);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setButton(getText(R.string.msg_export_button_cancel),
                new ListActionClickListener2(this));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new ListCancelListener(this));
        mProgressDialog.show();
        ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
        // Every adapter row with a non-zero state is exported, in list order.
        for (int i = 0; i < mListAdapter.getMemos().size(); i++) {
            MemoItem data = (MemoItem) mListAdapter.getMemos().get(i);
            if (data.state != 0) {
                memos.add(data);
            }
        }
        File folder = new File(FileNameUtil.getSaveFolder(mPrefs), "OnePunchNotes/exported");
        // Type 0 writes text through mExportHandler, type 1 CSV through mExportCsvHandler.
        if (exportType == 0) {
            mExporter = new ExportTaskController(this, mExportHandler, memos, mProgressDialog, exportType, false, password);
        } else if (exportType == 1) {
            mExporter = new ExportTaskController(this, mExportCsvHandler, memos, mProgressDialog, exportType, false, password);
        }
        mExporter.start(folder.getPath());
        return true;
    }

    /* 리스트 모드 메모 선택 상태 확인 */
    /* -------------------------------------------------- */

    final boolean allCheckedCompleted() {
        // False when nothing is checked. Example: two checked memos both completed give true; one
        // still open gives false.
        boolean allChecked = true;
        int checkedSize = 0;
        for (MemoItem item : (ArrayList<MemoItem>) mMemos) {
            if (item.state != 1) {
                continue;
            }
            checkedSize++;
            if (item.isCompleted == 0) {
                allChecked = false;
                break;
            }
        }
        return checkedSize == 0 ? false : allChecked;
    }

    final boolean allCheckedLocked() {
        boolean allChecked = true;
        int checkedSize = 0;
        for (MemoItem item : (ArrayList<MemoItem>) mMemos) {
            // Calendar-linked memos are skipped, since they cannot be locked; with only such memos
            // checked the result is false.
            if (item.state != 1 || item.calendarId != -1) {
                continue;
            }
            checkedSize++;
            if (item.isLocked == 0) {
                allChecked = false;
                break;
            }
        }
        return checkedSize == 0 ? false : allChecked;
    }

    /* 선택된 메모가 모두 구글 캘린더 메모인지 확인 */
    private boolean anyGoogleChecked() {
        // True only when at least one memo is checked and every checked memo has a calendarId
        // other than -1.
        boolean allGoogle = true;
        int checkedSize = 0;
        for (MemoItem item : (ArrayList<MemoItem>) mMemos) {
            if (item.state != 1) {
                continue;
            }
            checkedSize++;
            if (item.calendarId == -1) {
                allGoogle = false;
                break;
            }
        }
        return checkedSize == 0 ? false : allGoogle;
    }

    final boolean anyLockedChecked() {
        // Stops at the first checked memo that is locked.
        for (MemoItem item : (ArrayList<MemoItem>) mMemos) {
            if (item.state == 1 && item.isLocked == 1) {
                return true;
            }
        }
        return false;
    }

    final boolean anyGoogleFolderChecked() {
        // Stops at the first checked memo with a calendar id.
        for (MemoItem item : (ArrayList<MemoItem>) mMemos) {
            if (item.state == 1 && item.calendarId != -1) {
                return true;
            }
        }
        return false;
    }

    /* 리스트 데이터 처리 */
    /* -------------------------------------------------- */

    final void refreshMemoList() {
        // Must run after mMemos and mFolders hold the new data, because the index is rebuilt from
        // them and the current sort.
        mListIndexer.buildIndex(mMemos, mFolders, mSortOption);
        mIndexAdapter.updateIndexes(mListIndexer.getEntries(), mMemos.size(), mMode);
        mIndexAdapter.setSelectedIndex(mSortOption);
        mIndexAdapter.notifyDataSetChanged();
    }

    final void refreshFolderList() {
        // Reloads folders into mFolders in place and redraws the folder panel.
        mApp.getDatabase().loadFolders(mFolders);
        mFolderAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the index list in step with the memo list while it is visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mIndexAdapter != null && mIndexList.getVisibility() == View.VISIBLE) {
            // Highlights the sections of the visible rows; 10 rows from row 20 give the range 20
            // to 29.
            mIndexAdapter.setHighlightRange(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
            // When updateCurrentIndex returns true and the current section lies outside the
            // visible index rows, the index list scrolls to it.
            if (mListIndexer.updateCurrentIndex(mListAdapter.toMemoIndex(firstVisibleItem))
                    && (mListIndexer.getCurrentIndex() <= mListAdapter.toMemoIndex(mIndexList.getFirstVisiblePosition())
                    || mListIndexer.getCurrentIndex() >= mListAdapter.toMemoIndex(mIndexList.getLastVisiblePosition()))) {
                mIndexList.setSelection(mListIndexer.getCurrentIndex());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling settles or flings, the adapter is refreshed 100 ms later.
        if (mIndexAdapter != null && mIndexList.getVisibility() == View.VISIBLE
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)) {
            new Handler().postDelayed(new AdapterRefreshRunnable(this), 100L);
        }
    }

    /**
     * 알람 관련 브로드캐스트를 처리한다
     */
    final void handleReminderAction(Intent intent) {
        String action = intent.getAction();
        // A rung reminder only clears one-shot (repeat 2) fields on the matching row, unless the
        // list is sorted by reminder (4), where it reloads. Added or removed reminders always
        // reload; other actions are ignored.
        if (action.equals("com.brineria.punchmemo.action.REMINDER_RINGED")) {
            if (mSortOption != 4) {
                /* 알람이 울린 메모의 알람 상태만 해제 */
                long id = intent.getLongExtra("memo_id", -1L);
                if (id != -1L) {
                    for (int i = 0; i < mMemos.size(); i++) {
                        MemoItem data = (MemoItem) mMemos.get(i);
                        if (data.id == id) {
                            if (data.remindRepeat == 2) {
                                data.remindRepeat = 0;
                                data.remindLunar = 0;
                                data.remindTime = 0L;
                                mListAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    }
                }
                return;
            }
        } else if (!action.equals("com.brineria.punchmemo.action.REMINDER_ADDED")
                && !action.equals("com.brineria.punchmemo.action.REMINDER_REMOVED")) {
            return;
        }
        loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
    }

    /* 결과 처리 */
    /* -------------------------------------------------- */

    /**
     * 서브 액티비티에서 종료 결과를 처리한다
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String logStr = "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode;
        // Each case handles the result of the request code passed to startActivityForResult.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                /* 위젯 메모 편집 */
                if (resultCode == RESULT_OK) {
                    String modeLog = "onActivityResult: [REQUESTCODE_EDIT_WIDGET] mMode = " + mMode;
                    if (mMode == 3) {
                        long memoId = intent.getLongExtra("memo_id", -1L);
                        String memoLog = "onActivityResult: [MODE_CHANGE_WIDGET] memo_id = " + memoId;
                        if (memoId != -1L) {
                            updateWidget(mWidgetId, memoId, mWidgetStyle.theme,
                                    mWidgetStyle.background, mWidgetStyle.textSize,
                                    mWidgetStyle.textColor, mWidgetStyle.textAlign,
                                    mWidgetStyle.showTitle);
                            finish();
                        }
                    } else if (mMode == 2) {
                        Intent data = new Intent();
                        long memoId = intent.getLongExtra("memo_id", -1L);
                        String memoLog = "onActivityResult: [MODE_SELECT_WIDGET] memo_id = " + memoId;
                        data.putExtra("memo_id", memoId);
                        data.putExtra("theme", mWidgetStyle.theme);
                        data.putExtra("background", mWidgetStyle.background);
                        data.putExtra("text_size", mWidgetStyle.textSize);
                        data.putExtra("text_color", mWidgetStyle.textColor);
                        data.putExtra("text_align", mWidgetStyle.textAlign);
                        data.putExtra("show_title", mWidgetStyle.showTitle);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            case 3:
                /* 환경설정 변경 */
                mAddAttached = mPrefs.getBoolean("add_attached", false);
                mDeleteAttached = mPrefs.getBoolean("delete_attached", false);
                if (resultCode == RESULT_OK) {
                    // A changed password makes the cached one useless.
                    if (intent.getBooleanExtra("password_changed", false)) {
                        mLastPassword = null;
                    }
                    // A new font goes to the title and all three adapters, which must already
                    // exist.
                    if (intent.getBooleanExtra("font_updated", false)) {
                        mListTitle.setTypeface(mApp.getCustomFont());
                        mListAdapter.setTypeface(mApp.getCustomFont());
                        mListAdapter.notifyDataSetChanged();
                        mIndexAdapter.setTypeface(mApp.getCustomFont());
                        mIndexAdapter.notifyDataSetChanged();
                        mFolderAdapter.setTypeface(mApp.getCustomFont());
                        mFolderAdapter.notifyDataSetChanged();
                    }
                    // Calendar use changed: the list returns to all folders, the folder totals
                    // follow the new setting, and the app-wide flag is set so onStart reloads.
                    if (intent.getBooleanExtra("google_use_changed", false)) {
                        boolean google = FileNameUtil.isGoogleCalendarEnabled(this);
                        mCurrentFolderId = -1L;
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putLong("current_folder", mCurrentFolderId);
                        editor.commit();
                        if (mFolderAdapter != null && mFolderAdapter.getShowTotals() != google) {
                            mFolderAdapter.setShowTotals(google);
                            mFolderAdapter.setSelectedFolderId(mCurrentFolderId);
                        }
                        mApp.setLocked(true);
                    }
                    if (intent.getBooleanExtra("default_folder_changed", false)) {
                        updateFolderTitle();
                        mFolderAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 4:
            case 6:
                /* 메모 잠금 */
                if (resultCode == RESULT_OK) {
                    // Locks one memo (4 after registering a password, 6 with an existing one). A
                    // missing id or an empty password shows the corrupted-password toast.
                    int position = intent.getIntExtra("list_pos", -1);
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    String password = intent.getStringExtra("password");
                    if (memoId != -1L && password != null && password.length() != 0) {
                        boolean title = mPrefs.getBoolean("lock_title", false);
                        if (mApp.getDatabase().lockMemo(memoId, password, title)) {
                            MemoItem newMemo = mApp.getDatabase().getMemo(memoId, password);
                            // The row only takes the lock flags and, with lock_title on, the
                            // masked title; position -1 skips the row update.
                            if (position >= 0) {
                                MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                                data.isLocked = 1;
                                if (title) {
                                    data.isTitleLocked = 1;
                                    data.title = newMemo.title;
                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                            // A pinned note (repeat 1) is cancelled and shown again so it reflects
                            // the lock.
                            if (newMemo != null && newMemo.remindRepeat == 1) {
                                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                                        .cancel(ApplicationStartupTask.startNotiId + (int) newMemo.id);
                                showMemoNotification(newMemo.id);
                            }
                            sendWidgetUpdateBroadcast(memoId);
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.edit_msg_lock_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Locked order (6) changes with this flag, so the list is reloaded.
                        if (mSortOption == 6) {
                            loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
                            refreshMemoList();
                        }
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.msg_password_corrupted),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5:
            case 7:
                /* 선택된 메모 잠금 */
                if (resultCode == RESULT_OK) {
                    // 5 registered a password, 7 entered one; both lock every checked memo in the
                    // background.
                    startLockTask(true, intent.getStringExtra("password"));
                }
                break;
            case 8:
                /* 메모 잠금 해제 */
                if (resultCode == RESULT_OK) {
                    // Mirrors the lock case: the row is unlocked, its title restored, and the
                    // pinned note refreshed.
                    int position = intent.getIntExtra("list_pos", -1);
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    String password = intent.getStringExtra("password");
                    if (memoId != -1L && password != null && password.length() != 0) {
                        if (mApp.getDatabase().unlockMemo(memoId, password)) {
                            MemoItem newMemo = mApp.getDatabase().getMemo(memoId, password);
                            if (position >= 0) {
                                MemoItem data = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                                data.isLocked = 0;
                                if (data.isTitleLocked == 1) {
                                    data.isTitleLocked = 0;
                                    data.title = newMemo.title;
                                }
                                mListAdapter.notifyDataSetChanged();
                            }
                            if (newMemo != null && newMemo.remindRepeat == 1) {
                                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                                        .cancel(ApplicationStartupTask.startNotiId + (int) newMemo.id);
                                showMemoNotification(newMemo.id);
                            }
                            sendWidgetUpdateBroadcast(memoId);
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.edit_msg_lock_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (mSortOption == 6) {
                            loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
                            refreshMemoList();
                        }
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.msg_password_corrupted),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 9:
                /* 선택된 메모 잠금 해제 */
                if (resultCode == RESULT_OK) {
                    // Unlocks every checked memo in the background.
                    startLockTask(false, intent.getStringExtra("password"));
                }
                break;
            case 10:
                /* 잠긴 메모 공유 */
                if (resultCode == RESULT_OK) {
                    // Sends the memo with the returned password.
                    sendMemo(intent.getLongExtra("memo_id", -1L), intent.getStringExtra("password"));
                }
                break;
            case 11:
                /* 잠긴 메모 에버노트 업로드 */
                if (resultCode == RESULT_OK) {
                    // Saves one memo read with the returned password.
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    String password = intent.getStringExtra("password");
                    ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
                    memos.add(mApp.getDatabase().getMemo(memoId, password));
                    saveEvernoteFile(memos);
                }
                break;
            case 12:
                /* 잠긴 메모 카카오톡으로 보내기 */
                if (resultCode == RESULT_OK) {
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    String password = intent.getStringExtra("password");
                    // Same send as context case 30, reading with the returned password.
                    MemoItem memo = mApp.getDatabase().getMemo(memoId, password);
                    if (memo != null && memo.content != null && memo.content.length() != 0) {
                        String contents = memo.content;
                        String appVer = "1.0";
                        try {
                            appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        try {
                            com.a.a.a kakaoLink = new com.a.a.a(this, "", "KAKAO_APP_ID",
                                    appVer, contents, "UTF-8");
                            if (kakaoLink.a()) {
                                startActivity(kakaoLink.b());
                            } else {
                                Toast.makeText(this, R.string.common_msg_kakaotalk_not_installed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, R.string.common_msg_kakaotalk_no_content,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 13:
                /* 잠긴 메모 열기 */
                if (resultCode == RESULT_OK) {
                    // Opens the locked memo read-only. All list ids go along when there are 2 or
                    // more; request_code 0 opens without awaiting a result.
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    int editRequestCode = intent.getIntExtra("request_code", 0);
                    String password = intent.getStringExtra("password");
                    Intent editIntent = new Intent(this, MemoEditActivity.class);
                    editIntent.setAction(Intent.ACTION_EDIT);
                    editIntent.putExtra("editable", false);
                    editIntent.putExtra("memo_id", memoId);
                    editIntent.putExtra("password", password);
                    int size = mMemos.size();
                    if (size > 1) {
                        long[] ids = new long[size];
                        for (int i = 0; i < size; i++) {
                            ids[i] = ((MemoItem) mMemos.get(i)).id;
                        }
                        editIntent.putExtra("memo_list", ids);
                    }
                    if (editRequestCode == 0) {
                        startActivity(editIntent);
                    } else {
                        startActivityForResult(editIntent, editRequestCode);
                    }
                }
                break;
            case 14:
                /* 잠긴 메모 삭제 */
                if (resultCode == RESULT_OK) {
                    int position = intent.getIntExtra("list_pos", -1);
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    // The row is looked up before deletion; a reminder is cancelled and announced
                    // first.
                    MemoItem listMemo = (MemoItem) mMemos.get(mListAdapter.toMemoIndex(position));
                    if (listMemo.remindRepeat != 0) {
                        /* 시스템에 등록된 알람 정보를 삭제 */
                        Intent removedIntent = new Intent();
                        removedIntent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                        removedIntent.putExtra("memo_id", memoId);
                        sendBroadcast(removedIntent);
                        FileNameUtil.cancelReminder(this, listMemo.remindRepeat, listMemo.id);
                    }
                    // Read before deleting so its files and resources can be cleaned up.
                    MemoItem memo = mApp.getDatabase().getMemo(memoId, null);
                    if (!mApp.getDatabase().deleteMemo(memoId, listMemo.folderId, true)) {
                        Toast.makeText(this,
                                getResources().getString(R.string.common_msg_error_database_memo),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (mDeleteAttached) {
                        FileNameUtil.deleteAttachmentFiles(this, memo);
                    }
                    FileNameUtil.deleteMemoResources(mApp, memo);
                    mMemos.remove(mListAdapter.toMemoIndex(position));
                    mListAdapter.notifyDataSetChanged();
                    sendWidgetUpdateBroadcast(memoId);
                    // An emptied search list closes, after a toast when the query is set;
                    // otherwise panels, title and index are refreshed.
                    if (mMode == 1 && mMemos.size() == 0) {
                        if (mSearchStr != null && mSearchStr.length() > 0) {
                            Toast.makeText(this,
                                    String.format(getResources().getString(R.string.list_msg_no_search_results),
                                            mSearchStr),
                                    Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        refreshFolderList();
                        updateFolderTitle();
                        refreshMemoList();
                        Toast.makeText(this,
                                getResources().getString(R.string.list_msg_delete_one),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 15:
                /* 선택된 메모 삭제 */
                if (resultCode == RESULT_OK) {
                    // Deletes every checked memo in the background.
                    startDeleteTask();
                }
                break;
            case 16:
                /* 잠금 폴더로 메모 이동 */
                if (resultCode == RESULT_OK) {
                    int position = intent.getIntExtra("list_pos", -1);
                    // Moves one memo into a locked folder, encrypting with the returned password.
                    moveMemoToFolder(intent.getLongExtra("memo_id", -1L),
                            intent.getLongExtra("folder_id", -1L), position,
                            intent.getStringExtra("password"));
                }
                break;
            case 17:
            case 19:
                /* 선택된 메모 이동 */
                if (resultCode == RESULT_OK) {
                    // The background move gets the folder id as a string plus the password.
                    long folder = intent.getLongExtra("folder_id", -1L);
                    String password = intent.getStringExtra("password");
                    String folderStr = Long.toString(folder);
                    mMoveTask = new MemoMoveTask(this).execute(new String[]{folderStr, password});
                }
                break;
            case 18:
                /* 잠금 해제 후 메모 이동 */
                if (resultCode == RESULT_OK) {
                    int position = intent.getIntExtra("list_pos", -1);
                    long memoId = intent.getLongExtra("memo_id", -1L);
                    long folderId = intent.getLongExtra("folder_id", -1L);
                    String password = intent.getStringExtra("password");
                    // Unlocks first, then moves without a password; nothing moves if unlocking
                    // fails.
                    if (mApp.getDatabase().unlockMemo(memoId, password)) {
                        moveMemoToFolder(memoId, folderId, position, null);
                    }
                }
                break;
            case 20:
                /* 선택된 메모 내보내기 */
                if (resultCode == RESULT_OK) {
                    // Export continues with the returned password.
                    showExportPopup(intent.getStringExtra("password"));
                }
                break;
            case 21:
                /* 선택된 메모 에버노트 업로드 */
                if (resultCode == RESULT_OK) {
                    // Every checked memo is read with the returned password and saved for upload.
                    String password = intent.getStringExtra("password");
                    ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
                    for (MemoItem data : (ArrayList<MemoItem>) mMemos) {
                        if (data.state == 1) {
                            memos.add(mApp.getDatabase().getMemo(data.id, password));
                        }
                    }
                    saveEvernoteFile(memos);
                    return;
                }
                break;
            case 22:
                /* 잠금 폴더 열기 */
                if (resultCode == RESULT_OK) {
                    // Caches the folder password, reveals the list and reloads it.
                    mLastPassword = intent.getStringExtra("password");
                    mListView.setVisibility(View.VISIBLE);
                    mLockedFolderPanel.setVisibility(View.GONE);
                    loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
                }
                break;
            case 23:
                /* 잠금 폴더에 메모 추가 */
                if (resultCode == RESULT_OK) {
                    // Opens a new memo in the locked folder with the returned password.
                    openMemo(true, -1L, false, mAddAttached, intent.getStringExtra("password"), 1);
                }
                break;
            case 24:
                /* 잠금 폴더에 체크리스트 추가 */
                if (resultCode == RESULT_OK) {
                    String password = intent.getStringExtra("password");
                    // Widget modes use request 2 so the saved memo's id comes back to case 2.
                    if (mMode != 2 && mMode != 3) {
                        openNewMemo(null, null, mCurrentFolderId, 2, null, false, false, password, 1);
                    } else {
                        openNewMemo(null, null, mCurrentFolderId, 2, null, false, false, password, 2);
                    }
                }
                break;
            case 25:
                /* 잠금 폴더에 첨부 메모 추가 */
                if (resultCode == RESULT_OK) {
                    String password = intent.getStringExtra("password");
                    if (mMode != 2 && mMode != 3) {
                        openMemo(true, -1L, false, true, password, 1);
                    } else {
                        openMemo(true, -1L, false, true, password, 2);
                    }
                }
                break;
            case 26:
                /* 빠른 첨부 메모 추가 */
                if (resultCode == RESULT_OK) {
                    String password = intent.getStringExtra("password");
                    // A quick-attach type of 0 opens nothing.
                    int attachedType = intent.getIntExtra("quick_attach", 0);
                    if (attachedType != 0) {
                        if (mMode != 2 && mMode != 3) {
                            openNewMemo(null, null, mCurrentFolderId, attachedType, null, false, false, password, 1);
                        } else {
                            openNewMemo(null, null, mCurrentFolderId, attachedType, null, false, false, password, 2);
                        }
                    }
                }
                break;
            case 27:
                /* 폴더 잠금 */
                if (resultCode == RESULT_OK) {
                    int position = intent.getIntExtra("list_pos", -1);
                    long folderId = intent.getLongExtra("memo_id", -1L);
                    String password = intent.getStringExtra("password");
                    // A valid folder id and password start a background lock; the fourth argument,
                    // false, is the unlock flag.
                    if (folderId >= 0L && password != null && password.length() != 0) {
                        String folderStr = Long.toString(folderId);
                        String positionStr = Integer.toString(position);
                        String unlockStr = Boolean.toString(false);
                        mFolderLockTask = new MemoListLockTask(this).execute(
                                new String[]{folderStr, password, positionStr, unlockStr});
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.msg_password_corrupted),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 새 메모 추가 또는 기존 메모 편집 화면을 연다
     *
     * @param addNew 새 메모 추가작업 요청인지
     * @param memoId 메모 ID
     * @param forWidget 위젯용 메모 작업 요청인지
     * @param addAttached 첨부 추가작업 요청인지
     * @param password 암호
     * @param requestCode 요청코드
     */
    final void openMemo(boolean addNew, long memoId, boolean forWidget,
            boolean addAttached, String password, int requestCode) {
        Intent intent = new Intent(this, MemoEditActivity.class);
        // Returns before doing anything unless mFromExternal is set.
        if (!mFromExternal) {
            return;
        }
        // New memos with add_attached go through the attach-type picker; otherwise a plain memo
        // opens in the current folder.
        if (addNew) {
            if (addAttached) {
                /* 첨부 종류 선택 후 메모 추가 */
                new AttachTypePicker(this, new MemoListQuery(this, forWidget, password, requestCode)).show();
            } else {
                openNewMemo(null, null, mCurrentFolderId, 0, null, forWidget, false, password, requestCode);
            }
            return;
        }
        // Read without a password only to check the lock; a missing memo shows a toast.
        MemoItem data = mApp.getDatabase().getMemo(memoId, null);
        if (data == null) {
            /* 데이터베이스 접근 오류시 */
            Toast.makeText(this,
                    getResources().getText(R.string.common_msg_invalid_memo),
                    Toast.LENGTH_SHORT).show();
        } else if (data.isLocked != 1 || mLastPassword != null) {
            intent.setAction(Intent.ACTION_EDIT);
            intent.putExtra("editable", false);
            if (memoId != -1L) {
                intent.putExtra("memo_id", memoId);
            }
            intent.putExtra("for_widget", forWidget);
            // Unlocked memos are listed, or every memo when a locked one is opened with a cached
            // password. Example: 5 memos with 2 locked, opening an unlocked one without a
            // password, sends 3 ids.
            ArrayList<Long> list = new ArrayList<Long>();
            for (int i = 0; i < mMemos.size(); i++) {
                if (((MemoItem) mMemos.get(i)).isLocked == 0 || data.isLocked == 1 && mLastPassword != null) {
                    list.add(Long.valueOf(((MemoItem) mMemos.get(i)).id));
                }
            }
            // A single id is not sent as a list.
            if (list.size() > 1) {
                long[] ids = new long[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = list.get(i);
                }
                intent.putExtra("memo_list", ids);
            }
            if (data.isLocked == 1 && mLastPassword != null) {
                intent.putExtra("password", mLastPassword);
            }
            // Search keywords of 2 or more characters go to the editor.
            if (mMode == 1 && mSearchStr != null && mSearchStr.length() >= 2) {
                intent.putExtra("search_keyword", mSearchStr);
            }
            // Request 0 opens without waiting for a result.
            if (requestCode == 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
        } else {
            // A locked memo without a cached password is opened through result 13 after the
            // password screen.
            Intent passwordIntent = new Intent(this, PasswordInputActivity.class);
            passwordIntent.putExtra("memo_id", memoId);
            passwordIntent.putExtra("request_code", requestCode);
            startActivityForResult(passwordIntent, 13);
        }
    }

    final void openNewChecklistMemo(long folder, String password, int requestCode) {
        // Attach type 2 is the checklist type, also used by result 24.
        openNewMemo(null, null, folder, 2, null, false, false, password, requestCode);
    }

    /**
     * 새 메모 작성 화면을 연다
     *
     * @param title 타이틀
     * @param content 내용
     * @param folder 폴더 ID
     * @param attachType 첨부 타입
     * @param attachFiles 첨부파일
     * @param forWidget 위젯용 메모인지 여부
     * @param fromSend 외부 전송으로 실행되었는지 여부
     * @param password 비밀번호
     * @param requestCode 요청코드
     */
    final void openNewMemo(String title, String content, long folder,
            int attachType, ArrayList attachFiles,
            boolean forWidget, boolean fromSend,
            String password, int requestCode) {
        // Returns before doing anything unless mFromExternal is set.
        if (!mFromExternal) {
            return;
        }
        Intent intent = new Intent(this, MemoEditActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        // Folder -1 means the default folder, and search mode always uses the default folder.
        long folderId = folder == -1L ? FileNameUtil.getDefaultFolderId(this) : folder;
        if (mMode == 1) {
            folderId = FileNameUtil.getDefaultFolderId(this);
        }
        if (password != null) {
            intent.putExtra("password", password);
        }
        intent.putExtra("memo_folder", folderId);
        intent.putExtra("memo_title", title);
        intent.putExtra("memo_contents", content);
        intent.putExtra("editable", true);
        intent.putExtra("attach_type", attachType);
        if (attachFiles != null) {
            intent.putExtra("attached_file", attachFiles);
        }
        intent.putExtra("for_widget", forWidget);
        intent.putExtra("from_send", fromSend);
        // Takes the date from mCalendarDay and the time of day from now; a memo added at 14:30
        // while viewing a listed day is dated that day at 14:30.
        if (mCalendarDay != null) {
            Calendar currentDate = Calendar.getInstance();
            currentDate.set(Calendar.YEAR, mCalendarDay.get(Calendar.YEAR));
            currentDate.set(Calendar.MONTH, mCalendarDay.get(Calendar.MONTH));
            currentDate.set(Calendar.DATE, mCalendarDay.get(Calendar.DATE));
            intent.putExtra("created_time", currentDate.getTimeInMillis());
        }
        // Request 0 starts the editor without waiting for a result.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 캘린더 계정이 없는 경우 구글 캘린더 사용을 해제하고 안내창을 보여준다
     */
    final void disableGoogleCalendar() {
        // Calendar use is switched off, the list returns to all folders, and it reloads before the
        // dialog appears.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("calendar_use_google", false);
        editor.commit();
        mCurrentFolderId = -1L;
        editor.putLong("current_folder", mCurrentFolderId);
        editor.commit();
        if (mFolderAdapter != null) {
            mFolderAdapter.setShowTotals(false);
            mFolderAdapter.setSelectedFolderId(mCurrentFolderId);
        }
        loadMemos(mSortOption, mSearchStr, mCurrentFolderId, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getResources().getString(R.string.settings_title_popup_no_calendar_account));
        builder.setMessage(getResources().getString(R.string.settings_msg_popup_no_calendar_account));
        builder.setCancelable(true);
        // The add-account button appears only on SDK 8 and later.
        if (Build.VERSION.SDK_INT >= 8) {
            builder.setPositiveButton(getResources().getString(R.string.common_button_add_account),
                    new MemoListAddAccountListener(this));
        }
        builder.setNegativeButton(getResources().getString(R.string.common_button_close),
                new MemoListCancelListener2(this));
        builder.show();
    }

    /* 기타 메소드 */
    /* -------------------------------------------------- */

    /**
     * 버전이 바뀐 뒤 처음 실행시 업데이트 내역을 보여준다
     */
    private boolean showVersionNotice() {
        // "0.00" means no version was stored, so the first-run notice is shown instead of the
        // history.
        String version = mPrefs.getString("version", "0.00");
        boolean shown = false;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (!info.versionName.equals(version)) {
                int stringId = R.string.version_history_title;
                int listId;
                if (version.equals("0.00")) {
                    /* 첫 실행 */
                    stringId = R.string.initial_notice_title;
                    listId = R.string.initial_notice;
                } else {
                    listId = R.string.version_history;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon)
                        .setTitle(getResources().getString(stringId))
                        .setMessage(getResources().getString(listId));
                // Button sets differ by locale; each has an OK button.
                Locale defaultLocale = getResources().getConfiguration().locale;
                if (defaultLocale.equals(Locale.KOREA) || defaultLocale.equals(Locale.KOREAN)) {
                    builder.setPositiveButton(R.string.common_market, new MarketUpgradeDialogListener(this));
                    builder.setNegativeButton(android.R.string.ok, new MemoListNoopListener(this));
                } else if (defaultLocale.equals(Locale.JAPAN)
                        || defaultLocale.equals(Locale.JAPANESE)
                        || defaultLocale.equals(new Locale("es"))) {
                    builder.setPositiveButton(R.string.common_buy, new MarketOpenFallbackListener(this));
                    builder.setNeutralButton(R.string.common_detail, new IntroUrlClickListener(this));
                    builder.setNegativeButton(android.R.string.ok, new CancelClickListener(this));
                } else {
                    builder.setPositiveButton(R.string.common_market, new AlertDialogHolder(this));
                    builder.setNeutralButton(R.string.common_amazon, new AmazonOpenClickListener(this));
                    builder.setNegativeButton(android.R.string.ok, new DismissClickListener(this));
                }
                builder.create().show();
                // The shown version is stored, so the notice appears once per version; the app
                // folders are created at the same time.
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("version", info.versionName);
                editor.commit();
                FileNameUtil.createOnePunchFolders(mPrefs);
                shown = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // True only when a notice was shown; onCreate uses this to hold back the crash prompt.
        return shown;
    }

    /**
     * 인덱스 목록의 위치에 해당하는 메모 목록의 위치를 반환한다
     *
     * @param position 메모의 위치
     * @return 헤더를 포함한 리스트 항목의 위치
     */
    final int findListPosition(int position) {
        // With headers shown, 1 is added plus one per section starting before the memo, and
        // outside search a further 1. Example: sections at 0, 5 and 12 with memo 7 give 1+2=3,
        // then 3+7+1=11.
        int listPos = 0;
        if (mListAdapter.isShowHeaders()) {
            Iterator iter = mListIndexer.getEntries().iterator();
            listPos++;
            while (iter.hasNext() && ((IndexEntry) iter.next()).start < position) {
                listPos++;
            }
        }
        return mMode == 1 ? listPos + position : listPos + (position + 1);
    }

    /**
     * 메모 목록을 읽는다
     *
     * @param sortOption 정렬 옵션
     * @param searchStr 검색문자열
     * @param currentFolder 현재 선택된 폴더, 전체는 -1
     * @param delay 지연 실행 여부
     */
    final void loadMemos(int sortOption, String searchStr, long currentFolder, boolean delay) {
        String logMessage = "loadMemos : sortOrder = " + sortOption
                + ", searchStr = " + searchStr
                + ", currentFolder = " + currentFolder;
        // Only one load runs at a time; a call during a load records mNeedReload instead.
        if (mQueryTask != null) {
            /* 진행중인 작업이 끝난 뒤 다시 읽음 */
            mNeedReload = true;
            return;
        }
        // Arguments go as strings: sort, search text, folder (-1 in search) and delay.
        String opt1 = Integer.toString(sortOption);
        String opt2 = Boolean.toString(delay);
        String opt3 = Long.toString(mMode == 1 ? -1L : currentFolder);
        mQueryTask = new MemoListLoadTask(this).execute(new String[]{opt1, searchStr, opt3, opt2});
    }

    /**
     * 선택된 메모를 삭제한다
     */
    final void startDeleteTask() {
        // Works on the checked memos.
        mDeleteTask = new MemoDeleteTask(this).execute(new String[0]);
    }

    /**
     * 선택된 메모의 완료 상태를 변경한다
     */
    final void startCompleteTask(boolean completed) {
        String opt1 = Boolean.toString(completed);
        // The flag says whether to set or clear completion.
        mCompleteTask = new SetCompletedTask(this).execute(new String[]{opt1});
    }

    /**
     * 선택된 메모를 잠그거나 해제한다
     *
     * @param lock 잠금 여부
     * @param password 암호
     */
    private void startLockTask(boolean lock, String password) {
        String opt1 = Boolean.toString(lock);
        // The flag says whether to lock or unlock, with the password.
        mLockTask = new LockMemosTask(this).execute(new String[]{opt1, password});
    }

    /**
     * 포스트잇 위젯을 업데이트한다
     *
     * @return true - 업데이트됨, false - 위젯이 제거된 경우
     */
    final boolean updateWidget(int widgetId, long memoId,
            int theme, int bgColor, int textSize, int textColor,
            int textAlign, int showTitle) {
        // A removed widget has no info; its row is deleted and false returned.
        if (AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId) == null) {
            mApp.getDatabase().deleteWidget(widgetId);
            return false;
        }
        /* 데이터베이스 처리 */
        mApp.getDatabase().updateWidgetMemo(widgetId, memoId, theme, bgColor, textSize,
                textColor, textAlign, showTitle);
        /* 인텐트 전송 */
        Intent intent = new Intent();
        // The widget is redrawn by id after the database is updated.
        intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
        intent.putExtra("widget_id", widgetId);
        sendBroadcast(intent);
        return true;
    }

    /**
     * 위젯 업데이트 이벤트를 전송한다
     *
     * @param id 메모 ID
     */
    final void sendWidgetUpdateBroadcast(long id) {
        // Asks widgets showing this memo to redraw.
        Intent intent = new Intent();
        intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
        intent.putExtra("memo_id", id);
        sendBroadcast(intent);
    }

    /**
     * 선택된 메모의 수
     */
    private int countCheckedMemos() {
        int count = 0;
        // Counts adapter rows with a non-zero state.
        for (int i = 0; i < mListAdapter.getMemos().size(); i++) {
            if (((MemoItem) mListAdapter.getMemos().get(i)).state != 0) {
                count++;
            }
        }
        return count;
    }

    /* 목록에 보이는 모든 메모를 선택한다 */
    private void checkAllMemos() {
        // Marks every adapter row with state 1.
        for (int i = 0; i < mListAdapter.getMemos().size(); i++) {
            ((MemoItem) mListAdapter.getMemos().get(i)).state = 1;
        }
    }

    /* 목록의 선택을 모두 해제한다 */
    final void uncheckAllMemos() {
        // Clears the state of every adapter row.
        for (int i = 0; i < mListAdapter.getMemos().size(); i++) {
            ((MemoItem) mListAdapter.getMemos().get(i)).state = 0;
        }
    }

    /* 인덱스 화살표 표시 업데이트 */
    final void setArrowVisible() {
        // Arrows follow the visible panel; up shows unless the first row is flush at the top, down
        // unless the last row is flush at the bottom.
        if (!mShowIndexList && !mShowFolderList) {
            mUpArrow.setVisibility(View.INVISIBLE);
            mDownArrow.setVisibility(View.INVISIBLE);
        } else if (mShowIndexList) {
            if (mIndexAdapter != null && (mIndexList.getFirstVisiblePosition() != 0 || !mIndexList.isItemTop())) {
                mUpArrow.setVisibility(View.VISIBLE);
            } else {
                mUpArrow.setVisibility(View.INVISIBLE);
            }
            if (mIndexAdapter != null && (mIndexList.getLastVisiblePosition() < mIndexAdapter.getCount() - 1
                    || !mIndexList.isItemBottom())) {
                mDownArrow.setVisibility(View.VISIBLE);
            } else {
                mDownArrow.setVisibility(View.INVISIBLE);
            }
        } else if (mShowFolderList) {
            if (mFolderAdapter != null && (mFolderList.getFirstVisiblePosition() != 0 || !mFolderList.isItemTop())) {
                mUpArrow.setVisibility(View.VISIBLE);
            } else {
                mUpArrow.setVisibility(View.INVISIBLE);
            }
            if (mFolderAdapter != null && (mFolderList.getLastVisiblePosition() < mFolderAdapter.getCount() - 1
                    || !mFolderList.isItemBottom())) {
                mDownArrow.setVisibility(View.VISIBLE);
            } else {
                mDownArrow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 위젯 글자색을 변경한다
     */
    @Override
    public final void onColorSelected(int color) {
        // Mode 2 stores the colour as the default; mode 3 keeps it in memory until saved.
        if (mMode == 2) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("widget_text_color", color);
            editor.commit();
        }
        mWidgetStyle.textColor = color;
        updateWidgetTextColor(mWidgetStyle.textColor);
    }

    /**
     * 타이틀바에 날짜를 표시한다
     *
     * @param date 일자
     */
    final void showDateTitle(Calendar date) {
        DateFormat formatter = android.text.format.DateFormat.getMediumDateFormat(this);
        Date day = new Date(date.getTimeInMillis());
        String string = formatter.format(day)
                + android.text.format.DateFormat.format(" (E)", day);
        mDateTitleText.setText(string);
        // Colour priority is today, then Sunday, then Saturday, else black.
        Calendar cal = Calendar.getInstance();
        int week = date.get(Calendar.DAY_OF_WEEK);
        if (date.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && date.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && date.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
            mDateTitleText.setTextColor(getResources().getColor(R.color.color_calendar_today));
        } else if (week == Calendar.SUNDAY) {
            mDateTitleText.setTextColor(getResources().getColor(R.color.color_calendar_sunday));
        } else if (week == Calendar.SATURDAY) {
            mDateTitleText.setTextColor(getResources().getColor(R.color.color_calendar_saturday));
        } else {
            mDateTitleText.setTextColor(getResources().getColor(R.color.color_black));
        }
    }

    /* 정렬 방법에 따라 정렬 버튼 아이콘 변경 */
    final void updateSortIcons(int sortOption) {
        // Codes without a case keep the current icon.
        switch (sortOption) {
            case 0:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_modified);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_modified);
                break;
            case 1:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_created);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_created);
                break;
            case 2:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_title);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_title);
                break;
            case 3:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_completed);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_completed);
                break;
            case 4:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_reminder);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_reminder);
                break;
            case 5:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_widget);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_widget);
                break;
            case 6:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_locked);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_locked);
                break;
            case 7:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_folder);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_folder);
                break;
            case 8:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_checklist);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_checklist);
                break;
            case 9:
                mButtonSortLand.setImageResource(R.drawable.selector_toolbar_sort_bg_color);
                mButtonSortPort.setImageResource(R.drawable.selector_toolbar_sort_bg_color);
                break;
            default:
                break;
        }
    }

    /**
     * 정렬 옵션이 사용 설정되었는지 확인한다
     *
     * @param option 정렬 옵션
     * @return true - 설정됨, false - 설정안됨
     */
    private boolean isSortOptionSet(int option) {
        // Bit n of sort_option enables code n. With the default 519, code 7 tests 519 & 128, which
        // is 0, so false.
        int options = Integer.parseInt(mPrefs.getString("sort_option", Integer.toString(519)));
        return (options & 1 << option) != 0;
    }

    /**
     * 사용 설정된 첫번째 정렬옵션을 반환한다
     */
    private int findFirstSortOption() {
        // Bits 0 to 10 are tried in order; 0 is returned when none is set.
        int options = Integer.parseInt(mPrefs.getString("sort_option", Integer.toString(519)));
        for (int i = 0; i <= 10; i++) {
            if ((1 << i & options) != 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 목록에서 보여지는 현재 폴더가 잠금폴더인지 여부를 반환한다
     */
    final boolean isCurrentFolderLocked() {
        // Before the adapter exists the database is asked; -1 (all folders) is never locked.
        if (mFolderAdapter == null) {
            if (mCurrentFolderId < 0L) {
                return false;
            }
            ReminderData info = mApp.getDatabase().getFolder(mCurrentFolderId);
            if (info != null && info.isLockedFolder == 1) {
                return true;
            }
        } else {
            ReminderData info = mFolderAdapter.getSelectedFolder();
            if (info != null && info.isLockedFolder == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 상태바에 메모 알림을 표시한다
     *
     * @param id 메모 ID
     */
    final void showMemoNotification(long id) {
        // Locked memos open through the password screen and show a locked text instead of content.
        MemoItem memo = mApp.getDatabase().getMemo(id, null);
        Intent intent;
        if (memo.isLocked == 1) {
            intent = new Intent(this, PasswordInputForWidgetActivity.class);
            intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id));
        } else {
            intent = new Intent(this, MemoEditActivity.class);
            intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id + "/0"));
        }
        // The id uses the same formula as the cancel calls elsewhere, so a refresh replaces the
        // old note.
        PendingIntent contentIntent = PendingIntent.getActivity(this, Intent.FLAG_ACTIVITY_NEW_TASK, intent, 0);
        Notification notification = new Notification(R.drawable.noti_memo_alarm, memo.title,
                System.currentTimeMillis());
        // The note cannot be cleared by the user.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        String body = memo.content;
        if (memo.isLocked == 1) {
            body = getResources().getString(R.string.search_item_locked);
        }
        notification.setLatestEventInfo(this, memo.title, body, contentIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .notify((int) memo.id + ApplicationStartupTask.startNotiId, notification);
    }

    /* 위젯 설정바 수정 메소드 */
    final void updateWidgetThemeIcons(int theme) {
        // Colour buttons are enabled first, so leaving theme 4 enables them again.
        mButtonWidgetColorLand.setEnabled(true);
        mButtonWidgetColorPort.setEnabled(true);
        switch (theme) {
            case 0:
                mButtonWidgetThemeLand.setImageResource(R.drawable.selector_widget_theme_0);
                mButtonWidgetThemePort.setImageResource(R.drawable.selector_widget_theme_0);
                break;
            case 1:
                mButtonWidgetThemeLand.setImageResource(R.drawable.selector_widget_theme_1);
                mButtonWidgetThemePort.setImageResource(R.drawable.selector_widget_theme_1);
                break;
            case 2:
                mButtonWidgetThemeLand.setImageResource(R.drawable.selector_widget_theme_2);
                mButtonWidgetThemePort.setImageResource(R.drawable.selector_widget_theme_2);
                break;
            case 3:
                mButtonWidgetThemeLand.setImageResource(R.drawable.selector_widget_theme_3);
                mButtonWidgetThemePort.setImageResource(R.drawable.selector_widget_theme_3);
                break;
            case 4:
                /* 투명 테마에서는 배경색 선택 불가 */
                mButtonWidgetThemeLand.setImageResource(R.drawable.selector_widget_theme_transparent);
                mButtonWidgetThemePort.setImageResource(R.drawable.selector_widget_theme_transparent);
                mButtonWidgetColorLand.setEnabled(false);
                mButtonWidgetColorPort.setEnabled(false);
                break;
            default:
                break;
        }
    }

    final void updateWidgetColorIcons(int color) {
        // Indexes without a case keep the current icon.
        switch (color) {
            case 0:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_0);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_0);
                break;
            case 1:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_1);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_1);
                break;
            case 2:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_2);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_2);
                break;
            case 3:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_3);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_3);
                break;
            case 4:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_4);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_4);
                break;
            case 5:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_5);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_5);
                break;
            case 6:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_6);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_6);
                break;
            case 7:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_7);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_7);
                break;
            case 8:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_8);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_8);
                break;
            case 9:
                mButtonWidgetColorLand.setImageResource(R.drawable.selector_widget_color_9);
                mButtonWidgetColorPort.setImageResource(R.drawable.selector_widget_color_9);
                break;
            default:
                break;
        }
    }

    final void updateWidgetTextSize(int textSize) {
        // The size is shown as the button text.
        mButtonWidgetTextSizeLand.setText(Integer.toString(textSize));
        mButtonWidgetTextSizePort.setText(Integer.toString(textSize));
    }

    private void updateWidgetTextColor(int textColor) {
        // The colour is shown as the button text colour.
        mButtonWidgetTextColorLand.setTextColor(textColor);
        mButtonWidgetTextColorPort.setTextColor(textColor);
    }

    final void updateWidgetTextAlign(int textAlign) {
        // Values 0 to 8 run top row, middle row, bottom row, left to right.
        switch (textAlign) {
            case 0:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_top_left);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_top_left);
                break;
            case 1:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_top_center);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_top_center);
                break;
            case 2:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_top_right);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_top_right);
                break;
            case 3:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_center_left);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_center_left);
                break;
            case 4:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_center_center);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_center_center);
                break;
            case 5:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_center_right);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_center_right);
                break;
            case 6:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_left);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_left);
                break;
            case 7:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_center);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_center);
                break;
            case 8:
                mButtonWidgetTextAlignLand.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_right);
                mButtonWidgetTextAlignPort.setImageResource(R.drawable.selector_toolbar_widget_align_bottom_right);
                break;
            default:
                break;
        }
    }

    final void updateWidgetShowTitle(int showTitle) {
        // 1 shows the title icon; any other value shows the hidden icon.
        if (showTitle == 1) {
            mButtonWidgetTitleLand.setImageResource(R.drawable.selector_toolbar_widget_show_title);
            mButtonWidgetTitlePort.setImageResource(R.drawable.selector_toolbar_widget_show_title);
        } else {
            mButtonWidgetTitleLand.setImageResource(R.drawable.selector_toolbar_widget_hide_title);
            mButtonWidgetTitlePort.setImageResource(R.drawable.selector_toolbar_widget_hide_title);
        }
    }

    /**
     * 위젯 스타일로 위젯 설정바를 초기화한다
     *
     * @param style 위젯 스타일
     * @return true - 성공, false - 실패
     */
    private boolean applyWidgetStyle(WidgetStyle style) {
        // Returns false for a null style without touching the bar.
        if (style == null) {
            return false;
        }
        updateWidgetThemeIcons(style.theme);
        updateWidgetColorIcons(style.background);
        updateWidgetTextSize(style.textSize);
        updateWidgetTextColor(style.textColor);
        updateWidgetTextAlign(style.textAlign);
        updateWidgetShowTitle(style.showTitle);
        return true;
    }

    /**
     * 라이선스 확인 결과 대화상자
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        int titleId;
        int msgId;
        // Id 0 shows the no-license message, any other id the error message; the dialog cannot be
        // cancelled.
        if (id != 0) {
            titleId = R.string.market_title_error;
            msgId = R.string.market_error_failed;
        } else {
            titleId = R.string.market_title_no_license;
            msgId = R.string.market_error_no_license;
        }
        return new AlertDialog.Builder(this).setTitle(titleId).setCancelable(false).setMessage(msgId)
                .setPositiveButton(R.string.common_button_close, new ExitActivityListener(this)).create();
    }
}
