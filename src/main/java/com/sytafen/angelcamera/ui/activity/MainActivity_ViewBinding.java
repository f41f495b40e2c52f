/*
 * Binds MainActivity's preview surface, info text and two image buttons. Taps on ivShot and ivPref
 * both reach onViewClicked with the tapped view. Lookups run under the decor view or a given root
 * and throw on a missing id or wrong type. unbind nulls all four fields, detaches both listeners
 * and throws if repeated.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept so that unbind can reach the two image views after the activity's own fields are nulled.
   */
  private View viewIvShot;

  private View viewIvPref;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.svPreview = Utils.findRequiredViewAsType(source, R.id.svPreview, "field 'svPreview'", SurfaceView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    // findRequiredView fetches the view once, and castView checks it is an ImageView for the
    // field; the same view then takes the listener.
    view = Utils.findRequiredView(source, R.id.ivShot, "field 'ivShot' and method 'onViewClicked'");
    target.ivShot = Utils.castView(view, R.id.ivShot, "field 'ivShot'", ImageView.class);
    viewIvShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both image buttons share this handler, which tells them apart by the view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPref, "field 'ivPref' and method 'onViewClicked'");
    target.ivPref = Utils.castView(view, R.id.ivPref, "field 'ivPref'", ImageView.class);
    viewIvPref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // target is nulled on the first call, so repeating unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svPreview = null;
    target.tvInfo = null;
    target.ivShot = null;
    target.ivPref = null;

    viewIvShot.setOnClickListener(null);
    viewIvShot = null;
    viewIvPref.setOnClickListener(null);
    viewIvPref = null;
  }
}
