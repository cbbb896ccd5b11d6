/*
 * Fills the view fields of a HistoryMessageAdapterV2.ReceivedMessageHolder from its row view and
 * clears them again on unbind. The constructor looks up nine ids in the source view and stores
 * each typed view in the holder field of the same role. unbind nulls the same nine fields.
 * ButterKnife.bind in the holder's constructor is what reaches this class.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class HistoryMessageAdapterV2$ReceivedMessageHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private HistoryMessageAdapterV2.ReceivedMessageHolder target;

  public HistoryMessageAdapterV2$ReceivedMessageHolder_ViewBinding(
      HistoryMessageAdapterV2.ReceivedMessageHolder target, View source) {
    this.target = target;

    // Each lookup needs the id to exist in the row with the given view type; otherwise the library
    // reports the quoted field name in its error.
    target.messageText = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'messageText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_message, "field 'timeText'", TextView.class);
    target.messageImg = Utils.findRequiredViewAsType(source, R.id.img_message, "field 'messageImg'", ImageView.class);
    target.messageVdo = Utils.findRequiredViewAsType(source, R.id.vdo_message, "field 'messageVdo'", ImageView.class);
    target.profile = Utils.findRequiredViewAsType(source, R.id.profile_message, "field 'profile'", ImageView.class);
    target.iconEmergency = Utils.findRequiredViewAsType(source, R.id.emer_message, "field 'iconEmergency'", ImageView.class);
    target.iconPlayVDO = Utils.findRequiredViewAsType(source, R.id.icon_play, "field 'iconPlayVDO'", ImageView.class);
    // The two containers are stored as plain View, so no view type is checked for them.
    target.messageContainer = Utils.findRequiredView(source, R.id.content_message, "field 'messageContainer'");
    target.mediaContainer = Utils.findRequiredView(source, R.id.mediaContainer, "field 'mediaContainer'");
  }

  @Override
  public void unbind() {
    HistoryMessageAdapterV2.ReceivedMessageHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so the binding no longer refers to the
    // holder after this call.
    this.target = null;

    target.messageText = null;
    target.timeText = null;
    target.messageImg = null;
    target.messageVdo = null;
    target.profile = null;
    target.iconEmergency = null;
    target.iconPlayVDO = null;
    target.messageContainer = null;
    target.mediaContainer = null;
  }
}
