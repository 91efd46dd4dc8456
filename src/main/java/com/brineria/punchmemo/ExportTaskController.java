package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the state a MemoExportTask works from: the memos, the password for locked memos (path),
 * mode, dialog and the cancelled flag. The export folder is handed to start.
 */
public final class ExportTaskController {

	Context context;
	AsyncTask task;
	Handler handler;
	ProgressDialog progressDialog;
	int mode;
	ArrayList memos;
	boolean includeAttachments;
	boolean cancelled;
	String path;
	
	private SharedPreferences prefs;
	
	public ExportTaskController( Context context, Handler notifyHandler, ArrayList memos, ProgressDialog dialog, int type, boolean includeAttachments, String password ) {
		mode = type;
		this.includeAttachments = includeAttachments;
		this.context = context;
		handler = notifyHandler;
		this.memos = memos;
		progressDialog = dialog;
		cancelled = false;
		path = password;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	// "windows" charset setting picks a locale-specific legacy encoding
	static String getExportCharset( Context context, Locale locale ) {
		if( !PreferenceManager.getDefaultSharedPreferences(context).getString("export_charset", "utf-8").equals("windows") )
			return "UTF-8";
		// KOREA and KOREAN are different Locale values (with and without country), so both are
		// matched; any other locale gets US-ASCII.
		if( locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN) )
			return "MS949";
		if( locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) )
			return "Shift_JIS";
		return "US-ASCII";
	}
	
	public final void start( String exportPath ) {
		// Reset so a controller cancelled earlier can start again; the export folder is the task's
		// only parameter, and path holds the password the task reads locked memos with.
		cancelled = false;
		task = new MemoExportTask(this).execute(new String[] { exportPath });
	}
	
	public final void cancel() {
		// The flag is set before the interrupt. task is cleared so a second cancel does nothing
		// more.
		cancelled = true;
		if( task != null ) {
			task.cancel(true /* mayInterrupt */);
			task = null;
		}
	}
}
