/*
 * Shows the contact list with a search field and opens the detail or edit screen over it.
 * onCreateView binds the views, makes a new ContactsListPresenterImpl, sets up the RecyclerView
 * and listeners and starts loading through initData. The presenter reports back through the
 * ContactsListView methods, choosing the adapter and which of the list, empty message and spinner
 * show. Before another screen is added to contactsContainer on the back stack, the scroll position
 * is written to the default SharedPreferences.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactsList;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import calrorel.spt.ttrsmessage.Adapter.ContactsListAdapter;
import calrorel.spt.ttrsmessage.Contacts.ContactDetail.ContactFragment;
import calrorel.spt.ttrsmessage.Contacts.EditContact.EditContactFragment;
import calrorel.spt.ttrsmessage.Contextor;
import calrorel.spt.ttrsmessage.Model.Contact;
import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.RecyclerTouchListener;

public class ContactsListFragment extends Fragment implements ContactsListView {

    private static final String TAG = ContactsListFragment.class.getSimpleName();
    /**
     * A new presenter is made on each onCreateView, so its loaded contacts and last adapter last
     * only as long as the view.
     */
    private ContactsListPresenter presenter;
    @BindView(R.id.contactsList) RecyclerView contactList;
    @BindView(R.id.noContactTv) TextView noContactTv;
    @BindView(R.id.searchContactEdt) EditText searchContactEdt;
    @BindView(R.id.loading) ProgressBar loadingPgb;
    @BindView(R.id.newContactFab) FloatingActionButton newContactFab;
    @BindView(R.id.backBtn) View backBtn;

    /**
     * Keys in the default SharedPreferences under which saveListViewPosition stores the first
     * visible position and its offset.
     */
    private String FIRST_VISIBLE_POSITION = "firstVisiblePosition";
    private String PADDING_TOP = "paddingTop";
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_list, container, false);
        ButterKnife.bind(this, view);
        presenter = new ContactsListPresenterImpl(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Contextor.getInstance().getContext());
        contactList.setHasFixedSize(true);
        contactList.setLayoutManager(layoutManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addOnItemTouchListener(new RecyclerTouchListener(Contextor.getInstance().getContext(),
                contactList, new RecyclerTouchListener.ClickListener() {
            @Override public void onClick(View view, int position) {
                // The position indexes whichever adapter the presenter set last, so after a search
                // it refers to the filtered results.
                presenter.onContactListItemClick(position);
            }

            @Override public void onLongClick(View view, int position) {

            }
        }));
        searchContactEdt.clearFocus();
        searchContactEdt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs on every edit, including the setText("") from clearSearchText, so clearing the
            // field sends an empty query and the presenter falls back to the full list.
            @Override public void afterTextChanged(Editable editable) {
                presenter.searchContacts(searchContactEdt.getText().toString());
            }
        });
        view.findViewById(R.id.clearSearchField).setOnClickListener(clickedView -> presenter.onClearSearchTextClick());
        newContactFab.setOnClickListener(clickedView -> presenter.onNewContactClick());
        // The activity's onBackPressed pops a stacked detail or edit screen first, when there is
        // one.
        backBtn.setOnClickListener(clickedView -> getActivity().onBackPressed());

        // Shows the spinner and starts loading; the adapter arrives through setContactsAdapter
        // when the manager's callback runs.
        presenter.initData();

        // A listener is added each time the view is created and removed with the view. The button
        // is hidden while any screen is stacked above the list.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    newContactFab.hide();
                } else {
                    newContactFab.show();
                }
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Matches the add in onCreateView; without it each recreated view would leave behind a
        // listener holding the old button.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override public void onResume() {
        super.onResume();
        // Shows the button on resume unless a screen is stacked above the list.
        backStackListener.onBackStackChanged();
    }

    @Override public void setContactsAdapter(ContactsListAdapter adapter) {
        contactList.setAdapter(adapter);
    }

    @Override public void showNoContact() {
        noContactTv.setVisibility(View.VISIBLE);
    }

    @Override public void hideNoContact() {
        noContactTv.setVisibility(View.GONE);
    }

    @Override public void showContactList() {
        contactList.setVisibility(View.VISIBLE);
    }

    @Override public void hideContactList() {
        contactList.setVisibility(View.GONE);
    }

    @Override public void showLoading() {
        loadingPgb.setVisibility(View.VISIBLE);
    }

    @Override public void hideLoading() {
        loadingPgb.setVisibility(View.GONE);
    }

    @Override public void clearSearchText() {
        searchContactEdt.setText("");
    }

    @Override public void showContactDetail(Contact contact) {
        // Saved while the list is still on top; add then covers the list without removing it.
        saveListViewPosition();
        Fragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        fragment.setArguments(bundle);

        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contactsContainer, fragment)
                     .addToBackStack(fragment.getClass().getSimpleName())
                     .commit();
    }

    /**
     * Gets null from the presenter's onNewContactClick, stored in the arguments the same way as a
     * real contact.
     */
    @Override public void showEditContact(Contact contact) {
        saveListViewPosition();
        Fragment fragment = new EditContactFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        fragment.setArguments(bundle);

        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.contactsContainer, fragment)
                     .addToBackStack(fragment.getClass().getSimpleName())
                     .commit();
    }


    private void saveListViewPosition() {
        // With no children, such as an empty or not yet laid out list, the offset is 0 and
        // findFirstVisibleItemPosition returns NO_POSITION (-1).
        View firstVisibleElement = contactList.getChildAt(0);
        // Offset of the first visible row from the top padding: a row with top 40 in a list with
        // padding 16 stores 24; a row scrolled partly off the top gives a negative value.
        int currentPaddingTop = firstVisibleElement == null ? 0 : firstVisibleElement.getTop()
                - contactList.getPaddingTop();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor
                .getInstance().getContext());

        LinearLayoutManager layoutManager = (LinearLayoutManager) contactList.getLayoutManager();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Two separate editors, each applied asynchronously, so the two keys are written as
        // independent changes.
        preferences.edit().putInt(FIRST_VISIBLE_POSITION, firstItemPosition).apply();
        preferences.edit().putInt(PADDING_TOP, currentPaddingTop).apply();
    }

}
