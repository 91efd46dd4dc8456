/*
 * AsyncTask that loads the memo image at the activity's photoPosition and shows it in the edit
 * screen's photo views. onPreExecute sets the loading flag, shows a transparent loading dialog and
 * disables the photo and attach buttons. loadPhoto runs in the background and swaps in the new
 * bitmap. onPostExecute then dismisses the dialog, updates the views and calls finishLoading. The
 * result is the direction given to execute, or -1 on failure.
 */
package com.brineria.punchmemo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.IOException;

final class PhotoLoadTask extends AsyncTask {
	private MemoEditActivity activity;

	@Override
	protected final Object doInBackground(Object... params) {
		// params[0] must be an Integer direction; any other type throws ClassCastException.
		return loadPhoto((Integer) params[0]);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer direction = (Integer) result;

		((MemoApplication) activity.getApplication()).setVisible(false);
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
		
		activity.loading = false;
		
		// Only loadPhoto's failure value -1 is negative, so this branch means the image could not
		// be read or decoded.
		if (direction < 0) {
			activity.attachIndicator.setVisibility(View.GONE);
			activity.photoFrame.setVisibility(View.VISIBLE);
			activity.photoView.setVisibility(View.VISIBLE);
			activity.photoButton.setVisibility(View.GONE);
			activity.attachButton.setEnabled(true);
			activity.photoView.setImageResource(R.drawable.attach_invalid_photo);
		} else {
			// When the activity has asked for bitmaps to be recycled, both bitmaps are freed and
			// the method returns at once, so the view updates, the trailing recycle step and
			// finishLoading do not run.
			if (activity.recycleBitmaps) {
				Log.d("MemoEditActivity", "MemoEditActivity Finished: Photo bitmap recycled!");
				if (activity.photoBitmap != null) {
					activity.photoBitmap.recycle();
					activity.photoBitmap = null;
				}
				if (activity.previousBitmap != null) {
					activity.previousBitmap.recycle();
					activity.previousBitmap = null;
				}
				return;
			}
			
			activity.photoFrame.setVisibility(View.VISIBLE);
			
			// Direction 1 slides the photo in from the left and 2 from the right; any other
			// non-negative value, such as 0, shows it without animation.
			if (direction == 1) {
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.photo_left_in);
				activity.photoView.startAnimation(anim);
			} else if (direction == 2) {
				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.photo_right_in);
				activity.photoView.startAnimation(anim);
			}

			activity.photoView.setVisibility(View.VISIBLE);
			activity.photoView.setImageBitmap(activity.photoBitmap);
			
			activity.photoButton.setFocusable(false);
			activity.photoButton.setEnabled(true);
			activity.photoButton.setVisibility(View.VISIBLE);

			// The position indicator appears only when the memo has two or more images.
			if (activity.memo.images != null && activity.memo.images.size() > 1) {
				activity.attachIndicator.setAttachedIndex(activity.photoPosition, activity.memo.images.size());
				activity.attachIndicator.setVisibility(View.VISIBLE);
			} else {
				activity.attachIndicator.setVisibility(View.GONE);
			}

			activity.attachButton.setFocusable(false);
			activity.attachButton.setEnabled(true);
		}

		// The bitmap replaced by loadPhoto is recycled here, after the view has been given the new
		// bitmap.
		if (activity.previousBitmap != null) {
			activity.previousBitmap.recycle();
			activity.previousBitmap = null;
		}
		
		MemoEditActivity.finishLoading(activity);
	}

	PhotoLoadTask(MemoEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
		activity.loading = true;
		activity.loadingDialog = new Dialog(activity);
		activity.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.loadingDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		activity.loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.setContentView(R.layout.loading_image_popup);
		activity.loadingDialog.show();
		
		if (activity.photoButton != null) {
			activity.photoButton.setEnabled(false);
		}
		if (activity.attachButton != null) {
			activity.attachButton.setEnabled(false);
		}
		
		((MemoApplication) activity.getApplication()).setVisible(true);

		super.onPreExecute();
	}

	/**
	 * params[0] is the direction. The image at photoPosition supplies the URI through
	 * its key.
	 */
	private Integer loadPhoto(Integer... params) {
		int direction = params[0];
		
		// Each images entry is a StringPair whose key holds the image URI string; photoPosition
		// must be a valid index into the list.
		String curUri = ((StringPair) activity.memo.images.get(activity.photoPosition)).key;
		Uri imageUri = Uri.parse(curUri);

		try {
			if (activity.photoBitmap != null) {
				// The shown bitmap is parked in previousBitmap so that onPostExecute can recycle
				// it after the swap.
				activity.previousBitmap = activity.photoBitmap;
			}
			activity.photoBitmap = activity.loadBitmap(activity, imageUri);
			// A null from loadBitmap and an IOException both become -1.
			if (activity.photoBitmap == null) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			activity.photoBitmap = null;
			return -1;
		}

		return direction;
	}

	@Override
	protected final void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after a cancel, so finishLoading is still
		// reached.
		MemoEditActivity.finishLoading(activity);
		super.onCancelled();
	}

}
