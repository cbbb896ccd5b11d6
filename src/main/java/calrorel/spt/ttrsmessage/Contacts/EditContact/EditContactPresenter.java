/*
 * Actions the edit-contact screen forwards to its presenter: contact setup, button and picture
 * clicks, data display, and loading a photo from a chosen media path.
 */
package calrorel.spt.ttrsmessage.Contacts.EditContact;

import calrorel.spt.ttrsmessage.Model.Contact;

interface EditContactPresenter {
    void setContact(Contact contact);
    Contact getContact();
    void setIsNewContact(boolean isNewContact);
    void onCancelButtonClick();
    void onOkButtonClick();
    void onContactPictureClick();
    void showContactData();
    void setMediaPath(String mediaPath);
    void setContactPictureBitmapFromMediaPath();
}
