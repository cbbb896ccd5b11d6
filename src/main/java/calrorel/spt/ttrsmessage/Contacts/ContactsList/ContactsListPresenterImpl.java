/*
 * Loads all contacts through ContactsManager, keeps them in mContacts and builds a
 * ContactsListAdapter for the full list or for a search. It tells the view which of the list,
 * empty message and spinner to show. The adapter last built also resolves tapped positions, so
 * item clicks follow whatever list is on screen.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactsList;

import android.util.Log;
import android.widget.AlphabetIndexer;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.Adapter.ContactsListAdapter;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Managers.ContactsManager;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;

class ContactsListPresenterImpl implements ContactsListPresenter {

    private static final String TAG = ContactsListPresenterImpl.class.getSimpleName();
    private ContactsListView mView;
    /**
     * The full list from the last load; empty until the manager's callback runs, and never changed
     * by a search.
     */
    private ArrayList<Contact> mContacts;
    /**
     * Null until a non-empty list or search result is shown; an empty search result leaves the
     * previous adapter here.
     */
    private ContactsListAdapter adapter;

    ContactsListPresenterImpl(ContactsListView view) {
        this.mView = view;
        mContacts = new ArrayList<>();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override public void initData() {
        getAllContacts();
    }

    @Override public void onNewContactClick() {
        mView.showEditContact(null);
    }

    @Override public void onContactListItemClick(int position) {
        Contact contact = adapter.getItem(position);
        mView.showContactDetail(contact);
    }

    @Override public void onClearSearchTextClick() {
        mView.clearSearchText();
    }

    @Override public void searchContacts(String contactName) {
        // A null or empty query rebuilds the full-list adapter from mContacts without loading
        // again.
        if (contactName != null && !contactName.isEmpty()) {

            // The indexer takes the query here, but changeContactsAdapter passes null for the full
            // list.
            AlphabetIndexer alphabetIndexer = ContactsUtil.getAlphabetIndexer(Contextor.getInstance().getContext(), contactName);
            ArrayList<Contact> resultContacts = ContactsUtil.searchContact(Contextor.getInstance().getContext(), contactName);
            if (resultContacts.isEmpty()) {
                mView.showNoContact();
                mView.hideContactList();
            } else {
                mView.hideNoContact();
                mView.showContactList();
                adapter = new ContactsListAdapter(resultContacts, alphabetIndexer, false);
                mView.setContactsAdapter(adapter);
            }
        } else {
            changeContactsAdapter();
        }
    }


    @Override
    public void getAllContacts() {
        mView.showLoading();
        // Only the first list of the callback is used, and sipContacts is ignored. Copying into a
        // fresh list keeps the adapter off the list object the manager passed.
        ContactsManager.getInstance(Contextor.getInstance().getContext()).getAllContacts((contacts, sipContacts) -> {
            Log.d(TAG, "getAllContacts: " + contacts.size());
            mContacts = new ArrayList<>();
            mContacts.addAll(contacts);
            mView.hideLoading();
            // Shows the full list even if a search query was typed before loading finished.
            changeContactsAdapter();
        });
    }

    private void changeContactsAdapter() {
        mView.hideNoContact();
        if (mContacts.isEmpty()) {
            mView.showNoContact();
            mView.hideContactList();
        } else {
            AlphabetIndexer alphabetIndexer = ContactsUtil.getAlphabetIndexer(Contextor.getInstance().getContext(), null);
            adapter = new ContactsListAdapter(mContacts, alphabetIndexer, false);
            mView.setContactsAdapter(adapter);
            mView.showContactList();
            mView.hideNoContact();
        }

    }
}
