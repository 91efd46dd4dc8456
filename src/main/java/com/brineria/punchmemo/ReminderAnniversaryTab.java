package com.brineria.punchmemo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Hosts the reminder list (without its own title bar) and the anniversary list as two tabs, and
 * tells the hosted reminder list about configuration changes.
 */
public class ReminderAnniversaryTab extends TabActivity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        TabHost tabHost = getTabHost();

        Intent reminderIntent = new Intent(this, MemoReminderList.class);
        reminderIntent.putExtra("for_tab", true);
        tabHost.addTab(tabHost.newTabSpec("reminder")
                .setIndicator(getResources().getString(R.string.menu_list_reminder_list))
                .setContent(reminderIntent));

        tabHost.addTab(tabHost.newTabSpec("anniversary")
                .setIndicator(getResources().getString(R.string.anniv_title_noti))
                .setContent(new Intent(this, MemoAnniversaryList.class)));
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
            super.onConfigurationChanged(newConfig);

            sendBroadcast(new Intent("com.brineria.punchmemo.action.PARENT_CONFIGURATION_CHANGED"));
    }

}
