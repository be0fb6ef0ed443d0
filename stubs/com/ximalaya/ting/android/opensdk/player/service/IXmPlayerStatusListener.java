// Stand-in for the Ximalaya Open SDK's IXmPlayerStatusListener: the project only passes it on, calling no member.
package com.ximalaya.ting.android.opensdk.player.service;

public interface IXmPlayerStatusListener {
}
