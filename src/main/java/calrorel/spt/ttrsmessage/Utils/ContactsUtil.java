package calrorel.spt.ttrsmessage.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.AlphabetIndexer;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calrorel.spt.ttrsmessage.Model.Contact;

import timber.log.Timber;

/**
 * Reads contacts from the device's contacts provider. Phone numbers are Phone rows; SIP addresses
 * are Im rows whose custom protocol is "sip" in any letter case (as NewOrUpdatedNumberOrAddress
 * writes them) and are returned with a "sip:" prefix. Lists are sorted by display name with the
 * default locale's collator, the order the alphabet indexer expects.
 */
public class ContactsUtil {

    /**
     * Added in front of Im.DATA values on the way out; stored addresses do not carry it.
     */
    private static final String SIP_PREFIX = "sip:";
    private static final String SIP_PROTOCOL = "sip";
    /**
     * Latin letters, then Thai consonants, in collation order.
     */
    private static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "\u0e01\u0e02\u0e03\u0e04\u0e05\u0e06\u0e07\u0e08\u0e09\u0e0a\u0e0b\u0e0c\u0e0d\u0e0e"
            + "\u0e0f\u0e10\u0e11\u0e12\u0e13\u0e14\u0e15\u0e16\u0e17\u0e18\u0e19\u0e1a\u0e1b\u0e1c"
            + "\u0e1d\u0e1e\u0e1f\u0e20\u0e21\u0e22\u0e23\u0e24\u0e25\u0e26\u0e27\u0e28\u0e29\u0e2a"
            + "\u0e2b\u0e2c\u0e2d\u0e2e";

    /**
     * lower() lets "SIP", "Sip" and "sip" all match, so the bound argument must be lowercase, as
     * SIP_PROTOCOL is.
     */
    private static final String SIP_SELECTION = ContactsContract.Data.MIMETYPE + " = ? AND lower("
            + Im.CUSTOM_PROTOCOL + ") = ?";

    private ContactsUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Every contact with a display name, each with its numbers and SIP addresses.
     */
    public static ArrayList<Contact> getAllContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        // The null check in queryContacts still drops rows with a null name; this clause only
        // narrows the query.
        ArrayList<Contact> contacts = queryContacts(cr, ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL", null);
        fillNumbersAndAddresses(contacts, cr);
        return contacts;
    }

