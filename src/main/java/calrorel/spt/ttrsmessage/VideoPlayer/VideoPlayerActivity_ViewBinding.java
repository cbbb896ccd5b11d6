/*
 * ButterKnife binding for VideoPlayerActivity: the constructor finds title_container in the given
 * view, or in the window's decor view by default, and stores it in the activity's field. It fails
 * if that view is missing or is not a LinearLayout. unbind clears the field.
 */
package calrorel.spt.ttrsmessage.VideoPlayer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    target.ln_title_container = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'ln_title_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_title_container = null;
  }
}
