/*
 * Checks, under Robolectric with both contacts permissions granted, how the contacts screens
 * change and show a contact. It covers the ContentProviderOperation batches that
 * NewOrUpdatedNumberOrAddress builds for one phone number or SIP address, the section order on the
 * ContactsActivity edit screen, the search filter with its empty state, and picking a number as
 * the activity result. Contacts are added, loaded and read back through static helpers from
 * ContactsJobsTest. The private row helper ties a NewOrUpdatedNumberOrAddress to a contact id and
 * the application, and changed sets a new value and returns what save builds.
 */
package calrorel.spt.ttrsmessage.Contacts;

import android.Manifest;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Model.NewOrUpdatedNumberOrAddress;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.ContactsUtil;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;

import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.addContact;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.field;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.idle;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.loadContacts;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.rows;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.shown;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.texts;
import static calrorel.spt.ttrsmessage.Contacts.ContactsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the contacts jobs rest on: the operations one number or SIP address makes, the edit
 * screen's sections, the search and choosing a number.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsRulesTest {

    /**
     * Set in setUp before each test; row hands it to every NewOrUpdatedNumberOrAddress as its
     * context, and the tests use its content resolver to apply batches and read values back.
     */
    private Application app;

    @Before
    public void setUp() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are needed because the tests read contacts and also apply write batches
        // through the content resolver.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Test
    public void numberAndSipAddressOperations() throws Exception {
        // searchContactByAddress finds the new contact by its number and gives its id as a string,
        // which row later parses to an int.
        addContact("Anong", "Sukjai", "0899999999", "anong@ttrs.or.th");
        String id = ContactsUtil.searchContactByAddress(app, "0899999999").getID();

        // A row built from a stored value that has not changed gives null from save, both before
        // any new value is set and after setting the same value again.
        NewOrUpdatedNumberOrAddress unchanged = row(id, "0899999999", false);
        assertNull(unchanged.save());
        unchanged.setNewNumberOrAddress("0899999999");
        assertNull(unchanged.save());
        // A new row given an empty value gives an empty list rather than null, unlike the
        // unchanged case above.
        NewOrUpdatedNumberOrAddress empty = row(id, null, false);
        empty.setNewNumberOrAddress("");
        assertTrue(empty.save().isEmpty());

        // One batch holds an insert of a new number, an insert of a new SIP address, an update of
        // the stored number and a delete of the stored SIP address, so applyBatch applies all four
        // together.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.addAll(changed(row(id, null, false), "0811111111"));
        ops.addAll(changed(row(id, null, true), "sip:bob"));
        ops.addAll(changed(row(id, "0899999999", false), "0822222222"));
        ops.add(row(id, "anong@ttrs.or.th", true).delete());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        // The updated number comes first, then the new number, then the new SIP address with a
        // domain appended to the bare value given; the deleted address is gone.
        assertEquals("[0822222222, 0811111111, sip:bob@messagebackend.example]",
                ContactsUtil.extractContactNumbersAndAddresses(id, app.getContentResolver()).toString());

        ops.clear();
        // The second batch builds the SIP row from its stored value without the 'sip:' prefix,
        // changes it to a full address and deletes the number inserted in the first batch.
        ops.addAll(changed(row(id, "bob@messagebackend.example", true), "sip:bob@ttrs.or.th"));
        ops.add(row(id, "0811111111", false).delete());
        app.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        assertEquals("[0822222222, sip:bob@ttrs.or.th]",
                ContactsUtil.extractContactNumbersAndAddresses(id, app.getContentResolver()).toString());
    }

    /**
     * Adds a second phone row, fills both new fields, then removes the stored number, and checks
     * that phone rows stay above the SIP section both while editing and after saving.
     */
    @Test
    public void editScreenKeepsPhoneRowsAboveTheSipSection() throws Exception {
        addContact("Somchai", "Jaidee", "0812345678", "somchai@ttrs.or.th");
        loadContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The row must be bound before tapRow can find and tap it.
        waitFor(() -> ((RecyclerView) contacts.findViewById(R.id.contactsList)).getChildCount() == 1);
        HostSteps.tapRow(contacts.findViewById(R.id.contactsList), 0);
        // The edit button of the view returned by shown switches the dialog to edit controls; idle
        // lets that switch finish before the controls are read.
        shown(contacts).findViewById(R.id.editBtn).performClick();
        idle();

        ViewGroup controls = shown(contacts).findViewById(R.id.controls);
        // The order matters: the add/delete control of child 2 adds a phone row, fields 2 and 3
        // are filled, and only then does the control of child 1 remove the stored number, which
        // moves the new numbers up to children 1 and 2.
        controls.getChildAt(2).findViewById(R.id.deleteOrAdd).performClick();
        field(controls, 2).setText("0833333333");
        field(controls, 3).setText("0844444444");
        controls.getChildAt(1).findViewById(R.id.deleteOrAdd).performClick();
        // While editing, the SIP header sits after the phone rows, and an empty SIP field follows
        // the stored address.
        assertEquals("[หมายเลขโทรศัพท์, 0833333333, 0844444444, ที่อยู่ SIP, somchai@ttrs.or.th, ]",
                texts(controls).toString());
        shown(contacts).findViewById(R.id.ok).performClick();
        // Saving returns the dialog to view mode, detected by the edit button being shown again;
        // the view lists neither the SIP header nor the empty field.
        waitFor(() -> shown(contacts).findViewById(R.id.editBtn) != null);
        assertEquals("[หมายเลขโทรศัพท์, 0833333333, 0844444444, somchai@ttrs.or.th]",
                texts(shown(contacts).findViewById(R.id.controls)).toString());
    }

    @Test
    public void searchWithNoMatchThenClear() throws Exception {
        addContact("Anong", "Sukjai", "0899999999", null);
        addContact("Boonmee", "Rakdee", "0877777777", null);
        loadContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.contactsList);
        waitFor(() -> list.getChildCount() == 2);

        EditText search = contacts.findViewById(R.id.searchContactEdt);
        // The upper-case query matches a name stored in mixed case, so the filter ignores case.
        search.setText("ANONG");
        idle();
        // Each row string is the shown name followed by its first character, as the unnamed
        // contact's '0855555555 0' row below also shows.
        assertEquals("[Anong Sukjai A]", rows(list).toString());
        search.setText("xyz");
        // No idle runs before these checks, so a query with no match shows the empty message and
        // hides the list right after setText.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.noContactTv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The clear button empties the field, and after idle the full list returns in name order
        // with the empty message hidden.
        contacts.findViewById(R.id.clearSearchField).performClick();
        idle();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, contacts.findViewById(R.id.noContactTv).getVisibility());
        assertEquals("[Anong Sukjai A, Boonmee Rakdee B]", rows(list).toString());
    }

    @Test
    public void choosingANumberOfAContactWithNoName() throws Exception {
        // A contact with no first or last name is listed under its number.
        addContact(null, null, "0855555555", null);
        loadContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = contacts.findViewById(R.id.contactsList);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("[0855555555 0]", rows(list).toString());
        HostSteps.tapRow(list, 0);
        // Child 1 of the dialog controls is the number row; it is clicked once for each dialog
        // answer.
        View number = ((ViewGroup) shown(contacts).findViewById(R.id.controls)).getChildAt(1);

        number.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ต้องการส่งข้อความถึง 0855555555 ?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The negative answer closes the dialog and leaves the activity running.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(contacts.isFinishing());

        number.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(contacts.isFinishing());
        assertEquals("0855555555", shadowOf(contacts).getResultIntent().getStringExtra("number"));
    }

    /**
     * A stored number or address (value), or a new row (value null), of the contact.
     */
    private NewOrUpdatedNumberOrAddress row(String contactId, String value, boolean isSip) {
        // A null value makes a new row with the one-argument constructor; any other value makes a
        // row standing for that stored number or address.
        NewOrUpdatedNumberOrAddress row = value == null ? new NewOrUpdatedNumberOrAddress(isSip)
                : new NewOrUpdatedNumberOrAddress(value, isSip);
        // The id from searchContactByAddress is parsed, so it must be a decimal integer string.
        row.setContactID(Integer.parseInt(contactId));
        row.setContext(app);
        return row;
    }

    /**
     * Callers pass a value that differs from the stored one, because save gave null above for an
     * unchanged value and the caller's addAll needs a list.
     */
    private static ArrayList<ContentProviderOperation> changed(NewOrUpdatedNumberOrAddress row, String value) {
        row.setNewNumberOrAddress(value);
        return row.save();
    }
}
