// Stand-in for the DCloud 5+ runtime's plugin base class (the runtime is not served). A feature
// registered in assets/data/dcloud_properties.xml is created by SDK.requestAllFeature; each of its
// public methods (IWebview, JSONArray) is a call the pages can make, dispatched by SDK.exec.
package io.dcloud.common.DHInterface;

public abstract class StandardFeature {
}
