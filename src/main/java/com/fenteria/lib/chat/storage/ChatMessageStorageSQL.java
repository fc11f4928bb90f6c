package com.fenteria.lib.chat.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.ChatMessageHelper;
import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.UserEventMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatMessageStorageSQL extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static Logger logger = LoggerFactory
            .getLogger(ChatMessageStorageSQL.class);
    private final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss.SSS";
    private final DateFormat DATE_FORMATTER = new SimpleDateFormat(
            DATE_FORMAT_STRING, Locale.US);
    private String storageName = "chatlib_def";

    public ChatMessageStorageSQL(Context context, String aStorageNameKey) {
        super(context, "chatlib_" + aStorageNameKey, null, DB_VERSION);
        storageName = "chatlib_" + aStorageNameKey;
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        logger.info("DB created");
        checkTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized boolean checkTables(SQLiteDatabase db) {
        try {
            // check message table
            db.execSQL("CREATE TABLE IF NOT EXISTS message ("
                    + "id INTEGER PRIMARY KEY NOT NULL,"
                    + "message_id TEXT NOT NULL,"
                    + "message_direction INTEGER NOT NULL DEFAULT 0,"
                    + "message_status INTEGER NOT NULL DEFAULT 0,"
                    + "message_type INTEGER NOT NULL DEFAULT 0,"
                    + "send_from TEXT NOT NULL," + "send_to TEXT NOT NULL,"
                    + "user_info TEXT NOT NULL,"
                    + "participant_id TEXT NOT NULL,"
                    + "message_time DATETIME," + "json_content TEXT NOT NULL)");
            db.execSQL("CREATE INDEX IF NOT EXISTS participant_id_index ON message (participant_id)");
            db.execSQL("CREATE INDEX IF NOT EXISTS message_id_index ON message (message_id)");

            // check message_list table
            db.execSQL("CREATE TABLE IF NOT EXISTS message_list ("
                    + "id INTEGER PRIMARY KEY NOT NULL,"
                    + "participant_id TEXT NOT NULL,"
                    + "message_id TEXT NOT NULL,"
                    + "message_type INTEGER NOT NULL DEFAULT 0,"
                    + "message_direction INTEGER NOT NULL DEFAULT 0,"
                    + "unread_msg_count INTEGER DEFAULT 0,"
                    + "last_mod_time DATETIME)");
        } catch (SQLException e) {
            logger.error("Create table failed: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private synchronized List<ChatMessageEntityItem> createItemsFromCursor(
            Cursor aCursor, String aParticipantId, boolean isSortAsc) {
        List<ChatMessageEntityItem> retItems = null;

        if (aCursor != null && !aCursor.isClosed() && aCursor.getCount() > 0) {
            int left = aCursor.getCount();
            retItems = new ArrayList<ChatMessageEntityItem>(left);
            while (aCursor.moveToNext() && left > 0) {
                left--;
                ChatMessageEntityItem item = new ChatMessageEntityItem();
                // message entity
                int columnIndex = aCursor.getColumnIndex("json_content");
                if (columnIndex > 0) {
                    String jsonString = aCursor.getString(columnIndex);
                    item.setMessageEntity(ChatMessageHelper
                            .createChatMessageFromJsonString(jsonString));
                }
                // message id
                columnIndex = aCursor.getColumnIndex("message_id");
                if (columnIndex > 0) {
                    item.setItemId(aCursor.getString(columnIndex));
                }
                // message direction
                columnIndex = aCursor.getColumnIndex("message_direction");
                if (columnIndex > 0) {
                    int dir = aCursor.getInt(columnIndex);
                    item.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION
                            .fromInt(dir));
                }
                // message status
                columnIndex = aCursor.getColumnIndex("message_status");
                if (columnIndex > 0) {
                    int status = aCursor.getInt(columnIndex);
                    item.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS
                            .fromInt(status));
                }
                // source user info
                columnIndex = aCursor.getColumnIndex("user_info");
                if (columnIndex > 0) {
                    item.setUserInfo(aCursor.getString(columnIndex));
                }
                // participant id
                if (aParticipantId != null) {
                    // get the participant id from the arguments
                    item.setParticipantId(aParticipantId);
                } else {
                    // get the participant id from DB
                    columnIndex = aCursor.getColumnIndex("participant_id");
                    if (columnIndex > 0) {
                        item.setParticipantId(aCursor.getString(columnIndex));
                    }
                }

                if (isSortAsc) {
                    retItems.add(item); // put at end
                } else {
                    retItems.add(0, item); // put at front
                }
            }
            logger.info("{} record found", retItems.size());
        } else {
            logger.warn("No record found: {}", aParticipantId);
        }
        return retItems;
    }

    private synchronized void decreaseUnreadMessageCountOfMessageGroup(
            SQLiteDatabase aDatabase, ChatMessageEntityItem aItem) {
        if (aItem != null
                && aItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.UNREAD) {
            aDatabase
                    .execSQL(
                            "UPDATE message_list SET unread_msg_count=unread_msg_count-1 WHERE participant_id=? AND message_type=? AND unread_msg_count>0",
                            new Object[]{aItem.getParticipantId(),
                                    aItem.getMessageType().getType()});
        }
    }

    private synchronized void deleteMessageList(SQLiteDatabase aDatabase,
                                                ChatMessageType aType) {
        try {
            aDatabase.execSQL(
                    "DELETE FROM message_list WHERE message_type=?",
                    new Object[]{aType.getType()});
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        }
    }

    private synchronized void deleteMessageList(SQLiteDatabase aDatabase,
                                                String aParticipantId, ChatMessageType aType) {
        try {
            aDatabase.execSQL(
                    "DELETE FROM message_list WHERE message_type=? AND participant_id=?",
                    new Object[]{aType.getType(), aParticipantId});
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        }
    }

    private synchronized String formatTimestamp(long aTimestamp) {
        return DATE_FORMATTER.format(new Date(aTimestamp));
    }

    private synchronized ChatMessageEntityItem getMessage(SQLiteDatabase aDatabase,
                                                          String aMessageId,
                                                          ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection) {
        ChatMessageEntityItem retItem = null;

        Cursor cursor = aDatabase
                .rawQuery(
                        "SELECT json_content,message_direction,message_status,participant_id,user_info FROM message WHERE message_id=? AND message_direction=?",
                        new String[]{aMessageId,
                                Integer.toString(aMessageDirection.getType())});
        if (cursor.getColumnCount() >= 5) {
            if (cursor.moveToFirst()) {
                String jsonString = cursor.getString(0);
                ChatMessage msg = ChatMessageHelper
                        .createChatMessageFromJsonString(jsonString);
                if (msg != null) {
                    retItem = new ChatMessageEntityItem();
                    retItem.setMessageDirection(ChatMessageEntityItem.MESSAGE_DIRECTION
                            .fromInt(cursor.getInt(1)));
                    retItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS
                            .fromInt(cursor.getInt(2)));
                    retItem.setParticipantId(cursor.getString(3));
                    retItem.setUserInfo(cursor.getString(4));
                    retItem.setMessageEntity(msg);
                } else {
                    logger.error("json content not found: " + aMessageId);
                }
            }
        } else {
            logger.warn("message not found {}, {} ", aMessageDirection.getName(),
                    aMessageId);
        }
        cursor.close();

        return retItem;
    }

    private synchronized long getTimestamp(String aDateString) {
        long retTime = 0;
        try {
            Date date = DATE_FORMATTER.parse(aDateString);
            retTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            logger.error("Wring format: " + aDateString);
        }
        return retTime;
    }

    private synchronized boolean insertOrUpdateMessageList(SQLiteDatabase aDatabase,
                                                           ChatMessage aMessage,
                                                           ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection,
                                                           String aOtherSideUserId, boolean isOverwriteMode,
                                                           ChatMessageEntityItem.MESSAGE_STATUS aMessageStatus) {
        boolean retVal = false;

        if (aOtherSideUserId == null) {
            if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
                aOtherSideUserId = aMessage.getFromUserId();
            } else {
                aOtherSideUserId = aMessage.getToUserId();
            }
        }

        long count = DatabaseUtils.queryNumEntries(aDatabase, "message_list",
                "participant_id=? AND message_type=?", new String[]{
                        aOtherSideUserId,
                        Integer.toString(aMessage.getMessageType().getType())});

        try {
            if (count > 0) {
                if (isOverwriteMode) {
                    /*
                     * overwrite the entity item, no matter who is it from or to,
					 * incoming or outgoing
					 */
                    aDatabase
                            .execSQL(
                                    "UPDATE message_list SET message_id=?, message_direction=?, last_mod_time=? WHERE participant_id=? AND message_type=?",
                                    new Object[]{
                                            aMessage.getId(),
                                            Integer.toString(aMessageDirection
                                                    .getType()),
                                            formatTimestamp(aMessage.getCreateTime()),
                                            aOtherSideUserId,
                                            aMessage.getMessageType().getType()});
                } else {
                    aDatabase
                            .execSQL(
                                    "UPDATE message_list SET message_id=?, message_direction=?, last_mod_time=? WHERE participant_id=? AND message_type=? AND last_mod_time<=?",
                                    new Object[]{
                                            aMessage.getId(),
                                            Integer.toString(aMessageDirection
                                                    .getType()),
                                            formatTimestamp(aMessage.getCreateTime()),
                                            aOtherSideUserId,
                                            aMessage.getMessageType().getType(),
                                            formatTimestamp(aMessage.getCreateTime())});
                }
            } else {
                aDatabase
                        .execSQL(
                                "INSERT INTO message_list (participant_id, message_id, message_type,message_direction, unread_msg_count, last_mod_time) VALUES (?, ?, ?, ?, ?, ?)",
                                new Object[]{
                                        aOtherSideUserId,
                                        aMessage.getId(),
                                        aMessage.getMessageType().getType(),
                                        Integer.toString(aMessageDirection
                                                .getType()), 0,
                                        formatTimestamp(aMessage.getCreateTime())});
            }

            // update the unread message count
            if (isOverwriteMode && aMessageStatus == ChatMessageEntityItem.MESSAGE_STATUS.UNREAD) {
                aDatabase
                        .execSQL(
                                "UPDATE message_list SET unread_msg_count=unread_msg_count-1 WHERE participant_id=? AND message_type=? AND unread_msg_count>0",
                                new Object[]{aOtherSideUserId,
                                        aMessage.getMessageType().getType()});
            } else if (!isOverwriteMode
                    && aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
                aDatabase
                        .execSQL(
                                "UPDATE message_list SET unread_msg_count=unread_msg_count+1 WHERE participant_id=? AND message_type=?",
                                new Object[]{aOtherSideUserId,
                                        aMessage.getMessageType().getType()});
            }

            retVal = true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        }

        return retVal;
    }

    protected synchronized void clearAllMessages() {
        logger.warn("All messages will be cleared!");
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM message");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected synchronized void clearMessageLists() {
        logger.warn("All message lists will be cleared!");
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try {
            db.beginTransaction();
            db.execSQL("DELETE FROM message_list");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void closeDB() {
        this.close();
    }

    protected synchronized boolean deleteMessage(String aMessageId,
                                                 ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        try {
            db.beginTransaction();
            ChatMessageEntityItem currentItem = getMessage(db, aMessageId,
                    aMessageDirection);
            if (currentItem == null) {
                logger.error("Deleting message not found: id={} dir={} ",
                        aMessageId, aMessageDirection);
            } else {
                // first step delete the message itself
                db.execSQL(
                        "DELETE FROM message WHERE message_id=? AND message_direction=?",
                        new Object[]{aMessageId, aMessageDirection.getType()});

                // second step update the message list
                resetGroupLastMessageAfterDelete(db, currentItem);

                db.setTransactionSuccessful();
                retVal = true;
            }
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    protected synchronized void deleteMessages(ChatMessageType aMessageType) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try {
            db.execSQL("DELETE FROM message WHERE message_type=?",
                    new Object[]{aMessageType.getType()});
            deleteMessageList(db, aMessageType);
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        }
    }

    protected synchronized void deleteMessages(String aParticipantId,
                                               ChatMessageType aMessageType) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try {
            db.execSQL(
                    "DELETE FROM message WHERE message_type=? AND participant_id=?",
                    new Object[]{aMessageType.getType(), aParticipantId});
            deleteMessageList(db, aParticipantId, aMessageType);
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        }
    }

    protected synchronized void deleteMessagesByStatus(
            String aParticipantId,
            ChatMessageEntityItem.MESSAGE_STATUS aMessageStatus) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try {
            db.beginTransaction();
            db.execSQL(
                    "DELETE FROM message WHERE message_status=? AND participant_id=?",
                    new Object[]{aMessageStatus.getType(), aParticipantId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void flushStorage() {
        clearAllMessages();
        clearMessageLists();
    }

    protected synchronized ChatMessage getMessage(String aMessageId,
                                                  ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection) {
        ChatMessage retMessage = null;

        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retMessage;
        }

        ChatMessageEntityItem item = getMessage(db, aMessageId,
                aMessageDirection);
        if (item != null) {
            retMessage = item.getMessageEntity();
        }

        return retMessage;
    }

    protected synchronized long getMessageCountByStatus(
            ChatMessageEntityItem.MESSAGE_DIRECTION aDirection,
            ChatMessageEntityItem.MESSAGE_STATUS aStatus) {
        long count = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return count;
        }

        if (aStatus == ChatMessageEntityItem.MESSAGE_STATUS.UNKNOWN) {
            count = DatabaseUtils.queryNumEntries(db, "message",
                    "message_direction=?",
                    new String[]{Integer.toString(aDirection.getType())});
        } else {
            count = DatabaseUtils.queryNumEntries(db, "message",
                    "message_direction=? AND message_status=?",
                    new String[]{Integer.toString(aDirection.getType()),
                            Integer.toString(aStatus.getType())});
        }

        return count;
    }

    protected synchronized List<ChatMessageMessageListItem> getMessageLists() {
        List<ChatMessageMessageListItem> retItems = null;

        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retItems;
        }

        String query = "SELECT * FROM message_list ORDER BY last_mod_time DESC";
        Cursor aCursor = db.rawQuery(query, null);
        if (aCursor != null) {
            int left = aCursor.getCount();
            retItems = new ArrayList<ChatMessageMessageListItem>(left);
            while (aCursor.moveToNext()) {
                ChatMessageMessageListItem item = new ChatMessageMessageListItem();

                // participant id
                int columnIndex = aCursor
                        .getColumnIndex("participant_id");
                if (columnIndex > 0) {
                    item.setParticipantId(aCursor.getString(columnIndex));
                }
                //message id
                columnIndex = aCursor.getColumnIndex("message_id");
                if (columnIndex > 0) {
                    item.setMessageId(aCursor.getString(columnIndex));
                }
                // message type
                columnIndex = aCursor.getColumnIndex("message_type");
                if (columnIndex > 0) {
                    int messageType = aCursor.getInt(columnIndex);
                    item.setMessageType(ChatMessageType.fromInt(messageType));
                }
                // unread message count
                columnIndex = aCursor
                        .getColumnIndex("unread_msg_count");
                if (columnIndex > 0) {
                    item.setUnreadMessageCount(aCursor.getInt(columnIndex));
                }
                // last modify time
                columnIndex = aCursor.getColumnIndex("last_mod_time");
                if (columnIndex > 0) {
                    item.setLastModifyTime(getTimestamp(aCursor
                            .getString(columnIndex)));
                }

                // get the entity item
                ChatMessageEntityItem.MESSAGE_DIRECTION msgDirection = ChatMessageEntityItem.MESSAGE_DIRECTION.UNKNOWN;
                columnIndex = aCursor
                        .getColumnIndex("message_direction");
                if (columnIndex > 0) {
                    msgDirection = ChatMessageEntityItem.MESSAGE_DIRECTION.fromInt(aCursor.getInt(columnIndex));
                }
                item.setEntityItem(getMessage(db, item.getMessageId(), msgDirection));

                retItems.add(item);
            }
            logger.info("{} record found", retItems.size());
            aCursor.close();
        } else {
            logger.warn("No record found!");
        }
        return retItems;
    }

    protected synchronized List<ChatMessageMessageListItem> getMessageListsGroupByType() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        List<ChatMessageMessageListItem> list = new ArrayList<ChatMessageMessageListItem>();

        String query0 = "select * from message_list where message_type not in (?,?) order by last_mod_time desc";
        Cursor cursor0 = db.rawQuery(query0, new String[]{
                Integer.toString(ChatMessageType.SYSTEM_MESSAGE.getType()),
                Integer.toString(ChatMessageType.USER_EVENT_MESSAGE.getType())});
        List<ChatMessageMessageListItem> list0 = handQuery(cursor0, db);
        if (list0 != null) {
            list.addAll(list0);
        }

        String query1 = "select * from message_list where message_type=?  ORDER BY last_mod_time desc limit 0,1 ";
        Cursor cursor1 = db.rawQuery(query1, new String[]{Integer
                .toString(ChatMessageType.SYSTEM_MESSAGE.getType())});
        List<ChatMessageMessageListItem> list1 = handQuery(cursor1, db);
        if (list1 != null) {
            list.addAll(list1);
        }

        String query2 = "select * from message_list where message_type=? order by last_mod_time desc limit 0,1";
        Cursor cursor2 = db.rawQuery(query2, new String[]{Integer
                .toString(ChatMessageType.USER_EVENT_MESSAGE.getType())});
        List<ChatMessageMessageListItem> list2 = handQuery(cursor2, db);
        if (list2 != null) {
            list.addAll(list2);
        }

        Collections.sort(list, new Comparator<ChatMessageMessageListItem>() {

            @Override
            public int compare(ChatMessageMessageListItem lhs,
                               ChatMessageMessageListItem rhs) {
                if (lhs != null && rhs != null
                        && lhs.getEntityItem() != null
                        && rhs.getEntityItem() != null) {
                    return -lhs.getEntityItem().getMessageTime()
                            .compareTo(rhs.getEntityItem().getMessageTime());
                }

                return 0;
            }
        });

        return list;
    }

    public String getStorageName() {
        return storageName;
    }

    // 获取所有群的未读总数
    protected synchronized int getUnReadP2PMessageCount() {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return 0;
        }

        int unReadCount = 0;
        String query = "select sum(unread_msg_count) from message_list where message_type=?";
        Cursor cursor = db.rawQuery(query, new String[]{String
                .valueOf(ChatMessageType.PERSONAL_MESSAGE.getType())});
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            do {
                unReadCount = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        return unReadCount;
    }

    // 获取所有群的历史未读总数
    protected synchronized int getUnReadP2PMessageCount(long aTimestamp) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return 0;
        }

        int unReadCount = 0;
        String query = "select sum(unread_msg_count) from message_list where message_type=? and last_mod_time>?";
        Cursor cursor = db.rawQuery(query, new String[]{String
                .valueOf(ChatMessageType.PERSONAL_MESSAGE.getType()), formatTimestamp(aTimestamp)});
        if (cursor == null) {
            return 0;
        }
        if (cursor.moveToFirst()) {
            do {
                unReadCount = cursor.getInt(0);
            } while (cursor.moveToNext());
        }
        return unReadCount;
    }

    public synchronized ArrayList<ChatMessageMessageListItem> handQuery(
            Cursor aCursor, SQLiteDatabase db) {
        if (aCursor != null) {
            int left = aCursor.getCount();
            ArrayList<ChatMessageMessageListItem> retItems = new ArrayList<ChatMessageMessageListItem>(
                    left);
            while (aCursor.moveToNext()) {
                ChatMessageMessageListItem item = new ChatMessageMessageListItem();

                // participant id
                int columnIndex = aCursor.getColumnIndex("participant_id");
                if (columnIndex > 0) {
                    item.setParticipantId(aCursor.getString(columnIndex));
                }
                //message id
                columnIndex = aCursor.getColumnIndex("message_id");
                if (columnIndex > 0) {
                    item.setMessageId(aCursor.getString(columnIndex));
                }
                // message type
                columnIndex = aCursor.getColumnIndex("message_type");
                if (columnIndex > 0) {
                    int messageType = aCursor.getInt(columnIndex);
                    item.setMessageType(ChatMessageType.fromInt(messageType));
                }
                // unread message count
                columnIndex = aCursor
                        .getColumnIndex("unread_msg_count");
                if (columnIndex > 0) {
                    item.setUnreadMessageCount(aCursor.getInt(columnIndex));
                }
                // last modify time
                columnIndex = aCursor.getColumnIndex("last_mod_time");
                if (columnIndex > 0) {
                    item.setLastModifyTime(getTimestamp(aCursor
                            .getString(columnIndex)));
                }

                // get the entity item
                ChatMessageEntityItem.MESSAGE_DIRECTION msgDirection = ChatMessageEntityItem.MESSAGE_DIRECTION.UNKNOWN;
                columnIndex = aCursor
                        .getColumnIndex("message_direction");
                if (columnIndex > 0) {
                    msgDirection = ChatMessageEntityItem.MESSAGE_DIRECTION.fromInt(aCursor.getInt(columnIndex));
                }
                item.setEntityItem(getMessage(db, item.getMessageId(), msgDirection));
                retItems.add(item);
            }
            logger.info("{} record found", retItems.size());
            aCursor.close();
            return retItems;
        } else {
            logger.warn("No record found!");
            return null;
        }
    }

    protected synchronized boolean insertMessage(
            ChatMessage aMessage,
            ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection,
            ChatMessageEntityItem.MESSAGE_STATUS aMessageStatus,
            String participantId, String sourceUserInfo) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING
                && aMessage instanceof UserEventMessage) {
            return retVal;
        }

        // duplication test
        long count = DatabaseUtils
                .queryNumEntries(db, "message", "message_id=? ",
                        new String[]{aMessage.getId()});
        if (count > 0) {
            logger.warn("Duplicate message: {} - {}", aMessage.getId(),
                    aMessageDirection.getType());
            return retVal;
        }

        try {
            db.beginTransaction();

            if (participantId == null) {
                if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
                    participantId = aMessage.getFromUserId();
                } else {
                    participantId = aMessage.getToUserId();
                }
                logger.warn(
                        "participantId should not be empty! now set to: {}",
                        participantId);
            }

            if (count > 0) {
                db.execSQL(
                        "UPDATE message SET message_status=? WHERE message_id=? AND message_direction=?",
                        new Object[]{aMessageStatus.getType(),
                                aMessage.getId(), aMessageDirection.getType()});
            } else {
                db.execSQL(
                        "INSERT INTO message (message_id, message_direction, message_status,message_type, send_from, send_to, user_info, participant_id, message_time, json_content) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{aMessage.getId(),
                                aMessageDirection.getType(),
                                aMessageStatus.getType(),
                                aMessage.getMessageType().getType(),
                                aMessage.getFromUserId(),
                                aMessage.getToUserId(),
                                sourceUserInfo == null ? "" : sourceUserInfo,
                                participantId,
                                formatTimestamp(aMessage.getCreateTime()),
                                aMessage.toJsonString()});
            }

            // update the last record in group
            retVal = insertOrUpdateMessageList(db, aMessage,
                    aMessageDirection, participantId, false, ChatMessageEntityItem.MESSAGE_STATUS.UNKNOWN);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            retVal = false;
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    public synchronized boolean openDB() {
        boolean retVal = false;

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("openStorage failed!");
            return retVal;
        }

        if (checkTables(db)) {
            retVal = true;
        }

        return retVal;
    }

    protected synchronized List<ChatMessageEntityItem> readMessagesByIndex(
            int index, int size, String participantId,
            ChatMessageType aMessageType) {
        List<ChatMessageEntityItem> retItems = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retItems;
        }

        String query = "SELECT * FROM message WHERE message_type=? AND participant_id=? "
                + "ORDER BY message_time LIMIT ?,?";
        Cursor cursor = db.rawQuery(query,
                new String[]{Integer.toString(aMessageType.getType()),
                        participantId, Integer.toString(index),
                        Integer.toString(size)});

        if (cursor != null) {
            retItems = createItemsFromCursor(cursor, participantId, true);
            cursor.close();
        }

        return retItems;
    }

    protected synchronized List<ChatMessageEntityItem> readMessagesByIndexReversed(
            int index, int size, String participantId,
            ChatMessageType aMessageType) {
        List<ChatMessageEntityItem> retItems = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retItems;
        }

        String query = "SELECT * FROM message WHERE message_type=? AND participant_id=? "
                + "ORDER BY message_time DESC LIMIT ?,?";
        Cursor cursor = db.rawQuery(query,
                new String[]{Integer.toString(aMessageType.getType()),
                        participantId, Integer.toString(index),
                        Integer.toString(size)});

        if (cursor != null) {
            retItems = createItemsFromCursor(cursor, participantId, false);
            cursor.close();
        }

        return retItems;
    }

    protected synchronized List<ChatMessageEntityItem> readMessagesByStatus(
            int index, int size, String participantId,
            ChatMessageEntityItem.MESSAGE_STATUS aStatus) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        Cursor cursor = null;
        if (participantId != null) {
            cursor = db
                    .rawQuery(
                            "SELECT * FROM message WHERE message_status=? AND participant_id=? LIMIT ? OFFSET ?",
                            new String[]{Integer.toString(aStatus.getType()),
                                    participantId, Integer.toString(size),
                                    Integer.toString(index)});
        } else {
            cursor = db
                    .rawQuery(
                            "SELECT * FROM message WHERE message_status=? LIMIT ? OFFSET ?",
                            new String[]{Integer.toString(aStatus.getType()),
                                    Integer.toString(size),
                                    Integer.toString(index)});
        }

        List<ChatMessageEntityItem> retItems = createItemsFromCursor(cursor,
                participantId, true);
        cursor.close();

        return retItems;
    }

    protected synchronized List<ChatMessageEntityItem> readMessagesByTimestamp(
            long from, long to, int size, String participantId,
            ChatMessageType aMessageType) {
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        Cursor cursor = null;
        boolean sortAsc = false;

        if (from > 0) {
            if (to > 0) {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM message WHERE message_type=? AND participant_id=? AND "
                                        + "message_time>=? AND message_time<=? ORDER BY message_time LIMIT ?",
                                new String[]{
                                        Integer.toString(aMessageType.getType()),
                                        participantId, formatTimestamp(from),
                                        formatTimestamp(to),
                                        Integer.toString(size)});
            } else {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM message WHERE message_type=? AND participant_id=? AND "
                                        + "message_time>=? ORDER BY message_time LIMIT ?",
                                new String[]{
                                        Integer.toString(aMessageType.getType()),
                                        participantId, formatTimestamp(from),
                                        Integer.toString(size)});
            }
            sortAsc = true;
        } else {
            if (to > 0) {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM message WHERE message_type=? AND participant_id=? AND "
                                        + "message_time<=? ORDER BY message_time DESC LIMIT ?",
                                new String[]{
                                        Integer.toString(aMessageType.getType()),
                                        participantId, formatTimestamp(to),
                                        Integer.toString(size)});
            } else {
                cursor = db
                        .rawQuery(
                                "SELECT * FROM message WHERE message_type=? AND participant_id=? "
                                        + "ORDER BY message_time DESC LIMIT ?",
                                new String[]{
                                        Integer.toString(aMessageType.getType()),
                                        participantId, Integer.toString(size)});
            }
            sortAsc = false;
        }

        List<ChatMessageEntityItem> retItems = null;
        if (cursor != null) {
            retItems = createItemsFromCursor(cursor, participantId, sortAsc);
            cursor.close();
        }

        return retItems;
    }

    public synchronized List<ChatMessageMessageListItem> readMessagesByTypeReversed(
            int index, int size, ChatMessageType aMessageType) {
        List<ChatMessageMessageListItem> retItems = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
        } catch (Exception e) {
            logger.error("getReadableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retItems;
        }

        String query = "SELECT * FROM message_list WHERE message_type=? ORDER BY last_mod_time DESC LIMIT ?,?";
        Cursor cursor = db.rawQuery(query,
                new String[]{Integer.toString(aMessageType.getType()),
                        Integer.toString(index), Integer.toString(size)});

        if (cursor != null) {
            retItems = handQuery(cursor, db);
            cursor.close();
        }

        return retItems;
    }

    protected synchronized void resetGroupLastMessageAfterDelete(
            SQLiteDatabase aDatabase, ChatMessageEntityItem aItem) {
        String participantId = aItem.getParticipantId();
        int id = -1;
        Cursor cursor = aDatabase.rawQuery(
                "SELECT id FROM message_list WHERE message_id=?",
                new String[]{aItem.getItemId()});
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        if (id >= 0) {
            // message id found, do something in the list
            cursor = aDatabase
                    .rawQuery(
                            "SELECT message_direction, json_content FROM message WHERE message_type=? "
                                    + "AND participant_id=? ORDER BY message_time DESC LIMIT 1",
                            new String[]{
                                    Integer.toString(aItem.getMessageType()
                                            .getType()), participantId});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String jsonString = cursor
                            .getString(cursor.getColumnIndex("json_content"));
                    ChatMessage message = ChatMessageHelper
                            .createChatMessageFromJsonString(jsonString);
                    ChatMessageEntityItem.MESSAGE_DIRECTION msgDir = ChatMessageEntityItem.MESSAGE_DIRECTION
                            .fromInt(cursor.getInt(cursor
                                    .getColumnIndex("message_direction")));
                    insertOrUpdateMessageList(aDatabase, message, msgDir,
                            aItem.getParticipantId(), true, aItem.getMessageStatus());
                } else {
                    // no more messages, delete the record
                    deleteMessageList(aDatabase, participantId,
                            aItem.getMessageType());
                }
                cursor.close();
            }
        } else if (aItem.getMessageDirection() == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
            // no message found in list, possible the unread message count of
            // the list needs to reduce 1
            decreaseUnreadMessageCountOfMessageGroup(aDatabase, aItem);
        }
    }

    protected synchronized boolean setStatusToReadByMessageIdentity(
            String aUserId, ChatMessageType aMessageType) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        try {
            // first set all message status as READ
            db.execSQL(
                    "UPDATE message SET message_status=? WHERE message_type=? AND participant_id=? AND message_status=?",
                    new Object[]{
                            Integer.toString(ChatMessageEntityItem.MESSAGE_STATUS.READ
                                    .getType()),
                            Integer.toString(aMessageType.getType()), aUserId,
                            Integer.toString(ChatMessageEntityItem.MESSAGE_STATUS.UNREAD
                                    .getType())});
            // then reset the unread message count as zero
            db.execSQL(
                    "UPDATE message_list SET unread_msg_count=0 WHERE message_type=? AND participant_id=?",
                    new Object[]{Integer.toString(aMessageType.getType()),
                            aUserId});
            db.setTransactionSuccessful();
            retVal = true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    protected synchronized boolean updateMessage(
            ChatMessage aMessage,
            ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection,
            ChatMessageEntityItem.MESSAGE_STATUS aMessageStatus,
            String participantId, String sourceUserInfo) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.OUTGOING
                && aMessage instanceof UserEventMessage) {
            return retVal;
        }

        long count = DatabaseUtils.queryNumEntries(db, "message",
                "message_id=? ", new String[]{aMessage.getId()});
        try {
            db.beginTransaction();

            if (participantId == null) {
                if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING) {
                    participantId = aMessage.getFromUserId();
                } else {
                    participantId = aMessage.getToUserId();
                }
                logger.warn(
                        "participantId should not be empty! now set to: {}",
                        participantId);
            }

            if (count > 0) {
                db.execSQL(
                        "UPDATE message SET json_content=? WHERE message_id=? AND message_direction=?",
                        new Object[]{aMessage.toJsonString(),
                                aMessage.getId(),
                                aMessageDirection.getType()});
                retVal = true;
            } else {
                db.execSQL(
                        "INSERT INTO message (message_id, message_direction, message_status,message_type, send_from, send_to, user_info, participant_id, message_time, json_content) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{aMessage.getId(),
                                aMessageDirection.getType(),
                                aMessageStatus.getType(),
                                aMessage.getMessageType().getType(),
                                aMessage.getFromUserId(),
                                aMessage.getToUserId(),
                                sourceUserInfo == null ? "" : sourceUserInfo,
                                participantId,
                                formatTimestamp(aMessage.getCreateTime()),
                                aMessage.toJsonString(),});
                retVal = insertOrUpdateMessageList(db, aMessage,
                        aMessageDirection, participantId, false, ChatMessageEntityItem.MESSAGE_STATUS.UNKNOWN);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            retVal = false;
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    protected synchronized boolean updateMessageStatus(
            String aMessageId,
            ChatMessageEntityItem.MESSAGE_DIRECTION aMessageDirection,
            ChatMessageEntityItem.MESSAGE_STATUS aMessageStatus) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        try {
            db.beginTransaction();

            // if the message is for read, reduce the group's unread message
            // count
            if (aMessageDirection == ChatMessageEntityItem.MESSAGE_DIRECTION.INCOMING
                    && aMessageStatus == ChatMessageEntityItem.MESSAGE_STATUS.READ) {
                ChatMessageEntityItem item = getMessage(db, aMessageId,
                        aMessageDirection);
                decreaseUnreadMessageCountOfMessageGroup(db, item);
            }

            db.execSQL(
                    "UPDATE message SET message_status=? WHERE message_id=? AND message_direction=?",
                    new Object[]{aMessageStatus.getType(), aMessageId,
                            aMessageDirection.getType()});

            db.setTransactionSuccessful();
            retVal = true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }

    public synchronized boolean updateOutgoingMessageBody(String aMessageId,
                                                          String aBody) {
        boolean retVal = false;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            logger.error("getWritableDatabase failed: " + e.getMessage());
            e.printStackTrace();
            return retVal;
        }

        try {
            db.beginTransaction();
            db.execSQL("UPDATE message SET body=? WHERE message_id=?",
                    new Object[]{aBody, aMessageId});
            db.setTransactionSuccessful();
            retVal = true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return retVal;
    }
}
