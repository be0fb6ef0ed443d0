// Stand-in for the Ximalaya Open SDK's BatchAlbumList: the albums asked for by id (answered empty here).
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.ArrayList;
import java.util.List;

public class BatchAlbumList {

	private final List<Album> albums = new ArrayList<Album>();

	public List<Album> getAlbums() {
		return albums;
	}
}
