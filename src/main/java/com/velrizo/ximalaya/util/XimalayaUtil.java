/*
 * Keeps one shared object that sets up the audio SDK's request client with an app secret, drives
 * its player, and builds the parameter maps for catalogue, search, live radio and ranking
 * requests. Callers run initXimalaya first and then use getInstance, which returns null until
 * then. loadCategoryPlay, loadTracksPlayByKey and loadRadioPlay set isRadio, and loadRadioPlay
 * also fills radioList. loadTrackPlay and loadTrackLisPlay give the player a new queue and keep
 * playList pointing at the current one. playPre and playNext read isRadio, radioList and
 * radioListIndex to choose between stepping radios and stepping the queue.
 */
package com.velrizo.ximalaya.util;

import android.content.Context;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RecommendCollectAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.UpdateBatchList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.download.RecommendDownload;
import com.ximalaya.ting.android.opensdk.model.live.program.ProgramList;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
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
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 * Wraps the SDK request and player singletons. The prev/next methods switch between a local radio
 * list and the player's own queue, based on isRadio and whether radios were found.
 */
public class XimalayaUtil {

    /**
     * Read by the constructor when it initializes the request client, so only the value given on
     * the first initXimalaya call reaches that client; later calls change this field but not the
     * client that is already set up.
     */
    private static String mAppSecret = "YOUR_APP_SECRET";
    /**
     * The single shared instance, created lazily by initXimalaya and null until that first call.
     */
    private static XimalayaUtil ximalayaUtil;
    private XmPlayerManager mPlayerManager;
    /**
     * Log tag used by the live-radio methods below when they print province names and request
     * error messages.
     */
    private static final String TAG = "MainFragmentActivity";
    private FinalBitmap mFinalBitmap;

