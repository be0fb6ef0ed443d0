// Stand-in for the Ximalaya Open SDK's AlbumList: one page of the albums of a category.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {

	private final long categoryId;
	private final String tagName;
	private final int currentPage;
	private final int totalPage;
	private final int totalCount;
	private final List<Album> albums;

	public AlbumList(long categoryId, String tagName, int currentPage, int totalPage, int totalCount, List<Album> albums) {
		this.categoryId = categoryId;
		this.tagName = tagName;
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		this.totalCount = totalCount;
		this.albums = albums;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getTagName() {
		return tagName;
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

	public List<Album> getAlbums() {
		return albums;
	}
}
