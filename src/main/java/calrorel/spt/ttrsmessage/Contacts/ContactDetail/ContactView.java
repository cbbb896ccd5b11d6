/*
 * Screen operations ContactPresenterImpl drives on the detail screen. Fragment's own public
 * getContext satisfies getContext, so ContactFragment needs no method for it; the presenter uses
 * it to build the confirmation dialog.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactDetail;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import calrorel.spt.ttrsmessage.Model.Contact;

interface ContactView {

    void showContactName(String contactName);

    void showContactPicture(Bitmap picture);

    void addPhoneSeparator();

    void addNumberOrAddressRow(String numberOrAddress);

    void showEditContact(Contact contact);

    void back();

    void showDialog(AlertDialog dialog);

    void dismissShowingDialog();

    void setResultAndBack(Contact mContact, String numberOrAddress);

    Context getContext();
}
