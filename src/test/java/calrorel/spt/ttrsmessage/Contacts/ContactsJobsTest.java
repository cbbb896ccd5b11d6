/*
 * Exercises the contacts screens against a contacts provider that the helpers fill the way the
 * phone's contacts app would. Each test adds raw contacts and photos first, then loads them
 * through ContactsManager, because the app loads contacts once and does not reload them on its
 * own. The test then drives ContactsActivity's fragments by taps and typing, and reads back row
 * texts, field texts and picture pixels. One case starts at MessageActivity: it asks for
 * READ_CONTACTS, picks a contact for a result, shows that contact there, and puts it into the
 * message sent to the server. The other cases write a new contact, edit it, and check the list
 * fragment against the back stack.
 */
package calrorel.spt.ttrsmessage.Contacts;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import calrorel.spt.ttrsmessage.Adapter.ContactsListAdapter;
import calrorel.spt.ttrsmessage.HostSteps;
import calrorel.spt.ttrsmessage.Managers.ContactsManager;
import calrorel.spt.ttrsmessage.Message.MessageActivity;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.stubs.HostStandIns;
import calrorel.spt.ttrsmessage.stubs.MessageCentreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts screens and the contact pick, from the message screen's contact button, with the contacts the
 * phone holds in the contacts provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    private Application app;

    @Before
    public void setUp() {
        HostStandIns.install();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The app keeps its contacts for the process's life, loaded once: load them from this
     * provider, as a new start of the app would.
     */
    static void loadContacts() {
        // A one-element array, because the callback lambda cannot assign a captured local
        // variable.
        boolean[] loaded = {false};
        ContactsManager.getInstance(RuntimeEnvironment.getApplication())
                .refreshContacts((contacts, sipContacts) -> loaded[0] = true);
        waitFor(() -> loaded[0]);
    }

    @Test
    public void pickContactFromMessageScreen() throws Exception {
        // Only this raw contact's id is kept, because it is the one given a blue display photo.
        long somchai = addContact("สมชาย", "ใจดี", "0812345678", "somchai@ttrs.or.th");
        addContact("Anong", "Sukjai", "0899999999", null);
        writeDisplayPhoto(somchai, Color.BLUE);
        loadContacts();

        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        message.findViewById(R.id.telephone_directories).performClick();
        // The first tap only asks for the permission; the pick starts once the grant is handed
        // back through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(message).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        message.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(message).getNextStartedActivityForResult();
        assertEquals(ContactsActivity.class.getName(), pick.intent.getComponent().getClassName());

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick.intent).setup().get();
        RecyclerView list = contacts.findViewById(R.id.contactsList);
        // The list fills asynchronously, so the test waits until both rows are laid out before
        // reading them.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Rows are sorted with the Latin name before the Thai one, and each row shows its
        // first-letter header, e.g. "Anong Sukjai" with header "A".
        assertEquals("[Anong Sukjai A, สมชาย ใจดี ส]", rows(list).toString());
        ContactsListAdapter adapter = (ContactsListAdapter) list.getAdapter();
        // The section letter "ส" maps to adapter position 1, the Thai contact's row.
        assertEquals(1, adapter.getPositionForSection(indexOf(adapter.getSections(), "ส")));

        EditText search = contacts.findViewById(R.id.searchContactEdt);
        search.setText("zzz");
        // A search matching nobody swaps the list for the no-contacts text at once, with no looper
        // run needed.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.noContactTv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // "ใจ" appears only in the Thai name, so one row remains once the main looper has run.
        search.setText("ใจ");
        idle();
        assertEquals(View.GONE, contacts.findViewById(R.id.noContactTv).getVisibility());
        assertEquals("[สมชาย ใจดี ส]", rows(list).toString());

        HostSteps.tapRow(list, 0);
        TextView name = contacts.findViewById(R.id.contactName);
        assertEquals("สมชาย ใจดี", name.getText().toString());
        ViewGroup controls = (ViewGroup) name.getRootView().findViewById(R.id.controls);
        // The detail screen lists the phone-number header, then the number, then the SIP address.
        assertEquals("[หมายเลขโทรศัพท์, 0812345678, somchai@ttrs.or.th]", texts(controls).toString());

        // Child 2 is the SIP address row; tapping it asks for confirmation with the name and
        // address before the contact is returned.
        controls.getChildAt(2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString()
                .contains("สมชาย ใจดี (somchai@ttrs.or.th)"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes the contacts screen with the Contact stored as the Serializable
        // extra "contact".
        assertTrue(contacts.isFinishing());
        Intent result = shadowOf(contacts).getResultIntent();
        assertEquals("สมชาย ใจดี", ((Contact) result.getSerializableExtra("contact")).getName());

        // The result is handed back with the pick's own intent, so MessageActivity matches it to
        // the request it made.
        shadowOf(message).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("somchai@ttrs.or.th",
                ((TextView) message.findViewById(R.id.phone_number_contract)).getText().toString());
        Bitmap photo = ((BitmapDrawable) ((android.widget.ImageView) message.findViewById(R.id.telephone_directories))
                .getDrawable()).getBitmap();
        // The contact button now shows the blue photo written into the provider for this contact.
        assertEquals(Color.BLUE, photo.getPixel(0, 0));

        // The message sent names the picked contact beside the address.
        HostSteps.storeUser();
        MessageCentreServer server = MessageCentreServer.get();
        // The count before sending lets the wait below tell the new message apart from earlier
        // ones on the server.
        int before = server.messages().size();
        ((EditText) message.findViewById(R.id.detail)).setText("ช่วยด้วย");
        message.findViewById(R.id.content_send_message).performClick();
        HostSteps.until(() -> server.messages().size() > before && server.lastMessage().shown);
        assertEquals("ช่วยด้วย ( ชื่อคนหูดี สมชาย ใจดี,  เบอร์โทรคนหูดี somchai@ttrs.or.th )", server.lastMessage().text);
    }

    @Test
    public void newContactThenEditedAreWrittenAndShownAgain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        loadContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // With no contacts in the provider, the list shows the no-contacts text.
        waitFor(() -> contacts.findViewById(R.id.noContactTv).getVisibility() == View.VISIBLE);

        contacts.findViewById(R.id.newContactFab).performClick();
        idle();
        View edit = shown(contacts);
        ViewGroup controls = edit.findViewById(R.id.controls);
        // A new contact's edit screen has a phone-number header and an empty field, then a SIP
        // header and an empty field.
        assertEquals("[หมายเลขโทรศัพท์, , ที่อยู่ SIP, ]", texts(controls).toString());
        ((EditText) edit.findViewById(R.id.contactFirstName)).setText("Malee");
        ((EditText) edit.findViewById(R.id.contactLastName)).setText("Deejai");
        field(controls, 1).setText("0811111111");
        field(controls, 3).setText("sip:malee");
        choosePhoto(contacts, edit, Color.GREEN);
        edit.findViewById(R.id.ok).performClick();
        // Back on the list, built again.
        waitFor(() -> ((RecyclerView) contacts.findViewById(R.id.contactsList)).getChildCount() == 1);
        RecyclerView shownList = contacts.findViewById(R.id.contactsList);
        assertEquals("[Malee Deejai M]", rows(shownList).toString());

        HostSteps.tapRow(shownList, 0);
        View detail = shown(contacts);
        assertEquals("[หมายเลขโทรศัพท์, 0811111111, malee@messagebackend.example]",
                texts(detail.findViewById(R.id.controls)).toString());
        assertEquals(Color.GREEN, pictureColor(detail));

        detail.findViewById(R.id.editBtn).performClick();
        idle();
        edit = shown(contacts);
        controls = edit.findViewById(R.id.controls);
        // When editing, each group has one filled field followed by an empty one: the number at 1,
        // spare at 2, address at 4, spare at 5.
        assertEquals("[หมายเลขโทรศัพท์, 0811111111, , ที่อยู่ SIP, malee@messagebackend.example, ]",
                texts(controls).toString());
        ((EditText) edit.findViewById(R.id.contactLastName)).setText("Sukjai");
        field(controls, 1).setText("0822222222");
        field(controls, 2).setText("0833333333");
        field(controls, 4).setText("malee.s");
        choosePhoto(contacts, edit, Color.RED);
        edit.findViewById(R.id.ok).performClick();
        // Saving an edit goes to the detail screen, which is the one with an edit button, instead
        // of back to the list.
        waitFor(() -> shown(contacts).findViewById(R.id.editBtn) != null);

        detail = shown(contacts);
        assertEquals("Malee Sukjai", ((TextView) detail.findViewById(R.id.contactName)).getText().toString());
        assertEquals("[หมายเลขโทรศัพท์, 0822222222, 0833333333, malee.s@messagebackend.example]",
                texts(detail.findViewById(R.id.controls)).toString());
        assertEquals(Color.RED, pictureColor(detail));
    }

    /** Back from the detail builds the list again; a list once removed leaves later screens alone. */
    @Test
    public void listRebuiltThenRemovedLeavesTheBackStackAlone() throws Exception {
        addContact("Anong", "Sukjai", "0899999999", null);
        loadContacts();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) contacts.findViewById(R.id.contactsList)).getChildCount() == 1);
        HostSteps.tapRow(contacts.findViewById(R.id.contactsList), 0);
        // Back from the detail replaces it with a freshly built list fragment.
        shown(contacts).findViewById(R.id.backBtn).performClick();
        idle();
        FragmentManager manager = contacts.getSupportFragmentManager();
        // With the list removed, a later plain fragment pushed on the back stack must leave
        // exactly one entry, the one added here.
        manager.beginTransaction().remove(manager.findFragmentById(R.id.contactsContainer)).commitNow();
        manager.beginTransaction().add(R.id.contactsContainer, new Fragment()).addToBackStack(null).commit();
        idle();
        assertEquals(1, manager.getBackStackEntryCount());
    }

    // --- helpers: the phone's contacts app filling the provider, and a user's taps ---

    /**
     * A contact as the phone's contacts app writes it (null leaves a part out): its raw contact's
     * id.
     */
    static long addContact(String first, String last, String number, String sip) throws Exception {
        // All rows go in one batch: operation 0 inserts the raw contact, and each data row takes
        // its id through a back reference to operation 0.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // Without a first name no name row is written, so a non-null last name is then ignored
        // too.
        if (first != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.GIVEN_NAME, first).withValue(StructuredName.FAMILY_NAME, last).build());
        }
        if (number != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, number).build());
        }
        if (sip != null) {
            // The SIP address is stored as an IM row with the custom protocol "sip".
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Im.CONTENT_ITEM_TYPE)
                    .withValue(Im.DATA, sip).withValue(Im.PROTOCOL, Im.PROTOCOL_CUSTOM)
                    .withValue(Im.CUSTOM_PROTOCOL, "sip").build());
        }
        // The id comes from the URI of operation 0's result, the raw contact.
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
    }

    private void writeDisplayPhoto(long rawId, int color) throws Exception {
        // The raw contact's display-photo directory, written through a file descriptor opened for
        // read and write.
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId),
                ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(uri, "rw");
             OutputStream out = fd.createOutputStream()) {
            photo(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap photo(int color) {
        // An 8×8 bitmap of one colour, so pixel (0, 0) of whatever the screen shows gives that
        // colour back; PNG keeps it exact.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The user taps the picture, picks the gallery and a photo of the given colour there.
     */
    private void choosePhoto(ContactsActivity contacts, View edit, int color) throws Exception {
        edit.findViewById(R.id.contactPicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        Intent gallery = shadowOf(contacts).getNextStartedActivity();
        // The file name carries the colour, so the green and the red photo go to separate files.
        java.io.File file = new java.io.File(app.getCacheDir(), "photo" + color + ".png");
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            photo(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's answer is a file URI in the result intent's data; running the looper then
        // lets the screen load the photo.
        shadowOf(contacts).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static View shown(ContactsActivity contacts) {
        // The view of the fragment currently in the container: the list, the detail, or the edit
        // screen.
        return contacts.getSupportFragmentManager().findFragmentById(R.id.contactsContainer).getView();
    }

    static EditText field(ViewGroup controls, int index) {
        // Each row in the controls table holds its value in a numberOrAddress field.
        return controls.getChildAt(index).findViewById(R.id.numberOrAddress);
    }

    private static int pictureColor(View screen) {
        return ((BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.contactPicture))
                .getDrawable()).getBitmap().getPixel(0, 0);
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * HostSteps.until may return with the condition still false, so the condition is checked once
     * more and the test fails with "timed out".
     */
    static void waitFor(java.util.function.BooleanSupplier done) {
        HostSteps.until(done);
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Each row's name and, when shown, its letter header.
     */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The letter header is visible on a row only when it is shown for that row, so rows
            // without one give just the name.
            TextView letter = row.findViewById(R.id.separator);
            rows.add(((TextView) row.findViewById(R.id.name)).getText()
                    + (letter.getVisibility() == View.VISIBLE ? " " + letter.getText() : ""));
        }
        return rows;
    }

    /**
     * The texts shown in a table of separators and rows (an edit row gives its field's text).
     */
    static List<String> texts(ViewGroup controls) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < controls.getChildCount(); i++) {
            View child = controls.getChildAt(i);
            // Hidden rows are skipped, so only what the user sees is listed.
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A TextView child is a header such as the phone-number label; any other child is a
            // row whose field gives its text, empty when nothing is typed.
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.numberOrAddress);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static int indexOf(Object[] sections, String letter) {
        for (int i = 0; i < sections.length; i++) {
            if (letter.equals(sections[i].toString())) {
                return i;
            }
        }
        // -1 when no section shows the letter.
        return -1;
    }
}
