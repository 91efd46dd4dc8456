/*
 * Lets the user browse folders on external storage and act on them in a mode set by the
 * import_type extra: import checked files or a chosen folder as memos, import a CSV file, pick
 * files or one file to return to the caller, or choose a folder to export memos into. The folder
 * listing is rebuilt by loadList through a FolderLoadTask on every start and after every move
 * between folders, and currentFolder is the path that every listing, import and export builds
 * from. Rows are ImportParams entries: one whose replaceExisting is false is treated as a folder
 * and opened on tap, and confirmed marks a checked row. Long work runs in actionTask or exporter
 * so that cancelling the progress dialog can stop it. A media receiver is registered in onStart
 * and unregistered in onStop, so storage changes reload the list or close the screen only while
 * the activity is visible.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.punchmemo.encoding.CharsetDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One screen serving several modes (import_type 0 to 6), chosen once in onCreate and then tested
 * in the click, menu and context-menu handlers. It is also its own dialog cancel listener.
 */
public class MemoImportActivity extends ListActivity implements DialogInterface.OnCancelListener {
	
	/**
	 * Fixed when the class loads. It is both the fallback folder and the top level that goUp and
	 * the back key stop at.
	 */
	private final static String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	MemoApplication app;
	
	ProgressDialog importDialog;
	ProgressDialog exportDialog;
	ProgressDialog progressDialog;
	
	ImportFileAdapter adapter;
	ArrayList items;
	
	ExportTaskController exporter;
	
	AsyncTask listTask;
	AsyncTask actionTask;

	int importType;
	/**
	 * Comes in as file_index and is sent back unchanged in the single-file pick result, so the
	 * caller can tell which request the result answers.
	 */
	private int fileIndex;
	String currentFolder;
	private TextView titleView;
	
	/**
	 * Set only when onStop cancels a running listing.
	 */
	private boolean cancelled = false;
	
	int maxCount;
	String password;
	
	TextView currentFolderView;
	LinearLayout folderLayout;
	CheckBox byFolderCheck;
	Button importButton;
	Button backButton;
	TextView emptyView;

	
	/**
	 * Set when the progress dialog is cancelled through onCancel.
	 */
	boolean dialogCancelled = false;
	
	private BroadcastReceiver mediaReceiver;
	
	/**
	 * Lets a finished task drop the activity's reference, so that onStop does not cancel a task
	 * that has already ended.
	 */
	static void clearListTask(MemoImportActivity activity) {
		activity.listTask = null;
	}
	
	/**
	 * Same as clearListTask, but for the reference that onCancel checks before cancelling import
	 * or export work.
	 */
	static void clearActionTask(MemoImportActivity activity) {
		activity.actionTask = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MemoApplication) getApplication();
        
        dialogCancelled = false;
        cancelled = false;

		Intent intent = getIntent();
		// Missing extras fall back to mode 0, no pick limit (-1) and no file index (-1).
		importType = intent.getIntExtra("import_type", 0);
		maxCount = intent.getIntExtra("max_count", -1);
		
		fileIndex = intent.getIntExtra("file_index", -1);
		
		password = intent.getStringExtra("password");
        // An empty password is treated the same as none, so later code only has to check for null.
        if (password != null && password.length() == 0) {
            password = null;
        }

		currentFolder = intent.getStringExtra("current_folder");
		// A missing, empty or no longer existing folder falls back to the storage root, so the
		// first listing always has a path to open.
		if (currentFolder == null || currentFolder.length() == 0) {
			currentFolder = sdCardRoot;
		} else {
			File folder = new File(currentFolder);
			if (!folder.exists()) {
				currentFolder = sdCardRoot;
			}
		}
		
        String uri = intent.getStringExtra("file_uri");
        if (uri != null && uri.length() > 0) {
            currentFolder = Uri.parse(uri).getPath();
            currentFolder = FileNameUtil.getParentPath(currentFolder);

    		if (currentFolder == null || currentFolder.length() == 0) {
    			currentFolder = sdCardRoot;
    		} else {
    			File folder = new File(currentFolder);
    			if (!folder.exists()) {
    				currentFolder = sdCardRoot;
    			}
    		}
        }
        
        setContentView(R.layout.memo_import);
        
