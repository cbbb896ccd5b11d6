/*
 * Drives the speed-dial screen from a contact list that SpeedDialUtils loads once, at
 * construction. init wraps that list in a ContactsListAdapter and gives it to the view.
 * onItemClick opens an EmergencyDialog for row 0; any other row goes straight to the message
 * screen with no questions.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

import android.util.Log;
import android.widget.AlphabetIndexer;

import java.util.List;

import calrorel.spt.ttrsmessage.Adapter.ContactsListAdapter;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Dialog.EmergencyDialog;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;
import calrorel.spt.ttrsmessage.Utils.SpeedDialUtils;

class SpeedDialPresenterImpl implements SpeedDialPresenter {
    private String TAG = this.getClass().getSimpleName();

    private SpeedDialView mView;
    private List<Contact> contactList;

    SpeedDialPresenterImpl(SpeedDialView view) {
        mView = view;
        // The list is fixed here, so init and onItemClick index the same list. A position past its
        // end throws IndexOutOfBoundsException from get.
        contactList = SpeedDialUtils.getInstance(Contextor.getInstance().getContext()).getContactsList();
    }

    @Override
    public void init() {
        AlphabetIndexer alpha = ContactsUtil.getAlphabetIndexer(mView.getContext(), null);
        ContactsListAdapter cursorAdapter = new ContactsListAdapter(contactList, alpha, true);
        mView.setListAdapter(cursorAdapter);
    }

    @Override
    public void onItemClick(final int position) {
        // Row 0 first collects answers through the dialog. Tapping row 2, for example, calls
        // startSendMessageActivity with contactList.get(2) and null questions.
        if (position == 0) {
            createEmergencyDialog(contactList.get(0));
        } else {
            final Contact contact = contactList.get(position);
            mView.startSendMessageActivity(contact, null);
        }
    }


    private void createEmergencyDialog(final Contact contact) {
        EmergencyDialog.create(mView.getContext(), new EmergencyDialog.Listener() {
            @Override
            public void onClickNext(boolean[] questions) {
                // The answers from the dialog go out with the row-0 contact captured when the row
                // was tapped.
                mView.startSendMessageActivity(contact, questions);
            }

            @Override
            public void onClickCancel() {
                // Cancelling only logs, and no message screen is opened.
                Log.d(TAG, "onClickCancel: ");
            }
        }).show();

    }
}
