package m.client.android.library.core.utils;

import android.util.Log;

/** Stand-in for the host's core library: its log, on android.util.Log. */
public class Logger {
	private static final String TAG = "Logger";

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
