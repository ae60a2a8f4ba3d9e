package m.client.library.addon.media;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.android.internal.os.BackgroundThread;

import java.lang.reflect.Method;

import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.view.AbstractActivity;
import mediastore.MediaStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start: does the host's part and no more. It installs the media-database stand-in, opens a host
 * screen whose content is a WebView, creates WNInterfaceMedia on it, calls the method named by -Dcall
 * with the strings of -Dargs (a JSON array) and prints what came back, what the page was sent and the
 * screen the controller moved to, opening it when it is one of the add-on's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaHost {

	/** The host's screen: a page in a WebView. */
	public static class HostActivity extends AbstractActivity {
		WebView webView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			webView = new WebView(this);
			setContentView(webView);
		}

		@Override
		public void handlingError(String callerServerName, String trCode, String errCode, String errMessage, NetReqOptions netReqOptions) {
		}

		@Override
		public void onRestoreActivity(Parameters params) {
		}

		@Override
		public void requestData(String stTrCode, String otherInfos, DataHandler dhSendData, NetReqOptions netReqOptions) {
		}

		@Override
		public void responseData(int nDataType, String stTrCode, String otherInfos, String dhRecvData, NetReqOptions netReqOptions) {
		}

		@Override
		public void onFinishedCaptureView() {
		}

		@Override
		public void onApplicationWillTerminate() {
		}
	}

	static HostActivity host;
	static WNInterfaceMedia media;

	static void start() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		media = new WNInterfaceMedia(host, host.webView);
	}

	/** Calls the page's method of that name that takes as many strings as given. */
	static Object call(String name, String... args) throws Exception {
		for (Method method : WNInterfaceMedia.class.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				Object result = method.invoke(media, (Object[]) args);
				idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	/** Runs what the scanner's background thread and then the main thread have queued. */
	static void idle() {
		shadowOf(BackgroundThread.get().getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String lastPage() {
		return shadowOf(host.webView).getLastLoadedUrl();
	}

	static IntentForResult moved() {
		return shadowOf(host).getNextStartedActivityForResult();
	}

	/** The JSON object that the last callback handed the page. */
	static JSONObject sent() throws Exception {
		String url = lastPage();
		return new JSONObject(url.substring(url.indexOf('{'), url.lastIndexOf('}') + 1));
	}

	static int id(android.app.Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	static Parameters params(IntentForResult next) {
		return (Parameters) next.intent.getSerializableExtra(Controller.EXTRA_PARAMS);
	}

	@Test
	public void run() throws Exception {
		start();
		JSONArray array = new JSONArray(System.getProperty("args", "[]"));
		String[] args = new String[array.length()];
		for (int i = 0; i < args.length; i++) {
			args[i] = array.get(i).toString();
		}
		System.out.println("returned: " + call(System.getProperty("call"), args));
		System.out.println("page was sent: " + lastPage());
		IntentForResult next = moved();
		if (next == null) {
			return;
		}
		Intent intent = next.intent;
		String className = intent.getComponent() == null ? "(the host's own)" : intent.getComponent().getClassName();
		System.out.println("moved to screen " + next.requestCode + ": " + className
				+ ", parameters " + intent.getSerializableExtra(Controller.EXTRA_PARAMS)
				+ ", caller's parameters " + host.getParameters());
		if (intent.getComponent() != null) {
			Class<?> screen = Class.forName(className);
			android.app.Activity opened = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup().get();
			System.out.println("opened " + screen.getSimpleName() + (opened.isFinishing()
					? ", finished with " + shadowOf(opened).getResultIntent().getExtras() : ""));
		}
	}
}
