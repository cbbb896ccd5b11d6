/*
 * Presenter for the edit-contact screen: it fills the view from a Contact and turns the user's
 * edits into ContentProviderOperations for the contacts provider. Each phone or SIP row on screen
 * is backed by a NewOrUpdatedNumberOrAddress kept in numberOrAddresses, and the row listeners
 * update, remove or add these objects. ops collects delete operations as rows are removed, and on
 * OK it also collects the name and photo operations and each row's save operations, after which
 * the whole list goes to the view to apply. setContact and setIsNewContact have to come before
 * showContactData, because contactID and isNewContact are copied into every row object it makes.
 */
package calrorel.spt.ttrsmessage.Contacts.EditContact;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.Model.NewOrUpdatedNumberOrAddress;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;

import timber.log.Timber;

class EditContactPresenterImpl implements EditContactPresenter {
    /**
     * Marks a SIP entry in the contact's number list; the prefix is stripped for display and
     * decides which group a row joins.
     */
    private static final String SIP_PREFIX = "sip:";
    private EditContactView mView;
    /**
     * Numeric form of the contact's ID, used in provider selections; createNewContact resets it to
     * 0 and uses it as a batch back-reference index.
     */
    private int contactID;
    private ArrayList<NewOrUpdatedNumberOrAddress> numberOrAddresses;
    /**
     * Shared batch: deletes are added as soon as a row is removed, save operations only on OK, and
     * nothing here empties the list.
     */
    private ArrayList<ContentProviderOperation> ops;
    private boolean isNewContact;
    private Contact mContact;
    private String mMediaPath;
    /**
     * Picture chosen during this edit; when it is null, no photo is written on save.
     */
    private Bitmap contactPictureBitmap;

    EditContactPresenterImpl(EditContactView mView) {
        this.mView = mView;
        numberOrAddresses = new ArrayList<>();
        ops = new ArrayList<>();
    }

    @Override
    public void setContact(Contact contact) {
        mContact = contact;
        // Throws NumberFormatException if the ID is not a decimal integer, before the screen is
        // filled.
        contactID = Integer.parseInt(contact.getID());
    }

    @Override
    public Contact getContact() {
        return mContact;
    }

    @Override
    public void setIsNewContact(boolean isNewContact) {
        this.isNewContact = isNewContact;
    }

    @Override
    public void onCancelButtonClick() {
        // Nothing is written on cancel, even if delete operations were already queued.
        if (!isNewContact) {
            mView.backToContactDetail(mContact);
        } else {
            mView.backToContactList();
        }
    }

    @Override
    public void onOkButtonClick() {
        String firstName = mView.getFirstName();
        String lastName = mView.getLastName();
        List<String> updatedNumberOrAddresses = new ArrayList<>();

        // Name and photo operations are queued before the row operations.
        if (isNewContact) {
            createNewContact(firstName, lastName, contactPictureBitmap);
        } else {
            updateExistingContact(firstName, lastName, contactPictureBitmap);
        }

        // Deleted rows were already removed from numberOrAddresses, so only live rows add save
        // operations; a null from save adds nothing.
        for (NewOrUpdatedNumberOrAddress numberOrAddress : numberOrAddresses) {
            if (numberOrAddress.save() != null) {
                ops.addAll(numberOrAddress.save());
            }
            String newNumberOrAddress = numberOrAddress.getNewNumberOrAddress();
            // Blank rows are skipped. Example: rows "123", "" and SIP "a@b" give the list ["123",
            // "a@b"], taken as typed in the rows and so without the "sip:" prefix.
            if (newNumberOrAddress != null && !newNumberOrAddress.isEmpty()) {
                updatedNumberOrAddresses.add(newNumberOrAddress);
            }
        }
        // Every remaining row with a value is stored; empty rows are left out.
        mContact.setNumberOrAddresses(updatedNumberOrAddresses);
        // The view applies the batch and navigates back once the contacts are refreshed.
        mView.applyContentProviderOperation(ops);
    }

    @Override
    public void onContactPictureClick() {
        // The dialog's callback only stores the chosen path and closes the dialog; the bitmap is
        // read later, when the activity result arrives and setContactPictureBitmapFromMediaPath
        // runs.
        AlertDialog dialog = new MediaSourceSelectDialog()
                .create(mView.getFragment(), false, mediaPath -> {
                    mMediaPath = mediaPath;
                    mView.dismissShowingDialog();
                });
        mView.showDialog(dialog);
    }

