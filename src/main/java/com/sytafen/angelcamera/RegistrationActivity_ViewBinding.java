/*
 * Connects RegistrationActivity's views to its fields and its button to onClickReg. The
 * two-argument constructor looks each id up under a root view, checks the type and stores it; the
 * one-argument form uses the window's decor view as that root. A missing id or a wrong type
 * throws, so the layout must already be inflated. unbind undoes every assignment and listener, and
 * it can run only once.
 */
package com.sytafen.angelcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  /**
   * Holds btnReg only so that unbind can detach its listener, since the activity has no field for
   * that button.
   */
  private View viewBtnReg;

  @UiThread
  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistrationActivity_ViewBinding(final RegistrationActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextInputEditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", TextInputEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btnReg, "method 'onClickReg'");
    viewBtnReg = view;
    // The debouncing listener drops further taps until a runnable it posts re-enables clicks, so a
    // double tap cannot start two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistrationActivity target = this.target;
    // The first call nulls target, so a second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etName = null;
    target.etEmail = null;
    target.etPassword = null;

    viewBtnReg.setOnClickListener(null);
    viewBtnReg = null;
  }
}
