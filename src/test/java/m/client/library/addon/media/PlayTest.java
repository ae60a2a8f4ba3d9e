package m.client.library.addon.media;

import static m.client.library.addon.media.MediaHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void playsALocalVideoNativelyAndAWebOneInTheBrowser() throws Exception {
		call("wn2MediaPlay", "{\"path\":\"doc://video/clip.mp4\",\"playType\":\"NATIVE\"}");
		IntentForResult next = moved();
		assertEquals(61451, next.requestCode);
		assertEquals(MediaPlayActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("file://" + host.getFilesDir() + "/video/clip.mp4", params(next).getParam("url"));
		assertFalse(Robolectric.buildActivity(MediaPlayActivity.class, next.intent).setup().get().isFinishing());

		call("wn2MediaPlay", "{\"path\":\"www.example.com/clip.mp4\",\"playType\":\"WEB\"}");
		next = moved();
		assertEquals(61452, next.requestCode);
		assertEquals("http://www.example.com/clip.mp4", params(next).getParam("url"));
	}

	@Test
	public void playsAudioOnThePlayerScreen() throws Exception {
		call("wn2MediaPlay", "{\"path\":\"doc://audio/song.m4a\",\"playType\":\"NATIVE\"}");
		IntentForResult next = moved();
		assertEquals(61464, next.requestCode);
		assertEquals("file://" + host.getFilesDir() + "/audio/song.m4a", params(next).getParam("url"));
		assertFalse(Robolectric.buildActivity(MediaPlayActivity.class, next.intent).setup().get().isFinishing());
	}

	@Test
	public void opensAPageWithItsQueryValuesEncoded() throws Exception {
		call("wnInternalWebBrowserCall", "www.example.com/find?q=a b&to=c/d", "UTF-8");
		IntentForResult next = moved();
		assertEquals(61452, next.requestCode);
		assertNull(next.intent.getComponent());
		assertEquals("http://www.example.com/find?q=a+b&to=c%2Fd", params(next).getParam("url"));
	}

	@Test
	public void playerBuffersThenPlaysAndItsButtonsWork() {
		Parameters params = new Parameters();
		params.putParam("url", "file:///sdcard/clip.mp4");
		Intent intent = new Intent().putExtra(Controller.EXTRA_PARAMS, params);
		ActivityController<MediaPlayActivity> controller = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
		MediaPlayActivity player = controller.get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		CustomVideoView video = player.findViewById(id(player, "customVideoView"));
		ShadowVideoView shadowVideo = shadowOf(video);
		shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertFalse(dialog.isShowing());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

		View full = player.findViewById(id(player, "fullscreenBtn"));
		View origin = player.findViewById(id(player, "originscreenBtn"));
		full.performClick();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, origin.getVisibility());
		assertEquals(CustomVideoView.DisplayMode.FULL_SCREEN, ReflectionHelpers.getField(video, "displayMode"));
		video.measure(0, 0); // a parent that offers no size
		origin.performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(CustomVideoView.DisplayMode.KEEP_ASPECT_RATIO, ReflectionHelpers.getField(video, "displayMode"));
		video.measure(0, 0);

		View menu = player.findViewById(id(player, "menuLayout"));
		long now = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, menu.getVisibility());
		ShadowLooper.idleMainLooper(2999, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, menu.getVisibility());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, menu.getVisibility());

		video.seekTo(1500);
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		MediaPlayActivity restored = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup(state).get();
		assertEquals(1500, ((CustomVideoView) restored.findViewById(id(player, "customVideoView"))).getCurrentPosition());

		player.findViewById(id(player, "cancelBtn")).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerTakesTheBufferingDialogAwayWhenTheStreamFails() {
		Robolectric.buildActivity(MediaPlayActivity.class).setup();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Parameters params = new Parameters();
		params.putParam("url", "file:///sdcard/broken.mp4");
		MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class,
				new Intent().putExtra(Controller.EXTRA_PARAMS, params)).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		CustomVideoView video = player.findViewById(id(player, "customVideoView"));
		shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
