/*
 * Stores, reads, counts and updates rows of the message table through the shared
 * SQLiteClientDaoHelper. Reads follow four row-mapping paths: a plain where-clause query, the same
 * query with a limit string, raw SQL filtered on type and user with bound paging values, and a raw
 * join that picks messages by floor. Each path maps a cursor row to a Message by position, using
 * the same fifteen-column order as messageColumns. The counting methods load whole lists and
 * either return their size or turn it into a page count at twenty per page. The write methods
 * insert one message, set isRead to 0 for one type or for all of a user's messages, or store one
 * message's own isRead value.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Message;

import java.util.List;

/**
 * 消息的存储、删除及查询
 *
 */
public class MessageDao {

    private SQLiteClientDaoHelper helper;

    public MessageDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Column names of the message table; _ID hides BaseColumns._ID, so here it names msgId.
     */
    public static final class MessageColumns implements BaseColumns {
        public static final String _ID = "msgId";

        public static final String _MSG_CT = "msgContent";

        public static final String _MSG_TP = "msgType";

        public static final String _FROM_USER = "fromUser";

        public static final String _TO_USER = "toUser";

        public static final String _CREAT_DATE = "createDate";

        public static final String _USER_ID = "userId";

        public static final String _IS_BEEP = "isBeep";
        public static final String _IS_READ = "isRead";

        public static final String _ENABLE = "enable";

        public static final String _MSG_FROM = "msgFrom";

        public static final String _CUSTOM_1 = "custom1";

        public static final String _CUSTOM_2 = "custom2";

        public static final String _CUSTOM_3 = "custom3";

        public static final String _CUSTOM_4 = "custom4";

        public static final String TABLE_NAME = "message";
    }

    /**
     * This order must match the index reads in every onBuildData below and the hand-written column
     * lists in the raw queries: index 0 is msgId and index 14 is custom4.
     */
    private static final String[] messageColumns = {
            MessageColumns._ID,
            MessageColumns._MSG_CT,
            MessageColumns._MSG_TP,
            MessageColumns._FROM_USER,
            MessageColumns._TO_USER,
            MessageColumns._CREAT_DATE,
            MessageColumns._USER_ID,
            MessageColumns._IS_BEEP,
            MessageColumns._IS_READ,
            MessageColumns._ENABLE,
            MessageColumns._MSG_FROM,
            MessageColumns._CUSTOM_1,
            MessageColumns._CUSTOM_2,
            MessageColumns._CUSTOM_3,
            MessageColumns._CUSTOM_4
    };

    private List<Message> getMessages(String where, String[] args) {

        // Newest first: rows are sorted by msgId descending, then createDate descending. Index 0
        // of the result is therefore the highest msgId matching the filter, which getMessageLast
        // and getMessage rely on.
        return helper.getAll(MessageColumns.TABLE_NAME, messageColumns, where, args,
                null, null, MessageColumns._ID + " DESC ," + MessageColumns._CREAT_DATE + " DESC ",
                new SQLiteClientDaoHelper.BuildData<Message>() {
                    @Override
                    public Message onBuildData(Cursor cursor) {
                        Message message = new Message();
                        message.setMsgId(cursor.getInt(0));
                        message.setMsgContent(cursor.getString(1));
                        message.setMsgType(cursor.getString(2));
                        message.setFromUser(cursor.getString(3));
                        message.setToUser(cursor.getString(4));
                        message.setCreateDate(cursor.getString(5));
                        message.setUserId(cursor.getString(6));
                        // isBeep, isRead and enable are stored as ints and read with getInt; the
                        // other non-key columns are read as strings.
                        message.setIsBeep(cursor.getInt(7));
                        message.setIsRead(cursor.getInt(8));
                        message.setEnable(cursor.getInt(9));
                        message.setMsgFrom(cursor.getString(10));
                        message.setCustom1(cursor.getString(11));
                        message.setCustom2(cursor.getString(12));
                        message.setCustom3(cursor.getString(13));
                        message.setCustom4(cursor.getString(14));
                        return message;
                    }
                });

    }

