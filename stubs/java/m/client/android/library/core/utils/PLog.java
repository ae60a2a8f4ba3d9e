package m.client.android.library.core.utils;

import android.util.Log;

/** Stand-in for the host's core library: its tagged log, on android.util.Log. */
public class PLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void printTrace(Throwable e) {
		Log.e("PLog", Log.getStackTraceString(e));
	}
}
