/*
 * ButterKnife binding class that ButterKnife.bind(this) in LoginActivity uses to fill the four
 * annotated fields from the window's views, and to null them again on unbind.
 */
package calrorel.spt.ttrsmessage.Login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrorel.spt.ttrsmessage.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no source view given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The required lookups throw if an id is missing from the layout; the quoted text names the
    // field in that error.
    target.userNameEdt = Utils.findRequiredViewAsType(source, R.id.username, "field 'userNameEdt'", EditText.class);
    target.passwordEdt = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdt'", EditText.class);
    target.loadingView = Utils.findRequiredView(source, R.id.progressContainer, "field 'loadingView'");
    target.registerBtn = Utils.findRequiredView(source, R.id.register, "field 'registerBtn'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameEdt = null;
    target.passwordEdt = null;
    target.loadingView = null;
    target.registerBtn = null;
  }
}
