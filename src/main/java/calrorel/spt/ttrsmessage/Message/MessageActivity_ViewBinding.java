/*
 * Connects MessageActivity's @BindView fields to views in a layout through ButterKnife. The
 * constructor looks up each id under a root view and stores the result in the matching field.
 * unbind later sets every field to null. The field set and ids must match the annotations in
 * MessageActivity.
 */
package calrorel.spt.ttrsmessage.Message;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

import th.co.spinsoft.custom_ui.AddressText;
import th.co.spinsoft.custom_ui.CircleImageView;
import th.co.spinsoft.custom_ui.EraseButton;
import th.co.spinsoft.custom_ui.Numpad;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * Uses the window's decor view as the root, so the lookups cover the whole content set by
   * setContentView.
   */
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or its view is not the given type. The quoted field name appears
    // in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_send_message_ttrs, "field 'toolbar'", Toolbar.class);
    target.pickContactButton = Utils.findRequiredViewAsType(source, R.id.telephone_directories, "field 'pickContactButton'", CircleImageView.class);
    target.detailEdt = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detailEdt'", EditText.class);
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phone_number_contract, "field 'phoneNumberEdt'", AddressText.class);
    // Fields declared as plain View use findRequiredView, which makes no type cast.
    target.messageDetailContainer = Utils.findRequiredView(source, R.id.message_detail_container, "field 'messageDetailContainer'");
    target.infoMessage = Utils.findRequiredViewAsType(source, R.id.info_message, "field 'infoMessage'", TextView.class);
    target.contentMedia = Utils.findRequiredView(source, R.id.content_media, "field 'contentMedia'");
    target.addPicture = Utils.findRequiredViewAsType(source, R.id.add_picture, "field 'addPicture'", ImageView.class);
    target.photoContainer = Utils.findRequiredView(source, R.id.photo_container, "field 'photoContainer'");
    target.addVideo = Utils.findRequiredViewAsType(source, R.id.add_video, "field 'addVideo'", ImageView.class);
    target.videoContainer = Utils.findRequiredView(source, R.id.video_container, "field 'videoContainer'");
    target.closePicture = Utils.findRequiredViewAsType(source, R.id.close_picture, "field 'closePicture'", ImageView.class);
    target.closeVideo = Utils.findRequiredViewAsType(source, R.id.close_video, "field 'closeVideo'", ImageView.class);
    target.numpadContainer = Utils.findRequiredView(source, R.id.numpadContainer, "field 'numpadContainer'");
    target.eraseButton = Utils.findRequiredViewAsType(source, R.id.eraseBtn, "field 'eraseButton'", EraseButton.class);
    target.numpad = Utils.findRequiredViewAsType(source, R.id.numpad, "field 'numpad'", Numpad.class);
    target.okBtn = Utils.findRequiredView(source, R.id.okBtn, "field 'okBtn'");
    target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A second unbind throws. target is cleared before the fields so that this check trips on any
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views.
    target.toolbar = null;
    target.pickContactButton = null;
    target.detailEdt = null;
    target.phoneNumberEdt = null;
    target.messageDetailContainer = null;
    target.infoMessage = null;
    target.contentMedia = null;
    target.addPicture = null;
    target.photoContainer = null;
    target.addVideo = null;
    target.videoContainer = null;
    target.closePicture = null;
    target.closeVideo = null;
    target.numpadContainer = null;
    target.eraseButton = null;
    target.numpad = null;
    target.okBtn = null;
    target.backBtn = null;
  }
}
