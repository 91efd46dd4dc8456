/*
 * Presents the top-level preference list and sends each tapped entry to a sub-screen activity, an
 * in-place dialog, or a browser page picked by locale. Sub-screens started for a result return
 * through onActivityResult, keyed by request codes 1 to 6. Each return either continues a flow
 * (export after password entry), refreshes shared app state (custom font, checklist widgets), or
 * records a change flag in resultIntent. The default folder id read in onCreate is compared again
 * in finish, so a change made through the folder dialog is only reported when the screen closes.
 * onCancel stops backgroundTask when one is set.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Settings hub. Changes reach the caller only through setResult extras: "font_updated",
 * "password_changed", "google_use_changed" and "default_folder_changed". The flags accumulate
 * in one Intent, so every recorded change is returned.
 */
public class MemoSettingsActivity extends PreferenceActivity implements DialogInterface.OnCancelListener { 
    
    private MemoApplication app;
    private Handler folderHandler = new MemoExportTextHandler(this);
    private Handler importHandler = new ImportHandler(this);
    
    private PreferenceScreen editorScreen, listScreen, calendarScreen, reminderScreen, attachedScreen, widgetScreen;
    /**
     * Package-private, unlike the sibling screens, so other classes in this package that are
     * handed this activity can reach it.
     */
    PreferenceScreen defaultFolderScreen;
    private PreferenceScreen externalFontScreen;
    private PreferenceScreen exportScreen, importScreen, backupScreen, passwordScreen;
    private PreferenceScreen aboutScreen, historyScreen, aboutProScreen, helpScreen;
    
    /**
     * The same two entries back both the import and the export choice lists; each dialog copies
     * them into a fresh ArrayList, so adapters never share or alter this array.
     */
    private ImportType[] importTypes = {ImportType.IMPORT_FOLDER, ImportType.IMPORT_CSV};
    
    ProgressDialog progressDialog;
    private ExportTaskController backgroundTask;
    
    /**
     * Snapshot of the "default_folder" preference, with 0 when none is stored; finish compares the
     * current value against it.
     */
    private long defaultFolderId;
    private Intent resultIntent = new Intent();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts as RESULT_CANCELED, so leaving without any recorded change reports nothing; later
        // steps replace it with RESULT_OK plus resultIntent.
        this.setResult(RESULT_CANCELED, new Intent());

        app = (MemoApplication)getApplication();

        this.addPreferencesFromResource(R.xml.settings_free);

        editorScreen = (PreferenceScreen)findPreference("editor");
        listScreen = (PreferenceScreen)findPreference("list");
        calendarScreen = (PreferenceScreen) findPreference("calendar");
        reminderScreen = (PreferenceScreen) findPreference("reminder");
        attachedScreen = (PreferenceScreen) findPreference("attached");
        widgetScreen = (PreferenceScreen) findPreference("widget");
        defaultFolderScreen = (PreferenceScreen) findPreference("default_folder");
        
        externalFontScreen = (PreferenceScreen) findPreference("external_font");
        
        exportScreen = (PreferenceScreen) findPreference("export");
        importScreen = (PreferenceScreen) findPreference("import");
        backupScreen = (PreferenceScreen) findPreference("backup");
        passwordScreen = (PreferenceScreen) findPreference("password");
        
        aboutScreen = (PreferenceScreen)findPreference("about");
        historyScreen = (PreferenceScreen)findPreference("history");
        aboutProScreen = (PreferenceScreen)findPreference("about_pro");        
        helpScreen = (PreferenceScreen)findPreference("help");
        
