// Stand-in for the Ximalaya Open SDK's CommonRequest (the content server's client): a small content server of its
// own. It answers the category, album, track and track-search requests from catalogue.json, which lies beside this
// class and is read from the class path (pom.xml adds stubs/ as a resource folder). Albums are chosen by category_id,
// tracks by album_id, searched tracks by q (in the title) and category_id ("0": all); pages by page and count. Every
// other request is answered with an empty result. The callback is called at once, on the caller's thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RecommendCollectAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.UpdateBatchList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.download.RecommendDownload;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioListById;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankTrackList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.arnx.jsonic.JSON;

public class CommonRequest {

	private static final Logger logger = LoggerFactory.getLogger(CommonRequest.class);
	private static final int DEFAULT_COUNT = 20;
	private static final CommonRequest instance = new CommonRequest();
	/** The catalogue: each category with its albums (each album holds its tracks), in the file's order. */
	private static Map<Category, List<Album>> catalogue;

	public static CommonRequest getInstanse() {
		return instance;
	}

	/**
	 * appSecret is ignored here, while the Ximalaya SDK uses it to sign its requests to the
	 * content server.
	 */
	public void init(Context context, String appSecret) {
		logger.debug("init: " + catalogue().size() + " categories");
	}

	public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
		logger.debug("getCategories " + params);
		callBack.onSuccess(new CategoryList(new ArrayList<Category>(catalogue().keySet())));
	}

	public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
		logger.debug("getAlbums " + params);
		long categoryId = id(params.get("category_id"));
		for (Map.Entry<Category, List<Album>> e : catalogue().entrySet()) {
			if (e.getKey().getId() == categoryId) {
				List<Album> all = e.getValue();
				int page = number(params, "page", 1), count = number(params, "count", DEFAULT_COUNT);
				String tagName = params.containsKey("tag_name") ? params.get("tag_name") : "";
				callBack.onSuccess(new AlbumList(categoryId, tagName, page, pages(all, count), all.size(), page(all, page, count)));
				return;
			}
		}
		callBack.onError(404, "no category " + params.get("category_id"));
	}

	public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
		logger.debug("getTracks " + params);
		long albumId = id(params.get("album_id"));
		for (List<Album> albums : catalogue().values()) {
			for (Album album : albums) {
				if (album.getId() == albumId) {
					List<Track> all = album.getTracks();
					int page = number(params, "page", 1), count = number(params, "count", DEFAULT_COUNT);
					callBack.onSuccess(new TrackList(albumId, album.getAlbumTitle(), page, pages(all, count), all.size(), page(all, page, count)));
					return;
				}
			}
		}
		callBack.onError(404, "no album " + params.get("album_id"));
	}

	public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callBack) {
		logger.debug("getSearchedTracks " + params);
		String q = params.get("q");
		if (q == null || q.length() == 0) {
			callBack.onError(400, "no q");
			return;
		}
		long categoryId = params.containsKey("category_id") ? id(params.get("category_id")) : 0;
		List<Track> found = new ArrayList<Track>();
		for (Map.Entry<Category, List<Album>> e : catalogue().entrySet()) {
			if (categoryId != 0 && e.getKey().getId() != categoryId)
				continue;
			for (Album album : e.getValue()) {
				for (Track track : album.getTracks()) {
					if (track.getTrackTitle().contains(q))
						found.add(track);
				}
			}
		}
		int page = number(params, "page", 1), count = number(params, "count", DEFAULT_COUNT);
		callBack.onSuccess(new SearchTrackList(categoryId, "", pages(found, count), found.size(), page(found, page, count)));
	}

	public static void getTags(Map<String, String> params, IDataCallBack<TagList> callBack) {
		empty("getTags", params, callBack, new TagList());
	}

	public static void getBatch(Map<String, String> params, IDataCallBack<BatchAlbumList> callBack) {
		empty("getBatch", params, callBack, new BatchAlbumList());
	}

	public static void getHotTracks(Map<String, String> params, IDataCallBack<TrackHotList> callBack) {
		empty("getHotTracks", params, callBack, new TrackHotList());
	}

	public static void getBatchTracks(Map<String, String> params, IDataCallBack<BatchTrackList> callBack) {
		empty("getBatchTracks", params, callBack, new BatchTrackList());
	}

	public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
		empty("getSearchedAlbums", params, callBack, new SearchAlbumList());
	}

	public static void getRecommendCollect(Map<String, String> params, IDataCallBack<RecommendCollectAlbumList> callBack) {
		empty("getRecommendCollect", params, callBack, new RecommendCollectAlbumList());
	}

	public static void getUpdateBatch(Map<String, String> params, IDataCallBack<UpdateBatchList> callBack) {
		empty("getUpdateBatch", params, callBack, new UpdateBatchList());
	}

	public static void getRelativeAlbums(Map<String, String> params, IDataCallBack<RelativeAlbums> callBack) {
		empty("getRelativeAlbums", params, callBack, new RelativeAlbums());
	}

	public static void getRecommendDownloadList(Map<String, String> params, IDataCallBack<RecommendDownload> callBack) {
		empty("getRecommendDownloadList", params, callBack, new RecommendDownload());
	}

	public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callBack) {
		empty("getLastPlayTracks", params, callBack, new LastPlayTrackList());
	}

	public static void getHotWords(Map<String, String> params, IDataCallBack<HotWordList> callBack) {
		empty("getHotWords", params, callBack, new HotWordList());
	}

	public static void getSuggestWord(Map<String, String> params, IDataCallBack<SuggestWords> callBack) {
		empty("getSuggestWord", params, callBack, new SuggestWords());
	}

	public static void getRelativeAlbumsUseTrackId(Map<String, String> params, IDataCallBack<RelativeAlbums> callBack) {
		empty("getRelativeAlbumsUseTrackId", params, callBack, new RelativeAlbums());
	}

	public static void getGuessLikeAlbum(Map<String, String> params, IDataCallBack<GussLikeAlbumList> callBack) {
		empty("getGuessLikeAlbum", params, callBack, new GussLikeAlbumList());
	}

	public static void getAlbumsByAnnouncer(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
		empty("getAlbumsByAnnouncer", params, callBack, new AlbumList(0, "", 1, 0, 0, new ArrayList<Album>()));
	}

	public static void getUpToDateAlbums(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
		empty("getUpToDateAlbums", params, callBack, new AlbumList(0, "", 1, 0, 0, new ArrayList<Album>()));
	}

	public static void getCustomizedCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
		empty("getCustomizedCategories", params, callBack, new CategoryList());
	}

	public static void getProvinces(Map<String, String> params, IDataCallBack<ProvinceList> callBack) {
		empty("getProvinces", params, callBack, new ProvinceList());
	}

	public static void getRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
		empty("getRadios", params, callBack, new RadioList());
	}

	public static void getSchedules(Map<String, String> params, IDataCallBack<ScheduleList> callBack) {
		empty("getSchedules", params, callBack, new ScheduleList());
	}

	public static void getProgram(Map<String, String> params, IDataCallBack<ProgramList> callBack) {
		empty("getProgram", params, callBack, new ProgramList());
	}

	public static void getSearchedRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
		empty("getSearchedRadios", params, callBack, new RadioList());
	}

	public static void getRadiosByIds(Map<String, String> params, IDataCallBack<RadioListById> callBack) {
		empty("getRadiosByIds", params, callBack, new RadioListById());
	}

	public static void getRadiosByCity(Map<String, String> params, IDataCallBack<RadioList> callBack) {
		empty("getRadiosByCity", params, callBack, new RadioList());
	}

	public static void getRankList(Map<String, String> params, IDataCallBack<RankList> callBack) {
		empty("getRankList", params, callBack, new RankList());
	}

	public static void getRankAlbumList(Map<String, String> params, IDataCallBack<RankAlbumList> callBack) {
		empty("getRankAlbumList", params, callBack, new RankAlbumList());
	}

	public static void getRankTrackList(Map<String, String> params, IDataCallBack<RankTrackList> callBack) {
		empty("getRankTrackList", params, callBack, new RankTrackList());
	}

	public static void getRankRadios(Map<String, String> params, IDataCallBack<RadioList> callBack) {
		empty("getRankRadios", params, callBack, new RadioList());
	}

	private static <T> void empty(String request, Map<String, String> params, IDataCallBack<T> callBack, T result) {
		logger.debug(request + " " + params + ": nothing in the catalogue");
		callBack.onSuccess(result);
	}

	private static long id(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A page number or size from the request; missing, not a number or below 1 gives dflt. */
	private static int number(Map<String, String> params, String key, int dflt) {
		try {
			int n = Integer.parseInt(params.get(key));
			return n < 1 ? dflt : n;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static int pages(List<?> all, int count) {
		return (all.size() + count - 1) / count;
	}

	private static <T> List<T> page(List<T> all, int page, int count) {
		int from = (int) Math.min((long) (page - 1) * count, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + count, all.size())));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> node, String key) {
		return (List<Map<String, Object>>) node.get(key);
	}

	private static long number(Map<String, Object> node, String key) {
		return ((Number) node.get(key)).longValue();
	}

	private static synchronized Map<Category, List<Album>> catalogue() {
		if (catalogue == null) {
			Map<Category, List<Album>> read = new LinkedHashMap<Category, List<Album>>();
			try (InputStream in = CommonRequest.class.getResourceAsStream("catalogue.json")) {
				if (in == null)
					throw new IllegalStateException("catalogue.json is not on the class path beside CommonRequest");
				Map<String, Object> root = JSON.decode(in);
				for (Map<String, Object> c : list(root, "categories")) {
					List<Album> albums = new ArrayList<Album>();
					for (Map<String, Object> a : list(c, "albums")) {
						List<Track> tracks = new ArrayList<Track>();
						for (Map<String, Object> t : list(a, "tracks"))
							tracks.add(new Track(number(t, "id"), (String) t.get("trackTitle")));
						albums.add(new Album(number(a, "id"), (String) a.get("albumTitle"), tracks));
					}
					read.put(new Category(number(c, "id"), (String) c.get("categoryName")), albums);
				}
			} catch (IOException e) {
				throw new IllegalStateException("catalogue.json cannot be read", e);
			}
			catalogue = read;
		}
		return catalogue;
	}
}
