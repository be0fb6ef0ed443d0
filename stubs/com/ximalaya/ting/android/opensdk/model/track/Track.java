// Stand-in for the Ximalaya Open SDK's Track: one sound, by id and title, or by the link it plays from (playUrl32).
// Its bean properties are what the pages get (JSON.encode).
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {

	private long dataId;
	private String trackTitle;
	private String playUrl32;

	public Track() {
	}

	public Track(long dataId, String trackTitle) {
		this.dataId = dataId;
		this.trackTitle = trackTitle;
	}

	public long getDataId() {
		return dataId;
	}

	public void setDataId(long dataId) {
		this.dataId = dataId;
	}

	public String getTrackTitle() {
		return trackTitle;
	}

	public void setTrackTitle(String trackTitle) {
		this.trackTitle = trackTitle;
	}

	public String getPlayUrl32() {
		return playUrl32;
	}

	public void setPlayUrl32(String playUrl32) {
		this.playUrl32 = playUrl32;
	}
}
