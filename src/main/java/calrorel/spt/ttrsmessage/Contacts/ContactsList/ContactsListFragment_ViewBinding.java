/*
 * Assigns ContactsListFragment's six bound fields from views found by id in the inflated layout
 * and nulls them again in unbind; ButterKnife.bind in the fragment's onCreateView creates it. Each
 * lookup requires the view to exist, and five of them also check the declared type.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactsList;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import calrorel.spt.ttrsmessage.R;

public class ContactsListFragment_ViewBinding implements Unbinder {
    private ContactsListFragment target;

    public ContactsListFragment_ViewBinding(ContactsListFragment target, View source) {
        this.target = target;

        target.contactList = Utils.findRequiredViewAsType(source, R.id.contactsList, "field 'contactList'", RecyclerView.class);
        target.noContactTv = Utils.findRequiredViewAsType(source, R.id.noContactTv, "field 'noContactTv'", TextView.class);
        target.searchContactEdt = Utils.findRequiredViewAsType(source, R.id.searchContactEdt, "field 'searchContactEdt'", EditText.class);
        target.loadingPgb = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingPgb'", ProgressBar.class);
        target.newContactFab = Utils.findRequiredViewAsType(source, R.id.newContactFab, "field 'newContactFab'", FloatingActionButton.class);
        // backBtn is declared as a plain View, so it is looked up without a type check.
        target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    }

    @Override
    public void unbind() {
        ContactsListFragment target = this.target;
        // The target reference is dropped before the fields, so calling unbind twice throws
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactList = null;
        target.noContactTv = null;
        target.searchContactEdt = null;
        target.loadingPgb = null;
        target.newContactFab = null;
        target.backBtn = null;
    }
}
