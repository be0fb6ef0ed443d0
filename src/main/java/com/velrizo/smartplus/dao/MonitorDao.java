/*
 * Keeps monitor entries in the video table through the shared SQLiteClientDaoHelper, offering a
 * full list, lookup by id, insert, update and delete. Reads go through the private
 * getMonitors(where, args), which selects monitorColumns ordered by the BaseColumns _id key and
 * maps each row to a Monitor by position. Insert and update write the same eight fields and never
 * the key; update and delete find their row by that key.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Monitor;

import java.util.List;

/**
 * 监控DAO
 *
 */
public class MonitorDao {

    private SQLiteClientDaoHelper helper;

    public MonitorDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Only _ID is inherited from BaseColumns, so the key column is the platform's _id, while all
     * other names are declared here.
     */
    public static final class MonitorColumns implements BaseColumns {
        /**
         * name
         */
        public static final String _NAME = "name";

        /**
         * address
         */
        public static final String _ADDRESS = "address";

        /**
         * port
         */
        public static final String _PORT = "port";

        /**
         * username
         */
        public static final String _USERNAME = "username";

        /**
         * password
         */
        public static final String _PASSWORD = "password";

        /**
         * type
         */
        public static final String _TYPE = "type";

        /**
         * innertype
         */
        public static final String _INNER_TYPE = "innertype";

        /**
         * orders
         */
        public static final String _ORDERS = "orders";

        public static final String TABLE_NAME = "video";
    }

    /**
     * Index order that onBuildData follows: 0 is _id, 3 is port, 6 is type, 7 is innertype and 8
     * is orders, all of which are read as ints.
     */
    private static final String[] monitorColumns = {
            MonitorColumns._ID,
            MonitorColumns._NAME,
            MonitorColumns._ADDRESS,
            MonitorColumns._PORT,
            MonitorColumns._USERNAME,
            MonitorColumns._PASSWORD,
            MonitorColumns._TYPE,
            MonitorColumns._INNER_TYPE,
            MonitorColumns._ORDERS
    };

    private List<Monitor> getMonitors(String where, String[] args) {

        // Sorted by _id ascending, so lists come back in ascending key order.
        return helper.getAll(MonitorColumns.TABLE_NAME, monitorColumns, where, args,
                null, null, MonitorColumns._ID + " ASC",
                new SQLiteClientDaoHelper.BuildData<Monitor>() {
                    @Override
                    public Monitor onBuildData(Cursor cursor) {
                        Monitor video = new Monitor();
                        video.setId(cursor.getInt(0));
                        video.setName(cursor.getString(1));
                        video.setAddress(cursor.getString(2));
                        video.setPort(cursor.getInt(3));
                        video.setUserName(cursor.getString(4));
                        video.setPassword(cursor.getString(5));
                        video.setType(cursor.getInt(6));
                        video.setInnerType(cursor.getInt(7));
                        video.setOrders(cursor.getInt(8));
                        return video;
                    }
                });

    }

    public List<Monitor> getMonitors() {
        // Passes null for both where and args on to the helper, with no filter added here.
        return getMonitors(null, null);
    }

    public Monitor getMonitor(int id) {
        String where = MonitorColumns._ID + "=?";
        String[] args = {String.valueOf(id)};
        List<Monitor> videos = getMonitors(where, args);
        // Returns null when no row has this id.
        return videos.size() == 0 ? null : videos.get(0);
    }

    /**
     * Any id set on video is not written; the method returns whatever helper.insert returns for
     * the new row.
     */
    public long insertMonitor(Monitor video) {
        ContentValues values = new ContentValues();
        values.put(MonitorColumns._NAME, video.getName());
        values.put(MonitorColumns._ADDRESS, video.getAddress());
        values.put(MonitorColumns._PORT, video.getPort());
        values.put(MonitorColumns._USERNAME, video.getUserName());
        values.put(MonitorColumns._PASSWORD, video.getPassword());
        values.put(MonitorColumns._TYPE, video.getType());
        values.put(MonitorColumns._INNER_TYPE, video.getInnerType());
        values.put(MonitorColumns._ORDERS, video.getOrders());

        return helper.insert(MonitorColumns.TABLE_NAME, values);

    }

    /**
     * Overwrites all eight non-key columns from the getters of video, so a field left unset on the
     * object replaces the stored value too. The row is chosen by video.getId().
     */
    public void updateMonitor(Monitor video) {
        ContentValues values = new ContentValues();
        values.put(MonitorColumns._NAME, video.getName());
        values.put(MonitorColumns._ADDRESS, video.getAddress());
        values.put(MonitorColumns._PORT, video.getPort());
        values.put(MonitorColumns._USERNAME, video.getUserName());
        values.put(MonitorColumns._PASSWORD, video.getPassword());
        values.put(MonitorColumns._TYPE, video.getType());
        values.put(MonitorColumns._INNER_TYPE, video.getInnerType());
        values.put(MonitorColumns._ORDERS, video.getOrders());
        String where = MonitorColumns._ID + "=?";
        String[] args = {String.valueOf(video.getId())};
        helper.update(MonitorColumns.TABLE_NAME, values, where, args);

    }

    /**
     * Deletes by _id; an id with no matching row deletes nothing.
     */
    public void deleteMonitor(int id) {
        String where = MonitorColumns._ID + "=?";
        String[] args = {String.valueOf(id)};
        helper.delete(MonitorColumns.TABLE_NAME, where, args);

    }

}