    private void updateExistingContact(String firstName, String lastName, Bitmap contactPictureBitmap) {
        // When both names are empty, nothing is queued or written, not even a newly chosen photo.
        if (!firstName.isEmpty() || !lastName.isEmpty()) {
            // Matches this contact's structured-name data rows; the contact ID is a bound
            // parameter, while the MIME type is written into the selection string.
            final String selectWhere = ContactsContract.Data.CONTACT_ID + "=? AND "
                    + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "='"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
            String[] selectParams = {String.valueOf(contactID)};
            ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection(selectWhere, selectParams)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                    .build()
            );
            // Unlike the new-contact path, the photo is written straight to the raw contact's
            // display photo when OK is pressed, not as part of the batch.
            if (contactPictureBitmap != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 75 has no effect on the bytes.
                contactPictureBitmap.compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream);
                setPhoto(byteArrayOutputStream.toByteArray());
                try {
                    byteArrayOutputStream.flush();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    private void createNewContact(String firstName, String lastName, Bitmap contactPictureBitmap) {
        // withValueBackReference below fills RAW_CONTACT_ID from the result of the batch operation
        // at index contactID, here 0.
        contactID = 0;
        // Inserts a raw contact with a null account type and a null account name.
        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The name row is added only when at least one name is non-empty; the photo row below does
        // not depend on this check.
        if (!firstName.isEmpty() || !lastName.isEmpty()) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, contactID)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                    .build()
            );
        }

        if (contactPictureBitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            contactPictureBitmap.compress(Bitmap.CompressFormat.PNG, 75, byteArrayOutputStream);
            // The raw contact does not exist yet, so the photo goes in the batch as its photo row.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, contactID)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArrayOutputStream.toByteArray())
                    .build());
            try {
                byteArrayOutputStream.flush();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Looks up the first raw contact that belongs to the contact and returns its _ID, or 0 if
     * there is none; the contact ID goes into the selection as a quoted literal.
     */
    private long getRawId(long contactId) {
        final String FIND_RAW_CONTACT_ID = ContactsContract.RawContacts.CONTACT_ID + "='"
                + contactId + "'";
        final String[] PROJECTION_RAW_CONTACT_ID = {ContactsContract.RawContacts._ID};

        Cursor rawContactCursor = mView.getContext().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, PROJECTION_RAW_CONTACT_ID,
                FIND_RAW_CONTACT_ID, null, null);
        try {
            if (rawContactCursor.moveToNext()) {
                return rawContactCursor.getLong(0);
            }
        } finally {
            // Closed in finally, so the cursor is also released on the early return.
            rawContactCursor.close();
        }
        return 0;
    }

