package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

/**
 * Lets the user choose the kind of attachment a new memo starts with. Only the types switched on
 * in the "attachfile_option" bit mask (default 4092) are offered; the chosen type's
 * bit is handed to the listener's openNewMemo call as the attach type.
 */
final class AttachTypePicker {
	/* 첨부 타입 비트, 레이블 */
	private static final int[] TYPES = {4, 8, 16, 32, 64, 128, 256, 512, 1024};
	private static final int[] LABELS = {
			R.string.list_attach_type_camera, R.string.list_attach_type_photo,
			R.string.list_attach_type_paint, R.string.list_attach_type_record,
			R.string.list_attach_type_music, R.string.list_attach_type_file,
			R.string.list_attach_type_map, R.string.list_attach_type_movie,
			R.string.list_attach_type_book};

	private final MemoListActivity activity;
	private final DialogInterface.OnClickListener listener;

	AttachTypePicker(MemoListActivity activity, DialogInterface.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The attach types enabled in the preferences, in list order. Position n of the dialog is
	 * element n of this list.
	 */
	static ArrayList<Integer> getEnabledTypes(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int options = Integer.parseInt(prefs.getString("attachfile_option", Integer.toString(4092)));
		ArrayList<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < TYPES.length; i++) {
			if ((options & TYPES[i]) != 0) {
				types.add(Integer.valueOf(TYPES[i]));
			}
		}
		return types;
	}

	final void show() {
		ArrayList<Integer> types = getEnabledTypes(activity);
		CharSequence[] items = new CharSequence[types.size()];
		for (int i = 0; i < types.size(); i++) {
			for (int j = 0; j < TYPES.length; j++) {
				if (TYPES[j] == types.get(i).intValue()) {
					items[i] = activity.getResources().getString(LABELS[j]);
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_dialog_menu_generic);
		builder.setTitle(activity.getResources().getString(R.string.list_attach_type_title));
		builder.setItems(items, listener);
		builder.setCancelable(true);
		builder.show();
	}
}
