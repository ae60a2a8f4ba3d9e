/*
 * Sets up the shared handler on creation, then takes the Parameters passed under
 * Controller.EXTRA_PARAMS, or an empty set when none came, for getParameters to return.
 */
package m.client.android.library.core.view;

import android.app.Activity;
import android.os.Bundle;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.DataHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.control.Controller;
import m.client.android.library.core.model.NetReqOptions;

/** Stand-in for the host's core library: a host screen with the parameters it was started with. */
public abstract class AbstractActivity extends Activity {
	protected Parameters mParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonLibHandler.getInstance().init(getApplicationContext());
		mParams = (Parameters) getIntent().getSerializableExtra(Controller.EXTRA_PARAMS);
		if (mParams == null) {
			mParams = new Parameters();
		}
	}

	public Parameters getParameters() {
		return mParams;
	}

	public abstract void handlingError(String callerServerName, String trCode, String errCode, String errMessage, NetReqOptions netReqOptions);

	public abstract void onRestoreActivity(Parameters params);

	public abstract void requestData(String stTrCode, String otherInfos, DataHandler dhSendData, NetReqOptions netReqOptions);

	public abstract void responseData(int nDataType, String stTrCode, String otherInfos, String dhRecvData, NetReqOptions netReqOptions);

	public abstract void onFinishedCaptureView();

	public abstract void onApplicationWillTerminate();
}
