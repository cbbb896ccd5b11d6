/*
 * Connects the speed-dial fragment to its layout. The constructor finds R.id.list in the inflated
 * view and stores it in the fragment's contactListView, and unbind clears that field. After one
 * unbind, a second one throws IllegalStateException.
 */
package calrorel.spt.ttrsmessage.SpeedDial;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class SpeedDialFragment_ViewBinding implements Unbinder {
  private SpeedDialFragment target;

  public SpeedDialFragment_ViewBinding(SpeedDialFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the view is missing or is not a
    // RecyclerView.
    target.contactListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'contactListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SpeedDialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListView = null;
  }
}
