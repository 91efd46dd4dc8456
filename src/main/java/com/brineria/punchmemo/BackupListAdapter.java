/*
 * Binds backup entries, held as MemoInfo2 objects in the list given to the constructor, to
 * list_item_backup rows for MemoBackupActivity. It reuses convertView when the ListView supplies
 * one. Each row shows a lock icon, a title and a count line, all read from the entry's fields.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * <p>백업파일 정보 리스트를 출력하기 위한 Adapter.
 * 
 */
final class BackupListAdapter extends ArrayAdapter
{
	/**
	 * The same list the ArrayAdapter was built with; getCount and getItem read it directly instead
	 * of going through the superclass.
	 */
	private ArrayList backups;
	private MemoBackupActivity activity;
	
	public BackupListAdapter(MemoBackupActivity act, Context context, ArrayList backups)
	{
		super(context, R.layout.list_item_backup, backups);
		this.activity = act;
		this.backups = backups;
	}
	
	@Override
	public final int getCount()
	{
		return backups.size();
	}
	
	@Override
	public final MemoInfo2 getItem(int position)
	{
		return (MemoInfo2)backups.get(position);
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View localView = convertView;
		if (localView == null)
			localView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_backup, parent, false);
		
		MemoInfo2 info = (MemoInfo2)backups.get(position);
		if (info != null)
		{
			ImageView iv = (ImageView)localView.findViewById(R.id.image_backup_locked);
			// titleLocked is tested first, so an entry with both flags gets the exclude-locked
			// icon. With neither flag the icon is set to GONE, which also clears an icon left on a
			// recycled row.
			if (info.titleLocked)
			{
				// 잠금 제외 백업이면 별도의 자물쇠 아이콘 표시
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.list_exclude_locked);
			}
			else if (info.locked)
			{
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.list_locked);
			}
			else
			{
				iv.setVisibility(View.GONE);
			}
			TextView tv = (TextView)localView.findViewById(R.id.text_backup_title);
			if (tv != null)
			{
				// A null or empty imagePath is shown as the backup_msg_file_notitle string.
				// Checked entries are drawn in yellow and all others in white.
				if (info.imagePath == null || info.imagePath.length() == 0)
					tv.setText(activity.getResources().getString(R.string.backup_msg_file_notitle));
				else
					tv.setText(info.imagePath);
				if (info.checked)
					tv.setTextColor(activity.getResources().getColor(R.color.color_yellow));
				else
					tv.setTextColor(activity.getResources().getColor(R.color.color_white));
			}
			tv = (TextView)localView.findViewById(R.id.text_memo_count);
			if (tv != null)
			{
				// The backup_title_memo_count_format pattern is filled with info.modifiedTime,
				// boxed as a Long.
				tv.setText(String.format(
						activity.getResources().getString(R.string.backup_title_memo_count_format),
						Long.valueOf(info.modifiedTime)));
			}
		}
		return localView;
	}
}
