// Stand-in for the DCloud 5+ runtime's core handle (the runtime is not served): the started core of
// one activity, handed to the core status listener.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface ICore {

	/** The activity the core runs in; the stand-in SDK reads the app's assets through it. */
	Context obtainContext();

	/** Told by EntryProxy.onCreate: first that the core is ready, then that its start-up has ended. */
	interface ICoreStatusListener {
		void onCoreReady(ICore core);

		void onCoreInitEnd(ICore core);

		boolean onCoreStop();
	}
}
