// Stand-in for the Ximalaya Open SDK's TagList: the project only names the type; this stand-in answers it empty.
package com.ximalaya.ting.android.opensdk.model.tag;

public class TagList {
}
