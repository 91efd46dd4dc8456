package com.brineria.punchmemo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Backup item click listener
 *
 */
final class BackupItemClickListener implements AdapterView.OnItemClickListener {

	/** main activity */
	private MemoBackupActivity activity;
	
	/**
	 * Constructor
	 * @param activity
	 */
	BackupItemClickListener(MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String message = "onListItemClick position = " + position;

		// show restore confirmation dialog
		MemoInfo2 info = activity.adapter.getItem(position);
		activity.confirmRestore(info);
	}
	
}
