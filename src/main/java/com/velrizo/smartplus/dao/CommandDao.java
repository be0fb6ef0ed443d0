/*
 * Reads and writes command records in a local SQLite database through the SQLiteClientDaoHelper
 * instance fetched in the constructor, and also looks up rows in the location, boxfloor and scene
 * tables. Queries go either through the helper's table-based getAll/get, fed the fixed
 * commandColumns projection, or through raw SQL strings; in both cases an anonymous BuildData maps
 * each cursor row by column index into a Command, Scene, String or String array. The voice lookups
 * turn a location name, device name and action key into a stored command string, and
 * getChongDongThesaurus joins every location, device and action name into one bracketed text.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Command;
import com.velrizo.smartplus.domain.Scene;

import java.util.List;

public class CommandDao {

    /**
     * Type value matched by getStateCommands(); getStateCommands(int) and getCommands24GOpen write
     * the same 5 as a literal in their SQL, so changing this constant alone leaves those two
     * queries filtering on 5.
     */
    public static final int STATE_COMMAND_TYPE = 5;

    /**
     * Projection for the table-based queries; its order sets the cursor indices 0 to 19 that the
     * row builders in getCommands and getCommand(int, String) read, so inserting or reordering an
     * entry here shifts every later setter onto the wrong column.
     */
    private static final String[] commandColumns = {
            CommandColumns._ID,
            CommandColumns._USER_ID,
            CommandColumns._PRODUCT_ID,
            CommandColumns._LOCATION_ID,
            CommandColumns._TEMP_ID,
            CommandColumns._NAME_KEY,
            CommandColumns._NAME,
            CommandColumns._COMMAND,
            CommandColumns._TYPE,
            CommandColumns._ADDRESS,
            CommandColumns._DATA_CODE,
            CommandColumns._ORDER_CODE,
            CommandColumns._RESISTER,
            CommandColumns._OUT_CODE,
            CommandColumns._REMARK,
            CommandColumns._SOUND_KEY,
            CommandColumns._SOUND_STRING,
            CommandColumns._CREAT_DATE,
            CommandColumns._NODEFLAG,
            CommandColumns._NODENAME
    };

    /**
     * Set once in the constructor from SQLiteClientDaoHelper.getInstance, so every method of this
     * DAO works through that one helper.
     */
    private SQLiteClientDaoHelper helper;

    private List<Command> getCommands(String selection, String[] selectionArgs) {
        // Defaults the ordering to ascending cmdId, so lists come back in id order.
        return getCommands(selection, selectionArgs, CommandColumns._ID + " ASC");
    }

    /**
     * Returns -1 when no location row matches the name, floor and user together; otherwise the
     * first row's id. The query also selects locationName, but only index 0 is read.
     * Integer.valueOf throws NumberFormatException if the stored id text is not a decimal integer.
     */
    public int getLocationId(int floorId, String locationName, String userId) {
        List<String> list = helper.getAll("select locationId,locationName FROM location WHERE locationName= ? and floorId = ? and userID=?  ",
                new String[]{locationName, String.valueOf(floorId), userId},
                new SQLiteClientDaoHelper.BuildData<String>() {
                    @Override
                    public String onBuildData(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
        int id = -1;
        // With several matching rows only the first one the query returns is used; e.g. ids "4"
        // and "9" give 4.
        if (list != null && list.size() > 0) {
            id = Integer.valueOf(list.get(0));
        }
        return id;
    }

    /**
     * Same pattern as getLocationId against boxfloor: -1 when no floor with this name exists for
     * the user, otherwise the first matching floorid parsed as an int.
     */
    public int getFloorId(String floorName, String userId) {
        List<String> list = helper.getAll("select floorid,floorname FROM boxfloor WHERE floorname= ? and userId= ? ",
                new String[]{floorName, userId},
                new SQLiteClientDaoHelper.BuildData<String>() {
                    @Override
                    public String onBuildData(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
        int id = -1;
        if (list != null && list.size() > 0) {
            id = Integer.valueOf(list.get(0));
        }
        return id;
    }

    /**
     * Core list query; selection, args and orderBy pass straight to the helper, and the builder
     * fills all twenty Command fields from indices matching commandColumns.
     */
    private List<Command> getCommands(String selection, String[] selectionArgs, String orderBy) {
        return helper.getAll(CommandColumns.TABLE_NAME, commandColumns, selection, selectionArgs, null, null, orderBy, new SQLiteClientDaoHelper.BuildData<Command>() {
            @Override
            public Command onBuildData(Cursor cursor) {
                Command command = new Command();
                // Index 0 is cmdId, the first entry of commandColumns.
                command.setCmdId(cursor.getInt(0));
                command.setUserId(cursor.getString(1));
                command.setProductId(cursor.getString(2));
                command.setLocationId(cursor.getInt(3));
                command.setTempId(cursor.getInt(4));
                command.setNameKey(cursor.getString(5));
                command.setName(cursor.getString(6));
                command.setCommand(cursor.getString(7));
                command.setType(cursor.getInt(8));
                command.setAddressCode(cursor.getString(9));
                command.setDataCode(cursor.getString(10));
                command.setOrderCode(cursor.getString(11));
                command.setResister(cursor.getString(12));
                command.setOutCode(cursor.getString(13));
                command.setRemark(cursor.getString(14));
                command.setSoundKey(cursor.getString(15));
                command.setSoundString(cursor.getString(16));
                command.setCreatDate(cursor.getString(17));
                command.setNodeFlag(cursor.getString(18)); // 自定义设备名称
                command.setNodeName(cursor.getString(19)); // 自定义设备名字
                return command;
            }
        });
    }

    /**
     * All commands whose type equals STATE_COMMAND_TYPE, across every location and user.
     */
    public List<Command> getStateCommands() {
        String selection = CommandColumns._TYPE + "=?";
        String[] selectionArgs = {String.valueOf(STATE_COMMAND_TYPE)};
        return getCommands(selection, selectionArgs);
    }

    public List<Command> getStateCommands(int parentId) {
        // Joins each command to its location and keeps those whose location has the given
        // productId and whose type is 5. Only 18 columns are selected, so the built Commands leave
        // nodeFlag and nodeName unset. Because the WHERE tests b.productId, commands without a
        // matching location row are excluded despite the left join.
        String selectionSql = "select  a.cmdId , a.userId , a.productId , a.locationId , a.tempId , a.nameKey , a.name , a.command , a.type , a.addressCode , a.dataCode , a.orderCode , a.resister , a.outCode , a.remark , a.soundKey , a.soundString , a.creatDate from command a left join location b on a.locationId = b.locationId  where b.productId = ? and a.type = 5";
        // The int parentId is compared as text against location.productId.
        String[] selectionArgs = {String.valueOf(parentId)};
        List<Command> commands = helper.getAll(selectionSql, selectionArgs, new SQLiteClientDaoHelper.BuildData<Command>() {
            @Override
            public Command onBuildData(Cursor cursor) {
                Command command = new Command();
                command.setCmdId(cursor.getInt(0));
                command.setUserId(cursor.getString(1));
                command.setProductId(cursor.getString(2));
                command.setLocationId(cursor.getInt(3));
                command.setTempId(cursor.getInt(4));
                command.setNameKey(cursor.getString(5));
                command.setName(cursor.getString(6));
                command.setCommand(cursor.getString(7));
                command.setType(cursor.getInt(8));
                command.setAddressCode(cursor.getString(9));
                command.setDataCode(cursor.getString(10));
                command.setOrderCode(cursor.getString(11));
                command.setResister(cursor.getString(12));
                command.setOutCode(cursor.getString(13));
                command.setRemark(cursor.getString(14));
                command.setSoundKey(cursor.getString(15));
                command.setSoundString(cursor.getString(16));
                command.setCreatDate(cursor.getString(17));
                return command;
            }
        });
        return commands;
    }

    /**
     * One Command per distinct name in the location; GROUP BY collapses duplicates, so two rows
     * named "Lamp" yield a single entry. Only the name is set on each result.
     */
    public List<Command> getCommandNames(int locationId) {
        String selectionSql = "select  "
                + "" + CommandColumns._NAME + " "
                + " FROM " + CommandColumns.TABLE_NAME + " where  " + CommandColumns._LOCATION_ID + " =? "
                + " group by " + CommandColumns._NAME;
        String[] selectionArgs = {String.valueOf(locationId)};
        List<Command> commands = helper.getAll(selectionSql, selectionArgs, new SQLiteClientDaoHelper.BuildData<Command>() {
            @Override
            public Command onBuildData(Cursor cursor) {
                Command command = new Command();
                command.setName(cursor.getString(0));
                return command;
            }
        });
        return commands;
    }

    public Command getCommand(int locationId, String name) {
        // Matches the given text against either the display name or the soundString, so one lookup
        // serves both a typed name and a recognised phrase.
        String selection = CommandColumns._LOCATION_ID + "= ? AND (" + CommandColumns._NAME + " = ? OR " + CommandColumns._SOUND_STRING + " = ? )";
        // The name is bound twice because it fills both OR placeholders.
        String[] selectionArgs = {String.valueOf(locationId), name, name};
        // No ordering is passed, so when several rows match, which one helper.get returns is not
        // fixed by this query.
        return helper.get(CommandColumns.TABLE_NAME, commandColumns, selection, selectionArgs, null, null, null, new SQLiteClientDaoHelper.BuildData<Command>() {
            @Override
            public Command onBuildData(Cursor cursor) {
                Command command = new Command();
                command.setCmdId(cursor.getInt(0));
                command.setUserId(cursor.getString(1));
                command.setProductId(cursor.getString(2));
                command.setLocationId(cursor.getInt(3));
                command.setTempId(cursor.getInt(4));
                command.setNameKey(cursor.getString(5));
                command.setName(cursor.getString(6));
                command.setCommand(cursor.getString(7));
                command.setType(cursor.getInt(8));
                command.setAddressCode(cursor.getString(9));
                command.setDataCode(cursor.getString(10));
                command.setOrderCode(cursor.getString(11));
                command.setResister(cursor.getString(12));
                command.setOutCode(cursor.getString(13));
                command.setRemark(cursor.getString(14));
                command.setSoundKey(cursor.getString(15));
                command.setSoundString(cursor.getString(16));
                command.setCreatDate(cursor.getString(17));
                return command;
            }
        });
    }

    /**
     * Returns null when nothing matches or when any step throws; exceptions are printed, not
     * rethrown.
     */
    public Command getCommandByParentId(int locationId, String name, String userId) {
        Command command = null;
        try {
            // The text matches when it equals nameKey or soundKey, or, for type 30 commands only,
            // when it occurs anywhere inside soundKey. E.g. name "lamp" matches a type 30 row
            // whose soundKey is "desk lamp". Within that LIKE, any % or _ in the name acts as a
            // wildcard, and ASCII letters compare case-insensitively under SQLite's default LIKE.
            String sql = "SELECT " +
                    " cmdId," +
                    "userId," +
                    "productId," +
                    "locationId," +
                    "tempId," +
                    "nameKey," +
                    "name," +
                    "command," +
                    "type," +
                    "addressCode," +
                    "dataCode," +
                    "orderCode," +
                    "resister," +
                    "outCode," +
                    "remark," +
                    "soundKey," +
                    "soundString," +
                    "creatDate " +
                    ", nodeFlag, nodeName" +// 自定义设备名称/名字
                    " FROM " + CommandColumns.TABLE_NAME
                    + " a where a." + CommandColumns._LOCATION_ID + " = ?  AND ( a." + CommandColumns._NAME_KEY + " = ? OR a." + CommandColumns._SOUND_KEY +
                    " = ? OR (type=30 and a." + CommandColumns._SOUND_KEY + " like '%' || ? || '%')) and a." + CommandColumns._USER_ID + "=? ";
            // Five arguments fill the placeholders in order: locationId, then the name three times
            // for nameKey, soundKey and the LIKE pattern, then userId.
            String[] selectionArgs = {String.valueOf(locationId), name, name, name, userId};

            command = helper.get(sql, selectionArgs, new SQLiteClientDaoHelper.BuildData<Command>() {
                @Override
                public Command onBuildData(Cursor cursor) {
                    Command command = null;
                    // A failure while reading one row yields null for that row instead of a partly
                    // filled Command.
                    try {
                        command = new Command();
                        command.setCmdId(cursor.getInt(0));
                        command.setUserId(cursor.getString(1));
                        command.setProductId(cursor.getString(2));
                        command.setLocationId(cursor.getInt(3));
                        command.setTempId(cursor.getInt(4));
                        command.setNameKey(cursor.getString(5));
                        command.setName(cursor.getString(6));
                        command.setCommand(cursor.getString(7));
                        command.setType(cursor.getInt(8));
                        command.setAddressCode(cursor.getString(9));
                        command.setDataCode(cursor.getString(10));
                        command.setOrderCode(cursor.getString(11));
                        command.setResister(cursor.getString(12));
                        command.setOutCode(cursor.getString(13));
                        command.setRemark(cursor.getString(14));
                        command.setSoundKey(cursor.getString(15));
                        command.setSoundString(cursor.getString(16));
                        command.setCreatDate(cursor.getString(17));
                        command.setNodeFlag(cursor.getString(18)); // 自定义设备名称
                        command.setNodeName(cursor.getString(19)); // 自定义设备名字
                    } catch (Exception e) {
                        e.printStackTrace();
                        command = null;
                    }

                    return command;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return command;
    }


    /**
     * Finds the command with this soundString in any location owned by the given productIds. E.g.
     * ids [3, 7] become the text "3,7", giving "b.productId in (3,7)". The ids are written into
     * the SQL text, while soundString is bound as a parameter.
     */
    public Command getCommand(List<Integer> locationIds, String soundString) {
        StringBuilder ids = new StringBuilder();
        for (int locationId : locationIds) {
            // A comma goes before every id except the first, so the list never starts or ends with
            // one.
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(locationId);
        }
        String sql = "SELECT cmdId,userId,productId,locationId,tempId,nameKey,name,command,type,addressCode,dataCode,orderCode,resister," +
                "outCode,remark,soundKey,soundString,creatDate FROM " + CommandColumns.TABLE_NAME + " a " +
                "WHERE EXISTS (SELECT locationId FROM location b " +
                "WHERE a." + CommandColumns._LOCATION_ID + " = b.locationId and b.productId" +
                " in (" + ids.toString() + "))" +
                " and a." + CommandColumns._SOUND_STRING + " = ?";
        return helper.get(sql, new String[]{soundString}, new SQLiteClientDaoHelper.BuildData<Command>() {
            @Override
            public Command onBuildData(Cursor cursor) {
                Command command = new Command();
                command.setCmdId(cursor.getInt(0));
                command.setUserId(cursor.getString(1));
                command.setProductId(cursor.getString(2));
                command.setLocationId(cursor.getInt(3));
                command.setTempId(cursor.getInt(4));
                command.setNameKey(cursor.getString(5));
                command.setName(cursor.getString(6));
                command.setCommand(cursor.getString(7));
                command.setType(cursor.getInt(8));
                command.setAddressCode(cursor.getString(9));
                command.setDataCode(cursor.getString(10));
                command.setOrderCode(cursor.getString(11));
                command.setResister(cursor.getString(12));
                command.setOutCode(cursor.getString(13));
                command.setRemark(cursor.getString(14));
                command.setSoundKey(cursor.getString(15));
                command.setSoundString(cursor.getString(16));
                command.setCreatDate(cursor.getString(17));
                return command;
            }
        });
    }

    /**
     * Returns null when no row has this cmdId.
     */
    public Command getCommand(int cmdId) {
        String selection = CommandColumns._ID + "=?";
        String[] selectionArgs = {String.valueOf(cmdId)};
        List<Command> commands = getCommands(selection, selectionArgs);
        return commands.size() == 0 ? null : commands.get(0);
    }

    public List<Command> getCommands(int locationId) {
        String selection = CommandColumns._LOCATION_ID + "=?";
        String[] selectionArgs = {String.valueOf(locationId)};
        return getCommands(selection, selectionArgs);
    }

    /**
     * Exact match on both location and display name; every such row is returned, ordered by cmdId.
     */
    public List<Command> getCommands(int locationId, String name) {
        String selection = CommandColumns._LOCATION_ID + "=?  and " + CommandColumns._NAME + "=?  ";
        String[] selectionArgs = {String.valueOf(locationId), name};
        return getCommands(selection, selectionArgs);
    }

    public List<Command> getCommands24GOpen(int locationId) {
        // Type 5 commands in the location whose resister column holds the text "01"; the 5 is
        // literal SQL and "01" is a bound argument.
        String selection = CommandColumns._LOCATION_ID + "=?  and " + CommandColumns._TYPE + "= 5 and " + CommandColumns._RESISTER + "=?";
        String[] selectionArgs = {String.valueOf(locationId), "01"};
        return getCommands(selection, selectionArgs);
    }

    /**
     * LIMIT is appended to the ORDER BY text, because the helper call has no separate limit
     * argument. E.g. count 3 gives "cmdId ASC LIMIT 3", the three lowest-id commands in the
     * location.
     */
    public List<Command> getCommands(int locationId, int count) {
        String selection = CommandColumns._LOCATION_ID + "=?";
        String[] selectionArgs = {String.valueOf(locationId)};
        return getCommands(selection, selectionArgs, CommandColumns._ID + " ASC LIMIT " + count);
    }

    /**
     * Distinct location names across all users, with no ordering.
     */
    public List<String> getLocationKeyList() {
        return helper.getAll("SELECT DISTINCT locationName  FROM location ", null, new SQLiteClientDaoHelper.BuildData<String>() {
            @Override
            public String onBuildData(Cursor cursor) {
                return cursor.getString(0);
            }
        });
    }

    public List<String> getSceneKeyList() {
        return helper.getAll("SELECT DISTINCT name FROM scene ", null, new SQLiteClientDaoHelper.BuildData<String>() {
            @Override
            public String onBuildData(Cursor cursor) {
                return cursor.getString(0);
            }
        });
    }

    /**
     * Scene matching both the given name and the user; SendOrder is copied into the scene's
     * command field.
     */
    public Scene getSceneOne(String actionName, String userId) {
        String sql = "SELECT sceneId,userId,name,type,SendOrder,soundKey"
                + " from scene where name = ?"
                + " and userId=?  ";
        String[] selectionArgs = {actionName, userId};
        return helper.get(sql, selectionArgs, new SQLiteClientDaoHelper.BuildData<Scene>() {
            @Override
            public Scene onBuildData(Cursor cursor) {
                Scene scene = new Scene();
                scene.setId(cursor.getInt(0));
                scene.setUserId(cursor.getString(1));
                scene.setName(cursor.getString(2));
                scene.setType(cursor.getInt(3));
                scene.setCommand(cursor.getString(4));
                scene.setSoundKey(cursor.getString(5));
                return scene;
            }
        });
    }

    public List<String> getFloorKeyList() {
        return helper.getAll("SELECT DISTINCT floorname  FROM boxfloor ", null, new SQLiteClientDaoHelper.BuildData<String>() {
            @Override
            public String onBuildData(Cursor cursor) {
                return cursor.getString(0);
            }
        });
    }

    /**
     * Three DISTINCT lists joined by UNION ALL, so duplicates are removed only within each column.
     * A word stored both as a name and as a soundKey appears twice, and each column can add one
     * null entry.
     */
    public List<String> getCommandKeyList() {
        return helper.getAll("SELECT DISTINCT " + CommandColumns._NAME + " FROM " + CommandColumns.TABLE_NAME
                        + " UNION ALL SELECT DISTINCT " + CommandColumns._NAME_KEY + " FROM " + CommandColumns.TABLE_NAME
                        + " UNION ALL SELECT DISTINCT " + CommandColumns._SOUND_KEY + " FROM " + CommandColumns.TABLE_NAME
                , null, new SQLiteClientDaoHelper.BuildData<String>() {
                    @Override
                    public String onBuildData(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
    }

    /**
     * Distinct display names of every command, for all users and locations.
     */
    public List<String> getCommandNameKeyList() {
        return helper.getAll("SELECT DISTINCT " + CommandColumns._NAME + " FROM " + CommandColumns.TABLE_NAME + " ", null, new SQLiteClientDaoHelper.BuildData<String>() {
            @Override
            public String onBuildData(Cursor cursor) {
                return cursor.getString(0);
            }
        });
    }

    /**
     * Distinct nameKey values, the action words matched by the voice lookups.
     */
    public List<String> getCommandActionList() {
        return helper.getAll("SELECT DISTINCT " + CommandColumns._NAME_KEY + " FROM " + CommandColumns.TABLE_NAME + " ", null, new SQLiteClientDaoHelper.BuildData<String>() {
            @Override
            public String onBuildData(Cursor cursor) {
                return cursor.getString(0);
            }
        });
    }

    /**
     * Resolves location name, device name and action key to one command string. The args run
     * actionName, deviceName, houseName to line up with the nameKey, name and locationName
     * placeholders. The test on b.locationName drops commands without a joined location, and no
     * user filter is applied.
     */
    public String getVoiceCommand(String houseName, String deviceName, String actionName) {
        return helper.get("SELECT a." + CommandColumns._COMMAND + " FROM " + CommandColumns.TABLE_NAME + " a "
                        + "left JOIN location b "
                        + "ON a." + CommandColumns._LOCATION_ID + " = b.locationId "
                        + "WHERE a." + CommandColumns._NAME_KEY + " =? AND a." + CommandColumns._NAME + "=? "
                        + "AND  b.locationName =? "
                , new String[]{actionName, deviceName, houseName},
                new SQLiteClientDaoHelper.BuildData<String>() {
                    @Override
                    public String onBuildData(Cursor cursor) {
                        return cursor.getString(0);
                    }
                });
    }

    /**
     * Same lookup restricted to one user, returning the command string together with nodeFlag and
     * nodeName as a three-element array, in that order.
     */
    public String[] getVoiceCommand(String userId, String houseName, String deviceName, String actionName) {
        return helper.get("SELECT a." + CommandColumns._COMMAND + " ,a." + CommandColumns._NODEFLAG + ",a." + CommandColumns._NODENAME + " FROM " + CommandColumns.TABLE_NAME + " a "
                        + "left JOIN location b "
                        + "ON a." + CommandColumns._LOCATION_ID + " = b.locationId "
                        + "WHERE a." + CommandColumns._USER_ID + "=? AND a." + CommandColumns._NAME_KEY + " =? "
                        + "AND a." + CommandColumns._NAME + "=? "
                        + "AND  b.locationName =? "
                , new String[]{userId, actionName, deviceName, houseName},
                new SQLiteClientDaoHelper.BuildData<String[]>() {
                    @Override
                    public String[] onBuildData(Cursor cursor) {
                        return new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)};
                    }
                });
    }

    /**
     * Builds one string with an entry "<location-device-action1、action2...>" for each location and
     * device that has at least one action. E.g. location "Kitchen", device "Lamp" with nameKeys
     * "on" and "off" gives "<Kitchen-Lamp-on、off>". Entries are joined with no separator. With no
     * commands the result is "".
     */
    public String getChongDongThesaurus() {
        final StringBuilder thesaurus = new StringBuilder();
        // Every nested query runs on the one SQLiteDatabase handed to this callback by
        // helper.excute.
        helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {
            @Override
            public void onTransactionHandle(SQLiteDatabase db) {
                Cursor houseCursor = db.rawQuery("SELECT locationId,locationName FROM location", null);
                try {
                    if (houseCursor.moveToFirst()) {
                        do {
                            // Distinct device names stored under the current location id.
                            Cursor deviceCursor = db.rawQuery("SELECT distinct " + CommandColumns._NAME + " FROM " + CommandColumns.TABLE_NAME + " WHERE " + CommandColumns._LOCATION_ID + " =? "
                                    , new String[]{String.valueOf(houseCursor.getInt(0))});
                            try {
                                if (deviceCursor.moveToFirst()) {
                                    do {
                                        // <location-device-action1、action2...>
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("<").append(houseCursor.getString(1));
                                        sb.append("-").append(deviceCursor.getString(0));
                                        boolean append;
                                        // Action keys for this device and location; both
                                        // conditions are needed, since the same device name can
                                        // exist in several locations.
                                        Cursor actionCursor = db.rawQuery("SELECT distinct " + CommandColumns._NAME_KEY + " FROM " + CommandColumns.TABLE_NAME + " WHERE " + CommandColumns._NAME + " = ? and " + CommandColumns._LOCATION_ID + " =? "
                                                , new String[]{String.valueOf(deviceCursor.getString(0)), String.valueOf(houseCursor.getInt(0))});
                                        try {
                                            // Records whether any action exists; a device with
                                            // none still has its prefix built, but the entry is
                                            // discarded below.
                                            append = actionCursor.moveToFirst();
                                            if (append) {
                                                sb.append("-").append(actionCursor.getString(0));
                                                while (actionCursor.moveToNext()) {
                                                    sb.append("、").append(actionCursor.getString(0));
                                                }
                                            }
                                        } finally {
                                            // Each cursor is closed in a finally block at its own
                                            // nesting level, so an exception at any depth still
                                            // releases every cursor opened so far.
                                            closeCursor(actionCursor);
                                        }
                                        // The closing bracket is appended before the check, so
                                        // every kept entry is complete.
                                        sb.append(">");
                                        if (append) {
                                            thesaurus.append(sb);
                                        }
                                    } while (deviceCursor.moveToNext());
                                }
                            } finally {
                                closeCursor(deviceCursor);
                            }
                        } while (houseCursor.moveToNext());
                    }
                } finally {
                    closeCursor(houseCursor);
                }
            }
        });
        return thesaurus.toString();
    }

    /**
     * Closes only a non-null, still-open cursor, so calling it again on the same cursor does
     * nothing.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Writes only name, locationId, command, soundKey, soundString, type and orderCode. cmdId is
     * not supplied, and the remaining columns get whatever the table assigns when they are
     * omitted.
     */
    public void insertCommand(Command command) {
        ContentValues values = new ContentValues();
        values.put(CommandColumns._NAME, command.getName());
        values.put(CommandColumns._LOCATION_ID, command.getLocationId());
        values.put(CommandColumns._COMMAND, command.getCommand());
        values.put(CommandColumns._SOUND_KEY, command.getSoundKey());
        values.put(CommandColumns._SOUND_STRING, command.getSoundString());
        values.put(CommandColumns._TYPE, command.getType());
        values.put(CommandColumns._ORDER_CODE, command.getOrderCode());
        helper.insert(CommandColumns.TABLE_NAME, values);
    }

    /**
     * Overwrites the same seven columns as insertCommand on the row whose cmdId equals
     * command.getId(); other columns keep their stored values.
     */
    public void updateCommand(Command command) {
        ContentValues values = new ContentValues();
        values.put(CommandColumns._NAME, command.getName());
        values.put(CommandColumns._COMMAND, command.getCommand());
        values.put(CommandColumns._LOCATION_ID, command.getLocationId());
        values.put(CommandColumns._SOUND_KEY, command.getSoundKey());
        values.put(CommandColumns._SOUND_STRING, command.getSoundString());
        values.put(CommandColumns._TYPE, command.getType());
        values.put(CommandColumns._ORDER_CODE, command.getOrderCode());
        helper.update(CommandColumns.TABLE_NAME, values, CommandColumns._ID + "=?", new String[]{String.valueOf(command.getId())});
    }

    /**
     * Column names for the command table. Its _ID declares "cmdId" and hides the "_id" inherited
     * from BaseColumns, so CommandColumns._ID here always means cmdId.
     */
    public static final class CommandColumns implements BaseColumns {
        public static final String TABLE_NAME = "command";

        public static final String _ID = "cmdId";
        public static final String _USER_ID = "userId";
        public static final String _PRODUCT_ID = "productId";
        public static final String _LOCATION_ID = "locationId";
        public static final String _TEMP_ID = "tempId";
        public static final String _NAME_KEY = "nameKey";
        public static final String _NAME = "name";
        public static final String _COMMAND = "command";
        public static final String _TYPE = "type";
        public static final String _ADDRESS = "addressCode";//地址码
        public static final String _DATA_CODE = "dataCode";//数据码
        public static final String _ORDER_CODE = "orderCode";
        public static final String _RESISTER = "resister";
        public static final String _OUT_CODE = "outCode";
        public static final String _REMARK = "remark";
        public static final String _SOUND_KEY = "soundKey";
        public static final String _SOUND_STRING = "soundString";
        public static final String _CREAT_DATE = "creatDate";
        public static final String _NODEFLAG = "nodeFlag"; // 自定义设备名称
        public static final String _NODENAME = "nodeName"; // 自定义设备名字
    }

    /**
     * Names the command_result table and three of its columns. It declares no _ID of its own, so
     * CommandResultColumns._ID is the "_id" inherited from BaseColumns.
     */
    public static final class CommandResultColumns implements BaseColumns {
        public static final String TABLE_NAME = "command_result";
        public static final String _COMMAND_ID = "command_id";
        public static final String _RESULT_STR = "result_str";
        public static final String _SHOW_STR = "show_str";
    }

    /**
     * The context is passed to SQLiteClientDaoHelper.getInstance to obtain the helper used by
     * every query and write in this class.
     */
    public CommandDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }
}
