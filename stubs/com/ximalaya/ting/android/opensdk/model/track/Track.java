// Stand-in for the Ximalaya Open SDK's Track: one sound. Its bean properties are what the pages get (JSON.encode).
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {

	private final long dataId;
	private final String trackTitle;

	public Track(long dataId, String trackTitle) {
		this.dataId = dataId;
		this.trackTitle = trackTitle;
	}

	public long getDataId() {
		return dataId;
	}

	public String getTrackTitle() {
		return trackTitle;
	}
}
