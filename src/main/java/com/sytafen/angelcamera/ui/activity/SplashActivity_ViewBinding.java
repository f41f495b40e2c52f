/*
 * Connects the splash screen's OK button to onClickOk. The one-argument constructor searches from
 * the window's decor view, and the lookup fails if btnOk is missing. unbind removes the listener
 * and drops both references, so calling it a second time throws.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view2131624092;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onClickOk'");
    view2131624092 = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on one already handled, so
    // a quick double tap does not start the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The button is kept in a field only so that its listener can be removed here.
    view2131624092.setOnClickListener(null);
    view2131624092 = null;
  }
}
