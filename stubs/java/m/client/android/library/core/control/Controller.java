package m.client.android.library.core.control;

import android.content.Intent;

import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.view.AbstractActivity;

/**
 * Stand-in for the host's core library: moves to a screen by its code. The add-on's own screens are
 * started by class; the host's own (camera, browser, pickers) are not rebuilt, so their Intent has no class.
 */
public class Controller {
	public static final String EXTRA_PARAMS = "params";
	public static final String EXTRA_CODE = "code";

	public void actionMoveActivity(int code, int actionType, AbstractActivity caller, String animation, Parameters params) {
		Intent intent = new Intent();
		String className = screenClass(code);
		if (className != null) {
			intent.setClassName(caller, className);
		}
		intent.putExtra(EXTRA_CODE, code);
		if (params != null) {
			intent.putExtra(EXTRA_PARAMS, params);
		}
		caller.startActivityForResult(intent, code);
	}

	private static String screenClass(int code) {
		switch (code) {
			case 61450:
				return "m.client.library.addon.media.AudioRecoderActivity";
			case 61451:
			case 61464:
				return "m.client.library.addon.media.MediaPlayActivity";
			default:
				return null;
		}
	}
}
