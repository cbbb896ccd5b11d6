/*
 * Binds the seven view fields of a NewsAdapter.Holder to views found by id in a row view, and
 * clears them again on unbind. The constructor looks each view up and casts it to the field's
 * type, and unbind sets the same fields back to null.
 */
package calrorel.spt.ttrsmessage.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class NewsAdapter$Holder_ViewBinding implements Unbinder {
  private NewsAdapter.Holder target;

  public NewsAdapter$Holder_ViewBinding(NewsAdapter.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing under source or the
    // view has another type.
    target.timeFeed = Utils.findRequiredViewAsType(source, R.id.time_feed, "field 'timeFeed'", TextView.class);
    target.headerFeed = Utils.findRequiredViewAsType(source, R.id.header_feed, "field 'headerFeed'", TextView.class);
    target.contentFeed = Utils.findRequiredViewAsType(source, R.id.content_feed, "field 'contentFeed'", TextView.class);
    target.photoTitleFeed = Utils.findRequiredViewAsType(source, R.id.img_feed_news, "field 'photoTitleFeed'", ImageView.class);
    target.refer = Utils.findRequiredViewAsType(source, R.id.refer, "field 'refer'", ImageView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.icon_star, "field 'star'", ImageView.class);
    target.feed = Utils.findRequiredViewAsType(source, R.id.content_feed_news, "field 'feed'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind finds it null and throws instead of
    // running twice.
    this.target = null;

    target.timeFeed = null;
    target.headerFeed = null;
    target.contentFeed = null;
    target.photoTitleFeed = null;
    target.refer = null;
    target.star = null;
    target.feed = null;
  }
}
