/*
 * Turns one pending change to a contact's phone number or SIP address into Contacts provider
 * operations for a batch. save() compares the wanted value with the current one and goes to
 * addNewNumber when nothing was stored or to updateNumber otherwise, returning null when there is
 * nothing to do; delete() builds the removal of the current value. Phone numbers are Phone rows,
 * while SIP addresses are Im rows tagged with the custom protocol "Sip" and are normalised before
 * being written. For a new contact every insert back-references operation 0 of the batch, so the
 * raw-contact insert must come first there. setContext must be called before save, which reads
 * resources and the content resolver through it.
 */
package calrorel.spt.ttrsmessage.Model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.R;

public class NewOrUpdatedNumberOrAddress {
    private int contactID;
    /**
     * Value the contact holds now. Null means nothing is stored, which makes save insert instead
     * of update. Delete and update both match rows on this exact text.
     */
    private String oldNumberOrAddress;
    /**
     * Wanted value, where null means no change. For SIP, save rewrites it in place to the
     * normalised form, so the getter afterwards returns that form.
     */
    private String newNumberOrAddress;
    private Context mContext;
    /**
     * Defaults to false. When true, inserts take their raw contact id from operation 0 of the
     * batch instead of looking it up from contactID.
     */
    private boolean isNewContact;
    private boolean isSipAddress;

    public NewOrUpdatedNumberOrAddress() {
        oldNumberOrAddress = null;
        newNumberOrAddress = null;
        isSipAddress = false;
    }

    public NewOrUpdatedNumberOrAddress(boolean isSipAddress){
        this.oldNumberOrAddress = null;
        this.newNumberOrAddress = null;
        this.isSipAddress = isSipAddress;
    }

    public NewOrUpdatedNumberOrAddress(String oldNumberOrAddress, boolean isSipAddress) {
        this.oldNumberOrAddress = oldNumberOrAddress;
        this.newNumberOrAddress = null;
        this.isSipAddress = isSipAddress;
    }

    public NewOrUpdatedNumberOrAddress(boolean isSipAddress, String newNumberOrAddress) {
        this.oldNumberOrAddress = null;
        this.newNumberOrAddress = newNumberOrAddress;
        this.isSipAddress = isSipAddress;
    }

    public boolean isNewContact() {
        return isNewContact;
    }

    public void setNewContact(boolean newContact) {
        isNewContact = newContact;
    }

