/*
 * Contract that the edit-contact presenter drives: setters for names and photo, builders that
 * append separators and number rows to the form, navigation back, applying the operation batch,
 * and getters for the typed names, the fragment and a Context. EditContactListener carries a row's
 * events back to the presenter: every text change with the row's full current text, a delete and
 * an add.
 */
package calrorel.spt.ttrsmessage.Contacts.EditContact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.Model.Contact;

interface EditContactView {
    void showContactFirstName(String firstName);
    void showContactLastName(String lastName);
    void showContactPhoto(Bitmap bitmap);
    void showDialog(AlertDialog alertDialog);
    void dismissShowingDialog();
    void addPhoneSeparatorToControls();
    void addPhoneNumberToControls(String number, boolean isSip, EditContactListener addOrDeleteButtonListener);
    void addEmptyRowToControls(boolean isSip, EditContactListener addOrDeleteButtonListener);
    void addSipSeparatorToControls();
    void backToContactDetail(Contact contact);
    void backToContactList();
    void applyContentProviderOperation(ArrayList<ContentProviderOperation> ops);
    String getFirstName();
    String getLastName();
    Fragment getFragment();
    Context getContext();

    interface EditContactListener {
        void onNumberOrAddressChange(String number);
        void onDeleteButtonClick();
        void onAddButtonClick();
    }
}
