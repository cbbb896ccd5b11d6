/*
 * Edit-contact screen view: it inflates the form, hands the optional "contact" argument to an
 * EditContactPresenterImpl, and then draws the rows the presenter asks for into the controls
 * table. Rows come in two groups, phone numbers followed by SIP addresses, and
 * firstSipAddressIndex tracks the child index where the SIP group starts so that new phone rows
 * can be placed above it. Each row reports text edits, deletes and add clicks back through an
 * EditContactListener. Saving runs from the OK click through the write-contacts permission check
 * to the presenter, and then to applyContentProviderOperation, which writes the batch, refreshes
 * ContactsManager and pops back.
 */
package calrorel.spt.ttrsmessage.Contacts.EditContact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Objects;

import calrorel.spt.ttrsmessage.Dialog.MediaSourceSelectDialog;
import calrorel.spt.ttrsmessage.Managers.ContactsManager;
import calrorel.spt.ttrsmessage.Managers.PermissionManager;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.Utils.FileUtil;

import th.co.spinsoft.custom_ui.CircleImageView;

public class EditContactFragment extends Fragment implements EditContactView {
    @BindView(R.id.contactFirstName)
    EditText contactFirstName;
    @BindView(R.id.contactLastName)
    EditText contactLastName;
    @BindView(R.id.contactPicture)
    CircleImageView contactPicture;
    /**
     * Table that holds the separators and number rows built at runtime by the add*ToControls
     * methods; any children the layout declares are cleared in onCreateView.
     */
    @BindView(R.id.controls)
    TableLayout controls;

    private EditContactPresenter presenter;
    /**
     * Last dialog passed to showDialog, kept so dismissShowingDialog can close it from the
     * media-source callback.
     */
    private AlertDialog showingDialog;
    /**
     * True unless a non-null "contact" argument arrives; it decides whether a finished save
     * returns to the list or to the detail screen.
     */
    private boolean isNewContact = true;
    /**
     * Child index in controls of the SIP separator (or of the first SIP row), -1 until a SIP group
     * exists; phone rows added later are inserted at this index.
     */
    private int firstSipAddressIndex = -1;

    public EditContactFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made on every onCreateView, so a recreated view starts with an empty
        // row list and an empty operation batch.
        presenter = new EditContactPresenterImpl(this);

        View view = inflater.inflate(R.layout.fragment_edit_contact, container, false);
        ButterKnife.bind(this, view);
        // Leaves the table holding only rows that the presenter builds.
        controls.removeAllViews();

        // If arguments exist but hold no "contact", the presenter gets an empty Contact in
        // new-contact mode; with no arguments at all only the mode is set and no contact is given.
        if (getArguments() != null) {
            Contact contact = ((Contact) getArguments().getSerializable("contact"));
            isNewContact = (contact == null);
            presenter.setIsNewContact(isNewContact);
            if (contact != null) presenter.setContact(contact);
            else presenter.setContact(new Contact());
        } else presenter.setIsNewContact(true);

        // Must follow the setup above, because the presenter reads the mode and the contact id to
        // fill the names, the photo and the rows.
        presenter.showContactData();

