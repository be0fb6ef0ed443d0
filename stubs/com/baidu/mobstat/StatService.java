// Stand-in for Baidu Mobile Statistics (the SDK is not served): an event is only logged, nothing is
// sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("StatService", "event " + eventId + ": " + label);
	}
}
