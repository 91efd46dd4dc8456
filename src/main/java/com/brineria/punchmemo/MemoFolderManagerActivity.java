/*
 * Folder-management screen that lists folders and offers buttons and an options menu to create,
 * rename, delete, reorder and lock them. onCreate reads the list text size and the folder to
 * select, and wires the same listeners to a horizontal button row and a vertical column, showing
 * one of them by orientation; onStart runs FolderLoadTask2 each time the activity starts. Actions
 * use the adapter's selected position as an index into folders and are refused in move mode, where
 * a drop listener on the list handles reordering. Locking, and deleting a locked folder, go
 * through a password activity whose result starts a FolderLockTask.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MemoFolderManagerActivity extends ListActivity {

    /**
     * Application object; supplies the custom font and the memo database.
     */
    MemoApplication app;

    /**
     * Folder rows indexed by the adapter's selected position; each action checks that position
     * against this list's size.
     */
    ArrayList<ReminderData> folders;

    ArrayList<ReminderData> folderIds;

    /**
     * Null until it is assigned outside onCreate; onPrepareOptionsMenu and toggleMoveMode do
     * nothing while it is null.
     */
    FolderListAdapter folderAdapter = null;

    private TextView titleView;

    TextView noFolderText;

    /**
     * Taken from the string preference list_text_size; for example "18" gives 18, while "0"
     * switches to the int preference custom_list_text_size, and both default to 18.
     */
    int listTextSize;

    private LinearLayout horizontalButtons;

    private LinearLayout verticalButtons;

    private Button closeButton;

    private ImageButton newFolderButton;

    private ImageButton editFolderButton;

    private ImageButton lockFolderButton;

    private ImageButton deleteFolderButton;

    private ImageButton moveFolderButton;

    private ImageButton newFolderButtonVert;

    private ImageButton editFolderButtonVert;

    private ImageButton lockFolderButtonVert;

    private ImageButton deleteFolderButtonVert;

    private ImageButton moveFolderButtonVert;

    ProgressDialog progressDialog = null;

    Handler refreshHandler = new FolderListRefreshHandler(this);

    AsyncTask loadTask;

    AsyncTask unusedTask;

    AsyncTask passwordTask;    

    /**
     * The selected_folder extra when present, otherwise the user's default folder id.
     */
    long selectedFolderId;

    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        app = (MemoApplication) getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        listTextSize = Integer.parseInt(prefs.getString("list_text_size", "18"));
        if (listTextSize == 0) {
            listTextSize = prefs.getInt("custom_list_text_size", 18);
        }

        selectedFolderId = FileNameUtil.getDefaultFolderId(this);
        selectedFolderId = getIntent().getLongExtra("selected_folder", FileNameUtil.getDefaultFolderId(this));

        setContentView(R.layout.folder_list);

        // set title bar
        titleView = (TextView) findViewById(R.id.folderlist_title);
        titleView.setTypeface(app.getCustomFont());
        closeButton = (Button) findViewById(R.id.title_button_close);
        closeButton.setOnClickListener(closeListener);

        // set list
        getListView().setScrollingCacheEnabled(false);     

        noFolderText = (TextView) findViewById(R.id.text_no_folder);

        horizontalButtons = (LinearLayout) findViewById(R.id.layout_buttons_horizontal);
        verticalButtons = (LinearLayout) findViewById(R.id.layout_buttons_vertical);

        // horizonal
        newFolderButton = (ImageButton) findViewById(R.id.button_new_folder);
        editFolderButton = (ImageButton) findViewById(R.id.button_edit_folder);
        lockFolderButton = (ImageButton) findViewById(R.id.button_lock_folder);
        deleteFolderButton = (ImageButton) findViewById(R.id.button_delete_folder);
        moveFolderButton = (ImageButton) findViewById(R.id.button_move_folder);

        newFolderButton.setOnClickListener(newFolderListener);
        editFolderButton.setOnClickListener(editFolderListener);
        lockFolderButton.setOnClickListener(lockFolderListener);
        deleteFolderButton.setOnClickListener(deleteFolderListener);
        moveFolderButton.setOnClickListener(moveFolderListener);

        // vertical
        newFolderButtonVert = (ImageButton) findViewById(R.id.button_new_folder_vert);
        editFolderButtonVert = (ImageButton) findViewById(R.id.button_edit_folder_vert);
        lockFolderButtonVert = (ImageButton) findViewById(R.id.button_lock_folder_vert);
        deleteFolderButtonVert = (ImageButton) findViewById(R.id.button_delete_folder_vert);
        moveFolderButtonVert = (ImageButton) findViewById(R.id.button_move_folder_vert);

        newFolderButtonVert.setOnClickListener(newFolderListener);
        editFolderButtonVert.setOnClickListener(editFolderListener);
        lockFolderButtonVert.setOnClickListener(lockFolderListener);
        deleteFolderButtonVert.setOnClickListener(deleteFolderListener);
        moveFolderButtonVert.setOnClickListener(moveFolderListener);

        // Landscape shows the vertical button column and portrait the horizontal row;
        // onConfigurationChanged applies the same rule when the orientation changes without the
        // activity being recreated.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalButtons.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.VISIBLE);
        } else {
            horizontalButtons.setVisibility(View.VISIBLE);
            verticalButtons.setVisibility(View.GONE);
        }

        // the lock buttons are hidden
        lockFolderButton.setVisibility(View.GONE);
        lockFolderButtonVert.setVisibility(View.GONE);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalButtons.setVisibility(View.GONE);
            verticalButtons.setVisibility(View.VISIBLE);
        } else {
            horizontalButtons.setVisibility(View.VISIBLE);
            verticalButtons.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new load task starts on every onStart, including returns from the password and
        // register activities.
        loadTask = new FolderLoadTask2(this).execute(new String[0]);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Until the adapter exists, the menu is left as the superclass built it.
        if (folderAdapter == null) {
            return super.onPrepareOptionsMenu(menu);
        }
        // The menu is rebuilt from scratch each time it opens; ids 1 (add), 2 (rename), 4 (delete)
        // and 5 (move-mode toggle) are dispatched in onMenuItemSelected.
        menu.clear();
        // no item?
        if (folderAdapter.getCount() == 0) {
            // (group, id, order, title_resource)
            menu.add(Menu.NONE, 1, 0, R.string.menu_folder_add).setIcon(R.drawable.menu_new);
        } else {
            // move edit mode
            if (folderAdapter.isMoveMode()) {
                // In move mode only adding and leaving move mode are offered; id 5 switches the
                // mode back.
                menu.add(Menu.NONE, 1, 0, R.string.menu_folder_add).setIcon(R.drawable.menu_new);
                menu.add(Menu.NONE, 5, 1, R.string.menu_folder_move_end).setIcon(R.drawable.menu_folder_order);
            } else {
                if (folderAdapter != null && folders != null) {
                    int sel = folderAdapter.getSelectedPosition();
                    if (sel >= 0 && sel < folders.size()) folders.get(sel);
                }

                menu.add(Menu.NONE, 1, 0, R.string.menu_folder_add).setIcon(R.drawable.menu_new);
                menu.add(Menu.NONE, 2, 1, R.string.menu_folder_edit).setIcon(R.drawable.menu_edit);
                menu.add(Menu.NONE, 4, 2, R.string.menu_folder_delete).setIcon(R.drawable.menu_delete);
                menu.add(Menu.NONE, 5, 3, R.string.menu_folder_move).setIcon(R.drawable.menu_folder_order);
            }

        }
        return super.onPrepareOptionsMenu(menu);
    }    

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                showNewFolderDialog();
                break;
            }
            case 2: {
                showRenameDialog();
                break;
            }
            case 5: {
                toggleMoveMode();
                break;
            }
            case 3: {
                lockFolder();
                break;
            }
            case 4: {
                deleteFolder();
                break;
            }
        }
        // Ids 1 to 5 map to add, rename, move toggle, lock and delete; any other id goes only to
        // the superclass.
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Outside move mode a tap selects the row and re-evaluates the buttons; in move mode taps
        // are ignored here.
        if (folderAdapter != null && !folderAdapter.isMoveMode()) {
            folderAdapter.setSelectedPosition(position);
            updateButtonStates();
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) { // for lock
            if (resultCode == RESULT_OK) {
                // list_pos, memo_id and password come back from the password activity; a negative
                // id or an empty password shows an error toast and starts nothing.
                int position = data.getIntExtra("list_pos", -1);
                long dbId = data.getLongExtra("memo_id", -1);
                String password = data.getStringExtra("password");
                if (dbId < 0 || password == null || password.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.msg_password_corrupted), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The task takes string arguments: folder id, password, list position and false,
                // while the delete-locked-folder request passes true.
                passwordTask = new FolderLockTask(this).execute(Long.toString(dbId), password, Integer.toString(position), Boolean.toString(false));
            }
        } else if (requestCode == 2) { // for deleting a locked folder
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("list_pos", -1);
                long dbId = data.getLongExtra("memo_id", -1);
                String password = data.getStringExtra("password");

                // Same four string arguments as the lock request, with true as the last one.
                passwordTask = new FolderLockTask(this).execute(Long.toString(dbId), password, Integer.toString(position), Boolean.toString(true));
            }
        }
    }

    // show rename folder dialog
    final void showRenameDialog() {
        // An out-of-range selection resets the selection to row 0 and redraws without opening the
        // dialog, so the user has to press again.
        int pos = folderAdapter.getSelectedPosition();
        if (pos < 0 || pos >= folders.size()) {
            folderAdapter.setSelectedPosition(0);
            folderAdapter.notifyDataSetChanged();
            return;
        }

        if (folderAdapter.getCount() == 0 || folderAdapter.isMoveMode()) {
            return;
        }

        ReminderData db = (ReminderData) folders.get(pos);

        LayoutInflater factory = null;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.dialog_view_title, null);
        final EditText editText = (EditText) layout.findViewById(R.id.title_edit);
        InputFilter[] filterArray = new InputFilter[1];
        // Names are limited to 30 characters by the input filter.
        filterArray[0] = new InputFilter.LengthFilter(30);
        editText.setFilters(filterArray);
        editText.setText(db.name);
        builder.setView(layout);
        builder.setTitle(getResources().getString(R.string.folder_title_edit_name));
        builder.setCancelable(true);
        // The OK listener receives the EditText so it can read the new name when pressed.
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new FolderRenameClickListener(this, editText));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new FolderManagerCancelListener(this));
        builder.show();

        Handler handler = new Handler();
        Runnable showKeyboard = new FolderManagerShowKeyboardRunnable(this, editText);
        // The keyboard runnable runs 100 ms after the dialog is shown.
        handler.postDelayed(showKeyboard, 100);
    }

    final void lockFolder() {
        int pos = folderAdapter.getSelectedPosition();
        if (pos < 0 || pos >= folders.size()) {
            folderAdapter.setSelectedPosition(0);
            folderAdapter.notifyDataSetChanged();
            return;
        }

        if (folderAdapter.getCount() == 0 || folderAdapter.isMoveMode()) {
            return;
        }

        // Refusals are checked in this order: id 0, any googleAccount other than -1, then the
        // user's default folder id.
        ReminderData db = (ReminderData) folders.get(pos);

        // cannot lock default folder
        if (db.id == 0) {
            Toast.makeText(this, R.string.folder_msg_cannot_lock_default_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (db.googleAccount != -1) {
            Toast.makeText(this, R.string.folder_msg_cannot_lock_google_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        // cannot lock user default folder
        else if (db.id == FileNameUtil.getDefaultFolderId(this)) {
            Toast.makeText(this, R.string.folder_msg_cannot_lock_user_default_folder, Toast.LENGTH_SHORT).show();
            return;
        }

        // no password registered yet
        if (!FileNameUtil.hasPassword(this)) {
            // With no password, the register activity is opened, otherwise the input activity;
            // both return through request code 1 with list_pos and memo_id carried along.
            Intent i = new Intent(this, PasswordRegisterActivity.class);
            i.putExtra("list_pos", pos);
            i.putExtra("memo_id", db.id);
            startActivityForResult(i, 1);
        }
        else {
            Intent i = new Intent(this, PasswordInputActivity.class);
            i.putExtra("list_pos", pos);
            i.putExtra("memo_id", db.id);
            startActivityForResult(i, 1);
        }
    }

    final void deleteFolder() {
        // Unlike rename and lock, the empty-list and move-mode checks run before the range check,
        // so in those cases the selection is left as it is.
        if (folderAdapter.getCount() == 0 || folderAdapter.isMoveMode()) {
            return;
        }

        int pos = folderAdapter.getSelectedPosition();
        if (pos < 0 || pos >= folders.size()) {
            folderAdapter.setSelectedPosition(0);
            folderAdapter.notifyDataSetChanged();
            return;
        }

        ReminderData db = (ReminderData) folders.get(pos);

        // cannot modify or delete default folder
        if (db.id == 0) {
            Toast.makeText(this, R.string.folder_msg_cannot_delete_default_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        else if (db.isLockedFolder == 1) { // locked folder
            // A locked folder asks for the password first; the delete itself runs from
            // onActivityResult for request code 2.
            Intent i = new Intent(this, PasswordInputActivity.class);
            i.putExtra("list_pos", pos);
            i.putExtra("for_delete_folder", true);
            i.putExtra("memo_id", db.id);
            startActivityForResult(i, 2);
            return;
        }
        else if (db.googleAccount != -1) { // google folder
            // Google-linked folders get their own warning; FolderDeleteListener receives the
            // folder for the Yes button.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getResources().getString(R.string.folder_title_delete));
            builder.setMessage(R.string.folder_msg_delete_google_folder);
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(R.string.common_yes), new FolderDeleteListener(this, db));
            builder.setNegativeButton(getResources().getString(R.string.common_no), new FolderManagerNegativeListener(this));
            builder.show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getResources().getString(R.string.folder_title_delete));
        // The confirmation message is formatted with the default folder's name.
        builder.setMessage(String.format(getResources().getString(R.string.folder_msg_confirm_delete), FileNameUtil.getDefaultFolderName(this)));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new FolderTaskListener(this, db));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new FolderDialogCancelListener2(this));
        builder.show();
    }        

    final void toggleMoveMode() {
        if (folderAdapter == null) {
            return;
        }

        // Leaving move mode restores the move icon, selects row 0, scrolls to the top and removes
        // the drop listener; both casts require the layout's list to be a TouchInterceptor.
        if (folderAdapter.isMoveMode()) {
            moveFolderButton.setImageResource(R.drawable.selector_toolbar_move_folder);
            moveFolderButtonVert.setImageResource(R.drawable.selector_toolbar_move_folder);

            folderAdapter.setMoveMode(false);
            folderAdapter.setSelectedPosition(0);
            getListView().setSelection(0);
            ((TouchInterceptor) getListView()).setDropListener(null);
            folderAdapter.notifyDataSetChanged();
        }
        else {
            moveFolderButton.setImageResource(R.drawable.selector_toolbar_hide_move_folder);
            moveFolderButtonVert.setImageResource(R.drawable.selector_toolbar_hide_move_folder);

            folderAdapter.setMoveMode(true);
            // Entering move mode clears the selection to -1 and attaches the drop listener for
            // reordering.
            folderAdapter.setSelectedPosition(-1);
            ((TouchInterceptor) getListView()).setDropListener(dropListener);
            folderAdapter.notifyDataSetChanged();
        }
        updateButtonStates();
    }

    final void updateButtonStates() {
        // Everything is enabled first and then switched off: all buttons for an empty list, and
        // everything except move in move mode, so the move button can still end that mode.
        editFolderButton.setEnabled(true);
        editFolderButtonVert.setEnabled(true);
        lockFolderButton.setEnabled(true);
        lockFolderButtonVert.setEnabled(true);
        deleteFolderButton.setEnabled(true);
        deleteFolderButtonVert.setEnabled(true);
        moveFolderButton.setEnabled(true);
        moveFolderButtonVert.setEnabled(true);
        
        if (folderAdapter.getCount() == 0) {
            editFolderButton.setEnabled(false);
            editFolderButtonVert.setEnabled(false);
            lockFolderButton.setEnabled(false);
            lockFolderButtonVert.setEnabled(false);
            deleteFolderButton.setEnabled(false);
            deleteFolderButtonVert.setEnabled(false);
            moveFolderButton.setEnabled(false);
            moveFolderButtonVert.setEnabled(false);
        }
        // move edit mode
        else if (folderAdapter.isMoveMode()){
            editFolderButton.setEnabled(false);
            editFolderButtonVert.setEnabled(false);
            lockFolderButton.setEnabled(false);
            lockFolderButtonVert.setEnabled(false);
            deleteFolderButton.setEnabled(false);
            deleteFolderButtonVert.setEnabled(false);
        }
    }
   
    // show new folder dialog
    final void showNewFolderDialog() {
        // Does nothing until the adapter and its folder list exist.
        if (folderAdapter == null || folderAdapter.getFolders() == null) {
            return;
        }

        // At most 100 folders are allowed; the toast fills the limit into its format string.
        if (folderAdapter.getFolders().size() >= 100) {
            Toast.makeText(this, String.format(getResources().getString(R.string.folder_msg_over_max_count), 100), Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater factory = null;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.dialog_view_title, null);
        final EditText editText = (EditText) layout.findViewById(R.id.title_edit);        
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(30);
        editText.setFilters(filterArray);     
        editText.setText("");
        builder.setView(layout);
        builder.setTitle(getResources().getString(R.string.folder_title_new));
        builder.setCancelable(true);
        // The OK listener reads the typed name from the EditText.
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new FolderCreateClickListener(this, editText));
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), new FolderManagerDismissListener(this));
        builder.show();

        Handler handler = new Handler();
        Runnable viewWorkout = new FolderManagerFocusRunnable(this, editText);
        handler.postDelayed(viewWorkout, 100);        
    }

    // shows the memo as a notification that cannot be cleared
    static void showMemoNotification(MemoFolderManagerActivity activity, long memoId) {
        MemoItem memo = activity.app.getDatabase().getMemo(memoId, null);
        Intent intent;
        // A locked memo opens through the password activity, and any other memo opens the editor
        // directly; both intents use the VIEW_WIDGET_MEMO action and a punchmemo URI that carries
        // the memo id, with the editor's URI ending in an extra /0.
        if (memo.isLocked == 1) {
            intent = new Intent(activity, PasswordInputForWidgetActivity.class);
            intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id));
        } else {
            intent = new Intent(activity, MemoEditActivity.class);
            intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
            intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + memo.id + "/0"));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 268435456, intent, 0);
        String title = memo.title;
        if (memo.isTitleLocked == 1) {
            title = FileNameUtil.maskString(memo.title);
        }
        // titleFlag == 1 means the stored title is shown through FileNameUtil.maskString.
        Notification notification = new Notification(R.drawable.noti_memo_alarm, title, System.currentTimeMillis());
        // FLAG_NO_CLEAR keeps the notification when the user clears all notifications.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // The notification id is the memo id plus ApplicationStartupTask.startNotiId, so posting
        // the same memo again replaces its notification; a locked memo shows the fixed locked
        // label instead of its content.
        String content = memo.content;
        notification.setLatestEventInfo(activity, title,
                memo.isLocked == 1 ? activity.getResources().getString(R.string.search_item_locked) : content, pendingIntent);
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) memo.id + ApplicationStartupTask.startNotiId, notification);
    }

    // closes this activity
    private final View.OnClickListener closeListener = new FolderManagerFinishClickListener(this);

    /**
     * Each listener instance serves both the horizontal button and its vertical twin.
     */
    private final View.OnClickListener newFolderListener = new FolderManagerClickListenerE(this);

    private final View.OnClickListener editFolderListener = new FolderManagerClickListenerA(this);

    private final View.OnClickListener lockFolderListener = new FolderManagerClickListenerB(this);

    private final View.OnClickListener deleteFolderListener = new FolderManagerClickListenerC(this);

    private final View.OnClickListener moveFolderListener = new FolderManagerClickListenerD(this);

    /**
     * Attached to the list only while move mode is on.
     */
    private OnItemMovedListener dropListener = new FolderReorderListener(this);

    Handler folderDeleteHandler = new FolderDeleteHandler(this);
}
