package calrorel.spt.ttrsmessage.stubs;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stands in for the device's contacts provider (authority ContactsContract.AUTHORITY), which
 * Robolectric lacks. Contacts, raw contacts and data rows live in SQLite; each new raw contact
 * makes its own contact. A contact's display name is its structured name (given and family
 * name), else its first phone number, else its first IM address. Serves the URIs the app uses:
 * contacts (and contacts/#, its photo row and display photo), data, raw_contacts and a raw
 * contact's display photo (a file written through "rw"). Batches run in one transaction, with
 * the framework's back references; an insert into data for a missing raw contact fails.
 */
public class ContactsProviderStandIn extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final int CONTACT_DISPLAY_PHOTO = 4;
    private static final int DATA = 5;
    private static final int RAW_CONTACTS = 6;
    private static final int RAW_CONTACT_DISPLAY_PHOTO = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/display_photo", CONTACT_DISPLAY_PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#/display_photo", RAW_CONTACT_DISPLAY_PHOTO);
    }

    private SQLiteDatabase db;

    /**
     * Registers a new, empty provider for the running application.
     */
    public static void install() {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " contact_id INTEGER NOT NULL, account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, data1, data2, data3, data4, data5, data6, data7, data8, data9,"
                + " data10, data11, data12, data13, data14, data15 BLOB)");
        // Raw contact ids run apart from contact ids, as on a phone.
        db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('raw_contacts', 100)");
        String ofContact = " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE r.contact_id = c._id AND d.mimetype = ";
        db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, COALESCE("
                + "(SELECT NULLIF(TRIM(IFNULL(d.data2, '') || ' ' || IFNULL(d.data3, '')), '')" + ofContact
                + "'" + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1),"
                + " (SELECT d.data1" + ofContact + "'" + Phone.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1),"
                + " (SELECT d.data1" + ofContact + "'" + Im.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1))"
                + " AS display_name FROM contacts c");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name"
                + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " JOIN view_contacts c ON c._id = r.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("view_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case CONTACT:
                return db.query("view_contacts", projection, and(selection, "_id = ?"),
                        plus(selectionArgs, uri.getLastPathSegment()), null, null, sortOrder);
            case CONTACT_PHOTO:
                return db.query("view_data", projection, and(selection, "contact_id = ? AND mimetype = ?"),
                        plus(selectionArgs, uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE),
                        null, null, sortOrder);
            case DATA:
                return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
            case RAW_CONTACTS:
                return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                ContentValues rawContact = new ContentValues(values);
                rawContact.put(ContactsContract.RawContacts.CONTACT_ID, db.insert("contacts", "_id", new ContentValues()));
                return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                        db.insert("raw_contacts", null, rawContact));
            case DATA:
                String rawContactId = values.getAsString(ContactsContract.Data.RAW_CONTACT_ID);
                if (rawContactId == null
                        || DatabaseUtils.queryNumEntries(db, "raw_contacts", "_id = ?", new String[]{rawContactId}) == 0) {
                    return null;
                }
                return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insertOrThrow("data", null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.update("data", values, dataRows(selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.delete("data", dataRows(selection), selectionArgs);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A raw contact's display photo ("r" or "rw", a write replaces it), or a contact's: that of
     * its first raw contact that has one.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = uri.getPathSegments().get(1);
        int match = MATCHER.match(uri);
        if (match == RAW_CONTACT_DISPLAY_PHOTO
                && DatabaseUtils.queryNumEntries(db, "raw_contacts", "_id = ?", new String[]{id}) > 0) {
            if (mode.contains("w")) {
                return ParcelFileDescriptor.open(photoFile(id), ParcelFileDescriptor.MODE_READ_WRITE
                        | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
            }
            return ParcelFileDescriptor.open(photoFile(id), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        if (match == CONTACT_DISPLAY_PHOTO && !mode.contains("w")) {
            try (Cursor rawContacts = db.query("raw_contacts", new String[]{"_id"}, "contact_id = ?",
                    new String[]{id}, null, null, "_id")) {
                while (rawContacts.moveToNext()) {
                    File photo = photoFile(rawContacts.getString(0));
                    if (photo.exists()) {
                        return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }
            }
        }
        throw new FileNotFoundException("No display photo for " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private File photoFile(String rawContactId) {
        File dir = new File(getContext().getFilesDir(), "contacts-display-photos");
        dir.mkdirs();
        return new File(dir, rawContactId);
    }

    /**
     * The data rows a caller's selection (over data's columns and contact_id, display_name) picks.
     */
    private static String dataRows(String selection) {
        return "_id IN (SELECT _id FROM view_data" + (selection == null ? "" : " WHERE " + selection) + ")";
    }

    private static String and(String selection, String condition) {
        return selection == null ? condition : "(" + selection + ") AND " + condition;
    }

    private static String[] plus(String[] args, String... more) {
        if (args == null) {
            return more;
        }
        String[] all = Arrays.copyOf(args, args.length + more.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        return all;
    }
}
