/*
 * Fills ContactFragment's three bound fields from views found by id in the inflated layout,
 * requiring each to exist with the declared type; ButterKnife.bind in onCreateView creates it, and
 * unbind nulls the same fields.
 */
package calrorel.spt.ttrsmessage.Contacts.ContactDetail;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

import th.co.spinsoft.custom_ui.CircleImageView;

public class ContactFragment_ViewBinding implements Unbinder {
    private ContactFragment target;

    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.contactName, "field 'contactNameTv'", TextView.class);
        target.contactPictureImv = Utils.findRequiredViewAsType(source, R.id.contactPicture, "field 'contactPictureImv'", CircleImageView.class);
        target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", TableLayout.class);
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        // The target is cleared before the fields, so a second unbind throws here instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactNameTv = null;
        target.contactPictureImv = null;
        target.controls = null;
    }
}