    /**
     * Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
     * negative.
     */
    private int mNotificationId = (int) System.currentTimeMillis();
    /**
     * The secret is stored before the constructor runs because the constructor reads mAppSecret; a
     * second call returns the existing instance without initializing the request client again.
     */
    public static XimalayaUtil initXimalaya(Context context, String lMAppSecret){
        mAppSecret = lMAppSecret;
        if(ximalayaUtil == null){
            ximalayaUtil = new XimalayaUtil(context);
        }
        return  ximalayaUtil;
    }
    /**
     * Never creates the instance itself, so it returns null until initXimalaya has run.
     */
    public static XimalayaUtil getInstance(){
        return ximalayaUtil;
    }
    private FinalHttp mFinalHttp = new FinalHttp();
    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * the constructor calls init on it.
     */
    private CommonRequest ximalayaRequest = CommonRequest.getInstanse();
    private Context context;
    public XimalayaUtil(Context mContext){
        // Uses whatever mAppSecret holds at this moment, which is why initXimalaya assigns it
        // before constructing.
        ximalayaRequest.init(mContext, mAppSecret);
        context = mContext;
        mPlayerManager = XmPlayerManager.getInstance(mContext);

        // The player is set up once here, for the lifetime of the shared instance; every playback
        // method below assumes this has happened.
        mPlayerManager.init();
    }
    public void stop(){
        mPlayerManager.stop();
    }
    public void pause(){
        // Checks isPlaying first so pause is only sent to a playing player; playIng mirrors this
        // and only calls play when the player is not playing.
        if(mPlayerManager.isPlaying())
            mPlayerManager.pause();
    }
    public void playIng(){
        if(!mPlayerManager.isPlaying()){
            mPlayerManager.play();
        }
    }
    /**
     * In radio mode with radios found, stepping back from index 0 with 3 radios wraps to index 2;
     * until radios are found it steps the player's queue.
     */
    public void playPre(){
        // isRadio alone is not enough, because radioList stays null until a radio search returns,
        // and with an empty list the wrap below would set the index to size-1, which is -1.
        if(isRadio&&radioList!=null&&radioList.size()>0){
            radioListIndex--;
            if(radioListIndex<0)
                radioListIndex = radioList.size()-1;
            mPlayerManager.playRadio(radioList.get(radioListIndex));
        }else{
            // Outside radio mode the queue is stepped only when the player reports an earlier
            // sound, so on the first track the call does nothing.
            if(mPlayerManager.hasPreSound())
                mPlayerManager.playPre();
        }
    }
    public void regStatusListener(IXmPlayerStatusListener listener){

        mPlayerManager.addPlayerStatusListener(listener);
    }
    public void regAdsStatusListener(IXmAdsStatusListener listener){

        mPlayerManager.addAdsStatusListener(listener);
    }
    public String getPlayState(){
        // Reduces the player state to two strings: any state in which isPlaying is false reports
        // "pause".
        return mPlayerManager.isPlaying()?"play":"pause";
    }
    public List<Track> getPlayList(){
        // Returns the field itself, not a copy; after loadTrackPlay or queueTrackPlay it holds
        // whatever list the player's getPlayList returned.
        return playList;
    }
    public Track getPlayCurrentTrack(){
        Track track = null;
        try {
            // The player's current index is applied to the local playList, so the result is only
            // right while playList matches the player's queue; an index outside the list throws
            // and the method returns null.
            track = playList.get(mPlayerManager.getCurrentIndex());
        }catch (Exception e){}
        return track;
    }
    public void removePlayList(Track track){
        try{
            // i counts the elements visited, so when the loop breaks it is the index of the match;
            // a match on the third element leaves i at 2. Tracks are matched by getDataId, not by
            // object identity.
            int i = -1;
            boolean found = false;
            for(Track tr:playList){i++;
                if(tr.getDataId()==track.getDataId()){found = true;break;}
            }
            if(found){
                // Removes by index from the player and then reloads playList from it, so the local
                // list follows the player's; if nothing matches nothing changes, and a null track
                // or list throws and is swallowed.
                mPlayerManager.removeListByIndex(i);
                playList = mPlayerManager.getPlayList();}
        }catch (Exception e){
        }
    }
    /**
     * In radio mode with radios found, stepping past the last of 3 radios (index 2) wraps to index 0.
     * Otherwise it only advances when the player reports a next sound.
     */
    public void playNext(){
        // Same guard as playPre; with an empty radio list the wrap would set the index to 0 and
        // get(0) would throw.
        if(isRadio&&radioList!=null&&radioList.size()>0){
            radioListIndex++;
            if(radioListIndex>=radioList.size())
                radioListIndex=0;
            mPlayerManager.playRadio(radioList.get(radioListIndex));
        }else {
            // Queue mode relies on the player's own next check, so on the last track the call does
            // nothing.
            if(mPlayerManager.hasNextSound())
                mPlayerManager.playNext();
        }
    }
    /**
     * Synchronized on this instance, so loadTrackPlay, queueTrackPlay and loadTrackLisPlay never
     * interleave their updates of playList.
     */
    public synchronized void loadTrackPlay(Track track){
        // Wraps the single track in a one-element list and starts it at index 0, replacing
        // whatever queue the player had.
        try{List<Track> list = new ArrayList<Track>();
            list.add(track);
            mPlayerManager.playList(list, 0);
            // The old local list is cleared only after the player has taken the new one, and then
            // playList is pointed at the player's list; an exception at any step is swallowed and
            // leaves things as they were at that point.
            playList.clear();
            playList = mPlayerManager.getPlayList();
        }catch (Exception e){
        }
    }
    public synchronized void queueTrackPlay(Track track){
        try{
            // Appends directly to the list the player returns, without starting playback, then
            // reads it again so playList points at that same list.
            mPlayerManager.getPlayList().add(track);
            playList = mPlayerManager.getPlayList();
        }catch (Exception e){
        }

    }
    public synchronized void loadTrackLisPlay(List<Track> list){
        try{
            // Starts the given list from its first track.
            mPlayerManager.playList(list, 0);
            // The identity check matters when the caller passes the list taken from getPlayList:
            // clearing it would then empty the very list being installed.
            if(playList!=list)
                playList.clear();
            playList = list;
        }catch (Exception e){
        }
    }
    /**
     * Switches to queue mode and fetches page 1 of 10 hot tracks for the category with no tag
     * filter, since getHotTracks skips tag_name for the empty string; nothing is played here, the
     * callback just receives the list.
     */
    public void loadCategoryPlay(String categoryId,final IDataCallBack<TrackHotList> callBack){
        isRadio = false;
        getHotTracks(categoryId, "", 1, 10, callBack);
    }
    /**
     * Fetches the first 10 albums, picks one at random, then returns its first 10 tracks in
     * ascending order. Album-fetch errors are passed on; exceptions thrown while picking are not,
     * so then callBack is never called.
     */
    public void loadCategoryPlay(String categoryId,String tag,final IDataCallBack<TrackList> callBack){
        isRadio = false;
        getAlbums( categoryId,tag, 1, 10, new IDataCallBack<AlbumList>(){
            @Override
            public void onError(int code, String message) {
                callBack.onError(code, message);
            }

            @Override
            public void onSuccess(AlbumList albumList) {
                List<Album> list =albumList.getAlbums();
                // An empty album page is reported as error code 1 with message "1" instead of as a
                // success with no tracks.
                if(list.size()==0){
                    callBack.onError(1, "1");
                    return;}
                try{
                    // 随机选一个专辑，再拉取其声音列表
                    Album am = list.get(getRandom(0, list.size()));
                    // Album ids are numeric, so each is turned into the string form the request
                    // map needs.
                    getTracks(am.getId()+"", 1, 10, new IDataCallBack<TrackList>(){
                        @Override
                        public void onError(int code, String message) {
                            callBack.onError(code, message);
                        }
                        @Override
                        public void onSuccess(TrackList trackList) {
                            callBack.onSuccess(trackList);
                        }
                    });
                }catch (Exception e){

                }
            }});
    }
    /**
     * With min 0 the % (max+1) never changes the nextInt result, so the value is 0..max-1, a valid
     * index; for example max 10 gives 0..9, which loadCategoryPlay uses to pick from a 10-album
     * page. A max of 0 or less makes nextInt throw. A new Random is created on every call.
     */
    public int getRandom(int min,int max){
        Random random = new Random();
        return random.nextInt(max)%(max-min+1) + min;
    }
    /**
     * Sets radio mode before the search returns, so prev/next use radioList and radioListIndex
     * from now on; the radios found become radioList, from index 0. Searches page 1 only.
     */
    public void loadRadioPlay(String tag,final IDataCallBack<RadioList> callBack){
        isRadio = true;
        getSearchedRadios(tag, 1, new IDataCallBack<RadioList>() {
            @Override
            public void onSuccess(RadioList radios) {
                // No radio is started here; the list is only played once playPre or playNext is
                // called, and an empty result makes them fall back to the player's queue while
                // isRadio stays true.
                radioList = radios.getRadios();
                radioListIndex = 0;
                callBack.onSuccess(radios);
            }
            @Override
            public void onError(int code, String message) {
                // On error radioList and radioListIndex keep their previous values, but isRadio is
                // already true.
                callBack.onError(code, message);
            }
        });

    }
    public void playRadio(Radio radio) {
        // Plays the given radio directly and leaves isRadio, radioList and radioListIndex
        // untouched, so a later prev or next still follows the last search or the queue.
        mPlayerManager.playActivityRadio(radio);
    }
    public void loadTracksPlayByKey(String key,final IDataCallBack<SearchTrackList> callBack){
        // Switches to queue mode and searches page 1 of tracks, passing category "0" and the
        // callback on unchanged.
        isRadio = false;
        getSearchedTracks(key, "0", 1,callBack);
    }
    /**
     * Filled only by getTracksByTag; each successful call clears it first, so it holds the tracks
     * of the latest result only.
     */
    List<Track> tracksList = new ArrayList<Track>();
    public void getCategories(final IDataCallBack<CategoryList> callBack){

        // Categories are requested with an empty parameter map and the callback passed straight
        // through.
        Map<String, String> map = new HashMap<String, String>();
        CommonRequest.getCategories(map, callBack);
    }
    /**
     * Requests the tags of one category, with type always sent as "0" and the callback passed
     * straight through.
     */
    public void getTags(String categoryId,final IDataCallBack<TagList> callBack){
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryId);
        map.put("type", "0");
        CommonRequest.getTags(map, callBack);

    }
    public void getTracksByTag(String categoryId,String tagName){

        // Asks for up to 50 albums on page 1 and flattens the tracks each album carries into
        // tracksList; on error tracksList is left unchanged.
        getAlbums(categoryId, tagName, 1, 50, new IDataCallBack<AlbumList>(){
            public void onError(int code, String message) {}

            @Override
            public void onSuccess(AlbumList albumList) {
                tracksList.clear();
                for(Album am:albumList.getAlbums()){
                    for(Track tk:am.getTracks()){
                        tracksList.add(tk);
                    }
                }
            }});
    }
    public void getAlbums(String categoryId,String tagName,int pageNum,int pageSize,final IDataCallBack<AlbumList> callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryId);
        // tag_name is sent only when non-empty, so null or "" means no tag filter, while
        // category_id is always put, even when null.
        if(tagName!=null&&tagName.length()>0){
            map.put("tag_name", tagName);
        }
        // Page and count go as decimal strings; for example pageNum 1 and pageSize 10 become "1"
        // and "10".
        map.put("page", pageNum+"");
        map.put("count", pageSize+"");
        CommonRequest.getAlbums(map, callBack);
    }
    public void getTracks(String albumId,int pageNum,int size,final IDataCallBack<TrackList> callBack){
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        // Tracks are always requested in ascending order; only the page and count vary between
        // calls.
        map.put("sort", "asc");
        map.put("page", pageNum+"");
        map.put("count", size+"");

        CommonRequest.getTracks(map, callBack);
    }
    public void getBatchAlbums(String ids) {
        Map<String, String> map = new HashMap<String, String>();
        // The ids arrive already joined into one string and are sent as a single parameter.
        map.put("ids", ids);

        CommonRequest.getBatch(map, new IDataCallBack<BatchAlbumList>() {

            @Override
            public void onSuccess(BatchAlbumList batchAlbumList) {

                if(batchAlbumList.getAlbums().size()>0)
                    batchAlbumList.getAlbums().get(0).getTracks();

            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    public void getHotTracks(String categoryId,String tagName,int pageNum,int size,final IDataCallBack<TrackHotList> callBack){
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryId);
        // Same tag rule as getAlbums, checked with equals(""), so both null and "" skip tag_name.
        if(tagName!=null&&!tagName.equals("")){
            map.put("tag_name", tagName);
        }

        map.put("page", pageNum+"");
        map.put("count", size+"");

        // The inner callback forwards both outcomes unchanged, so callers see the SDK's result,
        // code and message as they are.
        CommonRequest.getHotTracks(map, new IDataCallBack<TrackHotList>() {

            @Override
            public void onSuccess(TrackHotList trackHotList) {
                callBack.onSuccess(trackHotList);


            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(code, message);


            }

        });

    }


    public void getBatchTracks(String ids) {
        Map<String, String> map = new HashMap<String, String>();
        // Like getBatchAlbums, the ids go as one pre-joined string.
        map.put("ids", ids);

        CommonRequest.getBatchTracks(map, new IDataCallBack<BatchTrackList>() {

            @Override
            public void onSuccess(BatchTrackList batchTrackList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    public void getSearchedAlbums(String q,String categoryId,int mPageNum) {

        Map<String, String> map = new HashMap<String, String>();
        // Only the query, category and page are sent; no count parameter is put.
        map.put("q", q);
        map.put("category_id", categoryId);
        map.put("page", mPageNum+"");

        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {

            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    /**
     * Used by loadTracksPlayByKey; like getSearchedAlbums it sends no count, and the callback is
     * passed straight through.
     */
    public void getSearchedTracks(String q,String categoryId,int mPageNum,final IDataCallBack<SearchTrackList> callBack) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", q);
        map.put("category_id", categoryId);
        map.put("page", mPageNum+"");
        CommonRequest.getSearchedTracks(map, callBack);
    }


    public void getRecommendCategory(){
        Map<String, String> map = new HashMap<String, String>();
        CommonRequest.getRecommendCollect(map, new IDataCallBack<RecommendCollectAlbumList>() {
            @Override
            public void onSuccess(RecommendCollectAlbumList recommendCollectAlbumList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }
    public void getUpdateAlbumBatch(String album_ids){
        Map<String, String> map = new HashMap<String, String>();
        // The album ids go under the key ids as one pre-joined string.
        map.put("ids", album_ids);
        CommonRequest.getUpdateBatch(map, new IDataCallBack<UpdateBatchList>() {

            @Override
            public void onSuccess(UpdateBatchList updateBatchList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getRelativeAlbums(String albumId){
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        CommonRequest.getRelativeAlbums(map, new IDataCallBack<RelativeAlbums>() {

            @Override
            public void onSuccess(RelativeAlbums relativeAlbums) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    public void getRecommendDownloadList(String calc,int mPageNum){
        Map<String, String> map = new HashMap<String, String>();
        // calc is sent under calc_dimension together with the page number as a string.
        map.put("calc_dimension", calc);
        map.put("page", mPageNum+"");
        CommonRequest.getRecommendDownloadList(map, new IDataCallBack<RecommendDownload>() {

            @Override
            public void onSuccess(RecommendDownload recommendDownload) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    public void getLastPlayTracks(String album_id,String track_id){
        Map<String, String> map = new HashMap<String, String>();
        // Both ids are sent as given, with no check that they are non-empty.
        map.put("album_id", album_id);
        map.put("track_id", track_id);
        CommonRequest.getLastPlayTracks(map, new IDataCallBack<LastPlayTrackList>() {

            @Override
            public void onSuccess(LastPlayTrackList lastPlayTrackList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }

    public void getHotWords(String top){
        Map<String, String> map = new HashMap<String, String>();
        // top is already a string and is sent unchanged.
        map.put("top", top);
        CommonRequest.getHotWords(map, new IDataCallBack<HotWordList>() {

            @Override
            public void onSuccess(HotWordList hotWordList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getSuggestWord(String q){
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", q);
        CommonRequest.getSuggestWord(map, new IDataCallBack<SuggestWords>() {

            @Override
            public void onSuccess(SuggestWords suggestWords) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });

    }
    public void getRelativeAlbumsUseTrackId(String trackId){
        Map<String, String> map = new HashMap<String, String>();
        // This request uses the key trackId in camel case, unlike the snake-case keys of the other
        // requests.
        map.put("trackId", trackId);
        CommonRequest.getRelativeAlbumsUseTrackId(map, new IDataCallBack<RelativeAlbums>() {


            @Override
            public void onSuccess(RelativeAlbums relativeAlbums) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getGuessLikeAlbum(String devID,String like_count){
        Map<String, String> map = new HashMap<String, String>();
        // The device id and like count are both passed as strings unchanged.
        map.put("device_id", devID);
        map.put("like_count", like_count);
        CommonRequest.getGuessLikeAlbum(map, new IDataCallBack<GussLikeAlbumList>() {

            @Override
            public void onSuccess(GussLikeAlbumList gussLikeAlbumList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getAlbumsByAnnouncer(String aid,int page_mun,int page_size){
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", aid);
        // page_mun and page_size become page and count, matching the other paged requests.
        map.put("page", page_mun+"");
        map.put("count", page_size+"");
        CommonRequest.getAlbumsByAnnouncer(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onSuccess(AlbumList albumList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getUpToDateAlbumsByTag(String categoryId,String tagName,String calc,int page_mun,int page_size){
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryId);
        // Unlike getAlbums, tag_name is put here even when it is empty or null.
        map.put("tag_name", tagName);
        map.put("calc_dimension", calc);
        map.put("page", page_mun+"");
        map.put("count", page_size+"");
        CommonRequest.getUpToDateAlbums(map, new IDataCallBack<AlbumList>() {

            @Override
            public void onSuccess(AlbumList albumList) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }

    public void getCustomizedCategories(String icon_set_id){
        Map<String, String> map = new HashMap<String, String>();
        // icon_set_id is the only parameter sent.
        map.put("icon_set_id", icon_set_id);
        CommonRequest.getCustomizedCategories(map, new IDataCallBack<CategoryList>() {

            @Override
            public void onSuccess(CategoryList categories) {


            }

            @Override
            public void onError(int code, String message) {


            }

        });
    }


    public void getCustomizeTrackList(String customized_tracklist_id,int page_mun,int page_size){
        Map<String, String> map = new HashMap<String, String>();
        map.put("customized_tracklist_id", customized_tracklist_id);
        map.put("page", page_mun+"");
        map.put("count", page_size+"");
    }



    /***直播接口***/
    //1获取省份列表
    public void getProvinces(){

        // Provinces are requested with an empty parameter map.
        Map<String, String> map = new HashMap<String, String>();
        CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(ProvinceList provinceList) {

                // Each province name is written to the debug log under TAG; nothing is passed back
                // to the caller.
                for (Province province : provinceList.getProvinceList()) {
                    Log.d(TAG, province.getProvinceName());
                }

            }

        });

    }

    //2根据不同的查询条件检索满足条件的直播电台。
    public void getRadios(
            String radio_type,
            String province_code,
            int pageNum,
            int pageSize){

        Map<String, String> map = new HashMap<String, String>();
        // Both filters are always put, even when null, followed by page and count as strings.
        map.put("radio_type", radio_type);
        map.put("province_code", province_code);
        map.put("page", pageNum+"");
        map.put("count", pageSize+"");
        CommonRequest.getRadios(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {
                // Errors are only written to the debug log under TAG.
                Log.d(TAG, message);
            }

            @Override
            public void onSuccess(RadioList radios) {

                for (Radio ro : radios.getRadios()) {
                    ro.getRadioName();
                }
            }

        });

    }


    //3获取某直播电台某天的节目排期
    public void getRadioSchedules(
            String radioId,
            int weekDay){

        Map<String, String> map = new HashMap<String, String>();
        map.put("radio_id", radioId);
        // weekDay is sent as its decimal string under weekday; its range is not checked here.
        map.put("weekday", weekDay+"");
        CommonRequest.getSchedules(map, new IDataCallBack<ScheduleList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(ScheduleList scheduleList) {


            }

        });

    }

    //4拉取某一个电台的节目
    public void getRadioProgram(
            String radioId){

        Map<String, String> map = new HashMap<String, String>();
        // Programs are requested for a single radio id.
        map.put("radio_id", radioId);
        CommonRequest.getProgram(map, new IDataCallBack<ProgramList>() {

            @Override
            public void onError(int code, String message) {


            }

            @Override
            public void onSuccess(ProgramList programList) {


            }

        });

    }


    //5关键字搜索查询电台
    public void getSearchedRadios(
            String q,
            int pageNum,
            final IDataCallBack<RadioList> callBack){

        Map<String, String> map = new HashMap<String, String>();
        map.put("q", q);
        map.put("page", pageNum+"");
        // The callback is passed through unchanged, which lets loadRadioPlay receive the RadioList
        // directly.
        CommonRequest.getSearchedRadios(map, callBack);

    }

    //6根据一组电台id,拉取对应电台的详情
    public void getRadiosByIds(
            String ids){

        Map<String, String> map = new HashMap<String, String>();
        // The radio ids go as one pre-joined string under ids.
        map.put("ids", ids);
        CommonRequest.getRadiosByIds(map, new IDataCallBack<RadioListById>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(RadioListById radioListById) {

            }

        });

    }

    //7获取某个城市下的电台列表
    public void getRadiosByCity(
            String city_code,
            int pageNum,
            int pageSize){

        Map<String, String> map = new HashMap<String, String>();
        // City, page and count are sent the same way getRadios sends its paging values.
        map.put("city_code", city_code);
        map.put("page", pageNum+"");
        map.put("count", pageSize+"");
        CommonRequest.getRadiosByCity(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {

                // As in getRadios, errors are only written to the debug log under TAG.
                Log.d(TAG, message);
            }

            @Override
            public void onSuccess(RadioList radios) {

                for (Radio ro : radios.getRadios()) {
                    ro.getRadioName();
                }

            }

        });

    }

    /***排行榜接口***/

    //1获取榜单列表
    public void getRankList(
            String rank_type){

        Map<String, String> map = new HashMap<String, String>();
        // rank_type is sent as given.
        map.put("rank_type", rank_type);
        CommonRequest.getRankList(map, new IDataCallBack<RankList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(RankList rankList) {

            }

        });

    }

    //2获取某一个榜单下的详情
    public void getRankAlbumList(
            String rank_key,int pageNum
    ){

        Map<String, String> map = new HashMap<String, String>();
        // Ranking pages send a page number but no count.
        map.put("rank_key", rank_key);
        map.put("page", pageNum+"");
        CommonRequest.getRankAlbumList(map, new IDataCallBack<RankAlbumList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(RankAlbumList rankAlbumList) {

            }

        });

    }

    //3获取某一个声音子榜单下的详情
    public void getRankTrackList(
            String rank_key,int pageNum
    ){
        Map<String, String> map = new HashMap<String, String>();
        // Same parameters as getRankAlbumList: rank_key plus the page number as a string.
        map.put("rank_key", rank_key);
        map.put("page", pageNum+"");
        CommonRequest.getRankTrackList(map, new IDataCallBack<RankTrackList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(RankTrackList rankTrackList) {

            }

        });
    }

    //4获取系统榜单中的电台信息
    public void getRankRadios(
            int count
    ){

        Map<String, String> map = new HashMap<String, String>();
        // The count is sent under radio_count, not count.
        map.put("radio_count", count+"");
        CommonRequest.getRankRadios(map, new IDataCallBack<RadioList>() {

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onSuccess(RadioList radios) {

            }

        });

    }

    //-------------------------------------- 声音播放处理 ------------------------------------------//
    int tracksCount=0;
    /**
     * Local mirror of the player's queue: reassigned by loadTrackPlay, queueTrackPlay,
     * loadTrackLisPlay and removePlayList, read by getPlayCurrentTrack and getPlayList; it starts
     * as an empty list so the loaders' clear() has a target.
     */
    private List<Track> playList = new ArrayList<Track>();
    /**
     * Null until loadRadioPlay's search answers. Radio-mode prev/next step it only while it holds a radio.
     */
    List<Radio> radioList;
    /**
     * Index into radioList; reset to 0 on each successful radio search and kept in 0..size-1 by
     * the wrap in playPre and playNext. After a search with 3 radios, the first playNext plays
     * index 1 and the first playPre plays index 2.
     */
    int radioListIndex;
    /**
     * Picks radio stepping or queue stepping in playPre and playNext; only loadRadioPlay sets it
     * true, and only loadCategoryPlay and loadTracksPlayByKey set it false.
     */
    boolean isRadio = false;

}