        // set layout
		titleView = (TextView) findViewById(R.id.importlist_title);
        backButton = (Button) findViewById(R.id.title_button_back);
        backButton.setOnClickListener(new ImportButtonClickListener(this));
		if (importType == 0) {
		    titleView.setText(R.string.import_folder_title);
		} else if (importType == 1) {
		    titleView.setText(R.string.import_csv_title);
		} else if (importType == 2) {
            titleView.setText(R.string.import_choose_title);
            // The pick modes (2, 3, 4) preset a cancelled result, so leaving by back or by storage
            // removal returns RESULT_CANCELED until a pick replaces it.
            setResult(RESULT_CANCELED, new Intent());
		} else if (importType == 3) {
	        titleView.setText(R.string.import_picker_title);
            setResult(RESULT_CANCELED, new Intent());
	    } else if (importType == 4) {
	        titleView.setText(R.string.import_pick_onefile_title);
	        setResult(RESULT_CANCELED, new Intent());
	    } else if (importType == 5 ||
	            importType == 6) {
	        titleView.setText(R.string.import_export_folder_title);
	    }
		
		emptyView = (TextView) findViewById(R.id.import_empty);
		getListView().setOnCreateContextMenuListener(this);
		
		folderLayout = (LinearLayout) findViewById(R.id.layout_current_folder);
		currentFolderView = (TextView) findViewById(R.id.current_folder);
		
		byFolderCheck = (CheckBox) findViewById(R.id.check_import_by_folder);
		
		importButton = (Button) findViewById(R.id.import_button);
		