    /**
     * Writes the bytes through a read-write descriptor on the raw contact's display-photo
     * directory, found through getRawId. Null bytes do nothing, and an IOException is logged
     * rather than thrown.
     */
    public void setPhoto(byte[] bytes) {
        if (bytes != null) {
            Uri rawContactPhotoUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                            getRawId(contactID)),
                    ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
            try (AssetFileDescriptor afd = mView.getContext().getContentResolver()
                        .openAssetFileDescriptor(rawContactPhotoUri, "rw");
                 OutputStream os = afd.createOutputStream()) {
                os.write(bytes);
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void showContactData() {
        // New contacts keep the layout's empty fields and default picture; only existing contacts
        // are read back.
        if (!isNewContact) {
            // The names are read from the provider by contact ID rather than taken from the passed
            // Contact.
            mView.showContactFirstName(ContactsUtil.getContactFirstName(mView.getContext(), String.valueOf(contactID)));
            mView.showContactLastName(ContactsUtil.getContactLastName(mView.getContext(), String.valueOf(contactID)));

            // Photo order: the Contact's in-memory bitmap, then its photo URI, then this
            // placeholder, which also stays if loading from the URI fails.
            Bitmap bitmap = BitmapFactory.decodeResource(mView.getContext().getResources(),
                    R.drawable.ic_unknown_contact);
            if (mContact.getPhoto() != null) {
                bitmap = mContact.getPhoto();
            } else if (mContact.getPhotoUri() != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mView.getContext().getContentResolver(),
                            mContact.getPhotoUri());
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
            mView.showContactPhoto(bitmap);
        }

        // Rows are built for both new and existing contacts.
        showContactNumbers();
    }

    @Override
    public void setMediaPath(String mediaPath) {
        this.mMediaPath = mediaPath;
    }

    @Override
    public void setContactPictureBitmapFromMediaPath() {
        // If the file can't be decoded, decodeFile returns null, the view is given null, and no
        // photo is saved on OK.
        contactPictureBitmap = BitmapFactory.decodeFile(mMediaPath);
        mView.showContactPhoto(contactPictureBitmap);
    }

    /**
     * Walks the entries in order and draws a separator whenever the kind changes, so it expects
     * phones and SIP addresses to be grouped. Example: ["123", "sip:a@b"] gives a phone separator,
     * row 123, an empty phone row, a SIP separator, row a@b and an empty SIP row.
     */
    private void showContactNumbers() {
        String prevNumberOrAddress = "";
        for (final String numberOrAddress : mContact.getNumberOrAddresses()) {
            if (prevNumberOrAddress.isEmpty()) {
                if (numberOrAddress.startsWith(SIP_PREFIX)) {
                    mView.addSipSeparatorToControls();
                } else {
                    mView.addPhoneSeparatorToControls();
                }
            } else if (prevNumberOrAddress.startsWith(SIP_PREFIX) && !numberOrAddress.startsWith(SIP_PREFIX)) {
                addEmptyRow(true);
                mView.addPhoneSeparatorToControls();
            } else if (!prevNumberOrAddress.startsWith(SIP_PREFIX) && numberOrAddress.startsWith(SIP_PREFIX)) {
                addEmptyRow(false);
                mView.addSipSeparatorToControls();
            }
            String number = numberOrAddress;
            boolean isSip = false;
            if (numberOrAddress.startsWith(SIP_PREFIX)) {
                isSip = true;
                // replace removes every "sip:" occurrence, not only the leading one.
                number = numberOrAddress.replace(SIP_PREFIX, "");
            }
            NewOrUpdatedNumberOrAddress numberOrAddressObj;
            // New and existing contacts use different constructors, told apart only by argument
            // order.
            if (isNewContact) {
                numberOrAddressObj = new NewOrUpdatedNumberOrAddress(isSip, number);
            } else {
                numberOrAddressObj = new NewOrUpdatedNumberOrAddress(number, isSip);
            }
            numberOrAddressObj.setNewContact(isNewContact);
            numberOrAddressObj.setContactID(contactID);
            numberOrAddressObj.setContext(mView.getContext());
            numberOrAddresses.add(numberOrAddressObj);
            final NewOrUpdatedNumberOrAddress address = numberOrAddressObj;
            final boolean finalIsSip = isSip;
            mView.addPhoneNumberToControls(number, isSip, new EditContactView.EditContactListener() {
                @Override
                public void onNumberOrAddressChange(String newNumberOrAddress) {
                    address.setNewNumberOrAddress(newNumberOrAddress);
                }

                @Override
                public void onDeleteButtonClick() {
                    // The delete operation is queued now and applied only on OK; the object is
                    // dropped from the list so that no save is queued for it.
                    ops.add(address.delete());
                    numberOrAddresses.remove(address);
                }

                @Override
                public void onAddButtonClick() {
                    addEmptyRow(finalIsSip);
                }
            });
            prevNumberOrAddress = numberOrAddress;
        }
        if (prevNumberOrAddress.isEmpty()) {
            //A contact has no number and no address
            mView.addPhoneSeparatorToControls();
            addEmptyRow(false);
            mView.addSipSeparatorToControls();
            addEmptyRow(true);
        } else {
            //A contact has a number or an address
            if (!prevNumberOrAddress.startsWith(SIP_PREFIX)) {
                //Last entry is not a SIP address
                addEmptyRow(false);
                mView.addSipSeparatorToControls();
            }
            // Every layout ends with an empty SIP row.
            addEmptyRow(true);
        }
    }

    /**
     * Adds a blank row of the given kind and tracks it from the start, so text typed into it is
     * saved on OK; tapping its add icon calls this method again for another blank row of the same
     * kind.
     */
    private void addEmptyRow(final boolean isSip) {
        NewOrUpdatedNumberOrAddress numberOrAddress = new NewOrUpdatedNumberOrAddress(isSip);
        numberOrAddress.setContactID(contactID);
        numberOrAddress.setContext(mView.getContext());
        numberOrAddress.setNewContact(isNewContact);
        numberOrAddresses.add(numberOrAddress);
        final NewOrUpdatedNumberOrAddress address = numberOrAddress;
        mView.addEmptyRowToControls(isSip, new EditContactView.EditContactListener() {
            @Override
            public void onNumberOrAddressChange(String newNumberOrAddress) {
                address.setNewNumberOrAddress(newNumberOrAddress);
            }

            @Override
            public void onDeleteButtonClick() {
                ops.add(address.delete());
                numberOrAddresses.remove(address);
            }

            @Override
            public void onAddButtonClick() {
                addEmptyRow(isSip);
            }
        });
    }
}
