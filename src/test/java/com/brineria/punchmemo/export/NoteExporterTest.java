/*
 * Exports one memo with NoteExporter.exportNotes into Robolectric's external storage and reads the
 * file back as UTF-8. It checks the XML header, the escaping of markup, the line breaks, the
 * doubled spaces and the created and updated stamps. Three refused calls follow, in an order that
 * matters: the file now exists, then the list is empty, then storage is unmounted. Storage goes
 * unmounted last, so each earlier call fails for its own reason only.
 */
package com.brineria.punchmemo.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.brineria.punchmemo.MemoItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteExporterTest {

	@Test
	public void writesAnEnexFileOnceWithEscapedTextAndUtcDates() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		MemoItem memo = new MemoItem();
		memo.title = "a & <b>";
		// The body shows that a non-ASCII character is written as a numeric character reference, a
		// newline as <br/>, and a second space as &nbsp;.
		memo.content = "줄1\nline  2";
		memo.createdTime = 0L;
		// One day in milliseconds after the epoch, so the updated stamp is exactly one day after
		// the created one, both written in UTC with a Z suffix.
		memo.modifiedTime = 24L * 60 * 60 * 1000;
		ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
		memos.add(memo);
		File file = new File(Environment.getExternalStorageDirectory(), "notes.enex");

		assertTrue(NoteExporter.exportNotes(context, file, memos));

		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertTrue(xml.contains("<note>\n<title>a &amp; &lt;b&gt;</title>"));
		assertTrue(xml.contains("<en-note>\n&#51460;1<br/>line &nbsp;2\n</en-note>"));
		assertTrue(xml.contains("<created>19700101T000000Z</created>"));
		assertTrue(xml.contains("<updated>19700102T000000Z</updated>"));
		assertTrue(xml.endsWith("</en-export>"));

		// an existing file, an empty list and unmounted storage are refused
		assertFalse(NoteExporter.exportNotes(context, file, memos));
		// A fresh file name, so the empty list is the only reason this call can fail.
		assertFalse(NoteExporter.exportNotes(context, new File(file.getParent(), "empty.enex"), new ArrayList<MemoItem>()));
		// Again a fresh name and a non-empty list, so only the storage state decides this call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(NoteExporter.exportNotes(context, new File(file.getParent(), "other.enex"), memos));
	}
}
