/*
 * Connects the fragment's annotated fields to views in an inflated layout. The constructor looks
 * up each id in source and stores the typed view on the target, and unbind clears the same fields.
 * The lookups are required ones, so a missing id or a view of the wrong class fails at bind time,
 * with the quoted field name in the message.
 */
package calrorel.spt.ttrsmessage.HistoryMessage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class HistoryMessageFragment_ViewBinding implements Unbinder {
  private HistoryMessageFragment target;

  @UiThread
  public HistoryMessageFragment_ViewBinding(HistoryMessageFragment target, View source) {
    this.target = target;

    target.viewStoryMessage = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'viewStoryMessage'", RecyclerView.class);
    target.contentSendMessage = Utils.findRequiredViewAsType(source, R.id.send_message, "field 'contentSendMessage'", LinearLayout.class);
    target.refreshBtn = Utils.findRequiredView(source, R.id.refreshBtn, "field 'refreshBtn'");
    target.decreaseFontSizeBtn = Utils.findRequiredView(source, R.id.decreaseFontSizeBtn, "field 'decreaseFontSizeBtn'");
    target.increaseFontSizeBtn = Utils.findRequiredView(source, R.id.increaseFontSizeBtn, "field 'increaseFontSizeBtn'");
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.noHistoryTv = Utils.findRequiredViewAsType(source, R.id.noHistoryTv, "field 'noHistoryTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryMessageFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    target.viewStoryMessage = null;
    target.contentSendMessage = null;
    target.refreshBtn = null;
    target.decreaseFontSizeBtn = null;
    target.increaseFontSizeBtn = null;
    target.loading = null;
    target.noHistoryTv = null;
  }
}
