package m.client.android.library.core.control;

import android.webkit.WebView;

import m.client.android.library.core.view.AbstractActivity;

/** Stand-in for the host's core library: the base of a page's native interface. */
public abstract class AbstractInterface {
	protected AbstractActivity callerObject;
	protected WebView webView;

	public AbstractInterface(AbstractActivity callerObject, WebView webView) {
		this.callerObject = callerObject;
		this.webView = webView;
	}
}
