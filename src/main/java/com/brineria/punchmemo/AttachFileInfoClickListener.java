/*
 * Shows a dialog with details of the audio file attached to the memo being edited. The memo's
 * music key holds the file's location as a URI string. A file-scheme URI gives a dialog that lists
 * only its path. Any other or missing scheme is queried through the content resolver, and the
 * title, artist, duration, path, date added and size are built into a multi-line message. A
 * missing key, a null cursor or an empty result shows a short toast instead.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class AttachFileInfoClickListener implements View.OnClickListener {
	private MemoEditActivity activity;

	AttachFileInfoClickListener(MemoEditActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		// Each link of the chain is checked, and an empty key is rejected, so the parsing below
		// never sees null or empty text; failing any check leads to the toast at the end.
		if(activity.memo != null && activity.memo.music != null && activity.memo.music.key != null && activity.memo.music.key.length() != 0) {
			// Despite its name, filePath holds the URI scheme, which is null when the key has no
			// scheme part.
			String filePath = Uri.parse(activity.memo.music.key).getScheme();
			// The match ignores case, so file and FILE both take this path-only branch.
			if(filePath != null && filePath.equalsIgnoreCase("file"))
			{
				String path = Uri.parse(activity.memo.music.key).getPath();

				StringBuilder sb = new StringBuilder();

				sb.append("-"+ activity.getResources().getString(R.string.attach_label_filepath)).append(" ").append(path);

				AlertDialog dialog = new AlertDialog.Builder(activity)
				.setIcon(R.drawable.attach_player_music)
				.setTitle(activity.getResources().getString(R.string.title_attach_edit_music))
				.setMessage(sb.toString())
				.setPositiveButton(android.R.string.ok, new FolderCancelListener(this))
				.create();

				dialog.show();
			}
			else
			{
				// No selection, arguments or sort order are needed because the URI itself names
				// the single item to read.
				String whereClause = null;
				String[] whereArgs = null;
				String sortOrder = null;
				String[] projection={MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST,
				MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.SIZE};
				
				Cursor cursor = activity.getContentResolver().query(Uri.parse(activity.memo.music.key), projection, whereClause, whereArgs, sortOrder);
				
				// Only the first row is read; a null cursor and an empty result both lead to the
				// toast below.
				if(cursor!=null && cursor.moveToFirst()) {
					int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
					int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
					int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
					int dataColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
					int dateColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);
					int sizeColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE);
				
					String resultTitle = cursor.getString(titleColumn);
					String resultArtist = cursor.getString(artistColumn);
					int resultDuration = cursor.getInt(durationColumn);
					String resultPath = cursor.getString(dataColumn);
					long resultDate = cursor.getInt(dateColumn);
				
					// Date added is stored in seconds, so it is scaled to milliseconds for Date
					// and Calendar, e.g. 1500000000 becomes 1500000000000.
					resultDate = resultDate * 1000;
					long resultSize = cursor.getInt(sizeColumn);
					// Every value has been read by now, so the cursor can close before the message
					// is built.
					cursor.close();
					StringBuilder sb = new StringBuilder();

					java.text.DateFormat mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
					Date date = new Date(resultDate);

					sb.append("-"+ activity.getResources().getString(R.string.attach_label_title) + " ").append(resultTitle).append("\n");
					sb.append("-"+ activity.getResources().getString(R.string.attach_label_artist) + " ").append(resultArtist).append("\n");
			
					// Duration is in milliseconds: 245000 gives 245 seconds, so seconds is 5 and
					// minutes 4, printed as 04:05; minutes never wrap into hours, so 3725000
					// prints as 62:05.
					int seconds = (int)(resultDuration / 1000) % 60 ;
					int minutes = resultDuration / 1000 / 60;
					String playTime = String.format("%02d:%02d", minutes, seconds);
					sb.append("-"+ activity.getResources().getString(R.string.attach_label_playtime)+ " ").append(playTime).append("\n");

					String timeString = "";
					if(FileNameUtil.is24HourFormat(activity))
					{
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" HH:mm");

						timeString = mediumDateFormat.format(date) +simpleDateFormat.format(date);
					}
					else
					{
						// The calendar uses the default time zone, and its AM_PM field picks the
						// localized marker placed before the 12-hour time.
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(resultDate);

						int ampm_index = cal.get(Calendar.AM_PM);
						String ampm_string = DateUtils.getAMPMString(ampm_index);

						timeString = mediumDateFormat.format(date) + " " + ampm_string + android.text.format.DateFormat.format(" hh:mm", cal).toString();
					}
					sb.append("-"+ activity.getResources().getString(R.string.attach_label_createdtime)+ " ").append(timeString).append("\n");
					sb.append("-"+ activity.getResources().getString(R.string.attach_label_size)+ " ").append(android.text.format.Formatter.formatFileSize(activity, resultSize)).append("\n");
					sb.append("-"+ activity.getResources().getString(R.string.attach_label_filepath)+ " ").append(resultPath);
					

					AlertDialog dialog = new AlertDialog.Builder(activity)
					.setIcon(R.drawable.attach_player_music)
					.setTitle(activity.getResources().getString(R.string.title_attach_edit_music))
					.setMessage(sb.toString())
					.setPositiveButton(android.R.string.ok, new FolderDialogCancelListener3(this))
					.create();

					dialog.show();
				} else {
					// A non-null cursor with no rows must still be closed before the toast is
					// shown.
					if(cursor!=null)
						cursor.close();
					Toast.makeText(activity, activity.getResources().getString(R.string.attach_msg_cannot_get_fileinfo), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.attach_msg_cannot_get_fileinfo), Toast.LENGTH_SHORT).show();
		}
	}
}
