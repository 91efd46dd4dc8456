/*
 * Closes the clicked dialog and opens a pro-version introduction web page chosen by the resource
 * configuration's locale. Korean and Japanese locales have their own pages, and every other locale
 * gets the English one.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import java.util.Locale;

final class IntroUrlClickListener implements DialogInterface.OnClickListener {
	private MemoListActivity activity;
	IntroUrlClickListener(MemoListActivity activity) { this.activity = activity; }
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
		Configuration config = activity.getResources().getConfiguration();
		Locale locale = config.locale;
		
		Uri uri;
		// Locale.equals compares language, country and variant, so ko_KR matches KOREA and plain
		// ko matches KOREAN, but ko with any other country falls to the default page.
		if ( locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN) ) {
			uri = Uri.parse("http://vendor.example/ko/punchmemo/free/intro_pro/intro_pro_version.html");
		} else if ( locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) ) {
			uri = Uri.parse("http://vendor.example/ja/punchmemo/free/intro_pro/intro_pro_version.html");				
		} else if ( locale.equals(new Locale("es")) ) {
			uri = Uri.parse("http://vendor.example/en/punchmemo/free/intro_pro/intro_pro_version.html");
		} else { // default
			uri = Uri.parse("http://vendor.example/en/punchmemo/free/intro_pro/intro_pro_version.html");
		}
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(mIntent);
	}
}
