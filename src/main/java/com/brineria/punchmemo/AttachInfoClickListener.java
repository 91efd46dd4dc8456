/*
 * Shows an information dialog for the memo's attached recording when a view is clicked. The
 * attachment key in activity.memo.record.key is parsed as a URI. A file scheme shows only the
 * path. Any other URI is queried through the content resolver for duration, data path, date added
 * and size, which are formatted into a multi-line message. A missing or empty key, a null cursor
 * or an empty query result shows a short toast instead. Both dialogs share the same icon and title
 * but use different OK listeners.
 */
package com.brineria.punchmemo;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class AttachInfoClickListener implements View.OnClickListener {
	/**
	 * The owning edit screen. Its memo supplies the attachment key, and it is the context for
	 * resources, dialogs and the content resolver.
	 */
	private MemoEditActivity activity;
	
	AttachInfoClickListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
        // The checks run left to right, so each dereference is guarded by the test before it. An
        // empty key is treated the same as no attachment.
        if (activity.memo == null || activity.memo.record == null
                || activity.memo.record.key == null || activity.memo.record.key.length() == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.attach_msg_cannot_get_fileinfo),
                    Toast.LENGTH_SHORT).show();
        }
        else {
            // getScheme returns null for a key without a scheme, such as a bare path, and that
            // case falls through to the content query branch.
            String scheme = Uri.parse(activity.memo.record.key).getScheme();
            // The scheme comparison ignores case, so "FILE" and "file" both take this path-only
            // branch.
            if (scheme != null && scheme.equalsIgnoreCase("file") == true) {
                String path = Uri.parse(activity.memo.record.key).getPath();
                String attachDesc;
                // The message is a single line: a dash, the file path label, a space, then the
                // decoded path from the URI.
                attachDesc = "-" + activity.getResources().getString(R.string.attach_label_filepath) + " " + path;

                new android.app.AlertDialog.Builder(activity)
                .setIcon(R.drawable.attach_player_record)
                .setTitle(activity.getResources().getString(R.string.title_attach_edit_record))
                .setMessage(attachDesc)
                .setPositiveButton(android.R.string.ok, new CancelDismissListener(this))
                .create()
                .show();
            }
            else {
                String path;
                long createdTime;
                int duration;
                long filesize;
                
                // Order here is free because each column index is looked up by name below.
                String[] proj = { MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DATE_ADDED,
                        MediaStore.Audio.Media.SIZE };

                Cursor cursor = activity.getContentResolver().query(Uri.parse(activity.memo.record.key), proj, null, null, null);
                
                // moveToFirst returns false when no row matched. Only the first row is ever read.
                if (cursor != null && cursor.moveToFirst() == true) {
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int pathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int dateColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);

                    duration = cursor.getInt(durationColumn);
                    path = cursor.getString(pathColumn);
                    // DATE_ADDED is in seconds, and multiplying by 1000L gives the milliseconds
                    // that Date and Calendar expect. The long literal keeps the product from
                    // overflowing int, so 1,300,000,000 s becomes 1,300,000,000,000 ms.
                    createdTime = cursor.getInt(dateColumn) * 1000L;
                    filesize = cursor.getInt(sizeColumn);
                    
                    // The cursor is closed as soon as the four values are copied, before any
                    // formatting or dialog work.
                    cursor.close();
                    cursor = null;

                    //get created_date string
                    String createdDateTimeString;
                    String createdTimeString;
                    // The medium date format follows the device locale, and the time part is
                    // appended to it separately below.
                    java.text.DateFormat dt = android.text.format.DateFormat.getMediumDateFormat(activity);
                    java.util.Date createdDate = new Date(createdTime);
                    
                    Calendar mCal = java.util.Calendar.getInstance();
                    mCal.setTimeInMillis(createdTime);

                    // The 24-hour branch appends " HH:mm", for example " 14:05". The 12-hour
                    // branch puts the locale AM/PM string before " hh:mm", giving for example "PM
                    // 02:05".
                    if (FileNameUtil.is24HourFormat(activity) == true) {
                        SimpleDateFormat dt2 = new SimpleDateFormat(" HH:mm" );
                        createdDateTimeString = dt.format(createdDate) + dt2.format(createdDate);
                    }
                    else {
                        // Calendar.AM_PM is 0 for AM and 1 for PM, which is the value
                        // getAMPMString takes.
                        String ampm = DateUtils.getAMPMString(mCal.get(Calendar.AM_PM));
                        
                        createdTimeString = android.text.format.DateFormat.format(" hh:mm", mCal).toString();
                        createdDateTimeString = dt.format(createdDate) + " " + ampm + createdTimeString;
                    }

                    //create displaytext string
                    String attachDesc = "";
                    
                    attachDesc += "-" + activity.getResources().getString(R.string.attach_label_createdtime) + " " + createdDateTimeString + "\n";

                    // Duration is in milliseconds, so 125,000 gives min 2 and sec 5, shown as
                    // "02:05". Minutes are not folded into hours, so 3,723,000 shows "62:03".
                    int min = duration / 1000 / 60;
                    int sec = duration / 1000 % 60;
                    attachDesc += "-" + activity.getResources().getString(R.string.attach_label_playtime) + " " + String.format("%02d:%02d", min, sec) + "\n";
                    // formatFileSize turns the byte count into a localized size string with a
                    // unit.
                    attachDesc += "-" + activity.getResources().getString(R.string.attach_label_size) + " " + android.text.format.Formatter.formatFileSize(activity, filesize) + "\n";
                    attachDesc += "-" + activity.getResources().getString(R.string.attach_label_filepath) + " " + path;

                    new android.app.AlertDialog.Builder(activity)
                    .setIcon(R.drawable.attach_player_record)
                    .setTitle(activity.getResources().getString(R.string.title_attach_edit_record))
                    .setMessage(attachDesc)
                    .setPositiveButton(android.R.string.ok, new CancelButtonListener(this))
                    .create()
                    .show();
                }
                else {
                    // A cursor can be non-null but empty, so it still has to be closed on this
                    // path.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                    
                    Toast.makeText(activity, activity.getResources().getString(R.string.attach_msg_cannot_get_fileinfo), Toast.LENGTH_SHORT).show();
                }
            }
        }
	}
}
