// Stand-in for the DCloud 5+ runtime's webview state callback (the runtime is not served): -1 webview
// ready (the argument is the IWebview), 3 progress, 1 page finished.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {

	Object onCallBack(int type, Object args);
}
