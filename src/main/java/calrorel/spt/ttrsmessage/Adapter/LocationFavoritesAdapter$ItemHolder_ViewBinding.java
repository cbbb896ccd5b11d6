/*
 * Fills the three view fields of a LocationFavoritesAdapter.ItemHolder from its row by id, and
 * nulls them again on unbind. The target is cleared on the first unbind, so a second call throws.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class LocationFavoritesAdapter$ItemHolder_ViewBinding implements Unbinder {
  private LocationFavoritesAdapter.ItemHolder target;

  public LocationFavoritesAdapter$ItemHolder_ViewBinding(LocationFavoritesAdapter.ItemHolder target,
      View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or has another view type.
    target.locationNameTv = Utils.findRequiredViewAsType(source, R.id.locationNameTv, "field 'locationNameTv'", TextView.class);
    target.locationImv = Utils.findRequiredViewAsType(source, R.id.locationImv, "field 'locationImv'", ImageView.class);
    target.locationGeoCoderTv = Utils.findRequiredViewAsType(source, R.id.locationGeoCoderTv, "field 'locationGeoCoderTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationFavoritesAdapter.ItemHolder target = this.target;
    // Guards against unbinding a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationNameTv = null;
    target.locationImv = null;
    target.locationGeoCoderTv = null;
  }
}
