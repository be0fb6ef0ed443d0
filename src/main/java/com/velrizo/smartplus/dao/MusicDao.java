/*
 * Keeps music entries in the music table through the shared SQLiteClientDaoHelper: listing all of
 * them, inserting one, deleting by songId, and replacing the table's contents from a batch of SQL
 * statements. Listing goes through getMusicList(where, args), which sorts by type and then musicId
 * and maps each cursor row to a Music by column position. importSqlText runs inside the helper's
 * excute callback. It first empties the table with clearAllData, then executes each statement in
 * order, turning any failure into a SQLiteException.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Music;

import java.util.List;

/**
 * 音乐信息操作类
 *
 */
public class MusicDao {

    /**
     * Column names of the music table. The key column is musicId, through _M_ID, not the inherited
     * BaseColumns._ID, which this class never uses.
     */
    public static final class MusicColumns implements BaseColumns {
        public static final String TABLE_NAME = "music";
        /**
         * 音乐ID
         */
        public static final String _M_ID = "musicId";
        /**
         * 音乐标题
         */
        public static final String _M_TITLE = "title";
        /**
         * 音乐演唱者
         */
        public static final String _M_SONGER = "singer";
        /**
         * 音乐所属专辑
         */
        public static final String _M_ALBUM = "album";
        /**
         * 音乐的url
         */
        public static final String _M_URL = "url";
        /**
         * 音乐的文件大小
         */
        public static final String _M_SIZE = "size";
        /**
         * 音乐的播放时长
         */
        public static final String _M_TIME = "time";
        /**
         * 音频名称
         */
        public static final String _M_NAME = "name";

        public static final String _M_STRTIME = "strTime";
        /**
         * 音乐类型
         */
        public static final String _M_TYPE = "type";
        /**
         * 在线音乐画廊图
         */
        public static final String _M_IMGURL = "imgUrl";
        /**
         * 在线音乐的属于哪个分类
         */
        public static final String _M_ATTR = "attrType";
        /**
         * 在线音乐文件格式
         */
        public static final String _M_FORMAT = "format";
        /**
         * 在线音乐文件的码率
         */
        public static final String _M_RATE = "rate";
        /**
         * 在线音乐文件的歌词文件
         */
        public static final String _M_LRCLINK = "lrcLink";
        /**
         * 在线音乐文件的下载地址
         */
        public static final String _M_SONGLINK = "songLink";
        /**
         * 在线歌曲的ID
         */
        public static final String _M_SONG_ID = "songId";
    }

    /**
     * Obtained from SQLiteClientDaoHelper.getInstance in the constructor and used by every read
     * and write here.
     */
    private SQLiteClientDaoHelper helper;

    public MusicDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Projection order that the index reads in onBuildData follow: 0 is musicId, 8 is strTime and
     * 16 is songId.
     */
    private static final String[] musicColumns = {
            MusicColumns._M_ID,
            MusicColumns._M_TITLE,
            MusicColumns._M_SONGER, MusicColumns._M_ALBUM,
            MusicColumns._M_URL, MusicColumns._M_SIZE, MusicColumns._M_TIME,
            MusicColumns._M_NAME, MusicColumns._M_STRTIME,
            MusicColumns._M_TYPE, MusicColumns._M_IMGURL, MusicColumns._M_ATTR,
            MusicColumns._M_FORMAT, MusicColumns._M_RATE,
            MusicColumns._M_LRCLINK, MusicColumns._M_SONGLINK,
            MusicColumns._M_SONG_ID
    };

    private List<Music> getMusicList(String where, String[] args) {

        // Entries come back grouped by type ascending, and within each type by musicId ascending.
        return helper.getAll(MusicColumns.TABLE_NAME, musicColumns, where, args,
                null, null, MusicColumns._M_TYPE + " ASC , "
                        + MusicColumns._M_ID + " ASC ", new SQLiteClientDaoHelper.BuildData<Music>() {
                    @Override
                    public Music onBuildData(Cursor cursor) {
                        Music music = new Music();
                        // Reads go by position in musicColumns, so reordering that array shifts
                        // every index here.
                        music.setMusicId(cursor.getInt(0));
                        music.setTitle(cursor.getString(1));
                        music.setSinger(cursor.getString(2));
                        music.setAlbum(cursor.getString(3));
                        music.setUrl(cursor.getString(4));
                        music.setSize(cursor.getInt(5));
                        music.setTime(cursor.getInt(6));
                        music.setName(cursor.getString(7));
                        music.setType(cursor.getInt(9));
                        music.setImgUrl(cursor.getString(10));
                        music.setAttrType(cursor.getInt(11));
                        music.setFormat(cursor.getString(12));
                        music.setRate(cursor.getInt(13));
                        music.setLrcLink(cursor.getString(14));
                        music.setSongLink(cursor.getString(15));
                        music.setSongId(cursor.getString(16));
                        return music;
                    }
                });

    }

    public List<Music> getMusicList() {
        return getMusicList(null, null);
    }

    /**
     * musicId is not written, so it is never taken from mc; the helper's insert result is
     * discarded.
     */
    public void insertMusic(Music mc) {

        ContentValues values = new ContentValues();
        values.put(MusicColumns._M_TITLE, mc.getTitle());
        values.put(MusicColumns._M_SONGER, mc.getSinger());
        values.put(MusicColumns._M_ALBUM, mc.getAlbum());
        values.put(MusicColumns._M_URL, mc.getUrl());
        values.put(MusicColumns._M_SIZE, mc.getSize());
        values.put(MusicColumns._M_TIME, mc.getTime());
        values.put(MusicColumns._M_NAME, mc.getName());
        values.put(MusicColumns._M_TYPE, mc.getType());
        values.put(MusicColumns._M_IMGURL, mc.getImgUrl());
        values.put(MusicColumns._M_ATTR, mc.getAttrType());
        values.put(MusicColumns._M_FORMAT, mc.getFormat());
        values.put(MusicColumns._M_RATE, mc.getRate());
        values.put(MusicColumns._M_LRCLINK, mc.getLrcLink());
        values.put(MusicColumns._M_SONGLINK, mc.getSongLink());
        values.put(MusicColumns._M_SONG_ID, mc.getSongId());
        helper.insert(MusicColumns.TABLE_NAME, values);

    }

    /**
     * Removes every row with this songId, so duplicate rows for one song all go at once.
     */
    public void delMusic(String songId) {
        String where = MusicColumns._M_SONG_ID + " = ?";
        String[] args = {songId};
        helper.delete(MusicColumns.TABLE_NAME, where, args);
    }

    /**
     * 导入Sql文本
     *
     * @param sqlText
     */
    public void importSqlText(final String[] sqlText) {

        // The callback receives a database from the helper and does all of its work on that db
        // object rather than through the helper's own methods.
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

            @Override
            public void onTransactionHandle(SQLiteDatabase db) {
                // Emptying comes first, so the imported statements start from a music table with
                // no rows; tables other than music are not cleared beforehand.
                clearAllData(db);
                for (String sql : sqlText) {
                    // A failure stops the loop at that statement and leaves the callback as a
                    // SQLiteException with the same message, so later statements are not run.
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        throw new SQLiteException(e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * 清空所有数据
     *
     * @param db
     */
    private void clearAllData(SQLiteDatabase db) {

        // A null where clause and null arguments make SQLiteDatabase.delete remove every row of
        // music.
        db.delete(MusicColumns.TABLE_NAME, null, null);

    }

}
