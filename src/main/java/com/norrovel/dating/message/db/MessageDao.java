/*
 * Stores chat conversations and messages in a local SQLite database and reads them back as IMUser
 * and Msg objects. The constructor opens one writable handle that every method shares until
 * close(). Conversations are keyed by im_user_id and saved by replace, so a second save overwrites
 * the whole row. Messages get an autoincrement _id and are matched for update by app message id
 * first, then by server message id. Times are stored as epoch milliseconds and read back as Date,
 * with null kept as null.
 */
package com.norrovel.dating.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversations (im_user) and chat messages (message) of the signed-in users, in SQLite.
 * A conversation's imUserID is the owner's id followed by the other user's id.
 */
public class MessageDao {

    /**
     * The file name of the database in the app's private database folder.
     */
    private static final String DB_NAME = "message.db";

    /**
     * Schema version 1; onCreate builds both tables only when the database does not exist yet.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // im_user_id is the primary key, which lets saveUser replace a conversation by
            // inserting it again; time is in epoch milliseconds.
            db.execSQL("CREATE TABLE im_user (im_user_id TEXT PRIMARY KEY, owner_id TEXT, user_id INTEGER,"
                    + " username TEXT, real_username TEXT, age TEXT, gender TEXT, photo TEXT, message_id TEXT,"
                    + " body TEXT, message_type TEXT, time INTEGER)");
            // Neither message id column is unique; insertOrUpdateMessages looks a row up before it
            // inserts.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id TEXT,"
                    + " app_message_id TEXT, im_user_id TEXT, type TEXT, body TEXT, from_me INTEGER, time INTEGER,"
                    + " send_state INTEGER, unread INTEGER, link TEXT, email_title TEXT, email_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private final Helper helper;
    private final SQLiteDatabase db;

    public MessageDao() {
        helper = new Helper(App.getInstance());
        // Opened once here and shared by every method; close() releases it through the helper,
        // after which the dao must not be used.
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * The conversation, or null.
     */
    public IMUser getIMUser(String imUserID) {
        try (Cursor c = db.rawQuery("SELECT * FROM im_user WHERE im_user_id = ?", new String[]{imUserID})) {
            // Only the first row is read; the primary key allows at most one.
            return c.moveToFirst() ? readUser(c) : null;
        }
    }

    /**
     * The newest wink of the conversation sent by (fromMe 1) or to the user, or null.
     */
    public Msg getLastWink(String imUserID, int fromMe) {
        // fromMe is bound as text, and the INTEGER affinity of from_me makes SQLite compare it as
        // a number. "Newest" is by stored time.
        return queryMsg("SELECT * FROM message WHERE im_user_id = ? AND from_me = ? AND type = ? ORDER BY time DESC LIMIT 1",
                imUserID, String.valueOf(fromMe), MsgType.TYPE.WINK.toString());
    }

    public void deleteMsg(Msg msg) {
        // Deletes by local _id only, so msg must have come from this database with its id set.
        db.delete("message", "_id = ?", new String[]{String.valueOf(msg.getId())});
    }

