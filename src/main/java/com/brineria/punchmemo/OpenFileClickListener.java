package com.brineria.punchmemo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class OpenFileClickListener implements View.OnClickListener {

	private MemoEditActivity mActivity;
	
	OpenFileClickListener(MemoEditActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View view) {
        String uri = (String)view.getTag();
        if( uri == null || uri.length() <= 0 )
        	return;
        
        String PREFIX = "file://";
        String filePath = uri.substring(PREFIX.length());
        File file = new File(filePath);
        if( !file.exists() ) {
        	Toast.makeText(mActivity, R.string.common_msg_error_file_not_found, Toast.LENGTH_SHORT).show();
        	return;
        }

        try {
        	// The type is worked out from the full URI; a null or empty result counts as
        	// unsupported.
        	String mimeType = FileNameUtil.getMimeType(uri);
            if( mimeType != null && mimeType.length() != 0 ) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse(uri), mimeType);
                mActivity.startActivity(intent);
            } else {
        		Toast.makeText(mActivity, R.string.doclist_file_not_supported, Toast.LENGTH_SHORT).show();
            }
        } catch(ActivityNotFoundException e) {
        	Toast.makeText(mActivity, R.string.doclist_file_not_supported, Toast.LENGTH_SHORT).show();            	
        }
	}
}
