/*
 * Button handler that closes the custom text size dialog by cancelling it, so no size is stored on
 * this path.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class TextSizeCancelListener implements DialogInterface.OnClickListener {

		private MemoSettingsListActivity activity;
		
		TextSizeCancelListener(final MemoSettingsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(final DialogInterface dialog, final int which) {
			dialog.cancel();
		}
		
	}
