/*
 * Assigns Tab2Frament's frame and mine buttons from the inflated view by id. It throws, naming the
 * quoted field, if either view is missing or is not a QMUIAlphaImageButton. unbind leaves both
 * fields set.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvozo.frame.qseven.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class Tab2Frament_ViewBinding implements Unbinder {
  public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", QMUIAlphaImageButton.class);
    target.mine = Utils.findRequiredViewAsType(source, R.id.mine, "field 'mine'", QMUIAlphaImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
