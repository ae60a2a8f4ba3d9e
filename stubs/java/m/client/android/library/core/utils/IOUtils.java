package m.client.android.library.core.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import m.client.android.library.core.common.CommonLibHandler;

/**
 * Stand-in for the host's core library: the page's web paths. doc:// is the internal files folder,
 * ext:// the external one, media:// its media folder, app:// the bundled assets.
 */
public class IOUtils {
	private static final String ASSET = "file:///android_asset/";

	public static String getRealPath(Context context, String path) {
		return getFullpathFromSCHEME(path);
	}

	public static String getFullpathFromSCHEME(String path) {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		if (path.startsWith("doc://")) {
			return handler.getInternalFilesDir() + removeSCHEME(path);
		} else if (isExtLink(path)) {
			return handler.getExternalFilesDir() + removeSCHEME(path);
		} else if (isMediaLink(path)) {
			return handler.getExternalFilesDir() + "/media" + removeSCHEME(path);
		} else if (path.startsWith("app://")) {
			return ASSET + path.substring("app://".length());
		}
		return path;
	}

	/** "doc://a/b" gives "/a/b"; a path with no scheme is returned unchanged. */
	public static String removeSCHEME(String path) {
		int index = path.indexOf("://");
		return index < 0 ? path : "/" + path.substring(index + 3);
	}

	public static String getSchemeFromFullpath(String fullpath) {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		if (isUnder(fullpath, handler.getInternalFilesDir())) {
			return "doc:/" + fullpath.substring(handler.getInternalFilesDir().length());
		} else if (isUnder(fullpath, handler.getExternalFilesDir())) {
			return "ext:/" + fullpath.substring(handler.getExternalFilesDir().length());
		}
		return fullpath;
	}

	public static String getRelativePathFromFullpath(String fullpath) {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		if (isUnder(fullpath, handler.getInternalFilesDir())) {
			return fullpath.substring(handler.getInternalFilesDir().length());
		} else if (isUnder(fullpath, handler.getExternalFilesDir())) {
			return fullpath.substring(handler.getExternalFilesDir().length());
		}
		return fullpath;
	}

	private static boolean isUnder(String fullpath, String root) {
		return fullpath.startsWith(root + "/");
	}

	public static boolean isExtLink(String path) {
		return path.startsWith("ext://");
	}

	public static boolean isMediaLink(String path) {
		return path.startsWith("media://");
	}

	public static boolean isMediaPath(String path) {
		return isUnder(path, CommonLibHandler.getInstance().getExternalFilesDir() + "/media");
	}

	public static boolean isAssetResource(String path) {
		return path.startsWith(ASSET);
	}

	public static String getFileInfo(String fullpath) throws JSONException {
		File file = new File(fullpath);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified()));
		return info(file.getName(), file.length(), fullpath, time).toString();
	}

	public static String getAssetFileInfo(Context context, String fullpath) throws JSONException, IOException {
		String name = fullpath.substring(ASSET.length());
		long size;
		try (InputStream in = context.getAssets().open(name)) {
			size = in.available();
		}
		return info(new File(name).getName(), size, fullpath, "").toString();
	}

	private static JSONObject info(String name, long size, String fullpath, String time) throws JSONException {
		JSONObject info = new JSONObject();
		info.put("name", name);
		info.put("size", size);
		info.put("path", getRelativePathFromFullpath(fullpath));
		info.put("alias", getSchemeFromFullpath(fullpath));
		info.put("source", fullpath);
		info.put("created", time);
		info.put("updated", time);
		return info;
	}
}
