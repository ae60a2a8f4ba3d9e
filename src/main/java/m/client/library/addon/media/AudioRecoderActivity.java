/*
 * Records audio with AudioRecorder and returns the saved file to the caller through the activity
 * result. The path, FileName and overwrite values from mParams go to the recorder, start stores
 * the file path it returns, and stop passes that path to MediaScanner. MediaScanner connects to
 * the media scanner service, scans the file, shows a toast, sets RESULT_OK with the path and URI,
 * and finishes the activity. The menu group has two children: child 0 is shown when idle and child
 * 1 while recording. Leaving during a recording stops it, deletes the file and returns
 * RESULT_CANCELED.
 */
package m.client.library.addon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.model.NetReqOptions;
import m.client.android.library.core.utils.AudioRecorder;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.AbstractActivity;

public class AudioRecoderActivity extends AbstractActivity  {

	/**
	 * Layout and view ids stay 0 until initID looks them up by resource name at runtime.
	 */
	private int LAYOUT_RECORDER     = 0;

	private int ID_MENU             = 0;
	private int ID_START            = 0;
	private int ID_STOP             = 0;
	private int ID_CANCEL             = 0;

	private AudioRecorder mRecorder;
	private String mRecordPath;

    private  String mName = null;
	private  String mFileName = null;
	private  String mOverwrite = "Y";

	private ViewGroup   mMenu       = null;

	@Override
	public void handlingError(String callerServerName, String trCode, String errCode, String errMessage, NetReqOptions netReqOptions) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which needs the resolved layout id; the Android
		// framework also requires requestWindowFeature to be called before content is set.
		initID(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// set layout
		setContentView(LAYOUT_RECORDER);

		mMenu = findViewById(ID_MENU);

		Log.d("onScanCompleted", "voice::onCreate: ");

		// Starts in the idle state: child 0 is visible and child 1 is hidden.
		mMenu.getChildAt(0).setVisibility(View.VISIBLE);
		mMenu.getChildAt(1).setVisibility(View.GONE);

		mName = (String) mParams.getParam("path");
		mFileName = (String) mParams.getParam("FileName");
		mOverwrite = (String) mParams.getParam("overwrite");

		mRecorder = new AudioRecorder(this, mName, mFileName, mOverwrite);

		findViewById(ID_START).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The returned path is kept for actionStop and onBackPressed; if start throws,
					// the menu stays in the idle state.
					mRecordPath = mRecorder.start();

					mMenu.getChildAt(0).setVisibility(View.GONE);
					mMenu.getChildAt(1).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					PLog.printTrace(e);
				}
			}
		});

		findViewById(ID_STOP).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					actionStop();
				} catch (IOException e) {
					PLog.printTrace(e);
				}
			}
		});

		findViewById(ID_CANCEL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Stops the recording, hands its path to the scanner, and returns the menu to idle; finishing
	 * happens later, once the scan completes.
	 */
	private void actionStop() throws IOException {
		mRecorder.stop();

		// the scanner reports the result and finishes the activity once the file is indexed
		new MediaScanner(this, mRecordPath);

		// The scanner already holds its own reference to the path, so clearing the field here does
		// not affect the scan.
		mRecordPath = null;

		mMenu.getChildAt(0).setVisibility(View.VISIBLE);
		mMenu.getChildAt(1).setVisibility(View.GONE);
	}




	/**
	 * Connects to the system media scanner on construction, scans one file once connected, then
	 * disconnects and completes the owning activity.
	 */
	class MediaScanner implements MediaScannerConnectionClient {

		private Context mContext = null;
		private MediaScannerConnection mMediaScannerConnection;
		private String mPath;

		public MediaScanner(Context context, String path)
		{
			mPath=path;
			this.mContext  = context;
			mMediaScannerConnection = new MediaScannerConnection(context, this);
			// connect is asynchronous; scanFile runs only after onMediaScannerConnected is called
			// back.
			mMediaScannerConnection.connect();
		}

		@Override
		public void onScanCompleted(String path, Uri uri){
			mMediaScannerConnection.disconnect();
			// Collapses doubled separators, e.g. "/a//rec.m4a" becomes "/a/rec.m4a", before the
			// path is logged and returned.
			path=path.replace("//", "/");

			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext,
							CommonLibUtil.getResourceString(mContext, "mp_addon_audiorecoder_save_complete"),
							Toast.LENGTH_SHORT).show();
				}
			});

			Log.d("onScanCompleted", "voice::path: "+path + "  " +"uri:: "+ uri);

			Intent data = new Intent();
			data.putExtra("TakeVoice_PATH", path);
			// The URI extra is null when the scanner reports no URI; otherwise it is the URI's
			// string form.
			data.putExtra("TakeVoice_URI", uri == null ? null : uri.toString());
			((Activity)mContext).setResult(Activity.RESULT_OK, data);
			((Activity)mContext).finish();
		}

		@Override
		public void onMediaScannerConnected() {
			// A null MIME type lets the scanner infer the type from the file extension.
			mMediaScannerConnection.scanFile(mPath, null);
		}
	}

	/**
	 * Resolves the layout and the menu, start, stop and cancel view ids by name from this
	 * package's resources.
	 */
	private void initID(Context context) {
		Resources r = context.getResources();

		// layout
		LAYOUT_RECORDER = r.getIdentifier("addon_media_audiorecorder", "layout", context.getPackageName());

		// id
		ID_MENU = r.getIdentifier("menu", "id", context.getPackageName());
		ID_START = r.getIdentifier("start", "id", context.getPackageName());
		ID_STOP = r.getIdentifier("stop", "id", context.getPackageName());
		ID_CANCEL = r.getIdentifier("cancel", "id", context.getPackageName());


		}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		// Only an active recording is stopped and removed; if nothing is recording, the activity
		// simply returns RESULT_CANCELED.
		if (mRecorder.isRecording()) {
			try {
				mRecorder.stop();

				File recFile = new File(mRecordPath);

				// delete the recording and its parent folders up to the recording root
				String recordRoot = CommonLibHandler.getInstance().g_strRecForNative;
				// Drops the last character of the root, e.g. "/x/rec/" becomes "/x/rec", to match
				// File.getPath. For "/x/rec/a/b.m4a", the loop deletes b.m4a, then tries /x/rec/a,
				// which File.delete removes only if it is empty, and stops at /x/rec.
				recordRoot = recordRoot.substring(0, CommonLibHandler.getInstance().g_strRecForNative.length()-1);

				while (!recordRoot.equals(recFile.getPath())) {
					recFile.delete();
					recFile = recFile.getParentFile();
				}
			} catch (IOException e) {
				PLog.printTrace(e);
			}
		}

		setResult(RESULT_CANCELED);
	}

	/**
	 * The callbacks from here down have empty bodies and do nothing in this activity.
	 */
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
