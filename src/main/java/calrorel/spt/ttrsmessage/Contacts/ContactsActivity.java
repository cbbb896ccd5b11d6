package calrorel.spt.ttrsmessage.Contacts;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import calrorel.spt.ttrsmessage.Contacts.ContactsList.ContactsListFragment;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

/**
 * Contact picker started for a result by the message screen. It hosts the contacts list in
 * contactsContainer; the list, detail and edit fragments stack themselves in that container, and
 * the detail screen sets the result ("contact" and "number") and finishes this activity.
 */
public class ContactsActivity extends BaseActivity {

    /**
     * The entry count at the last change, used to tell a pop from a push.
     */
    private int backStackCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // After a recreation the fragment manager restores the list and any stacked screens
        // itself, so the list is added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contactsContainer, new ContactsListFragment())
                    .commit();
        }
        // Back from a screen above (an edit may have changed the contacts), the screen now shown
        // builds its view again, so it reads the contacts anew.
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            FragmentManager manager = getSupportFragmentManager();
            Fragment shown = manager.findFragmentById(R.id.contactsContainer);
            // Only a pop, which leaves fewer entries than before, rebuilds the shown screen.
            // Pushing a new screen leaves the one below untouched.
            if (manager.getBackStackEntryCount() < backStackCount && shown != null) {
                // Detaching and then attaching destroys and recreates the fragment's view but
                // keeps the fragment. The two commits run in order.
                manager.beginTransaction().detach(shown).commit();
                manager.beginTransaction().attach(shown).commit();
            }
            backStackCount = manager.getBackStackEntryCount();
        });
    }
}
