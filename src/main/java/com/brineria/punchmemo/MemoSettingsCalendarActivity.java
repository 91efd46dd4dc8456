/*
 * Calendar settings: checking the Google calendar box links device calendars as memo folders,
 * unchecking it asks for confirmation, and the account entry opens a picker. onCreate takes a
 * snapshot of the "calendar_use_google" preference and shows how many linked accounts the database
 * holds. finish reports RESULT_OK to the caller only if that preference differs at exit, and when
 * accountChanged is true it also locks the app and marks it for refresh.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.util.ArrayList;

public class MemoSettingsCalendarActivity extends PreferenceActivity {
    CheckBoxPreference useGooglePreference;
    PreferenceScreen accountPreference;
    
    private SharedPreferences prefs;
    private boolean initialUseGoogle;
    boolean accountChanged;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        initialUseGoogle = prefs.getBoolean("calendar_use_google", false);
        accountChanged = false;

        this.addPreferencesFromResource(R.xml.settings_calendar);
        
        useGooglePreference = (CheckBoxPreference) findPreference("calendar_use_google");
        accountPreference = (PreferenceScreen) findPreference("calendar_account");

        MemoDatabase db = ((MemoApplication)getApplication()).getDatabase();
        ArrayList<ReminderData> accounts = new ArrayList<ReminderData>();
        db.loadGoogleFolders(accounts);
        
        // With no linked account, the summary from the XML resource is kept.
        if (accounts.size() > 0) {
            String summary = String.format(getResources().getString(R.string.settings_calendar_format_active_accounts), accounts.size());
            accountPreference.setSummary(summary);
        }        
    }
    
    @Override
    public void finish() {
        // A value toggled back to its start state counts as unchanged and gives RESULT_CANCELED.
        boolean updatedUseGoogle = prefs.getBoolean("calendar_use_google", false);
        
        if (updatedUseGoogle != initialUseGoogle) {
            this.setResult(RESULT_OK);
        } else {
            this.setResult(RESULT_CANCELED);
        }
        
        
        if (accountChanged == true) {
            MemoApplication app = (MemoApplication)getApplication();
            app.setLocked(true);
            app.markNeedsRefresh();
        }
        
        super.finish();
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference == useGooglePreference) {
            if (useGooglePreference.isChecked() == true) {
                // loadCalendars fills both arrays and returns how many calendars it found; the
                // count picks the path. With 0, a dialog appears (its add-account button only from
                // API 8, FROYO); with 1, that calendar is inserted as a folder at once; with more,
                // a picker lets the user choose.
                int[] calendarIds = new int[1000];
                String[] accountNames = new String[1000];
                int count = FileNameUtil.loadCalendars(this, calendarIds, accountNames);
                
                if (count == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(getResources().getString(R.string.settings_title_popup_no_calendar_account));
                    builder.setMessage(getResources().getString(R.string.settings_msg_popup_no_calendar_account));
                    builder.setCancelable(true);
                                        
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        builder.setPositiveButton(getResources().getString(R.string.common_button_add_account), new AddAccountClickListener(this));
                    }
                    
                    builder.setNegativeButton(getResources().getString(R.string.common_button_close), new CalendarNegativeListener(this));
                    builder.setOnCancelListener(new CalendarCancelListener(this));
                    builder.show();
                    
                    accountPreference.setSummary(R.string.settings_calendar_google_account_summary);
                } else if (count == 1) {
                    String accountName = accountNames[0];
                    // A null or empty account name is replaced by a placeholder string before it
                    // becomes the folder name.
                    if (accountName == null || accountName.length() == 0) {
                        accountName = getString(R.string.common_no_account_name);
                    }
                    
                    MemoDatabase db = ((MemoApplication)getApplication()).getDatabase();
                    
                    ReminderData calendar = new ReminderData();
                    calendar.createdTime = System.currentTimeMillis();
                    // One past the current maximum places the new folder after all existing ones;
                    // for example, a maximum of 5 gives 6.
                    calendar.orderPos = db.getMaxFolderOrder() + 1;
                    calendar.isLockedFolder = 0;
                    calendar.googleAccount = calendarIds[0];
                    calendar.memoCount = 0;
                    calendar.name = accountName;
                    
                    db.insertFolder(calendar);
                    
                    String summary = String.format(getResources().getString(R.string.settings_calendar_format_active_accounts), 1);
                    accountPreference.setSummary(summary);
                    
                    Toast.makeText(this, String.format(getResources().getString(R.string.common_msg_account_setted), accountNames[0]), Toast.LENGTH_SHORT).show();
                } else {
                    AccountCheckListener2 listener = new AccountCheckListener2(this);                    
                    new CalendarAccountPicker(this, listener).showAccountPicker();
                } 
            } else {
                // Unchecking only opens the confirmation; its listeners decide whether accounts
                // are cleared or the box is restored.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle(getResources().getString(R.string.settings_title_confirm_not_use_google));
                builder.setMessage(getResources().getString(R.string.settings_msg_confirm_not_use_google));
                builder.setCancelable(true);
                
                builder.setPositiveButton(getResources().getString(R.string.common_yes), new ClearAccountClickListener(this));
                builder.setNegativeButton(getResources().getString(R.string.common_no), new CalendarPositiveListener(this));
                builder.setOnCancelListener(new CalendarCancelRestoreListener(this));
                
                builder.show();
            }
        } else if (preference == accountPreference) {
            AccountSummaryListener pickListener = new AccountSummaryListener(this);
            new CalendarAccountPicker(this, pickListener).showAccountPicker();
        }

        // Reached for every preference, including both handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
        
    }    
}
