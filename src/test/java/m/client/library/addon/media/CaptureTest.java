package m.client.library.addon.media;

import static m.client.library.addon.media.MediaHost.*;
import static org.junit.Assert.*;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	private static final String CAMERA = "{\"path\":\"%s\",\"filename\":\"shot\",\"mediaType\":\"%s\",\"direction\":\"BACK\","
			+ "\"overwrite\":\"N\",\"allowEdit\":\"N\",\"saveAlbum\":\"N\",\"callback\":\"cb\"}";

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void takesAPhotoWithTheHostsCamera() throws Exception {
		call("wn2MediaCamera", String.format(CAMERA, "/trip", "PHOTO"));
		IntentForResult next = moved();
		assertEquals(61448, next.requestCode);
		assertNull(next.intent.getComponent());
		Parameters caller = host.getParameters();
		assertEquals(CommonLibHandler.getInstance().g_strPhotoForNativeInternal + "trip/shot.jpg", caller.getParam("TakePhoto_URI"));
		assertEquals("cb", caller.getParam("TakePhoto_Callback"));
		assertEquals("INTERNAL", caller.getParam("TARGET_STORAGE"));
	}

	@Test
	public void refusesToSaveAPhotoIntoTheBundle() throws Exception {
		String returned = (String) call("wn2MediaCamera", String.format(CAMERA, "app://www/img", "PHOTO"));
		assertEquals("FAIL", new JSONObject(returned).getString("status"));
		assertNull(moved());
	}

	@Test
	public void recordsAMovieWithTheHostsCamera() throws Exception {
		call("wn2MediaCamera", String.format(CAMERA, "/trip", "VIDEO"));
		assertEquals(61449, moved().requestCode);
		Parameters caller = host.getParameters();
		assertEquals(CommonLibHandler.getInstance().g_strVideoForNativeInternal + "trip/shot.mp4", caller.getParam("TakeMovie_URI"));
		assertEquals("cb", caller.getParam("TakeMovie_Callback"));
	}

	@Test
	public void picksMediaOnTheHostsPickers() throws Exception {
		String picker = "{\"path\":\"/\",\"mode\":\"SINGLE\",\"mediaType\":\"%s\",\"callback\":\"cb\"%s}";
		String view = ",\"zoom\":\"N\",\"column\":\"3\",\"detail\":\"N\"";

		call("wn2MediaPicker", String.format(picker, "PHOTO", view));
		assertEquals(61446, moved().requestCode);
		assertEquals("single_image", host.getParameters().getParam("mediaType"));
		assertEquals("cb", host.getParameters().getParam("PhotoList_Callback"));

		call("wn2MediaPicker", String.format(picker, "VOICE", view));
		assertEquals(61454, moved().requestCode);

		call("wn2MediaPicker", String.format(picker, "PHOTO", ""));
		assertEquals(61444, moved().requestCode);
		assertEquals("cb", host.getParameters().getParam("GetPhoto_Callback"));
	}
}