        String defaultFolderName = FileNameUtil.getDefaultFolderName(this);
        // The summary resource is a format string, and the current default folder name is
        // substituted into it.
        String key = String.format(getResources().getString(R.string.settings_default_folder_summary), defaultFolderName);
        defaultFolderScreen.setSummary(key);
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        defaultFolderId = settings.getLong("default_folder", 0);        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {        
        // Request codes used below: 1 password for export, 2 font, 3 password change, 4 editor, 5
        // calendar, 6 widget. Screens opened with plain startActivity send nothing back here.
        // Whatever branch runs, the superclass call at the end still runs for every preference.
        if (preference == listScreen) {
            Intent intent = new Intent(this, MemoSettingsListActivity.class);
            startActivity(intent);
        } else if (preference == editorScreen) {
            Intent intent = new Intent(this, MemoSettingsEditorActivity.class);
            startActivityForResult(intent, 4);
        } else if (preference == calendarScreen) {
            Intent intent = new Intent(this, MemoSettingsCalendarActivity.class);
            startActivityForResult(intent, 5);        
        } else if (preference == reminderScreen) {
            Intent intent = new Intent(this, MemoSettingsReminderActivity.class);
            startActivity(intent);
        } else if (preference == widgetScreen) {
            Intent intent = new Intent(this, MemoSettingsWidgetActivity.class);
            startActivityForResult(intent, 6);
        } else if (preference == attachedScreen) {
            Intent intent = new Intent(this, MemoSettingsAttachedActivity.class);
            startActivity(intent);
        } else if (preference == defaultFolderScreen) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // Read fresh rather than taken from defaultFolderId, so the dialog marks the folder
            // chosen most recently, even one picked earlier in this session.
            long folderDbId = settings.getLong("default_folder", 0);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_dialog_menu_generic);
            builder.setTitle(getResources().getString(R.string.folder_picker_title));
            
            ArrayList folders = new ArrayList();
            MemoDatabase db = app.getDatabase();
            // loadFolders fills the given list in place; the adapter then shows every folder it
            // received.
            db.loadFolders(folders);
            
            boolean isGoogleUse = FileNameUtil.isGoogleCalendarEnabled(this);
            FolderListAdapter folderAdapter = new FolderListAdapter(this, folders, folderDbId, 4, false, isGoogleUse, 18, app.getCustomFont(), 
                    getResources().getColor(R.color.color_black));
            
            DefaultFolderSelectClickListener folderSelectListener = new DefaultFolderSelectClickListener(this, folderAdapter);
            
            // getSelectedPosition turns the current folder id into the row to pre-check, and the
            // listener receives the same adapter to map a tapped row back to a folder.
            builder.setSingleChoiceItems(folderAdapter, folderAdapter.getSelectedPosition(), folderSelectListener);
            builder.setCancelable(true);
            
            String negativeLabel = getResources().getString(android.R.string.cancel);
            builder.setPositiveButton(negativeLabel, new MemoSettingsCancelClickListener(this));
            
