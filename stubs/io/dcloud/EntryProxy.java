// Stand-in for the DCloud 5+ runtime's entry point in the host activity (the runtime is not
// served). onCreate starts the core at once: the listener hears onCoreReady, then onCoreInitEnd.
// The other activity events are not handled by the stand-in (onActivityExecute answers false, so
// the activity keeps its own key handling); onStop stops the running web app and the core.
package io.dcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {

	private final ICore.ICoreStatusListener listener;

	private EntryProxy(ICore.ICoreStatusListener listener) {
		this.listener = listener;
	}

	public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
		return new EntryProxy(listener);
	}

	public boolean onCreate(final Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, IOnCreateSplashView splash) {
		ICore core = new ICore() {
			@Override
			public Context obtainContext() {
				return activity;
			}
		};
		listener.onCoreReady(core);
		listener.onCoreInitEnd(core);
		return true;
	}

	public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
		return false;
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	public void onConfigurationChanged(Activity activity, int orientation) {
	}

	public void onStop(Activity activity) {
		SDK.stopWebApp();
		listener.onCoreStop();
	}
}
