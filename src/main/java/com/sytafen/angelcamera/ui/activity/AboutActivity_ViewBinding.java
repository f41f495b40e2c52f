/*
 * Binds AboutActivity's toolbar and tvGuide fields and sends taps on tvGuide to onClickGuide.
 * Views are found under the decor view or a given root, and a missing id or wrong type throws.
 * unbind clears both fields and the listener, and a second call throws.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View viewTvGuide;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A single lookup serves both the field and the listener: findRequiredView fetches the view,
    // and castView checks that it is a TextView before storing it.
    view = Utils.findRequiredView(source, R.id.tvGuide, "field 'tvGuide' and method 'onClickGuide'");
    target.tvGuide = Utils.castView(view, R.id.tvGuide, "field 'tvGuide'", TextView.class);
    // Kept apart from the activity's field so that unbind can still reach the view after nulling
    // tvGuide.
    viewTvGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGuide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target is nulled on the first call, so repeating unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvGuide = null;

    viewTvGuide.setOnClickListener(null);
    viewTvGuide = null;
  }
}
