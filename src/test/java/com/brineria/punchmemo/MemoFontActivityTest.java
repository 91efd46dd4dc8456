/*
 * Checks that picking an external font file copies it into app storage, turns on the external-font
 * preference and, once the settings screen gets the result, loads the font into the application.
 * The test writes a four-byte file to external storage. It then starts the picker as the settings
 * screen would, taps its second row, and hands the picker's result back to the settings screen.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoFontActivityTest {

	@Test
	public void chosenFontIsCopiedAndLoadedByTheApplication() throws Exception {
		// The four bytes give the copied file a known length, which is checked after the copy.
		FileOutputStream font = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Hand.ttf"));
		font.write(new byte[] { 0, 1, 0, 0 });
		font.close();

		MemoSettingsActivity settings = Robolectric.buildActivity(MemoSettingsActivity.class).setup().get();
		Intent request = new Intent(settings, MemoFontActivity.class);
		settings.startActivityForResult(request, 2); // as the hub's external-font preference does
		MemoFontActivity picker = Robolectric.buildActivity(MemoFontActivity.class, request).setup().get();
		// The picker lists two rows here; the row at position 1 is the font file written above.
		assertEquals(2, picker.getListAdapter().getCount());
		picker.getListView().performItemClick(null, 1, 1);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(picker).getBoolean("use_external_font", false));
		// The copy lands as files/font.ttf in the app's data directory, and its length of 4 shows
		// every byte was copied.
		assertTrue(new File(Environment.getDataDirectory() + "/data/com.brineria.punchmemo/files/font.ttf").length() == 4);

		// The settings screen loads the font only when it receives the picker's result, so the
		// application font is checked after this call.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
		assertNotNull(((MemoApplication) settings.getApplication()).getCustomFont());
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("font_updated", false));
	}
}
