package com.brineria.punchmemo;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import java.util.List;

/**
 * Plays or stops a memo's recording (or its music when there is no recording) for the player
 * button of a memo widget. The widget sends data punchmemo://com.brineria/<widgetId>/<memoId>; a
 * tap on the widget that is playing stops it, any other tap starts that memo. Each start and stop
 * is told to the widget with WIDGET_TOGGLE_PLAYER so it shows the stop or the play icon.
 */
public class WidgetPlayerService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener
{
	private MediaPlayer player;
	private int playingWidgetId = -1;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Uri data = (intent != null) ? intent.getData() : null;
		if (data == null || data.getPathSegments().size() != 2)
		{
			stopIfIdle();
			return;
		}

		List<String> segs = data.getPathSegments();
		int widgetId = Integer.parseInt(segs.get(0));
		long memoId = Long.parseLong(segs.get(1));

		// A tap on the playing widget stops it; a tap on another widget moves the playback there.
		boolean tappedPlayingWidget = (player != null && playingWidgetId == widgetId);
		stopPlayback();
		if (tappedPlayingWidget)
		{
			stopSelf();
			return;
		}

		MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
		MemoItem memo = db.getMemo(memoId, null);

		// The same choice as the widget's player: the recording first, then the music.
		String uriStr = null;
		if (memo != null)
		{
			if (FileNameUtil.hasPrimaryUri(memo))
			{
				uriStr = memo.record.key;
			}
			else if (FileNameUtil.hasSecondaryUri(memo))
			{
				uriStr = memo.music.key;
			}
		}

		if (uriStr == null)
		{
			stopSelf();
			return;
		}

		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try
		{
			player.setDataSource(this, Uri.parse(uriStr));
			player.prepare();
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			player.release();
			player = null;
			stopSelf();
			return;
		}

		playingWidgetId = widgetId;
		sendToggle(widgetId, true);
	}

	public void onCompletion(MediaPlayer mp)
	{
		stopPlayback();
		stopSelf();
	}

	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		stopPlayback();
		stopSelf();
		return true;
	}

	@Override
	public void onDestroy()
	{
		stopPlayback();
		super.onDestroy();
	}

	/**
	 * Stops and releases the player, and gives the widget that was playing its play icon back.
	 */
	private void stopPlayback()
	{
		if (player != null)
		{
			try
			{
				player.stop();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			player.release();
			player = null;

			sendToggle(playingWidgetId, false);
			playingWidgetId = -1;
		}
	}

	private void stopIfIdle()
	{
		if (player == null)
		{
			stopSelf();
		}
	}

	private void sendToggle(int widgetId, boolean playing)
	{
		Intent toggle = new Intent();
		toggle.setAction("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER");
		toggle.putExtra("widget_id", widgetId);
		toggle.putExtra("toggle_playing", playing);
		sendBroadcast(toggle);
	}
}
