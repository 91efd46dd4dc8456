/*
 * Manages attachment settings: a save-folder list with a custom path label, two checkboxes that
 * raise a confirm or info dialog when toggled one way, and four integer options stored as strings.
 * onCreate takes a snapshot of the four options. finish re-reads them, and if any changed to a
 * value that triggers the warning, it shows a dialog instead of closing; its listeners receive the
 * new values. restoreOptions writes the snapshot back for options that differ, and
 * startSaveFolderPicker opens the folder chooser under request 1, whose result refreshes the
 * custom entry label.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

public class MemoSettingsAttachedActivity extends PreferenceActivity {
    /**
     * Index 0 is the fixed SD card label; index 1 is the custom label plus the folder path on a
     * second line. setEntries replaces only the displayed labels.
     */
    private String[] saveFolderEntries;
    private ListPreference saveFolderPreference;
    private final Preference.OnPreferenceChangeListener saveFolderListener = new CustomSaveFolderListener(this);  
    
    CheckBoxPreference deleteAttachedPreference;
    CheckBoxPreference sendTitlePreference;
    
    /**
     * Values at onCreate time; finish and restoreOptions compare against them.
     */
    int attachFileOption, quickAttachOption, volumeUpOption, volumeDownOption;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.addPreferencesFromResource(R.xml.settings_attached);
        
        saveFolderPreference = (ListPreference) findPreference("save_folder");
        saveFolderPreference.setOnPreferenceChangeListener(saveFolderListener);
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        
        // With no custom folder saved yet, the external storage root is shown as the custom path.
        String customSaveFolder = settings.getString("custom_save_folder", Environment.getExternalStorageDirectory().getAbsolutePath());
        saveFolderEntries = new String[2];
        saveFolderEntries[0] = getResources().getString(R.string.savefolder_sdcard);
        saveFolderEntries[1] = getResources().getString(R.string.savefolder_custom) + "\n" + customSaveFolder;
        saveFolderPreference.setEntries(saveFolderEntries);

        deleteAttachedPreference = (CheckBoxPreference) findPreference("delete_attached");
        
        sendTitlePreference = (CheckBoxPreference) findPreference("send_title");
        
        // The defaults here (4092, 4, 4096, 4096) must match those in finish, or an unset option
        // would look changed at exit. Integer.parseInt throws NumberFormatException if a stored
        // string is not a number.
        String attachFileOptionStr = settings.getString("attachfile_option", Integer.toString(4092));
        String quickAttachOptionStr = settings.getString("quick_attach", Integer.toString(4));
        String volumeUpOptionStr = settings.getString("volumeup_attach", Integer.toString(4096));
        String volumeDownOptionStr = settings.getString("volumedown_attach", Integer.toString(4096));
        
        attachFileOption = Integer.parseInt(attachFileOptionStr);
        quickAttachOption = Integer.parseInt(quickAttachOptionStr);
        volumeUpOption = Integer.parseInt(volumeUpOptionStr);
        volumeDownOption = Integer.parseInt(volumeDownOptionStr);
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // true for the two checkboxes handled here, which stops the superclass from also handling
        // them.
        boolean result = false;
        
        if (preference == deleteAttachedPreference) {
            result = true;
            // isChecked already reflects the click, so the confirm dialog appears only when the
            // box was just checked; unchecking happens without a dialog.
            if (deleteAttachedPreference.isChecked() == true) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.settings_title_confirm_delete_attached));
                builder.setMessage(getResources().getString(R.string.settings_msg_confirm_delete_attached));
                builder.setCancelable(true);
                
                builder.setPositiveButton(getResources().getString(R.string.common_okay), new MemoSettingsNoopListener(this));
                builder.setNegativeButton(getResources().getString(R.string.common_cancel), new MemoSettingsCancelListener(this));
                builder.setOnCancelListener(new MemoSettingsUncheckCancelListener(this));
                
                builder.show();
            }
        } else if (preference == sendTitlePreference) {
            result = true;
            // Here the reverse holds: the info dialog appears only when the box was just
            // unchecked.
            if (sendTitlePreference.isChecked() == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.settings_title_info_send_title));
                builder.setMessage(getResources().getString(R.string.settings_msg_info_send_title));
                builder.setCancelable(true);
                
                builder.setPositiveButton(getResources().getString(R.string.common_okay), new NoOpClickListener2(this));
                builder.setNegativeButton(getResources().getString(R.string.common_cancel), new MemoSettingsDismissListener(this));
                builder.setOnCancelListener(new MemoSettingsRestoreCancelListener(this));
                
                builder.show();
            }            
        }
        
        return result ? result : super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 선택된 폴더 정보 설정
        if (requestCode == 1) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // The toast further down shows this path whatever the result code; refreshing the
            // label and creating folders happen only on RESULT_OK.
            String customFolder = settings.getString("custom_save_folder", Environment.getExternalStorageDirectory().toString());
            if (resultCode == RESULT_OK) {
                saveFolderEntries[1] = getResources().getString(R.string.savefolder_custom) + "\n" + customFolder;
                saveFolderPreference.setEntries(saveFolderEntries);
                
                FileNameUtil.createOnePunchFolders(settings);
            } 
            
            Toast.makeText(this, String.format(getResources().getString(R.string.settings_msg_save_folder_updated), customFolder), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void finish() {
        String attachFileOptionStr = null;
        String quickAttachOptionStr = null;
        String volumeUpOptionStr = null;
        String volumeDownOptionStr = null;

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        
        attachFileOptionStr = settings.getString("attachfile_option", Integer.toString(4092));
        quickAttachOptionStr = settings.getString("quick_attach", Integer.toString(4));
        volumeUpOptionStr = settings.getString("volumeup_attach", Integer.toString(4096));
        volumeDownOptionStr = settings.getString("volumedown_attach", Integer.toString(4096));

        int updatedAttachFileOptStr = Integer.parseInt(attachFileOptionStr);
        int updatedQuickAttachOptionStr = Integer.parseInt(quickAttachOptionStr);
        int updatedVolumeUpOptionStr = Integer.parseInt(volumeUpOptionStr);
        int updatedVolumeDownOptionStr = Integer.parseInt(volumeDownOptionStr);
        
        // The warning shows when an option changed and its new value triggers it: for the
        // attach-file option, bit 0x100 is set; for the other three, the value equals 256. For
        // example, quick_attach 4 to 256 warns, 4 to 8 does not, and an unchanged 256 never warns.
        if ((attachFileOption != updatedAttachFileOptStr && (updatedAttachFileOptStr & 0x100) != 0)
                || (quickAttachOption != updatedQuickAttachOptionStr && updatedQuickAttachOptionStr == 256)
                || (volumeUpOption != updatedVolumeUpOptionStr && updatedVolumeUpOptionStr == 256)
                || (volumeDownOption != updatedVolumeDownOptionStr && updatedVolumeDownOptionStr == 256)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getResources().getString(R.string.attach_title_map_first_warning));
            builder.setMessage(getResources().getString(R.string.attach_msg_first_warning));
            builder.setCancelable(true);
            
            // Each button and the cancel listener receive the re-read values, so the dialog's
            // choice decides what happens to them.
            builder.setPositiveButton(getResources().getString(R.string.common_yes), new MemoSettingsValuesListener(this, updatedAttachFileOptStr, updatedQuickAttachOptionStr, 
                                                                                   updatedVolumeUpOptionStr, updatedVolumeDownOptionStr));
            builder.setNegativeButton(getResources().getString(R.string.common_no), new MemoSettingsApplyListener(this, settings, updatedAttachFileOptStr, 
                                                                                  updatedQuickAttachOptionStr, updatedVolumeUpOptionStr, updatedVolumeDownOptionStr));

            builder.setOnCancelListener(new FirstWarningCancelListener(this, settings, updatedAttachFileOptStr, 
                    updatedQuickAttachOptionStr, updatedVolumeUpOptionStr, updatedVolumeDownOptionStr));

            builder.show();
        } else {
            // No triggering change, so the activity closes directly.
            super.finish();
        }
    }

    // Writes the remembered options back where they differ from the given ones, so that finish() finds them unchanged
    static void restoreOptions(MemoSettingsAttachedActivity activity, SharedPreferences settings, int newAttachFileOption,
            int newQuickAttachOption, int newVolumeUpOption, int newVolumeDownOption) {
        // Only differing options are rewritten. For example, snapshot quick_attach 4 with new
        // value 256 writes "4" back, while unchanged keys are left alone; commit writes
        // synchronously.
        SharedPreferences.Editor editor = settings.edit();
        if (activity.attachFileOption != newAttachFileOption) {
            editor.putString("attachfile_option", Integer.toString(activity.attachFileOption));
        }
        if (activity.quickAttachOption != newQuickAttachOption) {
            editor.putString("quick_attach", Integer.toString(activity.quickAttachOption));
        }
        if (activity.volumeUpOption != newVolumeUpOption) {
            editor.putString("volumeup_attach", Integer.toString(activity.volumeUpOption));
        }
        if (activity.volumeDownOption != newVolumeDownOption) {
            editor.putString("volumedown_attach", Integer.toString(activity.volumeDownOption));
        }
        editor.commit();
    }

    /**
     * Request 1 is handled by onActivityResult, which reads the chosen path from
     * "custom_save_folder".
     */
    static void startSaveFolderPicker(MemoSettingsAttachedActivity activity) {
        Intent intent = new Intent(activity, MemoImportActivity.class);
        intent.putExtra("import_type", 2);
        activity.startActivityForResult(intent, 1);
    }
}
