/*
 * Asks the system media scanner to index one file as image/jpeg and reports the outcome to a
 * handler. Construction connects right away. Once connected, the file is scanned. The completion
 * callback then posts a message to the handler before closing the connection.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
    private Context context;
    private String imagePath;

    private Handler handler;
    private MediaScannerConnection scanner;

    public MediaScanHelper(Context context, String imagePath, Handler handler) {
        this.context = context;
        this.imagePath = imagePath;

        this.handler = handler;

        // Creating the object is enough to start the scan.
        scanner = new MediaScannerConnection(this.context, this);
        scanner.connect();
    }

    @Override
    public final void onMediaScannerConnected() {
        scanner.scanFile(imagePath, "image/jpeg");
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        try {
            String pathMessage;
            String uriMessage;
            Message message;

            pathMessage = "MediaScannerConnection path is " + path;
            uriMessage = "MediaScannerConnection Uri is " + uri;

            // what is 1 when the scanner returned a URI for the file and 2 when it returned null;
            // obj carries the URI either way.
            if (uri != null) {
                message = Message.obtain();
                message.setTarget(handler);
                message.what = 1;
                message.obj = uri;
                message.sendToTarget();
            } else {
                message = Message.obtain();
                message.setTarget(handler);
                message.what = 2;
                message.obj = uri;
                message.sendToTarget();
            }
        } catch (Exception e) {
            Log.v("MemoEditActivity", "!!!MediaScannerConnection exception: " + e);
        } finally {
            // Disconnect sits in finally, so the connection is closed even when posting the
            // message throws.
            scanner.disconnect();
        }
    }
}
