/*
 * Connects EditContactFragment's four bound fields to views in its inflated layout. The
 * constructor looks up each id in the source view and requires that it exists with the declared
 * type, failing with the quoted field name otherwise. unbind nulls the fields and the target
 * reference, so a second call throws IllegalStateException because the target is already gone.
 */
package calrorel.spt.ttrsmessage.Contacts.EditContact;

import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

import th.co.spinsoft.custom_ui.CircleImageView;

public class EditContactFragment_ViewBinding implements Unbinder {
  private EditContactFragment target;

  public EditContactFragment_ViewBinding(EditContactFragment target, View source) {
    this.target = target;

    target.contactFirstName = Utils.findRequiredViewAsType(source, R.id.contactFirstName, "field 'contactFirstName'", EditText.class);
    target.contactLastName = Utils.findRequiredViewAsType(source, R.id.contactLastName, "field 'contactLastName'", EditText.class);
    target.contactPicture = Utils.findRequiredViewAsType(source, R.id.contactPicture, "field 'contactPicture'", CircleImageView.class);
    target.controls = Utils.findRequiredViewAsType(source, R.id.controls, "field 'controls'", TableLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditContactFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactFirstName = null;
    target.contactLastName = null;
    target.contactPicture = null;
    target.controls = null;
  }
}