        view.findViewById(R.id.cancel).setOnClickListener(v -> presenter.onCancelButtonClick());
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            hideKeyboard();
            // The save runs only through the permission check's callback; a grant that comes back
            // as a permission result is handled in onRequestPermissionsResult, which starts the
            // same save.
            new PermissionManager(this)
                    .checkIsWriteContactsGrant(() -> presenter.onOkButtonClick());
        });
        contactPicture.setOnClickListener(v -> presenter.onContactPictureClick());

        return view;
    }

    @Override
    public void showContactFirstName(String firstName) {
        contactFirstName.setText(firstName);
    }

    @Override
    public void showContactLastName(String lastName) {
        contactLastName.setText(lastName);
    }

    @Override
    public void showContactPhoto(Bitmap bitmap) {
        contactPicture.setImageBitmap(bitmap);
    }

    @Override
    public void showDialog(AlertDialog alertDialog) {
        // Kept so the media dialog's path callback can close it through dismissShowingDialog.
        showingDialog = alertDialog;
        alertDialog.show();
    }

    @Override
    public void dismissShowingDialog() {
        // Does nothing before any dialog has been shown; the reference is never cleared, so a
        // later call dismisses the same dialog again.
        if (showingDialog != null) {
            showingDialog.dismiss();
        }
    }

    @Override
    public void addPhoneSeparatorToControls() {
        View phoneSeparator = View.inflate(getContext(), R.layout.cell_contact_phone_seperator, null);
        controls.addView(phoneSeparator);
    }

    @Override
    public void addPhoneNumberToControls(String number, boolean isSip,
                                         EditContactListener listener) {
        View row = View.inflate(getContext(), R.layout.cell_edit_contact_row, null);
        EditText numberEdt = row.findViewById(R.id.numberOrAddress);
        // The watcher is attached before setText, so setting the existing number fires
        // onTextChanged, and the presenter's row already holds that value even if the user never
        // edits it.
        initNumberEdt(numberEdt, isSip, listener);
        numberEdt.setText(number);
        ImageView moveOrDelete = row.findViewById(R.id.deleteOrAdd);
        moveOrDelete.setImageResource(R.drawable.list_delete);
        moveOrDelete.setOnClickListener(createOnDeleteButtonClickListener(row, listener));
        // addSipSeparatorToControls normally sets the index first; this only records the position
        // when a SIP row arrives with no separator before it.
        if (isSip && (firstSipAddressIndex == -1)) firstSipAddressIndex = controls.getChildCount();
        controls.addView(row);
    }

    @Override
    public void addEmptyRowToControls(boolean isSip,
                                      EditContactListener listener) {
        View row = View.inflate(getContext(), R.layout.cell_edit_contact_row, null);

        EditText numberEdt = row.findViewById(R.id.numberOrAddress);
        initNumberEdt(numberEdt, isSip, listener);

        ImageView deleteImage = row.findViewById(R.id.deleteOrAdd);
        // An empty row starts with an add icon; the first tap turns it into a delete button and
        // asks the presenter for another empty row of the same kind.
        deleteImage.setImageResource(R.drawable.ic_add);

        deleteImage.setOnClickListener(v -> {
            deleteImage.setImageResource(R.drawable.list_delete);
            listener.onAddButtonClick();
            // A new phone row is inserted above the SIP section, so the section start moves down
            // by one; with no SIP section yet the row is appended and there is nothing to move.
            if (!isSip && firstSipAddressIndex != -1) firstSipAddressIndex += 1;
            // Swapping the listener makes later taps delete this row instead of adding more rows.
            deleteImage.setOnClickListener(createOnDeleteButtonClickListener(row, listener));
        });
        // Phone rows go before the SIP section once it exists
        if (isSip || firstSipAddressIndex == -1) {
            controls.addView(row);
        } else {
            // Example: with the SIP separator at child 4, the new phone row becomes child 4 and
            // the separator shifts to 5, which the add handler then records by incrementing the
            // index.
            controls.addView(row, firstSipAddressIndex);
        }
    }

    private View.OnClickListener createOnDeleteButtonClickListener(View parentView, EditContactListener listener) {
        return deleteView -> {
            listener.onDeleteButtonClick();
            // The row is hidden, not removed, so the child count and firstSipAddressIndex stay
            // valid; the presenter queues the delete operation and stops tracking the row.
            parentView.setVisibility(View.GONE);
        };
    }

    private void initNumberEdt(EditText numberEdt, boolean isSip, EditContactListener listener) {
        // SIP rows take email-style text input, and phone rows take the phone keypad.
        numberEdt.setInputType(isSip ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_CLASS_PHONE);
        numberEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reports the whole current text on every edit, not just the changed span.
                listener.onNumberOrAddressChange(numberEdt.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void backToContactDetail(Contact contact) {
        FragmentActivity activity = getActivity();
        // Both return paths pop the top back-stack entry immediately; the contact passed in is not
        // used here.
        Objects.requireNonNull(activity).getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void backToContactList() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity).getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void applyContentProviderOperation(ArrayList<ContentProviderOperation> ops) {
        Toast.makeText(getContext(), getText(R.string.updating), Toast.LENGTH_SHORT).show();
        try {
            // All queued operations are applied as one batch under the contacts authority.
            Objects.requireNonNull(getActivity()).getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Navigation happens only in the refresh callback, after ContactsManager has reloaded
            // contacts; a new contact returns to the list and an edited one returns to its detail.
            ContactsManager.getInstance(getContext())
                    .refreshContacts((contacts, sipContacts) -> {
                        if (isNewContact) backToContactList();
                        else backToContactDetail(presenter.getContact());
                    });
        } catch (RemoteException | OperationApplicationException e) {
            // On failure the error is printed and shown, and the screen stays open.
            e.printStackTrace();
            Toast.makeText(getContext(), getText(R.string.error_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getFirstName() {
        return contactFirstName.getText().toString();
    }

    @Override
    public String getLastName() {
        return contactLastName.getText().toString();
    }

    @Override
    public void addSipSeparatorToControls() {
        firstSipAddressIndex = controls.getChildCount();
        View sipSeparator = View.inflate(getContext(), R.layout.cell_contact_sip_seperator, null);
        controls.addView(sipSeparator);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked; a denial or an empty result leaves the screen as
        // it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case PermissionManager.REQUEST_PERMISSION_WRITE_CONTACTS_CODE:
                    presenter.onOkButtonClick();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // For a gallery pick the image path comes from the result; for a capture the path was
            // already set through the media dialog callback.
            if (requestCode == MediaSourceSelectDialog.SELECT_PICTURE) {
                presenter.setMediaPath(FileUtil.getImagePathFromResult(getContext(), data));
                presenter.setContactPictureBitmapFromMediaPath();
            } else if (requestCode == MediaSourceSelectDialog.TAKE_PICTURE) {
                presenter.setContactPictureBitmapFromMediaPath();
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Any view in the fragment's window supplies the token needed to close the soft keyboard;
        // the first-name field is used here.
        imm.hideSoftInputFromWindow(contactFirstName.getWindowToken(), 0);
    }
}
