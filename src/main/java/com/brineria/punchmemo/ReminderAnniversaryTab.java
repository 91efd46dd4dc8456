package com.brineria.punchmemo;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Only passes onCreate and configuration changes to TabActivity; no tabs are added here.
 */
public class ReminderAnniversaryTab extends TabActivity 
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
            super.onConfigurationChanged(newConfig);
    }

}
