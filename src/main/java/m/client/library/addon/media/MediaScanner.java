package m.client.library.addon.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

/**
 * One-shot scanner: mediaScanning connects, the connection scans the path, and the completed scan
 * disconnects.
 */
public class MediaScanner implements MediaScannerConnectionClient {

	private MediaScannerConnection mMediaScannerConnection;
	private String mPath;

	public static MediaScanner newInstance(Context context) {
		return new MediaScanner(context);
	}

	private MediaScanner(Context context) {
		mMediaScannerConnection = new MediaScannerConnection(context, this);
	}

	public void mediaScanning(String path) {
		mPath = path;
		mMediaScannerConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mMediaScannerConnection.scanFile(mPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMediaScannerConnection.disconnect();
	}
}
