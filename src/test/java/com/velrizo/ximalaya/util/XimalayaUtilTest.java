/*
 * Exercises XimalayaUtil under Robolectric: catalogue queries (categories, paged albums, an
 * album's tracks, track search), the player's list with stepping, pausing and queueing, and an
 * error that category play passes on. Every query goes through answer, which needs the callback to
 * have run before the request call returns.
 */
package com.velrizo.ximalaya.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class XimalayaUtilTest {

	private XimalayaUtil xu;

	@Before
	public void init() {
		xu = XimalayaUtil.initXimalaya(RuntimeEnvironment.getApplication(), "YOUR_XIMALAYA_APP_SECRET");
	}

	/** The answer the request hands its callback (the stand-in server answers at once). */
	private static <T> T answer(Consumer<IDataCallBack<T>> request) {
		// If the callback has not run when accept returns, got stays empty and get(0) throws
		// IndexOutOfBoundsException, so an answer that comes later fails the test.
		final List<T> got = new ArrayList<T>();
		request.accept(new IDataCallBack<T>() {
			public void onSuccess(T result) {
				got.add(result);
			}

			public void onError(int code, String message) {
				// Any error answer fails the test, with its code and message.
				fail(code + " " + message);
			}
		});
		return got.get(0);
	}

	private static String ids(List<Track> tracks) {
		StringBuilder sb = new StringBuilder();
		for (Track t : tracks)
			sb.append(t.getDataId()).append(' ');
		// Ids are joined by single spaces and trim drops the last one, so [20201, 20202] gives
		// "20201 20202" and an empty list gives "".
		return sb.toString().trim();
	}

	@Test
	public void categoriesComeFromTheCatalogue() {
		CategoryList list = answer(cb -> xu.getCategories(cb));
		assertEquals(3, list.getCategories().size());
		assertEquals(2, list.getCategories().get(1).getId());
		assertEquals("音乐", list.getCategories().get(1).getCategoryName());
	}

	@Test
	public void albumsOfACategoryArePaged() {
		// Category "2" at 3 albums a page: 5 albums make 2 pages, and page 2 holds the remaining 5
		// − 3 = 2, ending with album 205.
		AlbumList first = answer(cb -> xu.getAlbums("2", "", 1, 3, cb));
		assertEquals(5, first.getTotalCount());
		assertEquals(2, first.getTotalPage());
		assertEquals(201, first.getAlbums().get(0).getId());
		AlbumList second = answer(cb -> xu.getAlbums("2", "", 2, 3, cb));
		assertEquals(2, second.getCurrentPage());
		assertEquals(2, second.getAlbums().size());
		assertEquals(205, second.getAlbums().get(1).getId());
	}

	@Test
	public void tracksOfAnAlbum() {
		TrackList list = answer(cb -> xu.getTracks("202", 1, 20, cb));
		assertEquals("清晨音乐", list.getAlbumTitle());
		assertEquals("20201 20202", ids(list.getTracks()));
	}

	@Test
	public void trackSearchFindsTitlesInAllCategories() {
		// The hits, tracks 20101 and 20201, come from albums 201 and 202, so category "0" is
		// expected not to narrow the search.
		SearchTrackList list = answer(cb -> xu.getSearchedTracks("钢琴", "0", 1, cb));
		assertEquals(2, list.getTotalCount());
		assertEquals("20101 20201", ids(list.getTracks()));
	}

	@Test
	public void playerPlaysAListStepsAndPauses() {
		TrackList album = answer(cb -> xu.getTracks("201", 1, 20, cb));
		// A copy is handed over, so whatever the player does to its list leaves album's list
		// unchanged.
		xu.loadTrackLisPlay(new ArrayList<Track>(album.getTracks()));
		assertEquals("play", xu.getPlayState());
		assertEquals(20101, xu.getPlayCurrentTrack().getDataId());
		xu.playNext();
		xu.playNext();
		xu.playPre();
		// Starting from 20101, next gives 20102, next gives 20103, and previous goes back to
		// 20102.
		assertEquals(20102, xu.getPlayCurrentTrack().getDataId());
		xu.pause();
		assertEquals("pause", xu.getPlayState());
		// Resuming keeps the track that was paused rather than starting the list again.
		xu.playIng();
		assertEquals("play", xu.getPlayState());
		assertEquals(20102, xu.getPlayCurrentTrack().getDataId());
		// queued sounds stay in the queue, the second one too
		TrackList other = answer(cb -> xu.getTracks("202", 1, 20, cb));
		xu.queueTrackPlay(other.getTracks().get(0));
		xu.queueTrackPlay(other.getTracks().get(1));
		// The five tracks of album 201 stay first, and both queued tracks follow in the order they
		// were queued.
		assertEquals("20101 20102 20103 20104 20105 20201 20202", ids(xu.getPlayList()));
	}

	@Test
	public void radioSearchFindingNoRadiosLeavesStepsToTheQueue() {
		TrackList album = answer(cb -> xu.getTracks("202", 1, 20, cb));
		xu.loadTrackLisPlay(new ArrayList<Track>(album.getTracks()));
		// The radio search finds nothing, and the album 202 list loaded before is expected to stay
		// the one that is stepped through: from 20201, next gives 20202 and previous returns to
		// 20201.
		RadioList radios = answer(cb -> xu.loadRadioPlay("新闻", cb));
		assertEquals(0, radios.getRadios().size());
		xu.playNext();
		assertEquals(20202, xu.getPlayCurrentTrack().getDataId());
		xu.playPre();
		assertEquals(20201, xu.getPlayCurrentTrack().getDataId());
	}

	@Test
	public void categoryPlayPassesOnAnAlbumFetchError() {
		final List<String> errors = new ArrayList<String>();
		// Category "9" is not in the catalogue, so the only callback expected is onError, once.
		xu.loadCategoryPlay("9", "", new IDataCallBack<TrackList>() {
			public void onSuccess(TrackList result) {
				fail("tracks of a category the catalogue lacks");
			}

			public void onError(int code, String message) {
				errors.add(code + " " + message);
			}
		});
		assertEquals("[404 no category 9]", errors.toString());
	}
}
