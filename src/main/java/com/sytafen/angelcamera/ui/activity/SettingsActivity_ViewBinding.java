/*
 * Binds SettingsActivity's toolbar, the e-mail and password edit texts and the list, and gives
 * tvReg, tvAbout and tvAccount click handlers of their own. Lookups run under the decor view or a
 * given root and throw on a missing id or wrong type. unbind nulls the four fields, detaches the
 * three listeners and throws if called again.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * These three text views are held only for unbind. The activity has no fields for them, just
   * click methods.
   */
  private View viewTvReg;

  private View viewTvAbout;

  private View viewTvAccount;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Here the e-mail and password are plain EditText, unlike the TextInputEditText fields on the
    // login and registration screens. A layout with any other widget type fails the check.
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    // Only the RecyclerView itself is bound. Its adapter and contents are set by the activity.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    // Each of the three links gets its own debouncing listener and a handler that takes no view.
    view = Utils.findRequiredView(source, R.id.tvReg, "method 'onClickReg'");
    viewTvReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReg();
      }
    });
    // The about link sends taps to onClickAbout.
    view = Utils.findRequiredView(source, R.id.tvAbout, "method 'onClickAbout'");
    viewTvAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAbout();
      }
    });
    // The account link sends taps to onClickAccount.
    view = Utils.findRequiredView(source, R.id.tvAccount, "method 'onClickAccount'");
    viewTvAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etEmail = null;
    target.etPassword = null;
    target.rvList = null;

    // Detaching the listeners stops the views from holding the activity after unbind.
    viewTvReg.setOnClickListener(null);
    viewTvReg = null;
    viewTvAbout.setOnClickListener(null);
    viewTvAbout = null;
    viewTvAccount.setOnClickListener(null);
    viewTvAccount = null;
  }
}
