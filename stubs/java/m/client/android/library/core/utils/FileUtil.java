package m.client.android.library.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for the host's core library: the Uri of a file. */
public class FileUtil {

	public static Uri getUri(Context context, String path) {
		return Uri.fromFile(new File(path));
	}
}
