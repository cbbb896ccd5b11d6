/*
 * Looks up each view that LocationChooserActivity binds by resource id and assigns it to the
 * matching field, failing with a message that names the field when a view is missing or of the
 * wrong type. The one-argument constructor searches the activity's whole window decor view. unbind
 * clears those fields, and a second unbind throws IllegalStateException because the target
 * reference is cleared on the first call.
 */
package calrorel.spt.ttrsmessage.LocationChooser;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class LocationChooserActivity_ViewBinding implements Unbinder {
  private LocationChooserActivity target;

  public LocationChooserActivity_ViewBinding(LocationChooserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationChooserActivity_ViewBinding(LocationChooserActivity target, View source) {
    this.target = target;

    target.gps = Utils.findRequiredViewAsType(source, R.id.gps, "field 'gps'", ImageView.class);
    target.typeMap = Utils.findRequiredViewAsType(source, R.id.type_map, "field 'typeMap'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_map, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_map, "field 'recyclerView'", RecyclerView.class);
    // chooseLocationBtn and mapContainer are plain View fields, so they are looked up without a
    // type check.
    target.chooseLocationBtn = Utils.findRequiredView(source, R.id.chooseLocationBtn, "field 'chooseLocationBtn'");
    target.mapContainer = Utils.findRequiredView(source, R.id.content_map, "field 'mapContainer'");
  }

  @Override
  public void unbind() {
    LocationChooserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gps = null;
    target.typeMap = null;
    target.toolbar = null;
    target.recyclerView = null;
    target.chooseLocationBtn = null;
    target.mapContainer = null;
  }
}
