package com.brineria.punchmemo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the list widget: the memos of the "listwidget_folder" folder (-1 for all folders), one
 * page of PAGE_SIZE rows at a time, the page kept in "listwidget_current_page". The page buttons
 * start this service again with the page to show as the data path
 * (punchmemo://com.brineria/<page>). A row opens its memo (VIEW_MEMO, which asks the password
 * for a locked one), and the add button adds a memo to the folder, through the password screen
 * (ADD_LISTWIDGET_MEMO) when the folder is locked.
 */
public class WidgetListUpdateService extends Service
{
	static final int PAGE_SIZE = 6;

	private static final int[] rowIds = new int[] { R.id.list_widget_item_1, R.id.list_widget_item_2,
			R.id.list_widget_item_3, R.id.list_widget_item_4, R.id.list_widget_item_5, R.id.list_widget_item_6 };

	@Override
	public IBinder onBind(Intent intent){ return null; }

	@Override
	public void onStart(Intent intent, int startId)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// A page button names the page to show
		if (intent != null && intent.getData() != null)
		{
			List<String> segs = intent.getData().getPathSegments();
			if (segs.size() == 1)
			{
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("listwidget_current_page", Integer.parseInt(segs.get(0)));
				editor.commit();
			}
		}

		long folderId = prefs.getLong("listwidget_folder", -1L);
		int page = prefs.getInt("listwidget_current_page", 0);
		int sortOrder = Integer.parseInt(prefs.getString("sort_order", Integer.toString(0)));

		MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
		ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
		db.loadMemoList(sortOrder, null, folderId, null, null, null, memos);

		int pageCount = Math.max(1, (memos.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		if (page >= pageCount)
		{
			page = pageCount - 1;
		}
		if (page < 0)
		{
			page = 0;
		}

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_list_4x3);

		// Header: folder name and page
		String folderName = getResources().getString(R.string.index_all);
		boolean lockedFolder = false;
		if (folderId != -1L)
		{
			ReminderData folder = db.getFolder(folderId);
			if (folder != null)
			{
				folderName = folder.name;
				lockedFolder = (folder.isLockedFolder == 1);
			}
		}
		views.setTextViewText(R.id.list_widget_folder, folderName);
		views.setTextViewText(R.id.list_widget_page, (page + 1) + "/" + pageCount);

		Intent prevIntent = new Intent(this, WidgetListUpdateService.class);
		prevIntent.setData(Uri.parse("punchmemo://com.brineria/" + Math.max(0, page - 1)));
		views.setOnClickPendingIntent(R.id.list_widget_prev, PendingIntent.getService(this, 0, prevIntent, 0));

		Intent nextIntent = new Intent(this, WidgetListUpdateService.class);
		nextIntent.setData(Uri.parse("punchmemo://com.brineria/" + Math.min(pageCount - 1, page + 1)));
		views.setOnClickPendingIntent(R.id.list_widget_next, PendingIntent.getService(this, 0, nextIntent, 0));

		// Add button: attach type 1 is a plain memo
		long addFolderId = (folderId == -1L) ? FileNameUtil.getDefaultFolderId(this) : folderId;
		Intent addIntent;
		if (lockedFolder)
		{
			addIntent = new Intent(this, PasswordInputForWidgetActivity.class);
			addIntent.setAction("com.brineria.punchmemo.action.ADD_LISTWIDGET_MEMO");
		}
		else
		{
			addIntent = new Intent(this, MemoListActivity.class);
			addIntent.setAction("com.brineria.punchmemo.action.ADD_MEMO");
		}
		addIntent.setData(Uri.parse("punchmemo://com.brineria/1/" + addFolderId));
		views.setOnClickPendingIntent(R.id.list_widget_add, PendingIntent.getActivity(this, 0, addIntent, 0));

		// Rows of this page
		for (int row = 0; row < PAGE_SIZE; row++)
		{
			int index = page * PAGE_SIZE + row;
			if (index < memos.size())
			{
				MemoItem memo = memos.get(index);
				String title = memo.title;
				if (title == null || title.length() == 0)
				{
					title = getResources().getString(R.string.list_item_no_title);
				}
				else if (memo.isTitleLocked == 1)
				{
					title = FileNameUtil.maskString(title);
				}
				views.setTextViewText(rowIds[row], title);

				if (memo.isCompleted == 1)
				{
					views.setInt(rowIds[row], "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				}
				else
				{
					views.setInt(rowIds[row], "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
				}

				Intent viewIntent = new Intent(this, MemoListActivity.class);
				viewIntent.setAction("com.brineria.punchmemo.action.VIEW_MEMO");
				viewIntent.setData(Uri.parse("punchmemo://com.brineria/" + memo.id));
				views.setOnClickPendingIntent(rowIds[row], PendingIntent.getActivity(this, 0, viewIntent, 0));
			}
			else
			{
				views.setTextViewText(rowIds[row], (index == 0) ? getResources().getString(R.string.widgets_list_empty) : "");
				views.setInt(rowIds[row], "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
				views.setOnClickPendingIntent(rowIds[row], null);
			}
		}

		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, ListWidget4x3.class)), views);
		stopSelf();
	}
}
