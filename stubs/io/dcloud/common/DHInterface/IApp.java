// Stand-in for the DCloud 5+ runtime's running web app (the runtime is not served).
package io.dcloud.common.DHInterface;

public interface IApp {

	IWebAppRootView obtainWebAppRootView();

	void setIAppStatusListener(IAppStatusListener listener);

	/** Told when the web app starts, stops (the host removes its view) or gives way to another app. */
	interface IAppStatusListener {
		void onStart();

		boolean onStop();

		void onPause(IApp next, IApp pre);
	}
}