            builder.show();                        
        } else if (preference == externalFontScreen) {
            Intent intent = new Intent(this, MemoFontActivity.class);
            startActivityForResult(intent, 2);
        } else if (preference == exportScreen) {
            // When any memo is locked, the password has to be entered first; the export dialog
            // then opens from onActivityResult request 1 with that password. Otherwise it opens at
            // once with a null password.
            if (app.getDatabase().hasLockedMemos() == true) {
                Intent intent = new Intent(this, PasswordInputActivity.class);
                intent.putExtra("for_export", true);
                this.startActivityForResult(intent, 1);
            } else {
                showExportDialog(null);
            }
        } else if (preference == importScreen) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_dialog_menu_generic);
            builder.setTitle(getResources().getString(R.string.import_popup_title));
            
            ImportTypeAdapter importTypeArray = new ImportTypeAdapter(this, this, new ArrayList<ImportType>(Arrays.asList(importTypes)));
            ImportTypeSelectListener importSelectListener = new ImportTypeSelectListener(this, importTypeArray);
            
            // Row 0 is pre-checked, so the first import type starts out as the selection.
            builder.setSingleChoiceItems(importTypeArray, 0, importSelectListener);
            builder.setCancelable(true);
            
            String negativeLabel = getResources().getString(android.R.string.cancel);
            builder.setPositiveButton(negativeLabel, new ImportCancelListener(this));
            
            builder.show();
        } else if (preference == passwordScreen) {
            // Three outcomes: with no password set, the register screen opens and nothing is
            // awaited; with a password and locked memos, an alert refuses the change; with a
            // password and no locked memos, the change screen opens under request 3.
            if (FileNameUtil.hasPassword(this) == true) {
                if (app.getDatabase().hasLockedMemos() == true) {
                    FileNameUtil.showAlertDialog(this, R.string.msg_password_cannot_change_title, R.string.msg_password_cannot_change);
                } else {                
                    Intent intent = new Intent(this, PasswordChangeActivity.class);
                    startActivityForResult(intent, 3);
                }
            } else {
                Intent intent = new Intent(this, PasswordRegisterActivity.class);
                startActivity(intent);
            }
        } else if (preference == backupScreen) {
            Intent intent = new Intent(this, MemoBackupActivity.class);
            startActivity(intent);
        } else if (preference == aboutScreen) {
            Dialog dialog = new Dialog(this);
            dialog.setTitle(getResources().getString(R.string.about_title));
            dialog.setContentView(R.layout.about_popup);
            
            // If the package lookup throws NameNotFoundException, a fixed version string is shown
            // instead, so the dialog always has a version line.
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                TextView tv = (TextView)dialog.findViewById(R.id.about_version);
                tv.setText(getResources().getString(R.string.about_version) + " " + pinfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                TextView tv = (TextView)dialog.findViewById(R.id.about_version);
                tv.setText(getResources().getString(R.string.about_version) + " " + "1.0.0");
            }
                        
            // Both buttons get listeners holding the dialog, so each can close it.
            Button emailButton = (Button)dialog.findViewById(R.id.button_email);
            emailButton.setOnClickListener(new AboutEmailListener(this, dialog));
            
            Button closeButton = (Button)dialog.findViewById(R.id.button_close);
            closeButton.setOnClickListener(new MemoSettingsDismissClickListener(this, dialog));
            
            dialog.show();
        } else if (preference == historyScreen) {
            // Locale.equals compares language, country and variant exactly. So ja_JP matches
            // Locale.JAPAN and plain ja matches Locale.JAPANESE, but ko with any region other than
            // KR falls through to the English page.
            Uri callUri = null;
            Locale locale = getResources().getConfiguration().locale;
            if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
                callUri = Uri.parse("http://memo-vendor.example/ko/punchmemo/free/version_history/version_history.html");
            } else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                callUri = Uri.parse("http://memo-vendor.example/ja/punchmemo/free/version_history/version_history.html");
            } else {
                callUri = Uri.parse("http://memo-vendor.example/en/punchmemo/free/version_history/version_history.html");
            }                    
            
            // With no app able to handle ACTION_VIEW for the URI, startActivity throws
            // ActivityNotFoundException; a toast is shown in place of a crash.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.common_msg_browser_not_installed, Toast.LENGTH_SHORT).show();        
            }            
        } else if (preference == aboutProScreen) {
            Uri callUri = null;
            Locale locale = getResources().getConfiguration().locale;
            // The same exact-match rule picks the page here; an "es" locale with no region is
            // tested as a branch of its own before the fallback.
            if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
                callUri = Uri.parse("http://memo-vendor.example/ko/punchmemo/free/intro_pro/intro_pro_version.html");
            } else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                callUri = Uri.parse("http://memo-vendor.example/ja/punchmemo/free/intro_pro/intro_pro_version.html");
            } else if (locale.equals(new Locale("es"))) {
                callUri = Uri.parse("http://memo-vendor.example/en/punchmemo/free/intro_pro/intro_pro_version.html");                                                    
            } else {
                callUri = Uri.parse("http://memo-vendor.example/en/punchmemo/free/intro_pro/intro_pro_version.html");                    
            }
            
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.common_msg_browser_not_installed, Toast.LENGTH_SHORT).show();        
            }                        
        } else if (preference == helpScreen) {
            Uri callUri = null;
            Locale locale = getResources().getConfiguration().locale;
            // Same locale choice as the history page: Korean, Japanese, otherwise English.
            if (locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN)) {
                callUri = Uri.parse("http://memo-vendor.example/ko/punchmemo/free/help/help.html");
            } else if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
                callUri = Uri.parse("http://memo-vendor.example/ja/punchmemo/free/help/help.html");
            } else {
                callUri = Uri.parse("http://memo-vendor.example/en/punchmemo/free/help/help.html");                    
            }                    
            
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, callUri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.common_msg_browser_not_installed, Toast.LENGTH_SHORT).show();        
            }                                        
        }
        
        // The superclass result is returned even for entries handled above, so the framework's
        // default handling of the preference still runs.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the entered password is read from the "password" extra and handed to the
        // export dialog; any other result drops the export.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                showExportDialog(data.getStringExtra("password"));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                MemoApplication app = (MemoApplication)getApplication();
                Typeface font = app.getCustomFont();
                boolean fontChanged = false;
                
                // A fixed path inside the app's private files directory; with the usual data
                // directory /data it resolves to /data/data/com.brineria.punchmemo/files/font.ttf.
                String fontPath = Environment.getDataDirectory() + "/data/com.brineria.punchmemo/files/font.ttf";
                
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                // With the external font enabled, the file is reloaded and flagged as changed
                // every time this screen returns OK. With it disabled, the font is cleared and
                // flagged only if one was loaded, so turning it off while none is set records
                // nothing.
                if (settings.getBoolean("use_external_font", false) == true) {
                    app.setCustomFont(Typeface.createFromFile(new File(fontPath)));
                    fontChanged = true;
                } else if (font != null) {
                    app.setCustomFont(null);
                    fontChanged = true;
                }
                
                if (fontChanged == true) {
                    resultIntent.putExtra("font_updated", true);
                    this.setResult(RESULT_OK, resultIntent);
                }    
            }            
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                resultIntent.putExtra("password_changed", true);
                this.setResult(RESULT_OK, resultIntent);
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                MemoApplication app = (MemoApplication)getApplication();
                MemoDatabase db = app.getDatabase();
                
                // After the editor screen returns OK, each widget whose memo is a checklist
                // (isChecklist == 1) gets a redraw broadcast carrying its widget id. Widgets with
                // no memo, or with a plain memo, are skipped.
                ArrayList<WidgetItem> widgets = db.loadWidgets();
                for (int i = 0; i < widgets.size(); i++) {
                    MemoItem item = widgets.get(i).memo;
                    
                    if (item != null) {
                        if (item.isChecklist == 1) {
                            Intent intent = new Intent();
                            intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
                            intent.putExtra("widget_id", widgets.get(i).widgetId);
                            sendBroadcast(intent);
                        }
                    }
                }                
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                resultIntent.putExtra("google_use_changed", true);
                this.setResult(RESULT_OK, resultIntent);
            }            
        } else if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // Only an informational dialog after the widget screen; nothing is added to
                // resultIntent for this case.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.settings_widget_title_need_reboot));
                builder.setMessage(getResources().getString(R.string.settings_widget_msg_need_reboot));
                builder.setCancelable(true);
                
                builder.setPositiveButton(getResources().getString(R.string.common_okay), new MemoSettingsCancelButtonListener(this));
                
                builder.show();            
            }
        }
    }
    
    @Override
    public void finish() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Re-read at exit, so any change made while this screen was open is caught; for example, 0
        // at start and 7 now sets the flag.
        long defaultFolder = settings.getLong("default_folder", 0);
        
        // A changed default folder is added to any result set earlier, so earlier flags
        // still reach the caller.
        if (defaultFolder != defaultFolderId) {
            resultIntent.putExtra("default_folder_changed", true);
            this.setResult(RESULT_OK, resultIntent);
        }
        
        super.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // backgroundTask is null when no task is running, and then cancelling the dialog does
        // nothing more.
        if (backgroundTask != null) {
            backgroundTask.cancel();
        }
    }
    
    /**
     * password is null when no memo is locked and is passed unchanged to the export listener. The
     * list reuses the import types, with row 0 pre-checked.
     */
    private void showExportDialog(String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(getResources().getString(R.string.export_popup_title));
        
        ImportTypeAdapter importTypeArray = new ImportTypeAdapter(this, this, new ArrayList<ImportType>(Arrays.asList(importTypes)));
        ExportTypeSelectListener exportSelectListener = new ExportTypeSelectListener(this, importTypeArray, password);
        
        builder.setSingleChoiceItems(importTypeArray, 0, exportSelectListener);
        builder.setCancelable(true);
        
        String negativeLabel = getResources().getString(android.R.string.cancel);
        builder.setPositiveButton(negativeLabel, new ExportCancelListener(this));
        
        builder.show();        
    }    
}
