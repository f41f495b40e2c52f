/*
 * Binds LoginActivity's toolbar and its e-mail and password fields, and wires four click targets.
 * Both btnSign and btnReg call onViewClicked with the tapped view, while tvAccount and
 * tvRestorPassword each call a method of their own. Lookups run under the decor view or a given
 * root and throw on a missing id or wrong type. unbind nulls the three fields, detaches all four
 * listeners and throws if repeated.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These four views exist here only so that unbind can detach their listeners, since the activity
   * keeps none of them as fields.
   */
  private View viewBtnSign;

  private View viewBtnReg;

  private View viewTvAccount;

  private View viewTvRestorPassword;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextInputEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", TextInputEditText.class);
    // Sign-in and registration share one handler, so onViewClicked must tell them apart by the
    // view it receives.
    view = Utils.findRequiredView(source, R.id.btnSign, "method 'onViewClicked'");
    viewBtnSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, passed on unchanged so the activity can check its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReg, "method 'onViewClicked'");
    viewBtnReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The account link has a separate handler that takes no view.
    view = Utils.findRequiredView(source, R.id.tvAccount, "method 'onClickAccount'");
    viewTvAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccount();
      }
    });
    // The id keeps its own spelling, tvRestorPassword, while the handler is named
    // onClickRestorePassword.
    view = Utils.findRequiredView(source, R.id.tvRestorPassword, "method 'onClickRestorePassword'");
    viewTvRestorPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestorePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The first unbind nulls target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etEmail = null;
    target.etPassword = null;

    // Each listener is detached before its reference is dropped, so the views stop holding the
    // activity.
    viewBtnSign.setOnClickListener(null);
    viewBtnSign = null;
    viewBtnReg.setOnClickListener(null);
    viewBtnReg = null;
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
    viewTvRestorPassword.setOnClickListener(null);
    viewTvRestorPassword = null;
  }
}
