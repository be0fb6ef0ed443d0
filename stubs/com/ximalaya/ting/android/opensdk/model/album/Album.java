// Stand-in for the Ximalaya Open SDK's Album: one album with its sounds. Its bean properties are what the pages get.
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class Album {

	private final long id;
	private final String albumTitle;
	private final List<Track> tracks;

	public Album(long id, String albumTitle, List<Track> tracks) {
		this.id = id;
		this.albumTitle = albumTitle;
		this.tracks = tracks;
	}

	public long getId() {
		return id;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public List<Track> getTracks() {
		return tracks;
	}
}