    /**
     * The id of the last message of the last conversation on that page (from 0) of the owner's
     * conversations, newest first; null when there is none.
     */
    public String getPageMsg(String ownerId, int page, int size) {
        // The offset is the index of the page's last conversation: page 2 with size 10 gives
        // 2*10+10-1 = 29, the 30th newest. rawQuery binds every argument as a string, and the CAST
        // turns it back into an integer for OFFSET.
        try (Cursor c = db.rawQuery("SELECT message_id FROM im_user WHERE owner_id = ? ORDER BY time DESC LIMIT 1 OFFSET CAST(? AS INTEGER)",
                new String[]{ownerId, String.valueOf(page * size + size - 1)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The stored message with this app id, else with this server id; null when neither is given
     * or found.
     */
    public Msg getMsgByAppMessageIdOrMsgID(String appMessageId, String messageId) {
        Msg msg = null;
        // The app id is tried first, and the server id only when no row matched it. Empty or null
        // ids are skipped, so two empty ids give null.
        if (!TextUtils.isEmpty(appMessageId)) {
            msg = queryMsg("SELECT * FROM message WHERE app_message_id = ? LIMIT 1", appMessageId);
        }
        if (msg == null && !TextUtils.isEmpty(messageId)) {
            msg = queryMsg("SELECT * FROM message WHERE message_id = ? LIMIT 1", messageId);
        }
        return msg;
    }

    /**
     * The newest message of the conversation, or null.
     */
    public Msg getLastMsg(String imUserID) {
        return queryMsg("SELECT * FROM message WHERE im_user_id = ? ORDER BY time DESC LIMIT 1", imUserID);
    }

    /**
     * Stores the conversations with the photo and gender of their profiles; those of deleted
     * users are removed with their messages.
     */
    public void saveORUpdateIMUsers(List<IMUser> users, ArrayList<UserProfileItemBean> profiles, Integer[] ids, ArrayList<String> deletedUids) {
        // A conversation whose user id, as a string, is in deletedUids is removed with all its
        // messages and is not saved again.
        for (IMUser user : users) {
            if (deletedUids != null && deletedUids.contains(String.valueOf(user.getUserid()))) {
                db.delete("im_user", "im_user_id = ?", new String[]{user.getImUserID()});
                db.delete("message", "im_user_id = ?", new String[]{user.getImUserID()});
                continue;
            }
            // Photo and gender are written into the caller's IMUser objects before saving.
            if (profiles != null) {
                for (UserProfileItemBean profile : profiles) {
                    // Matched by comparing the numeric user id, as text, with usr_id; when several
                    // profiles match, the last one's photo and gender win.
                    if (profile != null && String.valueOf(user.getUserid()).equals(profile.getUsr_id())) {
                        user.setPhoto(profile.getIcon());
                        user.setGender(profile.getGender());
                    }
                }
            }
            // Saving replaces the whole stored row.
            saveUser(user);
        }
    }

    public void saveORUpdateIMUsers(List<IMUser> users, Integer[] ids) {
        saveORUpdateIMUsers(users, null, ids, null);
    }

    /**
     * Adds the messages, or updates those already stored (same app id or server id).
     */
    public void insertOrUpdateMessages(List<Msg> msgs) {
        for (Msg msg : msgs) {
            // The lookup uses the incoming ids. An update then overwrites every column, writing
            // null wherever the incoming message has none.
            Msg stored = getMsgByAppMessageIdOrMsgID(msg.getAppmessageid(), msg.getMessageid());
            ContentValues values = new ContentValues();
            values.put("message_id", msg.getMessageid());
            values.put("app_message_id", msg.getAppmessageid());
            values.put("im_user_id", msg.getImUserID());
            values.put("type", msg.getType());
            values.put("body", msg.getBody());
            values.put("from_me", msg.getFromMe());
            // A null time stays null in the column; otherwise it is stored as epoch milliseconds.
            values.put("time", msg.getTime() == null ? null : msg.getTime().getTime());
            values.put("send_state", msg.getSendState());
            values.put("unread", msg.getUnread());
            values.put("link", msg.getLink());
            values.put("email_title", msg.getEmailTitle());
            values.put("email_id", msg.getEmailId());
            if (stored == null) {
                // The new row's _id is written back to msg; SQLiteDatabase.insert returns -1 when
                // the insert fails.
                msg.setId(db.insert("message", null, values));
            } else {
                db.update("message", values, "_id = ?", new String[]{String.valueOf(stored.getId())});
                msg.setId(stored.getId());
            }
        }
    }

    private void saveUser(IMUser user) {
        ContentValues values = new ContentValues();
        values.put("im_user_id", user.getImUserID());
        values.put("owner_id", user.getOwnerId());
        values.put("user_id", user.getUserid());
        values.put("username", user.getUsername());
        values.put("real_username", user.getReal_username());
        values.put("age", user.getAge());
        values.put("gender", user.getGender());
        values.put("photo", user.getPhoto());
        values.put("message_id", user.getMessageId());
        values.put("body", user.getBody());
        values.put("message_type", user.getMessage_type());
        values.put("time", user.getTime() == null ? null : user.getTime().getTime());
        // CONFLICT_REPLACE deletes any row with the same im_user_id and inserts this one, so one
        // call covers both insert and update.
        db.insertWithOnConflict("im_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Msg queryMsg(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            // Only the first row of the result is mapped; callers add LIMIT 1 or ORDER BY to
            // choose it.
            if (!c.moveToFirst()) {
                return null;
            }
            Msg msg = new Msg();
            // getColumnIndexOrThrow needs every column of the message table, so the SQL must
            // select *, or these lookups throw.
            msg.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
            msg.setMessageid(c.getString(c.getColumnIndexOrThrow("message_id")));
            msg.setAppmessageid(c.getString(c.getColumnIndexOrThrow("app_message_id")));
            msg.setImUserID(c.getString(c.getColumnIndexOrThrow("im_user_id")));
            msg.setType(c.getString(c.getColumnIndexOrThrow("type")));
            msg.setBody(c.getString(c.getColumnIndexOrThrow("body")));
            msg.setFromMe(c.getInt(c.getColumnIndexOrThrow("from_me")));
            msg.setTime(date(c, "time"));
            msg.setSendState(c.getInt(c.getColumnIndexOrThrow("send_state")));
            msg.setUnread(c.getInt(c.getColumnIndexOrThrow("unread")));
            msg.setLink(c.getString(c.getColumnIndexOrThrow("link")));
            msg.setEmailTitle(c.getString(c.getColumnIndexOrThrow("email_title")));
            msg.setEmailId(c.getString(c.getColumnIndexOrThrow("email_id")));
            return msg;
        }
    }

    private static IMUser readUser(Cursor c) {
        IMUser user = new IMUser(c.getString(c.getColumnIndexOrThrow("owner_id")), c.getInt(c.getColumnIndexOrThrow("user_id")));
        user.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
        user.setReal_username(c.getString(c.getColumnIndexOrThrow("real_username")));
        user.setAge(c.getString(c.getColumnIndexOrThrow("age")));
        user.setGender(c.getString(c.getColumnIndexOrThrow("gender")));
        user.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
        user.setMessageId(c.getString(c.getColumnIndexOrThrow("message_id")));
        user.setBody(c.getString(c.getColumnIndexOrThrow("body")));
        user.setMessage_type(c.getString(c.getColumnIndexOrThrow("message_type")));
        user.setTime(date(c, "time"));
        return user;
    }

    private static Date date(Cursor c, String column) {
        int i = c.getColumnIndexOrThrow(column);
        // A NULL column gives null, not a Date at epoch 0.
        return c.isNull(i) ? null : new Date(c.getLong(i));
    }
}
