/*
 * Writes a list of memos to a new file as an Evernote export: one en-export XML document holding a
 * note element for each memo, with each body as an ENML document inside CDATA. exportNotes drives
 * the work. escapeXml turns each title and body into markup-safe text, and formatEvernoteDate
 * renders the creation and change times in UTC. The result is true only when external storage is
 * mounted, the file did not exist before, and the writer reports no error after closing.
 */
package com.brineria.punchmemo.export;

import android.content.Context;
import android.os.Environment;

import com.brineria.punchmemo.MemoItem;
import com.brineria.punchmemo.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes memos to a file in the Evernote export (ENEX) format.
 */
public final class NoteExporter
{
    /**
     * Returns false without writing for a null file, a null or empty list, or storage that is not
     * mounted. The list is raw and each element is cast to MemoItem, so an element of another type
     * throws ClassCastException, which is not caught here.
     */
    public static boolean exportNotes(final Context context, final File file, final ArrayList list) {
        boolean exported = false;
        if (file != null && list != null && list.size() != 0 && "mounted".equals(Environment.getExternalStorageState())) {
            try {
                // createNewFile returns false when the file already exists, so an existing file is
                // never overwritten and the call returns false.
                if (file.createNewFile()) {
                    final PrintWriter printWriter = new PrintWriter(new FileWriter(file));
                    // Opens the export root. Each note is appended inside it, and the root is
                    // closed after the loop.
                    printWriter.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE en-export SYSTEM \"http://xml.evernote.com/pub/evernote-export.dtd\">\n<en-export>\n");
                    for (int i = 0; i < list.size(); ++i) {
                        final MemoItem memoItem = (MemoItem)list.get(i);
                        String title;
                        // A null or empty title, or body, falls back to a placeholder string from
                        // resources, so no note is written blank.
                        if (memoItem.title != null && memoItem.title.length() != 0) {
                        	title = memoItem.title;
                        }
                        else {
                        	title = context.getResources().getString(R.string.list_item_no_title);
                        }
                        String content;
                        if (memoItem.content != null && memoItem.content.length() != 0) {
                        	content = memoItem.content;
                        }
                        else {
                        	content = context.getResources().getString(R.string.list_item_no_content);
                        }
                        final String escapedTitle = escapeXml(title);
                        final String escapedContent = escapeXml(content);
                        // createdTime and modifiedTime are read as epoch milliseconds.
                        final String created = formatEvernoteDate(new Date(memoItem.createdTime));
                        final String updated = formatEvernoteDate(new Date(memoItem.modifiedTime));
                        printWriter.print("<note>\n<title>");
                        printWriter.print(escapedTitle);
                        // Each note body is its own ENML document inside CDATA. escapeXml turns
                        // '>' into &gt;, so the text cannot end the CDATA section early.
                        printWriter.print("</title>\n<content><![CDATA[");
                        // The inner document has its own XML declaration and en-note root, because
                        // Evernote reads the CDATA body as a separate ENML document.
                        printWriter.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">\n<en-note>\n");
                        // The body is escaped text, so its line breaks appear as <br/> elements
                        // inside en-note.
                        printWriter.print(escapedContent + "\n");
                        printWriter.print("</en-note>\n]]>\n</content>\n");
                        printWriter.print("<created>");
                        printWriter.print(created);
                        printWriter.print("</created>\n");
                        printWriter.print("<updated>");
                        printWriter.print(updated);
                        printWriter.print("</updated>\n");
                        printWriter.print("</note>\n");
                    }
                    printWriter.print("</en-export>");
                    printWriter.close();
                    // PrintWriter does not throw on write failures but records them. checkError
                    // after close surfaces them, so a failed write yields false.
                    exported = !printWriter.checkError();
                }
                else {
                	exported = false;
                }
            }
            catch (IOException ex) {
                // FileWriter can throw here, for example when the file cannot be opened. That case
                // also returns false.
                ex.printStackTrace();
                exported = false;
            }
        }
        return exported;
    }
    
    /**
     * Escapes text for ENML. Newlines become <br/> and every char at or above 160 becomes a
     * decimal reference, e.g. 233 becomes &#233;.
     */
    private static String escapeXml(final String string) {
        final StringBuffer sb = new StringBuffer(string.length());
        // true when the previous character was a plain space
        boolean lastWasSpace = false;
        for (int length = string.length(), i = 0; i < length; ++i) {
            final char ch = string.charAt(i);
            if (ch == ' ') {
                // Runs of spaces alternate plain and &nbsp;, so three spaces become " &nbsp; " and
                // are not collapsed to one.
                if (lastWasSpace) {
                	sb.append("&nbsp;");
                	lastWasSpace = false;
                }
                else {
                	lastWasSpace = true;
                	sb.append(' ');
                }
            }
            else if (ch == '\"') {
            	sb.append("&quot;");
            	lastWasSpace = false;
            }
            else if (ch == '&') {
            	sb.append("&amp;");
            	lastWasSpace = false;
            }
            else if (ch == '<') {
            	sb.append("&lt;");
            	lastWasSpace = false;
            }
            else if (ch == '>') {
            	sb.append("&gt;");
            	lastWasSpace = false;
            }
            else if (ch == '\n') {
            	sb.append("<br/>");
            	lastWasSpace = false;
            }
            else {
                // Reads a whole code point so that a surrogate pair is written as one reference.
                // For example, code point 128512 spans two chars and becomes &#128512;.
                final int n = string.codePointAt(i);
                // Chars below 160 are copied unchanged, including control characters other than
                // newline.
                if (n >= 160) {
                	// charCount is 2 for a supplementary code point, so the index skips the low
                	// surrogate; for other chars it adds 0.
                	i += Character.charCount(n) - 1;
                	sb.append("&#");
                	sb.append(Integer.toString(n));
                	sb.append(';');
                	lastWasSpace = false;
                }
                else {
                	sb.append(ch);
                	lastWasSpace = false;
                }
            }
        }
        return sb.toString();
    }
    
    private static String formatEvernoteDate(final Date date) {
        // The pattern gives the compact ISO 8601 form: four-digit year, month, day, a literal T,
        // 24-hour time with seconds, and a literal Z.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        // The zone is set to UTC so the literal Z suffix matches the printed time, whatever the
        // device's default zone.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return simpleDateFormat.format(date);
    }
}
