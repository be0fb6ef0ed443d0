// Stand-in for the Ximalaya Open SDK's XmPlayerManager: a plain player with no sound. It keeps the play list (its own
// list object, which getPlayList returns live), the current index and whether it plays, and logs what it would play.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {

	private static final Logger logger = LoggerFactory.getLogger(XmPlayerManager.class);
	private static XmPlayerManager instance;

	private List<Track> playList = new ArrayList<Track>();
	private int currentIndex = -1;
	/** The radio being played instead of the list, or null. */
	private Radio radio;
	private boolean playing;

	public static synchronized XmPlayerManager getInstance(Context context) {
		if (instance == null)
			instance = new XmPlayerManager();
		return instance;
	}

	/**
	 * init only logs here; in the Ximalaya SDK it connects the manager to the SDK's player
	 * service.
	 */
	public void init() {
		logger.debug("player ready");
	}

	/** The listener interfaces have no member the project uses, so there is nothing to tell them. */
	public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
	}

	/**
	 * Ads listeners are dropped here; the SDK calls them back as it fetches and plays the adverts
	 * it plays before a sound.
	 */
	public void addAdsStatusListener(IXmAdsStatusListener listener) {
	}

	/** Replaces the list with a copy of list and plays the sound at startIndex. */
	public synchronized void playList(List<Track> list, int startIndex) {
		playList = new ArrayList<Track>(list);
		radio = null;
		start(startIndex);
	}

	public synchronized List<Track> getPlayList() {
		return playList;
	}

	public synchronized int getCurrentIndex() {
		return currentIndex;
	}

	/** Removes one sound; the current sound stays current, or the next one takes its place. */
	public synchronized void removeListByIndex(int index) {
		playList.remove(index);
		if (index < currentIndex || currentIndex >= playList.size())
			currentIndex--;
		if (playList.isEmpty())
			stop();
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	/** Plays the current sound or radio again; with nothing to play it stays stopped. */
	public synchronized void play() {
		if (radio != null)
			playRadio(radio);
		else if (currentIndex >= 0 && currentIndex < playList.size())
			start(currentIndex);
	}

	public synchronized void pause() {
		playing = false;
		logger.debug("paused");
	}

	public synchronized void stop() {
		playing = false;
		logger.debug("stopped");
	}

	public synchronized boolean hasPreSound() {
		return radio == null && currentIndex > 0;
	}

	public synchronized boolean hasNextSound() {
		return radio == null && currentIndex + 1 < playList.size();
	}

	public synchronized void playPre() {
		if (hasPreSound())
			start(currentIndex - 1);
	}

	public synchronized void playNext() {
		if (hasNextSound())
			start(currentIndex + 1);
	}

	public synchronized void playRadio(Radio radio) {
		this.radio = radio;
		playing = true;
		logger.debug("playing radio " + radio.getRadioName());
	}

	public synchronized void playActivityRadio(Radio radio) {
		playRadio(radio);
	}

	private void start(int index) {
		currentIndex = index;
		Track track = playList.get(index);
		playing = true;
		logger.debug("playing " + index + ": " + track.getDataId() + " " + track.getTrackTitle()
				+ (track.getPlayUrl32() == null ? "" : " " + track.getPlayUrl32()));
	}
}
