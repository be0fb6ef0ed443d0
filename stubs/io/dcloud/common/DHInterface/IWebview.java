// Stand-in for the DCloud 5+ runtime's page webview (the runtime is not served): one H5 page, named
// by its file (obtainUrl() gives e.g. "index.html"). No HTML is rendered and no JS runs: evalJS only
// prints the script (see SDK.print).
package io.dcloud.common.DHInterface;

public interface IWebview {

	IApp obtainApp();

	String obtainUrl();

	void evalJS(String js);
}
