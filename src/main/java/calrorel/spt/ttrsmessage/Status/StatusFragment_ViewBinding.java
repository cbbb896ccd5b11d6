/*
 * Connects the status fragment to its layout. The constructor finds R.id.statusText and stores it
 * in statusTv, and unbind clears it. After one unbind, a second one throws IllegalStateException.
 */
package calrorel.spt.ttrsmessage.Status;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class StatusFragment_ViewBinding implements Unbinder {
  private StatusFragment target;

  public StatusFragment_ViewBinding(StatusFragment target, View source) {
    this.target = target;

    // The lookup fails with the quoted field name if the view is missing or is not a TextView.
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusTv = null;
  }
}
