/*
 * Asks the system media scanner to index one file so it appears in gallery apps. The constructor
 * connects; onMediaScannerConnected scans the file, and onScanCompleted disconnects.
 */
package com.selvoza.typography;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection mMs;
    private File mFile;

    public SingleMediaScanner(Context context, File f) {
        mFile = f;
        mMs = new MediaScannerConnection(context, this);
        // Connecting is asynchronous. mFile is set before this call because the connected callback
        // reads it.
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        mMs.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

        mMs.disconnect();
    }
}
