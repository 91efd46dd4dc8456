/*
 * Screen that lists backups on external storage and lets the user create, restore, rename and
 * delete them. Each backup is a header file, written and read with Data streams in a fixed field
 * order, that sits next to a .db file with the same base name; loadBackups pairs the two and
 * deletes headers that have no database. BackupListLoadTask reloads the list in onStart. A
 * receiver for media unmount or eject is registered in onStart and unregistered in onStop, so it
 * is active only while the screen is visible. Header fields reuse MemoInfo2 members, so
 * createBackup, writeBackupFile and readBackupHeader must keep the same order.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MemoBackupActivity extends Activity {
    /**
     * Context-menu item ids, matched in onContextItemSelected; the order values in
     * onCreateContextMenu place them as restore, rename, delete.
     */
    private static final int CONTEXT_MENU_ITEM_RESTORE = Menu.FIRST;
    private static final int CONTEXT_MENU_ITEM_RENAME = Menu.FIRST + 1;
    private static final int CONTEXT_MENU_ITEM_DELETE = Menu.FIRST + 2;

    /**
     * Maximum length of a backup title in the rename dialog.
     */
    private static final int EDITTEXT_MAXLEN_TITLE = 30;
    /**
     * First field of every header; readBackupHeader rejects any file whose first UTF string
     * differs.
     */
    private static final String MEMO_BACKUP_SIGNATURE = "ONEPUNCHNOTES_BACKUP";

    MemoApplication app;
    TextView emptyText;
    ListView listView;
    BackupListAdapter adapter;
    ArrayList backups;
    CheckBox excludeLockedCheck;
    
    private Button backupButton;
    private BroadcastReceiver mediaReceiver;
    
    SharedPreferences prefs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without mounted external storage the activity closes before any view is set, so none of
        // the fields below are initialised.
        if (!FileNameUtil.isExternalStorageMounted()) {
        	Toast.makeText(this, getResources().getString(R.string.msg_no_sdcard), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        app = (MemoApplication)getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
            
        setContentView(R.layout.backup_list);
        
        backupButton = (Button)findViewById(R.id.button_backup);
        excludeLockedCheck = (CheckBox)findViewById(R.id.check_exclude_locked);
        
        backupButton.setOnClickListener(buttonClickListener);
        excludeLockedCheck.setOnCheckedChangeListener(checkChangeListener);
        
        emptyText = (TextView)findViewById(R.id.text_nobackup);
        
        listView = (ListView)findViewById(R.id.list_backup);
        // Making the activity the list's context-menu listener sends long presses on rows to
        // onCreateContextMenu below.
        listView.setOnCreateContextMenuListener(this);
        listView.setOnItemClickListener(itemClickListener);
        
        mediaReceiver = new SdCardEjectReceiver(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Reloading on every start picks up files that were added or removed while the screen was
        // hidden.
        reloadBackups();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // The media broadcasts carry file: URIs. An IntentFilter with a data scheme matches only
        // intents using a listed scheme, and without this line the receiver would get none of
        // these broadcasts.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Matches the registration in onStart; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mediaReceiver);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.clear();
        menu.add(0, CONTEXT_MENU_ITEM_RESTORE, 0, R.string.backup_menu_restore);
        menu.add(0, CONTEXT_MENU_ITEM_RENAME, 1, R.string.backup_menu_rename);
        menu.add(0, CONTEXT_MENU_ITEM_DELETE, 2, R.string.backup_menu_delete);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            // Only menus built for an AdapterView carry AdapterContextMenuInfo; any other menu
            // info is logged and the selection is left unhandled.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("PunchMemo", "Could not execute list context menu", e);
            return false;
        }
        
        // The position indexes the adapter, which holds one MemoInfo2 header per backup.
        int position = info.position;
        switch (item.getItemId()) {
        case CONTEXT_MENU_ITEM_RESTORE: {
    		confirmRestore(adapter.getItem(position));
            return true;
        }
        
        case CONTEXT_MENU_ITEM_RENAME: {
            final MemoInfo2 memo = adapter.getItem(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);            
            builder = new AlertDialog.Builder(this);
            LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(R.layout.dialog_view_title, null);
            final EditText editText = (EditText) view.findViewById(R.id.title_edit);
            // The field is pre-filled with the stored title (the header's imagePath field) and
            // limited to 30 characters; the OK listener receives the edit box, the header and its
            // position.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EDITTEXT_MAXLEN_TITLE)});
            editText.setText(memo.imagePath);
            builder.setView(view);
            builder.setTitle(getResources().getString(R.string.backup_title_rename));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getResources().getString(android.R.string.ok),
                    new RenameBackupListener(this, editText, memo, position));
            builder.setNegativeButton(
                    getResources().getString(android.R.string.cancel),
                    new BackupCancelListener(this));
            builder.show();
            
            // The 100 ms delay lets the dialog show before ShowKeyboardRunnable acts on the edit box.
            new Handler().postDelayed(new ShowKeyboardRunnable(this, editText), 100L);
            
            return true;
        }
        
        case CONTEXT_MENU_ITEM_DELETE: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getResources().getString(R.string.backup_title_delete));
            builder.setMessage(getResources().getString(R.string.backup_msg_confirm_delete));
            builder.setCancelable(true);
            // The deletion itself is done by DeleteBackupClickListener, which receives only the
            // list position.
            builder.setPositiveButton(getResources().getString(R.string.common_yes), new DeleteBackupClickListener(this, position));
            builder.setNegativeButton(getResources().getString(R.string.common_no), new BackupCancelListener3(this));
            builder.show();
            return true;
        }
        
        default:
            return false;
        }
        
    }
    
    final void confirmRestore(final MemoInfo2 memo) {
    	// Headers whose folder or color value is above the 18 and 4 that createBackup writes are
    	// refused with the backup_msg_higher_version toast before any dialog appears.
    	if(memo.folder > 18 || memo.color > 4) {
    		Toast.makeText(this, getResources().getString(R.string.backup_msg_higher_version), Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        // A header with the completed flag set carries an encrypted password, so the message
        // changes to backup_msg_confirm_password; the title is the same in both cases.
        if(memo.completed) {
            builder.setTitle(getResources().getString(R.string.backup_title_restore));
            builder.setMessage(getResources().getString(R.string.backup_msg_confirm_password));
        } else {
            builder.setTitle(getResources().getString(R.string.backup_title_restore));
            builder.setMessage(getResources().getString(R.string.backup_msg_confirm_restore));
        }
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.common_yes), new RestoreBackupClickListener(this, memo));
        builder.setNegativeButton(getResources().getString(R.string.common_no), new DialogCancelListener2(this));
        
        builder.show();
    }

    final void reloadBackups() {
    	// The loading runs in a BackupListLoadTask, so the list fills in after this call has
    	// returned.
    	new BackupListLoadTask(this).execute();
    }

    // Reads the headers of all backups in the folder; backups without a matching .db file are deleted.
    static ArrayList loadBackups(MemoBackupActivity activity, String folder) {
        String state = Environment.getExternalStorageState();
        // Returns null rather than an empty list when storage is neither mounted nor mounted
        // read-only, or when the folder is missing and cannot be created; callers must tell null
        // apart from "no backups".
        if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return null;
        }

        File dir = new File(FileNameUtil.getSaveFolder(activity.prefs), folder);
        if (!dir.exists() && !dir.mkdir()) {
            return null;
        }

        String[] names = dir.list(new IdxFileFilter(activity));
        ArrayList list = new ArrayList();
        for (int i = 0; i < names.length; i++) {
            File file = new File(FileNameUtil.getSaveFolder(activity.prefs), folder + '/' + names[i]);
            // The companion database name swaps everything after the last dot for .db, so a header
            // named abc.dat is paired with abc.db in the same folder.
            String baseName = names[i].substring(0, names[i].lastIndexOf('.'));
            String dbName = baseName + ".db";
            if (!new File(FileNameUtil.getSaveFolder(activity.prefs), folder + "/" + dbName).exists()) {
                // A header with no database beside it is deleted from storage, not just left out
                // of the list.
                file.delete();
            } else {
                MemoInfo2 info = new MemoInfo2();
                // Headers that fail to read, carry the wrong signature or hold the NOPASSWORD
                // marker stay on disk but are not listed.
                if (readBackupHeader(file, info)) {
                    list.add(info);
                }
            }
        }
        return list;
    }
    
	/**
	 * Writes the header file for a new backup and returns the MemoInfo2 it describes, or null
	 * after deleting the file on failure. title is the file name, color is 4, checked records
	 * whether the title was edited, createdTime is backupId, folder is 18, completed says whether
	 * locked memos are included, modifiedTime is the memo count, content is the encrypted
	 * password, imagePath is the title and titleLocked records excludeLocked.
	 */
	public static MemoInfo2 createBackup(final Context context, final File backupFile, 
			final MemoDatabase database, long backupId, String title, boolean titleEdited, boolean excludeLocked) {
		
        MemoInfo2 memo = new MemoInfo2();
        
        FileOutputStream fos = null;
        try {
                fos = new FileOutputStream(backupFile);
                DataOutputStream dos = new DataOutputStream(fos);

                memo.title = backupFile.getName();
                memo.color = 4;
                memo.checked = titleEdited;
                memo.createdTime = backupId;
                memo.folder = 18;
                if(excludeLocked) {
                    memo.completed = false;
                } else {
                    // When locked memos are excluded no password is needed, so completed is forced
                    // to false; otherwise it follows whether the database holds any locked memo.
                    memo.completed = database.hasLockedMemos();
                }
                memo.modifiedTime = database.countMemos(excludeLocked);

				// backup password information
        		if(memo.completed) {
					MemoApplication ma = (MemoApplication)context.getApplicationContext();
					String content = ma.getDatabase().getEncryptedPassword();
					// A backup that needs a password but finds none is abandoned: the stream is
					// closed, the partial file is deleted and null is returned.
					if(content == null || content.length() == 0) {
						fos.close();
						backupFile.delete();
						return null;
					}
					memo.content = content;					
				}
                
                memo.imagePath = title;
                memo.locked = false;
                memo.titleLocked = excludeLocked;
                
                // The field order here must match readBackupHeader. color is always 4 here, so
                // both trailing booleans are always written, which the reader expects for color 3
                // and above.
                dos.writeUTF(MEMO_BACKUP_SIGNATURE);
                dos.writeInt(memo.color);
                dos.writeBoolean(memo.checked);
                dos.writeLong(memo.createdTime);
                dos.writeInt(memo.folder);
                dos.writeBoolean(memo.completed);
                dos.writeLong(memo.modifiedTime);
                
        		if (memo.completed) {
        			dos.writeUTF(memo.content);
        		}
                
                dos.writeUTF(memo.imagePath);
                dos.writeBoolean(memo.locked);
                dos.writeBoolean(memo.titleLocked);
                
                dos.close();
                fos.close();
		} catch (Exception something) {
			Log.e("MemoBackupActivity", something.getMessage(), something);
			closeQuietly(fos);
			backupFile.delete();
            return null;
		}
		
		return memo;
    }

    /**
     * Renaming rewrites the header with the new title; the header's file name and the .db file
     * stay the same.
     */
    static boolean renameBackup(MemoBackupActivity activity, MemoInfo2 memo, String title) {
        return activity.writeBackupFile(memo, title);
    }
    
    private boolean writeBackupFile(MemoInfo2 memo, String path) {
        // The header is found by its file name (memo.title) in the backup folder. The new content
        // is written to a .tmp sibling first, so a failed write leaves the old header in place.
        File file = new File(FileNameUtil.getSaveFolder(prefs), "OnePunchNotes/backup/" + memo.title);
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream fos = null;
        
        try {
            fos = new FileOutputStream(tmp);
            DataOutputStream dos = new DataOutputStream(fos);
                    
            dos.writeUTF(MEMO_BACKUP_SIGNATURE);
            dos.writeInt(memo.color);
            dos.writeBoolean(memo.checked);
            dos.writeLong(memo.createdTime);
            dos.writeInt(memo.folder);
            dos.writeBoolean(memo.completed);
            dos.writeLong(memo.modifiedTime);
            
            if (memo.completed) {
                dos.writeUTF(memo.content);
            }
            
            // The path argument fills the title slot that createBackup fills with imagePath.
            dos.writeUTF(path);
            
            // The trailing booleans are written only for color 2 and up and for color 3 and up,
            // mirroring readBackupHeader, so older headers keep their shorter layout.
            if (memo.color >= 2) {
            	dos.writeBoolean(memo.locked);
            }
            if (memo.color >= 3) {
            	dos.writeBoolean(memo.titleLocked);
            }
            
            dos.close();
            fos.close();
        } catch (IOException e) {
            Log.e("MemoBackupActivity", e.getMessage(), e);
            tmp.delete();
            return false;
        } finally {
            closeQuietly(fos);
        }
        // If the old header cannot be deleted, the new one is discarded and false is returned.
        if (file.exists() && !file.delete()) {
            tmp.delete();
            return false;
        }
        if (!tmp.renameTo(file)) {
            return false;
        }
        
        return true;
    }

    /**
     * Fills info from one header file and returns whether it can be used. A truncated file ends in
     * an EOFException, which is an IOException, so it is logged and reported as false like any
     * other read error; fields read before the failure stay set on info.
     */
    private static boolean readBackupHeader(File file, MemoInfo2 info) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);

            String signature = dis.readUTF();
            if (signature.equals(MEMO_BACKUP_SIGNATURE) == false) {
                return false;
            }


            // title holds the header's file name, not a stored value; writeBackupFile uses it to
            // find the file again.
            info.title = file.getName();
            info.color = dis.readInt();
            info.checked = dis.readBoolean();
            info.createdTime = dis.readLong();
            info.folder = dis.readInt();
            info.completed = dis.readBoolean();
            info.modifiedTime = dis.readLong();
            if (info.completed) {
                info.content = dis.readUTF();
                if(info.content.equals("NOPASSWORD")) {
                	return false;
                }
            }
            
            info.imagePath = dis.readUTF();
            
            // Headers with color below 2 or below 3 end before these fields, so locked and
            // titleLocked default to false.
            info.locked = false;
            if (info.color >= 2) {
                info.locked = dis.readBoolean();
            }
            info.titleLocked = false;
            if (info.color >= 3) {
                info.titleLocked = dis.readBoolean();
            }
		} catch (IOException e) {
            Log.e("MemoBackupActivity", e.getMessage(), e);
            return false;
        } finally {
            closeQuietly(fis);
        }
		
		return true;
    }

    /**
     * Close that accepts null and discards IOException; used on error paths and in finally blocks
     * where the stream may already be closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * These listener fields are created with the instance, before onCreate runs, and each holds a
     * reference to this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new BackupItemClickListener(this);

    private final View.OnClickListener buttonClickListener = new BackupButtonClickListener(this);

    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new ExcludeLockedCheckListener(this);
}
