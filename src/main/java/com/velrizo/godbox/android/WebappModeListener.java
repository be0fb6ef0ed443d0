/*
 * Connects the DCloud SDK lifecycle to the activity's root view. When the core is ready, it
 * initializes the SDK and requests all features. When core init ends, it starts the web app
 * "/apps/smart6" and handles webview callbacks by type: -1 adds the app's main view hidden, 3
 * updates the progress dialog, and 1 closes the dialog and shows the view. The splash callbacks
 * add and remove an inflated splash layout on the same root view.
 */
package com.velrizo.godbox.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrizo.smart6.phone.yz.R;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

class WebappModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {
	Activity activity = null;
	ViewGroup rootView = null;
	View splashView = null;
	IApp app = null;
	ProgressDialog pd = null;
	public WebappModeListener(Activity activity, ViewGroup rootView) {
		this.activity = activity;
		this.rootView = rootView;
	}
	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		String appid = "/apps/smart6";
		String testData = "{url:'http://www.baidu.com'}";
		app = SDK.startWebApp(activity, appid, testData, new IWebviewStateListener() {
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
					case -1: // webview ready
						IWebview pWebview = (IWebview) pArgs;
						View view = pWebview.obtainApp().obtainWebAppRootView().obtainMainView();
						view.setVisibility(View.INVISIBLE);
						// Index 0 places the web view below the other children, such as the splash
						// view added in onCreateSplash.
						rootView.addView(view,0);
						break;
					case 3: // progress changed
						if ( pd != null ) {
							pd.setMessage(pArgs+"/100");
						}
						break;
					case 1: // page finished
						if ( pd != null ) {
							pd.dismiss();
							pd = null;
						}
						// Uses the app field, which is set from startWebApp's return value.
						app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
						break;
	
					default:
						break;
				}
				return null;
			}
		}, this);
		app.setIAppStatusListener(new IApp.IAppStatusListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public boolean onStop() {
				// When the web app stops, its main view is taken off the root view and false is
				// returned.
				rootView.removeView(app.obtainWebAppRootView().obtainMainView());
				return false;
			}
			
			@Override
			public void onPause(IApp next, IApp pre) {
			}
		});
	}
	
	@Override
	public void onCoreReady(ICore coreHandler) {
		SDK.initSDK(coreHandler);
		SDK.requestAllFeature();
	}
	
	@Override
	public boolean onCoreStop() {
		return false;
	}
	
	@Override
	public Object onCreateSplash(Context pContextWrapper) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    splashView = inflater.inflate(R.layout.splash, null);
		rootView.addView(splashView);
		// The splash is attached to rootView directly, and this method returns null.
		return null;
	}
	
	@Override
	public void onCloseSplash() {
		// Removes the view inflated in onCreateSplash.
		rootView.removeView(splashView);
	}
}
