/*
 * Binds messageTv, mainView and textureView of an AlertActivity to views in its window, and clears
 * them again on unbind.
 */
package calrorel.spt.ttrsmessage.Alert;

import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class AlertActivity_ViewBinding implements Unbinder {
  private AlertActivity target;

  @UiThread
  public AlertActivity_ViewBinding(AlertActivity target) {
    // Searches the decor view, so setContentView must run before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertActivity_ViewBinding(AlertActivity target, View source) {
    this.target = target;

    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    // mainView is a plain View, so only its presence is checked.
    target.mainView = Utils.findRequiredView(source, R.id.activity_alert, "field 'mainView'");
    target.textureView = Utils.findRequiredViewAsType(source, R.id.preview, "field 'textureView'", TextureView.class);
  }

  @Override
  public void unbind() {
    AlertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws.
    this.target = null;

    target.messageTv = null;
    target.mainView = null;
    target.textureView = null;
  }
}