		// Only folder export (mode 5) shows the by-folder checkbox. Its last value is restored
		// from the export_by_folder preference and saved again in onDestroy.
		if (importType == 5) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean isChecked = prefs.getBoolean("export_by_folder", false);
			byFolderCheck.setChecked(isChecked);
			byFolderCheck.setVisibility(View.VISIBLE);
		}
		
		if (importType == 2) {
            importButton.setText(getResources().getString(R.string.msg_import_choose_this_folder));
        } else if (importType == 3) {
		    String title = getResources().getString(R.string.msg_import_pick_checked);
		    // The multi-pick button shows how many rows are checked against the limit, starting at
		    // "(0/5)" when max_count is 5. Each later check or uncheck rewrites it with
		    // countChecked.
		    String postfix = title + " (0" + "/" + maxCount + ")";
            importButton.setText(postfix);
		} else if (importType == 5 || 
		        importType == 6) {
		    importButton.setText(getResources().getString(R.string.msg_import_export_to_this_folder));
		} else {
		    importButton.setText(getResources().getString(R.string.msg_import_checked_files));
		}
		
		importButton.setOnClickListener(new ImportActionClickListener(this));
		
        // In CSV import and single-file pick a tap on a file acts at once, so these modes need no
        // action button.
        if (importType == 1 || 
            importType == 4) {
            importButton.setVisibility(View.GONE);
        }
		
		// The receiver is only created here. Registration is tied to onStart and onStop so that
		// the two calls always come in pairs.
		mediaReceiver = new ImportReceiver(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The list is reloaded on every start, so files changed while the screen was hidden show
		// up.
		loadList();
		
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: URI, so without this data scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    if (listTask != null) {
	        // Only the folder listing is stopped here. An import or export in actionTask keeps
	        // running across onStop.
	        cancelled = true;
	        listTask.cancel(true);
	    }
	    
	    unregisterReceiver(mediaReceiver);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    
        if (byFolderCheck != null && importType == 5) {
            // save by folder
            boolean setChecked = byFolderCheck.isChecked();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean checked = prefs.getBoolean("export_by_folder", false);
            
            // The preference is written only when the checkbox differs from the stored value.
            if (checked != setChecked) {
    			SharedPreferences.Editor editor = prefs.edit();
    			editor.putBoolean("export_by_folder", setChecked);
    			editor.commit();
            }
        }
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt each time it opens. checked ends true only if at least
        // one file row exists and every file row is confirmed; folder rows are skipped. All
        // checked shows only "uncheck all" (id 2), none checked shows only "check all" (id 1), and
        // a mix shows both.
        if (importType == 0 || importType == 3) {
        	menu.clear();
        	
            boolean checked = false;
            if (adapter != null) {
            	checked = false;
            	for (int i = 0 ; i < adapter.getCount() ; ++i) {
            		ImportParams item = adapter.getItem(i);
            		if (item != null) { 
            			if (item.replaceExisting == true) { 
	            			if (item.confirmed == false) {
	            				checked = false;
	            				break;
	            			} else {
	            				checked = true;
	            			}
            			}
            		}
            	}
            }
            
            if (checked == true) {
    			menu.add(0, 2, 0, R.string.menu_import_uncheck_all)
    				.setIcon(R.drawable.menu_unselect);
    			
            } else {
            	if (allUnchecked()) {
            		menu.add(0, 1, 0, R.string.menu_import_check_all)
        				.setIcon(R.drawable.menu_select_all);
            	} else {
            		menu.add(0, 1, 0, R.string.menu_import_check_all)
        				.setIcon(R.drawable.menu_select_all);
            		menu.add(0, 2, 1, R.string.menu_import_uncheck_all)
            			.setIcon(R.drawable.menu_unselect);
            	}
            }
            
        } else if (importType == 5 || 
                   importType == 6) {
        	// Export modes offer only "new folder" (id 3). The other modes leave the menu
        	// untouched.
        	menu.clear();
            
            menu.add(0, 3, 0, R.string.menu_import_new_folder)
                .setIcon(R.drawable.menu_manage_folder);
        }
        
        return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
	    case 1:
	    	// check all
	    	if (adapter != null) {
		    	for (int i = 0 ; i < adapter.getCount() ; ++i) {
		    		if (adapter.getItem(i) != null) {
		    			adapter.getItem(i).confirmed = true;
		    		}
		    	}
		    	adapter.notifyDataSetChanged();
	    		
	    		if (importType == 3) {
		    	    String title = getResources().getString(R.string.msg_import_pick_checked);
		    	    String postfix = title + " (" + adapter.countChecked() + "/" + maxCount + ")";
		            importButton.setText(postfix);
	    		}
	    	}
	    	break;
	    case 2:
	    	uncheckAll();
			break;
		case 3:
			showNewFolderDialog();
			break;
	    }
	    
	    return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException cce) {
            Log.e("PunchMemo", "Could not create import context menu", cce);
            return;
        }

        
        // context menu items  
        if (importType == 0) {
            ImportParams importItem = (ImportParams) getListAdapter().getItem(info.position);
            if (importItem != null && !importItem.replaceExisting) {
                menu.setHeaderTitle(importItem.fileName);
                menu.add(0, 11, 0, R.string.menu_import_select);
            }

        } else if (importType == 3 ||
        		   importType == 4) {
            ImportParams importItem = (ImportParams) getListAdapter().getItem(info.position);
            if (importItem != null && importItem.replaceExisting) {
                menu.setHeaderTitle(importItem.fileName);
                menu.add(0, 12, 0, R.string.menu_import_view_file);
            }

        } else if (importType == 5 || 
                   importType == 6) {
            ImportParams importItem = (ImportParams) getListAdapter().getItem(info.position);
            if (importItem != null && !importItem.replaceExisting) {
                menu.setHeaderTitle(importItem.fileName);
                menu.add(0, 13, 0, R.string.menu_import_rename_folder);
                menu.add(0, 14, 1, R.string.menu_import_new_folder);
            }
        }
        
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info;
	    
	    try {
	        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    } catch (ClassCastException e) {
	        Log.e("PunchMemo", "Could not execute import context menu", e);
	        return false;
	    }
	    
	    int index = info.position;
        String filePath;

        switch (item.getItemId()) {
        case 11:
            // import the selected folder
            ImportParams selectedImport = adapter.getItem(index);
            filePath = currentFolder + "/" + selectedImport.fileName;
            // The tapped folder's full path is passed as the only task argument. The task is kept
            // in actionTask so that cancelling its dialog can stop it.
            actionTask = new MemoImportTask(this).execute(new String[]{filePath});
            return true;
        case 13:
            // rename a folder
            if (adapter.getCount() == 0 || index < 0 || index >= items.size()) {
                return true;
            }
            
            final ImportParams importFolder = (ImportParams) items.get(index);
            
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_view_title, null);
            
            final EditText viewTitle = (EditText) layout.findViewById(R.id.title_edit);
            // Folder names are limited to 100 characters while typing. The OK listener gets both
            // the edit box and the folder row it renames.
            viewTitle.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100) });
            viewTitle.setText(importFolder.fileName);
            
            builder.setView(layout);
            builder.setTitle(getResources().getString(R.string.folder_title_edit_name));
            builder.setCancelable(true);
            builder.setPositiveButton(getResources().getString(android.R.string.ok), 
                    new FileRenameClickListener(this, viewTitle, importFolder));
            
            builder.setNegativeButton(getResources().getString(android.R.string.cancel), 
                    new ImportDialogCancelListener(this));
            builder.show();
            
            Handler handler = new Handler();
            // Focus and the keyboard are requested 100 ms later so that the dialog is on screen
            // first.
            handler.postDelayed(new ImportFocusKeyboardRunnable(this, viewTitle), 100);
            
            return true;
            
        case 14:
            // create a new folder
            showNewFolderDialog();
            
            return true;
            
        case 12:
            // view a file
            ImportParams viewImport = adapter.getItem(index);
            // A file: URI is built for the viewer intent, and its prefix is stripped again to get
            // the plain path for the existence check.
            filePath = "file://" + currentFolder + "/" + viewImport.fileName;
            String realPath = filePath.substring("file://".length());
            
            File file = new File(realPath);
            if (!file.exists()) {
                Toast.makeText(this, R.string.common_msg_error_file_not_found, 
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            
            try {
                String mimeType = FileNameUtil.getMimeType(filePath);
                // A file with no known MIME type is never sent to a viewer. If no installed app
                // accepts the type, ActivityNotFoundException gives the same "not found" toast as
                // a missing file.
                if (mimeType == null || mimeType.length() == 0) {
                    Toast.makeText(this, R.string.doclist_file_not_supported, 
                            Toast.LENGTH_SHORT).show();

                } else {
                    Intent viewer = new Intent(Intent.ACTION_VIEW);
                    viewer.setDataAndType(Uri.parse(filePath), mimeType);
                    startActivity(viewer);
                }

            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.common_msg_error_file_not_found, 
                        Toast.LENGTH_SHORT).show();
            }
            
            return true;
        }
        
	    return false;
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Below the storage root, row 0 is the parent-folder entry, so tapping it goes up a level.
		if (!isSdCardRoot(currentFolder) && position == 0) {
			goUp();
			
		} else {
			if (adapter != null) {
				if (!adapter.getItem(position).replaceExisting) {
					// Opening a folder appends its name to currentFolder; for example /sdcard plus
					// "notes" gives /sdcard/notes, and the list is reloaded from there.
					currentFolder += "/" + adapter.getItem(position).fileName;
					loadList();
					
				} else if (importType == 1) {
					// import a CSV file
					String filePath2 = currentFolder + "/" + adapter.getItem(position).fileName;
					actionTask = new ImportCsvTask(this).execute(new String[]{filePath2});
					return;
					
				} else if (importType == 4) {
					// return activity by selecting a item
				    if (adapter != null) {
	                    Intent intent = new Intent();
	                    // RESULT_OK is set before the row is read. The file: URI and the echoed
	                    // file_index are added to the same intent object before finish sends it
	                    // back.
	                    setResult(RESULT_OK, intent);
	                    
                        ImportParams item = adapter.getItem(position);
                        if (item != null) {
                            String pathUri = "file://";
                            pathUri += currentFolder;
                            pathUri += "/";
                            intent.setData(Uri.parse(pathUri + item.fileName));
                            intent.putExtra("file_index", fileIndex);
                            
                            finish();
                        }
				    }
					return;
					
				} else {
					// In the checkbox modes a tap toggles confirmed, redraws the row and, in
					// multi-pick mode, refreshes the "(n/max)" count.
					adapter.getItem(position).confirmed
							= !adapter.getItem(position).confirmed;
					adapter.notifyDataSetChanged();
		    		
		    		if (importType == 3) {
			    	    String title = getResources().getString(R.string.msg_import_pick_checked);
			    	    String postfix = title + " (" + adapter.countChecked() + "/" + maxCount + ")";
			            importButton.setText(postfix);
		    		}
				}
				
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("PunchMemo", "back key is pressed");

			// Back climbs one folder until the storage root is reached, and only there does it
			// fall through to the normal back handling that closes the screen.
			if (!isSdCardRoot(currentFolder)) {
				goUp();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	static void handleMediaIntent(MemoImportActivity activity, Intent intent) {
		String action = intent.getAction();
		// A mount reloads the current folder. An unmount or eject shows a toast and closes the
		// screen, so nothing keeps working on paths that have gone away.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			activity.loadList();
		} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_sdcard_ejected),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_sdcard_ejected),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
	
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the export progress dialog is cancelled. It marks the cancel and interrupts
        // any running action task, then drops the reference.
        dialogCancelled = true;
        
        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }
    }
	
    /**
     * These handlers are created as field initializers, before onCreate runs. Each is bound to
     * this activity. startExport passes exportHandler for export type 0 and exportFolderHandler
     * for type 1.
     */
    Handler listHandler = new ImportViewHandler(this);
    Handler importHandler = new ImportCompleteHandler(this);
    Handler exportHandler = new TextExportHandler(this);
    Handler exportFolderHandler = new CsvExportHandler(this); 

    final void loadList() {
        // Each call starts a new listing task and replaces the listTask reference. onStop cancels
        // only the latest one.
        listTask = new FolderLoadTask(this).execute(new String[0]);
    }
    
    // returns null when the storage is not mounted or the folder cannot be listed
    static ArrayList listFolder(MemoImportActivity activity, String folderPath) {
    	String state = Environment.getExternalStorageState();
    	// Only "mounted" and "mounted_ro" storage is listed. Any other state gives null, as does a
    	// missing path, a plain file, or a failed list().
    	if (!"mounted".equals(state) && !"mounted_ro".equals(state)) {
    		return null;
    	}
    	
    	File folder = new File(folderPath);
    	if (!folder.exists()) {
    		Log.d("PunchMemo", "Directory dose not exist : " + folderPath);
    		return null;
    	}
    	if (!folder.isDirectory()) {
    		return null;
    	}
    	
    	// Entries come from File.list in whatever order it returns them, keeping only names the
    	// import filter accepts. Each entry's isFile result is passed into its ImportParams.
    	String[] names = folder.list(new ImportFileFilter(activity));
    	if (names == null) {
    		return null;
    	}
    	
    	ArrayList list = new ArrayList<>();
    	for (int i = 0 ; i < names.length ; ++i) {
    		File entry = new File(folderPath + '/' + names[i]);
    		list.add(new ImportParams(activity, entry.isFile(), names[i]));
    	}
    	return list;
    }
    
    // below the sd card root the first row is the parent folder entry
    static int adjustPosition(MemoImportActivity activity, int position) {
    	// For example, below the root, list row 3 maps to entry 2. At the root, rows and entries
    	// match.
    	return !isSdCardRoot(activity.currentFolder) ? position - 1 : position;
    }
    
    static boolean startImport(MemoImportActivity activity) {
    	// Only confirmed file rows count, so checking folders alone still gets the "nothing
    	// checked" toast and no task starts.
    	if (activity.allUnchecked()) {
    		Toast.makeText(activity, R.string.msg_import_no_checked, Toast.LENGTH_SHORT).show();
    		return false;
    	}
    	
    	activity.actionTask = new ImportTask(activity).execute(new String[0]);
    	return true;
    }
    
	final boolean importTextFile(MemoDatabase memoDb, String filePath, ReminderData reminder) {
	    File file = new File(filePath);
	    
	    // Without a target folder nothing is written and the result is false.
	    if (reminder == null) return false;
	    
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = new FileInputStream(file);
			// If openReader gives null, the first readLine throws and the catch below turns that
			// into false.
			reader = openReader(file, inputStream);
			
			MemoItem memoItem = newImportedMemo(reminder);
			
			// item title
			String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
			fileName = fileName.substring(0, fileName.lastIndexOf('.'));
			memoItem.title = fileName.substring(0, Math.min(30, fileName.length()));
			
			// item body
			String newLine = System.getProperty("line.separator");
			StringBuffer buffer = new StringBuffer();
	        String readLine = null;
	        
	        int maxCount = 1000;
	        int index = 0;
	        // At most 1000 lines are read. Each line gets the platform line separator, and the
	        // trim after the loop removes the last one along with leading and trailing blanks.
	        while ((readLine = reader.readLine()) != null && index < maxCount) {
	        	buffer.append(readLine);
	        	buffer.append(newLine);
	        	
	        	++index;
	        }
	        
	        memoItem.content = buffer.toString().trim();
	        
	        // create a memo item
	        memoDb.insertMemo(memoItem);
	        
			return true;
			
		} catch (Exception e) {
            Log.e("PunchMemo", "Could not convert text to memo", e);
            
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		return false;
	}
	
	/**
	 * A new memo in the given folder with no reminder, flags, colour or attachments. Imported
	 * memos take the folder's calendar, since insertMemo routes on it.
	 */
	static MemoItem newImportedMemo(ReminderData reminder) {
		// Created and modified time share one timestamp, so a new memo never counts as edited.
		MemoItem memoItem = new MemoItem();
		memoItem.folderId = reminder.id;
		memoItem.calendarId = reminder.googleAccount;
		memoItem.createdTime = memoItem.modifiedTime = System.currentTimeMillis();
		memoItem.remindRepeat = 0;
		memoItem.remindLunar = 0;
		memoItem.remindTime = 0;
		memoItem.isChecklist = 0;
		memoItem.widgetSetted = 0;
		memoItem.isCompleted = 0;
		memoItem.isLocked = 0;
		memoItem.isTitleLocked = 0;
		memoItem.bgColor = 1000;
		memoItem.lineChecked = "";
		memoItem.images = new ArrayList<StringPair>();
		memoItem.paintUri = "";
		memoItem.record = new StringPair("", "");
		memoItem.music = new StringPair("", "");
		memoItem.docFiles = new ArrayList<StringPair>();
		memoItem.location = new GeoLocation("", "", -1.0, -1.0);
		memoItem.movieInfoId = -1;
		memoItem.bookInfoId = -1;
		return memoItem;
	}

	// the first column is the title, the second one the body (the title is used when it is empty)
	static boolean importCsvRow(MemoDatabase memoDb, String[] columns, ReminderData reminder) {
		// A row with no columns, or with an empty first column after trimming, is skipped and
		// returns false.
		if (columns.length == 0) {
			return false;
		}
		
		MemoItem memoItem = newImportedMemo(reminder);
		
		if (columns.length == 1) {
			String title = columns[0].trim();
			if (title.length() == 0) {
				return false;
			}
			// For a single column the trimmed text is the body, and its first 30 characters are
			// the title.
			memoItem.title = title.substring(0, Math.min(30, title.length()));
			memoItem.content = title;
			memoDb.insertMemo(memoItem);
			return true;
		}
		
		String title = columns[0].trim();
		String body = columns[1].trim();
		if (title.length() == 0) {
			return false;
		}
		// With two or more columns only the first two are read. An empty body falls back to the
		// title, so [" Shopping ", ""] makes title and body both "Shopping".
		memoItem.title = title.substring(0, Math.min(30, title.length()));
		if (body.length() == 0) {
			memoItem.content = title;
		} else {
			memoItem.content = body;
		}
		memoDb.insertMemo(memoItem);
		return true;
	}

	final int countLines(File file) {
		int count = 0;
		
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = new FileInputStream(file);
			reader = openReader(file, inputStream);
			
	        // Counts every line through the same encoding detection used for import. Any failure,
	        // including a null reader, gives 0 instead of a partial count.
	        while (reader.readLine() != null) {
	          count++;
	        }
	        
		} catch (Exception e) {
            Log.e("PunchMemo", "Could not convert text to memo", e);
            count = 0;
            
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		return count;
	}
	
	final BufferedReader openReader(File file, FileInputStream inputStream) {
		BufferedReader reader = null;
				
		Locale locale = getResources().getConfiguration().locale;
		Charset defaultCharset = null; 
		
		
		// Locale equality is exact, so only ko_KR or plain ko picks MS949, and only ja_JP or plain
		// ja picks Shift_JIS. Every other locale gets US-ASCII as the default handed to the
		// detector.
		if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
			defaultCharset = Charset.forName("MS949");
		} else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
			defaultCharset = Charset.forName("Shift_JIS");
		} else {
			defaultCharset = Charset.forName("US-ASCII");
		}

		try {
			// The sample is read through a second stream, so the caller's stream is still at byte
			// 0 and the returned reader covers the whole file. The sample holds up to the first
			// 4096 bytes.
			FileInputStream fc = new FileInputStream(file);
	        byte[] buffer = new byte[4096];
	        fc.read(buffer);
	        fc.close();
	        
	        // detect charset
			CharsetDetector detector = new CharsetDetector(buffer);
			detector.setCharset(defaultCharset);
			Charset charset = detector.detectCharset();
			
			reader = new BufferedReader(new InputStreamReader(inputStream, charset));
			
		} catch (Exception e) {
			// Any failure leaves the reader null, and both callers treat that as a read failure.
			Log.e("PunchMemo", "Failed in getting BufferReader by encoding", e);
		}
		
		return reader;
	}
	
    private void showNewFolderDialog() {
        // Does nothing until a listing has filled the adapter.
        if (adapter == null || adapter.items == null) return;
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_view_title, null);
        
        final EditText viewTitle = (EditText) layout.findViewById(R.id.title_edit);
        viewTitle.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100) });
        viewTitle.setText("");
        
        builder.setView(layout);
        builder.setTitle(getResources().getString(R.string.folder_title_new));
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
        		new CreateFolderClickListener(this, viewTitle));
        
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), 
        		new ImportCancelListener2(this));
        builder.show();
        
        Handler handler = new Handler();
        // Focus and the keyboard are requested after 100 ms, once the dialog is shown, the same
        // way as in the rename dialog.
        handler.postDelayed(new ImportShowKeyboardRunnable(this, viewTitle), 100);        
    }

	final boolean allUnchecked() {
		if (adapter != null) {
			for (int i = 0 ; i < adapter.getCount() ; ++i) {
				ImportParams item = adapter.getItem(i);
				// Only file rows count. A checked folder does not stop this from returning true,
				// and a missing adapter also counts as all unchecked.
				if (item != null
						&& item.replaceExisting
						&& item.confirmed) {
					return false;
				}	
			}
		}
		
		return true;
	}
	
	final void uncheckAll() {
    	if (adapter != null) {
	    	for (int i = 0 ; i < adapter.getCount() ; ++i) {
	    		// Clears confirmed on every row, folders included, then redraws the list and
	    		// refreshes the multi-pick count.
	    		if (adapter.getItem(i) != null) {
	    			adapter.getItem(i).confirmed = false;
	    		}
	    	}
	    	adapter.notifyDataSetChanged();
    		
    		if (importType == 3) {
	    	    String title = getResources().getString(R.string.msg_import_pick_checked);
	    	    String postfix = title + " (" + adapter.countChecked() + "/" + maxCount + ")";
	            importButton.setText(postfix);
    		} 
    	}
	}
	
	static boolean startExport(MemoImportActivity activity, int exportType, String password) {
		ArrayList list = new ArrayList<>();
		// If the query finds no memos, the screen shows a toast and returns false before any
		// dialog or export is created.
		activity.app.getDatabase().loadMemoList(2, "", -1L, null, null, null, list);
		
		if (list.size() == 0) {
			Toast.makeText(activity, activity.getText(R.string.msg_export_no_memo), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setIcon(R.drawable.icon);
		activity.progressDialog.setTitle(R.string.msg_exporting);
		// The dialog is cancellable and reports to this activity's onCancel. That is how export is
		// interrupted from the back key or the cancel button.
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.progressDialog.setButton(activity.getText(R.string.msg_export_button_cancel),
				new ImportRefreshListener(activity));
		activity.progressDialog.setCancelable(true);
		activity.progressDialog.setOnCancelListener(activity);
		activity.progressDialog.show();
		
		// Type 0 follows the by-folder checkbox. Type 1 always passes false for it and reports
		// through exportFolderHandler.
		if (exportType == 0) {
			activity.exporter = new ExportTaskController(activity, activity.exportHandler, list,
					activity.progressDialog, exportType, activity.byFolderCheck.isChecked(), password);
		} else if (exportType == 1) {
			activity.exporter = new ExportTaskController(activity, activity.exportFolderHandler, list,
					activity.progressDialog, exportType, false, password);
		}
		// Export is written into the folder currently shown.
		activity.exporter.start(activity.currentFolder);
		
		return true;
	}
	
	final void goUp() {
		int slash = currentFolder.lastIndexOf('/');
		// A folder with no parent left falls back to the storage root.
		if (slash <= 0) {
			currentFolder = sdCardRoot;
		} else {
			currentFolder = currentFolder.substring(0, slash);
		}
		loadList();
		
	}
	
	static boolean isSdCardRoot(String folderName) {
		// Plain string equality, so the root path with a trailing slash does not count as the
		// root.
		return sdCardRoot.equals(folderName);
	}
}
