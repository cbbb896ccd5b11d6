/*
 * Assigns the three view fields of QrHistoryActivity from a source view by resource id, and sets
 * them back to null on unbind. The one-argument constructor uses the window's decor view as the
 * source. ButterKnife's findRequired helpers throw with the field's name when an id is missing
 * from the layout.
 */
package calrorel.spt.ttrsmessage.QRcode.History;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class QrHistoryActivity_ViewBinding implements Unbinder {
  private QrHistoryActivity target;

  public QrHistoryActivity_ViewBinding(QrHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QrHistoryActivity_ViewBinding(QrHistoryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_History_qrcode, "field 'recyclerView'", RecyclerView.class);
    target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.noHistoryTv = Utils.findRequiredViewAsType(source, R.id.noHistoryTv, "field 'noHistoryTv'", TextView.class);
  }

  @Override
  public void unbind() {
    QrHistoryActivity target = this.target;
    // Clearing target on the first unbind makes any second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.backBtn = null;
    target.noHistoryTv = null;
  }
}
