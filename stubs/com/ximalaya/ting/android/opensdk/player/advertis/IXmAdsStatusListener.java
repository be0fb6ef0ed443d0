// Stand-in for the Ximalaya Open SDK's IXmAdsStatusListener: the project only passes it on, calling no member.
package com.ximalaya.ting.android.opensdk.player.advertis;

public interface IXmAdsStatusListener {
}
