package m.client.library.addon.media;

import static m.client.library.addon.media.MediaHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import m.client.android.library.core.common.CommonLibHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaStoreTest {
	private String photos;

	@Before
	public void setUp() {
		start();
		photos = CommonLibHandler.getInstance().g_strPhotoForNative;
	}

	private static File make(String path) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		return file;
	}

	private static void scan(File file) {
		MediaScanner.newInstance(host).mediaScanning(file.getPath());
		idle();
	}

	private static int rows(String path) {
		try (Cursor cursor = host.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null)) {
			return cursor.getCount();
		}
	}

	@Test
	public void listsTheFoldersWithTheirFileCounts() throws Exception {
		make(photos + "trip/a.jpg");
		make(photos + "trip/b.jpg");
		new File(photos + "empty").mkdirs();

		call("wn2MediaGetFoldersInfo", "{\"media\":\"PHOTO\",\"path\":\"/\",\"callback\":\"cb\",\"privacy\":\"NO\"}");
		JSONArray folders = sent().getJSONArray("mediaFolderInfo");
		assertEquals(2, folders.length());
		for (int i = 0; i < 2; i++) {
			JSONObject folder = folders.getJSONObject(i);
			assertEquals(folder.getString("name").equals("trip") ? 2 : 0, folder.getInt("subFileCnt"));
		}
	}

	@Test
	public void listsTheFilesOfAFolderWithTheirDetails() throws Exception {
		File scanned = make(photos + "trip/a.png");
		make(photos + "trip/b.png");
		scan(scanned);

		call("wn2MediaInfo", "{\"path\":\"/trip\",\"mediaType\":\"PHOTO\",\"callback\":\"cb\",\"privacy\":\"NO\"}");
		JSONObject data = sent();
		assertEquals("SUCCESS", data.getString("status"));
		JSONArray files = data.getJSONArray("files");
		assertEquals(3, files.length());
		JSONObject row = files.getJSONObject(0);
		assertTrue(row.has("orientation"));
		assertEquals(scanned.getPath(), row.getString("source"));
		assertEquals("/media/photo/trip/a.png", row.getString("path"));
		assertTrue(files.toString().contains("b.png"));

		call("wn2MediaInfo", "{\"path\":\"/none\",\"mediaType\":\"PHOTO\",\"callback\":\"cb\",\"privacy\":\"NO\"}");
		assertEquals("FAIL", sent().getString("status"));
		assertEquals("Empty.", sent().getString("error"));
	}

	@Test
	public void tellsHowLongAVideoLastsInAnyTimeZone() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		scan(make(CommonLibHandler.getInstance().g_strVideoForNative + "trip/clip.mp4"));

		call("wn2MediaInfo", "{\"path\":\"/trip\",\"mediaType\":\"VIDEO\",\"callback\":\"cb\",\"privacy\":\"NO\"}");
		assertEquals("000000000", sent().getJSONArray("files").getJSONObject(0).getString("duration"));
		call("wnGetMediaFilesInfo", "/trip", "VIDEO", "cb");
		assertEquals("000000000", sent().getJSONArray("mediaFileInfo").getJSONObject(0).getString("duration"));
	}

	@Test
	public void removesFilesAndFoldersInsideTheRootOnly() throws Exception {
		File file = make(photos + "trip/a.png");
		File inFolder = make(photos + "old/c.png");
		File outside = make(photos + "../outside.png");
		scan(file);
		scan(inFolder);

		call("wn2MediaRemove", "{\"mediaType\":\"PHOTO\",\"removeFiles\":[\"/trip/a.png\",\"/old\",\"/../outside.png\"],"
				+ "\"callback\":\"cb\",\"privacy\":\"NO\"}");
		assertEquals("SUCCESS", sent().getString("status"));
		assertFalse(file.exists());
		assertFalse(inFolder.getParentFile().exists());
		assertTrue(outside.exists());
		assertEquals(0, rows(file.getPath()));
		assertEquals(0, rows(inFolder.getPath()));
	}

	@Test
	public void oldRemoveFindsWhatTheOldListShows() throws Exception {
		File file = make(photos + "trip/a.png");
		call("wnGetMediaFilesInfo", "/trip", "PHOTO", "cb");
		assertTrue(lastPage().contains("a.png"));

		call("wnRemoveMediaFilesInfo", "{\"files\":[\"/trip/a.png\"]}", "PHOTO", "cb");
		assertFalse(file.exists());
	}

	@Test
	public void savesAFileToTheAlbum() throws Exception {
		make(host.getFilesDir() + "/pics/p.png");
		call("wn2MediaAlbum", "{\"path\":\"doc://pics/p.png\",\"callback\":\"cb\"}");
		JSONObject saved = sent();
		assertEquals("SUCCESS", saved.getString("status"));
		assertEquals(photos + "p.png", saved.getString("source"));
		assertEquals("/media/photo/p.png", saved.getString("path"));
		assertEquals("ext://media/photo/p.png", saved.getString("alias"));
		assertTrue(new File(photos + "p.png").exists());
		assertEquals(1, rows(photos + "p.png"));

		make(host.getFilesDir() + "/pics/q.png");
		call("wn2MediaAlbum", "{\"path\":\"doc://pics/q.png\",\"callback\":\"cb\",\"isMAM\":\"Y\"}");
		Intent broadcast = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
		assertEquals("file://" + photos + "q.png", broadcast.getDataString());

		String returned = (String) call("wn2MediaAlbum", "{\"path\":\"doc://pics/noext\",\"callback\":\"cb\"}");
		assertEquals("FAIL", new JSONObject(returned).getString("status"));
	}
}
