/*
 * Shows one contact and lets the user pick one of its numbers or addresses for the calling
 * activity. onCreate makes the presenter. onCreateView binds the views, wires the back and edit
 * buttons and passes the argument Contact to the presenter, which fills the name, picture and
 * controls table through the ContactView methods. A row tap leads to a confirmation dialog whose
 * positive button finishes the activity with RESULT_OK.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import calrorel.spt.ttrsmessage.Contacts.EditContact.EditContactFragment;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;

import th.co.spinsoft.custom_ui.CircleImageView;

public class ContactFragment extends Fragment implements ContactView {

    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so it already
     * exists when the button listeners and the contact loading below use it.
     */
    private ContactPresenter presenter;

    @BindView(R.id.controls) TableLayout controls;
    @BindView(R.id.contactPicture) CircleImageView contactPictureImv;
    @BindView(R.id.contactName) TextView contactNameTv;

    /**
     * The last dialog passed to showDialog, kept so dismissShowingDialog can close it from the
     * dialog's own button listeners; a new showDialog overwrites the reference without closing the
     * earlier dialog.
     */
    private AlertDialog showingAlertDialog;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ContactPresenterImpl(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Binding must come before showContactData further down, because the presenter's callbacks
        // write into controls, contactNameTv and contactPictureImv.
        ButterKnife.bind(this, view);
        view.findViewById(R.id.backBtn).setOnClickListener(clickedView -> presenter.onBackButtonClick());
        view.findViewById(R.id.editBtn).setOnClickListener(clickedView -> presenter.onEditButtonClick());

        // getArguments() must not be null, so this fragment has to be created with a Bundle, as
        // the list screen's showContactDetail does. A missing "contact" key leaves the screen empty
        // instead of failing.
        Contact contact = (Contact) getArguments().getSerializable("contact");

        if (contact != null) {
            // setContact has to run first: the presenter refreshes and stores the contact there,
            // and every show step reads that stored value.
            presenter.setContact(contact);
            presenter.showContactData();
        }

        return view;
    }

    @Override public void showContactName(String contactName) {
        contactNameTv.setText(contactName);
    }

    @Override public void showContactPicture(Bitmap bitmap) {
        contactPictureImv.setImageBitmap(bitmap);
    }

    @Override public void showDialog(AlertDialog dialog) {
        this.showingAlertDialog = dialog;
        dialog.show();
    }

    @Override public void dismissShowingDialog() {
        if (showingAlertDialog != null) {
            showingAlertDialog.dismiss();
            showingAlertDialog = null;
        }
    }

    @Override public void addPhoneSeparator() {
        View separator = View.inflate(getContext(), R.layout.cell_contact_phone_seperator, null);
        controls.addView(separator);
    }

    @Override public void addNumberOrAddressRow(final String numberOrAddress) {
        View contactRow = View.inflate(getContext(), R.layout.cell_contact_control, null);

        TextView numberOrAddressTv = contactRow.findViewById(R.id.numberOrAddress);
        numberOrAddressTv.setText(numberOrAddress);
        numberOrAddressTv.setSelected(true);
        // The lambda captures the text as displayed, so for SIP entries the value handed back is
        // already without its sip: prefix.
        contactRow.setOnClickListener(clickedView -> presenter.onNumberOrAddressRowClick(numberOrAddress));
        controls.addView(contactRow);
    }

    @Override public void showEditContact(Contact contact) {
        Fragment fragment = new EditContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        fragment.setArguments(bundle);

        // Using add rather than replace keeps this detail view under the editor, and the back
        // stack entry lets back return here.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contactsContainer, fragment)
                     .addToBackStack(fragment.getClass().getSimpleName())
                     .commit();
    }

    @Override public void back() {
        // Pops the top back stack entry at once; the list screen adds this fragment with
        // addToBackStack, so this returns to the list.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override public void setResultAndBack(Contact contact, String number) {
        Intent intent = new Intent();
        intent.putExtra("contact", contact);
        intent.putExtra("number", number);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

}
