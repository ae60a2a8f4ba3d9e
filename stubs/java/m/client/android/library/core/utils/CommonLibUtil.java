package m.client.android.library.core.utils;

import android.content.Context;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;

/** Stand-in for the host's core library: resource strings, web-path checks and numbered file names. */
public class CommonLibUtil {

	public static String getResourceString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	public static boolean isLocalSchema(String url) {
		return url.startsWith("/") || url.startsWith("doc://") || url.startsWith("ext://") || url.startsWith("media://");
	}

	public static int getActionType(String animation) {
		return 0;
	}

	public static String getNameWithNumber(String folder, String kind, String name) {
		return getNameWithNumber(folder, kind, name, "N");
	}

	/** A PHOTO goes under the internal photo root as .jpg, a MOVIE under the internal video root as .mp4. */
	public static String getNameWithNumber(String folder, String kind, String name, String overwrite) {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		if ("PHOTO".equals(kind)) {
			return numbered(handler.g_strPhotoForNativeInternal + folder + "/" + name, ".jpg", overwrite);
		}
		return numbered(handler.g_strVideoForNativeInternal + folder + "/" + name, ".mp4", overwrite);
	}

	/** The album: the external photo root. */
	public static String getMeidaPath(String name, String ext, String overwrite) {
		return numbered(CommonLibHandler.getInstance().g_strPhotoForNative + name, ext, overwrite);
	}

	/** base + ext, or, unless overwrite is "Y", base_1 + ext, base_2 + ext, ... while that file exists. */
	static String numbered(String base, String ext, String overwrite) {
		String path = base + ext;
		for (int i = 1; !"Y".equals(overwrite) && new File(path).exists(); i++) {
			path = base + "_" + i + ext;
		}
		return path;
	}
}
