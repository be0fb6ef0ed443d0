// Stand-in for the DCloud 5+ runtime's SDK entry (the runtime is not served). No HTML is rendered and
// no JS runs. requestAllFeature creates the features listed in assets/data/dcloud_properties.xml
// (<feature name="…" value="class"/>). startWebApp gives a web app whose main view is a plain View;
// it shows the host's splash, then (posted to the main looper, after startWebApp has returned) tells
// the state listener -1 (webview ready, with the first page index.html) and 1 (page finished) and
// closes the splash. A page is an IWebview named by its file: page("music.html"). A run or test calls
// a feature method as that page's JS would with exec(page, feature, method, args), args being what
// the JS passes (callback id first). Every callback and evalJS is printed and kept in LINES.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.view.View;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebAppRootView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {

	public enum IntegratedMode {
		WEBAPP
	}

	/** Every printed callback and evalJS line, oldest first; a test may read and clear it. */
	public static final List<String> LINES = Collections.synchronizedList(new ArrayList<String>());

	private static ICore core;
	private static final Map<String, Object> features = new HashMap<String, Object>();
	private static final Map<String, IWebview> pages = new HashMap<String, IWebview>();
	private static WebApp app;

	public static void initSDK(ICore coreHandler) {
		core = coreHandler;
	}

	public static void requestAllFeature() {
		try {
			InputStream in = core.obtainContext().getAssets().open("data/dcloud_properties.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "feature".equals(parser.getName())) {
						String name = parser.getAttributeValue(null, "name");
						try {
							synchronized (features) {
								features.put(name, Class.forName(parser.getAttributeValue(null, "value")).getDeclaredConstructor().newInstance());
							}
						} catch (ReflectiveOperationException ex) {
							System.out.println("feature " + name + " not created: " + ex);
						}
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("data/dcloud_properties.xml: " + e, e);
		}
	}

	public static IApp startWebApp(Activity activity, String appBasePath, String startArgs,
			final IWebviewStateListener listener, final IOnCreateSplashView splash) {
		// appBasePath and startArgs are ignored here, and the first page is always index.html; the
		// DCloud runtime loads the web app found under appBasePath.
		app = new WebApp(new View(activity));
		if (splash != null) {
			splash.onCreateSplash(activity);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only -1 and then 1 are sent here, with no progress (3) calls in between, unlike
				// the DCloud runtime, which reports progress while the page loads.
				listener.onCallBack(-1, page("index.html"));
				listener.onCallBack(1, null);
				if (splash != null) {
					splash.onCloseSplash();
				}
			}
		});
		return app;
	}

	/** Stops the running web app (EntryProxy.onStop): its status listener hears onStop. */
	public static void stopWebApp() {
		if (app != null && app.statusListener != null) {
			app.statusListener.onStop();
		}
	}

	/** The page of the web app with this file name, e.g. "index.html"; the same object on every call. */
	public static IWebview page(String file) {
		synchronized (pages) {
			IWebview webview = pages.get(file);
			if (webview == null) {
				webview = new Page(file);
				pages.put(file, webview);
			}
			return webview;
		}
	}

	/**
	 * Calls method(IWebview, JSONArray) of the feature, on the caller's thread, as the page's JS call
	 * plus.bridge.exec(feature, method, args) would. A fault in the method is thrown on.
	 */
	public static void exec(IWebview webview, String feature, String method, JSONArray args) {
		Object plugin;
		synchronized (features) {
			plugin = features.get(feature);
		}
		if (plugin == null) {
			throw new IllegalArgumentException("no feature " + feature);
		}
		System.out.println("exec " + webview.obtainUrl() + " " + feature + "." + method + " " + args);
		try {
			Method target = plugin.getClass().getMethod(method, IWebview.class, JSONArray.class);
			target.invoke(plugin, webview, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(feature + "." + method + ": " + e, e);
		}
	}

	/** Prints one line of what the pages were given and keeps it in LINES. */
	public static void print(String line) {
		System.out.println(line);
		LINES.add(line);
	}

	private static class WebApp implements IApp, IWebAppRootView {
		final View mainView;
		IAppStatusListener statusListener;

		WebApp(View mainView) {
			this.mainView = mainView;
		}

		@Override
		public IWebAppRootView obtainWebAppRootView() {
			return this;
		}

		@Override
		public View obtainMainView() {
			return mainView;
		}

		@Override
		public void setIAppStatusListener(IAppStatusListener listener) {
			statusListener = listener;
		}
	}

	private static class Page implements IWebview {
		final String url;

		Page(String url) {
			this.url = url;
		}

		@Override
		public IApp obtainApp() {
			return app;
		}

		@Override
		public String obtainUrl() {
			return url;
		}

		@Override
		public void evalJS(String js) {
			print("evalJS " + url + " " + js);
		}
	}
}
