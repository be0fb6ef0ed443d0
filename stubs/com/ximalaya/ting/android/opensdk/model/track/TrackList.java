// Stand-in for the Ximalaya Open SDK's TrackList: one page of the sounds of an album.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {

	private final long albumId;
	private final String albumTitle;
	private final int currentPage;
	private final int totalPage;
	private final int totalCount;
	private final List<Track> tracks;

	public TrackList(long albumId, String albumTitle, int currentPage, int totalPage, int totalCount, List<Track> tracks) {
		this.albumId = albumId;
		this.albumTitle = albumTitle;
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.totalCount = totalCount;
		this.tracks = tracks;
	}

	public long getAlbumId() {
		return albumId;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Track> getTracks() {
		return tracks;
	}
}
