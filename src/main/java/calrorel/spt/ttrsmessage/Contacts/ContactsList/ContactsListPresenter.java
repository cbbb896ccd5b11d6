/*
 * Calls the contacts list screen makes on its presenter: loading, searching, taps on items and
 * buttons, and permission results.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactsList;

interface ContactsListPresenter {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void initData();

    void onNewContactClick();

    void onContactListItemClick(int position);

    void onClearSearchTextClick();

    void searchContacts(String contactName);

    void getAllContacts();
}
