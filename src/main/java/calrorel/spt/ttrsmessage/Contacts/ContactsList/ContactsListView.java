/*
 * Screen operations ContactsListPresenterImpl calls: setting the adapter, toggling the list, empty
 * message and spinner, clearing the search field and opening the detail or edit screen.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactsList;

import calrorel.spt.ttrsmessage.Adapter.ContactsListAdapter;
import calrorel.spt.ttrsmessage.Model.Contact;

interface ContactsListView {

    void setContactsAdapter(ContactsListAdapter adapter);

    void showNoContact();

    void hideNoContact();

    void showContactList();

    void hideContactList();

    void showLoading();

    void hideLoading();

    void clearSearchText();

    void showEditContact(Contact contact);

    void showContactDetail(Contact contact);
}
