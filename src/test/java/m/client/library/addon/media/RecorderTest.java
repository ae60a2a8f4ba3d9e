package m.client.library.addon.media;

import static m.client.library.addon.media.MediaHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import m.client.android.library.core.common.CommonLibHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
	private static final String RECORD = "{\"path\":\"%s\",\"filename\":\"memo\",\"overwrite\":\"N\",\"callback\":\"cb\"}";
	private String root;

	@Before
	public void setUp() {
		start();
		root = CommonLibHandler.getInstance().g_strRecForNative;
	}

	/** Opens the screen that the call moved to and presses start. */
	private AudioRecoderActivity startRecording() {
		IntentForResult next = moved();
		assertEquals(61450, next.requestCode);
		AudioRecoderActivity recorder = Robolectric.buildActivity(AudioRecoderActivity.class, next.intent).setup().get();
		recorder.findViewById(id(recorder, "start")).performClick();
		return recorder;
	}

	@Test
	public void recordsAClipAndReturnsItScanned() throws Exception {
		call("wn2MediaRecord", String.format(RECORD, "/memos"));
		AudioRecoderActivity recorder = startRecording();
		recorder.findViewById(id(recorder, "stop")).performClick();
		idle();

		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		Intent data = shadowOf(recorder).getResultIntent();
		assertEquals(root + "memos/memo.m4a", data.getStringExtra("TakeVoice_PATH"));
		assertTrue(data.getStringExtra("TakeVoice_URI").startsWith("content://media/external/audio/media/"));
		assertTrue(new File(root + "memos/memo.m4a").exists());
	}

	@Test
	public void returnsTheClipWhenTheScannerCannotIndexIt() throws Exception {
		call("wn2MediaRecord", String.format(RECORD, "/memos"));
		AudioRecoderActivity recorder = startRecording();
		new File(root + "memos/memo.m4a").delete();
		recorder.findViewById(id(recorder, "stop")).performClick();
		idle();

		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		assertEquals(root + "memos/memo.m4a", shadowOf(recorder).getResultIntent().getStringExtra("TakeVoice_PATH"));
		assertNull(shadowOf(recorder).getResultIntent().getStringExtra("TakeVoice_URI"));
	}

	@Test
	public void backWhileRecordingThrowsTheClipAndItsFoldersAway() throws Exception {
		call("wn2MediaRecord", String.format(RECORD, "/memos/day1"));
		AudioRecoderActivity recorder = startRecording();
		assertTrue(new File(root + "memos/day1/memo.m4a").exists());

		recorder.findViewById(id(recorder, "cancel")).performClick();
		assertFalse(new File(root + "memos").exists());
		assertTrue(new File(root).exists());
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
	}

	@Test
	public void refusesExtPathsAndOldCallsRecordIntoTheirFolder() throws Exception {
		String returned = (String) call("wn2MediaRecord", String.format(RECORD, "ext://memos"));
		assertEquals("FAIL", new JSONObject(returned).getString("status"));
		assertNull(moved());

		call("wnTakeVoice", "/old", "memo", "cb");
		startRecording();
		assertTrue(new File(root + "old/memo.m4a").exists());
	}
}
