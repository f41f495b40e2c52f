/*
 * Connects a settings row's ViewHolder to its views. The constructor finds et, sch and til in the
 * row by id, casts each one, and fails if any is missing or of a different type. unbind later
 * clears all three so the holder no longer holds them.
 */
package com.sytafen.angelcamera.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytafen.angelcamera.R;

public class SettingsActivity$SettingsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingsActivity.SettingsAdapter.ViewHolder target;

  @UiThread
  public SettingsActivity$SettingsAdapter$ViewHolder_ViewBinding(SettingsActivity.SettingsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is absent or the cast
    // does not match.
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    target.sch = Utils.findRequiredViewAsType(source, R.id.sch, "field 'sch'", SwitchCompat.class);
    target.til = Utils.findRequiredViewAsType(source, R.id.til, "field 'til'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity.SettingsAdapter.ViewHolder target = this.target;
    // unbind can run only once: on a second call target is already null, so it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et = null;
    target.sch = null;
    target.til = null;
  }
}
