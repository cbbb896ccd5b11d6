/*
 * Calls the detail screen makes on its presenter; setContact must come before showContactData,
 * which reads the stored contact.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactDetail;

import calrorel.spt.ttrsmessage.Model.Contact;

interface ContactPresenter {

    void onBackButtonClick();

    void onEditButtonClick();

    void onNumberOrAddressRowClick(String numberOrAddress);

    void showContactData();

    void setContact(Contact contact);
}
