/*
 * Connects UpdatePhoneOrEmailDialog's annotated fields to views found in an inflated layout by id.
 * Construction performs the binding, and unbind clears it.
 */
package calrorel.spt.ttrsmessage.Dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class UpdatePhoneOrEmailDialog_ViewBinding implements Unbinder {
    private UpdatePhoneOrEmailDialog target;

    public UpdatePhoneOrEmailDialog_ViewBinding(UpdatePhoneOrEmailDialog target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing from the source layout. The typed lookups also
        // check the view's class, so a layout mismatch fails at bind time, not at first use.
        target.update = Utils.findRequiredView(source, R.id.update_phonenumber, "field 'update'");
        target.phoneOrEmailEdt = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'phoneOrEmailEdt'", EditText.class);
        target.passwordEdt = Utils.findRequiredViewAsType(source, R.id.confirm_password_edt, "field 'passwordEdt'", EditText.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title_updateEmailOrPhone, "field 'title'", TextView.class);
        target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
        target.buttonContainer = Utils.findRequiredView(source, R.id.buttonContainer, "field 'buttonContainer'");
        target.successContainer = Utils.findRequiredView(source, R.id.successContainer, "field 'successContainer'");
    }

    /**
     * Clearing target first makes a second unbind call throw IllegalStateException rather than run
     * twice.
     */
    @Override
    public void unbind() {
        UpdatePhoneOrEmailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.update = null;
        target.phoneOrEmailEdt = null;
        target.passwordEdt = null;
        target.title = null;
        target.loadingContainer = null;
        target.buttonContainer = null;
        target.successContainer = null;
    }
}
