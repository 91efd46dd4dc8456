/*
 * A stack trace file left in the app's files directory is offered as a report when
 * MemoListActivity starts. Accepting the offer starts an intent that wraps an ACTION_SEND mail
 * containing the trace text, and the file is deleted.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	@Test
	public void crashLeftBehindIsOfferedAndMailedOnTheNextStart() throws Exception {
		// Both preferences are stored before the list starts; with them set, the latest dialog
		// after start-up is the crash offer, as the message check below confirms.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("confirmed_google_use", true).putString("version", "1.0").commit();
		// The file name ends in .stacktrace and holds one trace line the mail text must contain.
		File stack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "stack-1.stacktrace");
		FileWriter writer = new FileWriter(stack);
		writer.write("java.lang.IllegalStateException: boom\n");
		writer.close();

		MemoListActivity list = Robolectric.buildActivity(MemoListActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(list.getString(R.string.report_msg_confirm_report), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The started intent carries the mail intent in its EXTRA_INTENT extra.
		Intent mail = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
		assertFalse(stack.exists());
	}
}