    /**
     * Same mapping and sort as the two-argument form, with a limit string handed to the helper's
     * getAll overload that accepts one.
     */
    private List<Message> getMessages(String where, String[] args, String limit) {

        return helper.getAll(MessageColumns.TABLE_NAME, messageColumns, where, args,
                null, null, MessageColumns._ID + " DESC ," + MessageColumns._CREAT_DATE + " DESC ", limit,
                new SQLiteClientDaoHelper.BuildData<Message>() {
                    @Override
                    public Message onBuildData(Cursor cursor) {
                        Message message = new Message();
                        message.setMsgId(cursor.getInt(0));
                        message.setMsgContent(cursor.getString(1));
                        message.setMsgType(cursor.getString(2));
                        message.setFromUser(cursor.getString(3));
                        message.setToUser(cursor.getString(4));
                        message.setCreateDate(cursor.getString(5));
                        message.setUserId(cursor.getString(6));
                        message.setIsBeep(cursor.getInt(7));
                        message.setIsRead(cursor.getInt(8));
                        message.setEnable(cursor.getInt(9));
                        message.setMsgFrom(cursor.getString(10));
                        message.setCustom1(cursor.getString(11));
                        message.setCustom2(cursor.getString(12));
                        message.setCustom3(cursor.getString(13));
                        message.setCustom4(cursor.getString(14));
                        return message;
                    }
                });

    }

    /**
     * Runs hand-built SQL filtered on msgType and userId. args must hold four values in
     * placeholder order: type, user, then the two values bound into the limit string. limit must
     * supply the trailing clause, which getMessagesByType passes as " limit ?,?".
     */
    private List<Message> getMessagesByLimt(String[] args, String limit) {

        // Each column is qualified with the table name and listed in the messageColumns order, so
        // the index reads below line up.
        String cols = MessageColumns.TABLE_NAME + "." + MessageColumns._ID
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._MSG_CT
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._MSG_TP
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._FROM_USER
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._TO_USER
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._CREAT_DATE
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._USER_ID
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._IS_BEEP
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._IS_READ
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._ENABLE
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._MSG_FROM
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._CUSTOM_1
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._CUSTOM_2
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._CUSTOM_3
                + "," + MessageColumns.TABLE_NAME + "." + MessageColumns._CUSTOM_4;
        // Unlike getMessages, ties on msgId are broken here by createDate ascending, but msgId is
        // the first key, so the result is still newest id first. In SQLite's "LIMIT a,b" form the
        // first bound value is the offset and the second is the row count.
        String sql = "SELECT " + cols
                + " FROM " + MessageColumns.TABLE_NAME + " "
                + " " + " where  "
                + MessageColumns.TABLE_NAME + "." + MessageColumns._MSG_TP
                + "=? and  "
                + MessageColumns.TABLE_NAME + "." + MessageColumns._USER_ID
                + "=? order by "
                + MessageColumns.TABLE_NAME + "." + MessageColumns._ID + " DESC ,"
                + MessageColumns.TABLE_NAME + "." + MessageColumns._CREAT_DATE + " ASC "
                + limit;
        return helper.getAll(sql, args,
                new SQLiteClientDaoHelper.BuildData<Message>() {
                    @Override
                    public Message onBuildData(Cursor cursor) {
                        Message message = new Message();
                        message.setMsgId(cursor.getInt(0));
                        message.setMsgContent(cursor.getString(1));
                        message.setMsgType(cursor.getString(2));
                        message.setFromUser(cursor.getString(3));
                        message.setToUser(cursor.getString(4));
                        message.setCreateDate(cursor.getString(5));
                        message.setUserId(cursor.getString(6));
                        message.setIsBeep(cursor.getInt(7));
                        message.setIsRead(cursor.getInt(8));
                        message.setEnable(cursor.getInt(9));
                        message.setMsgFrom(cursor.getString(10));
                        message.setCustom1(cursor.getString(11));
                        message.setCustom2(cursor.getString(12));
                        message.setCustom3(cursor.getString(13));
                        message.setCustom4(cursor.getString(14));
                        return message;
                    }
                });

    }

    /**
     * Loads every message on the floor without a limit and turns the count into pages of twenty,
     * rounding up. For example, 45 rows give 45/20 = 2, plus 1 for the remainder of 5, so 3 pages;
     * 40 rows give exactly 2; no rows give 0.
     */
    public int getListMessageByFloorCount(int floorId) {

        List<Message> msgs = getListMessageByFloor(floorId, 0, 0, false);
        // 每页20条，返回页数
        return (msgs.size() % 20) > 0 ? msgs.size() / 20 + 1
                : msgs.size() / 20;

    }

