/*
 * Receives media-scan results on the handler's thread and applies them to the editing activity's
 * memo and attachment views. Message what 1 carries a content URI in obj. That URI is turned into
 * a data path and stored as a pair in the memo's image list, and the attachment icon and count are
 * shown. Message what 2 reports a failed scan with a log line and a toast. Both cases dismiss any
 * scan progress dialog and then refresh the attachment state for the activity's photoPosition.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

final class MemoEditMediaScanHandler extends Handler
{
    private MemoEditActivity activity;

    MemoEditMediaScanHandler(MemoEditActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
		// Any what value other than 1 or 2 matches neither case, and the message is ignored.
		switch(msg.what)
		{
		case 1: {
            // Convert content uri to data path
            String contentUri = msg.obj.toString();
            // The data path is resolved from the content URI string using the activity as context,
            // and the pair keeps both forms of the same image.
            String dataUri = FileNameUtil.getDataPathFromUri(activity, contentUri);
            StringPair extraKey = new StringPair(contentUri, dataUri);

            // Add attach key to the existing list or new list
            if(activity.memo.images == null) {
            	// A null list means no image is attached yet, so the list is created and both
            	// image indexes are reset to 0 before the first add.
            	activity.memo.images = new ArrayList<StringPair>();
            	activity.memo.firstImageIndex = 0;
            	activity.memo.secondImageIndex = 0;
            }
            activity.memo.images.add(extraKey);
            // Marks the memo as modified, because its image list has just grown.
            activity.modified = true;

            String msgStr = "Update mInfo.id " + msg.arg1 + " for data uri= " + msg.obj.toString();
            activity.attachIcon.setVisibility(View.VISIBLE);
            activity.attachCountText.setVisibility(View.VISIBLE);
            // The count shown is the list size after this add, for example 1 for the first image.
            activity.attachCountText.setText(String.valueOf(activity.memo.images.size()));
            if(activity.scanProgressDialog != null) {
                activity.scanProgressDialog.dismiss();
            }

            // Refresh attach state
            MemoEditActivity.refreshAttachState(activity, activity.photoPosition);
			break;
		}

		case 2: {
            // Log message string
            String msgStr = "Update mInfo.id " + msg.arg1 + " for MEDIA_SCANNED_FAILED";
            Log.v("MemoEditActivity", msgStr);

            // Show toast message
            Toast.makeText(activity, activity.getResources().getString(R.string.attach_msg_scan_failed),
                Toast.LENGTH_SHORT).show();
            if(activity.scanProgressDialog != null) {
                activity.scanProgressDialog.dismiss();
            }

            // Refresh attach state
            MemoEditActivity.refreshAttachState(activity, activity.photoPosition);
			break;
		}
		}
	}
}
