/*
 * Keeps chat messages in one SQLite table, one row per message id and direction, in a database
 * file whose name comes from the caller. openDB makes sure the table and its participant index
 * exist. Every public method is synchronized on the helper and opens the database on demand.
 * Failures are logged and turned into false, zero or an empty list rather than thrown. Reads go
 * through query, which rebuilds each row into a message with fromCursor and can flip the page
 * order. A conversation is identified by participant id together with conversation type.
 */
package com.wellalin.lib.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellalin.message.ChongBaseMessage;
import com.wellalin.message.ChongChatMessage;
import com.wellalin.message.ChongMessageUtils;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 区域消息数据库: one SQLite table of Chong messages. The content is kept as its own JSON
 * (ChongBaseMessage.toJsonStr) beside its object name, from which it is rebuilt on reading.
 * Incoming messages are unread while their status is RECEIVED.
 */
public class ChongMessageStorageSQL extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final Logger logger = LoggerFactory.getLogger(ChongMessageStorageSQL.class);

    public ChongMessageStorageSQL(Context context, String dbName) {
        // Each dbName gets its own file: "u1" opens "chonglib_u1".
        super(context, "chonglib_" + dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the same statements openDB repeats; IF NOT EXISTS makes running them again
        // harmless.
        checkTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A failed statement is logged and reported as false, so callers see a result instead of an
     * exception.
     */
    private synchronized boolean checkTables(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS chong_message ("
                    + "id INTEGER PRIMARY KEY NOT NULL,"
                    + "message_id TEXT NOT NULL,"
                    + "message_direction INTEGER NOT NULL DEFAULT 0,"
                    + "message_status INTEGER NOT NULL DEFAULT 0,"
                    + "conversation_type INTEGER NOT NULL DEFAULT 0,"
                    + "object_name TEXT,"
                    + "target_id TEXT," + "send_from TEXT,"
                    + "user_info TEXT,"
                    + "participant_id TEXT NOT NULL,"
                    + "sent_time INTEGER NOT NULL DEFAULT 0,"
                    + "json_content TEXT)");
            // Backs the per-conversation reads, deletes and read-marking, which all filter on
            // participant_id.
            db.execSQL("CREATE INDEX IF NOT EXISTS chong_participant_index ON chong_message (participant_id)");
        } catch (SQLException e) {
            logger.error("Create table failed: " + e.getMessage());
            return false;
        }
        return true;
    }

    public synchronized boolean openDB() {
        try {
            // getWritableDatabase creates or opens the file, running onCreate the first time; any
            // exception, including one from opening, becomes false.
            return checkTables(this.getWritableDatabase());
        } catch (Exception e) {
            logger.error("openStorage failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized void closeDB() {
        // Later calls reopen the database through getWritableDatabase or getReadableDatabase.
        this.close();
    }

    public synchronized boolean insertMessage(ChongChatMessage message, Message.MessageDirection direction,
            Message.SentStatus status, String participantId, String userInfo) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A row with the same message id and direction means a duplicate, which is rejected
            // with false; one id may be stored once per direction. Because the methods are
            // synchronized, two inserts through this helper cannot interleave between this count
            // and the insert.
            long count = DatabaseUtils.queryNumEntries(db, "chong_message",
                    "message_id=? AND message_direction=?",
                    new String[]{message.getMessageId(), Integer.toString(direction.getValue())});
            if (count > 0) {
                logger.warn("Duplicate message: {}", message.getMessageId());
                return false;
            }
            ChongBaseMessage content = message.getMessageContent();
            // A null conversation type is stored as 0, and null userInfo and participantId as "",
            // which keeps the NOT NULL participant_id column satisfied. Null content leaves
            // json_content null.
            db.execSQL("INSERT INTO chong_message (message_id, message_direction, message_status, conversation_type, "
                            + "object_name, target_id, send_from, user_info, participant_id, sent_time, json_content) "
                            + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{message.getMessageId(), direction.getValue(), status.getValue(),
                            message.getConversationType() == null ? 0 : message.getConversationType().getValue(),
                            message.getObjectName(), message.getTargetId(), message.getFromUserId(),
                            userInfo == null ? "" : userInfo, participantId == null ? "" : participantId,
                            message.getSentTime(), content == null ? null : content.toJsonStr()});
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean updateMessageStatus(String messageId, Message.MessageDirection direction,
            Message.SentStatus status) {
        try {
            // Returns true even when no row matched, since execSQL reports no row count.
            this.getWritableDatabase().execSQL(
                    "UPDATE chong_message SET message_status=? WHERE message_id=? AND message_direction=?",
                    new Object[]{status.getValue(), messageId, direction.getValue()});
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean deleteMessage(String messageId, Message.MessageDirection direction) {
        try {
            // As with the status update, true does not mean a row was removed.
            this.getWritableDatabase().execSQL(
                    "DELETE FROM chong_message WHERE message_id=? AND message_direction=?",
                    new Object[]{messageId, direction.getValue()});
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean deleteMessages(String participantId, ConversationType type) {
        try {
            // Removes a whole conversation, both directions.
            this.getWritableDatabase().execSQL(
                    "DELETE FROM chong_message WHERE participant_id=? AND conversation_type=?",
                    new Object[]{participantId, type.getValue()});
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    public synchronized boolean deleteMessages() {
        try {
            // Empties the table but keeps its schema and index.
            this.getWritableDatabase().execSQL("DELETE FROM chong_message");
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    /** The last message of each conversation, newest first. */
    public synchronized List<ChongChatMessage> getMessageLists() {
        // MAX(id) picks each conversation's most recently inserted row, which is then ordered by
        // sent_time, not by insertion.
        return query("SELECT * FROM chong_message WHERE id IN (SELECT MAX(id) FROM chong_message "
                + "GROUP BY participant_id, conversation_type) ORDER BY sent_time DESC", null, false);
    }

    /** A page of one conversation counted from its newest message; the page is oldest first. */
    public synchronized List<ChongChatMessage> readMessagesByIndexReversed(int from, int count, String participantId,
            ConversationType type) {
        // LIMIT from,count takes rows from the newest-first order, and reverse=true flips them.
        // With 10 messages, from 0 and count 3 give the 3 newest, returned oldest first. id DESC
        // orders messages with equal sent_time.
        return query("SELECT * FROM chong_message WHERE participant_id=? AND conversation_type=? "
                        + "ORDER BY sent_time DESC, id DESC LIMIT ?,?",
                new String[]{participantId, Integer.toString(type.getValue()), Integer.toString(from),
                        Integer.toString(count)}, true);
    }

    /** A page of the last messages of the conversations of one type, newest first. */
    public synchronized List<ChongChatMessage> readMessagesByTypeReversed(int start, int count, ConversationType type) {
        // Within one type a conversation is just its participant id, so the grouping uses only
        // participant_id.
        return query("SELECT * FROM chong_message WHERE id IN (SELECT MAX(id) FROM chong_message "
                        + "WHERE conversation_type=? GROUP BY participant_id) ORDER BY sent_time DESC LIMIT ?,?",
                new String[]{Integer.toString(type.getValue()), Integer.toString(start), Integer.toString(count)},
                false);
    }

    public synchronized int getTotalUnreadMsgCount() {
        try {
            // Unread means received messages still in status RECEIVED; a failure counts as 0.
            return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "chong_message",
                    "message_direction=? AND message_status=?",
                    new String[]{Integer.toString(Message.MessageDirection.RECEIVE.getValue()),
                            Integer.toString(Message.SentStatus.RECEIVED.getValue())});
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return 0;
        }
    }

    /** Every stored message, oldest first. */
    public synchronized List<ChongChatMessage> getAllMessageForBox() {
        // id breaks ties between equal sent times.
        return query("SELECT * FROM chong_message ORDER BY sent_time, id", null, false);
    }

    public synchronized boolean setStatusToReadByMessageIdentity(String participantId, ConversationType type) {
        try {
            // Only incoming rows still RECEIVED become READ; sent messages and rows in other
            // states are left alone.
            this.getWritableDatabase().execSQL(
                    "UPDATE chong_message SET message_status=? WHERE participant_id=? AND conversation_type=? "
                            + "AND message_direction=? AND message_status=?",
                    new Object[]{Message.SentStatus.READ.getValue(), participantId, type.getValue(),
                            Message.MessageDirection.RECEIVE.getValue(), Message.SentStatus.RECEIVED.getValue()});
            return true;
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Always returns a list, never null. On failure it holds whatever rows were read before the
     * error, which may be none.
     */
    private List<ChongChatMessage> query(String sql, String[] args, boolean reverse) {
        List<ChongChatMessage> result = new ArrayList<ChongChatMessage>();
        Cursor cursor = null;
        try {
            cursor = this.getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                ChongChatMessage message = fromCursor(cursor);
                if (reverse) {
                    // Adding at the front turns the cursor's order around.
                    result.add(0, message);
                } else {
                    result.add(message);
                }
            }
        } catch (Exception e) {
            logger.error("execute sql failed: " + e.getMessage());
        } finally {
            // Closed in finally, so a failed read still releases the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private ChongChatMessage fromCursor(Cursor cursor) {
        String objectName = cursor.getString(cursor.getColumnIndex("object_name"));
        // object_name picks the message type; an unknown name falls back to a plain message.
        ChongChatMessage message = ChongMessageUtils.createMessageContentByObjectName(objectName);
        if (message == null) {
            message = new ChongChatMessage();
        }
        String json = cursor.getString(cursor.getColumnIndex("json_content"));
        // JSON is applied only when the chosen message carries a content object to fill.
        if (message.getMessageContent() != null && json != null) {
            message.getMessageContent().fromJson(json);
        }
        message.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
        // Stored ints are turned back into their enums with setValue.
        message.setDirection(Message.MessageDirection.setValue(cursor.getInt(cursor.getColumnIndex("message_direction"))));
        message.setMessageStatus(Message.SentStatus.setValue(cursor.getInt(cursor.getColumnIndex("message_status"))));
        message.setConversationType(ConversationType.setValue(cursor.getInt(cursor.getColumnIndex("conversation_type"))));
        message.setTargetId(cursor.getString(cursor.getColumnIndex("target_id")));
        message.setFromUserId(cursor.getString(cursor.getColumnIndex("send_from")));
        message.setUserInfo(cursor.getString(cursor.getColumnIndex("user_info")));
        message.setParticipantId(cursor.getString(cursor.getColumnIndex("participant_id")));
        message.setSentTime(cursor.getLong(cursor.getColumnIndex("sent_time")));
        return message;
    }
}