    public int getContactID() {
        return contactID;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public void setNewNumberOrAddress(String newN) {
        newNumberOrAddress = newN;
    }

    public String getNewNumberOrAddress() {
        return newNumberOrAddress;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public ArrayList<ContentProviderOperation> save() {
        // Example: old "0812" and new "0812" give null; old null and new "0812" go to
        // addNewNumber; old "0812" and new "0899" go to updateNumber. An empty new value still
        // passes this test and yields an empty list, not null.
        if (newNumberOrAddress != null && !newNumberOrAddress.equals(oldNumberOrAddress)) {
            if (oldNumberOrAddress == null) {
                return addNewNumber();
            }
            return updateNumber();
        }
        return null;
    }

    public ContentProviderOperation delete() {
        ContentProviderOperation operation;
        if (isSipAddress) {
            operation = deleteSipAddressFromContact(oldNumberOrAddress, String.valueOf(contactID));
        } else {
            // The number text must match the stored one exactly, so a number stored with other
            // spacing or formatting is not matched.
            String[] arg = {String.valueOf(contactID), oldNumberOrAddress};
            operation =  ContentProviderOperation
                    .newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " +
                                    ContactsContract.Data.MIMETYPE + "='" +
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " +
                                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                            arg).build();
        }
        return operation;
    }
    /**
     * Builds a delete limited to this contact's Im rows holding exactly this address whose
     * protocol tag lower-cases to sip; the contact id is passed as text.
     */
    private ContentProviderOperation deleteSipAddressFromContact(String numberOrSipAddress, String contactID) {
        String[] arg = {contactID, numberOrSipAddress};
        return ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
                                ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "' AND " +
                                ContactsContract.CommonDataKinds.Im.DATA + "=? AND " +
                                "lower(" + ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL + ")" + " = '" +
                                "sip" + "'",
                        arg).build();
    }
    private ArrayList<ContentProviderOperation> addNewNumber() {
        String rawContactId;
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        if (newNumberOrAddress == null || newNumberOrAddress.length() == 0) {
            return ops;
        }
        if (isNewContact) {
            // Placeholder only: the back-reference to operation 0 supplies the real raw contact id
            // when the batch is applied.
            rawContactId = "0";
            if (isSipAddress) {
                // Normalisation example: "sip:alice" becomes "alice", then "alice@" plus the
                // defaultDomain string, while "bob@host" is kept as is. Only the lower-case prefix
                // is stripped.
                if (newNumberOrAddress.startsWith("sip:")) {
                    newNumberOrAddress = newNumberOrAddress.substring("sip:".length());
                }
                if (!newNumberOrAddress.contains("@")) {
                    newNumberOrAddress = newNumberOrAddress + "@" + mContext.getResources().getString(R.string.defaultDomain);
                }
                // addSipAddressToContact back-references operation 0 for a new contact, like the
                // phone branch below.
                ops.add(addSipAddressToContact(mContext, newNumberOrAddress, rawContactId));
            } else {
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newNumberOrAddress)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, mContext.getResources().getString(R.string.app_name))
                        .build());
            }
        } else {
            // A blocking provider query, run before any operation is built.
            rawContactId = findRawContactID(String.valueOf(contactID));
            if (isSipAddress) {
                if (newNumberOrAddress.startsWith("sip:")) {
                    newNumberOrAddress = newNumberOrAddress.substring("sip:".length());
                }
                if (!newNumberOrAddress.contains("@")) {
                    newNumberOrAddress = newNumberOrAddress + "@" + mContext.getResources().getString(R.string.defaultDomain);
                }
                ops.add(addSipAddressToContact(mContext, newNumberOrAddress, rawContactId));
            } else {
                // TYPE_CUSTOM with the app name as LABEL makes the number show under that custom
                // label.
                ops.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newNumberOrAddress)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, mContext.getResources().getString(R.string.app_name))
                        .build());
            }
        }
        return ops;
    }
    /**
     * PROTOCOL_CUSTOM means that CUSTOM_PROTOCOL "Sip" names the protocol. This
     * is the tag that the delete and update selections look for.
     */
    ContentProviderOperation addSipAddressToContact(Context context, String sipAddress, String rawContactId) {
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Im.DATA, sipAddress)
                .withValue(ContactsContract.CommonDataKinds.Im.TYPE, ContactsContract.CommonDataKinds.Im.TYPE_CUSTOM)
                .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM)
                .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "Sip")
                .withValue(ContactsContract.CommonDataKinds.Im.LABEL, context.getString(R.string.app_name));
        // Applied after the RAW_CONTACT_ID value, so for a new contact the back-reference
        // overrides the rawContactId argument when the batch runs.
        if (isNewContact) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
        }
        return builder.build();
    }

    private ArrayList<ContentProviderOperation> updateNumber() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Reached only from save with a non-null old value; an empty new value yields an empty
        // list.
        if (newNumberOrAddress == null || newNumberOrAddress.length() == 0) {
            return ops;
        }
        if (isSipAddress) {
            if (newNumberOrAddress.startsWith("sip:")) {
                newNumberOrAddress = newNumberOrAddress.substring("sip:".length());
            }
            if (!newNumberOrAddress.contains("@")) {
                newNumberOrAddress = newNumberOrAddress + "@" + mContext.getResources().getString(R.string.defaultDomain);
            }
            ops.add(updateSipAddressForContact(oldNumberOrAddress, newNumberOrAddress, String.valueOf(contactID)));
        } else {
            // Only NUMBER changes; the row's type and label stay as they were.
            String[] whereArgs = {String.valueOf(contactID), oldNumberOrAddress};
            ops.add(ContentProviderOperation
                    .newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
                            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " +
                            ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", whereArgs)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, newNumberOrAddress)
                    .build());
        }
        return ops;
    }
    private ContentProviderOperation updateSipAddressForContact(String numberOrSipAddress, String newNumberOrAddress, String contactID) {
        // The old address must equal the stored DATA text; unlike the new value, it is not
        // normalised before matching.
        String[] whereArgs = {contactID, numberOrSipAddress};
        return ContentProviderOperation
                .newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.CONTACT_ID + "=? AND " +
                        ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE + "' AND " +
                        ContactsContract.CommonDataKinds.Im.DATA + "=? AND " +
                        "lower(" + ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL + ")" + " = '" +
                        "sip" + "'", whereArgs)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Im.DATA, newNumberOrAddress)
                .build();
    }

    /**
     * Returns the id of the first raw contact the query yields for the contact, or null when there
     * is none or no cursor comes back. With several raw contacts the pick follows the provider's
     * default order, since no sort is given.
     */
    private String findRawContactID(String contactID) {
        String id = null;
        ContentResolver cr = mContext.getContentResolver();
        Cursor rawContactIdCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[]{contactID}, null);
        if (rawContactIdCur != null) {
            if (rawContactIdCur.moveToFirst()) {
                id = rawContactIdCur.getString(rawContactIdCur.getColumnIndex(ContactsContract.RawContacts._ID));
            }
            // Closed on every path that obtained a cursor, including the empty one.
            rawContactIdCur.close();
        }
        return id;
    }
}
