package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for the phone's media database (a device): an in-memory table per kind (images, video,
 * audio), queried and deleted with the caller's own projection, selection and arguments, and filled
 * by the scan that MediaScannerConnection asks for with call("scan_file", path, null).
 */
public class MediaStoreProvider extends ContentProvider {
	private static final String[] KINDS = { "images", "video", "audio" };
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		for (String kind : KINDS) {
			db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
					+ " _size INTEGER, date_modified INTEGER, duration INTEGER, orientation INTEGER)");
		}
		return true;
	}

	/** content://media/external/images/media gives "images". */
	private static String kind(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(kind(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(kind(uri), selection, selectionArgs);
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		File file = new File(arg);
		if (!file.isFile()) {
			return null;
		}
		String kind = kindOf(file.getName());
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("_display_name", file.getName());
		values.put("_size", file.length());
		values.put("date_modified", file.lastModified() / 1000);
		values.put("duration", 0);
		values.put("orientation", 0);
		long id = db.insertWithOnConflict(kind, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/" + kind + "/media/" + id));
		return out;
	}

	private static String kindOf(String name) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(name).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (mime != null && mime.startsWith("video/")) {
			return "video";
		}
		return mime != null && mime.startsWith("audio/") ? "audio" : "images";
	}

	@Override
	public String getType(Uri uri) {
		// Null for every Uri, while the platform's media provider gives the MIME type.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Adds no row and gives null, while the platform's provider inserts the row and returns
		// its new Uri.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing, while the platform's provider updates the matching rows.
		return 0;
	}
}
