/*
 * Binds GuideActivity's toolbar and its cbDontShow check box, and sends btnNext taps to
 * onClickNext. Lookups run under the decor view or a given root and throw on a missing id or wrong
 * type. unbind reverses each step and throws if called twice.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * Holds the btnNext view, which the activity has no field for, so that unbind can remove its
   * listener.
   */
  private View view2131624071;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbDontShow = Utils.findRequiredViewAsType(source, R.id.cbDontShow, "field 'cbDontShow'", CheckBox.class);
    // The button is only looked up and given a debouncing listener. It is not cast, because no
    // field receives it.
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onClickNext'");
    view2131624071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbDontShow = null;

    view2131624071.setOnClickListener(null);
    view2131624071 = null;
  }
}
