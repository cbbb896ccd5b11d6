/*
 * Keeps the local message history in SQLite behind a synchronized lazy singleton built from the
 * context held by Contextor, so Contextor must be initialised before the first getInstance. The
 * database file is opened on the first read or write, which runs onCreate for a new file and
 * onUpgrade when DATABASE_VERSION rises. The column constants are shared by the create statement,
 * insert and fromCursor, so a column added or renamed must be changed there and also needs a
 * version bump, since existing files keep their old table.
 */
package calrorel.spt.ttrsmessage.DB.Dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.DB.Entities.MessageHistory;

/**
 * Process-wide SQLite store of the local message history, one row per MessageHistory in the table
 * named by MessageHistory.TABLE_NAME. Callbacks run on the calling thread before the method
 * returns.
 */
public class MessageHistoryDaoHelper extends SQLiteOpenHelper {

    /**
     * The file lives in the app's database directory; a new name starts an empty store beside the
     * old file.
     */
    private static final String DATABASE_NAME = "message_history.db";
    /**
     * Raising this makes existing installs run onUpgrade, which discards all stored history.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * id is the local autoincrement key, separate from id_message, which holds the server's
     * message id used by getLatestMessageId.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_EXPIRE_TIME = "expire_time";
    private static final String COLUMN_INPUT_TIME = "input_time";
    private static final String COLUMN_VDO_URL = "vdo_url";
    private static final String COLUMN_VDO_THUMBNAIL = "vdo_thumbnail";
    private static final String COLUMN_IMAGE_URL = "image_url";
    private static final String COLUMN_IMAGE_THUMBNAIL = "image_thumbnail";
    private static final String COLUMN_SENDER = "sender";
    private static final String COLUMN_MESSAGE_TYPE = "message_type";
    private static final String COLUMN_ID_MESSAGE = "id_message";
    private static final String COLUMN_MESSAGE_ORG_TEXT = "message_org_text";

    /**
     * Set only inside the synchronized getInstance, so two threads cannot build two helpers.
     */
    private static MessageHistoryDaoHelper instance;

    public static synchronized MessageHistoryDaoHelper getInstance() {
        if (instance == null) {
            // The helper keeps this context to open the file later, so a null context here fails
            // only at the first database access.
            instance = new MessageHistoryDaoHelper(Contextor.getInstance().getContext());
        }
        return instance;
    }

    private MessageHistoryDaoHelper(Context context) {
        // No database is opened here; the null factory gives default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_message is INTEGER so MAX compares it numerically, while input_time is TEXT and needs
        // the cast in getAllHistory.
        db.execSQL("CREATE TABLE " + MessageHistory.TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EXPIRE_TIME + " TEXT, "
                + COLUMN_INPUT_TIME + " TEXT, "
                + COLUMN_VDO_URL + " TEXT, "
                + COLUMN_VDO_THUMBNAIL + " TEXT, "
                + COLUMN_IMAGE_URL + " TEXT, "
                + COLUMN_IMAGE_THUMBNAIL + " TEXT, "
                + COLUMN_SENDER + " TEXT, "
                + COLUMN_MESSAGE_TYPE + " TEXT, "
                + COLUMN_ID_MESSAGE + " INTEGER, "
                + COLUMN_MESSAGE_ORG_TEXT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: every row is lost and the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + MessageHistory.TABLE_NAME);
        onCreate(db);
    }

    /**
     * Gives every stored row, newest first (by input time, then by insertion order); an empty
     * table gives an empty list.
     */
    public void getAllHistory(AllHistoryCallback callback) {
        // For example, input times "900" and "1000" as text would sort "900" first in descending
        // order; after the cast, 1000 comes first, and rows with equal times put the later insert
        // first by id.
        List<MessageHistory> messageHistories = new ArrayList<>();
        // input_time holds epoch seconds as text, so it is compared as a number.
        Cursor cursor = getReadableDatabase().query(MessageHistory.TABLE_NAME, null, null, null,
                null, null, "CAST(" + COLUMN_INPUT_TIME + " AS INTEGER) DESC, " + COLUMN_ID + " DESC");
        // The finally block closes the cursor even when fromCursor throws, for example on a
        // missing column.
        try {
            while (cursor.moveToNext()) {
                messageHistories.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        // The callback gets the list only after the cursor is closed, so it may do slow work
        // without holding the cursor.
        callback.onResult(messageHistories);
    }

    /**
     * Gives the highest server message id stored, or 0 when the table is empty.
     */
    public void getLatestMessageId(LatestMessageIdCallback callback) {
        int latestId = 0;
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT MAX(" + COLUMN_ID_MESSAGE + ") FROM " + MessageHistory.TABLE_NAME, null);
        try {
            // MAX over an empty table still returns one row, holding NULL, so the isNull check is
            // what keeps the result at 0.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                latestId = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        callback.onResult(latestId);
    }

    /**
     * Adds the row as a new entry; the entity's own id is ignored and assigned by the table.
     */
    public void insert(MessageHistory messageHistory) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EXPIRE_TIME, messageHistory.getExpireTime());
        values.put(COLUMN_INPUT_TIME, messageHistory.getInputTime());
        values.put(COLUMN_VDO_URL, messageHistory.getVdoUrl());
        values.put(COLUMN_VDO_THUMBNAIL, messageHistory.getVdoThumbnail());
        values.put(COLUMN_IMAGE_URL, messageHistory.getImageUrl());
        values.put(COLUMN_IMAGE_THUMBNAIL, messageHistory.getImageThumbnail());
        values.put(COLUMN_SENDER, messageHistory.getSender());
        values.put(COLUMN_MESSAGE_TYPE, messageHistory.getMessageType());
        values.put(COLUMN_ID_MESSAGE, messageHistory.getIdMessage());
        values.put(COLUMN_MESSAGE_ORG_TEXT, messageHistory.getMessageOrgText());
        // AUTOINCREMENT never reuses ids of deleted rows, so ids only grow.
        getWritableDatabase().insert(MessageHistory.TABLE_NAME, null, values);
    }

    /**
     * Deletes every row, as logout does.
     */
    public void clear() {
        // The table stays, and so does its AUTOINCREMENT counter, so ids after a clear continue
        // above the old highest.
        getWritableDatabase().delete(MessageHistory.TABLE_NAME, null, null);
    }

    /**
     * Columns are found by name, so a missing one throws IllegalArgumentException instead of
     * reading the wrong slot; the query's null projection returns all columns.
     */
    private MessageHistory fromCursor(Cursor cursor) {
        MessageHistory messageHistory = new MessageHistory();
        messageHistory.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
        messageHistory.setExpireTime(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXPIRE_TIME)));
        messageHistory.setInputTime(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INPUT_TIME)));
        messageHistory.setVdoUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VDO_URL)));
        messageHistory.setVdoThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VDO_THUMBNAIL)));
        messageHistory.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGE_URL)));
        messageHistory.setImageThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_IMAGE_THUMBNAIL)));
        messageHistory.setSender(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SENDER)));
        messageHistory.setMessageType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_TYPE)));
        messageHistory.setIdMessage(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID_MESSAGE)));
        messageHistory.setMessageOrgText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MESSAGE_ORG_TEXT)));
        return messageHistory;
    }

    /**
     * Receives the whole list at once; an empty table gives an empty list, not null.
     */
    public interface AllHistoryCallback {
        void onResult(List<MessageHistory> messageHistories);
    }

    public interface LatestMessageIdCallback {
        void onResult(int latestMessageId);
    }
}
