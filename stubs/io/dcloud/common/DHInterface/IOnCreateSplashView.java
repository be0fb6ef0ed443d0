// Stand-in for the DCloud 5+ runtime's splash callback (the runtime is not served): the host shows
// its own splash view while the web app starts and removes it when the first page is loaded.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {

	Object onCreateSplash(Context context);

	void onCloseSplash();
}