    public List<Message> getListMessageByFloor(int floorId, int start, int length) {
        return getListMessageByFloor(floorId, start, length, true);
    }

    private List<Message> getListMessageByFloor(int floorId, int start, int length, boolean isLimit) {

        String cols = "a." + MessageColumns._ID
                + ", a." + MessageColumns._MSG_CT
                + ", a." + MessageColumns._MSG_TP
                + ", a." + MessageColumns._FROM_USER
                + ", a." + MessageColumns._TO_USER
                + ", a." + MessageColumns._CREAT_DATE
                + ", a." + MessageColumns._USER_ID
                + ", a." + MessageColumns._IS_BEEP
                + ", a." + MessageColumns._IS_READ
                + ", a." + MessageColumns._ENABLE
                + ", a." + MessageColumns._MSG_FROM
                + ", a." + MessageColumns._CUSTOM_1
                + ", a." + MessageColumns._CUSTOM_2
                + ", a." + MessageColumns._CUSTOM_3
                + ", a." + MessageColumns._CUSTOM_4;
        // A message is tied to a floor when its custom1 matches anfang_sb.addres, whose floorId in
        // turn matches anfang_floor. Because the where clause tests c.floorId, messages with no
        // matching device or floor drop out despite the left joins.
        String sql = "SELECT " + cols
                + " FROM message a left join  anfang_sb b on a.custom1=b.addres"
                + " left join anfang_floor c on b.floorId = c.floorId"
                + " where c.floorId = ? order by a.msgId desc  ";

        String[] args = {String.valueOf(floorId)};

        // With isLimit the SQL gains two placeholders, so args is rebuilt as floor, offset, count.
        // For example, start 20 and length 20 return the second page of twenty.
        if (isLimit) {
            sql += " limit ? , ?";
            args = new String[]{String.valueOf(floorId),
                    String.valueOf(start),
                    String.valueOf(length)
            };

        }

        return helper.getAll(sql, args,
                new SQLiteClientDaoHelper.BuildData<Message>() {
                    @Override
                    public Message onBuildData(Cursor cursor) {
                        Message message = new Message();
                        message.setMsgId(cursor.getInt(0));
                        message.setMsgContent(cursor.getString(1));
                        message.setMsgType(cursor.getString(2));
                        message.setFromUser(cursor.getString(3));
                        message.setToUser(cursor.getString(4));
                        message.setCreateDate(cursor.getString(5));
                        message.setUserId(cursor.getString(6));
                        message.setIsBeep(cursor.getInt(7));
                        message.setIsRead(cursor.getInt(8));
                        message.setEnable(cursor.getInt(9));
                        message.setMsgFrom(cursor.getString(10));
                        message.setCustom1(cursor.getString(11));
                        message.setCustom2(cursor.getString(12));
                        message.setCustom3(cursor.getString(13));
                        message.setCustom4(cursor.getString(14));
                        return message;
                    }
                });

    }

    public List<Message> getMessages(String userId) {
        String where = MessageColumns._USER_ID + " =?";
        String[] args = {userId};
        return getMessages(where, args);
    }


    /**
     * The limit is built as the text " start,length ", for example " 40,20 " for start 40 and
     * length 20.
     */
    public List<Message> getMessages(String userId, int start, int length) {
        String where = MessageColumns._USER_ID + " =? ";
        String[] args = {userId};
        return getMessages(where, args, " " + start + "," + length + " ");
    }

    /**
     * Loads the user's full list and returns its first element, which under the msgId-descending
     * sort is the message with the highest msgId; null if the user has no messages.
     */
    public Message getMessageLast(String userId) {
        List<Message> messages = getMessages(userId);
        return messages.size() > 0 ? messages.get(0) : null;
    }


    public List<Message> getMessagesByType(String msgType, String userId, int start, int length) {

        // The paging values are bound as strings into this clause, so the args below must stay in
        // the order type, user, offset, count to match the placeholders.
        String limit = " limit ?,?";
        String[] args = {msgType,
                userId,
                String.valueOf(start),
                String.valueOf(length)
        };
        return getMessagesByLimt(args, limit);
    }

    /**
     * Same twenty-per-page rounding as getListMessageByFloorCount, applied to the user's messages
     * of one type.
     */
    public int getMessagesByTypeCount(String msgType, String userId) {
        String where = MessageColumns._MSG_TP + " =? and " + MessageColumns._USER_ID + " =? ";
        String[] args = {msgType, userId};
        List<Message> msgs = getMessages(where, args);
        // 每页20条，返回页数
        return (msgs.size() % 20) > 0 ? msgs.size() / 20 + 1
                : msgs.size() / 20;
    }

