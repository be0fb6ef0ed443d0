// Stand-in for the Ximalaya Open SDK's SearchTrackList: one page of the sounds found by a key word.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {

	private final long categoryId;
	private final String tagName;
	private final int totalPage;
	private final int totalCount;
	private final List<Track> tracks;

	public SearchTrackList(long categoryId, String tagName, int totalPage, int totalCount, List<Track> tracks) {
		this.categoryId = categoryId;
		this.tagName = tagName;
		this.totalPage = totalPage;
		this.totalCount = totalCount;
		this.tracks = tracks;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getTagName() {
		return tagName;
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
