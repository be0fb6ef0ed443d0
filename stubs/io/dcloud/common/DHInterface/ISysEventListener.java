// Stand-in for the DCloud 5+ runtime's system event types (the runtime is not served): the activity
// events the host forwards through EntryProxy.onActivityExecute.
package io.dcloud.common.DHInterface;

public interface ISysEventListener {

	enum SysEventType {
		onCreateOptionMenu, onKeyDown, onKeyUp, onKeyLongPress, onActivityResult
	}
}