    /**
     * The contacts that have at least one SIP address, each once, with all their numbers and
     * addresses.
     */
    public static ArrayList<Contact> getSipContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Keyed by contact id, so a contact with several SIP rows is listed once; a later row with
        // the same id only replaces the name.
        Map<String, String> namesById = new LinkedHashMap<>();
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME},
                SIP_SELECTION, new String[]{Im.CONTENT_ITEM_TYPE, SIP_PROTOCOL}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Data rows without a display name are skipped, which matches getAllContacts.
                String name = cursor.getString(1);
                if (name != null) {
                    namesById.put(cursor.getString(0), name);
                }
            }
            cursor.close();
        }
        ArrayList<Contact> sipContacts = new ArrayList<>();
        for (Map.Entry<String, String> entry : namesById.entrySet()) {
            sipContacts.add(new Contact(entry.getKey(), entry.getValue()));
        }
        // Sorting happens before the fill. The fill runs two provider queries per contact, so N
        // contacts cost 2N + 1 queries.
        sortByName(sipContacts);
        fillNumbersAndAddresses(sipContacts, cr);
        return sipContacts;
    }

    /**
     * Contacts whose display name contains the given text, ignoring case for Latin letters.
     */
    public static ArrayList<Contact> searchContact(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        // The text is bound as an argument, but any % or _ inside it still acts as a LIKE
        // wildcard.
        ArrayList<Contact> contacts = queryContacts(cr, ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + name + "%"});
        fillNumbersAndAddresses(contacts, cr);
        return contacts;
    }

    /**
     * An indexer over the names of the list getAllContacts (name null) or searchContact(name)
     * gives, in the same order.
     */
    public static AlphabetIndexer getAlphabetIndexer(Context context, String name) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<Contact> contacts;
        // These selections must stay identical to getAllContacts and searchContact; otherwise the
        // indexer's positions would not line up with the list rows.
        if (name == null) {
            contacts = queryContacts(cr, ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL", null);
        } else {
            contacts = queryContacts(cr, ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                    new String[]{"%" + name + "%"});
        }
        // AlphabetIndexer reads names from a Cursor column, so the sorted names are copied into an
        // in-memory cursor in list order.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
        for (Contact contact : contacts) {
            cursor.addRow(new Object[]{contact.getName()});
        }
        // The indexer keeps reading this cursor after the method returns, so the cursor is left
        // open.
        return new AlphabetIndexer(cursor, 0, ALPHABET);
    }

    /**
     * The contact that owns the phone number or SIP address (matched exactly), a speed-dial
     * contact for a speed-dial number, or else a contact with id "0" named by the address itself.
     * Never null.
     */
    public static Contact searchContactByAddress(Context context, String address) {
        SpeedDialUtils speedDialUtils = SpeedDialUtils.getInstance(context);
        // Speed-dial entries are checked first, so they win over a device contact that has the
        // same number.
        if (speedDialUtils.isSpeedDialContact(address)) {
            return speedDialUtils.getContact(address);
        }
        Contact contact = null;
        // Matching is exact on the stored text. A number saved with spaces or dashes does not
        // match the same digits without them, and an address given with "sip:" does not match a
        // SIP row.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME},
                "(" + ContactsContract.Data.MIMETYPE + " = ? AND " + Phone.NUMBER + " = ?) OR ("
                        + ContactsContract.Data.MIMETYPE + " = ? AND " + Im.DATA + " = ? AND lower("
                        + Im.CUSTOM_PROTOCOL + ") = ?)",
                new String[]{Phone.CONTENT_ITEM_TYPE, address, Im.CONTENT_ITEM_TYPE, address, SIP_PROTOCOL},
                null);
        if (cursor != null) {
            // Only the first matching row is used; when several contacts share a number, the
            // provider's row order decides which one is returned.
            if (cursor.moveToFirst() && cursor.getString(1) != null) {
                contact = new Contact(cursor.getString(0), cursor.getString(1), address);
            }
            cursor.close();
        }
        if (contact == null) {
            // The fallback uses the address as both name and address, so callers can always show
            // something.
            contact = new Contact("0", address, address);
        }
        return contact;
    }

    /**
     * The contact's phone numbers, then its SIP addresses prefixed with "sip:".
     */
    public static List<String> extractContactNumbersAndAddresses(String id, ContentResolver cr) {
        List<String> numbersAndAddresses = new ArrayList<>();

        // Phone rows are added first, then SIP rows, which gives the order the callers receive.
        Cursor phoneCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{Phone.NUMBER},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{id, Phone.CONTENT_ITEM_TYPE}, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String number = phoneCursor.getString(0);
                if (number != null) {
                    numbersAndAddresses.add(number);
                }
            }
            phoneCursor.close();
        }

        Cursor sipCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{Im.DATA},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + SIP_SELECTION,
                new String[]{id, Im.CONTENT_ITEM_TYPE, SIP_PROTOCOL}, null);
        if (sipCursor != null) {
            while (sipCursor.moveToNext()) {
                String address = sipCursor.getString(0);
                if (address != null) {
                    numbersAndAddresses.add(SIP_PREFIX + address);
                }
            }
            sipCursor.close();
        }
        return numbersAndAddresses;
    }

    /**
     * The contact's current display name, or "" when the contact no longer exists.
     */
    public static String refreshContactName(ContentResolver cr, String id) {
        // "" is also returned when the contact exists but its display name is null.
        String name = "";
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts._ID + " = ?", new String[]{id}, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * The contact's photo (the full-size one when there is one, else the thumbnail), or null
     * when it has none.
     */
    public static Bitmap getContactPictureBitmap(ContentResolver cr, String id) {
        // An id that is not numeric throws NumberFormatException here.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
        // true asks for the full-size photo first; the provider falls back to the thumbnail.
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri, true);
        if (inputStream == null) {
            return null;
        }
        // decodeStream returns null when the data is not a decodable image, and that null is
        // returned to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // A failure to close is only logged; the decoded bitmap is still returned.
            inputStream.close();
        } catch (IOException e) {
            Timber.e(e);
        }
        return bitmap;
    }

    /**
     * The given name of the contact's structured name, or "" when it has none.
     */
    public static String getContactFirstName(Context context, String id) {
        return getStructuredNamePart(context, id, StructuredName.GIVEN_NAME);
    }

    /**
     * The family name of the contact's structured name, or "" when it has none.
     */
    public static String getContactLastName(Context context, String id) {
        return getStructuredNamePart(context, id, StructuredName.FAMILY_NAME);
    }

    private static String getStructuredNamePart(Context context, String id, String column) {
        String part = "";
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{column},
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{id, StructuredName.CONTENT_ITEM_TYPE}, null);
        if (cursor != null) {
            // Only the first structured-name row is read when a contact has several.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                part = cursor.getString(0);
            }
            cursor.close();
        }
        return part;
    }

    /**
     * Contacts (id and name only) matching the selection, sorted by name.
     */
    private static ArrayList<Contact> queryContacts(ContentResolver cr, String selection, String[] selectionArgs) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // The projection order fixes the columns: _ID is column 0 and DISPLAY_NAME is column 1.
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                if (name != null) {
                    contacts.add(new Contact(cursor.getString(0), name));
                }
            }
            cursor.close();
        }
        sortByName(contacts);
        return contacts;
    }

    private static void sortByName(List<Contact> contacts) {
        // The default locale's collator is created on every call, so the order follows the locale
        // at call time; ALPHABET sections rely on this order.
        Collator collator = Collator.getInstance();
        // The comparator never sees a null name, because every list is built only from non-null
        // names.
        Collections.sort(contacts, (first, second) -> collator.compare(first.getName(), second.getName()));
    }

    private static void fillNumbersAndAddresses(List<Contact> contacts, ContentResolver cr) {
        for (Contact contact : contacts) {
            // Replaces whatever list the contact held before.
            contact.setNumberOrAddresses(extractContactNumbersAndAddresses(contact.getID(), cr));
        }
    }
}