    /**
     * Counts, without paging, the user's messages of one type whose isRead is 1. updateMessage is
     * what sets that flag back to 0 for the same type and user.
     */
    public int getMessagesByTypeCountNot(String msgType, String userId) {
        String where = MessageColumns._MSG_TP + " =? and " + MessageColumns._USER_ID + " =?  and "
                + MessageColumns._IS_READ + " = 1 ";
        String[] args = {msgType, userId};
        List<Message> msgs = getMessages(where, args);
        return msgs.size();
    }

    /**
     * Same count as getMessagesByTypeCountNot but across all types, covering the rows that
     * updateMessageAll sets back to 0.
     */
    public int getMessagesAllCountNot(String userId) {
        String where = MessageColumns._USER_ID + " =?  and "
                + MessageColumns._IS_READ + " = 1 ";
        String[] args = {userId};
        List<Message> msgs = getMessages(where, args);
        return msgs.size();
    }

    public Message getMessage(int messageId) {
        String where = MessageColumns._ID + " =?";
        String[] args = {String.valueOf(messageId)};
        List<Message> messages = getMessages(where, args);
        return messages.size() > 0 ? messages.get(0) : null;
    }

    /**
     * Deletes by msgId; an id with no matching row deletes nothing.
     */
    public void delMessage(int messageId) {
        String where = MessageColumns._ID + "=?";
        String[] args = {String.valueOf(messageId)};
        helper.delete(MessageColumns.TABLE_NAME, where, args);

    }

    /**
     * msgId is not put into the values, so it is never taken from msg; every other column is
     * copied from its getter. The helper's insert result is discarded.
     */
    public void insertMessage(Message msg) {

        ContentValues values = new ContentValues();
        values.put(MessageColumns._MSG_CT, msg.getMsgContent());
        values.put(MessageColumns._MSG_TP, msg.getMsgType());
        values.put(MessageColumns._FROM_USER, msg.getFromUser());
        values.put(MessageColumns._TO_USER, msg.getToUser());
        values.put(MessageColumns._CREAT_DATE, msg.getCreateDate());
        values.put(MessageColumns._USER_ID, msg.getUserId());
        values.put(MessageColumns._IS_BEEP, msg.getIsBeep());
        values.put(MessageColumns._IS_READ, msg.getIsRead());
        values.put(MessageColumns._ENABLE, msg.getEnable());
        values.put(MessageColumns._MSG_FROM, msg.getMsgFrom());
        values.put(MessageColumns._CUSTOM_1, msg.getCustom1());
        values.put(MessageColumns._CUSTOM_2, msg.getCustom2());
        values.put(MessageColumns._CUSTOM_3, msg.getCustom3());
        values.put(MessageColumns._CUSTOM_4, msg.getCustom4());

        helper.insert(MessageColumns.TABLE_NAME, values);

    }

    /**
     * Sets isRead to 0 on every message of this type for the user, which are the rows counted by
     * getMessagesByTypeCountNot.
     */
    public void updateMessage(String msgType, String userId) {

        ContentValues values = new ContentValues();
        values.put(MessageColumns._IS_READ, 0);

        String where = MessageColumns._MSG_TP + " =? and " + MessageColumns._USER_ID + "=?";
        String[] args = {msgType, userId};
        helper.update(MessageColumns.TABLE_NAME, values, where, args);

    }

    /**
     * Same reset as updateMessage but for all of the user's messages regardless of type.
     */
    public void updateMessageAll(String userId) {

        ContentValues values = new ContentValues();
        values.put(MessageColumns._IS_READ, 0);
        String where = MessageColumns._USER_ID + "=?";
        String[] args = {userId};
        helper.update(MessageColumns.TABLE_NAME, values, where, args);

    }

    /**
     * Writes only isRead, taking both the new value and the target msgId from msg.
     */
    public void updateMessageRead(Message msg) {

        ContentValues values = new ContentValues();
        values.put(MessageColumns._IS_READ, msg.getIsRead());
        String where = MessageColumns._ID + "=?";
        String[] args = {String.valueOf(msg.getMsgId())};
        helper.update(MessageColumns.TABLE_NAME, values, where, args);

    }
}
