/*
 * Asks the platform media scanner to index one file: the constructor stores the path and connects,
 * the connected callback starts the scan, and the completion callback disconnects.
 */
package app.attrs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private String path;
    private MediaScannerConnection scannerConnection;

    public MediaFileScanner(Context context, String targetPath) {
        this.path = targetPath;
        this.scannerConnection = new MediaScannerConnection(context, this);
        this.scannerConnection.connect();
    }

    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        this.scannerConnection.scanFile(this.path, null);
    }

    public void onScanCompleted(String path, Uri uri) {
        this.scannerConnection.disconnect();
    }
}
