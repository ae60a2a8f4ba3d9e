package m.client.android.library.core.common;

import android.content.Context;
import android.hardware.Camera;

import m.client.android.library.core.control.Controller;

/** Stand-in for the host's core library: the host's storage roots and its controller. */
public class CommonLibHandler {
	private static final CommonLibHandler instance = new CommonLibHandler();
	public static Camera camera;

	public String g_strPhotoForNative;
	public String g_strVideoForNative;
	public String g_strRecForNative;
	public String g_strPhotoForNativeInternal;
	public String g_strVideoForNativeInternal;
	public String g_strRecForNativeInternal;

	private final Controller controller = new Controller();
	private Context context;
	private String internalFilesDir;
	private String externalFilesDir;

	public static CommonLibHandler getInstance() {
		return instance;
	}

	/** Sets the roots up from the application context, once for each application. */
	public void init(Context appContext) {
		if (appContext == context) {
			return;
		}
		context = appContext;
		internalFilesDir = appContext.getFilesDir().getAbsolutePath();
		externalFilesDir = appContext.getExternalFilesDir(null).getAbsolutePath();
		g_strPhotoForNative = externalFilesDir + "/media/photo/";
		g_strVideoForNative = externalFilesDir + "/media/video/";
		g_strRecForNative = externalFilesDir + "/media/voice/";
		g_strPhotoForNativeInternal = internalFilesDir + "/media/photo/";
		g_strVideoForNativeInternal = internalFilesDir + "/media/video/";
		g_strRecForNativeInternal = internalFilesDir + "/media/voice/";
	}

	public Controller getController() {
		return controller;
	}

	public String getInternalFilesDir() {
		return internalFilesDir;
	}

	public String getExternalFilesDir() {
		return externalFilesDir;
	}
}
