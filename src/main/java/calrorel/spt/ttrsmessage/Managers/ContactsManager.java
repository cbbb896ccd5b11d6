/*
 * Loads the device contacts and the SIP contacts on a background task and keeps both lists in a
 * process-wide singleton. In the contacts list, every entry whose ID matches a SIP contact is
 * replaced by that SIP contact. getAllContacts answers from the cached lists or starts a load, and
 * refreshContacts reloads them and reports to its listener on the main thread.
 */
package calrorel.spt.ttrsmessage.Managers;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;

public class ContactsManager {

    private static Context mContext;

    private ArrayList<Contact> contacts;
    private ArrayList<Contact> sipContacts;

    private static ContactsManager instance;

    public static ContactsManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsManager();
        }

        // The static context is replaced on each call, so a load uses the context of the latest
        // caller.
        mContext = context;

        return instance;
    }

    public void getAllContacts(GetContactsListener listener) {
        // Once a refresh begins both fields already hold empty lists, so a getAllContacts call
        // before that load ends gets those empty lists at once.
        if (contacts == null && sipContacts == null) {
            refreshContacts(listener);
        } else {
            listener.onSuccess(contacts, sipContacts);
        }
    }

    public void refreshContacts(final GetContactsListener listener) {

        contacts = new ArrayList<>();
        sipContacts = new ArrayList<>();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                contacts = ContactsUtil.getAllContacts(mContext);
                sipContacts = ContactsUtil.getSipContacts(mContext);
                for (Contact contact : contacts) {
                    for (Contact sipContact : sipContacts) {
                        // For example, a contact with ID "5" and a SIP contact with ID "5" leave
                        // the SIP version at that position; break stops at the first matching SIP
                        // contact.
                        if (sipContact.getID().equals(contact.getID())) {
                            contacts.set(contacts.indexOf(contact), sipContact);
                            break;
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    // onPostExecute runs on the main thread after the merge, and a null listener
                    // just skips the report.
                    listener.onSuccess(contacts, sipContacts);
                }
            }
        }.execute();
    }

    public interface GetContactsListener {

        void onSuccess(ArrayList<Contact> contacts, ArrayList<Contact> sipContacts);

    }
}
