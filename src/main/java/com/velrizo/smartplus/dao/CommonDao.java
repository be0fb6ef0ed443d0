/*
 * Data access for the app's local SQLite store: reads and writes the single remembered user, the
 * network endpoint rows and the host-device rows, and bulk-loads configuration by wiping content
 * tables and replaying SQL statements. Every query goes through the shared SQLiteClientDaoHelper
 * instance, with an anonymous BuildData that maps one cursor row to a domain object by column
 * position, so each projection array and its cursor indices must stay in the same order.
 * Multi-step writes such as imports and user deletion run inside a single helper.excute callback,
 * so the wipe and the inserts or deletes share one SQLiteDatabase handle. isDatabaseComplete
 * checks that the expected tables exist and that the fixed network rows are present.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Network;
import com.velrizo.smartplus.domain.User;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CommonDao {
    /**
     * Column names for the user table; _ID comes from BaseColumns and is the row key used by
     * getUser() and updateUser.
     */
    public static final class UserColumns implements BaseColumns {
        public static final String TABLE_NAME = "user";
        public static final String _USER_ID = "userId";
        public static final String _USERNAME = "username";
        public static final String _PRODID = "productId";
        public static final String _ENABLE = "enable";
        public static final String _PASSWORD = "password";
        public static final String _REMEMBER = "remember";
        public static final String _DATA_VER = "dataVersion";
    }

    public static final class ColourColumns implements BaseColumns {
        public static final String TABLE_NAME = "colour";

        public static final String _COLOUR_RGB = "colourrgb";
        public static final String _COLOUR_NAME = "colourname";

    }

    public static final class SkinColumns implements BaseColumns {
        public static final String TABLE_NAME = "skin";

        public static final String _IS_USER = "isUser";
        public static final String _NAME = "name";

    }

    /**
     * Row _ID that getUser() treats as the default account.
     */
    public static final int DEFAULT_USER_ID = 1;

    /**
     * Values stored in the remember column; getUser() only matches rows holding REMEMBER_TRUE.
     */
    public static final int REMEMBER_FALSE = 0;
    public static final int REMEMBER_TRUE = 1;

    public static final class ConfigColumns implements BaseColumns {
        public static final String TABLE_NAME = "config";

        public static final String _VIDEO_SHOW = "videoshow";

        public static final String _SCENE_SHOW = "sceneshow";

        public static final String _TIMER_SHOW = "timershow";

        public static final String _ROOM_SHOW = "roomshow";
    }

    /**
     * Column names for the network table, which holds the fixed endpoint rows (types 1 to 3 below)
     * and also host-device rows stored with type 4.
     */
    public static final class NetworkColumns implements BaseColumns {
        public static final String TABLE_NAME = "network";
        public static final String _IP = "ip";
        public static final String _PORT = "port";
        public static final String _TYPE = "type";
        public static final String _NAME = "name";
        public static final String _UUID = "uuId";
        public static final String _NODEFLAG = "nodeFlag";

    }

    /**
     * Only its length is read, in isDatabaseComplete, where it must equal the number of table
     * names listed in that query (nine).
     */
    private static final String[] TABLES = {"location",
            "Template", "scene",
            "scene_command", "video",
            "timer", UserColumns.TABLE_NAME,
            "music", NetworkColumns.TABLE_NAME};
    private static Logger logger = LoggerFactory.getLogger(CommonDao.class);
    Context context;

    /**
     * Values of the network type column looked up by getLocalNetwork, getLoginNetwork and
     * getOuterNetwork.
     */
    public static final int NETWORK_TYPE_LOCAL_HOST = 1;
    public static final int NETWORK_TYPE_LOGIN = 2;
    public static final int NETWORK_TYPE_OUTER_HOST = 3;

    /**
     * Obtained through getInstance, so every DAO built on the same context works against the same
     * helper.
     */
    private SQLiteClientDaoHelper helper;

    public CommonDao(Context context) {
        this.context = context;
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Projects all eight user columns; the cursor indices 0 to 7 below must follow that projection
     * order, for example index 5 is userId and index 6 is productId.
     */
    public User getUserByUserName(String userName) {
        return helper.get(UserColumns.TABLE_NAME,
                new String[]{UserColumns._ID, UserColumns._USERNAME,
                        UserColumns._PASSWORD, UserColumns._REMEMBER,
                        UserColumns._DATA_VER, UserColumns._USER_ID,
                        UserColumns._PRODID, UserColumns._ENABLE}, UserColumns._USERNAME
                        + "=?  ", new String[]{userName},
                null, null, null, new SQLiteClientDaoHelper.BuildData<User>() {

                    public User onBuildData(Cursor cursor) {
                        User user = new User();
                        user.setId(cursor.getInt(0));
                        user.setUserName(cursor.getString(1));
                        user.setPassword(cursor.getString(2));
                        user.setRemember(cursor.getInt(3));
                        user.setDataVersion(cursor.getString(4));
                        user.setUserId(cursor.getInt(5));
                        user.setProductId(cursor.getString(6));
                        user.setEnable(cursor.getInt(7));
                        return user;
                    }
                });
    }

    /**
     * Matches the row whose _ID is DEFAULT_USER_ID and whose remember flag is REMEMBER_TRUE, so a
     * default user saved without remember set is not returned here.
     */
    public User getUser() {
        return helper.get(UserColumns.TABLE_NAME,
                new String[]{UserColumns._ID, UserColumns._USERNAME,
                        UserColumns._PASSWORD, UserColumns._REMEMBER,
                        UserColumns._DATA_VER, UserColumns._USER_ID,
                        UserColumns._PRODID, UserColumns._ENABLE}, UserColumns._ID
                        + "=? and " + UserColumns._REMEMBER + "=?",
                new String[]{String.valueOf(DEFAULT_USER_ID),
                        String.valueOf(REMEMBER_TRUE)}, null, null, null,
                new SQLiteClientDaoHelper.BuildData<User>() {

                    public User onBuildData(Cursor cursor) {
                        User user = new User();
                        user.setId(cursor.getInt(0));
                        user.setUserName(cursor.getString(1));
                        user.setPassword(cursor.getString(2));
                        user.setRemember(cursor.getInt(3));
                        user.setDataVersion(cursor.getString(4));
                        user.setUserId(cursor.getInt(5));
                        user.setProductId(cursor.getString(6));
                        user.setEnable(cursor.getInt(7));
                        return user;
                    }
                });
    }

    /**
     * Only the data version column changes, for rows matched by username rather than by _ID.
     */
    public void updateDataVersion(final String userName, String ver) {
        ContentValues values = new ContentValues();
        values.put(UserColumns._DATA_VER, ver);
        helper.update(UserColumns.TABLE_NAME, values, UserColumns._USERNAME
                + "=?", new String[]{userName});
    }

    /**
     * Rows are matched by the user's _ID; the data version is not written here and is kept current
     * by updateDataVersion.
     */
    public void updateUser(User user) {
        ContentValues values = new ContentValues();
        values.put(UserColumns._USERNAME, user.getUserName());
        values.put(UserColumns._PASSWORD, user.getPassword());
        values.put(UserColumns._REMEMBER, user.getRemember());
        values.put(UserColumns._USER_ID, user.getUserId());
        values.put(UserColumns._PRODID, user.getProductId());
        values.put(UserColumns._ENABLE, user.getEnable());
        helper.update(UserColumns.TABLE_NAME, values, UserColumns._ID + "=?",
                new String[]{String.valueOf(user.getId())});
    }


    /**
     * Reads only ip, port and type, so name, uuId and node flag stay unset on the returned
     * Network; with several rows of one type, which one is built depends on the helper.
     */
    private Network getNetwork(int type) {
        return helper.get(NetworkColumns.TABLE_NAME, new String[]{
                        NetworkColumns._IP, NetworkColumns._PORT, NetworkColumns._TYPE,},
                NetworkColumns._TYPE + "=?", new String[]{String.valueOf(type)},
                null, null, null, new SQLiteClientDaoHelper.BuildData<Network>() {
                    public Network onBuildData(Cursor cursor) {
                        Network network = new Network();
                        network.setIp(cursor.getString(0));
                        network.setPort(cursor.getInt(1));
                        network.setType(cursor.getInt(2));
                        return network;
                    }

                });
    }

    /**
     * Shared list query for network rows; the order argument is passed straight through as the
     * ORDER BY clause.
     */
    private List<Network> getNetworks(String selection, String[] param, String order) {
        return helper.getAll(NetworkColumns.TABLE_NAME, new String[]{
                        NetworkColumns._IP, NetworkColumns._PORT, NetworkColumns._TYPE,
                        NetworkColumns._NAME, NetworkColumns._UUID, NetworkColumns._NODEFLAG},
                selection, param, null, null, order,
                new SQLiteClientDaoHelper.BuildData<Network>() {
                    public Network onBuildData(Cursor cursor) {
                        Network network = new Network();
                        network.setIp(cursor.getString(0));
                        network.setPort(cursor.getInt(1));
                        network.setType(cursor.getInt(2));
                        network.setName(cursor.getString(3));
                        network.setUuId(cursor.getString(4));
                        network.setNodeFlag(cursor.getString(5));
                        // Product id is not a network column, so every built Network gets an empty
                        // string rather than leaving it unset.
                        network.setProductId("");
                        return network;
                    }

                });
    }

    // Host devices are stored in the network table with type 4
    public List<Network> getHostDevS() {
        // Hosts are returned by ascending _ID, i.e. insertion order for rowid-style keys.
        String selection = NetworkColumns._TYPE + "=?";
        return getNetworks(selection, new String[]{String.valueOf(4)}, NetworkColumns._ID + " ASC");
    }


    /**
     * The uuId filter does not restrict type, so any network row with that uuId can match; the
     * first by _ID is returned, or null when none matches.
     */
    public Network getHostDev(String uuId) {
        String selection = NetworkColumns._UUID + "=?";
        List<Network> hostDevs = getNetworks(selection, new String[]{uuId}, NetworkColumns._ID + " ASC");
        return hostDevs.size() > 0 ? hostDevs.get(0) : null;
    }

    /**
     * Upsert keyed on uuId: an existing row is updated in place, otherwise a new type-4 row is
     * inserted, which avoids duplicate rows for one device when saving repeatedly.
     */
    public void saveHostDev(Network network) {
        Network stored = getHostDev(network.getUuId());
        if (stored != null) {
            updateHostDev(network);
        } else {
            insertHostDev(network);
        }
    }

    public void insertHostDev(Network network) {

        ContentValues values = new ContentValues();
        values.put(NetworkColumns._IP, network.getIp());
        values.put(NetworkColumns._PORT, network.getPort());
        values.put(NetworkColumns._NAME, network.getName());
        values.put(NetworkColumns._UUID, network.getUuId());
        // Type is forced to 4 regardless of the Network's own type, which is what getHostDevS
        // filters on.
        values.put(NetworkColumns._TYPE, 4);
        values.put(NetworkColumns._NODEFLAG, network.getNodeFlag());
        helper.insert(NetworkColumns.TABLE_NAME, values);
    }

    /**
     * uuId is the match key, so it is left out of the values; every row with that uuId is
     * rewritten and its type set to 4.
     */
    public void updateHostDev(Network network) {

        ContentValues values = new ContentValues();
        values.put(NetworkColumns._IP, network.getIp());
        values.put(NetworkColumns._PORT, network.getPort());
        values.put(NetworkColumns._NAME, network.getName());
        values.put(NetworkColumns._TYPE, 4);
        values.put(NetworkColumns._NODEFLAG, network.getNodeFlag());
        helper.update(NetworkColumns.TABLE_NAME, values, NetworkColumns._UUID + "=?", new String[]{network.getUuId()});
    }

    public void delHostDev(String uuID) {
        helper.delete(NetworkColumns.TABLE_NAME, NetworkColumns._UUID + " = ? ",
                new String[]{uuID});
    }

    public Network getLocalNetwork() {
        return getNetwork(NETWORK_TYPE_LOCAL_HOST);

    }

    public Network getOuterNetwork() {
        return getNetwork(NETWORK_TYPE_OUTER_HOST);
    }

    public Network getLoginNetwork() {
        return getNetwork(NETWORK_TYPE_LOGIN);
    }

    /**
     * Counts network rows whose type is not 4, i.e. everything except host devices; the
     * single-column result is read at index 0.
     */
    private int getNetworkCount() {
        return helper.get("SELECT count(1) as counts FROM network WHERE type <> ?", new String[]{String.valueOf(4)}, new SQLiteClientDaoHelper.BuildData<Integer>() {

            public Integer onBuildData(Cursor cursor) {
                return cursor.getInt(0);
            }
        });
    }

    /**
     * Overwrites ip and port on every row of the given type; the type argument, not
     * network.getType(), selects the rows.
     */
    public void updateNetwork(Network network, int type) {

        ContentValues values = new ContentValues();
        values.put(NetworkColumns._IP, network.getIp());
        values.put(NetworkColumns._PORT, network.getPort());
        helper.update(NetworkColumns.TABLE_NAME, values, NetworkColumns._TYPE + "=?", new String[]{String.valueOf(type)});
    }

    /**
     * Empties the configuration content tables for all users; user and network rows are not
     * touched, so login and endpoint settings survive an import.
     */
    private void clearAllData(SQLiteDatabase database) {
        database.delete("command", null, null);
        database.delete("timer", null, null);
        database.delete("scene_command", null, null);
        database.delete("scene", null, null);
        database.delete("Template", null, null);
        database.delete("location", null, null);
        database.delete(FloorDao.FloorColumns.TABLE_NAME, null, null);
        database.delete("anfang_sb", null, null);
        database.delete("anfang_floor", null, null);
        database.delete("anfang_mode", null, null);
        database.delete("Anfang_Contact", null, null);
        database.delete("anfang_msg", null, null);
        database.delete("anfang_pass", null, null);
        database.delete(JiankongFloorDao.JKFloorColumns.TABLE_NAME, null, null);
        database.delete(JiankongDao.JiankColumns.TABLE_NAME, null, null);

        database.delete("menjin", null, null);
        database.delete("airBox", null, null);
        database.delete("linkage", null, null);
        database.delete("linkageFactor", null, null);
        database.delete("linkageExe", null, null);

    }

    /**
     * Same table set as the version above, but each delete is limited to rows whose user id column
     * equals the given value; the column is spelled userId or userID depending on the table.
     */
    private void clearAllData(SQLiteDatabase database, String userName) {
        String[] arg = {userName};
        database.delete(FloorDao.FloorColumns.TABLE_NAME, FloorDao.FloorColumns._USER_ID + " =?", arg);
        database.delete("command", "userId =? ", arg);
        database.delete("timer", "userId =? ", arg);
        database.delete("scene_command", "userId =? ", arg);
        database.delete("scene", "userId =? ", arg);
        database.delete("Template", "userID =? ", arg);
        database.delete("location", "userID =? ", arg);
        database.delete("anfang_sb", "userId =? ", arg);
        database.delete("anfang_floor", "userId =? ", arg);
        database.delete("anfang_mode", "userId =? ", arg);
        database.delete("Anfang_Contact", "userId =? ", arg);
        database.delete("anfang_msg", "userId =? ", arg);
        database.delete("anfang_pass", "userId =? ", arg);

        database.delete(JiankongFloorDao.JKFloorColumns.TABLE_NAME, JiankongFloorDao.JKFloorColumns._USER_ID + " =? ", arg);
        database.delete(JiankongDao.JiankColumns.TABLE_NAME, JiankongDao.JiankColumns._USER_ID + " =? ", arg);
        database.delete("menjin", "userId =? ", arg);
        database.delete("airBox", "userId =? ", arg);
        database.delete("linkage", "userId =? ", arg);
        database.delete("linkageFactor", "userId =? ", arg);
        database.delete("linkageExe", "userId =? ", arg);

    }

    /**
     * Runs the wipe and the statements in one callback, so a later failure is raised after
     * clearAllData has already run on the same handle.
     */
    public void importConfig(final String path) {
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

            public void onTransactionHandle(SQLiteDatabase database) {
                BufferedReader reader = null;
                try {
                    clearAllData(database);
                    reader = new BufferedReader(new InputStreamReader(
                            new FileInputStream(path)));
                    String line = null;
                    // Each non-empty line of the file is one SQL statement
                    while ((line = reader.readLine()) != null) {
                        if (line.trim().length() > 0) {
                            // Lines are trimmed and executed one by one, so a statement split
                            // across lines would fail.
                            database.execSQL(line.trim());
                        }
                    }
                } catch (IOException e) {
                    // Rethrown as SQLiteException, an unchecked type, so an I/O failure escapes
                    // the callback as a database error.
                    throw new SQLiteException(e.getMessage());
                } finally {
                    if (reader != null) {
                        try {
                            // Closing happens in finally so the file is released whether replay
                            // succeeded or threw.
                            reader.close();
                        } catch (IOException e) {
                            throw new SQLiteException(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Each array element must be one complete SQL statement; elements are executed untrimmed and
     * in order.
     */
    public void importConfig(final String[] data) {
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

            public void onTransactionHandle(SQLiteDatabase database) {
                clearAllData(database);
                try {
                    for (String line : data) {
                        database.execSQL(line);
                    }
                } catch (Exception e) {
                    // On a corrupt-database error the helper wrapper's copyDatabase is invoked
                    // before the failure is rethrown; every exception still leaves as
                    // SQLiteException.
                    if (e instanceof SQLiteDatabaseCorruptException) {
                        helper.getHelperWrapper().copyDatabase();
                    }
                    throw new SQLiteException(e.getMessage());
                }

            }
        });
    }

    /**
     * Replaces only the given user's content: that user's rows are deleted, then the statements
     * run; other users' data stays, and failures are not caught here.
     */
    public void importConfig(final String[] data, final String userName) {
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

            public void onTransactionHandle(SQLiteDatabase database) {
                clearAllData(database, userName);
                for (String line : data) {
                    database.execSQL(line);
                }
            }
        });
    }

    /**
     * Returns true only when all nine named tables exist and exactly three non-host network rows
     * are stored.
     */
    public boolean isDatabaseComplete() {
        if (logger.isInfoEnabled()) {
            logger.info("isDatabaseComplete");
        }
        StringBuilder sql = new StringBuilder();
        // sqlite_master lists schema objects; filtering on type 'table' counts each named table
        // once.
        sql.append("select count(1) as counts from sqlite_master ");
        sql.append("where type = 'table' ");
        sql.append("and tbl_name in (");

        sql.append("'").append("location").append("'")
                .append(",").append("'")
                .append("Template").append("'")
                .append(",").append("'")
                .append("scene").append("'")
                .append(",").append("'")
                .append("scene_command").append("'")
                .append(",").append("'")
                .append("video").append("'")
                .append(",").append("'")
                .append("timer").append("'").append(",")
                .append("'").append(UserColumns.TABLE_NAME).append("'")
                .append(",").append("'")
                .append("music").append("'").append(",")
                .append("'").append(NetworkColumns.TABLE_NAME).append("'")
                .append(")");

        boolean tableComplete = helper.get(sql.toString(), null,
                new SQLiteClientDaoHelper.BuildData<Boolean>() {

                    public Boolean onBuildData(Cursor cursor) {
                        // Example: if the music table were missing the count would be 8, not
                        // TABLES.length of 9, giving false.
                        return cursor.getInt(0) == TABLES.length ? true
                                : false;
                    }
                });

        // getNetworkCount is only queried when the table check passed, since && stops at a false
        // left side.
        return tableComplete && getNetworkCount() == 3;
    }

    /**
     * Unlike getUserByUserName, only five columns are read, so userId, productId and enable stay
     * unset on the result.
     */
    public User getUser(String userName) {
        return helper.get(UserColumns.TABLE_NAME,
                new String[]{UserColumns._ID, UserColumns._USERNAME,
                        UserColumns._PASSWORD, UserColumns._REMEMBER,
                        UserColumns._DATA_VER}, UserColumns._USERNAME
                        + " =?  ", new String[]{userName},
                null, null, null, new SQLiteClientDaoHelper.BuildData<User>() {

                    public User onBuildData(Cursor cursor) {
                        User user = new User();
                        user.setId(cursor.getInt(0));
                        user.setUserName(cursor.getString(1));
                        user.setPassword(cursor.getString(2));
                        user.setRemember(cursor.getInt(3));
                        user.setDataVersion(cursor.getString(4));
                        return user;
                    }
                });
    }

    /**
     * Removes only the user row; the user's content rows are kept, whereas delUser removes both.
     */
    public void delUserByUserName(String user) {

        helper.delete(UserColumns.TABLE_NAME, UserColumns._USERNAME + " = ? ",
                new String[]{user});
    }

    /**
     * Clears the user's content rows first and then the user row, both on one database handle
     * inside a single excute callback.
     */
    public void delUser(final String userName) {
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

            public void onTransactionHandle(SQLiteDatabase database) {
                clearAllData(database, userName);
                delByName(database, userName);
            }
        });
    }


    /**
     * Uses the transaction's database handle directly, so it must run inside an excute callback
     * such as delUser's.
     */
    private void delByName(SQLiteDatabase database, final String userName) {
        String TABLE_NAME = UserColumns.TABLE_NAME;
        String whereTab = UserColumns._USERNAME + " =? ";
        database.delete(TABLE_NAME, whereTab,
                new String[]{userName});

    }

}
