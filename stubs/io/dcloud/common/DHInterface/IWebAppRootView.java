// Stand-in for the DCloud 5+ runtime's web app root view (the runtime is not served): holds the view
// the host adds to its layout.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IWebAppRootView {

	View obtainMainView();
}
