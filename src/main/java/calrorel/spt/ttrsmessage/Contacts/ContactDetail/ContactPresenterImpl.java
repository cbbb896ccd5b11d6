/*
 * Holds the contact shown on the detail screen and turns its data and the user's taps into calls
 * on ContactView. setContact refreshes and stores the contact. showContactData then pushes the
 * name, the photo and one row per entry. Row taps open a confirmation dialog whose buttons either
 * return the chosen entry or just close it.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactDetail;

import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Dialog.ConfirmToChoosePhoneNumberDialog;
import calrorel.spt.ttrsmessage.Model.Contact;

class ContactPresenterImpl implements ContactPresenter {

    private ContactView mView;
    private Contact mContact;

    ContactPresenterImpl(ContactView view) {
        this.mView = view;
    }

    @Override public void onBackButtonClick() {
        mView.back();
    }

    @Override public void setContact(Contact contact) {
        mContact = contact;
        mContact.refresh(Contextor.getInstance().getContext().getContentResolver());
    }

    private void showContactName() {
        String contactName = mContact.getName();
        mView.showContactName(contactName);
    }

    private void showContactPicture() {
        mView.showContactPicture(mContact.getPhoto());
    }

    private void showContactNumberOrAddress() {
        // Separators go before each run of non-SIP entries and never before SIP ones: for 123,
        // 456, sip:bob, 789 the view gets separator, 123, 456, bob, separator, 789; the
        // non-SIP-to-SIP case adds nothing.
        String beforeNumberOrAddress = "";
        for (String numberOrAddress : mContact.getNumberOrAddresses()) {

            if (beforeNumberOrAddress.isEmpty()) {
                if (!numberOrAddress.startsWith("sip:"))
                    mView.addPhoneSeparator();
            } else if (beforeNumberOrAddress.startsWith("sip:") && !numberOrAddress.startsWith("sip:")) {
                mView.addPhoneSeparator();
            } else if (!beforeNumberOrAddress.startsWith("sip:") && numberOrAddress.startsWith("sip:")) {

            }

            // replace drops every sip: in the string, not only the prefix, so sip:a@sip:b shows as
            // a@b.
            String number = numberOrAddress.startsWith("sip:") ?
                    numberOrAddress.replace("sip:", "") : numberOrAddress;
            mView.addNumberOrAddressRow(number);
            // The raw entry, prefix included, is kept so the next comparison can tell a SIP entry.
            beforeNumberOrAddress = numberOrAddress;

        }
    }

    @Override public void showContactData() {
        showContactName();
        showContactPicture();
        showContactNumberOrAddress();
    }

    @Override public void onEditButtonClick() {
        mView.showEditContact(mContact);
    }

    @Override public void onNumberOrAddressRowClick(final String numberOrAddress) {
        mView.showDialog(ConfirmToChoosePhoneNumberDialog.create(mView.getContext(), numberOrAddress,
                new ConfirmToChoosePhoneNumberDialog.Listener() {
                    @Override public void onPositiveButtonClick() {
                        mView.setResultAndBack(mContact, numberOrAddress);
                        mView.dismissShowingDialog();
                    }

                    @Override public void onNegativeButtonClick() {
                        mView.dismissShowingDialog();
                    }
                }));
    }
}
